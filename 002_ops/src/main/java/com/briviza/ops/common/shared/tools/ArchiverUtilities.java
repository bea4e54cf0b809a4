package com.briviza.ops.common.shared.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Class ArchiverUtilities.
 */
public class ArchiverUtilities implements IArchiverUtilities
{

    /**
     * Convert unicoded text to unaccented.
     *
     * @param text
     *            the text
     * @return the string
     */
    private static String unAccent(final String text)
    {
        // NFD splits each accented letter into its base letter plus combining marks, and the regex
        // then drops those marks, so "é" becomes "e". Letters that have no decomposition are left
        // as they are.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll(
                "\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * The Adler32 value that createZip returns is not used here. Callers get either a complete
     * archive or an exception.
     */
    @Override
    public void createArchive(final Map filesToArchive,
            final File destinationFile) throws Exception
    {
        if (filesToArchive == null)
        {
            throw new IllegalArgumentException("files to archive");
        }
        if (destinationFile == null)
        {
            throw new IllegalArgumentException("destination file");
        }

        createZip(filesToArchive, destinationFile);

    }

    /**
     * create zip archive.
     *
     * @param filesToArchive
     *            the file to archive
     * @param destinationFile
     *            the zip archive produced
     * @return the long
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private long createZip(final Map filesToArchive, final File destinationFile)
            throws IOException
    {

        // declare stream and buffer
        FileOutputStream fileOut = null;
        CheckedOutputStream checksum = null;
        BufferedOutputStream buffer = null;
        ZipOutputStream out = null;

        try
        {
            // creation of zipfile
            fileOut = new FileOutputStream(destinationFile);
            // The checksum covers the archive bytes as written to disk, not the contents of the
            // source files.
            checksum = new CheckedOutputStream(fileOut, new Adler32());
            buffer = new BufferedOutputStream(checksum);
            out = new ZipOutputStream(buffer);
            // DEFLATED at level 0 keeps the data uncompressed. Unlike STORED, it does not require
            // each entry's size and CRC to be set before putNextEntry.
            out.setMethod(ZipOutputStream.DEFLATED);
            out.setLevel(Deflater.NO_COMPRESSION);

            // buffer for data as it is read
            byte data[] = new byte[BUFFER];

            // Append Compress file to zip file
            if (destinationFile != null)
            {
                // Loop through list of files onto be append
                Iterator itFile = filesToArchive.entrySet().iterator();
                // Loop through list of file onto be archived
                while (itFile.hasNext())
                {
                    // Each key is the entry name and each value is a File, which may be a file or
                    // a directory. Any other type throws ClassCastException.
                    Map.Entry entry = (Map.Entry) itFile.next();

                    String fileName = (String) entry.getKey();
                    File file = (File) entry.getValue();
                    // If File is not found in path
                    if (!file.exists())
                    {
                        // One missing source stops the whole archive. The finally block still
                        // closes the streams, so a partly written archive stays on disk.
                        throw new FileNotFoundException(file.getAbsolutePath());
                    }
                    // Append File to archive
                    appendFolder(out, data, file, fileName, "");
                }
            }
            // Closing here writes the central directory and lets its errors reach the caller.
            out.close();

        } finally
        {
            // close stream
            if (out != null)
            {
                // Each stream is closed on its own, so one failing close does not prevent the
                // others. Close errors are dropped.
                try
                {
                    out.close();
                } catch (IOException e)
                {
                    e.toString();
                }
            }
            if (buffer != null)
            {
                try
                {
                    buffer.close();
                } catch (IOException e)
                {
                    e.toString();
                }
            }
            if (checksum != null)
            {
                try
                {
                    checksum.close();
                } catch (IOException e)
                {
                    e.toString();
                }
            }
            if (fileOut != null)
            {
                try
                {
                    fileOut.close();
                } catch (IOException e)
                {
                    e.toString();
                }
            }

        }
        // get and return checksum value
        if (checksum != null)
        {
            // This is read after close, so it also covers the central directory that
            // ZipOutputStream writes when it closes.
            return checksum.getChecksum().getValue();
        } else
        {
            return 0;
        }
    }

    /**
     * Add a folder and its content to archive (create recursive route).
     *
     * @param out
     *            the out
     * @param data
     *            the data
     * @param file
     *            the file
     * @param fileName
     *            the file name
     * @param parent
     *            the parent
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void appendFolder(final ZipOutputStream out, byte[] data,
            final File file, String fileName, String parent) throws IOException
    {
        // if is a file, append file to archive
        if (file.isFile())
        {
            // Names start with "/" because the top-level parent is "". A map entry "docs" pointing
            // to a directory holding "a.txt" gives "/docs/a.txt". For a top-level file, the map
            // key replaces the file's own name.
            appendFile(out, data, file, parent.concat("/" + fileName));

        }
        else
        {
            // A path that is neither a file nor a directory is skipped. An empty directory
            // produces no entry.
            if (file.isDirectory())
            {
                // get all sub folders
                File[] files = file.listFiles();
                // call recursively function
                for (int i = 0; i < files.length; i++)
                {
                    // Below the top level, children keep their own names, and the path grows by
                    // one segment per level.
                    appendFolder(out, data, files[i], files[i].getName(), parent
                            .concat("/" + fileName));
                }
            }

        }

    }

    /**
     * Add file to archive.
     *
     * @param out
     *            the out
     * @param data
     *            the transfer buffer
     * @param file
     *            the file
     * @param name
     *            the name
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void appendFile(final ZipOutputStream out, final byte[] data,
            final File file, final String name) throws IOException
    {

        // Declare stream
        FileInputStream fi = new FileInputStream(file);
        BufferedInputStream buffi = new BufferedInputStream(fi, BUFFER);
        try
        {
            int count;
            ZipEntry entry = new ZipEntry(unAccent(name));
            out.putNextEntry(entry);
            // The shared buffer is reused for every entry, so each read is capped at BUFFER bytes.
            while ((count = buffi.read(data, 0, BUFFER)) != -1)
            {
                out.write(data, 0, count);
            }
            out.closeEntry();
        } finally
        {
            buffi.close();
            fi.close();
        }
    }

    /** The Constant BUFFER. */
    private static final int BUFFER = 2048;
}
