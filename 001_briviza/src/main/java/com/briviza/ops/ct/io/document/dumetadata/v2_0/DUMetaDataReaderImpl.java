/*
 * Turns a document-unit metadata XML stream into an IDocumentUnitMetadata holding up to three
 * layers. read stores the base path, parses the stream with the inherited document builder and
 * passes the root to readDUMetadata. readDUMetadata checks the root tag and version, then hands
 * each child element to readDuMetaDataElement, which builds one LayerImpl. The base path lives in
 * a field read during layer building, so it must be set before parsing starts. Each failure is
 * logged and rethrown as an IOException with the specific error kept in the cause chain.
 */
package com.briviza.ops.ct.io.document.dumetadata.v2_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.domain.document.IDocumentUnitMetadata;
import com.briviza.ops.ct.domain.document.ILayer;
import com.briviza.ops.ct.domain.document.impl.DocumentUnitMetadataImpl;
import com.briviza.ops.ct.domain.document.impl.LayerImpl;
import com.briviza.ops.ct.io.document.dumetadata.IDUMetaDataReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

public class DUMetaDataReaderImpl
        extends AbstractDUMetadataParser
        implements IDUMetaDataReader
{
    /**
     * This value is concatenated directly in front of each layer's reference with no separator:
     * base "/m/" plus "a.xml" gives "/m/a.xml", while base "/m" gives "/ma.xml".
     */
    private String baseManualPath;
    
    public String getBaseManualPath()
    {
        return baseManualPath;
    }
    
    public void setBaseManualPath(String baseManualPath)
    {
        this.baseManualPath = baseManualPath;
    }
    
    /*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.io.document.dumetadata.IDUMetaDataReader#read(java.io.InputStream, java.lang.String)
     */
    @Override
    public IDocumentUnitMetadata read(final InputStream duMetaDataStream, final String baseManualPath)
            throws Exception
    {
        IDocumentUnitMetadata duMetaData = null;
        try
        {
            // This must come before readDUMetadata, because readDuMetaDataElement reads the field;
            // two overlapping calls on one instance would share it.
            setBaseManualPath(baseManualPath);
            final DocumentBuilder builder = getDocumentBuilder();
            final Document browserTreeDoc = builder.parse(duMetaDataStream);
            final Element rootElement = browserTreeDoc.getDocumentElement();
            duMetaData = readDUMetadata(rootElement);
        }
        catch (final Exception exception)
        {
            // Everything is wrapped again here, including errors that readDUMetadata already
            // wrapped. A version mismatch therefore reaches the caller as FZ2001, caused by
            // FZ2001, caused by FZ2008.
            CtIoLoggerTracer.getInstance().bite("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, exception);
            final String msg = CtIoResource.getInstance().getMessage("FZ2001");
            final Exception e = new IOException(msg);
            e.initCause(exception);
            throw e;
        }
        return duMetaData;
    }
    
    private IDocumentUnitMetadata readDUMetadata(final Element node)
            throws Exception
    {
        // The root tag check sits outside the try below, so a wrong root skips the inner FZ2001
        // wrapping and is wrapped only by read.
        XmlIoUtils.checkTagName(DU_METADATA_TAG_NAME, node.getNodeName());
        DocumentUnitMetadataImpl duMetaData = null;
        String version = null;
        try
        {
            version = node.getAttribute(VERSION_ATTRIBUTE_NAME);
            XmlIoUtils.checkAttribute(VERSION_ATTRIBUTE_NAME, version);
            // The comparison is exact and case-sensitive: "1.0" passes, while "1" or "1.0 " fails
            // with FZ2008.
            if (!VERSION.equals(version))
            {
                // Mauvaise version du document : FZ2008
                final Object[] msgArguments2008 = new Object[] { VERSION, version };
                CtIoLoggerTracer.getInstance().error("FZ2008", null, msgArguments2008, ILogger.INTERNAL_CONTEXT, null);
                final String msg = CtIoResource.getInstance().getMessage("FZ2008");
                final String message = MessageFormat.format(msg, msgArguments2008);
                throw new IOException(message);
            }
            final NodeList layerNodeList = node.getChildNodes();
            duMetaData = new DocumentUnitMetadataImpl();
            ILayer layerMetaData = null;
            ILayer layer1MetaData = null;
            ILayer layer2MetaData = null;
            ILayer layer3MetaData = null;
            int layerMetaDataCount = 0;
            // Only Element children count; whitespace text and comment nodes are skipped. Any
            // element that is not layerMetadata makes readDuMetaDataElement throw FZ2002.
            for (int i = 0; i < layerNodeList.getLength(); i++)
            {
                final Node layerNode = layerNodeList.item(i);
                if (layerNode instanceof Element)
                {
                    layerMetaData = readDuMetaDataElement((Element) layerNode);
                    if (null != layerMetaData)
                    {
                        final String id = layerMetaData.getID();
                        // A repeated id silently replaces the earlier layer in that slot but still
                        // raises the count. Two layers with id "1" leave layer2 and layer3 null
                        // and the count at 2.
                        if (id.equalsIgnoreCase(LAYER1_ID))
                        {
                            layer1MetaData = layerMetaData;
                        }
                        else if (id.equalsIgnoreCase(LAYER2_ID))
                        {
                            layer2MetaData = layerMetaData;
                        }
                        else if (id.equalsIgnoreCase(LAYER3_ID))
                        {
                            layer3MetaData = layerMetaData;
                        }
                        else
                        {
                            // L'identifiant de layer n'est pas valide : FZ2010
                            final Object[] msgArguments2010 = new Object[] { ID_ATTRIBUTE_NAME, "(1|2|3)", id };
                            CtIoLoggerTracer.getInstance().error("FZ2010", null, msgArguments2010, ILogger.INTERNAL_CONTEXT, null);
                            final String msg = CtIoResource.getInstance().getMessage("FZ2010");
                            final String message = MessageFormat.format(msg, msgArguments2010);
                            throw new IOException(message);
                        }
                        layerMetaDataCount++;
                    }
                }
            }
            // Only an empty set of layers is rejected. A single layer with id "3" is accepted,
            // leaving layer1 and layer2 null.
            if (0 == layerMetaDataCount)
            {
                // Au moins un Layer doit etre defini : FZ2009
                final Object[] msgArguments2009 = new Object[] { LAYER_METADATA_TAG_NAME };
                CtIoLoggerTracer.getInstance().error("FZ2009", null, msgArguments2009, ILogger.INTERNAL_CONTEXT, null);
                final String msg = CtIoResource.getInstance().getMessage("FZ2009");
                final String message = MessageFormat.format(msg, msgArguments2009);
                throw new IOException(message);
            }
            // All three setters run even when a slot is null, so unset layers are passed as null.
            duMetaData.setLayer1(layer1MetaData);
            duMetaData.setLayer2(layer2MetaData);
            duMetaData.setLayer3(layer3MetaData);
        }
        catch (final Exception exception)
        {
            // Unlike read, this path logs at error level and runs the message through
            // MessageFormat with no arguments. Single quotes in the resource text are therefore
            // treated as MessageFormat quoting.
            CtIoLoggerTracer.getInstance().error("FZ2001", null, null, ILogger.INTERNAL_CONTEXT, exception);
            final String msg = CtIoResource.getInstance().getMessage("FZ2001");
            final Object[] msgArguments = new Object[] {};
            final Exception e = new IOException(MessageFormat.format(msg, msgArguments));
            e.initCause(exception);
            throw e;
        }
        return duMetaData;
    }
    
    /**
     * Builds one layer from a layerMetadata element. The id, reference and OS attributes are
     * required and checked in that order; available is optional. Any other tag name throws FZ2002.
     */
    private ILayer readDuMetaDataElement(final Element node)
            throws Exception
    {
        final String name = node.getNodeName();
        LayerImpl layerMetaData = null;
        if (LAYER_METADATA_TAG_NAME.equals(name))
        {
            layerMetaData = new LayerImpl();
            final String idAttr = node.getAttribute(ID_ATTRIBUTE_NAME);
            XmlIoUtils.checkAttribute(ID_ATTRIBUTE_NAME, idAttr);
            layerMetaData.setID(idAttr);
            String nodeAttr = node.getAttribute(REFERENCE_ATTRIBUTE_NAME);
            XmlIoUtils.checkAttribute(REFERENCE_ATTRIBUTE_NAME, nodeAttr);
            // String concatenation turns a null base path into the text "null", so base null plus
            // "a.xml" gives "nulla.xml".
            layerMetaData.setReference(getBaseManualPath() + nodeAttr);
            // DOM getAttribute returns an empty string when the attribute is absent, which the
            // check below rejects.
            nodeAttr = node.getAttribute(OS);
            XmlIoUtils.checkAttribute(OS, nodeAttr);
            layerMetaData.setOs(nodeAttr);
            nodeAttr = node.getAttribute(AVAILABLE_ATTRIBUTE_NAME);
            // When the attribute is absent, setAvailable is skipped and the layer keeps its
            // default. Boolean.valueOf yields true only for "true" in any letter case; "yes" or
            // "1" yields false.
            if (0 != nodeAttr.length())
            {
            	layerMetaData.setAvailable(Boolean.valueOf(nodeAttr));
            }
        }
        else
        {
            // La balise est inconnue : FZ2002
            final Object[] msgArguments2002 = new Object[] { name };
            // For example, an element named "layer" instead of layerMetadata ends up here, with
            // its name as the message argument.
            CtIoLoggerTracer.getInstance().error("FZ2002", null, msgArguments2002, ILogger.INTERNAL_CONTEXT, null);
            final String msg = CtIoResource.getInstance().getMessage("FZ2002");
            final String message = MessageFormat.format(msg, msgArguments2002);
            throw new IOException(message);
        }
        return layerMetaData;
    }
}
