/*
 * Reads a zip file on disk through ZipFile, whose central directory lets entries be listed and
 * opened by name in any order.
 */
package com.briviza.ops.hashpack.archive.dao.zip;

import com.briviza.ops.hashpack.archive.dao.IArchiveReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipArchiveReader implements IArchiveReader {

    public ZipArchiveReader(File file) throws IOException {
        zipFile = new ZipFile(file);
    }

    private ZipFile zipFile;

    private ZipFile getZipFile() {
        return zipFile;
    }

    /**
     * Builds a fresh unmodifiable list on each call, in the order the zip's directory gives.
     */
    public List getEntryNameList() throws IOException {
        List entryNameList = new ArrayList();
        Enumeration entries = getZipFile().entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            entryNameList.add(zipEntry.getName());
        }
        return Collections.unmodifiableList(entryNameList);
    }

    /**
     * Looks the name up directly without checking it against the entry list, so getEntry yields
     * null for an unknown name.
     */
    public InputStream readEntry(String entryName) throws IOException {
        ZipFile zipFile = getZipFile();
        ZipEntry entry = zipFile.getEntry(entryName);
        return zipFile.getInputStream(entry);
    }

    /**
     * Closing the ZipFile ends every stream opened from it.
     */
    public void close() throws IOException {
        getZipFile().close();
    }

}
