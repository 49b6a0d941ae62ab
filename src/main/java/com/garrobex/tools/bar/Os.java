package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.util.Constants;

/**
 * Static class for obtaining details about the <i>Host OS</i>.
 *
 */
public class Os {

    /**
     * Defines the various types of {@code OSType} on which the <i>Host OS</i>
     * may be represented.
     */
    public static enum OsType {

        /**
         * An <i>OS</i> on the Microsoft Windows family.
         */
        WINDOWS,

        /**
         * An <i>OS</i> on the Apple OSX family.
         */
        MAC,

        /**
         * An <i>OS</i> on the UNIX or Linux family.
         */
        UNIX,

        /**
         * An <i>OS</i> which cannot be readily identified.
         */
        UNKNOWN
    }

    /**
     * The singular instance of {@link OsType} for the current JVM, this value
     * is assigned as a result of examining the
     * {@link Constants#OS_NAME OS_NAME}
     * property value.
     */
    private static OsType osType;

    static {
        // The OS family is worked out once, when the class loads, so it stays fixed for the life
        // of the JVM. Matching is by substring on the lower-cased name; for example "Mac OS X"
        // becomes "mac os x" and matches "mac".
        String osName = Constants.OS_NAME.toLowerCase();

        if (osName == null) {
            osType = OsType.UNKNOWN;
        } else if (osName.contains("win")) {
            osType = OsType.WINDOWS;
        } else if (osName.contains("mac")) {
            osType = OsType.MAC;
        } else if (osName.contains("nix") || osName.contains("nux")) {
            // These are the names of the UNIX and LINUX family.
            osType = OsType.UNIX;
        } else {
            // Any name that matches none of the keys falls back to UNKNOWN rather than failing.
            osType = OsType.UNKNOWN;
        }
    }

    /**
     * Returns the {@link com.garrobex.tools.bar.Os.OsType OsType}
     * for the <i>Host OS</i> on which the program
     * is running, the OS may be <i>UNKOWN</i>.
     *
     * @return the {@code OsType} for the <i>Host OS</i>.
     */
    public static OsType getType() {
        // This returns the value fixed by the static block. It never returns null, because every
        // branch there assigns a constant.
        return osType;
    }

    /**
     * Returns {@code true} if the <i>Host OS</i> is from the Microsoft
     * Windows family.
     *
     * @return <code>true</code> if the <i>Host OS</i> is a Windows OS type.
     */
    public static boolean isWindows() {
        return (osType == OsType.WINDOWS);
    }

    /**
     * Returns <code>true</code> if the <i>Host OS</i> is from the Apple MAC
     * family.
     *
     * @return <code>true</code> if the <i>Host OS</i> is a MAC OS type.
     */
    public static boolean isMac() {
        return (osType == OsType.MAC);
    }

    /**
     * Returns <code>true</code> if the <i>Host OS</i> is from the LINUX
     * or UNIX families.
     * <p>
     * Note that this does <b>NOT</b> include MAC type of UNIX operating
     * system, see {@link #isMac}.
     *
     * @return <code>true</code> if the <i>Host OS</i> is a UNIX OS type.
     */
    public static boolean isUnix() {
        return (osType == OsType.UNIX);
    }

    /**
     * Returns <code>true</code> if the <i>Host OS</i> cannot be readily
     * identified.
     *
     * @return <code>true</code> if the <i>Host OS</i> is an UNKOWN OS type.
     */
    public static boolean isUnknown() {
        return (osType == OsType.UNKNOWN);
    }

    /**
     * Return a human readable {@code String} from the <i>Host OS</i> name
     * property.
     *
     * @return the human readable OSName.
     */
    @Override
    public String toString() {
        // This returns the raw property value, not the OsType, so two hosts of the same type can
        // print differently.
        return Constants.OS_NAME;
    }
}
