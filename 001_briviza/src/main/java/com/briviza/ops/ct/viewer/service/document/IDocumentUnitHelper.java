package com.briviza.ops.ct.viewer.service.document;

import com.briviza.ops.ct.domain.document.IDocumentUnitMetadata;
import com.briviza.ops.ct.domain.document.IEmbeddedDoc;
import com.briviza.ops.ct.domain.document.ILayerMetadata;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.io.IOException;

/**
 * Gives access to datas related to a document unit.
 * <p>
 * It's not an entity.
 * <p>
 * The default implementation, is a transient cache to the datas used with a viewer.
 * 
 */
public interface IDocumentUnitHelper {

	/**
	 * Gets the available layers for the current viewing document unit.
	 * 
	 * @return an array of three boolean where true indicates that the layer is available, false otherwise, according to the scheme: <br>
	 *         availableLayers[0] = boolean defining is Layer 1 is available <br>
	 *         availableLayers[1] = boolean defining is Layer 2 is available <br>
	 *         availableLayers[2] = boolean defining is Layer 3 is available
	 */
	boolean[] getAvailableLayers();

	/**
	 * Gets document unit metadata
	 * 
	 * @return the documentUnitMetadata
	 */
	IDocumentUnitMetadata getDocumentUnitMetadata();

	/**
	 * Gets an embedded media for specified document unit metadata, layer number and a media doc id.
	 * 
	 * @return an embedded document.
	 */
	IEmbeddedDoc getEmbeddedMedia(int layerNumber, String mediaDocId);

	/**
	 * get layer metadata from a DU for a turned over layer
	 * 
	 * @param turnedOverLayer
	 * @return the layer metadata
	 */
	ILayerMetadata getLayerMetadata(int turnedOverLayer);

	/**
	 * Gets turned over layer
	 * 
	 * @return the turnedOverLayer
	 */
	int getTurnedOverLayer();

	/**
	 * checks if media file is available
	 * 
	 * @param layerNumber
	 * @param mediaId
	 * @return true if available
	 */
	boolean isEmbeddedMediaAvailable(int layerNumber, String mediaId);

	/**
	 * Loads the document unit referred to by the topic. The other methods report on the unit
	 * loaded last, so they have nothing to return before this succeeds. Failures are reported as
	 * IOException.
	 */
	void loadDocumentUnit(ITopic topic, String docPageBasePath) throws IOException;

}
