package com.briviza.ops.ct.viewer;

import com.briviza.ops.ct.viewer.common.IDuWithDispatchConditionSelectedListener;
import com.briviza.ops.ct.viewer.impl.CTViewer;

import java.io.File;

/**
 * initCtViewer receives a CTViewer that already exists and returns it as an ICTViewer.
 */
public interface ICTViewerFactory {
	/**
	 * Return an initialized ICTViewer.
	 * @param duWithDispatchConditionSelectedListener Event listener told the dispatch condition selected in a viewed DU.
	 * @param ctViewer the viewer to initialize.
	 */
	public ICTViewer initCtViewer(IDuWithDispatchConditionSelectedListener duWithDispatchConditionSelectedListener,	CTViewer ctViewer);
	
	/**
	 * Modes, user path and user id are set on the factory and are not parameters of initCtViewer.
	 */
	public void setAfmMode(boolean afmMode);

	public void setCompleteFleetMode(boolean completeFleet);

	public void setUserPath(File userPath);

	public void setUserId(String userId);

	public int getDuInfoOption();

}
