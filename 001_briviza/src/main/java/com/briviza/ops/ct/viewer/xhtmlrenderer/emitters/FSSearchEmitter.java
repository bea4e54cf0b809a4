package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.SearchViewerEvent;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.EventObject;
import java.util.Iterator;

/**
 * 
 * emitter for search
 */
public class FSSearchEmitter extends FSAbstractLongTreatmentEmitter implements ISearchViewerEmitter {

	/**
	 * add a listener
	 * 
	 * @param searchlistener
	 *            ISearchViewerListener
	 */
	@Override
	public void addSearchViewerListener(ISearchViewerListener searchlistener) {
		// A listener added twice runs the search twice.
		this.getListeners().add(searchlistener);
	}

	/**
	 * remove a listener
	 * 
	 * @param searchlistener
	 *            ISearchViewerListener
	 */
	@Override
	public void removeSearchViewerListener(ISearchViewerListener searchlistener) {
		// Removes only the first matching entry.
		this.getListeners().remove(searchlistener);
	}

	/**
	 * launch the event
	 * 
	 * @param text
	 *            text
	 * @param searchMode
	 *            searchMode
	 */
	public void launchSearch(String text, String searchMode) {
		SearchViewerEvent searchevent = new SearchViewerEvent(this, text, searchMode);
		// The message parameters are searchMode then text, the reverse of the constructor order.
		FSHtmlViewerLoggerTracer.getInstance().info("VH6008", new Object[] { searchMode, text });
		// Returns before listeners run, since the parent class defers dispatch.
		this.fireEvent(searchevent);
	}

	/**
	 * call all listeners
	 * 
	 * @param paramEventObject
	 *            paramEventObject as EventObject
	 */
	@Override
	protected void construct(final EventObject paramEventObject) {
		SearchViewerEvent docevent = (SearchViewerEvent) paramEventObject;
		final Iterator localIterator = this.getListeners().iterator();
		// An exception from one listener skips the ones after it.
		while (localIterator.hasNext()) {
			ISearchViewerListener searchlistener = (ISearchViewerListener) localIterator.next();
			searchlistener.launchSearch(docevent);
		}
	}

}
