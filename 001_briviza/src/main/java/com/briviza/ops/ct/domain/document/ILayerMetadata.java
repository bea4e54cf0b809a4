/*
 * Layer metadata as a located resource: seven raw, untyped lists of related items, plus a settable
 * ID and OS. The lists declare no element type, so callers must cast each entry themselves.
 */
package com.briviza.ops.ct.domain.document;

import java.util.List;

public interface ILayerMetadata extends IBaseDocument
{
	List getSubTopics();
	
	List getWhatifs();
	
	List getUnanchoredDocuments();
	
	List getPerfos();
	
	List getExternalApps();
	
	List getParagraphs();
	
	List getEmbeddedMedias();
	
	String getID();
	
	void setID(String id);
	
	String getOS();
	
	void setOS(String OS);
}
