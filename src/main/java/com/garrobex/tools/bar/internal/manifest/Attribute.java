/*
 * Holds one manifest attribute as a trimmed name and a raw value. It parses a "Name: value" line,
 * writes the attribute back out with line wrapping, and validates it against an IRuleSet for a
 * given section. validate runs validateName first and runs validateValue only when the name
 * produced no errors. validateValue applies attribute-specific checks (version syntax, the
 * Invoke-Target-Filter layout, a patch package-name rule) before the rule set's regular expression
 * and length limits. Errors are gathered in a ResultSet rather than thrown, so one call can report
 * several problems.
 */
package com.garrobex.tools.bar.internal.manifest;

import com.garrobex.tools.bar.Const;
import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.Version;
import com.garrobex.tools.bar.internal.util.Constants;
import com.garrobex.tools.bar.internal.util.DataObject;
import com.garrobex.tools.bar.internal.util.SpecificationDependent;
import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Represents an attribute element within a BlackBerry manifest. The validation of attributes is dependent on and
 * determined by the rule set passed to {@link #validate(IRuleSet, String)}.
 */
public class Attribute extends DataObject implements IAttribute {
    
    /**
     * Constructs an instance of a manifest attribute.
     * 
     * @param name
     *            the name of the attribute.
     * @param value
     *            the value of the attribute.
     * 
     * @throws IllegalArgumentException
     *             Thrown if the <code>name</code> argument is <code>null</code> or empty, or if the
     *             <code>value</code> argument is <code>null</code>.
     */
    public Attribute(String name, String value) throws IllegalArgumentException {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("name argument cannot be null nor empty");
        }
        if (value == null) {
            throw new IllegalArgumentException("value argument cannot be null");
        }
        // The name is trimmed but the value is kept exactly, including leading and trailing
        // spaces; an empty value is allowed.
        this.name = name.trim();
        this.value = value;
    }
    
    @Override
	public String getName() {
        return name;
    }

    @Override
	public String getValue() {
        return value;
    }

    @Override
	public boolean setValue(String value) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException("value argument cannot be null");
        }
        // Returns true only when the value actually changes: setting "1.0" on an attribute that
        // already holds "1.0" leaves it alone and returns false.
        if (!this.value.equals(value)) {
            this.value = value;
            return true;
        }
        return false;
    }

    @Override
	public ResultSet validate(IRuleSet ruleSet, String sectionName) throws IllegalArgumentException {
        if (sectionName == null) {
            throw new IllegalArgumentException("sectionName argument cannot be null");
        }
        if (ruleSet == null) {
            throw new IllegalArgumentException("ruleSet argument cannot be null");
        }
        ResultSet result = new ResultSet();
        result.addMessages(validateName(sectionName, ruleSet));
        // A bad name skips the value checks, since the value's rule lookups are keyed by the name.
        if (!result.hasErrors()) {
            result.addMessages(validateValue(sectionName, ruleSet));
        }
        return result;
    }
    
    @Override
	public String toString() {
        return name + ": " + value;
    }
    
    /**
     * If write throws an IOException, the result is the empty string rather than a partial line.
     */
    @Override
	public String toCompliantString() {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        try {
            write(writer);
        } catch (IOException e) {
            return "";
        } finally {
            writer.close();            
            sw.flush();
        }
        return sw.toString();
    }

    @Override
	public void write(Writer writer) throws IllegalArgumentException, IOException {
        if (writer == null) {
            throw new IllegalArgumentException("writer argument cannot be null");
        }
        // Long lines are wrapped; each continuation line starts with a single space.
        int LINE_LIMIT = 286;
        // The text is encoded to UTF-8 and decoded back so it can be read one char at a time. With
        // a limit of 286, the first line holds 286 chars and each continuation line holds the
        // leading space plus 285 more. A 600-char attribute therefore becomes lines of 286, 1+285
        // and 1+29 chars.
        byte[] bytes = (name + ": " + value).getBytes("UTF-8");
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8");
        int character;
        int charactersLeftThisLine = LINE_LIMIT;
        while ((character = reader.read()) != -1) {
            // The wrap happens only when another char remains, so text that exactly fills a line
            // gets no empty continuation line.
            if (charactersLeftThisLine == 0) {
                writer.append(Constants.NL);
                writer.write(' ');
                charactersLeftThisLine = LINE_LIMIT - 1;
            }
            writer.write(character);
            charactersLeftThisLine--;
        }
        // Every rendering ends with a line break, including the last continuation line.
        writer.append(Constants.NL);
    }    
    
    /**
     * Parses a Name and Value attribute pair and converts it into an attribute instance.
     * 
     * @param nameValuePair
     *            the attributes name and value pair.
     * 
     * @return the attribute instance or <code>null</code> if no name and value attribute pair could be found.
     */
    public static IAttribute parse(String nameValuePair) {
        if (nameValuePair == null || nameValuePair.isEmpty()) {
            return null;
        }
        // Splits at the first ": " only, so "Name: a: b" gives name "Name" and value "a: b". A
        // line with no ": ", such as "Name:value", yields null.
        int splitPos = nameValuePair.indexOf(": ");
        if (splitPos == -1) {
            return null;
        }
        String name = nameValuePair.substring(0, splitPos);
        if (name.isEmpty()) {
            return null;
        }
        String value = nameValuePair.substring(splitPos+2);
        return new Attribute(name, value);
    }
    
    // ************************************************************************
    // Private interface
    // ************************************************************************

    /**
     * The name of the attribute.
     */
    private String name = "";
    
    /**
     * The value of the attribute.
     */
    private String value = "";
    
    private ResultSet validateName(String sectionName, IRuleSet ruleSet) {
        ResultSet result = new ResultSet();
        if (!Constants.ATTRIBUTE_NAME_PATTERN.matcher(name).matches()) {
            result.addError("Invalid attribute name '" + name + "'.");
        }
        String attributeName = name;
        // Names matching the archive asset pattern are looked up under the single rule key
        // Const.ARCHIVE_ASSET_DIGEST, so all such names share one rule entry.
        if (Constants.ARCHIVE_ASSET_X_NAME_PATTERN.matcher(name).matches()) {
            attributeName = Const.ARCHIVE_ASSET_DIGEST;
        }
        if (!ruleSet.isAttributeAllowed(sectionName, attributeName)) {
            result.addError("Attribute '" + name + "' is not valid for manifest version '" + ruleSet.getSpecificationVersion() + "'.");
        }
        return result;
    }

    @SpecificationDependent
    private ResultSet validateValue(String sectionName, IRuleSet ruleSet) {
        ResultSet result = new ResultSet();
        String attributeName = name;
        
        // The branches form one if/else chain, so the patch check, the archive asset remapping for
        // the lookups below, and the Invoke-Target-Filter check never run for the same attribute.
        if (ruleSet.getPackageType() == PackageType.PATCH && name.equals("Package-Name") && value.equals("debug.token")) {
            result.addError("For Package-Type 'patch', 'Package-Name' cannot be 'debug.token'");
        } else if (Constants.ARCHIVE_ASSET_X_NAME_PATTERN.matcher(name).matches()) {
            attributeName = Const.ARCHIVE_ASSET_DIGEST;
        } else if ("Invoke-Target-Filter".equals(name)) {
            validateInvoke_Target_Filter(result);
        } 

        String nameLc = name.toLowerCase();
        String versionPart = "";
        // Names ending in "-requires-system" or "-requires-version" are handled before the broader
        // "-version" suffix, which would also match the latter.
        if (nameLc.endsWith("-requires-system") || nameLc.endsWith("-requires-version")) {
            // The version follows the last slash, if there is one
            int slashPos = value.lastIndexOf("/");
            // For "Foo/1.2.3" the version part is "1.2.3". A slash at index 0, or no slash at all,
            // makes the whole trimmed value the version part.
            if (slashPos > 0) {
                versionPart = value.substring(slashPos + 1);
            } else {
                versionPart = value.trim();
            }

            // A bad version returns at once, skipping the regular expression and length checks
            // below.
            if (!testVersion(versionPart)) {
                result.addError("Invalid value '" + value + "' for attribute '" + name + "'.");
                // Version reporting invalid - further testing is irrelevant here
                return result;
            }
        } else if (nameLc.endsWith("-version")) {
            if (!testVersion(value)) {
                result.addError("Invalid value '" + value + "' for attribute '" + name + "'.");
                // Version reporting invalid - further testing is irrelevant here
                return result;
            }
        }
        
        // A null expression means no value pattern applies; String.matches needs the whole value
        // to match, not just part of it.
        String regularExpression = ruleSet.getAttributeValueRegularExpression(sectionName, attributeName);
        if (regularExpression != null &&
            !value.matches(regularExpression)) {
            result.addError("Invalid value '" + value + "' for attribute '" + name + "'.");
        }
        
        // UNSPECIFIED means no upper limit.
        int maxLength = ruleSet.getAttributeValueMaxLength(sectionName, attributeName);
        // Length is counted in UTF-16 chars of the value, not in encoded bytes.
        if (maxLength != IRuleSet.UNSPECIFIED &&
            value.length() > maxLength) {
            result.addError("Attribute value '" + value + "' exceeds maximum allowed length '" + maxLength + "'.");
        }
        
        // UNSPECIFIED means no lower limit.
        int minLength = ruleSet.getAttributeValueMinLength(sectionName, attributeName);
        if (minLength != IRuleSet.UNSPECIFIED &&
            value.length() < minLength) {
            result.addError("Attribute value '" + value + "' does not meet minimum allowed length '" + minLength + "'.");
        }
        
        return result;
    }
    
    private void validateInvoke_Target_Filter(ResultSet result) {
        boolean hasGeneralError = false;
        try {
            // The expected layout is "actions=...;types=...;key=value;..." in that order. With
            // fewer than two parts, parts[1] throws ArrayIndexOutOfBoundsException, which is
            // caught below as a format error.
            String[] parts = value.split(";");
                
            if (!parts[0].trim().startsWith("actions")) {
                result.addError("Missing actions list for attribute '" + name + "'.");
            } 
            if (!parts[1].trim().startsWith("types")) {
                result.addError("Missing types list for attribute '" + name + "'.");
            } 
                
            // Test the action list
            int equalSignPos = parts[0].indexOf("=");
            // Without an "=", indexOf gives -1 and substring(0) takes the whole part, so the list
            // is checked as written.
            String actionList = parts[0].substring(equalSignPos + 1).trim();
            String[] actions = actionList.split(",");
                
            for (String action: actions) {
                action = action.trim();
                // Each action must be a dotted identifier such as "bb.action.OPEN"; "1open" or
                // "a..b" fails.
                if (!action.matches("[a-zA-Z]([a-zA-Z0-9_])*(\\.[a-zA-Z]([a-zA-Z0-9_])*)*")) {
                    result.addError("Invalid action '" + action + "' for attribute '" + name + "'.");
                }
            }
                
            // Test the type list
            equalSignPos = parts[1].indexOf("=");
            String typeList = parts[1].substring(equalSignPos + 1).trim();
            String[] types = typeList.split(",");
                
            for (String type: types) {
                type = type.trim();
                if (!type.matches("(\\*|[!#$&\\.\\+\\^_A-Za-z0-9-]{1,127}/(\\*|[!#$&\\.\\+\\^_A-Za-z0-9-]{1,127}))")) {
                    result.addError("Invalid type '" + type + "' for attribute '" + name + "'.");
                }
            }
                
            // Test all the other property=value elements
            for (int p = 2; p < parts.length; p++) {
                String[] attrParts = parts[p].split("=");
                if (attrParts.length != 2) {
                    hasGeneralError = true;
                } else if (!attrParts[0].trim().matches("[a-zA-Z0-9-\\.]+")) {
                    hasGeneralError = true;
                } else if (attrParts[1].trim().isEmpty()) {
                    hasGeneralError = true;
                }
                            
                if (hasGeneralError) {
                    break;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            // Invalid format - never the less this is not an unexpected error
            hasGeneralError = true;
        }
                
        // All layout problems are reported as one general error, in addition to any action and
        // type errors already added.
        if (hasGeneralError) {
            result.addError("Invalid value '" + value + "' for attribute '" + name + "'.");
        }        
    }
    
    private boolean testVersion(String versionString) {
        try {
            // Only construction is tested; a NumberFormatException or IllegalArgumentException
            // from Version counts as invalid, and any other exception propagates.
            new Version(versionString);
            return true;
        } catch (NumberFormatException nfExc) {
            return false;
        } catch (IllegalArgumentException iaExc) {
            return false;
        }        
    }
}
