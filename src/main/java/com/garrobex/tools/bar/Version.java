package com.garrobex.tools.bar;

/**
 * An immutable version made of two to four numeric segment fields.
 * 
 * Once constructed it cannot be changed, thus eliminating any thread-safety
 * concerns.
 * 
 */
public class Version implements IVersion, Comparable<IVersion>
{
        /**
         * 
         * Constructs a Version from the given arguments.
         * 
         * @param majorSegmentValue the major segment, must be a number from 0
         *            to 65535.
         * @param minorSegmentValue the minor segment, must be a number from 0
         *            to 65535.
         * @param updateSegmentValue the update segment, must be a number from 0
         *            to 65535.
         * @param buildSegmentValue the build number segment, must be a number
         *            from 0 to 65535.
         * @throws IllegalArgumentException if any segment value is invalid
         *             (e.g. < 0 or > 65535) or all segment values are 0.
         */
        public Version( final int majorSegmentValue,
                        final int minorSegmentValue,
                        final int updateSegmentValue,
                        final int buildSegmentValue ) throws IllegalArgumentException
        {
                // Field initializers run before any constructor body, so segs is already a
                // zero-filled four-slot array here, even though it is declared at the end of the
                // class.
                segs[MAJOR] = majorSegmentValue;
                segs[MINOR] = minorSegmentValue;
                segs[UPDATE] = updateSegmentValue;
                segs[BUILD] = buildSegmentValue;
                // numSegments only controls which slots get range-checked and how many toString
                // prints; equals, hashCode and compareTo always use all four slots.
                numSegments = 4;

                if ( !validateInternal( segs, numSegments ) )
                {
                        throw new IllegalArgumentException( "Invalid segment value(s): " //$NON-NLS-1$
                                        + majorSegmentValue + "." + minorSegmentValue + "." + updateSegmentValue //$NON-NLS-1$ //$NON-NLS-2$
                                        + "." + buildSegmentValue ); //$NON-NLS-1$
                }
        }

        /**
         * 
         * Constructs a Version from the given arguments.
         * 
         * Segment field index [3] is initialized to 0. getNumSegments() on this
         * version will always return 3.
         * 
         * @param majorSegmentValue the major segment, must be a number from 0
         *            to 65535.
         * @param minorSegmentValue the minor segment, must be a number from 0
         *            to 65535.
         * @param updateSegmentValue the update segment, must be a number from 0
         *            to 65535.
         * @throws IllegalArgumentException if any segment value is invalid
         *             (e.g. < 0 or > 65535), or all segment values are 0.
         */
        public Version( final int majorSegmentValue,
                        final int minorSegmentValue,
                        final int updateSegmentValue ) throws IllegalArgumentException
        {
                // segs[BUILD] keeps the 0 it got when the array was created; validateInternal's
                // all-zero test reads that slot, so it must stay 0.
                segs[MAJOR] = majorSegmentValue;
                segs[MINOR] = minorSegmentValue;
                segs[UPDATE] = updateSegmentValue;
                numSegments = 3;

                if ( !validateInternal( segs, numSegments ) )
                {
                        throw new IllegalArgumentException( "Invalid segment value(s): " + majorSegmentValue + "." //$NON-NLS-1$ //$NON-NLS-2$
                                        + minorSegmentValue + "." + updateSegmentValue ); //$NON-NLS-1$
                }
        }

        /**
         * Constructs a Version from the given arguments.
         * 
         * Segment field indexes [2] and [3] are initialized to 0.
         * getNumSegments() on this version will always return 2.
         * 
         * 
         * @param majorSegmentValue the major segment, must be a number from 0
         *            to 65535.
         * @param minorSegmentValue the minor segment, must be a number from 0
         *            to 65535.
         * @throws IllegalArgumentException if any segment value is invalid
         *             (e.g. < 0 or > 65535) or the resulting version is "0.0"
         */
        public Version( final int majorSegmentValue,
                        final int minorSegmentValue ) throws IllegalArgumentException
        {
                // segs[UPDATE] and segs[BUILD] keep their initial 0, which the all-zero test in
                // validateInternal relies on.
                segs[MAJOR] = majorSegmentValue;
                segs[MINOR] = minorSegmentValue;
                numSegments = 2;

                if ( !validateInternal( segs, numSegments ) )
                {
                        throw new IllegalArgumentException( "Invalid segment value(s): " + majorSegmentValue + "." //$NON-NLS-1$ //$NON-NLS-2$
                                        + minorSegmentValue );
                }
        }

        /**
         * Constructs a Version from the given string.
         * 
         * @param versionString a string representing a version. Must be one that
         *            is ordered from left to right without any embedded
         *            non-numeric segment fields. It must have two to four
         *            segment fields, each with a value of 0-65535, and not all
         *            of them 0.
         * @throws IllegalArgumentException if the string is null or empty, has
         *             less than two or more than four segment fields, an
         *             element within the string is invalid (e.g. < 0 or >
         *             65535) or all segment values are 0.
         * @throws NumberFormatException if elements within the string are not
         *             formatted properly. The versionString argument must be
         *             structured in accordance with that prescribed for the
         *             {@link java.lang.String#split(String)} method with the
         *             regex argument set to the following "\\.".
         */
        public Version( final String versionString ) throws IllegalArgumentException, NumberFormatException
        {
                if ( ( versionString == null ) || versionString.isEmpty() )
                {
                        throw new IllegalArgumentException( "versionString argument cannot be null nor empty." ); //$NON-NLS-1$
                }

                // split drops trailing empty strings, so "1.2." gives two fields; "1..2" gives an
                // empty middle field, which parseInt rejects with NumberFormatException.
                final String[] segmentStrs = versionString.split( "\\." ); //$NON-NLS-1$

                // This may be 0, 1 or more than 4; it is not checked here, and validateInternal
                // rejects it after parsing. Fields past the fourth are never parsed, so
                // "1.2.3.4.x" fails as a bad count, not as a number format error.
                numSegments = segmentStrs.length;
                // parseInt accepts a leading sign, so "-1.2" parses and is then rejected as out of
                // range with IllegalArgumentException, not NumberFormatException. Periods alone,
                // as in "..", give no field at all.
                if ( numSegments > 0 )
                {
                        segs[MAJOR] = Integer.parseInt( segmentStrs[MAJOR] );
                }

                if ( numSegments > 1 ) // there is a minor segment.
                {
                        segs[MINOR] = Integer.parseInt( segmentStrs[MINOR] );

                        if ( numSegments > 2 ) // there is an update segment
                        {
                                segs[UPDATE] = Integer.parseInt( segmentStrs[UPDATE] );

                                if ( numSegments > 3 ) // there is a build
                                                       // segment
                                {
                                        segs[BUILD] = Integer.parseInt( segmentStrs[BUILD] );
                                }
                        }
                }

                if ( !validateInternal( segs, numSegments ) )
                {
                        throw new IllegalArgumentException( "Invalid segment value(s): " + versionString ); //$NON-NLS-1$
                }
        }

        /**
         * Constructs a Version from the given version.
         * 
         * @param version a version used to populate the new Version's data.
         */
        public Version( final IVersion version )
        {
                // Note: the given version is not validated; its segments are
                // copied as they are.

                segs[MAJOR] = version.getSegment( MAJOR );
                // All four slots are copied whatever the source's count, so the copy compares and
                // hashes exactly like the source's slots.
                segs[MINOR] = version.getSegment( MINOR );
                segs[UPDATE] = version.getSegment( UPDATE );
                segs[BUILD] = version.getSegment( BUILD );
                numSegments = version.getNumSegments();
        }

        /**
         * Returns the value of the version segment at the given index. An index
         * of 0 corresponds to first segment field and returns the major segment
         * value. An index of 1 corresponds to second segment field and returns
         * the minor segment field, and so on.
         * 
         * @param segmentFieldNumber the segment to be retrieved. Must be between
         *            0 and 3 inclusive.
         * @return the segment's value.
         * @throws ArrayIndexOutOfBoundsException if the segmentFieldNumber is
         *             out-of-bounds (outside the range $[0, 3]$).
         */
        @Override
        public int getSegment( final int segmentFieldNumber ) throws ArrayIndexOutOfBoundsException
        {
                // For versions built by the int or string constructors, an index at or above
                // getNumSegments() returns 0, because unset slots stay zero.
                return segs[segmentFieldNumber];
        }

        /**
         * Returns the number of segments initialized for this Version. It will
         * always be one of the values in the range $[2,4]$.
         * 
         * @return the number of segment fields in this version.
         */
        @Override
        public int getNumSegments()
        {
                return numSegments;
        }

        /**
         * @return true if this Version is strictly greater than the given
         *         version; otherwise false.
         */
        @Override
        public boolean isGreaterThan( final IVersion version )
        {
                // compareTo only ever returns LESS, EQUAL or GREATER (-1, 0, 1), and these
                // equality tests rely on that.
                return compareTo( version ) == GREATER;
         }

        /**
         * @return true if this Version is greater than or equal to the given
         *         version; otherwise false.
         */
        @Override
        public boolean isGreaterThanOrEqualTo( final IVersion version )
        {
                final int result = compareTo( version );

                // Greater than LESS means EQUAL or GREATER.
                return result > LESS;
        }

        /**
         * @return true if this Version is strictly less than the given version;
         *         otherwise false.
         */
        @Override
        public boolean isLessThan( final IVersion version )
        {
                return compareTo( version ) == LESS;
        }

        /**
         * @return true if this Version is less than or equal to the given
         *         version; otherwise false.
         */
        @Override
        public boolean isLessThanOrEqualTo( final IVersion version )
        {
                final int result = compareTo( version );

                // Less than GREATER means LESS or EQUAL.
                return result < GREATER;
        }

        /**
         * Returns a Version created by adding the amount to the field value
         * specified.
         * 
         * @param segmentFieldNumber the field index starting with 0 for the
         *            major segment. Must be an integer in the range of 0 to
         *            3.
         * @param amount the amount to add, can be any integer (negative or
         *            positive). A positive amount will increment the version,
         *            whereas a negative amount will decrement the version.
         * @return the newly created version.
         * @throws ArrayIndexOutOfBoundsException if version index is < 0 or >
         *             3.
         * @throws IndexOutOfBoundsException if the resulting segment value
         *             exceeds the allowable range: \[0,~65535\].
         * 
         */
        @Override
        public IVersion add( final int segmentFieldNumber, final int amount ) throws ArrayIndexOutOfBoundsException,
                        IndexOutOfBoundsException
        {
                // Only the changed slot is range-checked. The copy keeps this count, so changing a
                // slot at or above it affects equals and compareTo but not toString: "1.2" with
                // add(3, 5) still prints "1.2" yet no longer equals "1.2".
                final int newValue = segs[segmentFieldNumber] + amount;

                if ( ( newValue < MIN_SEGMENT_VALUE ) || ( newValue > MAX_SEGMENT_VALUE ) )
                {
                        throw new IndexOutOfBoundsException( "Adding amount " + amount //$NON-NLS-1$
                                        + " to segment value exceeds allowable range." ); //$NON-NLS-1$
                }

                // The copy owns a separate array, so writing v.segs below leaves this instance
                // unchanged.
                final Version v = new Version( this );

                v.segs[segmentFieldNumber] = newValue;

                return v;
        }

        /**
         * @return a String representation of this version formatted in
         *         accordance to the number of segments for this particular
         *         Version. Each segment field is separated by a period (
         *         &quot;.&quot; ) character. Three or four segments are shown
         *         when the version has that many; otherwise two.
         */
        @Override
        public String toString()
        {
                // Any count other than 3 or 4 falls through to the two-segment form.
                switch ( numSegments )
                {
                        case 3:
                                return segs[MAJOR] + "." + segs[MINOR] + "." + segs[UPDATE]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        case 4:
                                return segs[MAJOR] + "." + segs[MINOR] + "." + segs[UPDATE] + "." + segs[BUILD]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }

                return segs[MAJOR] + "." + segs[MINOR]; //$NON-NLS-1$
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals( final Object other )
        {
                if ( this == other )
                {
                        return true;
                }

                if ( !( other instanceof Version ) )
                {
                        return false;
                }

                final Version otherVer = (Version) other;

                return ( segs[MAJOR] == otherVer.segs[MAJOR] ) && ( segs[MINOR] == otherVer.segs[MINOR] )
                                && ( segs[UPDATE] == otherVer.segs[UPDATE] ) && ( segs[BUILD] == otherVer.segs[BUILD] );
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode()
        {
                int hash = 7;

                hash = 13 * hash + segs[MAJOR];
                hash = 17 * hash + segs[MINOR];
                hash = 23 * hash + segs[UPDATE];
                hash = 31 * hash + segs[BUILD];

                return hash;
        }

        /**
         * Compares this Version to the given version.
         * 
         * The segments are compared from the major segment to the build
         * segment. The number of initialized segments is not taken into
         * account, so "1.0" and "1.0.0.0" compare as equal, consistent with
         * <code>equals()</code>.
         * 
         * @param  version the IVersion to compare to.
         * @return 0 if this version is equal to the otherVersion argument; a value less than 0 is returned if this 
         * version is less than the given version; a value greater than 0 is returned if this version is 
         * greater than the given version.
         * 
         */
        @Override
        public int compareTo( final IVersion version )
        {
                if ( this == version )
                {
                        return EQUAL;
                }

                // A null argument fails here with NullPointerException. Slots 0 to 3 are read from
                // any IVersion, so the argument must accept all four indexes.
                if ( segs[MAJOR] > version.getSegment( MAJOR ) )
                {
                        return GREATER;
                }

                if ( segs[MAJOR] < version.getSegment( MAJOR ) )
                {
                        return LESS;
                }

                if ( segs[MINOR] > version.getSegment( MINOR ) )
                {
                        return GREATER;
                }

                if ( segs[MINOR] < version.getSegment( MINOR ) )
                {
                        return LESS;
                }

                if ( segs[UPDATE] > version.getSegment( UPDATE ) )
                {
                        return GREATER;
                }

                if ( segs[UPDATE] < version.getSegment( UPDATE ) )
                {
                        return LESS;
                }

                if ( segs[BUILD] > version.getSegment( BUILD ) )
                {
                        return GREATER;
                }

                if ( segs[BUILD] < version.getSegment( BUILD ) )
                {
                        return LESS;
                }

                // This check runs only when assertions are enabled. The copy lets any IVersion
                // implementation be compared with equals.
                assert equals( new Version( version ) ) : "compareTo() inconsistent with equals()."; //$NON-NLS-1$

                return EQUAL;
        }

        /**
         * Checks if given string represents a valid version.
         * 
         * A valid version consists of two to four integers separated by
         * periods, ordered from left to right by decreasing significance: field
         * 0 is the major version, field 1 is the minor version, and so on. Each
         * value must be in the range 0 to 65535 and not all of them may be 0.
         * 
         * @param versionString - the string to check
         * @return true - if the string represents a valid version. The string
         *         must not be empty or null;
         */
        public static boolean validate( final String versionString )
        {
                if ( ( versionString == null ) || versionString.isEmpty() )
                {
                        return false;
                }

                final String[] segmentStrs = versionString.split( "\\." ); //$NON-NLS-1$

                final int numInitializedSegments = segmentStrs.length;

                // The count is checked before parsing, so a string with too few or too many fields
                // never reaches parseInt.
                if ( ( numInitializedSegments < 2 ) || ( numInitializedSegments > 4 ) )
                {
                        return false;
                }

                final int[] segments = new int[4];

                // Unlike the string constructor, a malformed number becomes false here instead of
                // escaping as NumberFormatException.
                try
                {
                        segments[MAJOR] = Integer.parseInt( segmentStrs[MAJOR] );
                        segments[MINOR] = Integer.parseInt( segmentStrs[MINOR] );

                        if ( numInitializedSegments > 2 ) // there is an update
                                                          // segment
                        {
                                segments[UPDATE] = Integer.parseInt( segmentStrs[UPDATE] );

                                if ( numInitializedSegments > 3 ) // there is a
                                                                  // build
                                                                  // segment
                                {
                                        segments[BUILD] = Integer.parseInt( segmentStrs[BUILD] );
                                }
                        }
                }
                catch ( final NumberFormatException e )
                {
                        return false;
                }

                return validateInternal( segments, numInitializedSegments );
        }

        /**
         * Like validate() but checks for a specified number of version segments.
         * 
         * A version passing this test, means that it has the same exact amount
         * of segment fields as numSegments and is valid.
         * 
         * @param versionString the string to check
         * @param numSegments - must be in the range [2,4] inclusive.
         * @throws IllegalArgumentException if numSegments argument value is < 2
         *             or > 4.
         * @return true if valid and false if not valid.
         */
        public static boolean validate( final String versionString,
                                        final int numSegments ) throws IllegalArgumentException
        {
                // The count argument is checked first, so a bad count throws even when
                // versionString is null.
                if ( ( numSegments < 2 ) || ( numSegments > 4 ) )
                {
                        throw new IllegalArgumentException( "Invalid number of segments." ); //$NON-NLS-1$
                }

                if ( ( versionString == null ) || versionString.isEmpty() )
                {
                        return false;
                }

                final String[] segmentStrs = versionString.split( "\\." ); //$NON-NLS-1$
                final int numInitializedSegments = segmentStrs.length;

                if ( numInitializedSegments != numSegments )
                {
                        return false;
                }

                // This re-splits the string; the field count is already known to match here.
                return validate( versionString );
        }

        private int[] segs = new int[4]; // These are the individual segments of
                                         // the version, such as 3, 7, 12, 2.
        private int numSegments;

        /**
         * compareTo returns only these three values, which the isGreaterThan/isLessThan family
         * compares against directly.
         */
        private final static int LESS = -1;
        private final static int EQUAL = 0;
        private final static int GREATER = 1;
        private static final int MIN_SEGMENT_VALUE = 0;
        private static final int MAX_SEGMENT_VALUE = 65535; // 2^16-1

        /**
         * Checks if the given array of segments is valid for a Version object.
         * 
         * @param segments the int array to be validated as a Version.
         * @param numInitializedSegments must be one of the following values:
         *            2, 3, or 4.
         * @return true if the given segments represents a valid version and
         *         false if not.
         */
        private static boolean validateInternal( final int[] segments,
                                                 final int numInitializedSegments )
        {
                if ( ( numInitializedSegments < 2 ) || ( numInitializedSegments > 4 ) )
                {
                        return false;
                }

                if ( ( segments[MAJOR] < MIN_SEGMENT_VALUE ) || ( segments[MAJOR] > MAX_SEGMENT_VALUE ) )
                {
                        return false;
                }

                if ( ( segments[MINOR] < MIN_SEGMENT_VALUE ) || ( segments[MINOR] > MAX_SEGMENT_VALUE ) )
                {
                        return false;
                }

                // Slots 2 and 3 are range-checked only when counted; any uncounted slot must hold
                // 0.
                if ( numInitializedSegments > 2 ) // there is an update segment
                                                  // that is initialized
                {
                        if ( ( segments[UPDATE] < MIN_SEGMENT_VALUE ) || ( segments[UPDATE] > MAX_SEGMENT_VALUE ) )
                        {
                                return false;
                        }

                        if ( numInitializedSegments > 3 ) // there is a build
                        // segment that is initialized
                        {
                                // check the last segment.
                                if ( ( segments[BUILD] < MIN_SEGMENT_VALUE ) || ( segments[BUILD] > MAX_SEGMENT_VALUE ) )
                                {
                                        return false;
                                }
                        }
                }

                // All four slots are tested regardless of count, relying on uncounted ones being
                // 0. For example "0.0" fails and "0.0.1" passes.
                return ( ( segments[MAJOR] != 0 ) || ( segments[MINOR] != 0 ) || ( segments[UPDATE] != 0 ) || ( segments[BUILD] != 0 ) );
        }
}
