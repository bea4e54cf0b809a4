/*
 * Reads a zip archive that is itself an entry of another archive, by opening that entry through
 * the outer IArchiveReader as a ZipInputStream and scanning it in order. Entry names are gathered
 * once by a full pass over that shared stream and cached. readEntry goes on scanning from wherever
 * the shared stream currently is; when it reaches the end, it closes and reopens the stream to
 * search once more from the start. Returned streams read from the same shared stream, so a later
 * readEntry call moves it on.
 */
package com.briviza.ops.hashpack.archive.dao.zip;

import com.briviza.ops.hashpack.archive.dao.IArchiveReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InnerArchiveArchiveReader implements IArchiveReader {

    public InnerArchiveArchiveReader(IArchiveReader archiveReader, String entryName) {
        setArchiveReader(archiveReader);
        setInnerArchiveName(entryName);
    }

    private IArchiveReader archiveReader;

    private IArchiveReader getArchiveReader() {
        return archiveReader;
    }

    private void setArchiveReader(IArchiveReader archiveReader) {
        this.archiveReader = archiveReader;
    }

    private String innerArchiveName;

    private String getInnerArchiveName() {
        return innerArchiveName;
    }

    private void setInnerArchiveName(String innerArchiveName) {
        this.innerArchiveName = innerArchiveName;
    }

    /**
     * Cached unmodifiable list of inner entry names, null until getEntryNameList first runs; close
     * does not clear it.
     */
    private List zipEntries;

    /**
     * Builds the list by stepping through every entry, which leaves the shared stream at its end,
     * so the next readEntry call always needs one reopen before finding anything.
     */
    public List getEntryNameList() throws IOException {
        if (zipEntries == null) {
            List list = new ArrayList();
            ZipInputStream innerZipArchiveStream = getInnerZipArchiveStream();
            ZipEntry zipEntry = innerZipArchiveStream.getNextEntry();
            while (zipEntry != null) {
                list.add(zipEntry.getName());
                zipEntry = innerZipArchiveStream.getNextEntry();
            }
            zipEntries = Collections.unmodifiableList(list);
        }
        return zipEntries;
    }

    /**
     * Shared sequential stream over the inner archive, opened lazily and set back to null by
     * close.
     */
    private ZipInputStream innerZipArchiveStream;

    /**
     * Each fresh open asks the outer reader for the entry again, so a reopened stream starts
     * before the first inner entry.
     */
    ZipInputStream getInnerZipArchiveStream() throws IOException {
        if (innerZipArchiveStream == null) {
            String name = getInnerArchiveName();
            InputStream innerArchiveStream = getArchiveReader().readEntry(name);
            innerZipArchiveStream = new ZipInputStream(innerArchiveStream);
        }
        return innerZipArchiveStream;
    }

    /**
     * Hands the caller reads from the shared stream positioned at the found entry's data; equals,
     * hashCode and toString also delegate to the wrapped stream.
     */
    private static class InnerZipInputStream extends InputStream {

        private ZipInputStream zipInputStream;

        public InnerZipInputStream(ZipInputStream zipInputStream) {
            this.zipInputStream = zipInputStream;
        }

        public int available() throws IOException {
            return zipInputStream.available();
        }

        /**
         * Closes only the current entry, so the inner archive stays open for later readEntry
         * calls.
         */
        public void close() throws IOException {
            zipInputStream.closeEntry();
        }

        public boolean equals(Object obj) {
            return zipInputStream.equals(obj);
        }

        public int hashCode() {
            return zipInputStream.hashCode();
        }

        public void mark(int readlimit) {
            zipInputStream.mark(readlimit);
        }

        public boolean markSupported() {
            return zipInputStream.markSupported();
        }

        public int read() throws IOException {
            return zipInputStream.read();
        }

        public int read(byte[] b) throws IOException {
            return zipInputStream.read(b);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return zipInputStream.read(b, off, len);
        }

        public void reset() throws IOException {
            zipInputStream.reset();
        }

        public long skip(long n) throws IOException {
            return zipInputStream.skip(n);
        }

        public String toString() {
            return zipInputStream.toString();
        }

    }

    /**
     * Returns null when the name is not in the entry list, or when two passes end without finding
     * it. For example, with entries [a, b] just listed, the first pass hits the end at once, the
     * stream is reopened, and the second pass finds a.
     */
    public InputStream readEntry(String entryName) throws IOException {
        InputStream in = null;
        if (getEntryNameList().contains(entryName)) {
            ZipInputStream innerZipArchiveStream = getInnerZipArchiveStream();
            ZipEntry zipEntry;
            // Caps the search at two passes, so a name that the scan cannot reach ends the loop
            // instead of reopening forever.
            int archiveReadCount = 0;
            // we read the archive twice in case hashpack was unable to find the entry:
            // firstly, looking after the current archive entry, and when not found,
            // from the start of the archive.
            while (in == null && archiveReadCount < 2) {
                zipEntry = innerZipArchiveStream.getNextEntry();
                // Skips entries until the name matches exactly or the archive ends.
                while ( zipEntry != null && ! zipEntry.getName().equals(entryName)) {
                    zipEntry = innerZipArchiveStream.getNextEntry();
                }

                if (zipEntry == null) {
                    ++archiveReadCount;
                    // reset the stream to search from the beginning
                    close();
                    // Reopens via the outer reader, because close set the field to null.
                    innerZipArchiveStream = getInnerZipArchiveStream();
                } else {
                    in = new InnerZipInputStream(innerZipArchiveStream);
                }
            }
        }
        return in;
    }

    /**
     * Closing the shared stream also invalidates any stream that readEntry returned.
     */
    public void close() throws IOException {
        if (innerZipArchiveStream != null) {
            innerZipArchiveStream.close();
            innerZipArchiveStream = null;
        }
    }

}
