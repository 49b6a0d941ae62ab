package com.garrobex.tools.bar;

import java.util.List;

/** Represents the results of some operation. */
public interface IResultSet {
  /**
   * Adding may throw IllegalArgumentException for an invalid message or list.
   */
  public void addMessage(IResultMessage message) throws IllegalArgumentException;

  public void addMessages(List<IResultMessage> messages) throws IllegalArgumentException;

  public void addMessages(IResultSet resultSet) throws IllegalArgumentException;

  public void addError(String errorString);

  public void addWarning(String warningString);

  /**
   * isValid is true whenever there are no errors, even if warnings exist, so hasMessages and
   * isValid can both be true.
   */
  public List<IResultMessage> getMessages();

  /**
   * Returns true if there any messages.
   *
   * @return true if there any messages.
   */
  public boolean hasMessages();

  /**
   * Returns true if there exist any errors.
   *
   * @return true if there exist any errors.
   */
  public boolean hasErrors();

  /**
   * Returns true if there exist any warnings.
   *
   * @return true if there exist any warnings.
   */
  public boolean hasWarnings();

  /**
   * Returns true if there exist no errors.
   *
   * @return true if there exist no errors.
   */
  public boolean isValid();

  /**
   * Gets a string representation of this object.
   *
   * @return a string representation of this object.
   */
  public String toString();
}
