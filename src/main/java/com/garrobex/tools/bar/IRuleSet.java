package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.validation.RequiredType;

import java.util.List;

/**
 * Validation rules for a specification version, package type, and signing type.
 */
public interface IRuleSet
{
    /**
     * -1 represents an unrestricted value for minimum/maximum validation rules.
     */
    int UNSPECIFIED = -1;

    /**
     * Return the specification version that the validation rule set was configured for.
     *
     * @return The specification version that the validation rule set was configured for.
     */
    IVersion getSpecificationVersion();

    /**
     * Get the type of package for which the rule set was created.
     *
     * @return The package type
     */
    PackageType getPackageType();

    /**
     * Get the signing type for which the rule set was created.
     * 
     * @return The signing type.
     */
    SigningType getSigningType();

    /**
     * This value is an optional validation rule for requiring the BAR's name to meet some condition.
     *
     * @return The BAR's name matching regular expression condition, or <code>null</code> if the value is unspecified.
     */
    String getBarNameRegularExpression();

    /**
     * Return a {@link List} of all of the allowed section names.
     *
     * @return The {@link List} of section names.
     */
    List<String> getAllowedSectionNames();

    /**
     * Return a {@link List} of all of the required section names.
     *
     * @return The {@link List} of section names.
     */
    List<String> getRequiredSectionNames();

    /**
     * Return a {@link List} of all of the allowed Attributes for the specified Section.
     *
     * @param sectionName The section from which to get the allowed attribute names.
     * @return A list of all of the allowed attribute names.
     * @throws IllegalArgumentException Null or invalid sectionName.
     */
    List<String> getAllowedAttributeNames( final String sectionName ) throws IllegalArgumentException;

    /**
     * Return a {@link List} of all of the required Attributes for the specified Section.
     *
     * @param sectionName The section from which to get the required attribute names.
     * @return A list of all of the required attribute names.
     * @throws IllegalArgumentException Null or invalid sectionName.
     */
    List<String> getRequiredAttributeNames( final String sectionName ) throws IllegalArgumentException;

    /**
     * Get whether or not user-defined or non-specified attributes are allowed.
     * 
     * @return <code>true</code> if any attribute string may be inserted, or <code>false</code> otherwise.
     */
    boolean isUserDefinedAttributesAllowed();

    /**
     * Check to see if the specified package type is allowed.
     *
     * @param packageType The package type to check.
     * @return <code>true</code> if the package type is allowed, or <code>false</code> if it is not allowed.
     * @throws IllegalArgumentException If the package type is <code>null</code>.
     */
    boolean isPackageTypeAllowed( final PackageType packageType ) throws IllegalArgumentException;

    /**
     * Test whether the specified section name is allowed.
     *
     * @param name The section name to validate.
     * @return <code>true</code> if the section type is allowed <code>false</code> if it is not allowed.
     * @throws IllegalArgumentException Null or invalid name.
     */
    boolean isSectionAllowed( final String name ) throws IllegalArgumentException;

    /**
     * Test whether the specified section is required.
     *
     * @param name The section to check for requirement (e.g. Package Type dependant)
     * @return Whether or not the section is mandatory, optional, or must <b>NOT</b> be present.
     * @throws IllegalArgumentException Null or invalid name.
     */
    RequiredType isSectionRequired( final String name ) throws IllegalArgumentException;

    /**
     * Get the minimum number of occurrences of the section.
     *
     * @param sectionName The section name.
     *
     * @return The minimum number of occurrences of this section that must be present for general compliance,
     * 0 if it is not required or 1 if it only needs to be present once.
     * @throws IllegalArgumentException Null or invalid name.
     */
    int getSectionMinCardinality( final String sectionName ) throws IllegalArgumentException;

    /**
     * Get the maximum number of occurrences of the section.
     *
     * @param sectionName The section name.
     *
     * @return The maximum number of occurrences of this section that may be present.
     * @throws IllegalArgumentException Null or invalid name.
     */
    int getSectionMaxCardinality( final String sectionName ) throws IllegalArgumentException;

    /**
     * Get whether the specified attribute is allowed in the given section.
     * 
     * @param sectionName The name of the section to check in.
     * @param attributeName The name of the attribute to check.
     * @return <code>true</code> if the attribute is allowed in the section, or <code>false</code> otherwise.
     * @throws IllegalArgumentException If the section name or attribute name are <code>null</code> or invalid.
     */
    boolean isAttributeAllowed( final String sectionName, final String attributeName ) throws IllegalArgumentException;

    /**
     * Get whether the given attribute is required in the given section.
     * 
     * @param sectionName The name of the section to check in.
     * @param attributeName The name of the attribute to check.
     * @return Whether the attribute is optional or required in the section.
     * @throws IllegalArgumentException If the section name or attribute name are <code>null</code> or invalid.
     */
    RequiredType isAttributeRequired( final String sectionName, final String attributeName )
            throws IllegalArgumentException;

    /**
     * Method to get whether the given attribute is mandatory and must be the first in the section.
     * @param sectionName The name of the section to check in.
     * @param attributeName The name of the attribute to check.
     * @return True if the attribute must exist first in the section.
     * @throws IllegalArgumentException If the section name or attribute name are <code>null</code> or invalid.
     */
    boolean isAttributeMandatoryFirstInSection( final String sectionName, final String attributeName )
            throws IllegalArgumentException;

    /**
     * Get the Regular Expression for validating the specified attribute value.
     *
     * @param sectionName The section containing the attribute.
     * @param attributeName The name of the attribute.
     * @return The {@link java.util.regex.Pattern#compile(String)}-friendly regular expression to match the
     * attribute's value to.
     * @throws IllegalArgumentException If the section or attribute name is <code>null</code>.
     */
    String getAttributeValueRegularExpression( final String sectionName, final String attributeName )
            throws IllegalArgumentException;

    /**
     * Get the minimum string length value for the specified attribute.
     *
     * @param sectionName The section containing the attribute.
     * @param attributeName The name of the attribute.
     * @return The minimum allowed value length, or {@link IRuleSet#UNSPECIFIED} if there is no minimum length defined.
     * @throws IllegalArgumentException If the section or attribute name is <code>null</code>.
     */
    int getAttributeValueMinLength( final String sectionName, final String attributeName ) throws IllegalArgumentException;

    /**
     * Get the maximum string length value for the specified attribute.
     *
     * @param sectionName The section containing the attribute.
     * @param attributeName The name of the attribute.
     * @return The maximum allowed value length, or {@link IRuleSet#UNSPECIFIED} if there is no maximum length defined.
     * @throws IllegalArgumentException If the section or attribute name is <code>null</code>.
     */
    int getAttributeValueMaxLength( final String sectionName, final String attributeName ) throws IllegalArgumentException;

    /**
     * Get the minimum number of occurrences of the attribute within its section.
     *
     * @param sectionName The name of the section in which the attribute cardinality exists.
     * @param attributeName The name of the attribute for which the cardinality is being checked.
     * @return The minimum number of occurrences of this attribute that must be present for general compliance,
     * 0 if it is not required or 1 if it only needs to be present once.
     * @throws IllegalArgumentException If the name is <code>null</code> or invalid.
     */
    int getAttributeMinCardinality( final String sectionName, final String attributeName )
            throws IllegalArgumentException;

    /**
     * Get the maximum number of occurrences of the attribute within its section.
     *
     * @param sectionName The name of the section in which the attribute cardinality exists.
     * @param attributeName The name of the attribute for which the cardinality is being checked.
     *
     * @return The maximum number of occurrences of this attribute that may be present.
     * @throws IllegalArgumentException If the name is <code>null</code> or invalid.
     */
    int getAttributeMaxCardinality( final String sectionName, final String attributeName )
            throws IllegalArgumentException;


    /**
     * Return whether the specified attribute is allowed to continue its value over multiple lines bearing a single space
     * characters at the beginning.
     *
     * @param sectionName The section containing the target attribute.
     * @param attributeName The name of the attribute to check.
     * @return Whether or not the specified attribute's value may spread out over multiple lines.
     * @throws IllegalArgumentException If the section or attribute name is <code>null</code> or invalid.
     */
    boolean isAttributeContinuationAllowed( final String sectionName, final String attributeName )
            throws IllegalArgumentException;

    /**
     * Indicates whether or not a particular attribute's value can be localized.
     *
     * @param sectionName The name of the section in which to look for the attribute name.
     * @param attributeName The name of the attribute to test for localizability.
     * @return <code>true</code> if the attribute may be localized, <code>false</code> otherwise.
     * @throws IllegalArgumentException If the section or attribute name is <code>null</code> or invalid.
     */
    boolean canAttributeBeLocalized( final String sectionName, final String attributeName )
            throws IllegalArgumentException;

    /**
     * Generate a string representation of the rule set.
     *
     * @return A string representation of the rule set.
     */
    @Override
    String toString();
}
