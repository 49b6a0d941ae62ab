/*
 * Answers rule queries for one specification version and package type, using rules read from the
 * version's rulesets XML through RuleSetParser. The constructor parses the sections at once into
 * an ordered map of ASection, each holding its own Rules and an ordered map of AnAttribute with
 * their Rules. So name lists come back in XML order. The BAR name regex and the
 * user-defined-attributes flag are parsed lazily on first call and cached under the instance lock.
 * Regex ids resolve through one static map read from regex.properties. Signing type matters only
 * to the required-name lists. Most per-name queries return a fixed fallback for an unknown section
 * or attribute.
 */
package com.garrobex.tools.bar.internal.validation;

import com.garrobex.tools.bar.Const;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.IVersion;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.SigningType;
import com.garrobex.tools.bar.internal.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The RuleSet class represents a BAR specification version rule set.
 * Rule sets specify the BAR file, the main Section and Attribute names, the properties of the Attributes,
 * and the user defined Attributes policy.
 */
public final class RuleSet implements IRuleSet
{
    /**
     * Creates an instance of this class for the specified specification version, package type, and
     * signing type.
     * @param specificationVersion The non-null specification version.
     * @param packageType The non-null package type.
     * @param signingType The non-null signing type.
     * @throws IllegalArgumentException Thrown if specificationVersion is null.
     * Thrown if packageType is null.
     * Thrown if signingType is null.
     */
    public RuleSet(IVersion specificationVersion, PackageType packageType, SigningType signingType) throws IllegalArgumentException
    {
        if (specificationVersion == null)
        {
            throw new IllegalArgumentException("specificationVersion argument cannot be null");
        }
        if (packageType == null)
        {
            throw new IllegalArgumentException("packageType argument cannot be null");
        }
        if (signingType == null)
        {
            throw new IllegalArgumentException("signingType argument cannot be null");
        }
        this.specificationVersion = specificationVersion;
        this.packageType = packageType;
        this.signingType = signingType;
        // Construction fails with RuntimeException when no rulesets file exists for the version's
        // major and minor segments. Only the rulesSet element whose packageType matches
        // contributes, so if none matches the map is empty.
        this.sections = RuleSetParser.parseRuleSet(this.specificationVersion, this.packageType);
    }

    @Override
    public IVersion getSpecificationVersion()
    {
        return this.specificationVersion;
    }

    @Override
    public PackageType getPackageType()
    {
        return this.packageType;
    }

    @Override
    public SigningType getSigningType()
    {
        return this.signingType;
    }

    @Override
    public synchronized String getBarNameRegularExpression()
    {
        // Null means not yet looked up. If the barName regexId is missing from regex.properties,
        // the result stays null, and the XML is parsed again on every call.
        if (this.barNameRegularExpression == null)
        {
            String regexId = RuleSetParser.parseBarNameRegexId(this.specificationVersion);
            this.barNameRegularExpression = RuleSet.regularExpressions.get(regexId);
        }
        return this.barNameRegularExpression;
    }

    @Override
    public List<String> getAllowedSectionNames()
    {
        // Order follows the sections map, which is the order the sections appear in the XML.
        List<String> sectionNames = new ArrayList<String>();
        for (String sectionName : this.sections.keySet())
        {
            sectionNames.add(sectionName);
        }
        return sectionNames;
    }

    @Override
    public List<String> getRequiredSectionNames() throws IllegalArgumentException
    {
        List<String> requiredSectionNames = new ArrayList<String>();
        for (String sectionName : this.sections.keySet())
        {
            ASection aSection = this.getSection(sectionName);
            RequiredType requirement = aSection.rules.required;
            // IF_SECTION sections never count here. For example, with SigningType.SIGNED a section
            // marked if-signed is listed, but when unsigned only sections marked true are listed.
            if (requirement == RequiredType.TRUE ||
                requirement == RequiredType.IF_SIGNED && this.signingType == SigningType.SIGNED)
            {
                requiredSectionNames.add(sectionName);
            }
        }
        return requiredSectionNames;
    }

    @Override
    public List<String> getAllowedAttributeNames(String sectionName) throws IllegalArgumentException
    {
        if (sectionName == null)
        {
            throw new IllegalArgumentException("sectionName argument cannot be null");
        }
        // The attribute map is a LinkedHashMap, so names come back in XML order.
        ASection aSection = this.sections.get(sectionName);
        List<String> attributeNames = new ArrayList<String>();
        for (String attributeName : aSection.attributes.keySet())
        {
            attributeNames.add(attributeName);
        }
        return attributeNames;
    }

    @Override
    public List<String> getRequiredAttributeNames(String sectionName) throws IllegalArgumentException
    {
        if (sectionName == null)
        {
            throw new IllegalArgumentException("sectionName argument cannot be null");
        }
        List<String> requiredAttributeNames = new ArrayList<String>();
        ASection aSection = this.sections.get(sectionName);
        for (String attributeName : aSection.attributes.keySet())
        {
            AnAttribute anAttribute = aSection.attributes.get(attributeName);
            RequiredType requirement = anAttribute.rules.required;
            // Unlike getRequiredSectionNames, IF_SECTION counts as required here. For example,
            // when unsigned, an attribute marked if-section is listed but one marked if-signed is
            // not.
            if (requirement == RequiredType.TRUE ||
                requirement == RequiredType.IF_SECTION ||
                requirement == RequiredType.IF_SIGNED && this.signingType == SigningType.SIGNED)
            {
                requiredAttributeNames.add(attributeName);
            }
        }
        return requiredAttributeNames;
    }

    @Override
    public synchronized boolean isUserDefinedAttributesAllowed()
    {
        if (this.isUserDefinedAttributesAllowed == null)
        {
            // Reads the text of the first userDefinedAttributesAllowed element.
            // Boolean.parseBoolean gives true only for "true" in any letter case, and false for
            // anything else.
            this.isUserDefinedAttributesAllowed = RuleSetParser.parseUserDefinedAttributesAllowed(this.specificationVersion, this.packageType);
        }
        return this.isUserDefinedAttributesAllowed;
    }

    @Override
    public boolean isPackageTypeAllowed(PackageType packageType) throws IllegalArgumentException
    {
        if (packageType == null)
        {
            throw new IllegalArgumentException("packageType argument cannot be null");
        }
        // Each instance is built for one package type, so only that exact type is allowed.
        return this.packageType == packageType;
    }

    @Override
    public boolean isSectionAllowed(String sectionName) throws IllegalArgumentException
    {
        if (sectionName == null)
        {
            throw new IllegalArgumentException("sectionName argument cannot be null");
        }
        // The map never holds null values, so null here means the section is not defined.
        return this.sections.get(sectionName) != null;
    }

    @Override
    public RequiredType isSectionRequired(String sectionName) throws IllegalArgumentException
    {
        if (sectionName == null)
        {
            throw new IllegalArgumentException("sectionName argument cannot be null");
        }
        // A section the rule set does not define is never required, as for attributes.
        if (this.getSection(sectionName) == null)
        {
            return RequiredType.FALSE;
        }
        return this.getSection(sectionName).rules.required;
    }

    @Override
    public int getSectionMinCardinality(String sectionName) throws IllegalArgumentException
    {
        if (sectionName == null)
        {
            throw new IllegalArgumentException("sectionName argument cannot be null");
        }
        // An unknown section reports 0 for both cardinalities, unlike attributes, which report
        // UNSPECIFIED.
        if (this.getSection(sectionName) == null)
        {
            return 0;
        }
        return this.getSection(sectionName).rules.minCardinality;
    }

    @Override
    public int getSectionMaxCardinality(String sectionName) throws IllegalArgumentException
    {
        if (sectionName == null)
        {
            throw new IllegalArgumentException("sectionName argument cannot be null");
        }
        if (this.getSection(sectionName) == null)
        {
            return 0;
        }
        return this.getSection(sectionName).rules.maxCardinality;
    }

    @Override
    public boolean isAttributeAllowed(String sectionName, String attributeName) throws IllegalArgumentException
    {
        // There is no null check: a null name just finds no entry in the LinkedHashMap, giving
        // false.
        return this.getAttribute(sectionName, attributeName) != null;
    }

    @Override
    public RequiredType isAttributeRequired(String sectionName, String attributeName) throws IllegalArgumentException
    {
        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            return RequiredType.FALSE;
        }
        return anAttribute.rules.required;
    }

    @Override
    public boolean isAttributeMandatoryFirstInSection(String sectionName, String attributeName) throws IllegalArgumentException
    {
        // Any Archive-Asset-x attribute is looked up under the Archive-Asset-x-Digest rule.
        if (Constants.ARCHIVE_ASSET_X_NAME_PATTERN.matcher(attributeName).matches())
        {
            attributeName = Const.ARCHIVE_ASSET_DIGEST;
        }

        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            return false;
        }
        return anAttribute.rules.mandatoryFirstInSection;
    }

    @Override
    public String getAttributeValueRegularExpression(String sectionName, String attributeName) throws IllegalArgumentException
    {
        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            return "";
        }
        // The regexId is resolved through the static map from regex.properties. An id absent from
        // that map gives null, while an unknown attribute gives an empty string.
        return RuleSet.regularExpressions.get(anAttribute.rules.regexId);
    }

    @Override
    public int getAttributeValueMinLength(String sectionName, String attributeName) throws IllegalArgumentException
    {
        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            // UNSPECIFIED both for an unknown attribute and for one whose rule sets no minLength.
            return IRuleSet.UNSPECIFIED;
        }
        return anAttribute.rules.minLength;
    }

    @Override
    public int getAttributeValueMaxLength(String sectionName, String attributeName) throws IllegalArgumentException
    {
        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            return IRuleSet.UNSPECIFIED;
        }
        return anAttribute.rules.maxLength;
    }

    @Override
    public int getAttributeMinCardinality(String sectionName, String attributeName) throws IllegalArgumentException
    {
        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            // UNSPECIFIED marks an unknown attribute. A known one without a cardinality property
            // defaults to 1..1.
            return IRuleSet.UNSPECIFIED;
        }
        return anAttribute.rules.minCardinality;
    }

    @Override
    public int getAttributeMaxCardinality(String sectionName, String attributeName) throws IllegalArgumentException
    {
        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            return IRuleSet.UNSPECIFIED;
        }
        // A "*" maximum in the XML is stored as Integer.MAX_VALUE, so "0..*" reads back as 0 and
        // Integer.MAX_VALUE.
        return anAttribute.rules.maxCardinality;
    }

    @Override
    public boolean isAttributeContinuationAllowed(String sectionName, String attributeName) throws IllegalArgumentException
    {
        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            // An unknown attribute answers true here, the same as the Rules default when the XML
            // omits continuationAllowed.
            return true;
        }
        return anAttribute.rules.continuationAllowed;
    }

    @Override
    public boolean canAttributeBeLocalized(String sectionName, String attributeName) throws IllegalArgumentException
    {
        AnAttribute anAttribute = this.getAttribute(sectionName, attributeName);
        if (anAttribute == null)
        {
            // An unknown attribute answers false, the same as the Rules default when the XML omits
            // canLocalize.
            return false;
        }
        return anAttribute.rules.canLocalize;
    }

    @Override
    public String toString()
    {
        return "RuleSet " + this.getSpecificationVersion();
    }

    /**
     * Loaded once when the class initializes and shared by every instance, so regex.properties is
     * read only once per class load.
     */
    private static HashMap<String, String> regularExpressions = RuleSetParser.loadRegularExpressions();

    private IVersion specificationVersion;
    private PackageType packageType;
    private SigningType signingType;

    /**
     * Keyed by section name in XML order. If the XML repeats a section name, the later definition
     * replaces the earlier one but keeps the first one's position.
     */
    final LinkedHashMap<String, ASection> sections;

    /**
     * barNameRegularExpression and isUserDefinedAttributesAllowed are null until their getters
     * first load them.
     */
    private String barNameRegularExpression;
    private Boolean isUserDefinedAttributesAllowed;

    private AnAttribute getAttribute(String sectionName, String attributeName) throws IllegalArgumentException
    {
        ASection aSection = this.getSection(sectionName);
        if (aSection == null)
        {
            return null;
        }
        return aSection.attributes.get(attributeName);
    }

    private ASection getSection(String sectionName) throws IllegalArgumentException
    {
        return this.sections.get(sectionName);
    }

    /**
     * Writes each section name to standard output indented by four spaces, followed by its
     * attribute names indented by eight.
     */
    public void printAll()
    {
        for (String sectionName : this.sections.keySet())
        {
            System.out.println("    " + sectionName);
            ASection aSection = this.sections.get(sectionName);
            for (String attributeName : aSection.attributes.keySet())
            {
                AnAttribute anAttribute = aSection.attributes.get(attributeName);
                System.out.println("        " + anAttribute.attributeName);
            }
        }
    }

    static class ASection
    {
        String sectionName;
        Rules rules;
        /**
         * Declared as HashMap but created as a LinkedHashMap, so attribute iteration keeps XML
         * order. A repeated attribute name replaces the earlier entry.
         */
        final HashMap<String, AnAttribute> attributes = new LinkedHashMap<String, AnAttribute>();
    }

    static class AnAttribute
    {
        AnAttribute(String attributeName)
        {
            this.attributeName = attributeName;
        }
        String attributeName;
        Rules rules;
    }

    /**
     * Sections and attributes share this type. The parser sets only required and the cardinalities
     * for sections, so the other fields keep these defaults.
     */
    final static class Rules
    {
        Rules(String ownerName)
        {
            this.ownerName = ownerName;
        }
        @Override
        public String toString()
        {
            return "Properties: " + this.ownerName;
        }

        String ownerName;
        RequiredType required = RequiredType.FALSE;
        boolean mandatoryFirstInSection = false;
        String regexId = "";
        /**
         * UNSPECIFIED means no length was given in the XML.
         */
        int minLength = IRuleSet.UNSPECIFIED;
        int maxLength = IRuleSet.UNSPECIFIED;
        /**
         * Cardinality defaults to 1..1. The parser takes the first character as the minimum, and
         * the fourth as the maximum only for four-character strings. For example, "0..*" gives 0
         * and Integer.MAX_VALUE, "1..3" gives 1 and 3, and "2" gives 2 and leaves the maximum at
         * 1.
         */
        int minCardinality = 1;
        int maxCardinality = 1;
        boolean continuationAllowed = true;
        boolean canLocalize = false;
    }
}
