/*
 * Checks manifest parsing, editing, writing and per-attribute and per-section validation. The same
 * text is parsed from a string, a file, a byte stream and a reader and must agree; compliant
 * output with a wrapped long value must parse back to the same manifest; and single attributes and
 * sections are validated against the 1.5 application rule sets to compare exact messages.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManifestTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Validates one attribute as if it sat in the named section, under the 1.5 application, unsigned
   * rules, and returns only the message strings.
   */
  private static List<String> errors(IAttribute attribute, String section) {
    return ValidationTest.messages(attribute.validate(RuleSetTest.app15(), section));
  }

  @Test
  public void parsesReadsAndEditsManifests() throws Exception {
    // The line starting with a space continues the previous value, so Package-Name parses as
    // "com.example.demo" with the leading space dropped.
    String text = "Archive-Manifest-Version: 1.5\n\nPackage-Name: com.ex\n ample.demo\nPackage-Type: application\n";
    File file = tmp.newFile("MANIFEST.MF");
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    IManifest[] parsed = {BarLibrary.createManifest(text), BarLibrary.createManifest(file),
        BarLibrary.createManifest(new ByteArrayInputStream(text.getBytes("UTF-8"))),
        BarLibrary.createManifest(new StringReader(text))};
    for (IManifest manifest : parsed) {
      assertEquals(2, manifest.getSections().size());
      assertEquals("com.example.demo", manifest.getSection("Package").getAttribute("Package-Name").getValue());
    }
    IManifest manifest = parsed[0];
    assertEquals(new Version(1, 5), manifest.getVersion());
    assertEquals(PackageType.APPLICATION, manifest.getPackageType());
    // Returns true for an attribute the manifest holds and replaces its value.
    assertTrue(manifest.setAttributeValue("Package-Name", "com.other"));
    assertEquals("com.other", manifest.getAttributeValue("Package-Name"));
    // Entry-Point is in no section here, so the call returns false and, as the next assertion
    // shows, adds nothing.
    assertFalse(manifest.setAttributeValue("Entry-Point", "x"));
    assertTrue(manifest.containsSection("Archive") && !manifest.containsAttribute("Entry-Point"));
    assertEquals(1, manifest.getSections("Archive").size());
    // Setting the list that getSections returned keeps both sections.
    manifest.setSections(manifest.getSections());
    assertEquals(2, manifest.getSections().size());

    // Localized manifests parse from the same four kinds of source, including the main manifest's
    // file.
    IManifest[] localized = {BarLibrary.createLocalizedManifest(ValidationTest.FR_1_5),
        BarLibrary.createLocalizedManifest(new StringReader(ValidationTest.FR_1_5)),
        BarLibrary.createLocalizedManifest(new ByteArrayInputStream(ValidationTest.FR_1_5.getBytes("UTF-8"))),
        BarLibrary.createLocalizedManifest(file)};
    for (IManifest each : localized) {
      assertTrue(each.isLocalizedManifest());
      // The cast is needed because addLocalizedManifest takes the concrete LocalizedManifest type.
      manifest.addLocalizedManifest((LocalizedManifest) each);
    }
    assertFalse(BarTest.isOpen(file));
    // get(0) is the one parsed from the FR_1_5 string, added first.
    assertEquals("Demo FR", manifest.getLocalizedManifests().get(0).getAttributeValue("Entry-Point-Name"));
    manifest.removeLocalizedManifests();
    assertTrue(manifest.getLocalizedManifests().isEmpty());
  }

  @Test
  public void compliantFormWrapsLongLinesAndParsesBack() throws Exception {
    // Builds "word 0 word 1 ... word 59 " of 470 characters (10 × 7 + 50 × 8), so
    // "Application-Name: " plus the value makes 488 characters, too long for one line.
    StringBuilder longValue = new StringBuilder();
    for (int i = 0; i < 60; i++) {
      longValue.append("word ").append(i).append(' ');
    }
    IManifest manifest = BarLibrary.createManifest(ValidationTest.APP_1_5);
    manifest.setAttributeValue("Application-Name", longValue.toString());
    String compliant = manifest.toCompliantString();
    StringWriter written = new StringWriter();
    manifest.write(written);
    // write(Writer) must give exactly the text of toCompliantString.
    assertEquals(compliant, written.toString());
    String[] lines = compliant.replace("\r", "").split("\n");
    int wrapped = 0;
    for (String line : lines) {
      // Every written line stays within 286 characters, and exactly one starts with a space, the
      // continuation that carries the rest of the long value.
      assertTrue(line.length() <= 286);
      wrapped += line.startsWith(" ") ? 1 : 0;
    }
    assertEquals(1, wrapped);
    IManifest back = BarLibrary.createManifest(compliant);
    // The value comes back unchanged, trailing space included.
    assertEquals(longValue.toString(), back.getAttributeValue("Application-Name"));
    assertEquals(manifest.toString(), back.toString());
    // toString shows the value unwrapped on one line.
    assertTrue(manifest.toString().contains("Application-Name: word 0 word 1 "));
  }

  @Test
  public void manifestWithoutVersionOrPackageTypeReportsInsteadOfThrowing() throws Exception {
    IRuleSet ruleSet = RuleSetTest.app15();
    // No Archive-Manifest-Version, so the version appears as 'null' in the messages.
    String noVersion = "Archive-Created-By: hand\n\nPackage-Name: a.b\nPackage-Version: 1.0.0\nPackage-Type: application\n";
    List<String> messages = ValidationTest.messages(BarLibrary.createManifest(noVersion).validate(ruleSet));
    assertTrue(messages.contains("Archive-Manifest-Version 'null' is not supported by BAR Library 1.5.0."));
    assertTrue(messages.contains("Archive-Manifest-Version 'null' does not match the specification version ('1.5')"
        + " it is being validated against."));
    assertTrue(messages.contains("Missing required section 'Application' for Package-Type 'application'."));
    IBar bar = BarLibrary.createEmptyBar();
    bar.setManifest(BarLibrary.createManifest(noVersion));
    // The manifest's errors also make the bar's validation fail.
    assertFalse(bar.validate(ruleSet).isValid());

    messages = ValidationTest.messages(BarLibrary.createManifest(
        ValidationTest.APP_1_5.replace("Package-Type: application\n", "")).validate(ruleSet));
    assertTrue(messages.contains("Package-Type 'null' is not supported for Archive-Manifest-Version '1.5'."));
    assertTrue(messages.contains("'Package-Type' attribute is required for section 'Package'."));
  }

  @Test
  public void parserRules() throws Exception {
    // A leading byte-order mark is skipped, so the first attribute name is read without it.
    IManifest manifest = BarLibrary.createManifest("\uFEFFArchive-Manifest-Version: 1.5\n");
    assertEquals("1.5", manifest.getAttributeValue("Archive-Manifest-Version"));
    // A line without ": ", an empty text and an empty attribute name each fail; the empty text has
    // its own message prefix.
    String[] bad = {"Archive-Manifest-Version: 1.5\nno separator here\n", "", ": value\n"};
    for (String text : bad) {
      try {
        BarLibrary.createManifest(text);
        throw new AssertionError("'" + text + "' must not parse");
      } catch (ParseException expected) {
        assertTrue(expected.getMessage().startsWith(text.isEmpty() ? "Unable to parse attributes." : "Unable to parse attribute: "));
      }
    }
    // Blank lines after the last section do not add an empty section, so three blocks give three
    // sections.
    assertEquals(3, BarLibrary.createManifest("A-B: 1\n\nC-D: 2\n\nE-F: 3\n\n").getSections().size());
  }

  @Test
  public void attributeValueRules() throws Exception {
    // The filter is ";"-separated name=value parts with ","-separated lists; this one with
    // actions, types and uris is clean.
    assertEquals("[]", errors(BarLibrary.createManifestAttribute("Invoke-Target-Filter",
        "actions=bb.action.OPEN,bb.action.VIEW;types=image/png,*;uris=file://"), "Invoke-Target").toString());
    // Each case is the filter value followed by messages that must all appear; other messages may
    // also appear.
    String[][] cases = {
        {"types=image/png;actions=bb.action.OPEN", "Missing actions list for attribute 'Invoke-Target-Filter'.",
            "Missing types list for attribute 'Invoke-Target-Filter'."},
        {"actions=1bad;types=image/png", "Invalid action '1bad' for attribute 'Invoke-Target-Filter'."},
        {"actions=bb.action.OPEN;types=image", "Invalid type 'image' for attribute 'Invoke-Target-Filter'."},
        {"actions=bb.action.OPEN;types=image/png;k=v=w", "Invalid value 'actions=bb.action.OPEN;types=image/png;k=v=w'"
            + " for attribute 'Invoke-Target-Filter'."},
        {"actions=bb.action.OPEN", "Invalid value 'actions=bb.action.OPEN' for attribute 'Invoke-Target-Filter'."}};
    for (String[] each : cases) {
      IAttribute filter = BarLibrary.createManifestAttribute("Invoke-Target-Filter", each[0]);
      List<String> errors = errors(filter, "Invoke-Target");
      for (int i = 1; i < each.length; i++) {
        assertTrue(errors.toString(), errors.contains(each[i]));
      }
    }

    assertEquals("[]", errors(BarLibrary.createManifestAttribute("Application-Requires-System", "platform/10.2.0"),
                              "Application").toString());
    assertEquals("[Invalid value 'platform/10.x' for attribute 'Application-Requires-System'.]",
                 errors(BarLibrary.createManifestAttribute("Application-Requires-System", "platform/10.x"),
                        "Application").toString());
    assertEquals("[Invalid value 'yes' for attribute 'Application-Development-Mode'.]",
                 errors(BarLibrary.createManifestAttribute("Application-Development-Mode", "yes"), "Application").toString());
    // A space fails the name pattern, and the name is also not in the 1.5 attribute list, giving
    // two messages.
    assertEquals("[Invalid attribute name 'Bad Name'., Attribute 'Bad Name' is not valid for manifest version '1.5'.]",
                 errors(BarLibrary.createManifestAttribute("Bad Name", "x"), "Application").toString());
  }

  @Test
  public void sectionRules() throws Exception {
    // Signed rules are used because there Archive-Asset requires a digest.
    IRuleSet signed = BarLibrary.getRuleSet(new Version("1.5"), PackageType.APPLICATION, SigningType.SIGNED);
    List<String> archive = ValidationTest.messages(BarLibrary.createManifest(
        "Archive-Created-By: x\nArchive-Manifest-Version: 1.5\n").getSections().get(0).validate(signed));
    assertEquals("[Attribute 'Archive-Manifest-Version' must appear first in section 'Archive'.]", archive.toString());

    // Archive-Asset-SHA-512-Digest is one of the Archive-Asset-x-Digest family, so the repeat is
    // reported as a duplicate, once.
    List<String> asset = ValidationTest.messages(BarLibrary.createManifest("Archive-Asset-Name: a\n"
        + "Archive-Asset-SHA-512-Digest: 00\nArchive-Asset-SHA-512-Digest: 00\n").getSections().get(0).validate(signed));
    assertEquals("[Duplicate attribute 'Archive-Asset-SHA-512-Digest'.]", asset.toString());
    List<String> noDigest = ValidationTest.messages(
        BarLibrary.createManifest("Archive-Asset-Name: a\n").getSections().get(0).validate(signed));
    // The message names the rule key Archive-Asset-x-Digest, not a concrete algorithm.
    assertEquals("['Archive-Asset-x-Digest' attribute is required for section 'Archive-Asset'.]", noDigest.toString());

    List<String> other = ValidationTest.messages(BarLibrary.createManifest("Application-Name: a\nPackage-Name: b\n")
        .getSections().get(0).validate(signed));
    // Package-Name in a section checked as 'Application' is both not allowed there and not valid
    // for 1.5.
    assertTrue(other.contains("Attribute 'Package-Name' is not allowed in section 'Application'."));
    assertTrue(other.contains("Attribute 'Package-Name' is not valid for manifest version '1.5'."));
  }
}
