package com.briviza.ops.ct.viewer.api.document.performance;

/**
 * 
 * The Interface IPerformanceViewerEmitter. This interface defines when an event is fired. The method <i>addPerformanceViewerListener<i> adds listeners registering their interest in
 * the events. The method <i>removePerformanceViewerListener</i> removes a listener from the list of registered listeners
 * 
 */
public interface IPerformanceViewerEmitter {

	/**
	 * Adds a new Performance Viewer listener.
	 * 
	 * @param listener
	 *            the new Performance viewer listener
	 */
	public void addPerformanceViewerListener(IPerformanceViewerListener listener);

	/**
	 * Removes a Performance Viewer listener.
	 * 
	 * @param listener
	 *            the Performance viewer listener to remove
	 */
	public void removePerformanceViewerListener(IPerformanceViewerListener listener);

}
