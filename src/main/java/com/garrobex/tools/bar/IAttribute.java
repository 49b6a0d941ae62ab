package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.io.IOException;
import java.io.Writer;

/**
 * setValue signals an unaccepted value by returning false but signals an invalid one by throwing,
 * so callers must handle both. validate takes the rule set first and the section name second.
 */
public interface IAttribute extends IDataObject {
  /**
   * Get the attribute name.
   *
   * @return The attribute name string.
   */
  public String getName();

  /**
   * Get the string representation of the value.
   *
   * @return the attribute value string.
   */
  public String getValue();

  /**
   * Set the attribute's string value.  The returned bool indicates whether or not the value was accepted.
   *
   * @param value the string value to parse into the attribute's value.
   * @return True if the value was accepted, false otherwise.
   * @throws IllegalArgumentException If value is invalid.
   */
  public boolean setValue(final String value) throws IllegalArgumentException;

  /**
   * Validate this Attribute within the context of the given ruleSet and sectionName.
   *
   * @param sectionName Name of the section that contains this attribute.
   * @param ruleSet     Contains the set of rules to apply to this Attribute.
   * @return ResultSet containing results from the validation.
   * @throws IllegalArgumentException If an argument is invalid.
   */
  public ResultSet validate(
      final IRuleSet ruleSet, final String sectionName) throws IllegalArgumentException;

  /**
   * Generates a string representation of this object for debugging purposes.
   *
   * @return String representation of this object.
   */
  public String toString();

  /**
   * Generates a string representation of this object compliant with manifest string conformance rules.
   *
   * @return The string representation of the object.
   */
  public String toCompliantString();

  /**
   * Writes this Attribute to the given writer.
   *
   * @param writer the writer to use.
   * @throws IllegalArgumentException if writer is invalid
   * @throws IOException on IO error
   */
  public void write(Writer writer) throws IllegalArgumentException, IOException;
}
