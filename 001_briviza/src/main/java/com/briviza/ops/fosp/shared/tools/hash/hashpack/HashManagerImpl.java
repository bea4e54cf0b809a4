/*
 * Hashes the files under a depot output directory, skipping the creation-parameters file and the
 * guDepot subtree, and saves the codes into that directory. Both overloads build the same filters
 * and a new HashImpl per call. They differ only in how the saved file name is chosen, and every
 * failure surfaces as HashException.
 */
package com.briviza.ops.fosp.shared.tools.hash.hashpack;

import com.briviza.ops.fosp.shared.tools.exceptions.HashException;
import com.briviza.ops.fosp.shared.tools.hash.IHashManager;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.IHashPack;
import com.briviza.ops.hashpack.api.impl.HashImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;

import java.io.File;

/**
 * Implementation of the hash manager computing hash codes with {@link HashImpl}.
 */
public class HashManagerImpl implements IHashManager {

  /**
   * Fallback name for the saved codes. The three-argument overload always uses it.
   */
  private static final String HASH_CODE_FILENAME = "hash";

  public void computeHash(final File outputDirectory, final String crtFilename,
      final String guDirectoryName, final String hashCodeFileName) throws HashException {

    final String[] includeFilters = { "**" };
    final String[] excludeFilters = { crtFilename,
        new StringBuffer().append(guDirectoryName).append(File.separatorChar).append("**").toString() };

    final IHash hash = new HashImpl();

    try {
      // The cast requires HashImpl to also implement IHashPack. A ClassCastException here is
      // caught below and wrapped like any other failure.
      final File[] files = ((IHashPack) hash).getFiles(outputDirectory, includeFilters, excludeFilters);
      final IHashCodes hashCodes = hash.computeHashCodes(outputDirectory, files);
      // A null, empty or whitespace-only name such as "  " falls back to HASH_CODE_FILENAME.
      if ((hashCodeFileName != null) && !hashCodeFileName.trim().equals("")) {
        hash.saveHashCodes(hashCodes, outputDirectory, hashCodeFileName);
      } else {
        hash.saveHashCodes(hashCodes, outputDirectory, HASH_CODE_FILENAME);
      }
    } catch (final Exception e) {
      throw new HashException(e);
    }
  }

  public void computeHash(final File outputDirectory, final String crtFilename,
      final String guDirectoryName) throws HashException {

    final String[] includeFilters = { "**" };
    final String[] excludeFilters = { crtFilename,
            new StringBuffer().append(guDirectoryName).append(File.separatorChar).append("**")
                .toString() };

    final IHash hash = new HashImpl();

    try {
      final File[] files = ((IHashPack) hash).getFiles(outputDirectory, includeFilters, excludeFilters);
      final IHashCodes hashCodes = hash.computeHashCodes(outputDirectory, files);
      hash.saveHashCodes(hashCodes, outputDirectory, HASH_CODE_FILENAME);
    } catch (final Exception e) {
      throw new HashException(e);
    }
  }

}
