/*
 * Unit tests that fix the behaviour of Version. It parses dotted strings of two to four segments
 * and checks each segment's range. Ordering treats missing trailing segments as zero, and add
 * returns a new version.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {
  @Test
  public void parsesValidatesComparesAndAdds() {
    Version version = new Version("1.2.3");
    assertEquals(3, version.getNumSegments());
    assertEquals(2, version.getSegment(IVersion.MINOR));
    assertTrue(Version.validate("1.2.3.4"));
    assertTrue(Version.validate("1.2", 2));
    // 1.2.3 is below 1.10 because segments compare as numbers (2 < 10), not as text.
    assertTrue(version.isGreaterThan(new Version(1, 2)) && version.isLessThan(new Version(1, 10)));
    IVersion next = version.add(IVersion.UPDATE, 1);
    assertEquals("1.2.4", next.toString());
    // The original still reads 1.2.3 after add, so add leaves its receiver unchanged.
    assertEquals("1.2.3", version.toString());
  }

  @Test
  public void segmentRules() {
    // Each of these must fail: versions that are all zeros, a segment outside 0 to 65535, fewer
    // than two or more than four segments, non-numeric text, and empty input.
    String[] invalid = {"0.0", "0.0.0.0", "1.65536", "1.-1", "1", "1.2.3.4.5", "a.b", ""};
    for (String each : invalid) {
      assertFalse(each, Version.validate(each));
    }
    assertTrue(Version.validate("0.0.1") && Version.validate("65535.0"));
    // The second argument caps the segment count, and three segments exceed a cap of two.
    assertFalse(Version.validate("1.2.3", 2));
    try {
      new Version(0, 0);
      throw new AssertionError("0.0 must be refused");
    } catch (IllegalArgumentException expected) {
      assertEquals("Invalid segment value(s): 0.0", expected.getMessage());
    }
    try {
      new Version("1.2.3.4.5");
      throw new AssertionError("five segments must be refused");
    } catch (IllegalArgumentException expected) {
      assertEquals("Invalid segment value(s): 1.2.3.4.5", expected.getMessage());
    }
  }

  @Test
  public void orderingAcrossSegmentCounts() {
    assertEquals(0, new Version("1.0").compareTo(new Version("1.0.0.0")));
    assertEquals(new Version("1.0"), new Version(1, 0, 0, 0));
    assertTrue(new Version("1.0.0.1").isGreaterThan(new Version("1.0")));
    assertTrue(new Version("1.9.9").isLessThanOrEqualTo(new Version("2.0")));
    assertTrue(new Version("2.0").isGreaterThanOrEqualTo(new Version("2.0.0")));
  }

  @Test
  public void addOutOfRange() {
    try {
      // 65535 + 1 = 65536 passes the upper bound, so add throws rather than wrapping.
      new Version(1, 65535).add(IVersion.MINOR, 1);
      throw new AssertionError("65536 must be refused");
    } catch (IndexOutOfBoundsException expected) {
      assertTrue(expected.getMessage().contains("exceeds allowable range"));
    }
    try {
      new Version(1, 0).add(IVersion.MINOR, -1);
      throw new AssertionError("-1 must be refused");
    } catch (IndexOutOfBoundsException expected) {
      assertTrue(expected.getMessage().contains("exceeds allowable range"));
    }
    try {
      // Index 4 is past the last segment index of 3.
      new Version(1, 0).add(4, 1);
      throw new AssertionError("there is no segment 4");
    } catch (ArrayIndexOutOfBoundsException expected) {
      // expected
    }
  }
}
