/*
 * Writes entries into a zip stream at the highest deflate level, copying each entry's bytes from a
 * caller's input stream.
 */
package com.briviza.ops.hashpack.archive.dao.zip;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.archive.dao.IArchiveWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiveWriter implements IArchiveWriter {

    public ZipArchiveWriter(OutputStream out) {
        zipOutputStream = new ZipOutputStream(out);
        zipOutputStream.setLevel(java.util.zip.Deflater.BEST_COMPRESSION); 
    }

    private ZipOutputStream zipOutputStream;

    protected ZipOutputStream getZipOutputStream() {
        return zipOutputStream;
    }

    public void writeEntry(String entryName, InputStream in) throws IOException {
        ZipOutputStream out = getZipOutputStream();

        // Zip entry names use forward slashes, so a name such as dir\file.txt is stored as
        // dir/file.txt.
        entryName = entryName.replace('\\', '/');
        ZipEntry zipEntry = new ZipEntry(entryName);
        out.putNextEntry(zipEntry);
        try {
            ToolSet.copy(in, out);
        } finally {
            out.closeEntry();
        }
    }

    public void close() throws IOException {
        getZipOutputStream().close();
    }
    
    /**
     * Writes the rest of the zip data without closing the underlying output stream, unlike close.
     */
    public void finish() throws IOException {
        getZipOutputStream().finish();
    }

}
