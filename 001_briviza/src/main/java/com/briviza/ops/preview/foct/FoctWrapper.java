/*
 * Sets up the viewer and its browser automata facade for the preview. The constructor installs an
 * application thread group, wrapping the current thread's group, whose exceptions go to a logger
 * and a user output. Each getCtViewer call builds and initialises a new viewer backed by the
 * null-returning CTService, then replaces the facade with one linked to that viewer's document
 * unit helper.
 */
package com.briviza.ops.preview.foct;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.browser.automata.BrowserAutomataFacade;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.exceptionoutput.ExceptionDispatcherOutput;
import com.briviza.ops.ct.exceptionoutput.ExceptionLoggerOutput;
import com.briviza.ops.ct.exceptionoutput.ExceptionUserOutput;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.ICTViewerFactory;
import com.briviza.ops.ct.viewer.impl.CTViewer;
import com.briviza.ops.ct.viewer.impl.CTViewerFactory;

/**
 * Factory for CTViewer.
 */
public class FoctWrapper implements IFoctWrapper {

	/** The ct viewer. */
	private ICTViewer ctViewer;

	/** The browser automata facade. */
	private IBrowserAutomataFacade browserAutomataFacade;

	/* (non-Javadoc)
	 * @see com.briviza.ops.preview.foct.IFoctWrapper#getBrowserAutomataFacade()
	 */
	@Override
	public IBrowserAutomataFacade getBrowserAutomataFacade() {
		// Null until getCtViewer has run; after later calls it belongs to the newest viewer.
		return this.browserAutomataFacade;
	}

	/**
	 * Instantiates a new foct wrapper.
	 */
	public FoctWrapper() {
		final ApplicationThreadGroup applicationThreadGroup = new ApplicationThreadGroup(
				Thread.currentThread().getThreadGroup());
		applicationThreadGroup.setExceptionOutput(new ExceptionDispatcherOutput());
		applicationThreadGroup.getExceptionOutput().addExceptionOutput(new ExceptionLoggerOutput());
		applicationThreadGroup.getExceptionOutput().addExceptionOutput(new ExceptionUserOutput());
		// Registered as the current instance so that later code reading it receives these
		// exception outputs.
		ApplicationThreadGroup.setCurrentInstance(applicationThreadGroup);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.preview.foct.IFoctWrapper#getCtViewer()
	 */
	@Override
	public ICTViewer getCtViewer() {

		final ICTViewerFactory factory = new CTViewerFactory(new CTService(), null, false);
		factory.setAfmMode(false);
		try {
			ctViewer = factory.initCtViewer(null, new CTViewer());
		} catch(final Throwable ex) {
			ex.printStackTrace();
			// Failures, including errors, are printed and rethrown unchecked with the cause, so no
			// half-built viewer is returned.
			throw new IllegalStateException("CT viewer initialisation failed", ex);
		}
		// The viewer is initialised before its automata facade, and both before the browser facade
		// reads the document unit helper.
		ctViewer.init();
		ctViewer.getViewerAutomataFacade().init();
		browserAutomataFacade = new BrowserAutomataFacade();
		((BrowserAutomataFacade) browserAutomataFacade)
				.setDocumentUnitHelper(((CTViewer) ctViewer).getDocumentUnitHelper());
		return ctViewer;
	}
}
