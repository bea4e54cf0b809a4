/*
 * Parses a duMetadata 1.0 XML stream into a DocumentUnitMetadataImpl holding up to three layers.
 * read stores the manual folder path in a field, parses the stream and passes the root to
 * readDUMetadata, which checks the version and hands each element child to readDuMetaDataElement.
 * Each layerMetadata child becomes a LayerImpl whose reference is the stored folder path plus the
 * reference attribute, and its id selects layer 1, 2 or 3. Errors are logged and wrapped as FZ2001
 * IOExceptions, first in readDUMetadata and again in read.
 */
package com.briviza.ops.ct.io.document.dumetadata.v1_0;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

public class DUMetaDataReaderImpl extends AbstractDUMetadataParser 
	implements IDUMetaDataReader {

	/**
	 * Folder path of the manual, prepended to layer references
	 */
	private String baseManualPath;
	
	public String getBaseManualPath(){
		return this.baseManualPath;
	}
	
	public void setBaseManualPath(String path){
		this.baseManualPath = path;
	}    

	@Override
	public IDocumentUnitMetadata read(InputStream input, String baseManualPath) throws Exception {
		
		IDocumentUnitMetadata metadata = null;
		try {
			// Set before parsing because readDuMetaDataElement reads the path through
			// getBaseManualPath; it stays set on the instance after the call.
			setBaseManualPath(baseManualPath);
			Document xmlDocument = this.getDocumentBuilder().parse(input);
			Element rootElement = xmlDocument.getDocumentElement();

			// Read duMetadata element
			metadata = readDUMetadata(rootElement);
		} catch (Exception exception) {	
			
			// Any failure, including the FZ2001 IOException already thrown by readDUMetadata, is
			// logged and wrapped once more, so the specific FZ2008, FZ2010, FZ2009 or FZ2002
			// message sits two causes down.
			CtIoLoggerTracer.getInstance().bite("FZ2001",
					null, null, ILogger.INTERNAL_CONTEXT ,exception);
			
			IOException newException = new IOException(CtIoResource.getInstance()
					.getMessage("FZ2001"));
			newException.initCause(exception);
			throw newException;
		} 	

		return metadata;
	}

	/**
	 * Read an 1.0 format duMetadata element
	 * 
	 * @param DUMetadataElement
	 * @return a non-null IDocumentUnitMetadata object
	 * @throws Exception:
	 *             If a IO problem occurs If the document is not valid:
	 *             -missing attribute -missing child element
	 */
	private IDocumentUnitMetadata readDUMetadata(Element DUMetadataElement)
			throws Exception {
		XmlIoUtils.checkTagName(DU_METADATA_TAG_NAME, DUMetadataElement
				.getNodeName());

		DocumentUnitMetadataImpl metadata = null;
		try {
			// Get mandatory tagName attributes
			String version = DUMetadataElement
					.getAttribute(VERSION_ATTRIBUTE_NAME);
			XmlIoUtils.checkAttribute(VERSION_ATTRIBUTE_NAME, version);

			// The version must match "1.0" exactly; "1.00" or "1" fail with FZ2008 naming the
			// expected and found values.
			if (!VERSION.equals(version)) {
				
				Object[] messageArguments = new Object[] {VERSION, version}; 
				CtIoLoggerTracer.getInstance().error("FZ2008", null, messageArguments,ILogger.INTERNAL_CONTEXT, null);
				
				MessageFormat formatter = new MessageFormat(CtIoResource
						.getInstance().getMessage("FZ2008"));
				String errorMessage = formatter.format(messageArguments);
				throw new IOException(errorMessage);
			}

			NodeList childNodeList = DUMetadataElement.getChildNodes();

			metadata = new DocumentUnitMetadataImpl();

			ILayer layer1 = null;
			ILayer layer2 = null;
			ILayer layer3 = null;
			
			int nbLayerMetaDataChild = 0;
			
			// Deal with each node
			for (int iChild = 0; iChild < childNodeList.getLength(); iChild++) {
				Node childNode = childNodeList.item(iChild);

				// Text and comment children are skipped without any trace.
				if (childNode instanceof Element) {
					ILayer layer = readDuMetaDataElement((Element) childNode);

					if (layer != null) { // en théorie on ne devrait jamais
						// avoir de null
						String id = layer.getID();
						// A later layer with the same id replaces the earlier one and still adds
						// to the count, so two id="1" layers leave layer1 as the second with a
						// count of 2.
						if (id.equalsIgnoreCase(LAYER1_ID))
							layer1 = layer;
						else if (id.equalsIgnoreCase(LAYER2_ID))
							layer2 = layer;
						else if (id.equalsIgnoreCase(LAYER3_ID))
							layer3 = layer;
						else {
							// Any other id fails with FZ2010, whose arguments are the attribute
							// name, the allowed pattern "(1|2|3)" and the value found.
							Object[] messageArguments3 = new Object[] {
									"id",
									"(" + LAYER1_ID + "|" + LAYER2_ID + "|"
											+ LAYER3_ID + ")", id };
							CtIoLoggerTracer.getInstance().error(
									"FZ2010",
									null,
									messageArguments3, ILogger.INTERNAL_CONTEXT, null);
							MessageFormat formatter3 = new MessageFormat(
									CtIoResource.getInstance().getMessage(
											"FZ2010"));
							String errorMessage3 = formatter3
									.format(messageArguments3);
							throw new IOException(errorMessage3);
						}
						nbLayerMetaDataChild++;
					}
				}
			}
			
			// check if there is at least one layerMetadata element.
			if (nbLayerMetaDataChild == 0) {
				Object[] messageArguments = new Object[] { LAYER_METADATA_TAG_NAME };
				CtIoLoggerTracer.getInstance().error("FZ2009",
						null, messageArguments, ILogger.INTERNAL_CONTEXT, null);
				MessageFormat formatter = new MessageFormat(CtIoResource
						.getInstance().getMessage("FZ2009"));
				String errorMessage = formatter.format(messageArguments);
				throw new IOException(errorMessage);
			}

			// Layers whose id never appeared are set as null.
			metadata.setLayer1(layer1);
			metadata.setLayer2(layer2);
			metadata.setLayer3(layer3);
			
		} catch (Exception exception) {	
			CtIoLoggerTracer.getInstance().error("FZ2001",
					null, null, ILogger.INTERNAL_CONTEXT ,exception);			
			MessageFormat formatter = new MessageFormat(CtIoResource.getInstance()
					.getMessage("FZ2001"));
			String errorMessage = formatter.format(null);
			IOException newExecption = new IOException(errorMessage);
			newExecption.initCause(exception);
			throw newExecption;
		} 	

		return metadata;
	}
	
	private ILayer readDuMetaDataElement(Element elementNode) throws Exception {
		String elementNodeName = elementNode.getNodeName();
		LayerImpl layer;
		
		// Any child element other than layerMetadata fails with FZ2002 naming the tag.
		if (LAYER_METADATA_TAG_NAME.equals(elementNodeName)) {
			layer = new LayerImpl();
			
			// Get id attribute
			String id = elementNode.getAttribute(ID_ATTRIBUTE_NAME);
			XmlIoUtils.checkAttribute(ID_ATTRIBUTE_NAME, id);
			layer.setID(id);

			// Get reference attribute
			String reference = elementNode.getAttribute(REFERENCE_ATTRIBUTE_NAME);
			XmlIoUtils.checkAttribute(REFERENCE_ATTRIBUTE_NAME, reference);
			// The reference is appended to the base path with no separator, so "manuals/m1/" and
			// "du.xml" give "manuals/m1/du.xml"; the base path must end with its own separator.
			layer.setReference(getBaseManualPath() + reference);
			
			// Get available attribute (optional)
			String available = elementNode.getAttribute(AVAILABLE_ATTRIBUTE_NAME);
			// An absent available attribute reads as an empty string and leaves the layer default;
			// otherwise Boolean.valueOf is true only for "true" in any case, so "yes" gives false.
			if (available.length() != 0)
				layer.setAvailable(Boolean.valueOf(available));

		} else {
			Object[] messageArguments1 = new Object[] { elementNodeName };
			CtIoLoggerTracer.getInstance().error("FZ2002", null,
					messageArguments1, ILogger.INTERNAL_CONTEXT, null);
			MessageFormat formatter1 = new MessageFormat(CtIoResource
					.getInstance().getMessage("FZ2002"));
			String errorMessage1 = formatter1.format(messageArguments1);
			throw new IOException(errorMessage1);
		}

		return layer;
	}

}
