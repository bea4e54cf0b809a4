/*
 * Describes one layer by identity, reference, metadata and availability, plus an os string that
 * can be changed after creation.
 */
package com.briviza.ops.ct.domain.document;

public interface ILayer {

	String getID();

	String getReference();

	ILayerMetadata getLayerMetadata();

	boolean isAvailable();
	
	String getOs();
	
	void setOs(String o);
}
