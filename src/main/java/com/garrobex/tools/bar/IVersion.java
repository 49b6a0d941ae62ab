package com.garrobex.tools.bar;

/**
 * Presentation of a version made of segments with increasing precedence beginning with the far left.
 */
public interface IVersion
{
    /**
     * Major component index.
     */
    public static final int MAJOR = 0;

    /**
     * Minor component index.
     */
    public static final int MINOR = 1;

    /**
     * Update component index.
     */
    public static final int UPDATE = 2;

    /**
     * Build component index.
     */
    public static final int BUILD = 3;

    /**
     * Get the version segment from the given position. Valid positions are {@link IVersion#MAJOR} through
     * {@link IVersion#BUILD}.
     *
     * @param index The component position of the requested value.
     * @return The value.
     * @throws ArrayIndexOutOfBoundsException If the version does not have the requested element.
     */
    int getSegment( final int index ) throws ArrayIndexOutOfBoundsException;

    /**
     * Get the number of segments contained with the version.
     *
     * @return The number of segments contained within the version.
     */
    int getNumSegments();

    /**
     * Check whether this version is greater than the specified version.
     * @param other The version to compare.
     * @return <code>true</code> if this version is greater than the specified version, <code>false</code> otherwise.
     */
    boolean isGreaterThan( final IVersion other );

    /**
     * Check whether this version is greater than or equal to the specified version.
     * @param other The version to compare.
     * @return <code>true</code> if this version is greater than or equal to the specified version, <code>false</code>
     *         otherwise.
     */
    boolean isGreaterThanOrEqualTo( final IVersion other );

    /**
     * Check whether this version is less than the specified version.
     * @param other The version to compare.
     * @return <code>true</code> if this version is less than the specified version, <code>false</code> otherwise.
     */
    boolean isLessThan( final IVersion other );

    /**
     * Check whether this version is less than or equal to the specified version.
     * @param other The version to compare.
     * @return <code>true</code> if this version is less than or equal to the specified version, <code>false</code>
     *         otherwise.
     */
    boolean isLessThanOrEqualTo( final IVersion other );

    /**
     * Add the given value to the given segment in the version.
     *
     * @param index The index to which to add.
     * @param value The value being added to the segment indicated by the specified index.
     * @return The version.
     * @throws ArrayIndexOutOfBoundsException If there is no segment at the given index.
     * @throws IndexOutOfBoundsException If the resulting segment is out of range.
     */
    IVersion add( final int index, final int value ) throws ArrayIndexOutOfBoundsException, IndexOutOfBoundsException;

    /**
     * Get the state of the object containing the version information as a string.
     *
     * @return The state data formatted as a string.
     */
    @Override
    String toString();

    /**
     * Check whether a version is the same as the version represented by the given object.
     *
     * @param other The other object to compare to this version.
     * @return <code>true</code> if the given object represents the same value as this version does.
     */
    @Override
    boolean equals( final Object other );

    /**
     * Get the hash code associated with the version data.
     *
     * @return The hash code.
     */
    @Override
    int hashCode();

    /**
     * Compare the given version with this object.
     *
     * @param other The version to compare with this one.
     * @return Negative, positive, or zero indicating the ordering of this version compared to the specified one.
     */
    int compareTo( final IVersion other );
}
