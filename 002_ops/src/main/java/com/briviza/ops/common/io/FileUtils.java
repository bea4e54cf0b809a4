package com.briviza.ops.common.io;

import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * File utils for uncompression
 */
public final class FileUtils {

    /**
     * Construct path.
     * @param basePath base path
     * @param name sub item
     * @return the path
     */
    public static String getPath(final String basePath, final String name) {
        // A null base yields the name alone. Otherwise backslashes become '/' and exactly one
        // separator is ensured, e.g. ("C:\\data", "x.xml") gives "C:/data/x.xml". The name is
        // appended as given, so a null name yields a trailing "null".
        String dir = null;
        if (basePath == null) {
            dir = "";
        } else {
            dir = basePath.replace('\\', '/');
            if (!dir.endsWith("/")) {
                dir += '/';
            }
        }
        dir += name;
        return dir;
    }

    /**
     * Retrieves the content of the file: uses buffered , char stream
     * @param url URL to get text
     * @return the content of the file
     * @throws IOException if reading fails
     */
    public static String getUrlText(final URL url) throws IOException {

        // Lines are decoded as UTF-8 and rejoined with '\n', so "\r\n" endings become '\n' and
        // non-empty content always ends with '\n'.
        StringBuffer text = new StringBuffer();

        InputStreamReader is = null;
        BufferedReader br = null;

        try {

            is = new InputStreamReader(url.openStream(), "UTF-8");
            br = new BufferedReader(is);
            String tmpString;
            while ((tmpString = br.readLine()) != null) {
                text.append(tmpString);
                text.append('\n');
            }

        } catch (OutOfMemoryError oom) {

            // Logged as CZ2028 with the URL path, then a new error with message CZ2029 is thrown;
            // the original error is not attached.
            CommonIoLoggerTracer.getInstance().error("CZ2028", null , new Object[]{url.getPath() }, ILogger.INTERNAL_CONTEXT, null);

            String message = CommonIoResource.getInstance().getMessage("CZ2029", null);
            throw new OutOfMemoryError(message);

        } finally {

            // Closing the reader also closes the wrapped stream, so the second quiet close has
            // nothing left to do.
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(is);

        }

        return text.toString();
    }


    /**
     * Retrieves URL
     * @param path URL path
     * @return URL
     * @throws MalformedURLException if fails
     */
    public static URL getURL(final String path) throws MalformedURLException, NullPointerException {
        if (path == null) {
            CommonIoLoggerTracer.getInstance().bite("CZ2024", null, null, ILogger.INTERNAL_CONTEXT, null);
            String message = CommonIoResource.getInstance().getMessage("CZ2024", null);
            throw new NullPointerException(message);
        }

        // Lookup order: an absolute URL string first, then an existing file path, then a class
        // path resource. The last returns null when nothing matches.
        URL res = null;
        try {

            // When the path start by http:/
            res = new URL(path);

        } catch (MalformedURLException e1) {

            File file = new File(path);
            URI fileUri = file.toURI();
            File urlFile = new File(fileUri);

            if (urlFile.exists()) {

                // When the path start by C:/
                res = file.toURL();

            } else {

                res = ResourceLoader.getResource(path);
            }
        }

        return res;
    }

    /**
     * Retrieves URL path, the URL should end with last "/"
     * @param url URL
     * @return URL
     * @throws MalformedURLException if fails
     */
    public static URL getPathURL(final URL url) throws MalformedURLException {

        String path = url.getPath();
        return (new URL(url.getProtocol(), url.getHost(), url.getPort(), path.substring(0, path.lastIndexOf('/') + 1)));
    }


    /**
     * Get file extension
     * @param file given file
     * @return file extension
     */
    public static String getFileExtension(final File file) {
        String fileName = null;
        if (file == null) {
            CommonIoLoggerTracer.getInstance().bite("CZ2024", null, null, ILogger.INTERNAL_CONTEXT, null);
            String message = CommonIoResource.getInstance().getMessage("CZ2024", null);
            throw new NullPointerException(message);
        }
        fileName = file.getName();
        return getFileExtension(fileName);
    }

    /**
     * Get file extension.
     * @param fileName name of the file
     * @return file extension
     */
    public static String getFileExtension(final String fileName) {
        String extension = null;
        if (fileName == null) {
            CommonIoLoggerTracer.getInstance().bite("CZ2024", null, null, ILogger.INTERNAL_CONTEXT, null);
            String message = CommonIoResource.getInstance().getMessage("CZ2024", null);
            throw new NullPointerException(message);
        }
        // Only the last dot counts: "a.txt" gives "txt", "a.tar.gz" gives "gz", ".cfg" gives
        // "cfg", "a." gives "" and "a" gives null.
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex < 0) {
            extension = null;
        } else if (lastDotIndex < fileName.length() - 1) {
            extension = fileName.substring(lastDotIndex + 1);
        } else {
            extension = "";
        }
        return extension;
    }

    /**
     * Uncompress a zipFile in a specific directory.
     * @param zipFile The zip file
     * @param destDirectory The destination directory
     * @throws IOException if copy the input stream with the output stream fails
     */
    public static void uncompressZipFile(final ZipFile zipFile, final File destDirectory) throws IOException {
        // Both arguments must be non-null, otherwise NullPointerException with message CZ2024. The
        // directory must exist, be a directory and be writable, checked in that order.
        if ((zipFile != null) && (destDirectory != null)) {

            // verification
            final String destPath = destDirectory.getAbsolutePath();
            if (!destDirectory.exists()) {
                final Object[] messageArgs = { destPath };
                CommonIoLoggerTracer.getInstance().bite("CZ2005", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                final String message = CommonIoResource.getInstance().getMessage("CZ2005", messageArgs);
                throw new IllegalArgumentException(message);
            } else if (!destDirectory.isDirectory()) {
                final Object[] messageArgs = { destPath };
                CommonIoLoggerTracer.getInstance().bite("CZ2006", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                final String message = CommonIoResource.getInstance().getMessage("CZ2006", messageArgs);
                throw new IllegalArgumentException(message);
            } else if (!destDirectory.canWrite()) {
                final Object[] messageArgs = { destPath };
                CommonIoLoggerTracer.getInstance().bite("CZ2007", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                final String message = CommonIoResource.getInstance().getMessage("CZ2007", messageArgs);
                throw new IllegalArgumentException(message);
            }

            // uncompress
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {

                // for each zip entry create file inside destDir and copy the input stream of
                // the zip entry inside the output stream of the created file
                ZipEntry entry = (ZipEntry) zipEntries.nextElement();
                // Every entry name passes the containment check before anything is written. One
                // rejected entry aborts with IOException, leaving the entries already extracted in
                // place.
                File entryDestination = getEntryDestination(destDirectory, destPath, entry.getName());

                if (entry.isDirectory()) {
                    // recreate folder
                    entryDestination.mkdirs();
                } else {
                    // zip entry is a file

                    InputStream in = null;
                    OutputStream out = null;

                    try {
                        in = zipFile.getInputStream(entry);
                        // Parent folders are created because a file entry may appear before, or
                        // without, its directory entry.
                        entryDestination.getParentFile().mkdirs();
                        out = new FileOutputStream(entryDestination);
                        IOUtils.copy(in, out);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }
        } else {
            CommonIoLoggerTracer.getInstance().bite("CZ2024", null, null, ILogger.INTERNAL_CONTEXT, null);
            String message = CommonIoResource.getInstance().getMessage("CZ2024", null);
            throw new NullPointerException(message);
        }

    }

    /**
     * Uncompress a zipFile in a specific directory.
     * @param zipFileInputStream The input stream of the zip file
     * @param destDirectory The destination directory
     * @throws IOException if copy the input stream with the output stream fails
     */
    public static void uncompressZipFile(final InputStream zipFileInputStream, final File destDirectory) throws IOException {

        if ((zipFileInputStream != null) && (destDirectory != null)) {

            // The destination checks below match the ZipFile variant and run before any entry is
            // read.
            ZipInputStream zipInput = new ZipInputStream(zipFileInputStream);

            // Vérification
            final String destPath = destDirectory.getAbsolutePath();
            if (!destDirectory.exists()) {
                final Object[] messageArgs = { destPath };
                CommonIoLoggerTracer.getInstance().bite("CZ2005", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                final String message = CommonIoResource.getInstance().getMessage("CZ2005", messageArgs);
                throw new IllegalArgumentException(message);
            } else if (!destDirectory.isDirectory()) {
                final Object[] messageArgs = { destPath };
                CommonIoLoggerTracer.getInstance().bite("CZ2006", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                final String message = CommonIoResource.getInstance().getMessage("CZ2006", messageArgs);
                throw new IllegalArgumentException(message);
            } else if (!destDirectory.canWrite()) {
                final Object[] messageArgs = { destPath };
                CommonIoLoggerTracer.getInstance().bite("CZ2007", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                final String message = CommonIoResource.getInstance().getMessage("CZ2007", messageArgs);
                throw new IllegalArgumentException(message);
            }

            // Décompression
            ZipEntry entry = zipInput.getNextEntry();
            while (entry != null) {

                // for each zip entry create file inside destDir and copy the input stream of
                // the zip entry inside the output stream of the created file
                File entryDestination = getEntryDestination(destDirectory, destPath, entry.getName());

                if (!entry.isDirectory()) {
                    // the zip entry is a file
                    // read the zip entry into a byte array
                    int size = (int) entry.getSize();
                    byte[] buffer;
                    if (size < 0) {
                        // size unknown until the entry has been read
                        buffer = IOUtils.toByteArray(zipInput);
                    } else {
                        buffer = new byte[size];
                        int i = 0;
                        int len = 0;
                        // A single read may return fewer bytes than asked, so this loops until
                        // size bytes are buffered or the entry ends.
                        while (((size - i) > 0) && (len != -1)) {
                            len = zipInput.read(buffer, i, (size - i));
                            i = i + len;
                        }
                    }

                    InputStream in = null;
                    OutputStream out = null;

                    try {
                        // create the input stream on the byte array to copy what was
                        // stored inside
                        in = new ByteArrayInputStream(buffer);
                        // recreate folder structure if all the folders doesn't exists
                        // inside destDir
                        entryDestination.getParentFile().mkdirs();
                        out = new FileOutputStream(entryDestination);
                        IOUtils.copy(in, out);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    }
                } else {
                    entryDestination.mkdirs();
                }

                entry = zipInput.getNextEntry();
            }
        } else {
            CommonIoLoggerTracer.getInstance().bite("CZ2024", null, null, ILogger.INTERNAL_CONTEXT, null);
            String message = CommonIoResource.getInstance().getMessage("CZ2024", null);
            throw new NullPointerException(message);
        }

    }

    /**
     * Builds the destination file of a zip entry and checks that it lies inside the destination directory.
     * @param destDirectory The destination directory
     * @param destPath The absolute path of the destination directory
     * @param entryName The name of the zip entry
     * @return the destination file of the zip entry
     * @throws IOException if the entry would be written outside of the destination directory
     */
    private static File getEntryDestination(final File destDirectory, final String destPath, final String entryName)
            throws IOException {
        // The canonical entry path must lie under the canonical destination or equal it. With
        // destination /tmp/out, "a/b.txt" passes, while "../x" resolves to /tmp/x and is rejected.
        final File entryDestination = new File(destPath + File.separator + entryName);
        String canonicalDir = destDirectory.getCanonicalPath();
        // The trailing separator stops a sibling such as /tmp/outside from passing as a child of
        // /tmp/out.
        if (!canonicalDir.endsWith(File.separator)) {
            canonicalDir += File.separator;
        }
        final String canonicalEntry = entryDestination.getCanonicalPath();
        // The second test admits an entry that resolves to the destination directory itself, such
        // as "./".
        if (!canonicalEntry.startsWith(canonicalDir) && !(canonicalEntry + File.separator).equals(canonicalDir)) {
            throw new IOException("Zip entry is outside of the destination directory: " + entryName);
        }
        return entryDestination;
    }

    /**
     * Test the accessibility of a given file. File should be compliant with the accessibility parameters.
     * @param ioFile The file
     * @param mustExist the expected file state.
     * @param mustBeWritable the access to be checked.
     * @param mustBeDir file is expected to be a directory.
     * @throws IllegalArgumentException if <code>ioFile</code> is not compliant with the given parameters.
     */
    public static void checkFile(final File ioFile, final boolean mustExist, final boolean mustBeWritable, final boolean mustBeDir) {
        // Existence is checked first; a missing file that is allowed to be missing skips all
        // further checks.
        checkFile(ioFile, mustExist);

        if (ioFile.exists()) {
            // When write access is required, read access is not checked; otherwise read access is
            // mandatory.
            if (mustBeWritable) {
                if (!ioFile.canWrite()) {
                    final Object[] messageArgs = { ioFile.getAbsolutePath() };
                    CommonIoLoggerTracer.getInstance().bite("CZ2010", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                    final String message = CommonIoResource.getInstance().getMessage("CZ2010", messageArgs);
                    throw new IllegalArgumentException(message);
                }
            } else if (!ioFile.canRead()) {
                final Object[] messageArgs = { ioFile.getAbsolutePath() };
                CommonIoLoggerTracer.getInstance().bite("CZ2011", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                final String message = CommonIoResource.getInstance().getMessage("CZ2011", messageArgs);
                throw new IllegalArgumentException(message);
            }
            // The directory/file kind is compared only for readable files, so a writable but
            // unreadable file skips that check.
            if (ioFile.canRead()) {
                if (mustBeDir != ioFile.isDirectory()) {
                    String message;
                    if (mustBeDir) {
                        final Object[] messageArgs = { ioFile.getAbsolutePath() };
                        CommonIoLoggerTracer.getInstance().bite("CZ2012", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                        message = CommonIoResource.getInstance().getMessage("CZ2012", messageArgs);
                    } else {
                        final Object[] messageArgs = { ioFile.getAbsolutePath() };
                        CommonIoLoggerTracer.getInstance().bite("CZ2013", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                        message = CommonIoResource.getInstance().getMessage("CZ2013", messageArgs);
                    }
                    throw new IllegalArgumentException(message);
                }
            }
        }

    }

    /**
     * Test the accessibility of a given file. File should be compliant with the accessibility parameters.
     * @param ioFile The file.
     * @param mustExist The expected file state.
     * @throws IllegalArgumentException if <code>ioFile</code> is not compliant with the given parameters.
     */
    public static void checkFile(final File ioFile, final boolean mustExist) {

        // Null gets a plain NullPointerException without message or logging, unlike the other
        // checks in this class.
        if (ioFile == null) {
            throw new NullPointerException();
        }
        // A mismatch reports CZ2014 when the file should exist and CZ2015 when it should not.
        if (mustExist != ioFile.exists()) {
            final String message;

            if (mustExist) {
                final Object[] messageArgs = { ioFile.getAbsolutePath() };
                CommonIoLoggerTracer.getInstance().bite("CZ2014", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                message = CommonIoResource.getInstance().getMessage("CZ2014", messageArgs);
            } else {
                final Object[] messageArgs = { ioFile.getAbsolutePath() };
                CommonIoLoggerTracer.getInstance().bite("CZ2015", null, messageArgs, ILogger.INTERNAL_CONTEXT, null);
                message = CommonIoResource.getInstance().getMessage("CZ2015", messageArgs);
            }

            throw new IllegalArgumentException(message);
        }
    }


    /**
     * Copies a file or a directory tree (recursive)
     * @param srcFile The current source file to copy or to go deeper to copy source files inside it (if source file is a directory).
     * @param copyRoot The destination directory
     * @param filter The filter file to accept or not the files
     * @throws IOException if the files can't be copied to destination
     */
    public static void copyRecursive(final File srcFile, final File copyRoot, final FileFilter filter) throws IOException {

        // Copies srcFile into copyRoot under its own name. The filter applies only to the children
        // of directories; srcFile itself is always copied.
        if (srcFile.isDirectory()) {
            File copyDir = new File(copyRoot, srcFile.getName());
            // mkdir creates a single level, so copyRoot must already exist; an existing target
            // directory is reused.
            copyDir.mkdir();
            File[] children = srcFile.listFiles(filter);
            for (int i = 0; i < children.length; i++) {
                copyRecursive(children[i], copyDir, filter);
            }
        } else {
            org.apache.commons.io.FileUtils.copyFile(srcFile, new File(copyRoot, srcFile.getName()));
        }

    }


    /**
     * Lists recursively the files and directories of a directory, sorted.
     * Directory is valid if it exists, does not represent a file, and can be read.
     * @param directory directory
     * @return list of files
     */
    public static List getFileListing(final File directory) throws FileNotFoundException {
        // Throws FileNotFoundException for a missing directory, and IllegalArgumentException for
        // null, a plain file or an unreadable directory.
        validateDirectory(directory);
        List result = new ArrayList();

        File[] filesAndDirs = directory.listFiles();
        List filesDirs = Arrays.asList(filesAndDirs);
        Iterator filesIter = filesDirs.iterator();
        File file = null;
        while (filesIter.hasNext()) {
            file = (File) filesIter.next();
            result.add(file);
            // Anything that is not a plain file is descended into; each directory is added before
            // its contents.
            if (!file.isFile()) {
                // must be a directory
                List deeperList = getFileListing(file);
                result.addAll(deeperList);
            }
        }
        // The final sort covers the whole list in File's natural order, by path name, so the
        // traversal order above is not kept.
        Collections.sort(result);
        return result;
    }

    /**
     * Validation of the directory given
     * @param directory directory
     * @throws FileNotFoundException if file cannot be found
     * @throws IllegalArgumentException if directory cannot be read
     */
    private static void validateDirectory(final File directory) throws FileNotFoundException, IllegalArgumentException {
        if (directory == null) {
            throw new IllegalArgumentException("Directory should not be null.");
        }
        if (!directory.exists()) {
            throw new FileNotFoundException("Directory does not exist: " + directory);
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("Is not a directory: " + directory);
        }
        if (!directory.canRead()) {
            throw new IllegalArgumentException("Directory cannot be read: " + directory);
        }
    }

    /**
     * Starts a thread that waits one second.
     */
    public static void timer() {

        // Returns at once: the one second wait happens in the new thread, so the caller is not
        // delayed. An interrupt is logged as CZ2025.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000L);
                } catch (InterruptedException e) {
                    CommonIoLoggerTracer.getInstance().bite("CZ2025", null , null, ILogger.INTERNAL_CONTEXT, e);
                }
            }
        }.start();
    }


    /**
     * Build a well-formated URL to bypass some Bug of URL treatement on Window
     * @param showurl URL
     * @return URL
     */
    public static String buildStandardURL(final URL showurl) {
        String result = "";
        String protocol = "";
        String host = "";
        int port = 0;
        String file = "";
        protocol = showurl.getProtocol();
        host = showurl.getHost();
        port = showurl.getPort();
        file = showurl.getPath();
        if (protocol.equalsIgnoreCase("file")) {
            // Leading slashes are stripped before the colon test. A path that is empty or made
            // only of slashes makes charAt throw StringIndexOutOfBoundsException.
            while (file.charAt(0) == '/') {
                file = file.substring(1);
            }

            if (file.indexOf(":") == -1) {
                result = result + protocol + "://" + "///";
            } else {
                result = result + protocol + ":" + "///";
            }
        } else {
            result = result + protocol + "://";
        }
        if (host.length() != 0) {
            result = result + host;
        }
        // getPort returns -1 when no explicit port is given, so a default port is never added.
        if (port != -1) {
            result = result + ":" + port;
        }
        if (protocol.equalsIgnoreCase("file") && host.length() != 0) {
            result = result + "/";
        }
        result = result + file;
        return result;
    }


    /**
     * Build a well-formated URL to bypass some URL bug on Window, the leading slashes of host and path are removed.
     * @param url URL
     * @return URL string
     */
    public static String buildUrlFromUnc(final URL url) {

        String result = "";
        String protocol = "";
        String host = "";
        String path = "";
        int port = 0;
        protocol = url.getProtocol();
        host = url.getHost();
        path = url.getPath();
        port = url.getPort();
        result = result + protocol + "://";
        if (host.length() != 0) {
            result = result + trimSlashes(host);
            if (port != -1) {
                result = result + ":" + port;
            }
            result = result + "/";
        }
        result = result + trimSlashes(path);
        return result;
    }

    /**
     * Remove leading slashes in given string
     * @param text string
     * @return string without leading slashes
     */
    public static String trimSlashes(final String text) {
        // An empty string, or one made only of slashes, makes charAt throw
        // StringIndexOutOfBoundsException.
        StringBuffer stringbuffer = new StringBuffer(text);
        while (stringbuffer.charAt(0) == '/') {
            stringbuffer.deleteCharAt(0);
        }
        return stringbuffer.toString();
    }

    /**
     * Convert the four byte from the given array to integer value. No checks are made about array's length.
     * @param b The byte array.
     * @param byteStartIndex The start index in byte array.
     * @return The integer value build from byte array's bytes.
     */
    public static int byteArrayToInt(final byte[] b, final int byteStartIndex) {
        // Big-endian: b[byteStartIndex] is the most significant byte. {0x00, 0x00, 0x01, 0x02}
        // gives 258, and {0xFF, 0xFF, 0xFF, 0xFE} gives -2.
        int finalValue = 0;
        int value;
        for (int i = 0; i < 4; i++) {
            // The mask stops negative bytes from sign-extending. Without it, byte 0xFF would add a
            // shifted -1 instead of 255.
            value = (b[i + byteStartIndex] & 0x000000FF) << (8 * (3 - i));
            finalValue += value;
        }
        return finalValue;
    }

    /**
     * Create temp directory
     * @param tempDirPath path of the temp directory being created
     */
    public static void createTempDir(final String tempDirPath) {

        // Existing directories are left as they are; a failed creation is not reported.
        File tmpDir = new File(tempDirPath);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
    }

    /**
     * Gets basename
     * @param baseUrl base URL
     * @return basename
     */
    public static String getBasename(final URL baseUrl) {

        String urlStr = null;
        if (baseUrl != null) {

            // Example: ".../models/engine.xml" gives "engine". A last segment shorter than four
            // characters makes substring throw.
            String base = baseUrl.getPath();
            base = base.substring(base.lastIndexOf("/") + 1, base.length() - 4); // return the name of the model without a three-letter extension
            urlStr = base;
        }
        return urlStr;
    }

    /**
     * Gets the xhtml basename.
     * @param baseUrl the base URL
     * @return basename
     */
    public static String getXHTMLBasename(final URL baseUrl) {

        String urlStr = null;
        if (baseUrl != null) {

            // Example: ".../doc/page.xhtml" gives "page"; the last six characters are dropped
            // whatever they are.
            String base = baseUrl.getPath();
            base = base.substring(base.lastIndexOf("/") + 1, base.length() - 6); // return the name of the model without the extension .xhtml
            urlStr = base;
        }
        return urlStr;
    }

}
