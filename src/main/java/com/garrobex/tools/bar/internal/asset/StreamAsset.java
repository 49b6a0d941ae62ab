package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.internal.util.Constants;

import java.io.InputStream;

/**
 * Represents of file asset that is stream based.
 */
public class StreamAsset extends Asset {
    
    /**
     * Constructs an instance of a stream asset.
     * 
     * @param inputStream
     *            a reference to the input stream to process.
     * 
     * @throws IllegalArgumentException
     *             Thrown if the <code>inputStream</code> argument is <code>null</code>.
     */
    public StreamAsset(InputStream inputStream) throws IllegalArgumentException {
        if (inputStream == null) {
            throw new IllegalArgumentException("Input stream argument cannot be null");
        }
        // The stream is kept as given and not read here; whoever reads it consumes it.
        this.sourceStream = inputStream;
    }
    
    public InputStream getSourceStream() {
        return sourceStream;
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Stream asset: ").append(name).append(Constants.NL);
        sb.append("Mime type:    ").append(mimeType).append(Constants.NL);
        // Prints the stream object's own toString, not its contents.
        sb.append("SourceStream: ").append(sourceStream).append(Constants.NL);
        return sb.toString();
    }
    
    protected InputStream sourceStream;
}
