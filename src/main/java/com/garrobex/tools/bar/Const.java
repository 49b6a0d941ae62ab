/*
 * Defines the section and attribute name strings used when building manifests, such as the keys
 * that generateManifestTemplate sets for the manifest version, package type and package name. The
 * compound names are built by joining a base section name with a suffix, so a change to a base
 * name renames every attribute built from it. Every value is a constant expression, so the
 * compiler copies it into each caller, and callers must be recompiled after any value changes.
 */
package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.util.SpecificationDependent;

/**
 * Provides constant values used in the BAR specification.  Package manifests values should be set using these values.
 */
@SpecificationDependent
public final class Const {
  /**
   * The base names below serve both as section names and as prefixes for the attribute names
   * further down.
   */
  public static final String ARCHIVE = "Archive";
  public static final String PACKAGE = "Package";
  public static final String APPLICATION = "Application";
  public static final String ENTRY_POINT = "Entry-Point";
  public static final String ARCHIVE_ASSET = "Archive-Asset";
  /**
   * "Debug-Token" is not the same string as "debug-token" from PackageType.DEBUG_TOKEN.toString(),
   * and parsePackageType compares with case-sensitive equals.
   */
  public static final String DEBUG_TOKEN = "Debug-Token";
  public static final String PATCH = "Patch";
  public static final String SYSTEM = "System";
  public static final String INVOKE_TARGET = "Invoke-Target";
  public static final String SYSTEM_DATA = "System-Data";
  public static final String DEVICE_CONFIG = "Device-Configuration";

  /**
   * Built by concatenation, for example "Archive" + "-Manifest-Version" gives
   * "Archive-Manifest-Version".
   */
  public static final String ARCHIVE_MANIFEST_VER = ARCHIVE + "-Manifest-Version";
  public static final String ARCHIVE_CREATED_BY = ARCHIVE + "-Created-By";
  public static final String ARCHIVE_ASSET_NAME = ARCHIVE_ASSET + "-Name";
  /**
   * The suffix is "-x-Digest" exactly as written, so the full name is "Archive-Asset-x-Digest".
   */
  public static final String ARCHIVE_ASSET_DIGEST = ARCHIVE_ASSET + "-x-Digest";
  public static final String PACKAGE_AUTH = PACKAGE + "-Author";
  public static final String PACKAGE_AUTH_ID = PACKAGE + "-Author-Id";
  /**
   * For a debug-token template, generateManifestTemplate sets this attribute to "debug.token".
   */
  public static final String PACKAGE_NAME = PACKAGE + "-Name";
  public static final String PACKAGE_DESC = PACKAGE + "-Description";
  public static final String PACKAGE_ID = PACKAGE + "-Id";
  public static final String PACKAGE_VER = PACKAGE + "-Version";
  public static final String PACKAGE_VER_ID = PACKAGE + "-Version-Id";
  /**
   * generateManifestTemplate stores PackageType.toString() text here, for example "application",
   * and parsePackageType maps that text back to the enum.
   */
  public static final String PACKAGE_TYPE = PACKAGE + "-Type";
  public static final String PACKAGE_ARCH = PACKAGE + "-Architecture";
  public static final String PACKAGE_LOCAL = PACKAGE + "-Locale";
  public static final String PACKAGE_AUTH_CERT_HASH = PACKAGE + "-Author-Certificate-Hash";

  public static final String APPLICATION_NAME = APPLICATION + "-Name";
  public static final String APPLICATION_DESC = APPLICATION + "-Description";
  public static final String APPLICATION_ID = APPLICATION + "-Id";
  public static final String APPLICATION_VER = APPLICATION + "-Version";
  public static final String APPLICATION_VER_ID = APPLICATION + "-Version-Id";
  public static final String APPLICATION_CATEGORY = APPLICATION + "-Category";

  public static final String ENTRY_PT_NAME = ENTRY_POINT + "-Name";
  public static final String ENTRY_PT_TYPE = ENTRY_POINT + "-Type";
  /**
   * Has the same value as ENTRY_POINT, so the section name and this attribute name are both
   * "Entry-Point".
   */
  public static final String ENTRY_PT = ENTRY_POINT;
  public static final String ENTRY_PT_ICON = ENTRY_POINT + "-Icon";
  public static final String ENTRY_PT_ICON_FOCUS = ENTRY_POINT + "-Icon-Focus";

  public static final String ARCHIVE_ASSET_TYPE = ARCHIVE_ASSET + "-Type";
  public static final String APPLICATION_REQ_SYS = APPLICATION + "-Requires-System";
  public static final String APPLICATION_DEV_MODE = APPLICATION + "-Development-Mode";
  public static final String ENTRY_PT_ORIENT = ENTRY_POINT + "-Orientation";
  public static final String ENTRY_PT_SPLASH = ENTRY_POINT + "-Splash-Screen";
  public static final String ENTRY_PT_USER_ACTS = ENTRY_POINT + "-User-Actions";
  public static final String ENTRY_PT_SYS_ACTS = ENTRY_POINT + "-System-Actions";
  public static final String ENTRY_PT_LOCAL = ENTRY_POINT + "-Localization";

  /**
   * Although it belongs to the debug-token group, this name is built from PACKAGE and gives
   * "Package-Issue-Date".
   */
  public static final String PACKAGE_ISSUE_DATE = PACKAGE + "-Issue-Date";
  public static final String DEBUG_TOKEN_SYS_ACTS = DEBUG_TOKEN + "-System-Actions";
  public static final String DEBUG_TOKEN_EXP_DATE = DEBUG_TOKEN + "-Expiry-Date";
  public static final String DEBUG_TOKEN_DEVICE_ID = DEBUG_TOKEN + "-Device-Id";

  public static final String PATCH_PACK_TYPE = PATCH + "-Package-Type";
  public static final String PATCH_PACK_NAME = PATCH + "-Package-Name";
  public static final String PATCH_PACK_ID = PATCH + "-Package-Id";
  public static final String PATCH_SRC_PACK_VER = PATCH + "-Source-Package-Version";
  public static final String PATCH_SRC_PACK_VER_ID = PATCH + "-Source-Package-Version-Id";
  public static final String PATCH_DEST_PACK_VER = PATCH + "-Destination-Package-Version";
  /**
   * Gives "Patch-Destination-Package-Version-Id".
   */
  public static final String PATCH_DEST_PACK_VER_ID = PATCH + "-Destination-Package-Version-Id";

  public static final String SYSTEM_TYPE = SYSTEM + "-Type";
  public static final String SYSTEM_REQ_VER = SYSTEM + "-Requires-Version";
  public static final String ENTRY_PT_KEY = ENTRY_POINT + "-Key";
  public static final String INVOKE_TARGET_KEY = INVOKE_TARGET + "-Key";
  /**
   * Only INVOKE_TARGET is a constant here, and "-Entry-Point-Ref" is written out. A change to
   * ENTRY_POINT therefore does not change this name.
   */
  public static final String INVOKE_TARGET_ENTRY_PT = INVOKE_TARGET + "-Entry-Point-Ref";
  public static final String INVOKE_TARGET_REQ_CAP = INVOKE_TARGET + "-Require-Capabilities";
  public static final String INVOKE_TARGET_TYPE = INVOKE_TARGET + "-Type";
  public static final String INVOKE_TARGET_FILTER = INVOKE_TARGET + "-Filter";
  public static final String INVOKE_TARGET_ICON = INVOKE_TARGET + "-Icon";
  public static final String INVOKE_TARGET_LABEL = INVOKE_TARGET + "-Label";
  public static final String INVOKE_TARGET_SPLASH = INVOKE_TARGET + "-Splash";
  public static final String SYSTEM_DATA_TYPE = SYSTEM_DATA + "-Type";
  public static final String SYSTEM_DATA_PERSIST = SYSTEM_DATA + "-Persistence";
  public static final String SYSTEM_DATA_REQ_SYS = SYSTEM_DATA + "-Requires-System";
  /**
   * The result is "Device-Configuration-Type", because DEVICE_CONFIG holds the full word and not
   * its shortened form.
   */
  public static final String DEVICE_CONFIG_TYPE = DEVICE_CONFIG + "-Type";

  /** Prevent instantiation. */
  private Const() {
  }
}
