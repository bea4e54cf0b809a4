package com.briviza.ops.ct.dao.document.impl;

import com.briviza.ops.common.dao.AbstractXmlBasedDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.dao.document.ILayerMetadataDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.document.layermetadata.v2_0.LayerMetaDataReaderImpl;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Provide access to the persistence layer (XML) via getters/setters.
 */
public class LayerMetadataDaoImpl extends AbstractXmlBasedDao implements ILayerMetadataDao
{
	/**
	 * @see com.briviza.ops.ct.dao.document.ILayerMetadataDao#getLayerMetadata(String, String)
	 */
	@Override
	public List getLayerMetadata(String metadataFile, String baseManualNameFromDocument)
	{
		List layerMetadataBeans = null;

		// A null metadataFile fails on the substring below, outside the try, so it is not
		// reported as FD2003.
		CtDaoLoggerTracer.getInstance().trace("Get the layer metadata file {0}.", new Object[] { metadataFile });

		// The directory part keeps its trailing slash: "docs/m1/layers.xml" gives "docs/m1/"; a
		// path with no slash gives an empty string.
		String baseManualNameFromPath = metadataFile.substring(0, metadataFile.lastIndexOf("/") + 1);

		/**
		 * baseManualName is the base manual path passed to the reader.
		 */
		String baseManualName = baseManualNameFromDocument;
		// Use the directory of the file when it differs from the given base manual path
		if (!baseManualNameFromPath.equalsIgnoreCase(baseManualNameFromDocument))
		{
			// The comparison ignores case, so a value differing only in case keeps the document's
			// spelling; a null document value always takes the path's directory.
			baseManualName = baseManualNameFromPath;
		}

		IStreamSource layerMetaDataStreamSource = new ClasspathStreamSource(metadataFile);
		InputStream inputStream = null;

		try
		{
			// The factory must return the concrete LayerMetaDataReaderImpl for the source's
			// version, or the cast fails and is reported as FD2003.
			LayerMetaDataReaderImpl reader = (LayerMetaDataReaderImpl) checkXmlParserFactory().getParser(getStreamSource());

			inputStream = layerMetaDataStreamSource.getInputStream();
			layerMetadataBeans = reader.read(inputStream, baseManualName);
		}
		catch (Exception e)
		{
			CtDaoLoggerTracer.getInstance().error("FD2003", null,
					new Object[] { layerMetaDataStreamSource.getName() }, ILogger.INTERNAL_CONTEXT, e);

			String message = CtDaoResource.getInstance().getMessage("FD2003",
					new Object[] { layerMetaDataStreamSource.getName() });
			throw new RuntimeException(message, e);
		}
		finally
		{
			IOUtils.closeQuietly(inputStream);
		}

		return layerMetadataBeans;
	}
}
