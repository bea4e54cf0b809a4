package com.briviza.ops.hashpack;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * This class is FileFilter based on a simple convention : file names contain
 * <ul>
 * <li>*</li> : Represents any character sequence except the path separator (/ or \).
 * <li>**</li> : Represents any characters.
 * <li>/**&#47;</li> Represents zero or more directories.
 * <li>/*&#47;</li> : Represents at most one directory.
 * </ul> 
 *
 */
public class GenericFileFilter implements FileFilter {

    // Regexp pattern validating file name.
    private final Pattern pattern;

    /**
     * Constructor.
     * 
     * @param baseDirectory base directory on file system. This parameter is used 
     *                      just for constructed file name pattern.
     * @param filterString filter expression. This 
     *                     <p>
     *                     parameter is just the tail of file name. 
     *                     only relative path must be specified. For 
     *                     example : config/*.java matches all files 
     *                     having .java extension and located in a config 
     *                     directory.
     *                     </p>
     */
    public GenericFileFilter(File baseDirectory, String filterString) {

        if (!baseDirectory.isDirectory() || (filterString.indexOf("..") >= 0) 
             || (filterString.endsWith("/")) || (filterString.endsWith("\\"))) {
        
            throw new IllegalArgumentException();
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("\\Q");

        String path = ToolSet.getFileName(baseDirectory);
        buffer.append(path.replace('\\', '/').substring(0, path.length() - 1));

        String filter = File.separatorChar + filterString;
        filter = filter.replace('\\', '/');

        filter = filter.replaceAll("(/\\*{2})+/", "/\\\\E(.+/)?\\\\Q");
        filter = filter.replaceAll("/\\*/", "/\\\\E([^/]+/)?\\\\Q");
        filter = filter.replaceAll("\\*{2}", "\\\\E...\\\\Q");
        filter = filter.replaceAll("\\*", "\\\\E[^/]*\\\\Q");

        filter = filter.replaceAll("\\.{3}", "\\.\\*");
        buffer.append(filter);
        buffer.append("\\E");

        String patternString = buffer.toString().replaceAll("\\\\Q\\\\E", "");
        pattern = Pattern.compile(patternString);
    }

    @Override
    public boolean accept(File file) {
        return pattern.matcher(ToolSet.getFileName(file).replace('\\', '/')).matches();
    }
}
