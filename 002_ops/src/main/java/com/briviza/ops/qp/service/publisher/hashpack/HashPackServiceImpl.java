/*
 * Selects which files under an output directory feed one of three hash lists, then computes and
 * saves their hash codes. getFilesList picks a set of exclude patterns from the kind name ("hash",
 * "hash_dyn" or "hash_dyn_all"). Every kind excludes the three hash list files, the GU directory
 * subtree and the given view. Each kind also excludes its own publish paths, read from the
 * PublisherConfigurationLoader singleton. Any other name returns null. computeHash lists files
 * against the constructor's output directory, hashes them and saves the result under the same
 * name, turning any failure into a RuntimeException after logging and reporting it.
 */
package com.briviza.ops.qp.service.publisher.hashpack;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.impl.HashImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.qp.service.publisher.ts.PublisherTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.util.Set;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Compute hashCodes.
 */
public class HashPackServiceImpl implements IHashPackService
{
  /**
   * outPut directory where hash code are to be stored.
   */
  private File outputDirectory;

  private String guDirectoryName;

  /**
   * Kind names double as base file names; each kind excludes all three name plus ".lst" files, so
   * no list file is hashed into itself or another list.
   */
  public static final String HASH_CODE_FILENAME = "hash";

  public static final String DYNAMIC_HASH_CODE_FILENAME = "hash_dyn";

  public static final String DYNAMIC_ALL_HASH_CODE_FILENAME = "hash_dyn_all";

  /**
   * Appended to each kind name in the exclude patterns, so "hash" becomes "hash.lst".
   */
  public static final String HASH_CODE_EXTENSION = ".lst";

  /**
   * Default constructor.
   * 
   * @param outputDirectory to set the output file
   * @param guDirectoryName name of the GU directory excluded from the hash codes
   */
  public HashPackServiceImpl(File outputDirectory, String guDirectoryName)
  {

    // Stored as given with no null check; computeHash uses it as both the search root and the save
    // location.
    this.outputDirectory = outputDirectory;
    this.guDirectoryName = guDirectoryName;
  }

  /*
   * (non-Javadoc)
   * @see com.briviza.ops.qp.service.publisher.hashpack.IHashPackService#getFilesList(java.lang.String,
   * java.lang.String, java.io.File)
   */
  @Override
  public File[] getFilesList(String hashCodeFileName, String viewToExclude, File outputDir) throws Exception
  {
    // "**" matches every file under the directory, so the per-kind exclude lists alone decide what
    // is hashed.
    String[] allFilters = { "**" };
    
    IHash hash = new HashImpl();
    // equals is called on hashCodeFileName, so a null name throws NullPointerException; under
    // computeHash that is caught and wrapped.
    if(hashCodeFileName.equals(DYNAMIC_HASH_CODE_FILENAME))
    {
      // The "hash_dyn" kind drops static DU content, the static and dyn-all search indexes, CSS
      // and images. It also drops any dynamic DU content file matching "**_css.**", so the rest of
      // the dynamic DU content stays in.
      String[] excludeFiltersStatic =   { HASH_CODE_FILENAME+HASH_CODE_EXTENSION,
                                                 DYNAMIC_HASH_CODE_FILENAME+HASH_CODE_EXTENSION,
                                                 DYNAMIC_ALL_HASH_CODE_FILENAME+HASH_CODE_EXTENSION,
                                                 guDirectoryName + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishDataPath() + File.separatorChar + 
                                                 PublisherConfigurationLoader.getInstance().getPublishDuContentPath() + File.separatorChar +  "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishSearchIndexPath() + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishSearchDynAllIndexPath() + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishDataPath() + File.separatorChar +
                                                 PublisherConfigurationLoader.getInstance().getPublishDuDynContentPath() + File.separatorChar + "**" + "_css."+ "**",        
                                                 PublisherConfigurationLoader.getInstance().getPublishCssPath() + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishImgPath() + File.separatorChar + "**",                 
                                                 viewToExclude};

      // The exclude list ends with viewToExclude; a null view is passed on inside the array as is.
      return hash.getFiles(outputDir, allFilters, excludeFiltersStatic);
    }
    else if(hashCodeFileName.equals(HASH_CODE_FILENAME))
      {
      

        // The "hash" kind drops dynamic DU content, both dynamic search indexes, CSS and images,
        // which leaves static DU content and the static search index in the list.
        String[] excludeFiltersDynamic = {HASH_CODE_FILENAME+HASH_CODE_EXTENSION, DYNAMIC_HASH_CODE_FILENAME+HASH_CODE_EXTENSION, DYNAMIC_ALL_HASH_CODE_FILENAME+HASH_CODE_EXTENSION,
                                                 guDirectoryName + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishDataPath() + File.separatorChar + 
                                                 PublisherConfigurationLoader.getInstance().getPublishDuDynContentPath() + File.separatorChar +  "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishSearchDynIndexPath() + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishSearchDynAllIndexPath() + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishCssPath() + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishImgPath() + File.separatorChar + "**",                 
                                                 viewToExclude};

        return hash.getFiles(outputDir, allFilters, excludeFiltersDynamic);
      }
    else if(hashCodeFileName.equals(DYNAMIC_ALL_HASH_CODE_FILENAME))
      {
       

        // The "hash_dyn_all" kind drops both DU content trees and the static and dynamic search
        // indexes, but keeps CSS, images and the dyn-all index.
        String[] excludeFiltersDynamicAll = {HASH_CODE_FILENAME+HASH_CODE_EXTENSION, DYNAMIC_HASH_CODE_FILENAME+HASH_CODE_EXTENSION, DYNAMIC_ALL_HASH_CODE_FILENAME+HASH_CODE_EXTENSION,
                                                 guDirectoryName + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishDataPath() + File.separatorChar + 
                                                 PublisherConfigurationLoader.getInstance().getPublishDuDynContentPath() + File.separatorChar +  "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishDataPath() + File.separatorChar + 
                                                 PublisherConfigurationLoader.getInstance().getPublishDuContentPath() + File.separatorChar +  "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishSearchIndexPath() + File.separatorChar + "**",
                                                 PublisherConfigurationLoader.getInstance().getPublishSearchDynIndexPath() + File.separatorChar + "**",
                                                 viewToExclude};

        // Dynamic DU content is excluded wholesale above, so its "_css." files are gathered by a
        // second pass and merged in below.
        File[] group = hash.getFiles(outputDir, allFilters, excludeFiltersDynamicAll);
        
        // Collecting into a Set means a file returned by both passes appears once, since File
        // equality compares paths.
        Set<File> listFile = Utils.addTabFiles(group);
        
        //_css. means Du css but in dyn TDU
        String[] includeFiltersDynamicAll = {PublisherConfigurationLoader.getInstance().getPublishDataPath() + File.separatorChar +
                                                 PublisherConfigurationLoader.getInstance().getPublishDuDynContentPath() + File.separatorChar + "**" + "_css."+ "**"};       

          // A null exclude array leaves only the include filter to restrict this pass.
          File[] groupDuDynAll = hash.getFiles(outputDir, includeFiltersDynamicAll, null);
          Set<File> listFileDuDynAll = Utils.addTabFiles(groupDuDynAll);
          listFile.addAll(listFileDuDynAll);

        
        // build Files
        return listFile.toArray(new File[0]);        
      }
    else
          return null;
  }

  /**
   * Compute the hash codes and save them in the file named hashCodeFileName.
   * 
   * @param hashCodeFileName name/type of the hash file (file, dyn files, all files ..)
   * @param excludeView view to exclude
   * @return the computed hash codes
   */
  @Override
  public IHashCodes computeHash(String hashCodeFileName, String excludeView)
  {
    // This instance only hashes and saves; getFilesList builds its own HashImpl for listing.
    IHash hash = new HashImpl();

    try
    {
      File[] files = getFilesList(hashCodeFileName, excludeView, this.outputDirectory);
      // Hashes are computed relative to the same output directory that was searched, so entries
      // line up with the listed files.
      IHashCodes hashCodes = hash.computeHashCodes(this.outputDirectory, files);

      // save hashCode
      hash.saveHashCodes(hashCodes, this.outputDirectory, hashCodeFileName);

      return hashCodes;
    }
    catch (Exception e)
    {
      // The message comes from logging error code PR3114, and the exception text is appended to it
      // for the trace.
      String message = PublisherLogger.log(AbstractLogger.ERROR_LEVEL, "PR3114");
      message += e.getMessage();
      PublisherTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "computeHash");
      // The error handler is notified before rethrowing, so the error is counted even if a caller
      // swallows the exception.
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
      // Callers get an unchecked exception carrying the logged message and the original cause,
      // matching the interface's lack of a throws clause.
      throw new RuntimeException(message, e);
    }
  }
}
