/*
 * Abstract base that holds the name, MIME type and digest list shared by the asset kinds packaged
 * in a BAR file; subclasses add their content source and must supply toString. The setters reject
 * null input, and for the strings also empty input, with IllegalArgumentException. The getters
 * return the stored values as they are, so a name or MIME type that was never set reads as null.
 */
package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.internal.util.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an asset to be included in a BAR file.
 */
public abstract class Asset extends DataObject implements IAsset {
    
    protected String name;
    protected String mimeType;
    
    @Override
	public void setName(String name) throws IllegalArgumentException {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("The asset name argument cannot be null nor empty");
        }
        this.name = name;
    }

    @Override
	public String getName() {
        return name;
    }
    
    @Override
	public void setMimeType(String mimeType) throws IllegalArgumentException {
        if (mimeType == null || mimeType.isEmpty()) {
            throw new IllegalArgumentException("The mime type name argument cannot be null nor empty");
        }
        this.mimeType = mimeType;
    }

    @Override
	public String getMimeType() {
        return mimeType;
    }
    
    /**
     * The given list itself becomes the digest list and replaces the default one, so later changes
     * made through either reference are seen by both.
     */
    @Override
	public void setDigests(List<Digest> digests) throws IllegalArgumentException {
        if (digests == null) {
            throw new IllegalArgumentException("The digests argument cannot be null.");
        }
        this.digests = digests;
    }

    @Override
	public List<Digest> getDigests() {
        return digests;
    }
    
    @Override
	public abstract String toString();
    
    /**
     * Internal class used representing a digest type.
     */
    public static class Digest {
        
        /**
         * The algorithm used to generate the digest.
         */
        public String algorithm;
        
        /**
         * The value of the digest.
         */
        public String value;
    }
    
    /**
     * Starts as an empty list sized for one digest, so getDigests does not return null unless a
     * subclass assigns the field directly.
     */
    protected List<Digest> digests = new ArrayList<Digest>(1);
    
}
