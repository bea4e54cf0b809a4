package com.briviza.ops.common.shared.tools;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class FilenameUtils.
 */
public class FilenameUtils {

  /**
   * Prevent the use of a URL parsing.
   * 
   * @param url
   * @return url encoded to filepath
   */
  public static String normalizeURLToPath(final String url) {
    // normalize path with default
    String urlNormalizedAsFile =
        org.apache.commons.io.FilenameUtils.normalize(url);
    if (urlNormalizedAsFile == null) {
      urlNormalizedAsFile = url;
    }
    
    // url format non space applicable. 
    // url encode as UTF-8 is not taken into account
    urlNormalizedAsFile = urlNormalizedAsFile.replaceAll("%20", " ");
    // Only "%20" is decoded, so "a%20b%2Fc" becomes "a b%2Fc". Separators have already been
    // converted to the system form by normalize.
    return urlNormalizedAsFile;
  }

  /**
   * From two absolute URL path (as string), the function return the normalized
   * relative path from the parent path. Regroup two URL into a logical relative
   * URL.
   * 
   * @param parentPath
   *          the parent path
   * @param relativePath
   *          the row path
   * 
   * @return the relative path ../../....
   * @throws IOException
   *           a IOException occurred
   */
  public static String normalize(String parentPath, String relativePath)
          throws IOException {
    // Canonical paths resolve ".", ".." and links, so both sides are compared as real paths.
    parentPath = new File(parentPath).getCanonicalPath();
    String path = new File(parentPath, relativePath).getCanonicalPath();

    // dirs are split into relative items and split
    final String[] parentPathDirs = StringUtils.split(parentPath,
            File.separator);
    // StringUtils.split drops empty tokens, so a leading separator does not yield an empty first
    // element.
    final String[] pathDirs = StringUtils.split(path, File.separator);

    // With parent "/a/b/c" and relative "../d/e", the path is "/a/b/d/e", two segments are shared,
    // and the result is "../d/e". With parent "/a/b" and relative "c", the result is "./c".
    final int len = Math.min(parentPathDirs.length, pathDirs.length);
    int start = 0;

    // while current dir is equal on both paths
    while (start < len && (parentPathDirs[start].equals(pathDirs[start]))) {
      start++;
    }

    final StringBuffer newPath = new StringBuffer();

    // if the parentPathDirs has sub directories which are no more
    // present in the relative path, it mean that there are cd .., so
    // write them
    if (start < parentPathDirs.length) {
      for (int i = start; i < parentPathDirs.length; i++) {
        newPath.append("..").append(File.separatorChar);
      }
    } else {
      // otherwise, there are no more cd .. so let write a
      // current directory treatment
      newPath.append('.').append(File.separatorChar);
    }

    // append all directories which are not yet on the new path.
    if (start < pathDirs.length) {
      for (int i = start; i < pathDirs.length; i++) {
        newPath.append(pathDirs[i]);
        if (i + 1 < pathDirs.length) {
          newPath.append(File.separatorChar);
        }
      }
    } else {
      // Eventually remove the last unnecessary File separator
      newPath.deleteCharAt(newPath.length() - 1);
    }

    // Equal paths give ".", and an ancestor gives only ".." segments, such as "../.." for "/a"
    // from "/a/b/c".
    return newPath.toString();
  }

}
