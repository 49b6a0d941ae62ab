package com.garrobex.tools.bar;

import java.io.File;
import java.util.List;

/**
 * writeBarFile reports validation problems through the returned IResultSet and throws only for
 * invalid arguments. When force is false, an existing file is not simply overwritten. The returned
 * asset lists come from the Bar implementation.
 */
public interface IBar extends IDataObject {
  /**
   * Sets the name of the bar.
   * @param newName The new name.
   * @throws IllegalArgumentException If the newName argument is invalid.
   */
  void setName(String newName) throws IllegalArgumentException;

  /**
   * Gets the name of the bar.
   *
   * @return The name of the Bar.
   */
  String getName();

  /**
   * Gets the IAssetFolder representing the root directory of the Bar.
   *
   * @return the root directory of the Bar.
   */
  IAssetFolder getAssetFolderRoot();

  /**
   * Gets the bar's manifest.
   *
   * @return the bar's manifest.
   */
  IManifest getManifest();

  /**
   * Sets the bar's manifest object.
   *
   * @param manifest The new manifest.
   */
  void setManifest(IManifest manifest);

  /**
   * Validates the Bar's manifest and assets using the given ruleSet.
   *
   * @param ruleSet The rule set to use for validation.
   * @return ResultSet representing the results of the validation.
   */
  IResultSet validate(IRuleSet ruleSet) throws IllegalArgumentException;

  /**
   * Writes the Bar object to a package file with the given filename.
   *
   * @param barFile    the file to write to
   * @param force      if true then the file will be created whether it already exists or not.
   * @param sign       true if the package should be signed
   * @param ruleSet    The rule set to use for validation.
   * @return the result set containing any errors or warnings.
   * @throws IllegalArgumentException thrown if an argument is invalid.
   */
  IResultSet writeBarFile(
      File barFile, boolean force, boolean sign, IRuleSet ruleSet) throws IllegalArgumentException;

  /**
   * Provides access to all the Assets contained within the Bar package.
   *
   * @return List of all Assets contained within the Bar package.
   */
  List<IAsset> getAssets();

  /**
   * Provides access to all the AssetFolders contained within the Bar package.
   *
   * @return List of all AssetFolders contained within the Bar package.
   */
  List<IAssetFolder> getAssetFolders();

  /**
   * Constructs a string representation of this object for debugging purposes.
   *
   * @return A string representation of this object.
   */
  String toString();
}
