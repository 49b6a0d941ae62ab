/*
 * Holds one manifest section as an ordered list of attributes and derives the section's name from
 * the first attribute's name through getSectionNameForAttribute. Lookup, removal and value updates
 * all go through getAttribute, which scans the list by exact name. validate checks the section
 * against an IRuleSet and collects every message in one ResultSet: allowed section name, non-empty
 * list, name prefixes, required attributes, ordering, duplicates, and then each attribute's own
 * checks. write and toCompliantString emit the attributes in list order.
 */
package com.garrobex.tools.bar.internal.manifest;

import com.garrobex.tools.bar.Const;
import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.ISection;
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

public class Section extends DataObject implements ISection
{
    /**
     * The name depends only on attributes.get(0), so reordering the list can change it; a section
     * with no attributes yet reports null.
     */
    @Override
    @SpecificationDependent
    public String getName()
    {
        if (attributes.isEmpty())
        {
            return null;
        }
        // Get the section name of the first attribute in the section
        IAttribute firstAttribute = attributes.get(0);
        return getSectionNameForAttribute(firstAttribute.getName());
    }

    /**
     * Linear scan with String.equals, so matching is case-sensitive and the first of several
     * same-named attributes wins; a null name returns null before the loop.
     */
    @Override
    public IAttribute getAttribute(final String attributeName)
    {
        if (attributeName == null)
        {
            return null;
        }
        for (IAttribute attribute : attributes)
        {
            if (attribute.getName().equals(attributeName))
            {
                return attribute;
            }
        }
        return null;
    }

    /**
     * Returns the backing list itself, not a copy, so callers adding or removing through it change
     * this section and its derived name.
     */
    @Override
    public List<IAttribute> getAttributes()
    {
        return attributes;
    }

    /**
     * Replaces the contents: the list is cleared first, then the given attributes are appended in
     * their order.
     */
    @Override
    public void setAttributes(List<IAttribute> attributes)
    {
        this.attributes.clear();
        addAttributes(attributes);
    }

    @Override
    public void addAttribute(IAttribute attribute)
    {
        attributes.add(attribute);
    }

    @Override
    public void addAttributes(List<IAttribute> attributes)
    {
        this.attributes.addAll(attributes);
    }

    /**
     * Removes at most one entry, the one found by getAttribute; if several attributes share the
     * name the others stay and containsAttribute still returns true. Returns null when nothing
     * matched.
     */
    @Override
    public IAttribute removeAttribute(String attributeName)
    {
        IAttribute toRemove = getAttribute(attributeName);
        if (toRemove != null)
        {
            attributes.remove(toRemove);
        }
        return toRemove;
    }

    @Override
    public boolean containsAttribute(String attributeName)
    {
        return getAttribute(attributeName) != null;
    }

    /**
     * A missing attribute gives false and is not created; otherwise the result is whatever
     * IAttribute.setValue reports.
     */
    @Override
    public boolean setAttributeValue(String attributeName, String attributeValue) throws IllegalArgumentException
    {
        if (attributeName == null)
        {
            throw new IllegalArgumentException("attributeName argument cannot be null");
        }
        IAttribute attribute = getAttribute(attributeName);
        if (attribute == null)
        {
            return false;
        }
        return attribute.setValue(attributeValue);
    }

    /**
     * validateInternal builds a new ResultSet on each call, so results never accumulate between
     * runs.
     */
    @Override
    public ResultSet validate(IRuleSet ruleSet) throws IllegalArgumentException
    {
        if (ruleSet == null)
        {
            throw new IllegalArgumentException("RuleSet argument cannot be null");
        }
        return validateInternal(ruleSet);
    }

    /**
     * Built from each attribute's toString, each followed by Constants.NL; unlike
     * toCompliantString it does not go through IAttribute.write.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (IAttribute attribute : attributes)
        {
            sb.append(attribute).append(Constants.NL);
        }
        return sb.toString();
    }

    /**
     * Renders through write into an in-memory buffer so both outputs share one format; the finally
     * block closes the PrintWriter whether or not write returned normally.
     */
    @Override
    public String toCompliantString()
    {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        try
        {
            write(writer);
        }
        catch (IOException e)
        {
            // Ignore, should never happen writing to a StringWriter in memory.
            return "";
        }
        finally
        {
            writer.close();
            sw.flush();
        }
        return sw.toString();
    }

    /**
     * Writes each attribute in list order via IAttribute.write, then appends Constants.NL once
     * after the last one; an empty section writes only that Constants.NL.
     */
    @Override
    public void write(Writer writer) throws IllegalArgumentException, IOException
    {
        if (writer == null)
        {
            throw new IllegalArgumentException("writer argument cannot be null");
        }
        for (IAttribute attribute : attributes)
        {
            attribute.write(writer);
        }
        writer.append(Constants.NL);
    }

    /**
     * Known prefixes are tested in order, and System-Data must come before System because a name
     * such as System-Data-Foo also starts with System. Any other name is cut at its first dash:
     * Application-Name gives Application, and a name without a dash, e.g. Foo, is returned whole.
     * A null name throws NullPointerException from startsWith.
     */
    public static String getSectionNameForAttribute(String attributename)
    {
        if (attributename.startsWith("Entry-Point"))
        {
            return "Entry-Point";
        }
        else if (attributename.startsWith("Archive-Asset"))
        {
            return "Archive-Asset";
        }
        else if (attributename.startsWith("Debug-Token"))
        {
            return "Debug-Token";
        }
        else if (attributename.startsWith("System-Data"))
        {
            return "System-Data";
        }
        else if (attributename.startsWith("System"))
        {
            return "System";
        }
        else if (attributename.startsWith("Invoke-Target"))
        {
            return "Invoke-Target";
        }
        else if (attributename.startsWith("Device-Configuration"))
        {
            return "Device-Configuration";
        }

        int dashPos = attributename.indexOf("-");
        if (dashPos == -1)
        {
            return attributename;
        }
        return attributename.substring(0, dashPos);
    }

    /**
     * Order matters: the first element names the section, and write keeps this order.
     */
    private List<IAttribute> attributes = new ArrayList<IAttribute>(8);

    /**
     * Section-level failures (disallowed name, no attributes) return at once with one error;
     * otherwise every later check runs and adds its errors to the same result.
     */
    private ResultSet validateInternal(IRuleSet ruleSet)
    {
        ResultSet result = new ResultSet();
        String sectionName = getName();
        if (!ruleSet.isSectionAllowed(sectionName))
        {
            result.addError("Section '" + sectionName + "' is not valid for manifest version '"
                    + ruleSet.getSpecificationVersion() + "' and package type '" + ruleSet.getPackageType() + "'.");
            return result;
        }

        if (attributes.isEmpty())
        {
            result.addError("Section does not contain any attributes.");
            return result;
        }

        // Check that all Attributes belong to the same section
        for (IAttribute attribute : attributes)
        {
            // A plain prefix test: in section Foo, Foo-Bar passes and Bar-Foo fails, and each
            // failing attribute adds its own error.
            String attributeName = attribute.getName();
            if (!attributeName.startsWith(sectionName))
            {
                result.addError("Attribute '" + attributeName + "' is not allowed in section '" + sectionName + "'.");
            }
        }

        // Check section for missing mandatory Attributes
        List<String> requiredAttributeNames = ruleSet.getRequiredAttributeNames(sectionName);
        for (String requiredAttributeName : requiredAttributeNames)
        {
            // The Archive-Asset digest is required as a family: any attribute matching
            // ARCHIVE_ASSET_X_NAME_PATTERN satisfies it, so the exact-name test of
            // containsAttribute is not used for this name.
            if (Const.ARCHIVE_ASSET_DIGEST.equals(requiredAttributeName))
            {
                // Only need one matching attribute to satisfy
                boolean wasFound = false;
                for (IAttribute attribute : attributes)
                {
                    if (Constants.ARCHIVE_ASSET_X_NAME_PATTERN.matcher(attribute.getName()).matches())
                    {
                        wasFound = true;
                        break;
                    }
                }
                if (!wasFound)
                {
                    result.addError("'" + requiredAttributeName + "' attribute is required for section '" + sectionName
                            + "'.");
                }
            }
            else
            {
                if (!containsAttribute(requiredAttributeName))
                {
                    result.addError("'" + requiredAttributeName + "' attribute is required for section '" + sectionName
                            + "'.");
                }
            }
        }

        // Check that attributes which must come first do not appear later in the section
        for (int i = 1; i < attributes.size(); i++)
        {
            // Starts at index 1 because position 0 is where a mandatory-first attribute belongs;
            // each later occurrence of such an attribute adds one error.
            String attributeName = attributes.get(i).getName();
            boolean shouldBeFirst = ruleSet.isAttributeMandatoryFirstInSection(sectionName, attributeName);
            if (shouldBeFirst)
            {
                result.addError("Attribute '" + attributeName + "' must appear first in section '" + sectionName + "'.");
            }
        }

        // Check section for incorrect Attributes
        for (IAttribute attribute : attributes)
        {
            String attributeName = attribute.getName();
            if (!attributeName.startsWith(sectionName))
            {
                result.addError("Attribute '" + attributeName + "' is not allowed in section '" + sectionName + "'.");
            }
        }

        // Check section for duplicate Attributes
        HashSet<String> attributeNames = new HashSet<String>();
        for (IAttribute attribute : attributes)
        {
            String name = attribute.getName();
            // HashSet.add returns false for a name already seen, so the first occurrence is never
            // flagged and each later one is.
            boolean isADuplicate = !attributeNames.add(name);
            // Duplicate Archive-Asset-X attributes are not allowed
            if (Constants.ARCHIVE_ASSET_X_NAME_PATTERN.matcher(name).matches())
            {
                if (isADuplicate)
                {
                    result.addError("Duplicate attribute '" + attribute.getName() + "'.");
                }
            }
            else if (isADuplicate && ruleSet.getAttributeMaxCardinality(getName(), name) < 2)
            {
                // Other names are flagged only when the rule set's max cardinality for them is
                // below 2; e.g. a name allowed up to 3 times can repeat without an error.
                result.addError("Duplicate attribute '" + attribute.getName() + "'.");
            }
        }

        // Check Attributes in the section
        for (IAttribute attribute : attributes)
        {
            // Per-attribute checks run last, and their messages are merged into the section's
            // result.
            result.addMessages(attribute.validate(ruleSet, sectionName));
        }

        return result;
    }
}
