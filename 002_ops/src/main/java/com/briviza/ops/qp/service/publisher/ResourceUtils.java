package com.briviza.ops.qp.service.publisher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;

/**
 * Copies a class path resource directory, from a folder or from a jar, to a folder.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Copies the directory the URL names, with everything under it, into destDir.
     *
     * @param url a file: or jar: URL of a directory
     * @param destDir the destination directory, created when missing
     * @throws IOException on copy error
     */
    public static void copyResourcesRecursively(final URL url, final File destDir) throws IOException {
        final URLConnection connection = url.openConnection();
        if (connection instanceof JarURLConnection) {
            final JarURLConnection jarConnection = (JarURLConnection) connection;
            String prefix = jarConnection.getEntryName();
            if (!prefix.endsWith("/")) {
                prefix += "/";
            }
            final JarFile jarFile = jarConnection.getJarFile();
            for (final Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
                final JarEntry entry = entries.nextElement();
                if (!entry.getName().startsWith(prefix)) {
                    continue;
                }
                final File target = new File(destDir, entry.getName().substring(prefix.length()));
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    final InputStream in = jarFile.getInputStream(entry);
                    try {
                        FileUtils.copyInputStreamToFile(in, target);
                    } finally {
                        in.close();
                    }
                }
            }
        } else {
            try {
                FileUtils.copyDirectory(new File(url.toURI()), destDir);
            } catch (final URISyntaxException e) {
                throw new IOException(e);
            }
        }
    }
}
