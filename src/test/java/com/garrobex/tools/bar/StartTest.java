/*
 * Runs BarLibrary.main with System.out redirected to a buffer, restored in finally, and checks the
 * printed name line, the "Version: 1.5.0" line, and that 1.5 is the highest supported
 * specification version.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StartTest {
  @Test
  public void mainPrintsNameLineAndVersionFromProperties() throws Exception {
    PrintStream original = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try {
      BarLibrary.main(new String[0]);
    } finally {
      System.setOut(original);
    }
    String printed = out.toString("UTF-8");
    assertTrue(printed, printed.startsWith("BAR Library is a libary"));
    assertTrue(printed, printed.contains("Version: 1.5.0"));
    assertEquals(new Version(1, 5), BarLibrary.getMaximumSpecVersionSupported());
  }
}
