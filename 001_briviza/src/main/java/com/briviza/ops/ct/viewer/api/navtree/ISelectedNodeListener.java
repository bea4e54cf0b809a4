package com.briviza.ops.ct.viewer.api.navtree;

import java.util.EventListener;

/**
 * Interface to follow when the selection of a node is made in the navTree
 *
 */
public interface ISelectedNodeListener extends EventListener {

	/**
	 * @param nodeEvent
	 */
	public void nodeSelected(NodeEvent nodeEvent);
}
