package com.garrobex.tools.bar;

/**
 * Public Enumeration: {@code SigningType}
 *
 * <p>
 * Defines the possible <code>Signing Type</code> values used in the package.
 *
 */
public enum SigningType {

    /**
     * Unsigned.
     */
    UNSIGNED {
        // The lower-case text, not the constant name, is what toString yields.
        @Override
        public String toString() {
            return "unsigned";
        }
    },

    /**
     * Signed.
     */
    SIGNED {
        @Override
        public String toString() {
            return "signed";
        }
    }
}
