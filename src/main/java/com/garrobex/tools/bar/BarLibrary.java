package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.archive.Bar;
import com.garrobex.tools.bar.internal.asset.AssetFolder;
import com.garrobex.tools.bar.internal.asset.FileAsset;
import com.garrobex.tools.bar.internal.asset.StreamAsset;
import com.garrobex.tools.bar.internal.asset.ZipAsset;
import com.garrobex.tools.bar.internal.manifest.Attribute;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.manifest.Manifest;
import com.garrobex.tools.bar.internal.manifest.Section;
import com.garrobex.tools.bar.internal.parsing.BarBuilder;
import com.garrobex.tools.bar.internal.parsing.ManifestParser;
import com.garrobex.tools.bar.internal.util.Log;
import com.garrobex.tools.bar.internal.util.SpecificationDependent;
import com.garrobex.tools.bar.internal.validation.RuleSet;
import com.garrobex.tools.bar.internal.validation.RuleSetParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;

/**
 * The BarLibrary class provides methods for accessing various library features.
 */
public final class BarLibrary {
  /**
   * Private constructor.  We only allow static members.
   */
  private BarLibrary() {}

  /**
   * Prints a short description of the BAR Library and its version.
   *
   * @param args The command line arguments
   */
  @SuppressWarnings("unused")
  public static void main(final String[] args) {
    // getVersion() returns null when the properties file cannot be read, so this line then prints
    // "Version: null" instead of failing.
    System.out.println("BAR Library is a libary for manipulating BlackBerry Archive (BAR) contents."
                       + "\nVersion: " + getVersion() + "\n");
  }

  /**
   * Gets the application name.
   * @return The application name.
   */
  public static String getName() {
    // This name is also used in getRuleSet's error message for unsupported specification versions.
    return "BAR Library";
  }

  /**
   * Gets the version of the BAR Library.
   * @return Version of the BAR Library.
   */
  public static String getVersion() {
    // The properties file is read again on every call; the result is not cached.
    String versionString = null;
    InputStream is = null;
    try {
      is = BarLibrary.class.getResourceAsStream("application.properties");
      Properties prop = new Properties();
      prop.load(is);
      versionString = prop.getProperty("application.version");
    } catch (Exception e) {
      // Any failure leaves versionString null, and callers receive that null rather than an
      // exception.
      Log.error("Failed to read from application.properties file.");
    } finally {
      if (is != null) {
        // A failure while closing is ignored, because the value has already been read by then.
        try {
          is.close();
        } catch (IOException e) {
          // Ignore.
        }
        is = null;
      }
    }
    return versionString;
  }

  /**
   * Gets the maximum spec version supported by this library, taken from the first three characters of the library
   * version.
   * @return The maximum supported specification version.
   */
  @SpecificationDependent
  public static IVersion getMaximumSpecVersionSupported() {
    // This needs a version of at least three characters. For example, "1.3.2" gives "1.3"; a null
    // version throws NullPointerException here.
    return new Version(BarLibrary.getVersion().substring(0, 3));
  }

  /**
   * Tells if the given specification version is supported by the current BarLibrary release.
   * @param specificationVersion The specification version to test.
   * @return True if the specification version is supported, false otherwise.
   * @throws IllegalArgumentException If the specification version argument is invalid.
   */
  public static boolean isSpecVersionSupported(
      final IVersion specificationVersion) throws IllegalArgumentException {
    return RuleSetParser.isSpecVersionSupported(specificationVersion);
  }

  /**
   * Gets an IRuleSet for the given specification version, package type and signing type.
   *
   * @param specificationVersion The specification version of interest, e.g. "1.3"
   * @param packageType The package type of interest, e.g. PackageType.APPLICATION
   * @param signingType The signing type of interest
   * @return The IRuleSet for the given arguments, created on first request.
   * @throws IllegalArgumentException If the specification version is not supported.
   */
  public static IRuleSet getRuleSet(final IVersion specificationVersion,
                                    final PackageType packageType,
                                    final SigningType signingType
  ) throws IllegalArgumentException {
    // Unsupported versions are rejected before taking the lock, so they never get an entry in the
    // cache.
    if (!isSpecVersionSupported(specificationVersion)) {
      throw new IllegalArgumentException("Specification version " + specificationVersion
                                         + " is not supported by this version of " + BarLibrary.getName() + ".");
    }

    // The lock guards the HashMap's get-then-put, so each key gets exactly one RuleSet and every
    // caller shares that instance.
    synchronized (ruleSets) {
      // The key joins the three strings with no separator. For example, version "1.3" with
      // APPLICATION starts "1.3application", followed by the signing type text. A null packageType
      // or signingType throws NullPointerException here.
      String key = specificationVersion + packageType.toString() + signingType.toString();
      RuleSet ruleSet = BarLibrary.ruleSets.get(key);
      if (ruleSet == null) {
        ruleSet = new RuleSet(specificationVersion, packageType, signingType);
        BarLibrary.ruleSets.put(key, ruleSet);
      }
      return ruleSet;
    }
  }

  /**
   * Factory method for creating a new empty (non-localized) Bar object.
   *
   * @return The new Bar.
   */
  public static IBar createEmptyBar() {
    return new Bar();
  }

  /**
   * Factory method for creating a new empty (non-localized) Manifest object.
   *
   * @return The new Manifest.
   */
  public static IManifest createEmptyManifest() {
    return new Manifest();
  }

  /**
   * Factory method for creating a new empty LocalizedManifest object.  Do not use this method to create non-localized
   * manifests.
   *
   * @return The new empty manifest.
   */
  public static IManifest createEmptyLocalizedManifest() {
    // Use createEmptyManifest for non-localized manifests; this returns a LocalizedManifest.
    return new LocalizedManifest();
  }

  /**
   * Factory method for creating a new empty ManifestSection object.
   *
   * @return The new ManifestSection object.
   */
  public static ISection createEmptyManifestSection() {
    return new Section();
  }

  /**
   * Factory method for creating a new Attribute object.
   *
   * @param name  The attribute name.
   * @param value The attribute value.
   * @return The new Attribute object.
   */
  public static IAttribute createManifestAttribute(
      final String name, final String value) throws IllegalArgumentException {
    return new Attribute(name, value);
  }

  /**
   * Factory method for creating a new Bar object from a given Archive directory.
   *
   * @param directory directory of files to treat as the archive contents.
   * @return the Bar object corresponding to the given directory contents.
   * @throws ParseException If the given directory does not contain legal package contents.
   * @throws IOException    If an IO error occurs during package parsing.
   * @throws IllegalArgumentException Thrown if the directory argument is null or not a directory.
   */
  public static IBar createBarFromDirectory(
      final File directory) throws IllegalArgumentException, IOException, ParseException {
    // Each call uses a new BarBuilder, so no parsing state carries over between calls.
    return (new BarBuilder()).parseDirectory(directory);
  }

  /**
   * Factory method for adding files from directory to the given Bar object.
   *
   * @param directory the directory containing the files to add.
   * @param bar       the bar to add files to.
   * @throws IllegalArgumentException Thrown if the directory argument is null or not a directory.
   * @throws IOException              If an IO error occurs during package parsing.
   */
  public static void addDirectoryContentsToBar(
      final File directory, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
    (new BarBuilder()).addDirectory(directory, bar);
  }

  /**
   * Factory method for adding the contents of a "META-INF" directory to the given Bar object.
   *
   * @param directory the META-INF directory.
   * @param bar       the bar to add the files to.
   * @throws IllegalArgumentException Thrown if the directory argument is null or not a directory.
   * @throws IOException              If an IO error occurs during package parsing.
   */
  @SuppressWarnings("unused")
  public static void addMetaDirectoryContentsToBar(
      final File directory, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
    (new BarBuilder()).addMetaDirectory(directory, bar);
  }

  /**
   * Factory method for adding a file to the given Bar object.
   *
   * @param file the file to add.
   * @param bar  the bar to add the file to.
   * @throws IllegalArgumentException Thrown if the file argument is invalid.
   * @throws IOException              If an IO error occurs during package parsing.
   */
  @SuppressWarnings("unused")
  public static void addFileToBar(
      final File file, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
    (new BarBuilder()).addFile(file, bar);
  }

  /**
   * Factory method for creating a new Bar object from a given archive.
   *
   * @param archiveFile The archive file to treat
   * @return the Bar object corresponding to the given file contents.
   * @throws ParseException If the given archive file does not contain legal package contents.
   * @throws IOException    If an IO error occurs during package parsing.
   * @throws IllegalArgumentException Thrown if the archiveFile argument is null or not a valid file.
   */
  public static IBar createBarFromArchive(
      final File archiveFile) throws IllegalArgumentException, IOException, ParseException {
    return (new BarBuilder()).parseArchive(archiveFile);
  }

  /**
   * Factory method for adding files from compressed archive file to the given Bar object.
   *
   * @param directory the archive file containing the files to add.
   * @param bar       the bar to add files to.
   * @throws IllegalArgumentException Thrown if the archive argument is invalid.
   * @throws IOException              If an IO error occurs during package parsing.
   */
  @SuppressWarnings("unused")
  public static void addArchiveContentsToBar(
      final File directory, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
    (new BarBuilder()).addArchive(directory, bar);
  }

  /**
   * Factory method for creating a new Manifest object from its string representation.
   *
   * @param manifestContentString The contents of a manifest file.
   * @return The new Manifest object.
   * @throws IllegalArgumentException If any parameter is invalid
   * @throws ParseException           If there is a problem parsing the manifest file.
   * @throws IOException              If an IO error occurs while reading.
   */
  public static Manifest createManifest(
      final String manifestContentString
  ) throws IllegalArgumentException, ParseException, IOException {
    // The string is wrapped in a StringReader so it goes through the same Reader-based parser as
    // the other overloads.
    return new ManifestParser().parseManifest(new StringReader(manifestContentString));
  }

  /**
   * Factory method for creating a new Manifest object from a manifest file.
   *
   * @param manifestFile The file containing the manifest file contents.
   * @return The new Manifest object.
   * @throws IllegalArgumentException If any parameter is invalid
   * @throws FileNotFoundException    If the file could not be found.
   * @throws ParseException           If there is a problem parsing the manifest file.
   * @throws IOException              If an IO error occurs while reading.
   */
  @SuppressWarnings("unused")
  public static Manifest createManifest(
      final File manifestFile) throws FileNotFoundException, IllegalArgumentException, IOException, ParseException {
    // FileReader decodes with the platform default charset, unlike the InputStream overload, which
    // always decodes as UTF-8.
    try (FileReader reader = new FileReader(manifestFile)) {
      return new ManifestParser().parseManifest(reader);
    }
  }

  /**
   * Factory method for creating a new Manifest object from an input stream.
   *
   * @param manifestInputStream The input stream containing the manifest file contents, read as UTF-8.
   * @return The new Manifest object.
   * @throws IllegalArgumentException If any parameter is invalid
   * @throws ParseException           If there is a problem parsing the manifest file.
   * @throws IOException              If an IO error occurs while reading.
   */
  @SuppressWarnings("unused")
  public static Manifest createManifest(
      final InputStream manifestInputStream)
      throws IllegalArgumentException, ParseException, IOException {
    // The charset is fixed to UTF-8 whatever the platform default is.
    return new ManifestParser().parseManifest(new InputStreamReader(manifestInputStream, "UTF-8"));
  }

  /**
   * Factory method for creating a new Manifest object from a reader object.
   *
   * @param manifestReader The reader containing the manifest file contents.
   * @return The new Manifest object.
   * @throws IllegalArgumentException If any parameter is invalid
   * @throws ParseException           If there is a problem parsing the manifest file.
   * @throws IOException              If an IO error occurs while reading.
   */
  @SuppressWarnings("unused")
  public static Manifest createManifest(
      final Reader manifestReader)
      throws IllegalArgumentException, ParseException, IOException {
    return new ManifestParser().parseManifest(manifestReader);
  }

  /**
   * Factory method for creating a new LocalizedManifest object from its string representation.
   *
   * @param manifestContentString The contents of a manifest file.
   * @return The new LocalizedManifest object.
   * @throws IllegalArgumentException If any parameter is invalid
   * @throws ParseException           If there is a problem parsing the manifest file.
   * @throws IOException              If an IO error occurs while reading.
   */
  public static LocalizedManifest createLocalizedManifest(
      final String manifestContentString) throws IllegalArgumentException, ParseException, IOException {
    // Unlike the non-localized string overload, the raw string is passed straight to the parser.
    return new ManifestParser().parseLocalizedManifest(manifestContentString);
  }

  /**
   * Factory method for creating a new LocalizedManifest object from a file.
   *
   * @param manifestFile The file containing the manifest file contents.
   * @return The new LocalizedManifest object.
   * @throws IllegalArgumentException If any parameter is invalid
   * @throws FileNotFoundException    If the file could not be found.
   * @throws ParseException           If there is a problem parsing the manifest file.
   * @throws IOException              If an IO error occurs while reading.
   */
  public static LocalizedManifest createLocalizedManifest(
      final File manifestFile) throws FileNotFoundException, IllegalArgumentException, IOException, ParseException {
    // As with createManifest(File), the file is read in the platform default charset.
    try (FileReader reader = new FileReader(manifestFile)) {
      return new ManifestParser().parseLocalizedManifest(reader);
    }
  }

  /**
   * Factory method for creating a new LocalizedManifest object from an input stream.
   *
   * @param manifestInputStream The input stream containing the manifest file contents.
   * @return The new LocalizedManifest object.
   * @throws IllegalArgumentException If any parameter is invalid
   * @throws ParseException           If there is a problem parsing the manifest file.
   * @throws IOException              If an IO error occurs while reading.
   */
  public static LocalizedManifest createLocalizedManifest(
      final InputStream manifestInputStream)
      throws IllegalArgumentException, ParseException, IOException {
    return new ManifestParser().parseLocalizedManifest(manifestInputStream);
  }

  /**
   * Factory method for creating a new LocalizedManifest object from a reader object.
   *
   * @param manifestReader The reader containing the manifest file contents.
   * @return The new LocalizedManifest object.
   * @throws IllegalArgumentException If any parameter is invalid
   * @throws ParseException           If there is a problem parsing the manifest file.
   * @throws IOException              If an IO error occurs while reading.
   */
  public static LocalizedManifest createLocalizedManifest(
      final Reader manifestReader)
      throws IllegalArgumentException, ParseException, IOException {
    return new ManifestParser().parseLocalizedManifest(manifestReader);
  }

  /**
   * Factory method for creating a new AssetFolder object.  Invalid parameters will cause an exception.
   *
   * @param name name of the new asset folder.
   * @param parent the parent folder.
   * @return The IAssetFolder object.
   * @throws IllegalArgumentException if any parameter is invalid
   */
  public static IAssetFolder createAssetFolder(
      final String name, final IAssetFolder parent) throws IllegalArgumentException {
    return new AssetFolder(name, parent);
  }

  /**
   * Factory method for creating a new FileAsset object.
   *
   * @param file     The file to copy from for the contents of this asset.
   * @return The new FileAsset object.
   * @throws IllegalArgumentException If any parameter is invalid
   */
  public static FileAsset createFileAsset(
      final File file) throws IllegalArgumentException {
    return new FileAsset(file);
  }

  /**
   * Factory method for creating a new ZipAsset object.
   *
   * @param zipEntry The zip entry to copy from for the contents of this asset.
   * @param zipFileSource The zip file which the zip entry came from.
   * @return The new ZipAsset object.
   * @throws IllegalArgumentException If any parameter is invalid
   */
  public static FileAsset createZipAsset(
      final ZipEntry zipEntry, final File zipFileSource) throws IllegalArgumentException {
    return new ZipAsset(zipEntry, zipFileSource);
  }

  /**
   * Factory method for creating a new StreamAsset object.
   *
   * @param inputStream The input stream to use for the contents of this asset.
   * @return The new StreamAsset object.
   * @throws IllegalArgumentException If any parameter is invalid
   */
  public static StreamAsset createStreamAsset(
      final InputStream inputStream) throws IllegalArgumentException {
    return new StreamAsset(inputStream);
  }

  /**
   * Creates a new (non-localized) IManifest object from the provided rule set and the parameters given.
   *
   * @param ruleSet                  The rule set describing the sections and attributes of the template.
   * @param includeAllAllowedSectionsAndAttributes If true, then all sections and attributes allowed by the rule set
   *                                 are included in the new Manifest object.  If false then only the required ones
   *                                 are included.
   * @return The new Manifest object.
   * @throws IllegalArgumentException If ruleSet is null.
   */
  public static IManifest generateManifestTemplate(
      final IRuleSet ruleSet,
      final boolean includeAllAllowedSectionsAndAttributes) throws IllegalArgumentException {
    // Null is rejected here, before any manifest is built, so callers get this message rather than
    // a failure deep inside the loops.
    if (ruleSet == null) {
      throw new IllegalArgumentException("ruleSet argument cannot be null");
    }

    IManifest manifest = createEmptyManifest();
    // The flag picks between every allowed section and attribute, or only the required ones. In
    // both branches each attribute starts with an empty value for the caller to fill in.
    if (includeAllAllowedSectionsAndAttributes) {
      for (String allowedSectionName : ruleSet.getAllowedSectionNames()) {
        // Sections are created empty; the loop below gives them only attributes, never a name.
        ISection section = createEmptyManifestSection();
        for (String allowedAttributeName : ruleSet.getAllowedAttributeNames(allowedSectionName)) {
          section.addAttribute(new Attribute(allowedAttributeName, ""));
        }
        manifest.addSection(section);
      }
    } else {
      for (String requiredSectionName : ruleSet.getRequiredSectionNames()) {
        ISection section = createEmptyManifestSection();
        for (String requiredAttributeName : ruleSet.getRequiredAttributeNames(requiredSectionName)) {
          section.addAttribute(new Attribute(requiredAttributeName, ""));
        }
        manifest.addSection(section);
      }
    }
    // These two values come from the rule set and are set after the sections are built. The
    // boolean showing whether each value was accepted is not checked.
    manifest.setAttributeValue(
        Const.ARCHIVE_MANIFEST_VER,
        ruleSet.getSpecificationVersion().toString());
    manifest.setAttributeValue(
        Const.PACKAGE_TYPE,
        ruleSet.getPackageType().toString());
    // Only debug tokens get a fixed package name; every other package type keeps whatever the
    // sections above supplied.
    if (ruleSet.getPackageType() == PackageType.DEBUG_TOKEN) {
      manifest.setAttributeValue(Const.PACKAGE_NAME, "debug.token");
    }

    return manifest;
  }


  /**
   * Caches the ruleSets the library uses.  Keyed by specification version, package type and signing type strings.
   */
  private static final HashMap<String, RuleSet> ruleSets = new HashMap<String, RuleSet>();
}
