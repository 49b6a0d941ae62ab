/*
 * Builds an IBar asset tree from a directory, a META-INF directory, a single file or a zip
 * archive. Directory input is walked recursively by traverseDirectories, with each file going
 * through addFileAsset; archive input is read entry by entry, and addAssetFolder creates the
 * folders along each entry's path. Files recognised as the main manifest or a localized manifest
 * are parsed instead of stored as assets, and are kept in the manifest and localizedManifests
 * fields. addFoundManifests attaches them to the bar at the end of every add method except
 * addFile. Those fields persist on the builder, so one instance reused across several adds keeps
 * earlier results.
 */
package com.garrobex.tools.bar.internal.parsing;

import com.garrobex.tools.bar.IAssetFolder;
import com.garrobex.tools.bar.IBar;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.ParseException;
import com.garrobex.tools.bar.internal.archive.Bar;
import com.garrobex.tools.bar.internal.asset.AssetFolder;
import com.garrobex.tools.bar.internal.asset.FileAsset;
import com.garrobex.tools.bar.internal.asset.ZipAsset;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.manifest.Manifest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BarBuilder
{
    /**
     * Starts from a new Bar; see addDirectory for where the directory's contents land.
     */
    public IBar parseDirectory(File directory) throws IllegalArgumentException, IOException, ParseException
    {
        IBar bar = new Bar();
        addDirectory(directory, bar);
        return bar;
    }

    /**
     * The directory becomes a named child of the root, so a directory called app puts its file
     * a.txt at app/a.txt rather than directly in the root. All arguments are checked before the
     * bar is touched, so a failed check leaves the bar unchanged.
     */
    public void addDirectory(File directory, IBar bar) throws IllegalArgumentException, IOException, ParseException
    {
        if (directory == null)
        {
            throw new IllegalArgumentException("Directory argument cannot be null.");
        }

        if (!directory.exists())
        {
            throw new IllegalArgumentException("Directory '" + directory + "' does not exist.");
        }

        if (!directory.isDirectory())
        {
            throw new IllegalArgumentException("'" + directory + "' must be a directory.");
        }

        if (bar == null)
        {
            throw new IllegalArgumentException("Bar argument cannot be null.");
        }

        IAssetFolder rootFolder = bar.getAssetFolderRoot();
        IAssetFolder newFolder = new AssetFolder(directory.getName(), rootFolder);
        rootFolder.addChild(newFolder);

        traverseDirectories(directory, newFolder, bar);
        // Runs after the whole walk, so a manifest found anywhere during traversal is attached
        // once.
        addFoundManifests(bar);
    }

    /**
     * Unlike addDirectory, the directory's own name is not used: its direct files go straight into
     * the root's META-INF folder, which is created on first use and reused on later calls, and its
     * subdirectories become children of that folder.
     */
    public void addMetaDirectory(File directory, IBar bar) throws IllegalArgumentException, IOException, ParseException
    {
        if (directory == null)
        {
            throw new IllegalArgumentException("Directory argument cannot be null.");
        }

        if (!directory.exists())
        {
            throw new IllegalArgumentException("Directory '" + directory + "' does not exist.");
        }

        if (!directory.isDirectory())
        {
            throw new IllegalArgumentException("'" + directory + "' must be a directory.");
        }

        if (bar == null)
        {
            throw new IllegalArgumentException("Bar argument cannot be null.");
        }

        IAssetFolder rootFolder = bar.getAssetFolderRoot();
        // Check to see if the meta directory already has been added
        IAssetFolder metaFolder = rootFolder.getChild("META-INF");
        if (metaFolder == null)
        {
            // Not added yet so create now
            metaFolder = new AssetFolder("META-INF", rootFolder);
            rootFolder.addChild(metaFolder);
        }

        File[] fileList = directory.listFiles();
        // As in traverseDirectories, an unreadable directory is turned into an IOException.
        if (fileList == null)
        {
            throw new IOException("Error reading files in " + directory.getPath());
        }
        for (File file : fileList)
        {
            if (file.isDirectory())
            {
                IAssetFolder newFolder = new AssetFolder(file.getName(), metaFolder);
                // Add this new subfolder to the meta folder
                metaFolder.addChild(newFolder);
                traverseDirectories(file, newFolder, bar);
            }
            else if (file.isFile())
            {
                // Direct files reach addFileAsset with the META-INF folder, which is where
                // manifest file names are recognised and parsed.
                addFileAsset(file, metaFolder, bar);
            }
        }
        addFoundManifests(bar);
    }

    /**
     * Places the file directly in the root folder and, unlike the other add methods, does not call
     * addFoundManifests. Only null arguments are rejected; the file's existence is not checked
     * here.
     */
    public void addFile(File file, IBar bar) throws IllegalArgumentException, IOException, ParseException
    {
        if (file == null)
        {
            throw new IllegalArgumentException("File argument cannot be null.");
        }

        if (bar == null)
        {
            throw new IllegalArgumentException("Bar argument cannot be null.");
        }

        addFileAsset(file, bar.getAssetFolderRoot(), bar);
    }

    /**
     * The bar is named after the archive's file name, e.g. app.bar, before any entry is read.
     */
    public IBar parseArchive(File archiveFile) throws IllegalArgumentException, IOException, ParseException
    {
        IBar bar = new Bar();
        bar.setName(archiveFile.getName());
        addArchive(archiveFile, bar);
        return bar;
    }

    public void addArchive(File archiveFile, IBar bar) throws IllegalArgumentException, IOException, ParseException
    {
        if (archiveFile == null)
        {
            throw new IllegalArgumentException("archiveFile argument cannot be null.");
        }

        if (!archiveFile.exists())
        {
            throw new IllegalArgumentException("'" + archiveFile + "' does not exist.");
        }

        if (archiveFile.isDirectory())
        {
            throw new IllegalArgumentException("'" + archiveFile + "' may not be a directory.");
        }

        if (bar == null)
        {
            throw new IllegalArgumentException("Bar argument cannot be null.");
        }

        parseArchiveAssets(archiveFile, bar);
    }

    /**
     * Localized manifests collected by every parse on this builder. The list is never cleared, so
     * addFoundManifests sees all of them on each call and relies on name matching to avoid
     * attaching one twice to the same manifest.
     */
    private List<LocalizedManifest> localizedManifests = new ArrayList<LocalizedManifest>();
    /**
     * Most recently parsed main manifest; it stays set after use, so later adds apply it again to
     * their bar.
     */
    private Manifest manifest;

    /**
     * Depth-first walk: files are added to the current folder, and each subdirectory gets a new
     * child folder before the recursion. listFiles returns null when a directory cannot be read,
     * and that case is reported as an IOException.
     */
    private void traverseDirectories(File parentDirectory, IAssetFolder parentAssetFolder, IBar bar) throws IOException,
            ParseException
    {
        File[] fileList = parentDirectory.listFiles();
        if (fileList == null)
        {
            throw new IOException("Error reading files in " + parentDirectory.getPath());
        }
        for (File file : fileList)
        {
            if (file.isFile())
            {
                addFileAsset(file, parentAssetFolder, bar);
            }
            else if (file.isDirectory())
            {
                IAssetFolder newFolder = new AssetFolder(file.getName(), parentAssetFolder);
                parentAssetFolder.addChild(newFolder);
                traverseDirectories(file, newFolder, bar);
            }
        }
    }

    /**
     * Returns false and changes nothing when folder.containsAsset reports the file name, so the
     * first asset added under a name is kept. Inside /META-INF, MANIFEST.MF in exact case and
     * names such as MANIFEST_fr.bbr or manifest_en_GB.bbr are parsed into the builder's fields and
     * not stored as assets. Because they are never stored, a second MANIFEST.MF is not blocked and
     * replaces the first parsed manifest.
     */
    private boolean addFileAsset(File file, IAssetFolder folder, IBar bar) throws IOException, ParseException
    {
        // Check to see if an asset with the same name has already been added
        // to the folder
        if (folder.containsAsset(file.getName()))
        {
            return false;
        }
        String fileName = file.getName();
        if ("/META-INF".equals(folder.getPath()))
        {
            if (fileName.equals("MANIFEST.MF"))
            {
                // This is the manifest
                manifest = new ManifestParser().parseManifest(file);
            }
            else if (fileName.toLowerCase().matches("manifest_[a-z]{2}(_[a-z]{2})?\\.bbr"))
            {
                // This is a localised manifest
                LocalizedManifest localizedManifest = new ManifestParser().parseLocalizedManifest(file);
                localizedManifest.setName(fileName);
                localizedManifests.add(localizedManifest);
            }
            else
            {
                // This is some other meta file
                IAssetFolder rootFolder = bar.getAssetFolderRoot();
                IAssetFolder metaFolder = rootFolder.getChild("META-INF");
                if (metaFolder == null)
                {
                    metaFolder = new AssetFolder("META-INF", rootFolder);
                }
                metaFolder.addAsset(new FileAsset(file));
            }
        }
        else
        {
            folder.addAsset(new FileAsset(file));
        }
        return true;
    }

    /**
     * An archive with no entries raises ParseException. Directory entries only create folders.
     * File entries whose lowercased name is meta-inf/manifest.mf or meta-inf/manifest_xx[_yy].bbr
     * are parsed, and all other file entries become assets. addFoundManifests runs only if the
     * loop completes, so an exception leaves the parsed manifests unattached.
     */
    private void parseArchiveAssets(File archiveFile, IBar bar) throws IOException, ParseException
    {
        ZipFile zipfile = new ZipFile(archiveFile);
        // The archive is closed however parsing ends; its assets reopen it by file when written.
        try
        {
            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            if (!entries.hasMoreElements())
            {
                throw new ParseException("No archive entries were found in: " + archiveFile);
            }

            while (entries.hasMoreElements())
            {
                ZipEntry archiveEntry = entries.nextElement();
                // Create the asset and the folders on its path
                ZipAsset newAsset = new ZipAsset(archiveEntry, archiveFile);
                // Called for every entry, directories included, so empty directories in the
                // archive still appear as folders.
                IAssetFolder folder = addAssetFolder(newAsset.getZipRelativeSourcePath(), bar);
                if (!archiveEntry.isDirectory())
                {
                    // See if it's a manifest file
                    if (archiveEntry.getName().toLowerCase()
                            .matches("meta-inf/manifest((_[a-z]{2}(_[a-z]{2})?\\.bbr)|(\\.mf))"))
                    {
                        parseManifest(zipfile, archiveEntry);
                    }
                    else
                    {
                        addArchiveAsset(newAsset, folder, bar);
                    }
                }
            }
        }
        finally
        {
            zipfile.close();
        }
        addFoundManifests(bar);
    }

    /**
     * Same first-wins rule as addFileAsset: a name already present in the folder is skipped and
     * false is returned.
     */
    private boolean addArchiveAsset(ZipAsset asset, IAssetFolder folder, IBar bar)
    {
        if (folder.containsAsset(asset.getName()))
        {
            return false;
        }
        // Add the asset to the BAR archive
        folder.addAsset(asset);
        return true;
    }

    /**
     * Reached only for names already matched in parseArchiveAssets, so one of the two branches
     * always applies; the entry's bytes go to the InputStream overloads of ManifestParser.
     */
    private void parseManifest(ZipFile zipfile, ZipEntry archiveEntry) throws IOException, ParseException
    {
        ManifestParser manifestParser = new ManifestParser();
        BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(archiveEntry));
        if (archiveEntry.getName().equalsIgnoreCase("meta-inf/manifest.mf"))
        {
            manifest = manifestParser.parseManifest(is);
        }
        else if (archiveEntry.getName().toLowerCase().matches("meta-inf/manifest_[a-z]{2}(_[a-z]{2})?\\.bbr"))
        {
            // Named after its entry's file name, e.g. "MANIFEST_fr.bbr", as the directory path does.
            LocalizedManifest localizedManifest = manifestParser.parseLocalizedManifest(is);
            localizedManifest.setName(archiveEntry.getName().substring("META-INF/".length()));
            localizedManifests.add(localizedManifest);
        }
    }

    /**
     * Overwrites the bar's manifest when this builder has parsed one; otherwise the bar keeps any
     * manifest it already had. Localized manifests are attached only to a main manifest, so
     * without one they stay in the field. Each collected one is added unless the manifest already
     * holds one with the same name; e.g. a second MANIFEST_fr.bbr is skipped.
     */
    private void addFoundManifests(IBar bar)
    {
        // Set the main manifest if one was found
        if (manifest != null)
        {
            bar.setManifest(manifest);
        }

        // Now deal with the localised manifests
        IManifest existingManifest = bar.getManifest();
        if (existingManifest == null)
        {
            return;
        }

        // Add the found localised manifests if they are not already used
        List<LocalizedManifest> existingLocalizedManifests = existingManifest.getLocalizedManifests();
        HashSet<String> existingLocalizedManifestNames = new HashSet<String>();
        for (LocalizedManifest localizedManifest : existingLocalizedManifests)
        {
            // Collect the names of the existing localised manifests
            existingLocalizedManifestNames.add(localizedManifest.getName());
        }

        for (LocalizedManifest localizedManifest : localizedManifests)
        {
            if (!existingLocalizedManifestNames.contains(localizedManifest.getName()))
            {
                existingManifest.addLocalizedManifest(localizedManifest);
            }
        }
    }

    /**
     * Add and return the last asset folder in the given path. If some of the
     * asset folders in the path don't exist, they are created. If they do
     * exist, then they are used in building the path.
     * 
     * @param path
     *            the path to add to the bar
     * @param bar
     *            the bar to add the path to
     * @return The last asset folder in the given path. If the given path
     *         evaluates to empty, then the bar's root folder is returned.
     */
    private IAssetFolder addAssetFolder(String path, IBar bar)
    {
        IAssetFolder folder = bar.getAssetFolderRoot();
        if (path.isEmpty())
        {
            return folder;
        }
        // String.split drops trailing empty strings, so a/b/ and a/b both give the segments a and
        // b. Existing folders along the path are reused, and missing ones are created under the
        // current folder.
        String[] pathSegments = path.split("/");
        for (int i = 0; i < pathSegments.length; i++)
        {
            IAssetFolder child = folder.getChild(pathSegments[i]);
            if (child != null)
            {
                folder = child;
            }
            else
            {
                IAssetFolder newChild = new AssetFolder(pathSegments[i], folder);
                folder.addChild(newChild);
                folder = newChild;
            }
        }
        return folder;
    }
}
