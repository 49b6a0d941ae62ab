package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Presentation of a manifest.
 */
public interface IManifest extends IDataObject
{
    /**
     * Sets the name of the BAR file that the manifest instance is referencing.
     * @param name The name of the BAR file that the manifest instance is referencing.
     * @throws IllegalArgumentException If the name contains characters that are not allowed in a file name.
     */
    void setName( final String name ) throws IllegalArgumentException;

    /**
     * Returns the manifest's assigned name.
     * @return The name of the BAR file that the manifest instance is referencing.
     */
    String getName();

    /**
     * Get the version of the manifest.
     *
     * @return The version of the manifest.
     */
    IVersion getVersion();

    /**
     * Get the type of BlackBerry deployable package, which is the type of BAR file, such as application, debug token,
     * etc.
     *
     * @return The package type.
     */
    PackageType getPackageType();

    /**
     * Get the localized manifests contained within this object.
     * 
     * @return The localized manifests contained within this object.
     */
    List<LocalizedManifest> getLocalizedManifests();

    /**
     * Add the localized manifest content to this object.
     * 
     * @param localizedManifest The localized manifest content to associate with this object.
     */
    void addLocalizedManifest( final LocalizedManifest localizedManifest );

    /**
     * Remove all localized manifests from this object.
     */
    void removeLocalizedManifests();

    /**
     * Get the sections contained within the manifest.
     * 
     * @return The sections contained within the manifest.
     */
    List<ISection> getSections();

    /**
     * Get all sections within the manifest that are identified by the given name. In most cases only one section will
     * be available, but it is possible that duplicate sections are allowed and therefore there can be multiple
     * instances of the same header/name.
     *
     * @param name The name of the section to locate.
     * @return A list of sections that matches the given name, or an empty list if there are no sections with that name
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    List<ISection> getSections( final String name ) throws IllegalArgumentException;

    /**
     * Get the instance of the section identified by the given name. If multiple sections with the same name are
     * available, this method will return the first one in the list. See {@link #getSections(String)} for a way to
     * get all sections with the given name.
     *
     * @param name The name of the section to find and return.
     * @return The section with the given name, or <code>null</code> if no section was found with the name.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    ISection getSection( final String name ) throws IllegalArgumentException;

    /**
     * Check to see if the manifest is for localization. 
     * 
     * @return true if it is for localization or false if it isn't.
     */
    boolean isLocalizedManifest();


    /**
     * <i>Use caution when using this method.</i> Replaces this object's sections with the collection specified.
     *
     * @param sections The sections to be contained by this object.
     * @throws IllegalArgumentException If the list of sections cannot be used.
     */
    void setSections( final List<ISection> sections ) throws IllegalArgumentException;

    /**
     * Add the specified section to this instance.
     *
     * @param section The section to be added.
     */
    void addSection( final ISection section );

    /**
     * Add the specified sections to this instance.
     *
     * @param sections The section to be added.
     */
    void addSections( final List<ISection> sections );

    /**
     * Remove the given section from the manifest's sections.
     *
     * @param section The section to remove.
     * @return <code>true</code> indicating that the section was removed successfully, or <code>false</code> otherwise
     */
    boolean removeSection( final ISection section );

    /**
     * Validate the sections and attribute names contained with the manifest.
     *
     * @param ruleSet The rule set that specifies the validation rules to use.
     * @return A result set with the details of any validation problems in the result.
     * @throws IllegalArgumentException If the specified argument is <code>null</code>.
     */
    IResultSet validate( final IRuleSet ruleSet ) throws IllegalArgumentException;

    /**
     * Determine if the object contains a section with the given name.
     *
     * @param name The name of the section to test.
     * @return <code>true</code> if the section exists, or <code>false</code> otherwise.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    boolean containsSection( final String name ) throws IllegalArgumentException;

    /**
     * Determine if the object contains an attribute with the given name in any section.
     * 
     * @param name The name of the attribute to test.
     * @return <code>true</code> if the attribute exists, or <code>false</code> otherwise.
     */
    boolean containsAttribute( final String name );

    /**
     * Get the first attribute with the given name. This method tests all sections, in the order they were added to the
     * manifest, and returns the first attribute in the first section containing the given attribute name.
     *
     * @param name The name of the attribute to return.
     * @return The first encountered attribute with the matching name, or <code>null</code> if it does not exist.
     */
    IAttribute getAttribute( final String name );

    /**
     * Get the value of the first attribute with the given name. This method tests all sections, in the order they were
     * added to the object, and returns the value of the first attribute with the given attribute name in the first
     * section it encounters that contains an attribute with the given name.
     *
     * @param name The name of the attribute whose value is to be returned.
     * @return Name The value of this attribute in the first encountered section, or <code>null</code> if the object
     * does not contain an attribute with the given name.
     */
    String getAttributeValue( final String name );

    /**
     * Sets the value of the first attribute with the given name. This method tests all sections, in the order they were
     * added to the object, and sets the value of the first attribute with the given attribute name in the first
     * section it encounters that contains an attribute with the given name.
     *
     * @param name       The name of the attribute whose value is to be set.
     * @param stringData The value to which the attribute will be set.
     * @return <code>true</code> indicating the operation completed successfully or <code>false</code> if the attribute
     * was not found.
     * @throws IllegalArgumentException If the name or stringData are <code>null</code>.
     */
    boolean setAttributeValue( final String name, final String stringData ) throws IllegalArgumentException;


    /**
     * Create a String representation of this manifest.
     *
     * @return String representation of this manifest.
     */
    @Override
    String toString();

    /**
     * Create a string representation of this manifest for stream-like serialization representation with continuation
     * (i.e. stream data). This method provides better assurance that the string returned will comply with the MANIFEST
     * standard.
     *
     * @return String representation of this manifest.
     */
    String toCompliantString();

    /**
     * Write the compliant manifest string to the writer object using a compliant format.
     *
     * @param writer A writer object for writing text to a specified character output stream.
     * @throws IllegalArgumentException If writing to the writer object fails.
     * @throws IOException If writing to the writer fails.
     */
    void write( final Writer writer ) throws IllegalArgumentException, IOException;
}
