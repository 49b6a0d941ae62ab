/*
 * Checks that Os classifies the host from os.name, lower-cased, testing "win" first, then "mac",
 * then "nix" or "nux", and anything else as unknown; each isX flag matches that type, and toString
 * returns the raw property.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OsTest {
  @Test
  public void hostOsTypeFollowsTheOsNameProperty() {
    String name = System.getProperty("os.name");
    Os.OsType expected = name.toLowerCase().contains("win") ? Os.OsType.WINDOWS
        : name.toLowerCase().contains("mac") ? Os.OsType.MAC
        : name.toLowerCase().matches(".*(nix|nux).*") ? Os.OsType.UNIX : Os.OsType.UNKNOWN;
    assertEquals(expected, Os.getType());
    assertEquals(Os.isWindows(), expected == Os.OsType.WINDOWS);
    assertEquals(Os.isMac(), expected == Os.OsType.MAC);
    assertEquals(Os.isUnix(), expected == Os.OsType.UNIX);
    assertTrue(Os.isUnknown() == (expected == Os.OsType.UNKNOWN));
    assertEquals(name, new Os().toString());
  }
}
