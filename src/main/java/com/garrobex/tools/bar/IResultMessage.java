package com.garrobex.tools.bar;

public interface IResultMessage {
  /**
   * The two tags have the same width, "[WARN ]" being padded to match "[ERROR]", so printed
   * messages line up.
   */
  public static enum Status {
    WARNING {
      public String toString() {
        return "[WARN ]";
      }
    },
    ERROR {
      public String toString() {
        return "[ERROR]";
      }
    },
  }

  /**
   * Gets this ResultMessage's status.
   * @return the warning or error status.
   */
  public Status getStatus();

  /**
   * Returns true if this message represents a warning.
   *
   * @return true if this message represents a warning.
   */
  public boolean isWarning();

  /**
   * Returns true if this message represents an error.
   *
   * @return true if this message represents an error.
   */
  public boolean isError();

  /**
   * Gets this ResultMessage's content string.
   * @return this ResultMessage's content string.
   */
  public String getMessageString();

  /**
   * Gets a string representation of this ResultMessage.
   * @return a string representation of this ResultMessage.
   */
  public String toString();
}
