/*
 * Validates a localized manifest, whose name must look like MANIFEST_<language>[_<country>].bbr.
 * Validation starts at Manifest.validate, which rejects a null rule set and then calls
 * validateInternal here. That method checks the section order Package, Application, Entry-Point,
 * Invoke-Target, and then hands each section to validateSection for attribute checks.
 * Manifest.validateInternal validates each of the main manifest's localized manifests this way,
 * then matches their Entry-Point-Localization values against its own Entry-Point sections.
 */
package com.garrobex.tools.bar.internal.manifest;

import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.ISection;
import com.garrobex.tools.bar.IVersion;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.util.HashSet;

/**
 * Represents BAR package LocalizedManifests.
 */
public class LocalizedManifest extends Manifest
{

    /**
     * Constructor
     */
    public LocalizedManifest() {
        // Replaces the "MANIFEST.MF" default from Manifest, so setName must supply a name such as
        // MANIFEST_fr_CA.bbr or validation reports an invalid name.
        name = "";
    }
    
    /**
     * The manifest version is not relevant in a LocalizedManifest object and thus will always be null.
     * @return Always returns null.
     */
    @Override
    public IVersion getVersion() {
        // The Manifest versions read Archive-Manifest-Version and Package-Type from the sections;
        // here both return null whatever attributes are present.
        return null;
    }
    
    /**
     * The package type is not relevant in a LocalizedManifest object and thus will always be null.
     * @return Always returns null.
     */
    @Override
    public PackageType getPackageType() {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * @see com.garrobex.tools.bar.IManifest#isLocalizedManifest()
     */
    @Override
    public boolean isLocalizedManifest() {
        return true;
    }
    
    /**
     * Validates this LocalizedManifest object against the supplied rule set.
     * @param ruleSet The rule set to validate against.
     * @return A manifest result set containing the validation results.
     */
    @Override
    protected IResultSet validateInternal( final IRuleSet ruleSet ) {
        final IResultSet result = new ResultSet();

        // String.matches needs the whole name to match: MANIFEST_fr.bbr and MANIFEST_fr_CA.bbr
        // pass, while MANIFEST_FR.bbr and MANIFEST_fr_ca.bbr fail.
        if (!name.matches("MANIFEST_[a-z]{2}(_[A-Z]{2})?\\.bbr")) {
            result.addError("Invalid resource name '" + name + "'. Name must conform to 'MANIFEST_<language_code>[_<country_code>].bbr'");
        }
        
        // With no sections there is nothing more to check, so the result returns early, keeping
        // any name error already added.
        if (sections.isEmpty()) {
            result.addError( "Resource '" + name + "'does not contain any sections." );
            return result;
        }

        // Each flag records that a section was already seen. When an earlier-ordered section
        // arrives after a later one, the flags yield the order error. For example, Application
        // then Package reports that Application must appear after Package.
        boolean packageSectionFound = false;
        boolean applicationSectionFound = false;
        boolean entryPointSectionFound = false;
        boolean invokeTargetSectionFound = false;

        // Validate the section order and cardinality
        for ( final ISection section : sections ) {
            final String sectionName = section.getName();

            if ( "Package".equals( sectionName ) ) {
                if ( packageSectionFound ) {
                    result.addError( "Duplicate section '" + sectionName + "' in " + name + "." );
                }
                packageSectionFound = true;
                if ( applicationSectionFound ) {
                    result.addError( "Section 'Application' must appear after section '" + sectionName + "' in " + name + "." );
                }
                if ( entryPointSectionFound ) {
                    result.addError( "Section 'Entry-Point' must appear after section '" + sectionName + "' in " + name + "." );
                }
                if ( invokeTargetSectionFound ) {
                    result.addError( "Section 'Invoke-Target' must appear after section '" + sectionName + "' in " + name + "." );
                }
                validateSection( section, result, ruleSet );
            } else if ( "Application".equals( sectionName ) ) {
                if ( applicationSectionFound ) {
                    result.addError( "Duplicate section '" + sectionName + "' in " + name + "." );
                }
                applicationSectionFound = true;
                if ( entryPointSectionFound ) {
                    result.addError( "Section 'Entry-Point' must appear after section '" + sectionName + "' in " + name + "." );
                }
                if ( invokeTargetSectionFound ) {
                    result.addError( "Section 'Invoke-Target' must appear after section '" + sectionName + "' in " + name + "." );
                }
                validateSection( section, result, ruleSet );
            } else if ( "Entry-Point".equals( sectionName ) ) {
                // Unlike Package and Application, Entry-Point and Invoke-Target may repeat, so no
                // duplicate check is made.
                entryPointSectionFound = true;
                // Its value is later matched by Manifest.validateInternal against the main
                // manifest's Entry-Point-Key, or Entry-Point-Name below version 1.5.
                final IAttribute entryPointLocalizationAttribute = section.getAttribute( "Entry-Point-Localization" );
                if ( entryPointLocalizationAttribute == null ) {
                    result.addError( "'Entry-Point-Localization' attribute is required for localized '" + sectionName + "' section in " + name + "." );
                }
                if ( invokeTargetSectionFound ) {
                    result.addError( "Section 'Invoke-Target' must appear after section '" + sectionName + "' in " + name + "." );
                }
                validateSection( section, result, ruleSet );
            } else if ( "Invoke-Target".equals( sectionName ) ) {
                invokeTargetSectionFound = true;
                final IAttribute invokeTargetKeyAttribute = section.getAttribute( "Invoke-Target-Key" );
                if ( invokeTargetKeyAttribute == null ) {
                    result.addError( "'Invoke-Target-Key' attribute is required for localized '" + sectionName + "' section in " + name + "." );
                }
                validateSection( section, result, ruleSet );
            } else if (sectionName == null) {
                result.addError("Empty manifest section in " + name + ".");
            } else {
                result.addError( "Section '" + sectionName + "' is not allowed in " + name + "." );
            }
        }
        
        return result;
    }
    
    /**
     * Runs each attribute's own validate with the section name, then applies two rule-set checks:
     * duplicates are allowed only where the maximum cardinality is at least 2, and every attribute
     * must be one the rule set lets be localized.
     */
    private void validateSection( final ISection section, final IResultSet result, final IRuleSet ruleSet ) {
        final HashSet<String> attributeNames = new HashSet<>();
        for ( final IAttribute attribute : section.getAttributes() ) {
            result.addMessages( attribute.validate( ruleSet, section.getName() ) );
            
            // Validate duplicate attributes
            final String attributeName = attribute.getName();
            // add returns false from the second occurrence on, so three copies of an attribute
            // with maximum cardinality 1 give two duplicate errors.
            final boolean isADuplicate = !attributeNames.add( attributeName );
            if ( isADuplicate ) {
                if (( ruleSet.getAttributeMaxCardinality( section.getName(), attributeName )) < 2) {
                    result.addError( "Duplicate attribute '" + attribute.getName() + "' in " + name + "." );
                }
            }
            
            // Validate attribute localization
            if ( !ruleSet.canAttributeBeLocalized(section.getName(), attributeName)){
                result.addError( "Attribute '" + attributeName + "' cannot be localized in " + name + "." );
            }
        }
    }

}
