package com.garrobex.tools.bar.internal.util;

import java.util.regex.Pattern;

/**
 * Values shared across the library's internals.
 */
public final class Constants
{
    private Constants()
    {
    }

    /**
     * The line separator written after each manifest line.
     */
    public static final String NL = System.getProperty("line.separator");

    /**
     * The host OS name.
     */
    public static final String OS_NAME = System.getProperty("os.name");

    /**
     * A valid manifest attribute name: letters, digits, '-' and '_', starting with a letter or digit.
     */
    public static final Pattern ATTRIBUTE_NAME_PATTERN = Pattern.compile("[A-Za-z0-9][A-Za-z0-9_-]*");

    /**
     * The Archive-Asset-&lt;algorithm&gt;-Digest family, e.g. Archive-Asset-SHA-512-Digest, checked under the
     * rule key Archive-Asset-x-Digest.
     */
    public static final Pattern ARCHIVE_ASSET_X_NAME_PATTERN = Pattern.compile("Archive-Asset-[A-Za-z0-9-]+-Digest");
}
