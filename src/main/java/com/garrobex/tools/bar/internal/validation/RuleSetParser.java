package com.garrobex.tools.bar.internal.validation;

import com.garrobex.tools.bar.IVersion;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.internal.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The RuleSetParser class is the parser for the BAR specification version rule sets.
 */
public class RuleSetParser
{
    /**
     * Is the specified specification version supported by this implementation?
     * @param specificationVersion The non-null specification version.
     * @return True if this implementation supports the specified specification version,
     * otherwise false.
     * @throws IllegalArgumentException Thrown if specificationVersion is null.
     */
    public static boolean isSpecVersionSupported(IVersion specificationVersion) throws IllegalArgumentException
    {
        if (specificationVersion == null)
        {
            throw new IllegalArgumentException("version argument cannot be null");
        }
        // Parses the whole rule set file just to test it. A file that exists but fails to parse
        // also reports unsupported.
        return (RuleSetParser.getDocument(specificationVersion) != null);
    }

    /**
     * Get the regular expressions.
     * @return The regular expressions.
     */
    static HashMap<String, String> loadRegularExpressions()
    {
        // Read all the regular expressions from the regex.properties resource file.
        HashMap<String, String> regularExpressions = new HashMap<String, String>();
        InputStream is = null;
        Properties prop = null;
        try
        {
            is = RuleSetParser.class.getResourceAsStream(RuleSetParser.REGEX_PROPERTIES_FILE);
            // prop is created before load, so a missing resource gives a null stream. That fails
            // inside load, is logged, and leaves prop empty rather than null.
            prop = new Properties();
            prop.load(is);
        }
        catch (Exception e)
        {
            Log.error("Failed to read from regex.properties file.");
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    // Close failures are ignored; the properties are already loaded or already
                    // lost.
                    is.close();
                }
                catch (IOException ig)
                {
                }
                is = null;
            }
        }
        Set<Map.Entry<Object, Object>> entries = prop.entrySet();
        for (Map.Entry<Object, Object> entry : entries)
        {
            // Keys and values loaded from a properties file are always Strings, so the casts hold.
            regularExpressions.put((String) entry.getKey(), (String) entry.getValue());
        }
        return regularExpressions;
    }

    /**
     * Are user defined Attributes allowed for the specified specification version and package type?
     * @param specificationVersion The non-null specification version.
     * @param packageType The non-null package type.
     * @return true if user defined Attributes are allowed for the specified specification version and 
     * package type, otherwise false.
     */
    static boolean parseUserDefinedAttributesAllowed(IVersion specificationVersion, PackageType packageType)
    {
        // Re-reads and re-parses the XML on every call; RuleSet caches the result.
        Document doc = RuleSetParser.getDocument(specificationVersion);
        if (doc == null)
        {
            throw new RuntimeException("Error parsing rule set version " + specificationVersion);
        }
        NodeList nodes = doc.getElementsByTagName(RuleSetParser.USER_DEFINED_ATTRIBUTES_ALLOWED_SECTION_NAME);
        // Only the first userDefinedAttributesAllowed element counts, and it must exist and have a
        // child text node.
        Element element = (Element) nodes.item(0);
        Node child = element.getFirstChild();
        // parseBoolean is true only for "true" in any case; any other text gives false.
        return Boolean.parseBoolean(child.getNodeValue());
    }

    /**
     * Gets the BAR name regex Id for the specified specification version.
     * @param specificationVersion The non-null specification version.
     * @return The BAR name regex Id for the specified specification version.
     */
    static String parseBarNameRegexId(IVersion specificationVersion)
    {
        Document doc = RuleSetParser.getDocument(specificationVersion);
        if (doc == null)
        {
            throw new RuntimeException("Error parsing rule set version " + specificationVersion);
        }
        NodeList nodes = doc.getElementsByTagName(RuleSetParser.BAR_NAME_SECTION_NAME);
        Element element = (Element) nodes.item(0);
        // DOM getAttribute returns an empty string, not null, when regexId is absent.
        return element.getAttribute(RuleSetParser.REGEX_ID_PROPERTY_NAME);
    }

    /**
     * Get a map of all the sections in the specified specification version and package type.
     * @param specificationVersion The non-null specification version.
     * @param packageType The non-null package type.
     * @return A map of all the sections in the specified specification version and package type.
     * @throws RuntimeException If the specification version is not supported by this implementation.
     */
    static LinkedHashMap<String, RuleSet.ASection> parseRuleSet(IVersion specificationVersion, PackageType packageType)
    {
        // Store the sections and their attributes in a tree of ASection objects.
        LinkedHashMap<String, RuleSet.ASection> sections = new LinkedHashMap<String, RuleSet.ASection>();

        Document doc = RuleSetParser.getDocument(specificationVersion);
        if (doc == null)
        {
            throw new RuntimeException("Error parsing rule set version " + specificationVersion);
        }

        // Every rulesSet element whose packageType matches contributes sections. If none match,
        // the returned map is empty.
        NodeList ruleSetsNodes = doc.getElementsByTagName(RuleSetParser.RULE_SETS_SECTION_NAME);
        // Find the rule set for the specified package type
        for (int r = 0; r < ruleSetsNodes.getLength(); r++)
        {
            Element ruleSetElement = (Element) ruleSetsNodes.item(r);
            PackageType rulePackageType = PackageType.parsePackageType(ruleSetElement.getAttribute("packageType"));

            // Ignore all element except the one for the package type matching the supplied package
            // type.
            if (rulePackageType == packageType)
            {
                // For all the section elements in the rule set.
                NodeList sectionNodes = ruleSetElement.getElementsByTagName(RuleSetParser.SECTION_SECTION_NAME);
                for (int s = 0; s < sectionNodes.getLength(); s++)
                {
                    Element sectionElement = (Element) sectionNodes.item(s);
                    String sectionName = sectionElement.getAttribute(RuleSetParser.SECTION_NAME_PROPERTY_NAME);

                    // Add the section to the sections list.
                    RuleSet.ASection aSection = new RuleSet.ASection();
                    // A repeated section name replaces the earlier entry but keeps its first
                    // position in the LinkedHashMap.
                    sections.put(sectionName, aSection);
                    aSection.rules = new RuleSet.Rules(sectionName);

                    String reqStr = sectionElement.getAttribute(RuleSetParser.REQUIRED_PROPERTY_NAME);
                    // An absent XML attribute reads as an empty string, so each property keeps its
                    // Rules default unless set. An unknown required value throws
                    // IllegalArgumentException and aborts the whole parse.
                    if (!reqStr.isEmpty())
                    {
                        aSection.rules.required = RequiredType.parseRequiredType(reqStr);
                    }

                    String cardinalityStr = sectionElement.getAttribute(RuleSetParser.CARDINALITY_PROPERTY_NAME);
                    if (!cardinalityStr.isEmpty())
                    {
                        // Cardinality is read as "min..max" by character position: min is the
                        // first character and max the fourth, so each bound is one digit. For
                        // example, "0..1" gives 0 and 1, and "1..*" gives 1 and Integer.MAX_VALUE.
                        // A string of any other length sets only min, and max stays 1.
                        aSection.rules.minCardinality = Integer.parseInt(cardinalityStr.substring(0, 1));
                        if (cardinalityStr.length() == 4)
                        {
                            String maxValStr = cardinalityStr.substring(3, 4);
                            if (maxValStr.equals("*"))
                            {
                                aSection.rules.maxCardinality = Integer.MAX_VALUE;
                            }
                            else
                            {
                                aSection.rules.maxCardinality = Integer.parseInt(maxValStr);
                            }
                        }
                    }

                    // For all the attribute elements in the section.
                    NodeList attributeNodes = sectionElement.getElementsByTagName(RuleSetParser.ATTRIBUTE_SECTION_NAME);
                    // getElementsByTagName searches all descendants, so attribute elements at any
                    // depth under the section belong to it.
                    for (int a = 0; a < attributeNodes.getLength(); a++)
                    {
                        Element attributeElement = (Element) attributeNodes.item(a);
                        String attributeName = attributeElement.getAttribute(RuleSetParser.ATTRIBUTE_NAME_PROPERTY_NAME);

                        // Add the attribute to the attributes list.
                        RuleSet.AnAttribute anAttribute = new RuleSet.AnAttribute(attributeName);
                        // A repeated attribute name within a section replaces the earlier rule.
                        aSection.attributes.put(attributeName, anAttribute);
                        anAttribute.rules = new RuleSet.Rules(attributeName);

                        reqStr = attributeElement.getAttribute(RuleSetParser.REQUIRED_PROPERTY_NAME);
                        if (!reqStr.isEmpty())
                        {
                            anAttribute.rules.required = RequiredType.parseRequiredType(reqStr);
                        }

                        String mandatoryFirstInSectionStr = attributeElement.getAttribute(RuleSetParser.MANDATORY_FIRST_IN_SECTION_PROPERTY_NAME);
                        if (!mandatoryFirstInSectionStr.isEmpty())
                        {
                            // Boolean properties are true only for "true" in any case; any other
                            // non-empty text sets false.
                            anAttribute.rules.mandatoryFirstInSection = Boolean.parseBoolean(mandatoryFirstInSectionStr);
                        }

                        String regexIdStr = attributeElement.getAttribute(RuleSetParser.REGEX_ID_PROPERTY_NAME);
                        if (!regexIdStr.isEmpty())
                        {
                            // Only the id is stored; RuleSet resolves it against regex.properties.
                            anAttribute.rules.regexId = regexIdStr;
                        }

                        String minLengthStr = attributeElement.getAttribute(RuleSetParser.MIN_LENGTH_PROPERTY_NAME);
                        if (!minLengthStr.isEmpty())
                        {
                            // A non-numeric minLength or maxLength throws NumberFormatException
                            // out of the parse.
                            anAttribute.rules.minLength = Integer.parseInt(minLengthStr);
                        }

                        String maxLengthStr = attributeElement.getAttribute(RuleSetParser.MAX_LENGTH_PROPERTY_NAME);
                        if (!maxLengthStr.isEmpty())
                        {
                            anAttribute.rules.maxLength = Integer.parseInt(maxLengthStr);
                        }

                        cardinalityStr = attributeElement.getAttribute(RuleSetParser.CARDINALITY_PROPERTY_NAME);
                        if (!cardinalityStr.isEmpty())
                        {
                            // Same positional "min..max" reading as for sections.
                            anAttribute.rules.minCardinality = Integer.parseInt(cardinalityStr.substring(0, 1));
                            if (cardinalityStr.length() == 4)
                            {
                                String maxValStr = cardinalityStr.substring(3, 4);
                                if (maxValStr.equals("*"))
                                {
                                    anAttribute.rules.maxCardinality = Integer.MAX_VALUE;
                                }
                                else
                                {
                                    anAttribute.rules.maxCardinality = Integer.parseInt(maxValStr);
                                }
                            }
                        }
                        String continuationAllowedStr = attributeElement.getAttribute(RuleSetParser.CONTINUATION_ALLOWED_PROPERTY_NAME);
                        if (!continuationAllowedStr.isEmpty())
                        {
                            anAttribute.rules.continuationAllowed = Boolean.parseBoolean(continuationAllowedStr);
                        }

                        String canLocalizeStr = attributeElement.getAttribute(RuleSetParser.CAN_LOCALIZE_PROPERTY_NAME);
                        if (!canLocalizeStr.isEmpty())
                        {
                            anAttribute.rules.canLocalize = Boolean.parseBoolean(canLocalizeStr);
                        }
                    }
                }
            }
        }
        return sections;
    }

    /**
     * Gets the DOM Document for the specified specification version.
     * @param specificationVersion The non-null specification version.
     * @return The DOM Document for the specified specification version.
     */
    static Document getDocument(IVersion specificationVersion)
    {
        // Only the major and minor segments pick the file. For example, version 1.0 loads
        // rulesets_1_0.xml from RULES_PATH.
        int majorSegment = specificationVersion.getSegment(IVersion.MAJOR);
        int minorSegment = specificationVersion.getSegment(IVersion.MINOR);
        String ruleSetName = RuleSetParser.RULESET_PREFIX + majorSegment + "_" + minorSegment + ".xml";
        URL url = RuleSetParser.class.getResource(RuleSetParser.RULES_PATH + ruleSetName);
        if (url == null)
        {
            // The specification version is not supported.
            return null;
        }

        InputStream is = null;
        Document doc = null;
        try
        {
            // A new factory and builder are made on each call. Nothing is cached, so each call
            // reads the file again.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            is = url.openStream();
            doc = db.parse(is);
        }
        catch (ParserConfigurationException e1)
        {
            // Parse and read failures are printed and doc stays null. Callers treat that as an
            // unsupported version or turn it into a RuntimeException.
            e1.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException ig)
                {
                }
            }
        }
        return doc;
    }

    /**
     * The leading slash makes Class.getResource resolve from the classpath root, not from this
     * class's package.
     */
    private static final String RULES_PATH = "/com/garrobex/tools/bar/rulesets/";
    private static final String RULESET_PREFIX = "rulesets_";
    private static final String REGEX_PROPERTIES_FILE = RuleSetParser.RULES_PATH + "regex.properties";
    /**
     * Element and attribute names as they appear in the rule set XML.
     */
    private static final String RULE_SETS_SECTION_NAME = "rulesSet";
    private static final String USER_DEFINED_ATTRIBUTES_ALLOWED_SECTION_NAME = "userDefinedAttributesAllowed";
    private static final String BAR_NAME_SECTION_NAME = "barName";
    private static final String SECTION_SECTION_NAME = "section";
    private static final String ATTRIBUTE_SECTION_NAME = "attribute";
    private static final String SECTION_NAME_PROPERTY_NAME = "name";
    private static final String ATTRIBUTE_NAME_PROPERTY_NAME = "name";
    private static final String REQUIRED_PROPERTY_NAME = "required";
    private static final String MANDATORY_FIRST_IN_SECTION_PROPERTY_NAME = "mandatoryFirstInSection";
    private static final String REGEX_ID_PROPERTY_NAME = "regexId";
    private static final String MIN_LENGTH_PROPERTY_NAME = "minLength";
    private static final String MAX_LENGTH_PROPERTY_NAME = "maxLength";
    private static final String CARDINALITY_PROPERTY_NAME = "cardinality";
    private static final String CONTINUATION_ALLOWED_PROPERTY_NAME = "continuationAllowed";
    private static final String CAN_LOCALIZE_PROPERTY_NAME = "canLocalize";
}
