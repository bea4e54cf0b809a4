/*
 * Loads document unit metadata from an XML file on the classpath whose path is built from a base
 * path and a file name. Each call records that file's directory in newBaseManualPath and passes it
 * to the reader. The parser is chosen by the factory from the DAO's configured stream source,
 * while the data is read from the per-call classpath source. Failures are logged and rethrown as
 * FD2004 runtime exceptions.
 */
package com.briviza.ops.ct.dao.document.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.dao.document.IDocumentUnitMetadataDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.domain.document.IDocumentUnitMetadata;
import com.briviza.ops.ct.io.document.dumetadata.IDUMetaDataReader;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Provide access to the persistence layer (XML) via getters/setters.
 */
public class DocumentUnitMetadataDaoImpl extends AbstractXmlBasedDao implements IDocumentUnitMetadataDao
{
    /**
     * Directory of the metadata file used in the last call, with its trailing slash; each call
     * overwrites it.
     */
    private String newBaseManualPath;

    /**
     * @return newBaseManualPath
     */
    public String getNewBaseManualPath()
    {
        return newBaseManualPath;
    }

    /**
     * @param newBaseManualPath
     *            newBaseManualPath to set
     */
    public void setNewBaseManualPath(String newBaseManualPath)
    {
        // Every assignment is traced, including the one made during each metadata read.
        CtDaoLoggerTracer.getInstance().trace(
                "Class: " + DocumentUnitMetadataDaoImpl.class.getName() + " Method: setNewBaseManualPath", null);
        this.newBaseManualPath = newBaseManualPath;
    }

    /**
     * @see com.briviza.ops.ct.dao.document.IDocumentUnitMetadataDao#getDocumentUnitMetadata(String, String)
     */
    @Override
    public IDocumentUnitMetadata getDocumentUnitMetadata(String metadataFile, String basePath)
    {

        // The file name is resolved against the base path.
        String path = FileUtils.getPath(basePath, metadataFile);

        CtDaoLoggerTracer.getInstance().trace("Get the Document Unit metadata from {0}.", new Object[] { path });
        IStreamSource duMetaDataStreamSource = new ClasspathStreamSource(path);
        InputStream inputStream = null;

        try
        {
            // The parser depends on getStreamSource(), not on the file opened below.
            IDUMetaDataReader reader = (IDUMetaDataReader) checkXmlParserFactory().getParser(getStreamSource());

            // The stream is opened before newBaseManualPath is set, so a failed open leaves the
            // previous value in place.
            inputStream = duMetaDataStreamSource.getInputStream();
            // Compute the base manual path
            setNewBaseManualPath(path.substring(0, path.lastIndexOf("/") + 1));

            // The reader gets the directory prefix of path: "manuals/a/du.xml" gives "manuals/a/",
            // and a path with no "/" gives "" because lastIndexOf returns -1.
            return reader.read(inputStream, getNewBaseManualPath());
        }
        catch (Exception e)
        {
            CtDaoLoggerTracer.getInstance().bite("FD2004", null,
                    new Object[] { duMetaDataStreamSource.getName() }, ILogger.INTERNAL_CONTEXT, e);

            String message = CtDaoResource.getInstance().getMessage("FD2004",
                    new Object[] { duMetaDataStreamSource.getName() });
            // The logged code and the thrown message both name the per-call classpath source.
            throw new RuntimeException(message, e);
        }
        finally
        {
            // The stream is closed on both paths, and a null stream is allowed when opening
            // failed.
            IOUtils.closeQuietly(inputStream);
        }
    }
}
