package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.internal.util.Constants;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * Represents of file asset contained in a ZIP file that is to be packaged in a BAR file.
 */
public class ZipAsset extends FileAsset {

    /**
     * Creates a new instance of the ZipAsset class with the specified <code>ZipEntry</code> and
     * ZIP file containing the ZipEntry.
     *
     * @param zipEntry a reference to the ZipEntry asset to process.
     * @param zipFileSource a reference to the ZIP file containing the ZipEntry. The ZIP file must
     *        exist on the local file system.
     * 
     * @throws IllegalArgumentException Thrown if the ZipEntry is null or if the <code>zipFileSource</code>
     *         argument does not represent a file on the local file system.
     */
    public ZipAsset(ZipEntry zipEntry, File zipFileSource) throws IllegalArgumentException {
        // The superclass already rejects a null or non-file source, so those cases fail there with
        // its messages before the checks below run.
        super(zipFileSource);
        if (zipEntry == null) {
            throw new IllegalArgumentException("ZipEntry argument cannot be null");
        }
        if (zipFileSource == null) {
            throw new IllegalArgumentException("Zip file source argument cannot be null");
        }
        if (!zipFileSource.isFile()) {
            throw new IllegalArgumentException("Zip file is not a normal file");
        }
        if (!zipFileSource.exists()) {
            throw new IllegalArgumentException("Zip file source does not exist");
        }
        // Splits the entry path at the last slash: "res/img/a.png" gives name "a.png" and path
        // "res/img".
        String path = zipEntry.getName();
        if (path.contains("/")) {
            int slashPos = path.lastIndexOf("/");
            this.name = path.substring(slashPos+1);
            zipRelativeSourcePath = path.substring(0, slashPos);
        } else {
            this.name = zipEntry.getName();
            // Entries at the ZIP root get "/" as their relative path rather than an empty string.
            zipRelativeSourcePath = "/";
        }
        // The source file stays the ZIP archive, not the entry; the entry is located by the
        // relative path and name.
        this.sourceFile =  zipFileSource;
    }

    /**
     * Empty is rejected, so root entries must use "/" as the constructor does.
     */
    public void setZipRelativeSourcePath(String zipRelativeSourcePath) {
        if (zipRelativeSourcePath == null || zipRelativeSourcePath.isEmpty()) {
            throw new IllegalArgumentException("zipRelativeSourcePath name argument cannot be null nor empty.");
        }
        this.zipRelativeSourcePath = zipRelativeSourcePath;
    }

    public String getZipRelativeSourcePath() {
        return zipRelativeSourcePath;
    }
    
    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Zip asset:    ").append(name).append(Constants.NL);
        sb.append("Zip path:     ").append(zipRelativeSourcePath).append(Constants.NL);
        sb.append("Mime type:    ").append(mimeType).append(Constants.NL);
        return sb.toString();
    }
    
    private String zipRelativeSourcePath;
}
