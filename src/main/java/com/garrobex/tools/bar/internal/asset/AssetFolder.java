/*
 * Models one folder in a BAR file's tree. Each folder keeps its name, a link to its parent, an
 * ordered list of child folders and an ordered list of assets. Lookups and removals match by
 * exact, case-sensitive name and act on the first match. addChild refuses a second child with the
 * same name, but addAsset, setChildren and setAssets do not check for duplicates. The parent link
 * is kept apart from the child lists: addChild does not set the child's parent and setParent does
 * not add the folder to any list, so the caller updates both sides. getPath and removeFromParent
 * depend on that parent link.
 */
package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.IAssetFolder;
import com.garrobex.tools.bar.internal.util.Constants;
import com.garrobex.tools.bar.internal.util.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a folder within a BAR file.
 */
public class AssetFolder extends DataObject implements IAssetFolder {
    
    /**
     * Creates a new instance of the AssetFolder class with the specified name.
     * 
     * @param name
     *            the name of the new AssetFolder instance.
     * @param parent
     *            the parent of the newly created folder
     * 
     * @throws IllegalArgumentException
     *             Thrown if the <code>name</code> argument is <code>null</code>.
     */
    public AssetFolder(String name, IAssetFolder parent) throws IllegalArgumentException {
        // Only null is rejected, so a folder may have the empty string as its name. The name-based
        // lookups below cannot find such a folder, because they reject empty names.
        if (name == null) {
            throw new IllegalArgumentException("AssetFolder name argument cannot be null");
        }
        this.name = name;
        this.parent = parent;
    }
    
    @Override
	public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("AssetFolder name argument cannot be null");
        }
        this.name = name;
    }

    @Override
	public String getName() {
        return name;
    }
    
    @Override
	public boolean addChild(IAssetFolder folder) throws IllegalArgumentException {
        if (folder == null) {
            throw new IllegalArgumentException("AssetFolder argument cannot be null");
        }
        // Duplicate check by name: adding a second folder named "img" returns false and leaves the
        // list unchanged.
        for (IAssetFolder child : children) {
            if (child.getName().equals(folder.getName())) {
                return false;
            }
        }
        children.add(folder);
        return true;
    }

    @Override
	public IAssetFolder removeChild(String folderName) throws IllegalArgumentException {
        if (folderName == null || folderName.isEmpty()) {
            throw new IllegalArgumentException("AssetFolder name argument cannot be null nor empty");
        }
        // An index loop lets the matching entry be removed by position; only the first child with
        // that name is removed and returned, or null if there is none.
        for (int i = 0; i < children.size(); i++) {
            IAssetFolder child = children.get(i);
            if (child.getName().equals(folderName)) {
                children.remove(i);
                return child;
            }
        }
        return null;
    }

    @Override
	public List<IAssetFolder> removeChildren() {
        // The old list is handed back whole and a new empty one takes its place, so the removed
        // children belong to the caller.
        List<IAssetFolder> previousChildren = children;
        children = new ArrayList<IAssetFolder>();
        return previousChildren;
    }
    
    @Override
	public List<IAssetFolder> setChildren(List<IAssetFolder> folders) throws IllegalArgumentException {
        if (folders == null) {
            throw new IllegalArgumentException("AssetFolder list argument cannot be null");
        }
        List<IAssetFolder> oldChildren = children;
        // The given folders are copied into a new list, so later changes to the argument do not
        // affect this folder; the previous list is returned.
        children = new ArrayList<IAssetFolder>(folders);
        return oldChildren;
    }

    @Override
	public List<IAssetFolder> getChildren() {
        // Returns the live list, which removeFromParent changes through the parent's getChildren.
        return children;
    }
    
    @Override
	public IAssetFolder getChild(String folderName) throws IllegalArgumentException {
        if (folderName == null || folderName.isEmpty()) {
            throw new IllegalArgumentException("AssetFolder name argument cannot be null nor empty");
        }
        for (IAssetFolder child : children) {
            if (child.getName().equals(folderName)) {
                return child;
            }
        }
        return null;
    }

    @Override
	public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
	public boolean removeFromParent() {
        if (parent == null) {
            return false;
        }
        // Removes this folder itself from the parent's children, whatever its name, even an empty
        // one.
        parent.getChildren().remove(this);
        parent = null;
        return true;
    }

    @Override
	public void addAsset(IAsset asset) throws IllegalArgumentException {
        if (asset == null) {
            throw new IllegalArgumentException("Asset argument cannot be null");
        }
        // Duplicate names are accepted here; getAsset and removeAsset then reach only the first
        // asset with that name.
        assets.add(asset);
    }

    @Override
	public IAsset removeAsset(String assetName) throws IllegalArgumentException {
        if (assetName == null || assetName.isEmpty()) {
            throw new IllegalArgumentException("Asset name argument cannot be null nor empty");
        }
        for (int i = 0; i < assets.size(); i++) {
            IAsset asset = assets.get(i);
            if (asset.getName().equals(assetName)) {
                assets.remove(i);
                return asset;
            }
        }
        return null;
    }
    
    @Override
	public List<IAsset> setAssets(List<IAsset> assets) throws IllegalArgumentException {
        if (assets == null) {
            throw new IllegalArgumentException("Asset list argument cannot be null");
        }
        // Unlike setChildren, the given list is kept as is rather than copied, so the caller and
        // this folder share it.
        List<IAsset> previousAssets = this.assets;
        this.assets = assets;
        return previousAssets;
    }

    @Override
	public List<IAsset> getAssets() {
        return assets;
    }
    
    @Override
	public IAsset getAsset(String assetName) throws IllegalArgumentException {
        if (assetName == null || assetName.isEmpty()) {
            throw new IllegalArgumentException("Asset name argument cannot be null nor empty");
        }
        for (IAsset asset : assets) {
            if (asset.getName().equals(assetName)) {
                return asset;
            }
        }
        return null;
    }

    @Override
	public boolean containsAsset(String assetName) throws IllegalArgumentException {
        if (assetName == null || assetName.isEmpty()) {
            throw new IllegalArgumentException("Asset name argument cannot be null nor empty");
        }
        for (IAsset asset : assets) {
            if (asset.getName().equals(assetName)) {
                return true;
            }
        }
        return false;
    }

    @Override
	public boolean hasAssets() {
        return !assets.isEmpty();
    }

    @Override
	public IAssetFolder getParent() {
        return parent;
    }

    /**
     * Only the link changes; neither the old nor the new parent's child list is touched.
     */
    @Override
	public IAssetFolder setParent(IAssetFolder parentFolder) {
        IAssetFolder previousParent = parent;
        parent = parentFolder;
        return previousParent;
    }

    @Override
	public String getPath() {
        // Walks up the parent links, prefixing each ancestor's name: folder "c" under "b" under
        // root "a" gives "a/b/c". The root's own name is included, so a root named "" yields
        // "/b/c".
        String pathStr = name;
        IAssetFolder parent = getParent();
        while (parent != null) {
            pathStr = parent.getName() + "/" + pathStr;
            parent = parent.getParent();
        }
        return pathStr;
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Name:     ").append(name).append(Constants.NL);
        sb.append("Parent:   ").append(parent != null ? parent.getName() : "null").append(Constants.NL);
        sb.append("Children: ").append(children.size()).append(Constants.NL);
        sb.append("Assets:   ").append(assets.size()).append(Constants.NL);
        return sb.toString();
    }
    
    private String                          name;

    private IAssetFolder                    parent;

    private List<IAssetFolder>              children = new ArrayList<IAssetFolder>();

    private List<IAsset>                    assets   = new ArrayList<IAsset>();
}
