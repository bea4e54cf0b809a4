package com.briviza.ops.fosp.shared.tools.hash;

import com.briviza.ops.fosp.shared.tools.exceptions.HashException;

import java.io.File;

/**
 * HashManager used to compute hash codes
 */
public interface IHashManager {

  /**
   * Methode to compute hash codes for a depot.
   * 
   * @param outputDirectory the depot output directory to compute the hash codes
   * @param crtFilename the creation parameters file name, not to hash this file
   * @param guDirectoryName the guDepot output directory name, not to hash this directory and sub
   *        directories
   * @throws HashException Exception
   */
  void computeHash(File outputDirectory, String crtFilename, String guDirectoryName)
      throws HashException;

  /**
   * Methode to compute hash codes for a depot and save them under the given file name.
   * 
   * @param outputDirectory the depot output directory to compute the hash codes
   * @param crtFilename the creation parameters file name, not to hash this file
   * @param guDirectoryName the guDepot output directory name, not to hash this directory and sub
   *        directories
   * @param hashCodeFileName the hash codes file name, the default one is used if blank
   * @throws HashException Exception
   */
  void computeHash(File outputDirectory, String crtFilename, String guDirectoryName, String hashCodeFileName)
      throws HashException;

}
