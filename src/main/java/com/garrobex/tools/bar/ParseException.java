package com.garrobex.tools.bar;

/**
 * Thrown when manifest or archive contents cannot be parsed.
 */
public class ParseException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception with the given message.
   *
   * @param message The description of the parse failure.
   */
  public ParseException(final String message) {
    super(message);
  }
}
