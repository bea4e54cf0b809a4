/*
 * Verifies, unpacks, or extracts the hash list from a self-extracting jar whose entries
 * "<name>.lst" and "<name>.dat" hold the hash list and a nested zip archive. Each public method
 * validates its arguments and opens an SfxVerifyUnpackUtility over the jar. It then hands that
 * utility to the verify or unpack flow inherited from UnpackImpl and closes it in a finally block.
 * The utility reads the list from the outer jar and serves archive entries through a reader over
 * the nested archive.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.archive.dao.IArchiveReader;
import com.briviza.ops.hashpack.archive.dao.zip.InnerArchiveArchiveReader;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveReader;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the sfx service API.
 */
public class SfxUnpackImpl extends UnpackImpl {

    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    @Override
    public IReport verify(final File sfxFile, final String name) throws FileNotFoundException {

        // Null arguments fail before the name check and before the jar is opened.
        if (sfxFile == null || name == null)
            throw new NullPointerException();
        new NameValidator().check(name);

        final SfxVerifyUnpackUtility verifyUnpackUtility = new SfxVerifyUnpackUtility(sfxFile, name);
        try {
            // The utility is closed whether the inherited verify returns or throws.
            return verify(verifyUnpackUtility);
        } finally {
            verifyUnpackUtility.close();
        }
    }


    @Override
    public IReport unpack(final File sfxFile, final String name, final File outDirectory, final boolean force) throws IOException {

        if (sfxFile == null || name == null || outDirectory == null)
            throw new NullPointerException();
        new NameValidator().check(name);
        final SfxVerifyUnpackUtility verifyUnpackUtility = new SfxVerifyUnpackUtility(sfxFile, name);
        try {
            return unpack(verifyUnpackUtility, outDirectory, force);
        } finally {
            verifyUnpackUtility.close();
        }
    }

    private IHashCodes loadHashCodes(final IArchiveReader archiveReader, final String name) throws IOException {

        final String hashCodeName = name + ".lst";
        // Defers opening the "<name>.lst" entry to the inherited loadHashCodes, which asks the
        // creator for its stream.
        final AbstractVerifyUnpack.InputStreamCreator inputStreamCreator = new AbstractVerifyUnpack.InputStreamCreator() {

            public InputStream createInputStream() throws IOException {
                return archiveReader.readEntry(hashCodeName);
            }
        };
        return loadHashCodes(inputStreamCreator);
    }

    public void saveHashCodesFile(final File sfxFile, final File directory, final String name, final boolean force) throws IOException {
        if (sfxFile == null || name == null || directory == null)
            throw new NullPointerException();
        new NameValidator().check(name);
        ToolSet.checkIsDirectory(directory);
        final SfxVerifyUnpackUtility verifyUnpackUtility = new SfxVerifyUnpackUtility(sfxFile, name);
        final IReport report;
        try {
            // The jar is verified first, and its readers are closed before anything is written.
            report = verify(verifyUnpackUtility);
        } finally {
            verifyUnpackUtility.close();
        }
        // An unsuccessful report is dropped: no file is written and the method returns normally.
        if (report.isSuccessfull()) {
            final String fileName = name + ".lst";
            final File file = new File(directory, fileName);
            // With force, an existing "<name>.lst" is overwritten.
            if (!force) {
                ToolSet.checkFileNotExist(file);
            }
            if (LOGGER.isLoggable(Level.INFO)) {
                final String pattern = Resources.getMessageResource().getString("hashpack-030");
                final String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                LOGGER.log(Level.INFO, message);
            }
            final OutputStream out = new FileOutputStream(new File(directory, fileName));
            try {
                // The jar is reopened on its own reader and the entry is copied byte for byte, so
                // the saved list matches the packed one exactly.
                final ZipArchiveReader zipArchiveReader = new ZipArchiveReader(sfxFile);
                try {
                    final InputStream in = zipArchiveReader.readEntry(fileName);
                    try {
                        ToolSet.copy(in, out);
                    } finally {
                        in.close();
                    }
                } finally {
                    zipArchiveReader.close();
                }
            } finally {
                out.close();
            }
        }
    }

    /**
     * Adapter between the self-extracting jar and the inherited verify/unpack flow; it owns two
     * readers over one jar and must be closed after use.
     */
    private class SfxVerifyUnpackUtility implements UnpackImpl.IVerifyUnpackUtility {

        private final String name;

        private ZipArchiveReader zipArchiveReader;

        /**
         * Reads the nested "<name>.dat" archive through the outer jar reader.
         */
        private InnerArchiveArchiveReader innerArchiveArchiveReader;

        /**
         * @param sfxFile
         * @param name
         */
        public SfxVerifyUnpackUtility(final File sfxFile, final String name) throws FileNotFoundException {

            this.name = name;
            try {
                // If either reader fails to open, the outer one is closed here and the error is
                // rethrown as a FileNotFoundException with the original as its cause, which
                // matches the constructor's declared exception.
                zipArchiveReader = new ZipArchiveReader(sfxFile);
                innerArchiveArchiveReader = new InnerArchiveArchiveReader(zipArchiveReader, name + ".dat");
            } catch (final IOException e) {
                if (zipArchiveReader != null) {
                    try {
                        zipArchiveReader.close();
                    } catch (final Exception ignore) {
                        // Ne pas masquer une autre exception.
                    }
                }
                final FileNotFoundException fnfe = new FileNotFoundException(e.getMessage());
                fnfe.initCause(e);
                throw fnfe;
            }
        }

        /**
         * @see UnpackImpl.IVerifyUnpackUtility#getHashCodes()
         */
        @Override
        public IHashCodes getHashCodes() throws IOException {
            return loadHashCodes(zipArchiveReader, name);
        }

        /**
         * @see UnpackImpl.IVerifyUnpackUtility#getArchiveReader()
         */
        @Override
        public IArchiveReader getArchiveReader() throws IOException {
            return innerArchiveArchiveReader;
        }

        public void close() {
            try {
                // The inner reader is closed before the outer one it reads through.
                innerArchiveArchiveReader.close();
                zipArchiveReader.close();
            } catch (final Exception ignore) {
                // Ne pas masquer une autre exception.
            }
        }
    }

}
