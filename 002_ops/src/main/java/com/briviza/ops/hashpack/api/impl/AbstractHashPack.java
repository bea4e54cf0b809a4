/*
 * Provides the file-selection, key-store loading and hash-code building steps shared by HashPack
 * implementations. getFiles walks a directory tree and keeps files matched by path patterns;
 * checkFiles then confirms that each chosen file exists, is readable and lies under the base
 * directory. convertMapToHashCodes turns a map from File to hash into a HashCodesImpl keyed by
 * relative name and stamped with getVersion(), and getHashCodesWriter supplies the writer for it.
 * loadKeyStore reads a key store of a named type and checks its certificate's validity. The writer
 * factory is created on first use and then kept in a field.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.CompositeFileFilter;
import com.briviza.ops.hashpack.GenericFileFilter;
import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IHashPack;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.dao.HashCodesWriterFactoryImpl;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesWriter;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesWriterFactory;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.keystore.dao.IKeyStoreReader;
import com.briviza.ops.hashpack.keystore.dao.jks.JKSKeyStoreReader;
import com.briviza.ops.hashpack.keystore.dao.pkcs12.PKCS12KeyStoreReader;
import com.briviza.ops.hashpack.service.IServices;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides common behavior for HashPack implementation classes.
 * 
 */
abstract class AbstractHashPack extends AbstractShared implements IHashPack {
    
    /**
     * Logger.
     */
    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    /**
     * Writer factory.
     */
    private IHashCodesWriterFactory hashCodesWriterFactory;

    /**
     * Constructor.
     * 
     * @param services services (logic) acting on DOM.
     */
    public AbstractHashPack(IServices services) {
        super(services);
    }

    /**
     * Builds one GenericFileFilter per pattern for include and exclude, then walks the tree and
     * keeps each regular file that an include filter accepts and the exclude filter (if any) does
     * not; an invalid pattern, such as one containing ".." or ending with a separator, makes
     * GenericFileFilter throw IllegalArgumentException.
     */
    @Override
    public File[] getFiles(File directory,
                           String[] includeFilters,
                           String[] excludeFilters) 
        throws FileNotFoundException, SecurityException {

        if (directory == null) {
            throw new NullPointerException();
        }

        ToolSet.checkIsDirectory(directory);

        // Create include filter.
        FileFilter includeFileFilter = null;
        // A null or empty include list leaves includeFileFilter null, so the walk is skipped and
        // an empty array is returned, even if exclude patterns are given.
        if ((includeFilters != null) && (includeFilters.length != 0)) {

            CompositeFileFilter fileFilter = new CompositeFileFilter();
            FileFilter tmpFileFilter;

            // Patterns are added to the composite from last to first.
            for (int i = includeFilters.length - 1; i >= 0; i--) {
                tmpFileFilter = new GenericFileFilter(directory, includeFilters[i]);
                fileFilter.addFileFilter(tmpFileFilter);
            }
            includeFileFilter = fileFilter;
        }

        // Create exclude filter.
        FileFilter excludeFileFilter = null;
        if ((excludeFilters != null) && (excludeFilters.length != 0)) {

            CompositeFileFilter fileFilter = new CompositeFileFilter();
            FileFilter tmpFileFilter;

            for (int i = excludeFilters.length - 1; i >= 0; i--) {
                tmpFileFilter = new GenericFileFilter(directory, excludeFilters[i]);
                fileFilter.addFileFilter(tmpFileFilter);
            }
            excludeFileFilter = fileFilter;
        }

        if (LOGGER.isLoggable(Level.INFO)) {
            String message = Resources.getMessageResource().getString("hashpack-009");
            LOGGER.log(Level.INFO, message);
        }

        // Validate files using include and exclude filters.
        Set<File> files = new HashSet<File>();

        // Stack-based depth-first walk: directories are only expanded and never added, so the
        // result holds only non-directory entries.
        if (includeFileFilter != null) {

            Stack<File> stack = new Stack<File>();
            stack.push(directory);

            File file;
            File[] children;
            while (!stack.isEmpty()) {
                file = stack.pop();

                if (file.isDirectory()) {

                    children = file.listFiles();
                    // listFiles() returns null when the directory cannot be read.
                    if (children != null) {
                        // Children are pushed in reverse, so they are popped, and visited, in the
                        // order listFiles returned them.
                        for (int i = children.length - 1; i >= 0; i--) {
                          stack.push(children[i]);
                        }
                    }

                } else if (includeFileFilter.accept(file) && 
                          ((excludeFileFilter == null) || 
                             ((excludeFileFilter != null) && !excludeFileFilter.accept(file)))){

                    // Collected in a HashSet, so duplicate File entries are dropped and the
                    // returned array has no set order.
                    files.add(file);

                    if (LOGGER.isLoggable(Level.INFO)) {
                    	String pattern = Resources.getMessageResource().getString("hashpack-010");
                        String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                        LOGGER.log(Level.INFO, message);
                    }
                } else {
                	if (LOGGER.isLoggable(Level.INFO)) {
                        String pattern = Resources.getMessageResource().getString("hashpack-011");
                        String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                        LOGGER.log(Level.INFO, message);
                    }
                }
            }
        }

        // A zero-length array tells toArray the element type; a new array is allocated when the
        // set is not empty.
        File[] array = new File[0];
        return files.toArray(array);
    }


    /**
     * keyStoreFile, type and keyStorePassword must be non-null; alias and aliasPassword are passed
     * to the reader unchecked.
     */
    @Override
    public IKeyStore loadKeyStore(File keyStoreFile, 
                                  String type,
                                  char[] keyStorePassword,
                                  String alias,
                                  char[] aliasPassword) throws IOException {

        if ((keyStoreFile == null) || (type == null) || 
            (keyStorePassword == null)) {

            throw new NullPointerException();
        }

        IKeyStoreReader reader;
        // The type is matched exactly and case-sensitively, so "PKCS#12" or "JKS" fall to the
        // IllegalArgumentException below.
        if ("pkcs#12".equals(type)) {
            reader = new PKCS12KeyStoreReader();
        } else if ("jks".equals(type)) {
            reader = new JKSKeyStoreReader();
        } else {
            reader = null;
        }

        if (reader == null) {
            String pattern = Resources.getErrorResource().getString("hashpack-err-027");
            String message = MessageFormat.format(pattern, type);
            throw new IllegalArgumentException(message);
        }

        IKeyStore keyStore;
        // Opened before the try, so a FileNotFoundException here reaches the caller directly
        // instead of being wrapped below.
        InputStream in = new FileInputStream(keyStoreFile);
        try {
            keyStore = reader.readKeyStore(in,
                    keyStorePassword,
                    alias,
                    aliasPassword);

            // Check validity of certificate.
            ToolSet.checkCertificateValidity(keyStore.getCertificate());

        } catch (Exception e) {
            // Any failure while reading the store or checking the certificate is rethrown as an
            // IOException whose message includes the original message and whose cause is the
            // original exception.
            String pattern = Resources.getErrorResource().getString("hashpack-err-028");
            Object[] arguments = new Object[]{e.getMessage()};
            String message = MessageFormat.format(pattern, arguments);
            IOException ioe = new IOException(message);
            ioe.initCause(e);

            throw ioe;
        } finally {
            // Runs on success and on failure; an IOException from close here would replace the
            // exception thrown above.
            in.close();
        }

        return keyStore;
    }

    /**
     * Validate a file list.
     * 
     * @param baseDirectory directory location.
     * @param files files
     * @throws FileNotFoundException if files doesn't exist or if file cannot read.
     * @throws IllegalArgumentException if a file is located out of the directory.
     */
    protected void checkFiles(File baseDirectory, File[] files) 
        throws FileNotFoundException {

        // Canonical name with a trailing separator for a directory, so a base of /data/base gives
        // "/data/base/" and a sibling such as /data/base2/x fails the prefix test below.
        String baseName = ToolSet.getFileName(baseDirectory);
        File file;
        String name;
        String pattern;
        // Checks run from the last file to the first; the first failure met stops the loop with
        // its exception.
        for (int i = files.length -1; i >= 0; i--) {
            file = files[i];

            // File must exist and it must be readable.
            ToolSet.checkFileExist(file);
            ToolSet.checkCanRead(file);

            name = ToolSet.getFileName(file);
            // Compares canonical paths, so a name like base/../other/f resolves outside the base
            // and is rejected.
            if (!name.startsWith(baseName)) {
                pattern = Resources.getErrorResource().
                                        getString("hashpack-err-024");
                String message = MessageFormat.format(pattern, name, baseName);
                throw new IllegalArgumentException(message);
            }
        }
    }

    /**
     * Create an {@link HashCodesImpl} object from a map and a check code.
     * 
     * @param baseDirectory base directory of the files.
     * @param map a map (File, hash code).
     * @param checkCode a check code.
     * @return HashCodesImpl hash codes
     */
    protected HashCodesImpl convertMapToHashCodes(File baseDirectory, 
                                                  Map map,
                                                  byte[] checkCode) {

        // Map keys must be File and values byte[]; any other type raises ClassCastException in the
        // casts below.
        HashCodesImpl hashCodes = new HashCodesImpl();
        hashCodes.setToolVersion(getVersion());

        // Set each hashCodes.
        Map.Entry entry;
        File file;
        String key;
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            entry = (Map.Entry) i.next();

            file = (File) entry.getKey();

            // Get relative file name.
            key = ToolSet.getRelativeFileName(baseDirectory, file);

            // The key is the canonical path with the base prefix cut off and backslashes turned to
            // '/', e.g. base "/data/base/" (11 chars) and file "/data/base/conf/a.xml" give
            // "conf/a.xml"; files outside the base are expected to have been rejected by
            // checkFiles.
            hashCodes.addHashCode(key, (byte[]) entry.getValue());
        }

        hashCodes.setCheckCode(checkCode);

        return hashCodes;
    }

    /**
     * Get a {@link IHashCodesWriterFactory}.
     * 
     * @return IHashCodesWriterFactory writer factory
     */
    private IHashCodesWriterFactory getHashCodesWriterFactory() {
        // Created on the first call only; later calls reuse the same factory.
        if (hashCodesWriterFactory == null) {
            hashCodesWriterFactory = new HashCodesWriterFactoryImpl();
        }

        return hashCodesWriterFactory;
    }

    /**
     * Return the default HashCodes writer.
     * 
     * @return IHashCodesWriter writer
     */
    protected IHashCodesWriter getHashCodesWriter() {
        // Requests format version 1 from the factory; an InstantiationException is rethrown
        // unchecked, wrapped in RuntimeException.
        final float version = 1;
        try {
            return getHashCodesWriterFactory().getHashCodesWriter(version);
        } catch (InstantiationException e) {

            // Should never occur.
            throw new RuntimeException(e);
        }        
    }
}
