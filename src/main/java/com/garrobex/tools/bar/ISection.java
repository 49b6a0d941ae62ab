package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * getAttribute and removeAttribute return null when no attribute has the given name. setAttributes
 * replaces the whole list instead of merging. setAttributeValue returns false for a value that is
 * not accepted but throws for invalid arguments.
 */
public interface ISection extends IDataObject {
  /**
   * Get the name of the section.
   *
   * @return the section name.
   */
  public String getName();

  /**
   * Gets an attribute with the given name.
   *
   * @param name The name of the attribute of interest.
   * @return The attribute object if it exists, null otherwise.
   */
  public IAttribute getAttribute(String name);

  /**
   * Get this Section's list of Attributes.
   *
   * @return the attributes list.
   */
  public List<IAttribute> getAttributes();

  /**
   * Replaces the entire Attributes list for this Section.
   *
   * @param attrbutes The new attribute list.
   */
  public void setAttributes(List<IAttribute> attrbutes);

  /**
   * Adds the given attribute to this Section.
   *
   * @param attribute the attribute to add.
   */
  public void addAttribute(IAttribute attribute);

  /**
   * Adds the given attributes to this Section.
   *
   * @param attributes The attributes list to add.
   */
  public void addAttributes(List<IAttribute> attributes);

  /**
   * Removes the attribute with the given name from this Section if it exists.
   *
   * @param name the name of the attribute to remove.
   * @return the removed Attribute object or null if none existed with the given name.
   */
  public IAttribute removeAttribute(String name);

  /**
   * Tells whether an attribute with the given name is in this section or not.
   *
   * @param name The name of the attribute to check.
   * @return True if the attribute is contained within this section, false otherwise.
   */
  public boolean containsAttribute(String name);

  /**
   * Set the string value of the named attribute.  The returned bool indicates whether or not the value was accepted.
   *
   * @param attributeName The name of the attribute whose value is to be updated.
   * @param newValue      The new string value.
   * @return true if the value was accepted or false otherwise.
   * @throws IllegalArgumentException If an argument is invalid.
   */
  public boolean setAttributeValue(
      final String attributeName,
      final String newValue) throws IllegalArgumentException;

  /**
   * Validate this Section within the context of the given ruleSet.
   *
   * @param ruleSet          Contains the set of rules to apply to this Section.
   * @return ResultSet containing results from the validation.
   * @throws IllegalArgumentException If ruleSet is invalid.
   */
  public ResultSet validate(final IRuleSet ruleSet) throws IllegalArgumentException;

  /**
   * Generates a string representation of this object for debugging purposes.
   *
   * @return String representation of this object.
   */
  public String toString();

  /**
   * Generates a string representation of this object which is compliant with the BAR specification for manifest section
   * strings.
   *
   * @return The manifest compliant string for this section.
   */
  public String toCompliantString();

  /**
   * Writes this section to the given writer.
   *
   * @param writer the writer to use.
   * @throws IllegalArgumentException if writer is invalid
   * @throws IOException on IO error
   */
  public void write(Writer writer) throws IllegalArgumentException, IOException;
}
