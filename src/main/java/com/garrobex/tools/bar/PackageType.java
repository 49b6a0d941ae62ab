package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.util.SpecificationDependent;

/** Package type enum. */
@SpecificationDependent
public enum PackageType {
  /**
   * These lowercase strings are the Package-Type values written to manifests and used in rule-set
   * cache keys. parsePackageType matches against them, so changing one changes what it accepts.
   */
  APPLICATION {
    public String toString() {
      return "application";
    }
  },
  SYSTEM {
    public String toString() {
      return "system";
    }
  },
  DEBUG_TOKEN {
    public String toString() {
      return "debug-token";
    }
  },
  PATCH {
    public String toString() {
      return "patch";
    }
  },
  DEVICE_CONFIG {
    public String toString() {
      return "device-configuration";
    }
  },
  SYSTEM_DATA {
    public String toString() {
      return "system-data";
    }
  };

  /**
   * Parses the given string as a packageType.
   *
   * @param packageTypeString string representation of a packageType.
   * @return the packageType represented by the given string.
   * @throws IllegalArgumentException if the given string does not represent any supported packageType.
   */
  public static PackageType parsePackageType(final String packageTypeString) throws IllegalArgumentException {
    // The match is exact and case-sensitive, so "Application" is rejected. A null string matches
    // nothing and reaches the exception below.
    if (APPLICATION.toString().equals(packageTypeString)) {
      return APPLICATION;
    }

    if (SYSTEM.toString().equals(packageTypeString)) {
      return SYSTEM;
    }

    if (DEBUG_TOKEN.toString().equals(packageTypeString)) {
      return DEBUG_TOKEN;
    }

    if (PATCH.toString().equals(packageTypeString)) {
      return PATCH;
    }

    if (DEVICE_CONFIG.toString().equals(packageTypeString)) {
      return DEVICE_CONFIG;
    }

    if (SYSTEM_DATA.toString().equals(packageTypeString)) {
      return SYSTEM_DATA;
    }

    // This is reached for null, empty or unknown strings; no default type is returned.
    throw new IllegalArgumentException("Invalid PackageType typeString");
  }
}
