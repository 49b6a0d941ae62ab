/*
 * Checks rule sets chosen by specification version, package type and signing type: their section
 * and attribute lists, requirement kinds, cardinalities, value patterns, the BAR-name pattern, and
 * which versions are supported. app15() is the shared entry point that the other test classes use.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrobex.tools.bar.internal.validation.RequiredType;
import com.garrobex.tools.bar.internal.validation.RuleSet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class RuleSetTest {
  /**
   * The 1.5 application, unsigned rule set, used by most tests in this package.
   */
  static IRuleSet app15() {
    return BarLibrary.getRuleSet(new Version("1.5"), PackageType.APPLICATION, SigningType.UNSIGNED);
  }

  @Test
  public void ruleSetLookUpsFollowTheShippedFiles() throws Exception {
    IRuleSet ruleSet = app15();
    // Repeated lookups return the same instance, so the tests share one rule set object.
    assertSame(ruleSet, app15());
    assertEquals(Arrays.asList("Archive", "Package", "Application", "Entry-Point", "Invoke-Target", "Archive-Asset"),
                 ruleSet.getAllowedSectionNames());
    // Required sections are the allowed ones without Invoke-Target and Archive-Asset.
    assertEquals(Arrays.asList("Archive", "Package", "Application", "Entry-Point"), ruleSet.getRequiredSectionNames());
    assertEquals(Arrays.asList("Entry-Point-Name", "Entry-Point"), ruleSet.getRequiredAttributeNames("Entry-Point"));
    assertEquals(RequiredType.FALSE, ruleSet.isSectionRequired("Invoke-Target"));
    // A section name the rule set does not know, such as System, reports FALSE rather than
    // failing.
    assertEquals(RequiredType.FALSE, ruleSet.isSectionRequired("System"));
    assertEquals(0, ruleSet.getSectionMinCardinality("Invoke-Target"));
    // Integer.MAX_VALUE stands for no upper bound on how often the section or attribute may
    // appear.
    assertEquals(Integer.MAX_VALUE, ruleSet.getSectionMaxCardinality("Entry-Point"));
    assertEquals(Integer.MAX_VALUE, ruleSet.getAttributeMaxCardinality("Invoke-Target", "Invoke-Target-Filter"));
    assertTrue(ruleSet.isAttributeAllowed("Entry-Point", "Entry-Point-Key"));
    // IF_SECTION means required only when its section is present.
    assertEquals(RequiredType.IF_SECTION, ruleSet.isAttributeRequired("Entry-Point", "Entry-Point"));
    assertTrue(ruleSet.isAttributeMandatoryFirstInSection("Archive", "Archive-Manifest-Version"));
    assertTrue(ruleSet.isAttributeMandatoryFirstInSection("Archive-Asset", "Archive-Asset-Name"));
    assertTrue("true".matches(ruleSet.getAttributeValueRegularExpression("Application", "Application-Development-Mode")));
    assertEquals(1, ruleSet.getAttributeValueMinLength("Package", "Package-Name"));
    // UNSPECIFIED is returned when a rule sets no maximum length.
    assertEquals(IRuleSet.UNSPECIFIED, ruleSet.getAttributeValueMaxLength("Package", "Package-Name"));
    assertTrue(ruleSet.isAttributeContinuationAllowed("Package", "Package-Name"));
    assertTrue(ruleSet.canAttributeBeLocalized("Entry-Point", "Entry-Point-Name"));
    assertFalse(ruleSet.canAttributeBeLocalized("Entry-Point", "Entry-Point-Key"));
    assertFalse(ruleSet.isUserDefinedAttributesAllowed());
    assertTrue(ruleSet.isPackageTypeAllowed(PackageType.APPLICATION));
    assertFalse(ruleSet.isPackageTypeAllowed(PackageType.PATCH));
    assertTrue("demo-1.0_x.bar".matches(ruleSet.getBarNameRegularExpression()));
    assertFalse("demo bar.zip".matches(ruleSet.getBarNameRegularExpression()));

    // printAll writes to System.out, so the stream is swapped for a buffer and restored in finally
    // so later tests print normally; the cast is needed because printAll is on RuleSet, not
    // IRuleSet.
    PrintStream original = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try {
      ((RuleSet) ruleSet).printAll();
    } finally {
      System.setOut(original);
    }
    // The eight-space indent places an attribute beneath its section in the printout.
    assertTrue(out.toString("UTF-8").contains("        Invoke-Target-Splash"));
  }

  @Test
  public void onlyShippedVersionsAreSupported() {
    assertTrue(BarLibrary.isSpecVersionSupported(new Version("1.4")));
    assertTrue(BarLibrary.isSpecVersionSupported(new Version("1.5")));
    assertFalse(BarLibrary.isSpecVersionSupported(new Version("1.6")));
    // An unsupported version throws IllegalArgumentException naming the version instead of
    // returning a rule set.
    try {
      BarLibrary.getRuleSet(new Version("1.6"), PackageType.APPLICATION, SigningType.UNSIGNED);
      throw new AssertionError("1.6 must be refused");
    } catch (IllegalArgumentException expected) {
      assertTrue(expected.getMessage().contains("1.6"));
    }
  }

  @Test
  public void versionsAndPackageTypesHaveTheirOwnSections() {
    // 1.4 has neither the Invoke-Target section nor Entry-Point-Key.
    IRuleSet app14 = BarLibrary.getRuleSet(new Version("1.4"), PackageType.APPLICATION, SigningType.UNSIGNED);
    assertFalse(app14.isSectionAllowed("Invoke-Target"));
    assertFalse(app14.isAttributeAllowed("Entry-Point", "Entry-Point-Key"));
    IRuleSet system = BarLibrary.getRuleSet(new Version("1.5"), PackageType.SYSTEM, SigningType.UNSIGNED);
    // A system package needs only the Archive and Package sections and allows no Application
    // section.
    assertEquals(Arrays.asList("Archive", "Package"), system.getRequiredSectionNames());
    assertFalse(system.isSectionAllowed("Application"));
    IRuleSet token = BarLibrary.getRuleSet(new Version("1.5"), PackageType.DEBUG_TOKEN, SigningType.UNSIGNED);
    // A debug token requires Package-Issue-Date, which the application rules do not even allow.
    assertTrue(token.getRequiredAttributeNames("Package").contains("Package-Issue-Date"));
    assertFalse(app15().isAttributeAllowed("Package", "Package-Issue-Date"));
  }

  @Test
  public void signingDecidesWhetherAssetsAndDigestsAreRequired() {
    // Signing makes Archive-Asset a required section with a required digest; unsigned rules
    // require only Archive-Asset-Name, and only when that section appears.
    IRuleSet signed = BarLibrary.getRuleSet(new Version("1.5"), PackageType.APPLICATION, SigningType.SIGNED);
    assertTrue(signed.getRequiredSectionNames().contains("Archive-Asset"));
    assertEquals(Arrays.asList("Archive-Asset-Name", "Archive-Asset-x-Digest"),
                 signed.getRequiredAttributeNames("Archive-Asset"));
    assertTrue(signed.getRequiredAttributeNames("Package").contains("Package-Author-Certificate-Hash"));
    assertFalse(app15().getRequiredSectionNames().contains("Archive-Asset"));
    assertEquals(Arrays.asList("Archive-Asset-Name"), app15().getRequiredAttributeNames("Archive-Asset"));
  }
}
