package com.garrobex.tools.bar.internal.manifest;

import com.garrobex.tools.bar.BarLibrary;
import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.ISection;
import com.garrobex.tools.bar.IVersion;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.Version;
import com.garrobex.tools.bar.internal.util.Constants;
import com.garrobex.tools.bar.internal.util.DataObject;
import com.garrobex.tools.bar.internal.util.SpecificationDependent;
import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The main BAR manifest. It holds an ordered list of sections plus the localized manifests
 * attached to it. Section order is significant to validation and to write.
 */
public class Manifest extends DataObject implements IManifest
{
    /**
     * Sets the name of this manifest.
     * @param name The name of this manifest.
     * @throws IllegalArgumentException Thrown if the name argument is null.
     */
    @Override
    public void setName( final String name ) throws IllegalArgumentException {
        if ( name == null ) {
            throw new IllegalArgumentException( "name argument cannot be null" );
        }
        this.name = name;
    }

    /**
     * Returns the name of this manifest.
     * @return The name of this manifest. Default value is "MANIFEST.MF".
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the version of this manifest.
     * @return A version object containing the version of this manifest. Null if the manifest version is not set or cannot be parsed.
     */
    @Override
    public IVersion getVersion() {
        // Any exception while building the Version is swallowed, so a missing or unparsable
        // Archive-Manifest-Version yields null.
        try {
            return new Version( getAttributeValue( "Archive-Manifest-Version") );
        } catch ( final Exception e ) {
            // Do Nothing
        }
        return null;
    }

    /**
     * Returns the package type of this manifest.
     * @return The PackageType object containing the package type value. Null if the package type is not set or cannot be parsed.
     */
    @Override
    public PackageType getPackageType() {
        // Only IllegalArgumentException is caught, so any other exception from parsing reaches the
        // caller.
        try {
            return PackageType.parsePackageType( getAttributeValue( "Package-Type" ) );
        } catch ( final IllegalArgumentException e ) {
            // Do Nothing
        }
        return null;
    }

    @Override
    public List<LocalizedManifest> getLocalizedManifests() {
        // Returns the backing list itself, so changes made by the caller change this manifest.
        return localizedManifests;
    }

    @Override
    public void addLocalizedManifest(final LocalizedManifest localizedManifest) throws IllegalArgumentException {
        if (localizedManifest == null) {
            throw new IllegalArgumentException("localizedManifest argument cannot be null.");
        }
        localizedManifests.add(localizedManifest);
    }

    @Override
    public void removeLocalizedManifests() {
        localizedManifests.clear();
    }

    /**
     * Returns all sections contained in this manifest.
     * @return A list of ISection objects contained in this manifest.
     */
    @Override
    public List<ISection> getSections() {
        // Returns the backing list itself, so callers can reorder or edit sections directly.
        return sections;
    }

    @Override
    public List<ISection> getSections( final String sectionName ) throws IllegalArgumentException {
        if ( sectionName == null ) {
            throw new IllegalArgumentException( "sectionName argument cannot be null" );
        }
        // Returns a new list in manifest order. It is empty, never null, when nothing matches.
        final List<ISection> sections = new ArrayList<ISection>(1);
        for ( final ISection section : this.sections ) {
            if ( sectionName.equals( section.getName() ) ) sections.add( section );
        }
        return sections;
    }

    @Override
    public ISection getSection( final String sectionName ) throws IllegalArgumentException {
        if ( sectionName == null ) {
            throw new IllegalArgumentException( "sectionName argument cannot be null" );
        }
        for ( final ISection section : this.sections ) {
            // Only the first section with this name is returned; later ones with the same name are
            // ignored.
            if ( sectionName.equals( section.getName() ) ) return section;
        }
        return null;
    }

    @Override
    public boolean isLocalizedManifest() {
        return false;
    }

    /**
     * Replaces the list of sections in this manifest.
     * @param sections A list of sections to replace the exiting sections.
     * @throws IllegalArgumentException Thrown if the section argument is null.
     */
    @Override
    public void setSections( final List<ISection> sections ) throws IllegalArgumentException {
        if ( sections == null ) {
            throw new IllegalArgumentException( "Section argument cannot be null" );
        }
        // The old list is emptied before the passed list is adopted as is, without copying. Anyone
        // holding the old list from getSections sees it empty, and later changes to the passed
        // list show up here. Passing back the list from getSections keeps its sections.
        if ( sections != this.sections ) this.sections.clear();
        this.sections = sections;
    }

    /**
     * Appends the specified section to the end of this manifest's collection of sections.
     * @param section The section to be added to this manifest.
     * @throws IllegalArgumentException Thrown if the section argument is null.
     */
    @Override
    public void addSection( final ISection section ) {
        if ( section == null ) {
            throw new IllegalArgumentException( "Section argument cannot be null" );
        }
        sections.add( section );
    }

    /**
     * Appends all of the elements in the specified collection to the end of this manifest's collection of sections.
     * @param sections Collection of sections to be added to this manifest.
     * @throws IllegalArgumentException Thrown if the section argument is null.
     */
    @Override
    public void addSections( final List<ISection> sections ) {
        if ( sections == null ) {
            throw new IllegalArgumentException( "Section argument cannot be null" );
        }
        this.sections.addAll( sections );
    }

    /**
     * Removes the first occurrence of the specified section.
     * @param section Section to be removed from this manifest, if present.
     * @return True if this manifest contained the specified element.
     */
    @Override
    public boolean removeSection( final ISection section ) {
        // Matches by equals and removes only the first matching entry.
        return sections.remove( section );
    }

    /**
     * Validates this manifest against the supplied configuration.
     * @param ruleSet The rule set to validate against.
     * @return A set of result messages.
     * @throws IllegalArgumentException Thrown if the ruleSet argument is null.
     */
    @Override
    public IResultSet validate( final IRuleSet ruleSet ) throws IllegalArgumentException {
        if ( ruleSet == null ) {
            throw new IllegalArgumentException( "RuleSet argument cannot be null" );
        }
        return validateInternal( ruleSet );
    }

    /**
     * Checks if this manifest contains a section with the given name.
     * @param sectionName The name of the section to look for. Case sensitive.
     * @return True if the specified section exists.
     */
    @Override
    public boolean containsSection( final String sectionName ) throws IllegalArgumentException {
        // A null name throws IllegalArgumentException through getSections.
        return !getSections( sectionName ).isEmpty();
    }

    /* (non-Javadoc)
     * @see com.garrobex.tools.bar.IManifest#containsAttribute(java.lang.String)
     */
    @Override
    public boolean containsAttribute(final String attributeName) {
        for (final ISection section : this.sections) {
            if (section.containsAttribute(attributeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves the attribute specified by the supplied attribute name.
     * @param attributeName The name of the attribute to get the value for.
     * @return The IAttribute specified by the supplied attribute name. Null is returned if the attribute name cannot be found or is not set.
     */
    @Override
    public IAttribute getAttribute( final String attributeName ) {
        if ( attributeName == null ) {
            return null;
        }
        // Sections are searched in order, so an attribute in an earlier section hides one of the
        // same name in a later section.
        for ( final ISection section : this.sections ) {
            if ( section.containsAttribute( attributeName ) ) {
                return section.getAttribute( attributeName );
            }
        }
        return null;
    }

    /**
     * Convenience method for returning the attribute value having supplied attribute name. Note that only the first value of the first attribute found
     * matching the supplied name is returned.
     *
     * @param attributeName The name of the attribute. Cannot be empty or null.
     * @return The value of the attribute, or null if it is not found.
     */
    @Override
    public String getAttributeValue( final String attributeName ) {
        final IAttribute attr = getAttribute( attributeName );
        if ( attr == null ) {
            return null;
        }
        return attr.getValue();
    }

    /**
     * Sets the attribute value for the first attribute matching the supplied name.
     * @param attributeName The name of the attribute. Cannot be empty or null.
     * @param attributeValue The new attribute value. Cannot be empty or null.
     * @return True if the the attribute name was found and the value was set, otherwise false.
     * @throws IllegalArgumentException Thrown if the supplied attribute name or value is null or empty.
     */
    @Override
    public boolean setAttributeValue( final String attributeName, final String attributeValue ) throws IllegalArgumentException {
        // Stops at the first section that accepts the value. Argument checks are left to the
        // sections.
        for ( final ISection section : this.sections ) {
            if ( section.setAttributeValue( attributeName, attributeValue ) ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Each section is followed by a newline, and each localized manifest is preceded by one.
        // For two sections and one localized manifest the result is S1 NL S2 NL NL L NL.
        final StringBuilder sb = new StringBuilder();
        for ( final ISection section : sections ) {
            sb.append( section ).append( Constants.NL );
        }
        for ( final LocalizedManifest localizedManifest : localizedManifests ) {
            sb.append(Constants.NL);
            sb.append(localizedManifest);
        }
        
        // Need this blank line because we're separating localized manfiests by a blank line
        if (!localizedManifests.isEmpty()) {
            sb.append(Constants.NL);
        }
        return sb.toString();
    }

    @Override
    public String toCompliantString() {
        // An IOException from write yields an empty string, never partial output.
        final StringWriter sw = new StringWriter();
        final PrintWriter writer = new PrintWriter( sw );
        try {
            write( writer );
        } catch ( final IOException e ) {
            return "";
        } finally {
            // Closing the PrintWriter flushes its buffer into sw, so sw.toString() after the
            // finally block sees all the output.
            writer.close();
            sw.flush();
        }
        return sw.toString();
    }

    /**
     * Writes this manifest object to the supplied output writer.
     *
     * @param writer The writer to write the manifest to.
     * @throws IllegalArgumentException If writer is null.
     * @throws IOException If an error occurs while writing to the output stream.
     */
    @Override
    public void write( final Writer writer ) throws IllegalArgumentException, IOException {
        if ( writer == null ) {
            throw new IllegalArgumentException( "writer argument cannot be null" );
        }
        // Only this manifest's sections are written; localized manifests are left out, unlike in
        // toString.
        for ( final ISection section : sections ) {
            section.write( writer );
        }
    }
    /**
     * The only name validateInternal accepts for a main manifest.
     */
    protected String name = "MANIFEST.MF";
    private List<LocalizedManifest> localizedManifests = new ArrayList<LocalizedManifest>();
    protected List<ISection> sections = new ArrayList<ISection>( 16 );

    @SpecificationDependent
    protected IResultSet validateInternal( final IRuleSet ruleSet ) {
        final ResultSet result = new ResultSet();

        // The version is read from this manifest's own attribute. The package type comes from the
        // rule set, not the manifest, and it selects which branch of checks runs below.
        final IVersion version = getVersion();
        final PackageType packageType = ruleSet.getPackageType();

        if ( !"MANIFEST.MF".equals( name ) ) {
            result.addError( "Invalid manifest name '" + name + "'" );
        }

        // Test to make sure we support validation against this spec version
        if ( version == null || !BarLibrary.isSpecVersionSupported( version ) ) {
            result.addError( "Archive-Manifest-Version '"
                    + version + "' is not supported by " + BarLibrary.getName() + " " + BarLibrary.getVersion() + "." );
        } else if ( getPackageType() == null || !ruleSet.isPackageTypeAllowed( getPackageType() )) {
            result.addError( "Package-Type '"
                    + getPackageType() + "' is not supported for Archive-Manifest-Version '" + version + "'." );
        }

        // Make sure the rule-set type and the version match
        final IVersion ruleSetVersion = ruleSet.getSpecificationVersion();
        // A missing version always fails here as well, in addition to the unsupported-version
        // error above.
        if ( version == null || !version.equals( ruleSetVersion ) ) {
            result.addError( "Archive-Manifest-Version '"
                    + version + "' does not match the specification version ('" + ruleSetVersion + "') it is being validated against." );
        }

        // The header checks above run even with no sections. Returning here keeps the index-based
        // checks below from reading an empty list.
        if ( sections.isEmpty() ) {
            result.addError( "Manifest does not contain any sections." );
            return result;
        }

        // Validate that the first section is 'Archive'
        if ( !"Archive".equals( sections.get( 0 ).getName() ) ) {
            result.addError( "An 'Archive' section must appear first in the manifest." );
        }

        // Validate the 'Archive' section is contained in the manifest
        if ( !containsSection( "Archive" ) ) {
            result.addError( "Missing required section 'Archive'." );
        }

        // Validate that the second section is 'Package'
        if ( ( sections.size() < 2 ) || !"Package".equals( sections.get( 1 ).getName() ) ) {
            result.addError( "A 'Package' section must appear second in the manifest." );
        }

        // Validate the 'Package' section is contained in the manifest
        if ( !containsSection( "Package" ) ) {
            result.addError( "Missing required section 'Package'." );
        }

        if ( packageType == PackageType.APPLICATION ) {

            // Validate the 'Application' section is contained in the manifest
            if ( !containsSection( "Application" ) ) {
                result.addError( "Missing required section 'Application' for Package-Type 'application'." );
            } else if ( ( sections.size() < 3 ) || !"Application".equals( sections.get( 2 ).getName() ) ) {
                result.addError( "An 'Application' section must appear third in the manifest." );
            }

            // Validate the section order and cardinality
            boolean invokeTargetSectionFound = false;
            boolean archiveAssetSectionFound = false;

            // Positions 0 to 2 were checked above. From index 3 the order must be Entry-Point,
            // then Invoke-Target, then Archive-Asset. Sections with any other name are not checked
            // here.
            for ( int i = 3; i < sections.size(); i++ ) {
                final String sectionName = sections.get( i ).getName();

                if ( "Entry-Point".equals( sectionName ) ) {
                    // 'Entry-Point' must appear before the Invoke-Target, or Archive-Asset section(s)
                    if ( invokeTargetSectionFound ) {
                        result.addError( "Section 'Entry-Point' must appear before 'Invoke-Target' section(s)." );
                    }
                    if ( archiveAssetSectionFound ) {
                        result.addError( "Section 'Entry-Point' must appear before 'Archive-Asset' section(s)." );
                    }
                }

                if ( "Invoke-Target".equals( sectionName ) ) {
                    // Invoke-Target must appear before Archive-Asset
                    invokeTargetSectionFound = true;
                    if ( archiveAssetSectionFound ) {
                        result.addError( "Section 'Invoke-Target' must appear before 'Archive-Asset' section(s)." );
                    }
                }

                if ( "Archive-Asset".equals( sectionName ) ) {
                    // Archive-Asset must appear after Entry-Point and  Invoke-Target
                    archiveAssetSectionFound = true;
                }
            }

            // Attributes from every section, in manifest order, so the key checks below work
            // across sections.
            final List<IAttribute> allAttributes = new ArrayList<IAttribute>();

            // Build a list of all attributes contained in the manifest
            for (final ISection section : this.sections) {
                allAttributes.addAll(section.getAttributes());
            }

            // Ensure 'Entry-Point-Key' is globally unique within the manifest.
            final HashSet<String> valuesSet = new HashSet<String>();
            // Each rule reports at most one error, whatever the number of repeats. valuesSet keeps
            // the Entry-Point-Key values collected here for the reference check that follows, so
            // these two loops must stay in this order.
            for (final IAttribute attribute : allAttributes) {
                if ("Entry-Point-Key".equals(attribute.getName())) {
                    if (!valuesSet.add(attribute.getValue())) {
                        result.addError("'Entry-Point-Key' must be globally unique within the manifest.");
                        break;
                    }
                }
            }
            // Every Invoke-Target-Entry-Point-Ref must equal an Entry-Point-Key value collected
            // above. The comparison is exact and case-sensitive.
            for (final IAttribute attribute : allAttributes) {
                if ("Invoke-Target-Entry-Point-Ref".equals(attribute.getName())) {
                    if (!valuesSet.contains(attribute.getValue())) {
                        result.addError("'Invoke-Target-Entry-Point-Ref' must reference a matching 'Entry-Point-Key' value.");
                        break;
                    }
                }
            }
            // Emptied so that Invoke-Target-Key values are checked on their own, without the entry
            // point keys.
            valuesSet.clear();

            // Ensure 'Invoke-Target-Key' is globally unique within the manifest.
            for (final IAttribute attribute : allAttributes) {
                if ("Invoke-Target-Key".equals(attribute.getName())) {
                    if (!valuesSet.add(attribute.getValue())) {
                        result.addError("'Invoke-Target-Key' must be globally unique within the manifest.");
                        break;
                    }
                }
            }
            valuesSet.clear();
        } else if ( packageType == PackageType.SYSTEM ) {

            // Validate the section order and cardinality
            boolean archiveAssetSectionFound = false;

            for ( int i = 2; i < sections.size(); i++ ) {
                final String sectionName = sections.get( i ).getName();

                if ( "Archive-Asset".equals( sectionName ) ) {
                    archiveAssetSectionFound = true;
                } else if (!"System".equals(sectionName) && archiveAssetSectionFound) {
                    // Sections other than 'System' must appear before the Archive-Asset section(s)
                    result.addError("Section 'Debug-Token' must appear before 'Archive-Asset' section(s).");
                }
            }
        } else if ( packageType == PackageType.DEBUG_TOKEN ) {

            // Validate the 'Debug-Token' section is contained in the manifest
            boolean archiveAssetSectionFound = false;
            if ( !containsSection( "Debug-Token" ) ) {
                result.addError( "Missing required section 'Debug-Token' for Package-Type '"
                        + PackageType.DEBUG_TOKEN + "'." );
            } else {
                if ( ( sections.size() < 3 ) || !"Debug-Token".equals( sections.get( 2 ).getName() ) ) {
                    result.addError( "A 'Debug-Token' section must appear third in the manifest." );
                }

                if ( archiveAssetSectionFound ) {
                    result.addError( "Section 'Debug-Token' must appear before 'Archive-Asset' section(s)." );
                }
            }

            // Validate remaining sections
            for ( int i = 3; i < sections.size(); i++ ) {
                final String sectionName = sections.get( i ).getName();
                if ( "Archive-Asset".equals( sectionName ) ) {
                    archiveAssetSectionFound = true;
                } else if (!PackageType.DEBUG_TOKEN.toString().equals(sectionName)) {
                    // Sections that are not 'Debug-Token'
                    result.addError( "Section '" + sectionName + "' not allowed in manifest with package type '"
                            + PackageType.DEBUG_TOKEN + "'." );
                }
            }
        } else if ( packageType == PackageType.PATCH ) {

            // Validate the 'Patch' section is contained in the manifest
            boolean archiveAssetSectionFound = false;
            if ( !containsSection( "Patch" ) ) {
                result.addError( "Missing required section 'Patch' for Package-Type '"
                        + PackageType.PATCH + "'." );
            } else {
                if ( ( sections.size() < 3 ) || !"Patch".equals( sections.get( 2 ).getName() ) ) {
                    result.addError( "A 'Patch' section must appear third in the manifest." );
                }

                if ( archiveAssetSectionFound ) {
                    result.addError( "Section 'Patch' must appear before 'Archive-Asset' section(s)." );
                }
            }

            // Validate remaining sections
            for ( int i = 3; i < sections.size(); i++ ) {
                final String sectionName = sections.get( i ).getName();
                if ( "Archive-Asset".equals( sectionName ) ) {
                    archiveAssetSectionFound = true;
                } else if ( !"Patch".equals( sectionName ) ) {
                    // Sections that are not 'Patch'
                    result.addError( "Section '" + sectionName + "' not allowed in manifest with package type '"
                            + PackageType.PATCH + "'." );
                }
            }
        } else if ( packageType == PackageType.SYSTEM_DATA ) {

            // Validate the 'System-Data' section is contained in the manifest
            boolean archiveAssetSectionFound = false;
            if ( !containsSection( "System-Data" ) ) {
                result.addError( "Missing required section 'System-Data' for Package-Type '"
                        + PackageType.SYSTEM_DATA + "'." );
            } else {
                if ( ( sections.size() < 3 ) || !"System-Data".equals( sections.get( 2 ).getName() ) ) {
                    result.addError( "A 'System-Data' section must appear third in the manifest." );
                }

                if ( archiveAssetSectionFound ) {
                    result.addError( "Section 'System-Data' must appear before 'Archive-Asset' section(s)." );
                }
            }

            // Validate remaining sections
            for ( int i = 3; i < sections.size(); i++ ) {
                final String sectionName = sections.get( i ).getName();
                if ( "Archive-Asset".equals( sectionName ) ) {
                    archiveAssetSectionFound = true;
                } else if ( !"System-Data".equals( sectionName ) ) {
                    // Sections that are not 'System-Data'
                    result.addError( "Section '" + sectionName + "' not allowed in manifest with package type '"
                            + PackageType.SYSTEM_DATA + "'." );
                }
            }
        } else if ( packageType == PackageType.DEVICE_CONFIG ) {

            // Validate the 'Device-Configuration' section is contained in the manifest
            boolean archiveAssetSectionFound = false;
            if ( !containsSection( "Device-Configuration" ) ) {
                result.addError( "Missing required section 'Device-Configuration' for Package-Type '"
                        + PackageType.DEVICE_CONFIG + "'." );
            } else {
                if ( ( sections.size() < 3 ) || !"Device-Configuration".equals( sections.get( 2 ).getName() ) ) {
                    result.addError( "A 'Device-Configuration' section must appear third in the manifest." );
                }

                if ( archiveAssetSectionFound ) {
                    result.addError( "Section 'Device-Configuration' must appear before 'Archive-Asset' section(s)." );
                }
            }

            // Validate remaining sections
            for ( int i = 3; i < sections.size(); i++ ) {
                final String sectionName = sections.get( i ).getName();
                if ( "Archive-Asset".equals( sectionName ) ) {
                    archiveAssetSectionFound = true;
                } else if ( !"Device-Configuration".equals( sectionName ) ) {
                    // Sections that are not 'Device-Configuration'
                    result.addError( "Section '" + sectionName + "' not allowed in manifest with package type '"
                            + PackageType.DEVICE_CONFIG + "'." );
                }
            }
        }

        // Validate section cardinality
        final HashSet<String> sectionNames = new HashSet<String>();
        // Sections with a null name are skipped here. A repeated name is an error only when the
        // rule set allows fewer than two of it, and each extra occurrence adds its own error.
        for ( final ISection section : sections ) {
            // This local shadows the name field for the rest of the loop.
            final String name = section.getName();
            if ( name != null ) {
                final boolean isADuplicate = !sectionNames.add( name );
                if ( isADuplicate ) {
                    if ( ruleSet.getSectionMaxCardinality( name ) < 2) {
                        result.addError( "Duplicate section '" + name + "'." );
                    }
                }
            }
        }

        // Validate sections
        for ( int i = 0; i < sections.size(); i++) {
            final ISection section = sections.get( i );
            // Sections without attributes are never passed to section.validate; they get only this
            // emptiness check.
            if ( section.getAttributes().isEmpty() ) {
                // A system package without a 'System' section may have an empty third section
                if ( ( i == 2 ) && ( packageType == PackageType.SYSTEM ) && "Package".equals( sections.get( i - 1 ).getName() ) && !containsSection( "System" ) ) {
                    continue;
                } else {
                    result.addError( "Empty manifest section." );
                }
            } else {
                // Validate attributes
                result.addMessages( section.validate( ruleSet ) );
            }
        }
        
        // Add validation of the localized manifests
        for ( final LocalizedManifest localizedManifest : localizedManifests ) {
            // Each localized manifest is first validated on its own, then its Entry-Point sections
            // are matched against this manifest.
            result.addMessages(localizedManifest.validate(ruleSet));
            
            for ( final ISection entryPointLocalizedManifestSection : localizedManifest.getSections("Entry-Point") ) {
                final IAttribute entryPointlocalizationAttribute = entryPointLocalizedManifestSection.getAttribute("Entry-Point-Localization");
                String mainManifestAttrToMatch = "Entry-Point-Key";
                // Manifests below version 1.5 link localizations by Entry-Point-Name instead of
                // Entry-Point-Key. For example, version 1.4 matches on Entry-Point-Name.
                if (getVersion() != null && getVersion().isLessThan( new Version(1, 5) )) mainManifestAttrToMatch = "Entry-Point-Name";
                // A missing Entry-Point-Localization attribute is already reported by
                // LocalizedManifest.validate, so it is skipped here.
                if (entryPointlocalizationAttribute != null) {
                    final String value = entryPointlocalizationAttribute.getValue();
                    boolean matchFound = false;
                    List<ISection> mainManifestEntryPtSections = getSections("Entry-Point");
                    for (ISection mainManifestEntryPtSection : mainManifestEntryPtSections) {
                        IAttribute entryPointKey = mainManifestEntryPtSection.getAttribute(mainManifestAttrToMatch);
                        if (entryPointKey != null) {
                            // The match is exact and case-sensitive. Any one main-manifest
                            // Entry-Point section with an equal value satisfies the check.
                            if (entryPointKey.getValue().equals(value)) {
                                matchFound = true;
                            }
                        }
                    }
                    if (!matchFound) {
                        result.addError("'Entry-Point-Localization' value '" + value + 
                                "' in " + localizedManifest.getName() + " must point to a matching '" + 
                                mainManifestAttrToMatch + "' value in " + this.name + ".");
                    }
                }
            }
        }

        return result;
    }

}
