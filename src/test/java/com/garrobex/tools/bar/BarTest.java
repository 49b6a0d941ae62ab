/*
 * Exercises building, validating and writing BARs end to end. Helpers write plain files and zip
 * archives into a per-test temporary folder, and BarLibrary then builds IBar objects from
 * directories, from archives or by hand. The tests inspect the resulting manifests, asset folders,
 * validation messages and written archives, using read() to reopen an output archive as
 * "name=content" strings in entry order. The manifest text comes from ValidationTest.APP_1_5 and
 * FR_1_5, and the rules from RuleSetTest.app15(), so every expected message assumes the 1.5
 * application, unsigned rule set.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BarTest {
  /**
   * JUnit gives each test a fresh root and deletes it afterwards, so names such as demo.bar or
   * out.bar can repeat across tests without clashing.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes the content as UTF-8 below the temporary root and returns the file; the path may
   * contain folders, e.g. "app/native/app".
   */
  private File file(String path, String content) throws Exception {
    File file = new File(tmp.getRoot(), path);
    // Parent folders are created first so nested paths need no setup; the result is ignored
    // because a folder that already exists is fine.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes("UTF-8"));
    return file;
  }

  /**
   * The arguments alternate entry path and entry content, e.g. zip("a.zip", "x/y", "1", "z", "2")
   * writes entries x/y and z in that order, so the count must be even. With no pairs, as in
   * builderRules, the archive has no entries.
   */
  private File zip(String name, String... pathsAndContents) throws Exception {
    File file = new File(tmp.getRoot(), name);
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
    for (int i = 0; i < pathsAndContents.length; i += 2) {
      out.putNextEntry(new ZipEntry(pathsAndContents[i]));
      out.write(pathsAndContents[i + 1].getBytes("UTF-8"));
      out.closeEntry();
    }
    out.close();
    return file;
  }

  /** Entry name to content, in the order the archive holds them. */
  private static List<String> read(File bar) throws Exception {
    List<String> entries = new ArrayList<String>();
    ZipFile zip = new ZipFile(bar);
    try {
      for (ZipEntry entry : Collections.list(zip.entries())) {
        InputStream in = zip.getInputStream(entry);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies the entry byte by byte until read returns -1; the entry stream is closed along
        // with the ZipFile in the finally block.
        for (int b; (b = in.read()) != -1; ) {
          bytes.write(b);
        }
        // Carriage returns are stripped so a manifest written with a "\r\n" line separator still
        // equals the "\n"-only fixtures, e.g. "META-INF/MANIFEST.MF=Archive-Manifest-Version:
        // 1.5\n...".
        entries.add(entry.getName() + "=" + bytes.toString("UTF-8").replace("\r", ""));
      }
    } finally {
      zip.close();
    }
    return entries;
  }

  /** Whether this process holds the file open, as /proc/self/fd shows where the system has it. */
  static boolean isOpen(File file) throws Exception {
    // Each entry of /proc/self/fd is a symbolic link for one open descriptor. listFiles returns
    // null where that folder does not exist, and Assume then skips the calling test instead of
    // failing it.
    File[] descriptors = new File("/proc/self/fd").listFiles();
    Assume.assumeNotNull((Object) descriptors);
    for (File descriptor : descriptors) {
      try {
        // The link holds the resolved path, so it is compared with the canonical file; a temporary
        // folder reached through a symbolic link would otherwise never match.
        if (Files.readSymbolicLink(descriptor.toPath()).equals(file.getCanonicalFile().toPath())) {
          return true;
        }
      } catch (IOException closedMeanwhile) {
        // The descriptor that listed the folder is gone by now.
      }
    }
    return false;
  }

  /**
   * A three-entry bar holding the main manifest, the French localized manifest and one native
   * asset, shared by several tests.
   */
  private File archive() throws Exception {
    return zip("demo.bar", "META-INF/MANIFEST.MF", ValidationTest.APP_1_5,
        "META-INF/MANIFEST_fr.bbr", ValidationTest.FR_1_5, "native/app", "binary");
  }

  /**
   * Builds the manifest from APP_1_5 by splitting it into sections at blank lines and each line
   * into name and value at ": ". The limit of 2 keeps a value that itself contains ": " whole, and
   * the fixture's final "\n" yields no empty line because split drops trailing empty strings. It
   * then adds one asset of each kind: a file asset and a zip asset under native, and a stream
   * asset at the root.
   */
  private IBar handBar() throws Exception {
    IBar bar = BarLibrary.createEmptyBar();
    IManifest manifest = BarLibrary.createEmptyManifest();
    for (String text : ValidationTest.APP_1_5.split("\n\n")) {
      ISection section = BarLibrary.createEmptyManifestSection();
      for (String line : text.split("\n")) {
        String[] nameValue = line.split(": ", 2);
        section.addAttribute(BarLibrary.createManifestAttribute(nameValue[0], nameValue[1]));
      }
      manifest.addSection(section);
    }
    bar.setManifest(manifest);
    // The folder is given the root as parent and must still be added to the root with addChild;
    // both steps are needed.
    IAssetFolder nativeFolder = BarLibrary.createAssetFolder("native", bar.getAssetFolderRoot());
    bar.getAssetFolderRoot().addChild(nativeFolder);
    nativeFolder.addAsset(BarLibrary.createFileAsset(file("src/app", "binary")));
    // A stream has no file name of its own, so setName supplies the name the asset is listed and
    // written under.
    IAsset stream = BarLibrary.createStreamAsset(new ByteArrayInputStream("text".getBytes("UTF-8")));
    stream.setName("readme.txt");
    bar.getAssetFolderRoot().addAsset(stream);
    File source = zip("source.zip", "res/icon.png", "png");
    ZipFile zip = new ZipFile(source);
    nativeFolder.addAsset(BarLibrary.createZipAsset(zip.getEntry("res/icon.png"), source));
    // The ZipFile is closed before the bar is used, yet
    // writesManifestsFirstThenAssetsFromFilesArchivesAndStreams still finds native/icon.png=png in
    // the output, so the asset does not depend on this ZipFile staying open.
    zip.close();
    return bar;
  }

  /**
   * The app folder becomes the asset tree; the meta folder supplies the manifest, the French
   * localized manifest and one other file, which buildsBarFromDirectoriesAndFiles expects under
   * /META-INF.
   */
  private IBar directoryBar() throws Exception {
    file("app/native/app", "binary");
    file("meta/MANIFEST.MF", ValidationTest.APP_1_5);
    file("meta/MANIFEST_fr.bbr", ValidationTest.FR_1_5);
    file("meta/notes.txt", "notes");
    IBar bar = BarLibrary.createBarFromDirectory(new File(tmp.getRoot(), "app"));
    BarLibrary.addMetaDirectoryContentsToBar(new File(tmp.getRoot(), "meta"), bar);
    return bar;
  }

  @Test
  public void buildsBarFromDirectoriesAndFiles() throws Exception {
    IBar bar = directoryBar();
    BarLibrary.addFileToBar(file("extra.txt", "extra"), bar);
    // Unlike addMetaDirectoryContentsToBar, this adds every file in meta as a plain asset under
    // /meta, including MANIFEST.MF and MANIFEST_fr.bbr.
    BarLibrary.addDirectoryContentsToBar(new File(tmp.getRoot(), "meta"), bar);

    assertEquals("com.example.demo", bar.getManifest().getAttributeValue("Package-Name"));
    assertEquals("MANIFEST_fr.bbr", bar.getManifest().getLocalizedManifests().get(0).getName());
    List<String> paths = new ArrayList<String>();
    for (IAssetFolder folder : bar.getAssetFolders()) {
      for (IAsset asset : folder.getAssets()) {
        paths.add(folder.getPath() + "/" + asset.getName());
      }
    }
    // Sorted because the order of folders and assets is not what this test asserts.
    Collections.sort(paths);
    // The directory keeps its own name as a top folder (/app/native/app), and addFileToBar puts
    // extra.txt at the root.
    assertEquals("[/META-INF/notes.txt, /app/native/app, /extra.txt, /meta/MANIFEST.MF, /meta/MANIFEST_fr.bbr,"
        + " /meta/notes.txt]", paths.toString());
    assertTrue(bar.validate(RuleSetTest.app15()).isValid());
  }

  @Test
  public void buildsBarFromArchive() throws Exception {
    // The bar takes its name from the archive's file name.
    IBar bar = BarLibrary.createBarFromArchive(archive());
    assertEquals("demo.bar", bar.getName());
    assertEquals("Demo FR", bar.getManifest().getLocalizedManifests().get(0).getAttributeValue("Entry-Point-Name"));
    assertEquals("app", bar.getAssetFolderRoot().getChild("native").getAsset("app").getName());
    BarLibrary.addArchiveContentsToBar(zip("more.zip", "docs/guide.txt", "guide"), bar);
    // Two assets, native/app and docs/guide.txt: the two manifest entries of the first archive are
    // read as manifests, not counted as assets.
    assertEquals(2, bar.getAssets().size());
  }

  @Test
  public void parsingClosesTheArchiveAndManifestFiles() throws Exception {
    // Relies on isOpen, so where /proc/self/fd is missing the test is skipped rather than passed
    // or failed.
    directoryBar();
    assertFalse(isOpen(new File(tmp.getRoot(), "meta/MANIFEST.MF")));
    assertFalse(isOpen(new File(tmp.getRoot(), "meta/MANIFEST_fr.bbr")));
    File archive = archive();
    BarLibrary.createBarFromArchive(archive);
    assertFalse(isOpen(archive));
  }

  @Test
  public void archiveLocalizedManifestsKeepTheirNamesThroughValidationAndWrite() throws Exception {
    IBar bar = BarLibrary.createBarFromArchive(archive());
    assertEquals("MANIFEST_fr.bbr", bar.getManifest().getLocalizedManifests().get(0).getName());
    File out = new File(tmp.getRoot(), "out.bar");
    // The second argument false refuses to overwrite (see barRules); out does not exist yet, so
    // the write goes ahead and the empty toString means no messages were reported.
    IResultSet result = bar.writeBarFile(out, false, true, RuleSetTest.app15());
    assertEquals("", result.toString());
    IBar written = BarLibrary.createBarFromArchive(out);
    LocalizedManifest french = written.getManifest().getLocalizedManifests().get(0);
    assertEquals("MANIFEST_fr.bbr", french.getName());
    assertEquals("main", french.getAttributeValue("Entry-Point-Localization"));
    assertEquals("Demo FR", french.getAttributeValue("Entry-Point-Name"));
  }

  @Test
  public void archiveEntryAtTheRootIsWritten() throws Exception {
    // icon.png has no folder in its entry name and must still reach the output at the root.
    IBar bar = BarLibrary.createBarFromArchive(zip("demo.bar", "META-INF/MANIFEST.MF", ValidationTest.APP_1_5,
        "native/app", "binary", "icon.png", "PNG bytes"));
    File out = new File(tmp.getRoot(), "out.bar");
    assertTrue(bar.writeBarFile(out, true, true, RuleSetTest.app15()).isValid());
    // The entry list is the failure message, so a failing run shows what was actually written.
    assertTrue(read(out).toString(), read(out).contains("icon.png=PNG bytes"));
  }

  @Test
  public void secondMetaDirectoryWithOnlyLocalizedManifestsAddsThem() throws Exception {
    IBar bar = directoryBar();
    file("meta2/MANIFEST_de.bbr", "Entry-Point-Localization: main\nEntry-Point-Name: Demo DE\n");
    // A second meta folder holding only a localized manifest appends to the existing list rather
    // than replacing it, giving French then German.
    BarLibrary.addMetaDirectoryContentsToBar(new File(tmp.getRoot(), "meta2"), bar);
    List<String> names = new ArrayList<String>();
    for (LocalizedManifest localized : bar.getManifest().getLocalizedManifests()) {
      names.add(localized.getName());
    }
    assertEquals("[MANIFEST_fr.bbr, MANIFEST_de.bbr]", names.toString());
  }

  @Test
  public void assemblesBarByHand() throws Exception {
    IBar bar = handBar();
    // Two folders: the root and native.
    assertEquals(2, bar.getAssetFolders().size());
    List<String> names = new ArrayList<String>();
    for (IAsset asset : bar.getAssets()) {
      names.add(asset.getName());
    }
    // Root assets come before the native folder's assets, and each folder keeps its insertion
    // order.
    assertEquals("[readme.txt, app, icon.png]", names.toString());
    String text = bar.toString();
    // toString lists folder paths with asset names indented by three spaces, followed by the
    // manifest text.
    assertTrue(text, text.contains("/native") && text.contains("   icon.png") && text.contains("Entry-Point-Key: main"));
    // Index 3 is the fourth blank-line block of APP_1_5, the one starting with Entry-Point-Key.
    assertEquals("Entry-Point", bar.getManifest().getSections().get(3).getName());
  }

  @Test
  public void validatesBar() throws Exception {
    IBar bar = handBar();
    // handBar sets no name, so one the rule set's BAR-name pattern accepts is given here.
    bar.setName("demo.bar");
    assertEquals("", bar.validate(RuleSetTest.app15()).toString());
  }

  @Test
  public void writesManifestsFirstThenAssetsFromFilesArchivesAndStreams() throws Exception {
    File out = new File(tmp.getRoot(), "hand.bar");
    assertTrue(handBar().writeBarFile(out, false, false, RuleSetTest.app15()).isValid());
    // Manifests come first, then the root's readme.txt, then native/app and native/icon.png. The
    // manifest content is the fixture plus one more "\n", the blank line that closes the last
    // section.
    assertEquals("[META-INF/MANIFEST.MF=" + ValidationTest.APP_1_5 + "\n, readme.txt=text, native/app=binary,"
        + " native/icon.png=png]", read(out).toString());
  }

  @Test
  public void barRules() throws Exception {
    IRuleSet ruleSet = RuleSetTest.app15();
    IBar bar = handBar();
    bar.setName("demo.zip");
    // A ".zip" name fails the BAR-name pattern that RuleSetTest checks.
    assertEquals("[BAR name 'demo.zip' is invalid]", ValidationTest.messages(bar.validate(ruleSet)).toString());

    assertEquals("[Bar does not contain a manifest]",
                 ValidationTest.messages(BarLibrary.createEmptyBar().validate(ruleSet)).toString());

    bar = handBar();
    // A package type the 1.5 rule set does not allow stops validation with a single message.
    bar.getManifest().setAttributeValue("Package-Type", "patch");
    assertEquals("[Package type 'patch' is not supported for BAR specification 1.5, Validation cannot continue]",
                 ValidationTest.messages(bar.validate(ruleSet)).toString());

    File failed = new File(tmp.getRoot(), "failed.bar");
    assertFalse(bar.writeBarFile(failed, true, true, ruleSet).isValid());
    // A write that fails validation leaves no file behind.
    assertFalse(failed.exists());

    File existing = file("existing.bar", "old");
    bar = handBar();
    bar.setName("existing.bar");
    // With overwrite false an existing file is refused and keeps its old content, which the next
    // assertion checks.
    assertEquals("[Cannot overwrite existing BAR file 'existing.bar']",
                 ValidationTest.messages(bar.writeBarFile(existing, false, true, ruleSet)).toString());
    assertEquals("old", new String(Files.readAllBytes(existing.toPath()), "UTF-8"));
    assertTrue(bar.writeBarFile(existing, true, true, ruleSet).isValid());
    assertTrue(read(existing).get(0).startsWith("META-INF/MANIFEST.MF="));

    bar = handBar();
    bar.setName("broken.bar");
    // Deleting the file asset's source makes writing fail, and no partial broken.bar is left.
    assertTrue(new File(tmp.getRoot(), "src/app").delete());
    File broken = new File(tmp.getRoot(), "broken.bar");
    assertEquals("[Error writing BAR file 'broken.bar']",
                 ValidationTest.messages(bar.writeBarFile(broken, false, true, ruleSet)).toString());
    assertFalse(broken.exists());
  }

  @Test
  public void builderRules() throws Exception {
    file("app/META-INF/MANIFEST.MF", ValidationTest.APP_1_5);
    IBar bar = BarLibrary.createBarFromDirectory(new File(tmp.getRoot(), "app"));
    // A META-INF/MANIFEST.MF inside the directory is not taken as the manifest; it stays a plain
    // asset under app/META-INF.
    assertNull(bar.getManifest());
    assertTrue(bar.getAssetFolderRoot().getChild("app").getChild("META-INF").containsAsset("MANIFEST.MF"));

    BarLibrary.addFileToBar(file("one/same.txt", "first"), bar);
    BarLibrary.addFileToBar(file("two/same.txt", "second"), bar);
    // Two files with the same name added to the root leave one asset; which content is kept is not
    // asserted.
    assertEquals(1, bar.getAssetFolderRoot().getAssets().size());

    try {
      // zip() with no pairs gives an archive with no entries, which must fail with a
      // ParseException rather than yield an empty bar.
      BarLibrary.createBarFromArchive(zip("empty.bar"));
      throw new AssertionError("an empty archive must not parse");
    } catch (ParseException expected) {
      assertTrue(expected.getMessage().startsWith("No archive entries were found in: "));
    }
  }
}
