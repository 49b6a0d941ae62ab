package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.asset.Asset;

import java.util.List;

/**
 * Presentation of a BAR asset.
 */
public interface IAsset extends IDataObject
{
    /**
     * Sets the name of the asset.
     *
     * @param name The name of the asset.
     * @throws IllegalArgumentException If the name contains characters that are not allowed in a file name.
     */
    void setName(String name) throws IllegalArgumentException;

    /**
     * Return the name of the asset.
     *
     * @return The name of the asset.
     */
    String getName();

    /**
     * Sets the mime type of the asset.
     *
     * @param mimeType The mime type of the asset.
     * @throws IllegalArgumentException If the mime type is not <code>null</code> and is not formatted as a mime type (i.e. xxx/yyy).
     */
    void setMimeType(String mimeType) throws IllegalArgumentException;

    /**
     * Return the mime type of the asset.
     *
     * @return The mime type of the asset.
     */
    String getMimeType();

    /**
     * Set the digests for the asset
     *
     * @param digests The collection of digests.
     * @throws IllegalArgumentException If <code>digests</code> is <code>null</code> or empty, of the wrong length for
     *                                  its corresponding algorithm, or an algorithm listed is invalid.
     */
    void setDigests( final List<Asset.Digest> digests ) throws IllegalArgumentException;

    /**
     * Returns the digests for the asset.
     *
     * @return The collection of digests for the asset.
     */
    List<Asset.Digest> getDigests();

    /**
     * Gets the contents of the asset in a string format suitable for viewing.
     *
     * @return The contents of the asset.
     */
    @Override
    String toString();
}
