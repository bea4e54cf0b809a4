package com.briviza.ops.qp.service.publisher.hashpack;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;

import java.io.File;

/**
 * Compute hashCodes.
 */
public interface IHashPackService
{
  /**
   * get files list.
   * 
   * @param hashCodeFileName name/type of the hash file (file, dyn files, all files ..)
   * @param viewToExclude view to exclude
   * @param outputDirectory outputDirectory to search in 
   * @return file list
   */
  public File[] getFilesList(String hashCodeFileName, String viewToExclude, File outputDirectory) throws Exception;

  /**
   * Compute the hash codes and save them in the file named hashCodeFileName.
   * 
   * @param hashCodeFileName name/type of the hash file (file, dyn files, all files ..)
   * @param excludeView view to exclude
   * @return the computed hash codes
   */
  public IHashCodes computeHash(String hashCodeFileName, String excludeView);
}
