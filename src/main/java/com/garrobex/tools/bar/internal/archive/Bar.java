package com.garrobex.tools.bar.internal.archive;

import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.IAssetFolder;
import com.garrobex.tools.bar.IBar;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.IResultMessage;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.internal.asset.AssetFolder;
import com.garrobex.tools.bar.internal.asset.FileAsset;
import com.garrobex.tools.bar.internal.asset.StreamAsset;
import com.garrobex.tools.bar.internal.asset.ZipAsset;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.util.Constants;
import com.garrobex.tools.bar.internal.util.DataObject;
import com.garrobex.tools.bar.internal.util.Log;
import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * This is the implementation of the IBar interface.
 * 
 * The state of a Bar is maintained in-memory.
 * 
 */
public final class Bar extends DataObject implements IBar
{
        @Override
        public void setName( final String name ) throws IllegalArgumentException
        {
                if ( name == null )
                {
                        throw new IllegalArgumentException( "name argument cannot be null" ); //$NON-NLS-1$
                }

                if ( name.isEmpty() ) // name is not null here
                {
                        throw new IllegalArgumentException( "name argument cannot be empty" ); //$NON-NLS-1$
                }
                
                // name stays null until first set, and validate skips both name checks while it is
                // null.
                this.name = name;
        }

        @Override
        public String getName()
        {
                return name;
        }

        @Override
        public IAssetFolder getAssetFolderRoot()
        {
                return assetFolderRoot;
        }

        @Override
        public IManifest getManifest()
        {
                return manifest;
        }

        @Override
        public void setManifest( final IManifest manifest )
        {
                this.manifest = manifest;
        }

        @Override
        public IResultSet validate( final IRuleSet ruleSet ) throws IllegalArgumentException
        {
                if ( ruleSet == null )
                {
                        throw new IllegalArgumentException( "ruleSet argument cannot be null" ); //$NON-NLS-1$
                }
                
                final ResultSet result = new ResultSet();

                if ( ( name != null ) && name.isEmpty() )
                {
                        result.addError( "BAR name argument cannot be empty" ); //$NON-NLS-1$
                }
                
                final String barNameRegex = ruleSet.getBarNameRegularExpression();               
                
                // String.matches requires the whole name to match the rule set's expression, not
                // just part of it.
                if ( ( name != null ) && !name.matches( barNameRegex ) )
                {
                        result.addError( "BAR name '" + name + "' is invalid" ); //$NON-NLS-1$ //$NON-NLS-2$
                }

                if ( manifest == null )
                {
                        result.addError( "Bar does not contain a manifest" ); //$NON-NLS-1$
                }
                else
                {
                        final PackageType packageType = manifest.getPackageType();

                        // Manifest-level validation runs only once the package type is known and
                        // allowed; otherwise the added errors end validation here.
                        if ( ( packageType == null ) || ( ruleSet == null ) )
                        {
                                result.addError( "Version or package type cannot be determined" ); //$NON-NLS-1$
                                result.addWarning( "Validation cannot continue" ); //$NON-NLS-1$
                        }
                        else if ( !ruleSet.isPackageTypeAllowed( packageType ) )
                        {
                                result.addError( "Package type '" + packageType + "' is not supported for BAR specification " + ruleSet.getSpecificationVersion() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
                                result.addWarning( "Validation cannot continue" ); //$NON-NLS-1$
                        }
                        else
                        {
                                result.addMessages( manifest.validate( ruleSet ) );
                        }
                }

                return result;
        }

        @Override
        public IResultSet writeBarFile( final File barFile, 
                                        final boolean allowOverwrite, 
                                        final boolean useCompression,
                                        final IRuleSet ruleSet ) throws IllegalArgumentException
        {   
                if ( ruleSet == null )
                {
                        throw new IllegalArgumentException( "ruleSet argument cannot be null" ); //$NON-NLS-1$
                }
                
                if ( barFile == null )
                {
                        throw new IllegalArgumentException( "barFile argument cannot be null" ); //$NON-NLS-1$
                }
 
                final IResultSet validationResults = new ResultSet();
                
                // Any validation error stops the write before the file system is touched.
                validationResults.addMessages( validate( ruleSet ) );

                if ( validationResults.isValid() )
                {
                        // An existing file is refused before anything is opened, so it is left
                        // untouched.
                        if ( barFile.exists() && ( allowOverwrite == false ) )
                        {
                                validationResults.addError( "Cannot overwrite existing BAR file '" + getName() + "'" ); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        else
                        {
                                try
                                {
                                        // Any I/O error reaches the catch below. After opening the
                                        // file, the private writer deletes the partial file first.
                                        writeBarFile( barFile, allowOverwrite, useCompression );
                                }
                                catch ( final IOException e )
                                {
                                        validationResults.addError( "Error writing BAR file '" + getName() + "'" ); //$NON-NLS-1$ //$NON-NLS-2$
                                }
                        }
                }

                return validationResults;
        }

        @Override
        public List<IAsset> getAssets()
        {
                // Assets are flattened in getAssetFolders order, so the root folder's assets come
                // first.
                final List<IAsset> assetList = new ArrayList<IAsset>( 32 );

                // loop through each folder and add all the assets in that folder
                // to the asset list:

                for ( final IAssetFolder assetFolder : getAssetFolders() )
                {
                        for ( final IAsset asset : assetFolder.getAssets() )
                        {
                                assetList.add( asset );
                        }
                }

                return assetList;
        }

        @Override
        public List<IAssetFolder> getAssetFolders()
        {
                final List<IAssetFolder> assetFolderList = new ArrayList<IAssetFolder>( 32 );

                // start with the root folder and traverse from there:

                assetFolderList.add( assetFolderRoot );

                // The order is the root first, then each folder's direct children as a group
                // before descending. Example: root has A and B, A has A1, B has B1, giving root,
                // A, B, A1, B1.
                traverseFolders( assetFolderRoot, assetFolderList );

                return assetFolderList;
        }

        @Override
        public String toString()
        {
                final StringBuilder sb = new StringBuilder();

                for ( final IAssetFolder assetFolder : getAssetFolders() )
                {
                        sb.append( assetFolder.getPath() ).append( Constants.NL );

                        for ( final IAsset asset : assetFolder.getAssets() )
                        {
                                sb.append( "   " ).append( asset.getName() ).append( Constants.NL ); //$NON-NLS-1$
                        }
                }

                if ( manifest != null )
                {
                        sb.append( Constants.NL );
                        sb.append( manifest );
                }

                return sb.toString();
        }

        /**
         * 
         * @param parentFolder the folder to traverse.
         * @param folderList the list that will hold all the asset folders in
         *            the BAR recursively.
         */
        private void traverseFolders( final IAssetFolder parentFolder,
                                      final List<IAssetFolder> folderList )
        {
                // don't add the root folder
                if ( parentFolder.hasChildren() )
                {
                        // All children are added before any recursion, so siblings stay next to
                        // each other in the list.
                        final List<IAssetFolder> children = parentFolder.getChildren();

                        for ( final IAssetFolder child : children )
                        {
                                folderList.add( child );
                        }
                }

                final List<IAssetFolder> children = parentFolder.getChildren();

                for ( final IAssetFolder childFolder : children )
                {
                        traverseFolders( childFolder, folderList );
                }
        }

        /**
         * Writes the content of the bar to a file.
         * 
         * The manifests are written first, followed by the assets. If writing
         * fails, the partially written file is deleted.
         * 
         * @param barFile the bar file that will be created and written to,
         *            cannot be null.
         * @param allowOverwrite specifies whether or not to allow an existing
         *            bar file to be overwritten.
         * @param useCompression whether the entries are compressed.
         * @throws IOException if the barFile cannot be written to the
         *             file-system.
         * @pre barFile != null
         */
        private void writeBarFile( final File barFile, 
                                   final boolean allowOverwrite, 
                                   final boolean useCompression ) throws IOException
        {
                // Open the BAR file for writing
                FileOutputStream fOut = new FileOutputStream( barFile );
                // The file is opened before the try, so if opening fails nothing is deleted and
                // FileNotFoundException reaches the caller. The stream is kept in a field because
                // writeAsset writes through it.
                zipOutputStream = new ZipOutputStream( fOut );
                
                // This flag is set only after the last entry; anything short of that makes the
                // finally block delete the file.
                boolean creationSucceeded = false;

                try
                {
                        // The public writer calls this only after validate passes, and validate
                        // reports a missing manifest as an error.
                        assert manifest != null;
                        
                        // Write the application manifest:

                        String manifestStr = manifest.toCompliantString();
                        // UTF-8 is always supported, so the encoding exception from getBytes is
                        // not expected here.
                        InputStream in = new ByteArrayInputStream( manifestStr.getBytes( "UTF-8" ) ); //$NON-NLS-1$
                        // Manifests are written first, under META-INF/ with their own names.
                        writeAsset( "META-INF/" + manifest.getName(), in, useCompression ); //$NON-NLS-1$
                        in.close();
                        in = null;

                        // Write any localized manifests:

                        for ( final LocalizedManifest localizedManifest : manifest.getLocalizedManifests() )
                        {
                                manifestStr = localizedManifest.toCompliantString();
                                in = new ByteArrayInputStream( manifestStr.getBytes( "UTF-8" ) ); //$NON-NLS-1$
                                writeAsset( "META-INF/" + localizedManifest.getName(), in, useCompression ); //$NON-NLS-1$
                                in.close();
                                in = null;
                        }

                        // Write the assets:

                        for ( final IAssetFolder assetFolder : getAssetFolders() )
                        {
                                // Assets in the root folder go to the top of the archive with no
                                // prefix; other folders drop their leading "/", so "/assets/img"
                                // becomes "assets/img/".
                                String path = ""; //$NON-NLS-1$

                                // Exclude root folder.
                                if ( !assetFolder.equals( assetFolderRoot ) )
                                {
                                        // When writing the asset to the archive,
                                        // exclude the leading "/" character:

                                        path = assetFolder.getPath().substring( 1 ) + "/"; //$NON-NLS-1$
                                }

                                final List<IAsset> assets = assetFolder.getAssets();

                                // Only file entries are written, so an empty leaf folder has
                                // nothing in the archive. An empty /META-INF is skipped silently
                                // because its manifests are written separately.
                                if ( assets.isEmpty() && !assetFolder.hasChildren() )
                                {
                                        // Empty folders are not written to the archive.
                                        if ( !( "/META-INF".equals( assetFolder.getPath() ) ) ) //$NON-NLS-1$
                                        {
                                                Log.warning( IResultMessage.Status.WARNING + " Empty folder '" + path + "' was not added to the BAR." ); //$NON-NLS-1$ //$NON-NLS-2$
                                        }
                                }
                                else
                                {
                                        // if the folder is not empty
                                        for ( final IAsset asset : assets )
                                        {
                                                String assetPathAndName = path + asset.getName();
                                                
                                                // These are skipped because the manifests were
                                                // already written above, and ZipOutputStream rejects
                                                // a second entry with the same name. After
                                                // lowercasing this matches, for example,
                                                // meta-inf/manifest.mf, meta-inf/manifest_fr.bbr and
                                                // meta-inf/manifest_fr_ca.bbr.
                                                if ( assetPathAndName.toLowerCase().matches(
                                                                "meta-inf/manifest((_[a-z]{2}(_[a-z]{2})?\\.bbr)|(\\.mf))" ) )//$NON-NLS-1$
                                                {
                                                        // don't add manifests to
                                                        // the bar since they
                                                        // have already been
                                                        // added
                                                        continue;
                                                }

                                                ZipFile zipfile = null;

                                                // Every asset must be a FileAsset or a StreamAsset.
                                                // Any other type fails the cast below with
                                                // ClassCastException, and the finally block then
                                                // deletes the file.
                                                if ( asset instanceof FileAsset )
                                                {
                                                        final File assetSource = ( (FileAsset) asset ).getSourceFile();

                                                        // This branch is reached only for assets that are
                                                        // also FileAssets. Their source file is an archive,
                                                        // and the entry is looked up by relative path plus
                                                        // "/" plus the asset name; a root entry, whose
                                                        // relative path is "/", by its name alone.
                                                        if ( asset instanceof ZipAsset )
                                                        {
                                                                zipfile = new ZipFile( assetSource );
                                                                final String relativePath = ( (ZipAsset) asset ).getZipRelativeSourcePath();
                                                                final String zipSourceRelativePath = ( "/".equals( relativePath ) ? "" : relativePath + "/" ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                                                                + asset.getName();
                                                                in = zipfile.getInputStream( zipfile.getEntry( zipSourceRelativePath ) );

                                                        }
                                                        else
                                                        {
                                                                in = new BufferedInputStream( new FileInputStream( assetSource ) );
                                                        }
                                                }
                                                else
                                                {
                                                        in = ( (StreamAsset) asset ).getSourceStream();
                                                }

                                                // The input is closed right after writing, so a
                                                // StreamAsset's source stream is used up by this
                                                // write.
                                                try
                                                {
                                                        writeAsset( assetPathAndName, in, useCompression );
                                                }
                                                finally
                                                {
                                                        in.close();
                                                        in = null;

                                                        // The source archive is closed only after the entry
                                                        // stream read from it.
                                                        if ( zipfile != null )
                                                        {
                                                                zipfile.close();
                                                        }
                                                }
                                        }
                                }
                        }

                        // Complete the BAR creation process:
                        
                        creationSucceeded = true;
                }
                catch ( final IOException e )
                {
                        // The error is printed and rethrown; creationSucceeded stays false, so
                        // the file is deleted below.
                        e.printStackTrace();
                        throw e;
                }
                finally
                {
                        try
                        {
                                // Flush the data, finish the ZIP file, and then close
                                // the file:

                                if ( zipOutputStream != null )
                                {
                                        // Closing finishes the archive, writing the central
                                        // directory, and also closes fOut.
                                        zipOutputStream.close();
                                        zipOutputStream = null;
                                }
                        }
                        catch ( final IOException e )
                        {
                                // An archive that could not be finished is deleted below and
                                // reported.
                                creationSucceeded = false;
                                throw e;
                        }
                        finally
                        {
                                fOut = null;

                                if ( creationSucceeded == false )
                                {
                                        // Delete the file if it was partially
                                        // created. This way the user cannot
                                        // operate on an invalid file thinking that
                                        // it might be valid:

                                        try
                                        {
                                                // File.delete reports an ordinary failure by
                                                // returning false, which is ignored here.
                                                barFile.delete();
                                        }
                                        catch ( final SecurityException e )
                                        {
                                                e.printStackTrace();
                                        }
                                }
                        }
                }
        }

        private void writeAsset( final String entryName,
                                 final InputStream in,
                                 final boolean useCompression ) throws IOException
        {
                final ZipEntry entry = new ZipEntry( entryName );
                // Data is copied in chunks of 4096 bytes.
                byte[] buffer = new byte[4096];

                if ( !useCompression )
                {
                        // The level stays on the shared stream for every later entry in the same
                        // write.
                        zipOutputStream.setLevel( Deflater.NO_COMPRESSION );
                }
                
                zipOutputStream.putNextEntry( entry );

                // read returns -1 at end of stream, which ends the loop. The caller closes the
                // input.
                for ( int count = 0; ( count = in.read( buffer ) ) > 0; )
                {
                        zipOutputStream.write( buffer, 0, count );
                }

                zipOutputStream.closeEntry();
        }

        private String name;
        private IManifest manifest;

        /**
         * The root is created with the Bar and never reassigned, so getAssetFolderRoot and
         * getAssetFolders never see null.
         */
        private IAssetFolder assetFolderRoot = new AssetFolder( "", null ); //$NON-NLS-1$
        /**
         * This is set only while a file is being written; the close in writeBarFile resets it to
         * null.
         */
        private ZipOutputStream zipOutputStream;
}
