/*
 * Validates whole manifests, alone or with a French localized manifest, and compares exact
 * messages. It also holds fixtures shared by the other test classes: APP_1_5, a minimal valid 1.5
 * application manifest, FR_1_5, its French localization, and messages(), which reduces a result to
 * its message strings. withFrench attaches the localized manifest under the name MANIFEST_fr.bbr,
 * which is the name the localization messages report.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ValidationTest {
  /**
   * Four blank-line-separated sections: Archive, Package, Application and Entry-Point.
   * Entry-Point-Key "main" is what FR_1_5 refers to under 1.5 rules.
   */
  static final String APP_1_5 = "Archive-Manifest-Version: 1.5\nArchive-Created-By: test\n\n"
      + "Package-Name: com.example.demo\nPackage-Version: 1.0.0\nPackage-Type: application\n\n"
      + "Application-Name: Demo\n\n"
      + "Entry-Point-Key: main\nEntry-Point-Name: Demo\nEntry-Point: native/app\n";
  /**
   * Entry-Point-Localization "main" links this section to the Entry-Point-Key of APP_1_5.
   */
  static final String FR_1_5 = "Entry-Point-Localization: main\nEntry-Point-Name: Demo FR\n";

  static IRuleSet ruleSet(String version) {
    return BarLibrary.getRuleSet(new Version(version), PackageType.APPLICATION, SigningType.UNSIGNED);
  }

  /**
   * Keeps only the message strings, in result order, so tests can use contains or compare the
   * list's toString.
   */
  static List<String> messages(IResultSet result) {
    List<String> messages = new ArrayList<String>();
    for (IResultMessage message : result.getMessages()) {
      messages.add(message.getMessageString());
    }
    return messages;
  }

  static IManifest withFrench(String main, String french) throws Exception {
    IManifest manifest = BarLibrary.createManifest(main);
    LocalizedManifest localized = BarLibrary.createLocalizedManifest(french);
    // A localized manifest made from a string has its name set here, and that name appears in
    // messages such as "... in MANIFEST_fr.bbr ...".
    localized.setName("MANIFEST_fr.bbr");
    manifest.addLocalizedManifest(localized);
    return manifest;
  }

  @Test
  public void wellFormedManifestWithLocalizationValidatesClean() throws Exception {
    IResultSet result = withFrench(APP_1_5, FR_1_5).validate(ruleSet("1.5"));
    // An empty toString means no messages at all, not merely no errors.
    assertEquals("", result.toString());
    assertTrue(result.isValid());
  }

  @Test
  public void localizationLinksByKeyFrom15AndByNameBefore() throws Exception {
    // Changes the version to 1.4 and drops Entry-Point-Key, which 1.4 does not allow.
    String app14 = APP_1_5.replace("1.5", "1.4").replace("Entry-Point-Key: main\n", "");
    // Under 1.4 the localization value must match Entry-Point-Name ("Demo"), so "main" fails
    // there, while under 1.5 "Demo" no longer links.
    assertTrue(withFrench(app14, "Entry-Point-Localization: Demo\nEntry-Point-Name: Demo FR\n")
        .validate(ruleSet("1.4")).isValid());
    assertTrue(messages(withFrench(app14, FR_1_5).validate(ruleSet("1.4"))).contains(
        "'Entry-Point-Localization' value 'main' in MANIFEST_fr.bbr must point to a matching 'Entry-Point-Name' value in MANIFEST.MF."));
    assertFalse(withFrench(APP_1_5, "Entry-Point-Localization: Demo\n").validate(ruleSet("1.5")).isValid());
  }

  @Test
  public void localizedManifestRules() throws Exception {
    // The localized manifest lacks Entry-Point-Localization, localizes Entry-Point, which cannot
    // be localized, and adds an Archive section, giving three distinct messages.
    List<String> messages = messages(withFrench(APP_1_5, "Entry-Point-Name: Demo FR\nEntry-Point: x\n\nArchive-Created-By: x\n")
        .validate(ruleSet("1.5")));
    assertTrue(messages.contains("'Entry-Point-Localization' attribute is required for localized 'Entry-Point' section in MANIFEST_fr.bbr."));
    assertTrue(messages.contains("Attribute 'Entry-Point' cannot be localized in MANIFEST_fr.bbr."));
    assertTrue(messages.contains("Section 'Archive' is not allowed in MANIFEST_fr.bbr."));
  }

  @Test
  public void manifestErrorsAreReported() throws Exception {
    List<String> empty = messages(BarLibrary.createManifest(APP_1_5.replace("Package-Name: com.example.demo", "Package-Name: "))
        .validate(ruleSet("1.5")));
    // An empty Package-Name value falls below its minimum length of 1.
    assertTrue(empty.toString(), empty.contains("Attribute value '' does not meet minimum allowed length '1'."));

    // Package comes before Archive, so both the first and the second position are reported;
    // substring keeps APP_1_5 from Application-Name onward.
    String swapped = "Package-Name: a.b\nPackage-Version: 1.0.0\nPackage-Type: application\n\n"
        + "Archive-Manifest-Version: 1.5\n\n" + APP_1_5.substring(APP_1_5.indexOf("Application-Name"));
    List<String> order = messages(BarLibrary.createManifest(swapped).validate(ruleSet("1.5")));
    assertTrue(order.contains("An 'Archive' section must appear first in the manifest."));
    assertTrue(order.contains("A 'Package' section must appear second in the manifest."));

    List<String> other = messages(BarLibrary.createManifest(APP_1_5.replace("1.5", "1.4")).validate(ruleSet("1.4")));
    // A 1.4 manifest that still has Entry-Point-Key gets exactly one message.
    assertEquals("[Attribute 'Entry-Point-Key' is not valid for manifest version '1.4'.]", other.toString());

    // A 1.5 manifest checked against 1.4 rules reports the version mismatch.
    List<String> mismatch = messages(BarLibrary.createManifest(APP_1_5).validate(ruleSet("1.4")));
    assertTrue(mismatch.contains("Archive-Manifest-Version '1.5' does not match the specification version ('1.4') it is being validated against."));

    IRuleSet tokenRules = BarLibrary.getRuleSet(new Version("1.5"), PackageType.DEBUG_TOKEN, SigningType.UNSIGNED);
    IManifest token = BarLibrary.generateManifestTemplate(tokenRules, false);
    // An Application section added to a debug-token template is rejected for that package type.
    token.addSection(BarLibrary.createManifest("Application-Name: x\n").getSections().get(0));
    assertTrue(messages(token.validate(tokenRules)).contains(
        "Section 'Application' not allowed in manifest with package type 'debug-token'."));
  }

  @Test
  public void templatesFollowTheRuleSet() throws Exception {
    IManifest required = BarLibrary.generateManifestTemplate(ruleSet("1.5"), false);
    // With only required items, the version and package type are filled from the rule set and
    // every other value is left empty.
    assertEquals("Archive-Manifest-Version: 1.5\n\n"
        + "Package-Name: \nPackage-Version: \nPackage-Type: application\n\n"
        + "Application-Name: \n\nEntry-Point-Name: \nEntry-Point: \n\n", required.toCompliantString().replace("\r", ""));
    IManifest all = BarLibrary.generateManifestTemplate(ruleSet("1.5"), true);
    // With all allowed items, the template has all six sections and eight Application attributes.
    assertEquals(6, all.getSections().size());
    assertTrue(all.getSection("Invoke-Target").containsAttribute("Invoke-Target-Filter"));
    assertEquals(8, all.getSection("Application").getAttributes().size());
    IManifest token = BarLibrary.generateManifestTemplate(
        BarLibrary.getRuleSet(new Version("1.5"), PackageType.DEBUG_TOKEN, SigningType.UNSIGNED), false);
    // The debug-token template fills in Package-Name and Package-Type, and its third section is
    // Debug-Token.
    assertEquals("debug.token", token.getAttributeValue(Const.PACKAGE_NAME));
    assertEquals("debug-token", token.getAttributeValue(Const.PACKAGE_TYPE));
    assertEquals("Debug-Token", token.getSections().get(2).getName());
  }
}
