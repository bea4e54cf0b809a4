/*
 * Names a viewer type and launches that viewer for an ExternalLinkEvent.
 */
package com.briviza.ops.ct.common.listener;

public interface ViewerEventHandlerInterface {
	String getViewerTypeName();

	void launch(ExternalLinkEvent pExternalLinkEvent);
	
}
