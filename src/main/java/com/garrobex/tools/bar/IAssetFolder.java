package com.garrobex.tools.bar;

import java.util.List;

/**
 * A node in a BAR's folder tree. Each folder holds child folders and assets, looked up by a
 * non-null name that must be unique among its siblings, plus a link to its parent. A folder with
 * no parent returns null from getParent, and removeFromParent returns false for it. setChildren
 * and setAssets replace the whole collection and hand back what they replaced, so discarding the
 * return value loses that content. getPath uses the local platform separator, so the same tree
 * gives different path strings on different systems. The IDataObject slot carries caller data that
 * travels with the folder.
 */
public interface IAssetFolder extends IDataObject
{
    /**
     * Set the name.
     *
     * @param name The name.
     */
    void setName( final String name );

    /**
     * Get the name.
     *
     * @return The name.
     */
    String getName();

    /**
     * Add a child asset folder to this asset folder. The child asset folder must have a non-null name and it must also
     * be distinct from all other existing child asset folders.
     *
     * @param assetFolder The child asset folder.
     * @return <code>true</code> indicating successful operation.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    boolean addChild( final IAssetFolder assetFolder ) throws IllegalArgumentException;

    /**
     * Remove the asset folder that matches the given name from this asset folder's children.
     *
     * @param name The name of the child to remove.
     * @return The removed child asset folder.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    IAssetFolder removeChild( final String name ) throws IllegalArgumentException;

    /**
     * Remove all child asset folders from the folder.
     *
     * @return The child asset folders that were removed.
     */
    List<IAssetFolder> removeChildren();

    /**
     * Add the children to the asset folder. The children must have non-null names and they also must all be distinct.
     * <i>Use caution when using this method</i>; it replaces the folder's children with the given collection.
     *
     * @param assetFolders The collection of child asset folders to which to set as the children.
     * @return The replaced children. It is recommended that you evaluate this data to ensure that you did not
     *         unintentionally lose any important structural information about the BAR.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    List<IAssetFolder> setChildren( final List<IAssetFolder> assetFolders ) throws IllegalArgumentException;

    /**
     * Get all of the children of this asset folder.
     *
     * @return For each asset folder that is a child of this asset folder, add it into a {@link List}. Return the
     *         {@link List} of assets folders.
     */
    List<IAssetFolder> getChildren();

    /**
     * Get the child with the given name.
     *
     * @param name The name of the asset folder that you are looking for.
     * @return The instance of the child asset folder.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    IAssetFolder getChild( final String name ) throws IllegalArgumentException;

    /**
     * Verify that this asset folder has any children.
     *
     * @return <code>true</code> if the folder has children, or <code>false</code> if there are no children.
     */
    boolean hasChildren();

    /**
     * Remove this asset folder from its parent.
     *
     * @return <code>true</code> if the asset folder was successfully removed from its parent, or <code>false</code> if
     *         the asset folder did not have a parent asset folder, meaning it could not be removed.
     */
    boolean removeFromParent();

    /**
     * Add the given asset to the asset folder.
     *
     * @param asset The asset to add to the asset folder.
     * @throws IllegalArgumentException If the asset's name is <code>null</code> or an asset with the same name is
     * contained with the asset folder.
     */
    void addAsset( final IAsset asset ) throws IllegalArgumentException;

    /**
     * Remove the asset with the given name.
     *
     * @param name The name of the asset to remove.
     * @return The removed asset.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    IAsset removeAsset( final String name ) throws IllegalArgumentException;

    /**
     * Set the contained assets to the collection provided. Use caution when using this method as it will overwrite any
     * pre-existing assets contained within the folder.
     *
     * @param assets The assets to set.
     * @return The pre-existing assets. It is recommended that you evaluate this data to ensure that you did not
     * unintentionally lose any important structural information about the BAR.
     * @throws IllegalArgumentException If any asset is <code>null</code>, has a <code>null</code> name, or the same
     * name as another asset in the folder.
     */
    List<IAsset> setAssets( final List<IAsset> assets ) throws IllegalArgumentException;

    /**
     * Return the collection of assets contained within the asset folder.
     *
     * @return The assets contained within the asset folder.
     */
    List<IAsset> getAssets();

    /**
     * Get the asset with the given name.
     *
     * @param name The name of the asset to get.
     * @return The asset matching the given name.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    IAsset getAsset( final String name ) throws IllegalArgumentException;

    /**
     * Check to see if the asset folder contains an asset with the given name.
     *
     * @param name The name of the asset to test.
     * @return <code>true</code> if the asset exists in the asset folder, or <code>false</code> otherwise.
     * @throws IllegalArgumentException If the name is <code>null</code>.
     */
    boolean containsAsset( final String name ) throws IllegalArgumentException;

    /**
     * Get whether the asset folder contains any assets.
     *
     * @return <code>true</code> if the asset folder contains any assets, or <code>false</code> otherwise.
     */
    boolean hasAssets();

    /**
     * Get the parent asset folder of this asset folder.
     *
     * @return The parent asset folder, or <code>null</code> if no parent is set.
     */
    IAssetFolder getParent();

    /**
     * Set the asset folder's parent asset folder to the specified value. <code>null</code> can be used to set the asset folder to
     * have no parent asset folder.
     *
     * @param assetFolder The parent asset folder of this asset folder.
     * @return The previous parent asset folder, or <code>null</code> if one was not set.
     */
    IAssetFolder setParent( final IAssetFolder assetFolder );

    /**
     * Get the folder's path.
     *
     * @return The path of the asset folder, using the local platform separator symbols.
     */
    String getPath();

    /**
     * Generate and return a String representation of the folder represented by the asset data.
     *
     * @return A folder string representation of the asset folder.
     */
    @Override
    String toString();
}
