package com.briviza.ops.ct.viewer.service.document.impl;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.dao.document.impl.DocumentUnitMetadataDaoHelper;
import com.briviza.ops.ct.dao.document.impl.DocumentUnitMetadataDaoImpl;
import com.briviza.ops.ct.dao.document.impl.LayerMetadataDaoHelper;
import com.briviza.ops.ct.dao.document.impl.LayerMetadataDaoImpl;
import com.briviza.ops.ct.domain.document.IDocumentUnitMetadata;
import com.briviza.ops.ct.domain.document.IEmbeddedDoc;
import com.briviza.ops.ct.domain.document.ILayer;
import com.briviza.ops.ct.domain.document.ILayerMetadata;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.briviza.ops.ct.viewer.service.reporting.CtViewerServiceLoggerTracer;
import com.briviza.ops.ct.viewer.service.reporting.CtViewerServiceResource;

import java.io.IOException;
import java.util.Iterator;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Default implementation of IDocumentUnitHelper. This implementation uses a cache in order not to reload again and again the same document units .
 */
public class DocumentUnitHelperImpl implements IDocumentUnitHelper {

	/**
	 * One flag each for layers 1, 2 and 3. Null until a document unit has loaded.
	 */
	private boolean[] availableLayers;
	/** Document unit metadata which is currently loaded. */
	private IDocumentUnitMetadata documentUnitMetadata;

	/** Document unit path which is currently loaded. */
	private String duPath;

	/**
	 * Last topic loaded. It is compared with equals so the same topic is not reloaded.
	 */
	private ITopic oldTopic;

	/** Turned over layer which is currently loaded. */
	private int turnedOverLayer;

	@Override
	public boolean[] getAvailableLayers() {
		return availableLayers;
	}

	@Override
	public IDocumentUnitMetadata getDocumentUnitMetadata() {
		return documentUnitMetadata;
	}

	@Override
	public IEmbeddedDoc getEmbeddedMedia(int turnedLayer, String aMediaDocId) {
		IEmbeddedDoc media = null;
		if (aMediaDocId != null) {
			IDocumentUnitMetadata metaData = this.getDocumentUnitMetadata();
			if (metaData != null) {
				ILayer layer = null;
				switch (turnedLayer) {
				case 1:
					layer = metaData.getLayer1();
					break;
				case 2:
					layer = metaData.getLayer2();
					break;
				case 3:
					layer = metaData.getLayer3();
					break;
				default:
					break;
				}
				ILayerMetadata layerMetatadata = getLayerMetadata(layer);
				if (layerMetatadata != null) {
					Iterator embMediasIterator = layerMetatadata.getEmbeddedMedias().iterator();
					// Stops at the first media with a matching graphic id, so later duplicates are
					// ignored.
					while (embMediasIterator.hasNext() && media == null) {
						IEmbeddedDoc tempMedia = (IEmbeddedDoc) embMediasIterator.next();
						if (aMediaDocId.equals(tempMedia.getGraphicId())) {
							media = tempMedia;
						}
					}
				}

			}
		}
		return media;
	}

	/**
	 * Falls back to lower available layers and records the layer used. Example: asking for 3 when
	 * only 1 and 2 are available returns layer 2's metadata and sets turnedOverLayer to 2.
	 */
	@Override
	public ILayerMetadata getLayerMetadata(int turnedOverLayer) {

		ILayerMetadata layerMetadata = null;
		ILayer layer = null;

		// gets the current document unit metadata
		IDocumentUnitMetadata documentUnitMetadata = this.getDocumentUnitMetadata();
		if (documentUnitMetadata != null) {
			layer = getLayer(documentUnitMetadata, turnedOverLayer);
			layerMetadata = getLayerMetadata(layer);
			if (layerMetadata != null) {
				// The layer is non-null here because metadata is only found for a non-null layer.
				layerMetadata.setOS(layer.getOs());
			}
		}
		return layerMetadata;
	}

	@Override
	public int getTurnedOverLayer() {
		return turnedOverLayer;
	}

	@Override
	public boolean isEmbeddedMediaAvailable(int turnedLayer, String aMediaDocId) {
		return getEmbeddedMedia(turnedLayer, aMediaDocId) != null;
	}

	@Override
	public void loadDocumentUnit(ITopic topic, String docPageBasePath) throws IOException {

		// Checked outside the try block, so a null topic fails with NullPointerException (VK3001)
		// instead of being rewrapped as VK2001.
		if (topic == null) {
			CtViewerServiceLoggerTracer.getInstance().error("VK3001", null, null, ILogger.INTERNAL_CONTEXT, null);
			throw new NullPointerException(CtViewerServiceResource.getInstance().getMessage("VK3001"));
		}

		try {
			IReference ref = topic.getReference();
			if (ref != null) {
				// getOldTopic never returns null. An equal topic, or one with no reference, keeps
				// the previous metadata, path and layers.
				if (!getOldTopic().equals(topic)) {
					// Get document unit metadata
					DocumentUnitMetadataDaoImpl duMetadaDao = new DocumentUnitMetadataDaoImpl();
					duMetadaDao.setXmlParserFactory(DocumentUnitMetadataDaoHelper.getDocumentUnitMetadataXmlParserFactory());
					duMetadaDao.setStreamSource(new ClasspathStreamSource(FileUtils.getPath(docPageBasePath, ref.getParameter())));

					IDocumentUnitMetadata docUnitMetadata = duMetadaDao.getDocumentUnitMetadata(ref.getParameter(), docPageBasePath);
					// Update current metadata
					setDocumentUnit(docUnitMetadata);
					// Update current document unit path
					setDuPath(duMetadaDao.getNewBaseManualPath());
					// The topic is remembered only after its metadata loaded, so a failed load is
					// retried on the next call.
					this.setOldTopic(topic);
					// These initial true values are all overwritten below. A layer counts only
					// when present and flagged available.
					boolean[] layersAvailabilities = new boolean[3];
					layersAvailabilities[0] = true;
					layersAvailabilities[1] = true;
					layersAvailabilities[2] = true;
					ILayer layer1 = docUnitMetadata.getLayer1();
					layersAvailabilities[0] = layer1 != null && layer1.isAvailable();
					ILayer layer2 = docUnitMetadata.getLayer2();
					layersAvailabilities[1] = layer2 != null && layer2.isAvailable();
					ILayer layer3 = docUnitMetadata.getLayer3();
					layersAvailabilities[2] = layer3 != null && layer3.isAvailable();
					this.setAvailableLayers(layersAvailabilities);
				}
			}
		} catch (Exception e) {
			// Any failure, runtime ones included, is logged as VK2001 and rethrown as IOException
			// with the original as cause.
			CtViewerServiceLoggerTracer.getInstance().bite("VK2001", null, null, ILogger.INTERNAL_CONTEXT, e);
			IOException ioExp = new IOException(CtViewerServiceResource.getInstance().getMessage("VK2001"));
			ioExp.initCause(e);
			throw ioExp;
		}
	}

	/**
	 * Gets the du path.
	 * 
	 * @return the du path
	 */
	private String getDuPath() {
		return duPath;
	}

	/**
	 * Get the layer according to a turned over page.
	 * 
	 * @param docMetadata
	 *            document metadata
	 * @param turnedOverLayer
	 *            turned over layer
	 * @return the layer
	 */
	private ILayer getLayer(IDocumentUnitMetadata docMetadata, int turnedOverLayer) {
		ILayer layer = null;

		// Cases fall through without break: an unavailable 3 tries 2, then 1. Other values, or no
		// available layer at or below the request, give null and leave turnedOverLayer unchanged.
		switch (turnedOverLayer) {
		case 3:
			layer = docMetadata.getLayer3();
			// Check if the layer is available
			if (layer != null && layer.isAvailable()) {
				this.setTurnedOverLayer(3);
				break;
			}

		case 2:
			layer = docMetadata.getLayer2();

			// Check if the layer is available
			if (layer != null && layer.isAvailable()) {
				this.setTurnedOverLayer(2);
				break;
			}

		case 1:
			layer = docMetadata.getLayer1();
			// Check if the layer is available
			if (layer == null || !layer.isAvailable()) {
				return null;
			}
			this.setTurnedOverLayer(1);
			break;
		default:
			return null;
		}
		return layer;
	}

	/**
	 * Gets the layer metadata.
	 * 
	 * @param layer
	 *            layer
	 * @return the layer metadata
	 */
	private ILayerMetadata getLayerMetadata(ILayer layer) {
		// The layer metadata is parsed again on every call, and nothing is cached here.
		ILayerMetadata layerToReturn = null;

		if (layer != null) {
			LayerMetadataDaoImpl lMetadataDao = new LayerMetadataDaoImpl();
			lMetadataDao.setXmlParserFactory(LayerMetadataDaoHelper.getLayerMetadataXmlParserFactory());
			lMetadataDao.setStreamSource(new ClasspathStreamSource(layer.getReference()));

			// Returns the first entry whose ID equals the layer's ID, or null if none matches.
			for (Iterator iter = lMetadataDao.getLayerMetadata(layer.getReference(), this.getDuPath()).iterator(); iter.hasNext();) {
				ILayerMetadata currentMetadata = (ILayerMetadata) iter.next();
				if (currentMetadata.getID().equals(layer.getID())) {
					layerToReturn = currentMetadata;
					break;
				}
			}

		}
		return layerToReturn;
	}

	private ITopic getOldTopic() {
		// Empty placeholder, so the first comparison in loadDocumentUnit has a non-null target.
		if (oldTopic == null) {
			oldTopic = new TopicImpl();
		}
		return oldTopic;
	}

	/**
	 * @param aAvailableLayers
	 *            the availableLayers to set
	 */
	public void setAvailableLayers(boolean[] aAvailableLayers) {
		availableLayers = aAvailableLayers;
	}

	/**
	 * Sets document unit
	 * 
	 * @param documentUnitMetadata
	 *            the documentUnitMetadata to set
	 */
	private void setDocumentUnit(IDocumentUnitMetadata documentUnitMetadata) {
		this.documentUnitMetadata = documentUnitMetadata;
	}

	/**
	 * Sets du path
	 * 
	 * @param duPath
	 *            the duPath to set
	 */
	private void setDuPath(String duPath) {
		this.duPath = duPath;
	}

	/**
	 * @param aOldTopic
	 *            the oldTopic to set
	 */
	private void setOldTopic(ITopic aOldTopic) {
		oldTopic = aOldTopic;
	}

	/**
	 * Set current turned over layer number
	 * 
	 * @param l
	 *            the turnedOverLayer to set
	 */
	private void setTurnedOverLayer(int l) {
		turnedOverLayer = l;
	}

}
