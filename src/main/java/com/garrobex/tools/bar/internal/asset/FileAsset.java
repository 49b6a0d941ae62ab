package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.internal.util.Constants;

import java.io.File;

/**
 * Represents a file on the local file system that is to be packaged in a BAR file.
 */
public class FileAsset extends Asset {
    
    /**
     * Constructs an instance of a file asset.
     * 
     * @param file
     *            a reference to the file on the local file system.
     * 
     * @throws IllegalArgumentException
     *             Thrown if the <code>file</code> argument is <code>null</code> or does not
     *             represent a file on the local file system.
     */
    public FileAsset(File file) throws IllegalArgumentException {
        if (file == null) {
            throw new IllegalArgumentException("File argument cannot be null");
        }
        // isFile is false for directories and for paths that do not exist, so the exists check
        // after it never rejects anything isFile accepted.
        if (!file.isFile()) {
            throw new IllegalArgumentException("File is not a normal file");
        }
        if (!file.exists()) {
            throw new IllegalArgumentException("File does not exist");
        }
        // Assigned directly, so the name is the file's short name, e.g. "icon.png".
        this.name = file.getName();
        this.sourceFile = file;
    }
    
    public File getSourceFile() {
        return sourceFile;
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("File asset:   ").append(name).append(Constants.NL);
        sb.append("Mime type:    ").append(mimeType).append(Constants.NL);
        return sb.toString();
    }
    
    protected File sourceFile;
}
