package com.garrobex.tools.bar.internal.validation;

/**
 * The RequiredType enum is used in the ruleset XML file to describe the rules
 * for determining when a section or attribute is required.
 */
public enum RequiredType
{
    /**
     * Each constant's toString is the exact value of the required property in the ruleset XML. It
     * differs from name(), so valueOf cannot parse those values.
     */
    TRUE
    {
        public String toString()
        {
            return "true";
        }
    },
    IF_SIGNED
    {
        public String toString()
        {
            return "if-signed";
        }
    },
    IF_SECTION
    {
        public String toString()
        {
            return "if-section";
        }
    },
    FALSE
    {
        public String toString()
        {
            return "false";
        }
    };

    /**
     * Gets the enum for the specified RequiredType enum String.
     * 
     * @param typeString
     *            A non-null RequiredType enum String.
     * @return The enum for the specified RequiredType enum String.
     * @throws IllegalArgumentException
     *             Thrown if typeString does not represent a valid
     *             RequiredType.
     */
    public static RequiredType parseRequiredType(String typeString) throws IllegalArgumentException
    {
        // Matching is exact and case-sensitive. A null typeString matches no constant and ends in
        // the IllegalArgumentException.
        if (TRUE.toString().equals(typeString))
        {
            return RequiredType.TRUE;
        }
        if (IF_SIGNED.toString().equals(typeString))
        {
            return RequiredType.IF_SIGNED;
        }
        if (IF_SECTION.toString().equals(typeString))
        {
            return RequiredType.IF_SECTION;
        }
        if (FALSE.toString().equals(typeString))
        {
            return RequiredType.FALSE;
        }
        throw new IllegalArgumentException("Invalid RequiredType typeString");
    }
}
