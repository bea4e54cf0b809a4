package com.briviza.ops.ct.viewer.pdf;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.io.MimeType;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;
import com.briviza.ops.ct.viewer.reporting.CtViewerResource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.icepdf.core.pobjects.Document;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * PDF Viewer class, based on IcePDF API.
 */
public class PdfViewer implements IViewer {

	/**
	 * Gets the controller.
	 *
	 * @return the controller.
	 */
	SwingController getController() {
		// Returns null before getGUIComponent has run and after close() has cleared the field.
		return controller;
	}

	/** Internal Print command. */
	public static final String INTERNAL_PRINT_COMMAND = "INTERNAL_PRINT_COMMAND";

	/** IcePDF viewer. */
	SwingController controller;
	/** scroll pane. */
	JPanel scrollPane;

	/** Action to perform to print the current pdf document. */
	private Action printAction;

	/** The URL file that was previously displayed. */
	private URL cachedURL = null;

	/** The URL file that is currently being displayed. */
	private URL currentURL = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection getExpandedParas() {
		// Callers get null here, not an empty collection.
		return null;
	}

	/**
	 * Gets the scrollPane.
	 *
	 * @return the scrollPane.
	 */
	public JPanel getScrollPane() {
		return scrollPane;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addListener(IViewerListener listener) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clean() {
		if (getScrollPane() != null) {
			getScrollPane().setVisible(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() {
		// The panel is detached first, and then every other child of its parent is removed too.
		// After that the document is closed and the controller disposed.
		if (scrollPane != null) {
			Container container = scrollPane.getParent();
			if (container != null) {
				container.remove(scrollPane);
				container.removeAll();
			}
			scrollPane = null;
		}
		SwingController swingController = getController();
		if (swingController != null) {
			swingController.closeDocument();
			swingController.dispose();
		}

		// The fields are cleared in a runnable posted to the close dispatcher, not here. Without a
		// thread group or close runnable, controller stays set after dispose.
		final ApplicationThreadGroup atg = ApplicationThreadGroup.getCurrentInstance();
		if (atg != null) {
			final FoctEventDispatchRunnable foctCloseEventDispatchRunnable = atg.getFoctCloseEventDispatchRunnable();
			if (foctCloseEventDispatchRunnable != null) {
				Runnable toExecute = new Runnable() {

					@Override
					public void run() {
						PdfViewer.this.controller = null;
						PdfViewer.this.scrollPane = null;
					}
				};
				foctCloseEventDispatchRunnable.post(toExecute);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getScrollPosition() {
		// Always {0, 0}. setScrollPosition ignores its argument.
		return new int[] { 0, 0 };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFeatureActivated(String feature) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSupported(Object dataSource) {
		boolean result = false;
		if (dataSource instanceof URL) {
			// Only URLs qualify. The type is derived from URL.getFile(), which includes any query
			// string, and the content is not examined here. The comparison ignores case.
			String mimeType = MimeType.getMimeType(((URL) dataSource).getFile());
			if (mimeType.equalsIgnoreCase("application/pdf")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeHighlight() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeListener(IViewerListener listener) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void scrollToInternalReference(String internalRef) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setConsultationToolMsn(String msn) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDay(boolean jour) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLinearMode(boolean isLinearMode) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTDUHeadbandVisible() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setScrollPosition(int[] scrollPosition) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void view(Object dataSource, Map userData) throws ViewerException {
		// Unsupported sources are ignored without an exception.
		if (isSupported(dataSource)) {
			URL url = (URL) dataSource;
			// The previous URL is kept so doScroll can tell a reload of the same file from a new
			// one. Both URLs are updated even if opening fails below.
			setCachedURL(getCurrentURL());
			setCurrentURL(url);
			try {
				// The document is opened on the event dispatch thread, after the clean-up a stack
				// viewer queued there (which hides the panel).
				Runnable open = new Runnable() {
					public void run() {
						// getGUIComponent must have run first, because the controller and panel are
						// created there.
						SwingController swingController = getController();
						Document document = swingController.getDocument();
						if (document != null) {
							// The old document is disposed before the next one is opened, to release it.
							document.dispose();
						}
						// A file is read here, before the page is shown; ICEpdf reads other URLs in
						// a thread of its own.
						File file = FileUtils.toFile(url);
						if (file != null) {
							swingController.openDocument(file.getPath());
						} else {
							swingController.openDocument(url);
						}
						getScrollPane().setVisible(true);
						getController().setPageFitMode(3, false);
					}
				};
				if (SwingUtilities.isEventDispatchThread()) {
					open.run();
				} else {
					SwingUtilities.invokeAndWait(open);
				}
			} catch (Exception e) {
				CtViewerLoggerTracer.getInstance().bite("VW2009", null, new Object[] { url }, ILogger.INTERNAL_CONTEXT, e);
				String errorMessage = CtViewerResource.getInstance().getMessage("VW2009", new Object[] { url });
				throw new ViewerException(errorMessage, e);
			}
		}
	}

	/**
	 * Sets the controler.
	 * 
	 * @param swingViewController The the controler.
	 */
	private void setController(SwingController swingViewController) {
		this.controller = swingViewController;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resize() {
	}

	/**
	 * Returns whether the IcePdfModel hosted in this class is dealing with a new PDF file and therefore needs to scroll to the top.
	 *
	 * @return whether the IcePdfModel hosted in this class is dealing with a new PDF file and therefore needs to scroll to the top.
	 */
	boolean doScroll() {
		// True unless the current URL equals the previous one. For example, a.pdf then a.pdf gives
		// false, and a.pdf then b.pdf gives true. view() must have set a URL first.
		boolean result = true;
		URL cache = getCachedURL();
		if (getCurrentURL().equals(cache)) {
			result = false;
		}
		return result;
	}

	/**
	 * Gets the cachedURL.
	 *
	 * @return the cachedURL.
	 */
	public URL getCachedURL() {
		return cachedURL;
	}

	/**
	 * Gets the currentURL.
	 *
	 * @return the currentURL.
	 */
	public URL getCurrentURL() {
		return currentURL;
	}

	/**
	 * Sets the cachedURL.
	 *
	 * @param cachedURL The cachedURL to set.
	 */
	public void setCachedURL(URL cachedURL) {
		this.cachedURL = cachedURL;
	}

	/**
	 * Sets the currentURL.
	 *
	 * @param currentURL The currentURL to set.
	 */
	public void setCurrentURL(URL currentURL) {
		this.currentURL = currentURL;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent getGUIComponent() {
		// Built once. Later calls return the same panel until close() clears it.
		if (controller == null) {
			final FOCTPdfSwingController swingController = new FOCTPdfSwingController();

			// disable print button
			swingController.print(false);

			// build a component controller
			Locale.setDefault(Locale.ENGLISH);

			// create the custom properties. Don't allow local Windows OS prompts.
			Properties configurationFile = new Properties();
			configurationFile.setProperty("application.showLocalStorageDialogs", "false");

			// build a default set of properties
			PropertiesManager propertiesManager = new PropertiesManager(System.getProperties(), configurationFile,
					ResourceBundle.getBundle("org.icepdf.ri.resources.MessageBundle"));
			// hide the tool bar
			propertiesManager.setBoolean("application.viewerpreferences.hidetoolbar", Boolean.TRUE);

			// build a component controller
			SwingViewBuilder factory = new SwingViewBuilder(swingController, propertiesManager);

			// create the scroll pane and pdf view of icepdf
			JPanel viewPane = factory.buildViewerPanel();

			// disable global tool bar
			swingController.setToolBarVisible(false);

			// create internal tool bar panel and button creation
			JPanel panel = new JPanel();
			BorderLayout borderLayout = new BorderLayout();
			panel.setLayout(borderLayout);
			panel.add(viewPane, BorderLayout.CENTER);

			JToolBar toolbar = new JToolBar();
			toolbar.add(factory.buildFirstPageButton());
			toolbar.add(factory.buildPreviousPageButton());
			toolbar.add(factory.buildCurrentPageNumberTextField());
			toolbar.add(factory.buildNextPageButton());
			toolbar.add(factory.buildLastPageButton());

			// The factory button only supplies name, tooltip and icon. The button added to the
			// toolbar runs printAction, so setPrintAction must be called before the first build.
			JButton printIconButton = factory.buildPrintButton();

			// build button with the correct action command
			String name = printIconButton.getName();
			String description = printIconButton.getToolTipText();
			Icon icon = printIconButton.getIcon();
			JButton printActionButton = null;
			printActionButton = new JButton();
			// setAction copies the action's properties onto the button, so the values from the
			// factory button are set after it to take precedence.
			printActionButton.setAction(printAction);
			printActionButton.setName(name);
			printActionButton.setToolTipText(description);
			printActionButton.setIcon(icon);
			printActionButton.setActionCommand(INTERNAL_PRINT_COMMAND);

			// add printAction instead of controller.getAction(SwingController.ACTION_PRINT) action
			JPanel print = new JPanel();
			print.add(printActionButton);
			toolbar.add(print);
			toolbar.add(factory.buildZoomOutButton());
			toolbar.add(factory.buildZoomCombBox());
			toolbar.add(factory.buildZoomInButton());
			toolbar.add(factory.buildRotateToolBar());

			// add Search button that toggles showing/hiding the Search window
			JButton searchButton = factory.buildSearchButton();

			// add listener to searchpane, with custom visibility mouseListener
			searchButton.addMouseListener(new MouseListener() {
				// The flag follows this button's own clicks only, not the pane's actual
				// visibility.
				boolean visible = false;

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					if (visible) {
						getController().setUtilityPaneVisible(false);
						visible = false;
					} else {
						// swingController and getController() are the same object once
						// setController below has run.
						swingController.setUtilityPaneVisible(false);
						getController().showSearchPanel();
						visible = true;
					}
				}
			});

			toolbar.add(searchButton);
			toolbar.setFloatable(false);

			JPanel toolbarPanel = new JPanel(new BorderLayout());
			toolbarPanel.add(toolbar, BorderLayout.EAST);
			panel.add(toolbarPanel, BorderLayout.NORTH);

			// Controller and panel are stored last, so a failure while building leaves both unset
			// and the next call rebuilds.
			setController(swingController);

			this.scrollPane = panel;
		}
		return scrollPane;
	}

	/**
	 * Sets the print action.
	 *
	 * @param printAction The print action to set.
	 */
	public void setPrintAction(Action printAction) {
		this.printAction = printAction;
	}

}
