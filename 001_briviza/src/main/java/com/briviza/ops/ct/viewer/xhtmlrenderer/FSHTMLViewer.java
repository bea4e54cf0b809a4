/*
 * Displays XHTML document units in a Swing panel and drives a viewer service that edits the loaded
 * DOM for highlighting, paragraph expansion, CRM, DU info, ABB, revision marks and dispatch
 * conditions. view stores the new request parameters, initialises the panel and queues
 * openDocumentUnit on the event dispatch thread. openDocumentUnit either loads a new file with a
 * fresh service or restores the cloned original document, then reapplies the remembered display
 * flags. The show, hide and activate methods set those flags, call the service, re-run revision
 * mark setup when marks are active and call validateDoc so the changed DOM is laid out again. Link
 * clicks and script callbacks go to emitters created on first use, whose listeners are registered
 * through addListener when their feature name is in the fixed feature list.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.io.MimeType;
import com.briviza.ops.ct.viewer.api.document.airnav.IAirnavListener;
import com.briviza.ops.ct.viewer.api.document.dispatch.IDispatchConditionViewerListener;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IInternalEmbeddedMediaViewerListener;
import com.briviza.ops.ct.viewer.api.document.endload.EndLoadEvent;
import com.briviza.ops.ct.viewer.api.document.endload.IEndLoadListener;
import com.briviza.ops.ct.viewer.api.document.externalapplication.IInternalExternalApplicationViewerListener;
import com.briviza.ops.ct.viewer.api.document.guref.IGuRefViewerListener;
import com.briviza.ops.ct.viewer.api.document.nextnode.INextNodeListener;
import com.briviza.ops.ct.viewer.api.document.performance.IInternalPerformanceViewerListener;
import com.briviza.ops.ct.viewer.api.document.previousnode.IPreviousNodeListener;
import com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerListener;
import com.briviza.ops.ct.viewer.api.document.tdulink.ITDULinkListener;
import com.briviza.ops.ct.viewer.api.document.unanchored.IInternalUnanchoredViewerListener;
import com.briviza.ops.ct.viewer.common.IHighlightConfiguration;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.listener.FSLinkListener;
import com.briviza.ops.ct.viewer.service.impl.FSViewerServiceImpl;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSAirnavEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSDispatchConditionEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSDuRefEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSEmbeddedMediaEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSEndLoadEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSExternalApplicationEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSGuRefEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSNextNodeEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSPerformanceEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSPreviousNodeEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSRefIntEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSSearchEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSTDULinkEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.emitters.FSUnanchoredEmitter;
import com.briviza.ops.ct.viewer.xhtmlrenderer.exception.FSTimeOutException;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerResource;
import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xhtmlrenderer.swing.FSMouseListener;
import org.xhtmlrenderer.swing.LinkListener;
import com.briviza.ops.shared.reporting.ILogger;

public class FSHTMLViewer extends AbstractFSViewer implements IViewer, IEndLoadListener, HierarchyListener
{
	/**
	 * Prefix for the configuration keys read in the constructor; for example the zoom ratio is
	 * read under CLASSNAME + ".zoom.ratio".
	 */
	private static final String CLASSNAME = FSHTMLViewer.class.getName();
	/**
	 * When afmMode or completeFleetMode is set, openDocumentUnit makes the TDU headband visible on
	 * master loads.
	 */
	private boolean afmMode;
	private boolean completeFleetMode;
	/**
	 * Remembered display states. The show, hide and activate methods flip them, and
	 * openDocumentUnit reapplies them to each document loaded on the master viewer, so a state
	 * survives a change of document.
	 */
	private boolean crmDisplayActivated = false;
	private boolean day;
	/**
	 * False when the current request comes from history or keeps the previous topic key; view then
	 * carries the previous refIntParameter over into the new request.
	 */
	private boolean doScroll;
	private boolean duInfoActivated = false;
	private String duInfoOption;
	private String highlightTextBackgroundColor;
	private String highlightTextColor;
	/**
	 * Volatile because fsEndLoad reads it from whichever thread raises the end-load event; initFS
	 * sets it false and then true around showing the waiting dialog.
	 */
	private volatile boolean initialized;
	private boolean isMaster = false;
	/**
	 * Set by view before a load is queued and cleared by fsEndLoad, which then notifies any thread
	 * waiting on this viewer's monitor.
	 */
	private volatile boolean isWaiting = false;
	/**
	 * Modal-style waiting dialog shown by initFS while the panel is prepared; disposed by close.
	 */
	private FSCreationWaitingDialog fsCreationWaitingDialog;
	private int fsLoadTime;
	private boolean expand = true;
	private boolean linearMode = true;
	private boolean revisionMarksActivated = false;

	/**
	 * Parameters of the last view call. view moves them into parametersCache before storing the
	 * new map, so the two fields hold the current and the previous request.
	 */
	Map currentParameters = null;
	Object displayedSource = null;
	/**
	 * Topic key of the last document opened; openDocumentUnit resets the scroll position when a
	 * new request carries a different key.
	 */
	String currentTopicKeySelectedParameter = null;
	/**
	 * Filled on first use by getFeatures; close clears it, and the task posted by close nulls it,
	 * so a later call rebuilds the list.
	 */
	List features;
	IHighlightConfiguration highlightConfiguration;

	/**
	 * Each emitter is created on first use by its getter. Once close's task has nulled a field,
	 * the next getter call builds a new emitter that holds none of the earlier listeners.
	 */
	FSAirnavEmitter fsAirnavEmitter;
	FSDispatchConditionEmitter fsDispatchConditionEmitter;
	FSDuRefEmitter fsDuRefEmitter;
	FSEmbeddedMediaEmitter fsEmbeddedMediaEmitter;
	FSEndLoadEmitter fsEndLoadEmitter;
	FSExternalApplicationEmitter fsExternalApplicationEmitter;
	FSGuRefEmitter fsGuRefEmitter;
	FSPerformanceEmitter fsPerformanceEmitter;
	FSRefIntEmitter fsRefIntEmitter;
	FSSearchEmitter fsSearchEmitter;
	FSTDULinkEmitter fsTDULinkEmitter;
	FSUnanchoredEmitter fsUnanchoredEmitter;
	FSNextNodeEmitter fsNextNodeEmitter;
	FSPreviousNodeEmitter fsPreviousNodeEmitter;

	private FSCss fsCss = null;

	Map parametersCache;
	/**
	 * Deep clone taken at the end of each successful openDocumentUnit; shown again when the same
	 * file is requested and by displayErrorPage after a failed load.
	 */
	Document originalDoc = null ; 

	/**
	 * Set by displayErrorPage and cleared after a successful load; while it is set,
	 * scrollToInternalReference does nothing.
	 */
	private boolean duCorrupted;
	/**
	 * Created in the constructor and emptied by stop; handed out by getDispConditions.
	 */
	private HashMap<Object, List<String>> dispConditions;

	
	/**
	 * Compiled in the constructor from the classpath stylesheet filterDu.xsl; stays null when
	 * compilation fails.
	 */
	Transformer transformer ;

	/**
	 * Standard URL form of the loaded document, starting empty. openDocumentUnit compares it with
	 * the requested URL to choose between loading a new file and restoring originalDoc.
	 */
	private String filepath ="" ;
	
	
	public String getFilepath() {
	
		return filepath;
	}

	private void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public Transformer getTransformer() {
		return transformer;
	}

	public void setTransformer(Transformer transformer) {
		this.transformer = transformer;
	}

	public HashMap<Object, List<String>> getDispConditions() {
		return dispConditions;
	}

	/**
	 * Removes the first LinkListener found among the panel's mouse tracking listeners and adds an
	 * FSLinkListener bound to this viewer, so link clicks in the document are handled with this
	 * viewer. Only that first match is replaced.
	 */
	private void addFSLinkListner(FSPanel fsXHTMLPanel) {

		FSMouseListener linkListener = null;
		List mouseTrackingListeners = fsXHTMLPanel.getMouseTrackingListeners();
		for (int i = 0; i < mouseTrackingListeners.size(); i++) {
			if (mouseTrackingListeners.get(i) instanceof LinkListener) {
				linkListener = (FSMouseListener) mouseTrackingListeners.get(i);
				break;
			}
		}

		fsXHTMLPanel.removeMouseTrackingListener(linkListener);
		FSLinkListener listener = new FSLinkListener(this);
		fsXHTMLPanel.addMouseTrackingListener(listener);

	}

	public boolean isExpand()
	{
		return expand;
	}


	public void setExpand(boolean expand)
	{
		this.expand = expand;
	}

	/**
	 * Master viewers get the night stylesheet and the layout/css directory before the panel is
	 * created, because the panel receives the external CSS in its constructor. Colours, zoom ratio
	 * and timer values are then read from FSViewerConfigurationLoader under keys made of this
	 * class name, a dot and a suffix.
	 */
	public FSHTMLViewer(boolean master)
	{
		if (master)
	  {
	      getFsCss().setExternalCss("layout/css/OLB/olb_night.css");
	      getFsCss().setCssDirectory("layout/css");
	  }
		setFsXHTMLPanel(new FSPanel(getFsCss().getExternalCss()));
		getFsXHTMLPanel().setViewer(this);

		addFSLinkListner(getFsXHTMLPanel()) ;

		setMaster(master);
		// hierarchyChanged runs on the first show of the component and removes this listener
		// again.
		getGUIComponent().addHierarchyListener(this);

		dispConditions= new HashMap<Object, List<String>>() ;

		IConfigurationLoader configurationLoader = FSViewerConfigurationLoader.getInstance();
		setFSZoomRatio(configurationLoader.getString(CLASSNAME + '.' + "zoom.ratio"));
		// A viewer service exists from construction on; openDocumentUnit replaces it with a new
		// one for each new file.
		setViewerService(new FSViewerServiceImpl(this));
		setFSHotspotColor(configurationLoader.getString(CLASSNAME + '.' + "hotspot.color"));
		setHighlightTextColor(configurationLoader.getString(CLASSNAME + '.' + "highlightedTextColor"));
		setHighlightTextBackgroundColor(configurationLoader.getString(CLASSNAME + '.' + "highlightedTextBackgroundColor"));
		setFSTimerValue(configurationLoader.getInteger(CLASSNAME + '.' + "timer"));
		setFSLoadTime(configurationLoader.getInteger(CLASSNAME + '.' + "loadTime"));
		setFSMainPageTimerValue(configurationLoader.getInteger(CLASSNAME + '.' + "initMainPageTimer"));

		fsCreationWaitingDialog = new FSCreationWaitingDialog(createPackageCreationWaitingPanel());

		TransformerFactory tFactory =
				  TransformerFactory.newInstance();

				// The stylesheet is looked up on the application class loader; a compile failure
				// is logged as VH6502 and leaves transformer null.
				URL url = ClassLoaderSingleton.getInstance().getClassLoader().getResource("filterDu.xsl");
			
				Transformer transformer;
				try {
					transformer = tFactory.newTransformer
								  (new StreamSource(url.toExternalForm()));
					setTransformer(transformer) ;
					
				} catch (TransformerConfigurationException e) {
					FSHtmlViewerLoggerTracer.getInstance().error("VH6502", null, null, ILogger.INTERNAL_CONTEXT, e);
				}

	}

	/**
	 * Registers the listener with the emitter of the first interface it implements, in the order
	 * below; a listener implementing several of them is registered once, with the first match.
	 * Listeners whose getFeature is not in getFeatures, or that match none of the interfaces, are
	 * ignored without error.
	 */
	public void addListener(IViewerListener l) {
		if (isFeatureActivated(l.getFeature())) {
			if (l instanceof IDuRefViewerListener) {
				getFSDuRefEmitter().addDuRefViewerListener((IDuRefViewerListener) l);
				return;
			}

			if (l instanceof IGuRefViewerListener) {
				getFSGuRefEmitter().addGuRefViewerListener((IGuRefViewerListener) l);
				return;
			}

			if (l instanceof IDispatchConditionViewerListener) {
				getFSDispatchConditionEmitter().addDispatchConditionViewerListener((IDispatchConditionViewerListener) l);
				return;
			}

			if (l instanceof IInternalEmbeddedMediaViewerListener) {
				getFSEmbeddedMediaEmitter().addEmbeddedMediaViewerListener((IInternalEmbeddedMediaViewerListener) l);
				return;
			}

			if (l instanceof IInternalExternalApplicationViewerListener) {
				getFSExternalApplicationEmitter().addExternalApplicationViewerListener((IInternalExternalApplicationViewerListener) l);
				return;
			}

			if (l instanceof IAirnavListener) {
				getFSAirnavEmitter().addAirnavListener((IAirnavListener) l);
				return;
			}

			if (l instanceof IInternalPerformanceViewerListener) {
				getFSPerformanceEmitter().addPerformanceViewerListener((IInternalPerformanceViewerListener) l);
				return;
			}

			if (l instanceof IRefIntViewerListener) {
				getFSRefIntEmitter().addRefIntViewerListener((IRefIntViewerListener) l);
				return;
			}

			if (l instanceof ISearchViewerListener) {
				getFSSearchEmitter().addSearchViewerListener((ISearchViewerListener) l);
				return;
			}

			if (l instanceof IInternalUnanchoredViewerListener) {
				getFSUnanchoredEmitter().addUnanchoredViewerListener((IInternalUnanchoredViewerListener) l);
				return;
			}

			if (l instanceof ITDULinkListener) {
				getFSTDULinkEmitter().addTDULinkListener((ITDULinkListener) l);
				return;
			}

			if (l instanceof INextNodeListener) {
				getFsNextNodeEmitter().addNextNodeListener((INextNodeListener) l);
				return;
			}

			if (l instanceof IPreviousNodeListener) {
				getFsPreviousNodeEmitter().addPreviousNodeListener((IPreviousNodeListener) l);
				return;
			}
		}
	}

	/**
	 * Hides the component and empties the panel; any failure is logged as VH3000 and not rethrown.
	 */
	public void clean()
	{
		try
		{
			getGUIComponent().setVisible(false);
			getFsXHTMLPanel().clear();

		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3000", null, null, ILogger.INTERNAL_CONTEXT, e);

		}


	}

	/**
	 * Clears the shared collections and disposes the dialog and panel at once. Only when the
	 * current application thread group has a close dispatcher is a task posted that later nulls
	 * the parameters, features, emitters, panel and dialog; without one the references stay set
	 * but emptied.
	 */
	public void close()
	{
		if (null != currentParameters)
		{
			currentParameters.clear();
		}
		if (null != features)
		{
			features.clear();
		}
		if (null != parametersCache)
		{
			parametersCache.clear();
		}
		if (null != fsCreationWaitingDialog)
		{
			fsCreationWaitingDialog.dispose();
		}
		if (null != fsXHTMLPanel)
		{
		  fsXHTMLPanel.close();
		}
		ApplicationThreadGroup instance = ApplicationThreadGroup.getCurrentInstance();
		if (instance != null)
		{
			FoctEventDispatchRunnable foctCloseEventDispatchRunnable = instance.getFoctCloseEventDispatchRunnable();
			if (foctCloseEventDispatchRunnable != null)
			foctCloseEventDispatchRunnable.post(new Runnable() {
				public void run()
				{
					currentParameters = null;
					displayedSource = null;
					features = null;
					highlightConfiguration = null;
					fsAirnavEmitter = null;
					fsDispatchConditionEmitter = null;
					fsDuRefEmitter = null;
					fsEmbeddedMediaEmitter = null;
					fsEndLoadEmitter = null;
					fsExternalApplicationEmitter = null;
					fsPerformanceEmitter = null;
					fsRefIntEmitter = null;
					fsSearchEmitter = null;
					fsTDULinkEmitter = null;
					fsUnanchoredEmitter = null;
					fsNextNodeEmitter = null;
					fsPreviousNodeEmitter = null;
					parametersCache = null;
					setFsXHTMLPanel(null);
					fsCreationWaitingDialog = null;
			}
			});
			
		}
		
	}

	/**
	 * Collapses every paragraph through the service, re-runs revision mark setup when marks are
	 * active, then lays the document out again. Any failure is logged as VH3001 and rethrown as a
	 * ViewerException carrying the resource message.
	 */
	public void collapseAllParagrah() throws ViewerException
	{
		try
		{
			getViewerService().expandOrCollapseAllParagrah(false);
			if (getViewerService().isRevisionMarksActivated())
      {
			  getViewerService().revmark_setup();
      }
			validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3001", null, null, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3001");
			throw new ViewerException(errorMessage, e);
		}
	}

	public void doHighlight(String highlight, String searchType) throws ViewerException {
		try {
			String[] splitedHighlight = getWordArray(highlight, searchType);
			if (splitedHighlight != null) {
				String highlightedPhrase = "";
				for (int i = 0; i < splitedHighlight.length; i++) {
					if (splitedHighlight[i].length() != 0) {
						if (highlightedPhrase.length() == 0) {
							highlightedPhrase = splitedHighlight[i];
						} else {
							highlightedPhrase += "@@" + splitedHighlight[i];
						}
					}
				}

				// ECAM and exact-phrase searches pass true as the second argument; DU code search
				// uses its own service call with the untrimmed phrase; every other type, including
				// null, passes false.
				if (isECAMSearch(searchType)) {
					getViewerService().doHighlight(highlightedPhrase.trim(), true, getHighlightTextColor(),
							getHighlightTextBackgroundColor());
				} else if (isDUCodeSearch(searchType)) {
					getViewerService().doHighlightDuCode(highlightedPhrase,
							getHighlightTextColor(), getHighlightTextBackgroundColor());
				} else if (isExactPhraseSearch(searchType)) {
					getViewerService().doHighlight(highlightedPhrase.trim(), true,
							getHighlightTextColor(), getHighlightTextBackgroundColor());
				} else {
					getViewerService().doHighlight(highlightedPhrase.trim(), false,
							getHighlightTextColor(), getHighlightTextBackgroundColor());
				}

			}
		} catch (Exception e) {
			// Failures are logged as VH3002 and rethrown as ViewerException, which
			// openDocumentUnit turns into the error page.
			FSHtmlViewerLoggerTracer.getInstance().error("VH3002", null, null, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3002");
			throw new ViewerException(errorMessage, e);
		}
	}

	/**
	 * Expands every paragraph, re-runs revision mark setup when marks are active and lays the
	 * document out again; failures become a ViewerException with the VH3003 message.
	 */
	public void expandAllParagrah() throws ViewerException
	{
		try
		{
			getViewerService().expandOrCollapseAllParagrah(true);
			if (getViewerService().isRevisionMarksActivated())
      {
        getViewerService().revmark_setup();
      }

			validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3003", null, null, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3003");
			throw new ViewerException(errorMessage, e);
		}
	}

	/**
	 * The context string is included in the VH3013 log entry when the service call fails.
	 */
	public void expandParagraphsByContext(String context) throws ViewerException
	{
		try
		{
			getViewerService().expandContextParagrahs(context);
			validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3013", null, new Object[]
			{ context }, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3013");
			throw new ViewerException(errorMessage, e);
		}
	}

	/**
	 * Each element must be a String paragraph id. Expansion stops at the first failure and throws;
	 * paragraphs expanded before it stay expanded. No validateDoc is called here.
	 */
	public void expandParas(Collection paras) throws ViewerException
	{
		for (Iterator iterator = paras.iterator(); iterator.hasNext();)
		{
			String para = (String) iterator.next();
			try
			{
				getViewerService().expandParagraph(para);
			}
			catch (Exception e)
			{
				FSHtmlViewerLoggerTracer.getInstance().error("VH3055", null, new Object[] { para }, ILogger.INTERNAL_CONTEXT, e);
				String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3013");
				throw new ViewerException(errorMessage, e);
			}
		}
	}

	/**
	 * Returns an empty list rather than null when the service fails; the failure is logged as
	 * VH3057 without the exception object.
	 */
	public Collection getAllExpandableParas()
	{
		List paras = new ArrayList();

		try
		{
			paras = getViewerService().getExpandablePara();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3057", null, null, ILogger.INTERNAL_CONTEXT, null);
		}

		return paras;
	}

	public Map getCurrentParameters()
	{
		return currentParameters;
	}

	public Object getDisplayedSource()
	{
		return displayedSource;
	}

	/**
	 * Unlike getAllExpandableParas, this returns null when the service call fails.
	 */
	public Collection getExpandedParas()
	{
		List paras = null;

		try
		{
			paras = getViewerService().getExpandParas();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3056", null, null, ILogger.INTERNAL_CONTEXT, null);
		}

		return paras;

	}

	public IHighlightConfiguration getHighlightConfiguration()
	{
		return highlightConfiguration;
	}

	/**
	 * Returns {horizontal value, vertical value, horizontal maximum, vertical maximum}. A missing
	 * scroll pane gives all zeros and a missing bar gives zeros for its pair; setScrollPosition
	 * takes the same layout.
	 */
	public int[] getScrollPosition() {
		JScrollPane scrollPane = getFsXHTMLPanel().getFsScrollPane();
		try {
			if (scrollPane == null)
				return new int[] { 0, 0, 0, 0 };

			JScrollBar hScrollBar = scrollPane.getHorizontalScrollBar();
			JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();

			int hPos = 0;
			int vPos = 0;

			int hMaximum = 0;
			int vMaximum = 0;

			if (hScrollBar != null) {
				hPos = hScrollBar.getValue();
				hMaximum = hScrollBar.getMaximum();
			}

			if (vScrollBar != null) {
				vPos = vScrollBar.getValue();
				vMaximum = vScrollBar.getMaximum();
			}

			return new int[] { hPos, vPos, hMaximum, vMaximum };

		} catch (Exception e) {
			e.printStackTrace();
			FSHtmlViewerLoggerTracer.getInstance().error("VH3031", null, null, ILogger.INTERNAL_CONTEXT, null);
		}
		return new int[] { 0, 0, 0, 0 };
	}

	/**
	 * The flag is cleared before the service call, so a later openDocumentUnit hides CRM even if
	 * this call fails; errors are logged as VH3048 and swallowed.
	 */
	public void hideCRM()
	{
		try
		{
			crmDisplayActivated = false;

			getViewerService().hideCRM();
      if (getViewerService().isRevisionMarksActivated())
      {
        getViewerService().revmark_setup();
      }

			validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3048", null, null, ILogger.INTERNAL_CONTEXT, e);
		}
	}

	/**
	 * Clears the DU info flag first, so the next load and setDay keep DU info hidden; failures are
	 * logged and not rethrown.
	 */
	public void hideDuInfo()
	{
		try
		{
			duInfoActivated = false;
			getViewerService().hideDUInfo();
      if (getViewerService().isRevisionMarksActivated())
      {
        getViewerService().revmark_setup();
      }

			validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3006", null, null, ILogger.INTERNAL_CONTEXT, e);
		}

	}

	/**
	 * Passes the panel's current document back to setDocument so that DOM changes made by the
	 * viewer service are laid out again; does nothing without a panel or document.
	 */
	public void validateDoc() {
		if ((getFsXHTMLPanel() != null) && (getFsXHTMLPanel().getDocument() != null))
			getFsXHTMLPanel().setDocument(getFsXHTMLPanel().getDocument());
	}

	/**
	 * Unlike the other hide methods, no revision mark setup follows, as the marks themselves are
	 * being switched off.
	 */
	public void hideRevisionMarks()
	{
		try
		{
			revisionMarksActivated = false;
			getViewerService().hideRevisionMarks();
			validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3006", null, null, ILogger.INTERNAL_CONTEXT, e);
		}

	}

	/**
	 * Acts on the first event carrying SHOWING_CHANGED, a flag raised on both showing and hiding,
	 * then unregisters itself, so the session's consultation mode is flagged initialised once per
	 * viewer. Earlier hierarchy events without that flag are ignored.
	 */
	public void hierarchyChanged(HierarchyEvent e)
	{
		final long flags = e.getChangeFlags();
		
		if ((HierarchyEvent.SHOWING_CHANGED & flags) == HierarchyEvent.SHOWING_CHANGED)
		{
			FSHtmlViewerLoggerTracer.getInstance().debug("FS viewer is shown", null);
			getGUIComponent().removeHierarchyListener(this);
			FoctSession currentSession = FoctSession.getCurrentSession();
		  	currentSession.setConsultationModeInitialized(true);
		}
	}

	public void init()
	{}

	/**
	 * Runs on the caller's thread from view before the document load is queued. The dialog and
	 * wait cursor are removed in finally, so they go away even when zoom or hotspot setup throws;
	 * any Throwable is logged as VH3030. From the moment the dialog has been shown, initialized is
	 * true and fsEndLoad can release a waiter.
	 */
	public void initFS()
	{

		try
		{
			setInitialized(false);
			getGUIComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			fsCreationWaitingDialog.doShow();
			setInitialized(true);
			// Zoom and hotspot colour are applied only when the configuration supplied a non-null
			// value.
			setZoomRatio();
			setHotspotColor();
			getFsXHTMLPanel().setAbbrPanel(null);

		}
		catch (Throwable e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3030", null, null, ILogger.INTERNAL_CONTEXT, e);
			
		}
		finally
		{
			fsCreationWaitingDialog.doHide();
			getGUIComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	}

	/**
	 * Asks the service for the current DU info state rather than reading duInfoActivated; failures
	 * become a ViewerException with the VH3007 message.
	 */
	public boolean isDuInfo() throws ViewerException
	{
		try
		{
			return getViewerService().isDUInfo();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3007", null, null, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3007");
			throw new ViewerException(errorMessage, e);
		}
	}

	/**
	 * Exact, case-sensitive match against the fixed list from getFeatures; a null name returns
	 * false.
	 */
	public boolean isFeatureActivated(String featureName)
	{
		return getFeatures().contains(featureName);
	}

	public boolean isMaster()
	{
		return isMaster;
	}

	/**
	 * True only for URL sources whose MIME type, compared case-insensitively, is
	 * application/xhtml+xml, image/png, image/jpeg or image/gif. Any other source, including null,
	 * is unsupported, and a failing MIME lookup is logged as VH3015 and also gives false.
	 */
	public boolean isSupported(Object source)
	{
		boolean ret = false;

		try
		{
			if (source instanceof URL)
			{
				String type = MimeType.getMimeType(((URL) source).toExternalForm());
				if (type.equalsIgnoreCase("application/xhtml+xml"))
				{
					ret = true;
				}
				else
				if (type.equalsIgnoreCase("image/png"))
				{
					ret = true;
				}
				else if (type.equalsIgnoreCase("image/jpeg"))
				{
					ret = true;
				}
				else if (type.equalsIgnoreCase("image/gif"))
				{
					ret = true;
				}
			}
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3015", null, null, ILogger.INTERNAL_CONTEXT, e);
		}

		return ret;
	}

	public boolean isTDUHeadbandVisible()
	{
		return getViewerService().isTDUHeadbandVisible();
	}

	public boolean isWaiting()
	{
		return isWaiting;
	}

	/**
	 * Releases a thread waiting on this viewer for the load, but only when a wait is pending and
	 * initFS has marked the viewer initialised. The flag is cleared before notify so a waiter
	 * looping on isWaiting leaves its loop on wakeup. Images are then displayed on the event
	 * dispatch thread in every case.
	 */
	public void fsEndLoad(EndLoadEvent event)
	{
		boolean bfsetWaiting = isWaiting() && isInitialized();
		if (bfsetWaiting)
		{
			setWaiting(false);
			synchronized (this)
			{
				this.notify();
			}
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {

					getViewerService().displayImages();

				} catch (Exception e) {
					FSHtmlViewerLoggerTracer.getInstance().error("VH3027",
							null, null, ILogger.INTERNAL_CONTEXT, e);
				}

			}

		});

	}

	/**
	 * Views the last source again with new parameters; the old map becomes the cache, so a refresh
	 * carrying the same topic key does not scroll.
	 */
	public void refresh(Map parameters)
	{
		view(displayedSource, parameters);
	}

	/**
	 * When revision marks are active, revmark_setup runs instead of validateDoc; otherwise only
	 * the layout is refreshed.
	 */
	public void removeHighlight()
	{
		getViewerService().removeHighlight();
    if (getViewerService().isRevisionMarksActivated())
    {
      getViewerService().revmark_setup();
    }
    else
		validateDoc();
	}

	/**
	 * Mirror of addListener: only the first matching interface is used, and a listener whose
	 * feature is not active is left registered.
	 */
	public void removeListener(IViewerListener l)
	{
		if (isFeatureActivated(l.getFeature()))
		{
			if (l instanceof IDuRefViewerListener)
			{
				getFSDuRefEmitter().removeDuRefViewerListener((IDuRefViewerListener) l);
				return;
			}

			if (l instanceof IGuRefViewerListener)
			{
				getFSGuRefEmitter().removeGuRefViewerListener((IGuRefViewerListener) l);
				return;
			}

			if (l instanceof IDispatchConditionViewerListener)
			{
				getFSDispatchConditionEmitter().removeDispatchConditionViewerListener((IDispatchConditionViewerListener) l);
				return;
			}

			if (l instanceof IInternalEmbeddedMediaViewerListener)
			{
				getFSEmbeddedMediaEmitter().removeEmbeddedMediaViewerListener((IInternalEmbeddedMediaViewerListener) l);
				return;
			}

			if (l instanceof IInternalExternalApplicationViewerListener)
			{
				getFSExternalApplicationEmitter().removeExternalApplicationViewerListener((IInternalExternalApplicationViewerListener) l);
				return;
			}

			if (l instanceof IAirnavListener)
			{
				getFSAirnavEmitter().removeAirnavListener((IAirnavListener) l);
				return;
			}

			if (l instanceof IInternalPerformanceViewerListener)
			{
				getFSPerformanceEmitter().removePerformanceViewerListener((IInternalPerformanceViewerListener) l);
				return;
			}

			if (l instanceof IRefIntViewerListener)
			{
				getFSRefIntEmitter().removeRefIntViewerListener((IRefIntViewerListener) l);
				return;
			}

			if (l instanceof ISearchViewerListener)
			{
				getFSSearchEmitter().removeSearchViewerListener((ISearchViewerListener) l);
				return;
			}

			if (l instanceof IInternalUnanchoredViewerListener)
			{
				getFSUnanchoredEmitter().removeUnanchoredViewerListener((IInternalUnanchoredViewerListener) l);
				return;
			}

			if (l instanceof ITDULinkListener)
			{
				getFSTDULinkEmitter().removeTDULinkListener((ITDULinkListener) l);
				return;
			}

			if (l instanceof INextNodeListener)
			{
				getFsNextNodeEmitter().removeNextNodeListener((INextNodeListener) l);
				return;
			}

			if (l instanceof IPreviousNodeListener)
			{
				getFsPreviousNodeEmitter().removePreviousNodeListener((IPreviousNodeListener) l);
				return;
			}
		}
	}

	/**
	 * Fetches the text at path, shows VH04 to the user when the result is the marker string
	 * "invalid", then scrolls to anchor.
	 */
	public void replaceBodyContentByDuRef(String path, String anchor, String targetDuid)
	{
		String targetUrl = anchor;
		if (targetDuid == null)
		{
			targetDuid = "null";
		}
    // After a stop, the remembered CRM, DU info and revision mark flags are pushed to the service
    // once and the inherited wasStoped flag is cleared.
    if (wasStoped) {
    	setCRMDisplay();
      setDuInfo();
      setRevisionMarks();
      wasStoped = false;
    }

		try
		{
			Object value = null;
			value = FileUtils.getUrlText(new URL(path));
			FSTimer timer = new FSTimer(getFSTimerValue());

			timer.start();
			do
			{
				FSHtmlViewerLoggerTracer.getInstance().debug("Try adding HTML viewer content at {0}", new Object[] { new Date().toString() });
			}
			while (!(value instanceof String) && timer.isNotTimeOut());
			timer.stop();

			// A result that is not a String is treated as a timeout: logged as VH3040, shown to
			// the user as VH03 and rethrown as a RuntimeException.
			if (!(value instanceof String))
			{
				throw new FSTimeOutException(path);
			}
			else
			{
				if (value.equals("invalid"))
				{
					String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH04");
					UserMessageManager.getInstance().displayMessage(errorMessage, UserMessageManager.ERROR_MESSAGE) ;
				}
			}

			// The anchor scroll also runs after the "invalid" message; scrollToInternalReference
			// filters out "null", empty and corrupted cases itself.
			if (targetUrl != null)
			{
				scrollToInternalReference(targetUrl);
			}
		}
		catch (FSTimeOutException e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3040", null, null, ILogger.INTERNAL_CONTEXT, e);

			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3040");
			String userMessage = FSHtmlViewerResource.getInstance().getMessage("VH03");
			UserMessageManager.getInstance().displayMessage(userMessage, UserMessageManager.ERROR_MESSAGE) ;
			throw new RuntimeException(errorMessage, e);
		}
		catch (OutOfMemoryError e)
    {
        // Out-of-memory is shown to the user with the error's own message and not rethrown.
        UserMessageManager.getInstance().displayMessage(e.getMessage(), UserMessageManager.ERROR_MESSAGE);
    }
		catch (Exception e)
		{
			// Any other failure, including a malformed path, is logged as VH3014 and swallowed.
			FSHtmlViewerLoggerTracer.getInstance().error("VH3014", null, null, ILogger.INTERNAL_CONTEXT, e);
		}

	}

	/**
	 * Detaches and forgets the revision mark and abbreviation overlay panels, redisplays images on
	 * non-master viewers, then validates the component's great-grandparent container on the event
	 * dispatch thread. The component must sit at least three containers deep; otherwise the
	 * resulting exception is logged as VH3035.
	 */
	public void resize()
	{

		try
		{
			if (getFsXHTMLPanel().getRevmarkPanel() != null)
			{
				getFsXHTMLPanel().remove(getFsXHTMLPanel().getRevmarkPanel());
				getFsXHTMLPanel().setRevmarkPanel(null);
			}
			if (getFsXHTMLPanel().getAbbrPanel() != null)
			{
				getFsXHTMLPanel().remove(getFsXHTMLPanel().getAbbrPanel());
				getFsXHTMLPanel().setAbbrPanel(null);
			}

			if (!isMaster())
			{
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						getViewerService().displayImages();

					}
				});
			}

			final Container container = getGUIComponent().getParent().getParent().getParent();

			if (SwingUtilities.isEventDispatchThread())
				container.validate();
			else
				SwingUtilities.invokeLater(
						new Runnable() {
							public void run()
							{
								container.validate();
							}
						});

		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3035", null, null, ILogger.INTERNAL_CONTEXT, e);
		}
	}

	/**
	 * Runs later on the event dispatch thread, after any queued load. Nothing happens for null,
	 * the literal "null", an empty string, or while the DU is marked corrupted.
	 */
	public void scrollToInternalReference(final String reference)
	{

		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {

						if ((reference != null) && !"null".equals(reference)
								&& !"".equals(reference) && !isDuCorrupted()) {
							final String targetUrl = reference;
							// Only ids present in the laid-out box tree are followed; an unknown
							// id is ignored silently. The jump reuses FSLinkListener with a
							// fragment link, so "para12" becomes "#para12".
							if (getFsXHTMLPanel().getSharedContext().getBoxById(targetUrl) != null)
								new FSLinkListener(FSHTMLViewer.this).linkClicked(getFsXHTMLPanel(), "#" + targetUrl);

						}
					}
				});
	}

	public void setAfmMode(boolean afmMode)
	{
		this.afmMode = afmMode;
	}

	public void setCompleteFleetMode(boolean completeFleetMode)
	{
		this.completeFleetMode = completeFleetMode;
	}

	public void setConsultationToolMsn(String msn)
	{}

	/**
	 * Pushes the remembered CRM flag to the service without a relayout; replaceBodyContentByDuRef
	 * calls it after a stop.
	 */
	public void setCRMDisplay()
	{
		try
		{
			getViewerService().setCRMDisplay(crmDisplayActivated);
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3025", null, null, ILogger.INTERNAL_CONTEXT, e);
		}
	}

	public void setCurrentParameters(Map parameters)
	{
		currentParameters = parameters;
	}

	/**
	 * Records the mode, switches the external stylesheet to the day or night file under the
	 * current CSS directory, tells the service "day" or "night" and passes the stylesheet to the
	 * panel. openDocumentUnit reads day again on every load.
	 */
	public void setDay(boolean setDay)
	{
		day = setDay;
		
		try
		{
			if (setDay)
			{
			  getFsCss().setExternalCss(getFsCss().getCssDirectory() + "/OLB/olb_day.css");
				getViewerService().setDay("day");
			}
			else
			{
			  getFsCss().setExternalCss(getFsCss().getCssDirectory() + "/OLB/olb_night.css");
				getViewerService().setDay("night");
			}
			
			getFsXHTMLPanel().setExternalCss(getFsCss().getExternalCss());
	    
			// Reapplies the remembered DU info state after the stylesheet switch.
			if (!duInfoActivated)
      {
        getViewerService().hideDUInfo();
      }
      else
      {
        getViewerService().showDUInfo();
      }
      // revmark_setup is queued, so when setDay itself runs on the event dispatch thread it
      // happens after the validateDoc below.
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          
          if (getViewerService().isRevisionMarksActivated())
          {
            getViewerService().revmark_setup();
          }
        }
      });
      validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3009", null, null, ILogger.INTERNAL_CONTEXT, e);
		}
	}

	public void setDisplayedSource(Object source)
	{
		displayedSource = source;
	}

	/**
	 * Sends the remembered flag as the string "true" or "false".
	 */
	public void setDuInfo()
	{
		try
		{
			getViewerService().setDUInfo(String.valueOf(duInfoActivated));
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3025", null, null, ILogger.INTERNAL_CONTEXT, e);
		}
	}

	public void setDUInfoOption(String duInfoOption)
	{
		this.duInfoOption = duInfoOption;
	}

	public void setHighlightConfiguration(IHighlightConfiguration configuration)
	{
		highlightConfiguration = configuration;
	}
	
  /**
   * Stores the mode and forwards it to the current service; a new service made by openDocumentUnit
   * for a new file does not receive it from here.
   */
  public void setLinearMode(boolean linearMode)
  {
    this.linearMode = linearMode;
    getViewerService().setLinearMode(linearMode);
  }
	
	public void setMaster(boolean aIsMaster)
	{
		this.isMaster = aIsMaster;
	}

	public synchronized void setPackageCreationTreatmentThreadException(@SuppressWarnings("unused") Throwable packageCreationTreatmentThreadException)
	{
	}

	/**
	 * Sends the remembered flag as the string "true" or "false".
	 */
	public void setRevisionMarks()
	{
		try
		{
			getViewerService().setRevisionMarks(String.valueOf(revisionMarksActivated));
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3025", null, null, ILogger.INTERNAL_CONTEXT, e);
		}
	}

	/**
	 * Needs at least four values in getScrollPosition's order. The call runs later on the event
	 * dispatch thread, so a short array fails there and is logged as VH3034 instead of reaching
	 * the caller.
	 */
	public void setScrollPosition(final int[] position) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getViewerService().setScrollBarPosition(position[0],
							position[1], position[2], position[3]);
				} catch (Exception e) {
					FSHtmlViewerLoggerTracer.getInstance().error("VH3034",
							null, null, ILogger.INTERNAL_CONTEXT, e);
				}
			}
		});
	}

	/**
	 * Both the service change and the relayout are queued on the event dispatch thread.
	 */
	public void setTDUHeadbandVisible()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				getViewerService().setTDUHeadbandVisible();
				validateDoc();
			}
		});
	}

	/**
	 * Sets the flag before the service call, so the next load shows CRM even if this call fails;
	 * failures are logged as VH3046 and rethrown as ViewerException.
	 */
	public void showCRM() throws ViewerException
	{
		try
		{
			crmDisplayActivated = true;

			getViewerService().showCRM();
      if (getViewerService().isRevisionMarksActivated())
        getViewerService().revmark_setup();

			validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3046", null, null, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3046");
			throw new ViewerException(errorMessage, e);
		}
	}

	/**
	 * Same order as showCRM: flag, service call, revision mark setup when active, relayout;
	 * failures carry the VH3012 message.
	 */
	public void showDuInfo() throws ViewerException
	{
		try
		{
		
			duInfoActivated = true;

			getViewerService().showDUInfo();
			
      if (getViewerService().isRevisionMarksActivated())
        getViewerService().revmark_setup();

			validateDoc();
		}
		catch (Exception e)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3012", null, null, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3012");
			throw new ViewerException(errorMessage, e);
		}

	}

	/**
	 * Only the flag change and the queuing happen here. The service call runs later on the event
	 * dispatch thread, so its failures escape this try, and no validateDoc follows it.
	 */
	public void showRevisionMarks() throws ViewerException
	{
		try
		{
			revisionMarksActivated = true;

			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							getViewerService().showRevisionMarks();
					}				});
		}
		catch (Exception pE)
		{
			FSHtmlViewerLoggerTracer.getInstance().error("VH3047", null, null, ILogger.INTERNAL_CONTEXT, pE);
			String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH3047");
			throw new ViewerException(errorMessage, pE);
		}
	}

	/**
	 * Null-guarded entry to scrollToInternalReference.
	 */
	public void srollTo(String refInt)
	{
		if (refInt != null)
		{
			scrollToInternalReference(refInt);
		}
	}

	/**
	 * Updates the checkbox state in the service at once, passing selected as "true" or "false",
	 * then on the event dispatch thread lays the document out before re-running revision mark
	 * setup, the reverse of the order used by the show and hide methods.
	 */
	public void updateDispatchConditions(final String dispatchConditions, final boolean selected) {

		getViewerService().updateCheckedOrUncheckedDispatchCondition(dispatchConditions, String.valueOf(selected));

    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        validateDoc();
        if (getViewerService().isRevisionMarksActivated())
        {
          getViewerService().revmark_setup();
        }
      }
    });


	}

	/**
	 * Entry point for displaying a source. parameters must be non-null and modifiable, since keys
	 * are read, added and removed. Only URL sources are loaded; the load itself happens later in
	 * openDocumentUnit on the event dispatch thread.
	 */
	public void view(Object source, Map parameters)
	{
		FSHtmlViewerLoggerTracer.getInstance().trace("Enter FSHTMLViewer.view()", null);
		
		// On the first call the cache is null; setDoScroll then keeps doScroll true, so the
		// refIntParameter carry-over below is skipped before it could dereference the null cache.
		setParametersCache(getCurrentParameters());
		setCurrentParameters(parameters);
		setDoScroll(parametersCache, parameters);

		// Example: a history request, or one with the same topic key as before, that has no
		// refIntParameter receives the previous request's refIntParameter.
		if (!isDoScroll() && parametersCache.containsKey("refIntParameter") && !parameters.containsKey("refIntParameter"))
		{
			parameters.put("refIntParameter", parametersCache.get("refIntParameter"));
		}
		setWaiting(true);

		// A supplied CSS directory resets the stylesheet to the night file under it; a null or
		// empty value falls back to layout/css. openDocumentUnit later switches to the day file
		// when day is set.
		if (parameters.containsKey("cssDirectoryParameter"))
		{
		     getFsCss().setCssDirectory((String) parameters.get("cssDirectoryParameter"));
		      if ((getFsCss().getCssDirectory() != null) && (getFsCss().getCssDirectory().length() > 0)) 
		      {
		        getFsCss().setExternalCss(getFsCss().getCssDirectory() + "/OLB/olb_night.css");
		      }
		      else
		      {
		        getFsCss().setCssDirectory("layout/css");
		        getFsCss().setExternalCss(getFsCss().getCssDirectory() + "/OLB/olb_night.css") ;
		      }
		}

		displayedSource = source;

		try
		{
			if (displayedSource != null)
			{
				if (displayedSource instanceof URL)
				{
					final URL url = ((URL) displayedSource);


					// initFS runs synchronously; openDocumentUnit is queued, so when view runs on
					// the event dispatch thread the document loads after view returns.
					initFS();
						SwingUtilities.invokeLater(new  Runnable() {
							
						public void run() {
								openDocumentUnit(url,parameters);
								
								// Non-master viewers initialise and display images themselves once
								// a document is present.
								if (!isMaster) {
									if (getFsXHTMLPanel().getDocument() != null)  {
										getViewerService().initImages();
										getViewerService().displayImages();
									}
								}
							}
				});
						   	// Marked loaded as soon as the load is queued, before openDocumentUnit
						   	// has run or succeeded.
						   	setDuLoaded(true);
				}
				else
				{
					// Non-URL sources are only reported as VH2009; nothing is displayed.
					FSHtmlViewerLoggerTracer.getInstance().bite("VH2009", null, new Object[] { displayedSource }, ILogger.INTERNAL_CONTEXT, null);
				}
			}
			else
			{
				// A null source logs VH3004 but can still scroll to refIntParameter within a DU
				// that is already loaded.
				FSHtmlViewerLoggerTracer.getInstance().error("VH3004", null, null, ILogger.INTERNAL_CONTEXT, null);
				if (parameters.containsKey("refIntParameter") && isDuLoaded())
				{
					scrollToInternalReference((String) parameters.get("refIntParameter"));
				}
			}

		}
		catch (Exception e)
		{
			// Exceptions are logged as VH3026 without the exception object and not rethrown.
			FSHtmlViewerLoggerTracer.getInstance().error("VH3026", null, null, ILogger.INTERNAL_CONTEXT, null);

		}
	}




	/**
	 * Builds the content of the waiting dialog with a raised bevel border.
	 */
	private FSInitWaitingPanel createPackageCreationWaitingPanel()
	{
		FSInitWaitingPanel waitingPanel = new FSInitWaitingPanel();
		waitingPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE, Color.BLACK, Color.darkGray, Color.darkGray));
		return waitingPanel;
	}

	public String getDUInfoOption()
	{
		return duInfoOption;
	}

	

	/**
	 * Builds on first use the thirteen feature names that addListener and removeListener accept.
	 */
	private List getFeatures()
	{
		if (features == null)
		{
			features = new ArrayList();
			features.add("duRefFeature");
			features.add("guRefFeature");
			features.add("tduLinkFeature");
			features.add("refIntFeature");
			features.add("dispatchFeature");
			features.add("airnavFeature");
			features.add("searchFeature");
			features.add("topicInternalEmbeddedMediaFeature");
			features.add("topicInternalExternalFeature");
			features.add("topicInternalPerfoFeature");
			features.add("topicInternalUnanchoredFeature");
			features.add("nextNodeFeature");
			features.add("previousNodeFeature");
		}
		return features;
	}

	private String getHighlightTextBackgroundColor()
	{
		return highlightTextBackgroundColor;
	}

	private String getHighlightTextColor()
	{
		return highlightTextColor;
	}

	/**
	 * Creates the emitter on first use and keeps it until close's task clears the field.
	 */
	private FSAirnavEmitter getFSAirnavEmitter()
	{
		if (fsAirnavEmitter == null)
		{
			fsAirnavEmitter = new FSAirnavEmitter();
		}
		return fsAirnavEmitter;
	}

	/**
	 * Public, and the only emitter built with a reference to this viewer.
	 */
	public FSDispatchConditionEmitter getFSDispatchConditionEmitter()
	{
		if (fsDispatchConditionEmitter == null)
		{
			fsDispatchConditionEmitter = new FSDispatchConditionEmitter(this);
		}
		return fsDispatchConditionEmitter;
	}

	private FSDuRefEmitter getFSDuRefEmitter()
	{
		if (fsDuRefEmitter == null)
		{
			fsDuRefEmitter = new FSDuRefEmitter();
		}
		return fsDuRefEmitter;
	}

	private FSEmbeddedMediaEmitter getFSEmbeddedMediaEmitter()
	{
		if (fsEmbeddedMediaEmitter == null)
		{
			fsEmbeddedMediaEmitter = new FSEmbeddedMediaEmitter();
		}
		return fsEmbeddedMediaEmitter;
	}

	private FSEndLoadEmitter getFSEndLoadEmitter()
	{
		if (fsEndLoadEmitter == null)
		{
			fsEndLoadEmitter = new FSEndLoadEmitter();
			fsEndLoadEmitter.addEndLoadListener(this);
		}
		return fsEndLoadEmitter;
	}

	private FSExternalApplicationEmitter getFSExternalApplicationEmitter()
	{
		if (fsExternalApplicationEmitter == null)
		{
			fsExternalApplicationEmitter = new FSExternalApplicationEmitter();
		}
		return fsExternalApplicationEmitter;
	}

	private FSGuRefEmitter getFSGuRefEmitter()
	{
		if (fsGuRefEmitter == null)
		{
			fsGuRefEmitter = new FSGuRefEmitter();
		}
		return fsGuRefEmitter;
	}

	private int getFSLoadTime()
	{
		return fsLoadTime;
	}

	private FSPerformanceEmitter getFSPerformanceEmitter()
	{
		if (fsPerformanceEmitter == null)
		{
			fsPerformanceEmitter = new FSPerformanceEmitter();
		}
		return fsPerformanceEmitter;
	}

	private FSRefIntEmitter getFSRefIntEmitter()
	{
		if (fsRefIntEmitter == null)
		{
			fsRefIntEmitter = new FSRefIntEmitter();
		}
		return fsRefIntEmitter;
	}

	private FSSearchEmitter getFSSearchEmitter()
	{
		if (fsSearchEmitter == null)
		{
			fsSearchEmitter = new FSSearchEmitter();
		}
		return fsSearchEmitter;
	}

	private FSTDULinkEmitter getFSTDULinkEmitter()
	{
		if (fsTDULinkEmitter == null)
		{
			fsTDULinkEmitter = new FSTDULinkEmitter();
		}
		return fsTDULinkEmitter;
	}

	private FSUnanchoredEmitter getFSUnanchoredEmitter()
	{
		if (fsUnanchoredEmitter == null)
		{
			fsUnanchoredEmitter = new FSUnanchoredEmitter();
		}
		return fsUnanchoredEmitter;
	}

	private FSNextNodeEmitter getFsNextNodeEmitter()
	{
		if (fsNextNodeEmitter == null)
		{
			fsNextNodeEmitter = new FSNextNodeEmitter();
		}
		return fsNextNodeEmitter;
	}

	private FSPreviousNodeEmitter getFsPreviousNodeEmitter()
	{
		if (fsPreviousNodeEmitter == null)
		{
			fsPreviousNodeEmitter = new FSPreviousNodeEmitter();
		}
		return fsPreviousNodeEmitter;
	}

	private Map getParametersCache()
	{
		return parametersCache;
	}

	/**
	 * Returns null for a null query. A query wrapped in double quotes after trimming, or any ECAM
	 * or exact-phrase query, stays one element holding the original untrimmed text, quotes
	 * included; other types, DU code search among them, are split by clearWordSearch. Example:
	 * "\"fuel pump\"" stays the single element "\"fuel pump\"".
	 */
	private String[] getWordArray(String highlight, String searchType) throws ViewerException {
		String[] ret = null;
		if (highlight != null) {
			String test = highlight;
			if ((test.trim().startsWith("\""))
					&& (test.trim().endsWith("\""))) {
				ret = new String[1];
				ret[0] = highlight;
			} else {

				if (isECAMSearch(searchType)
						|| isExactPhraseSearch(searchType)) {
					ret = new String[1];
					ret[0] = highlight;
				} else {
					if (highlight != null) {

						ret = clearWordSearch(highlight);

					}
				}
			}
		}

		return ret;
	}

	private boolean isDoScroll()
	{
		return doScroll;
	}

	/**
	 * Search-type names are compared case-insensitively; a null type matches none of them.
	 */
	private boolean isECAMSearch(String searchType) {
		return (searchType != null)
				&& (searchType.equalsIgnoreCase("ecamSearch"));
	}

	private boolean isExactPhraseSearch(String searchType) {
		return (searchType != null)
				&& (searchType.equalsIgnoreCase("exactPhraseSearch"));
	}

	private boolean isDUCodeSearch(String searchType) {

		return (searchType != null) && (searchType.equalsIgnoreCase("Du Code Search"));
	}

	private boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Only a request carrying expendedParas, the expansion state saved after a search, restores
	 * paragraph expansion; otherwise the expansion set up by openDocumentUnit stays.
	 */
	private void renderExpandableParagraphs(Map parameters, String highlight, String searchType) throws ViewerException {

		Collection expendedParas = (Collection) parameters.get("expendedParas");
		Collection expendableParas = (Collection) parameters.get("expendableParas");

		boolean isAfterSearchStatus = false;
		isAfterSearchStatus = expendedParas != null;

		if (isAfterSearchStatus)
			restoreExpandableParagraphs(expendableParas, expendedParas);
	}

	/**
	 * Collapses everything, then expands the saved set. When the document now has more expandable
	 * paragraphs than were saved, each new one without "annunciation" in its id is expanded too.
	 * Example: saved expandable {p1, p2}, now {p1, p2, p3, annunciation4}, saved expanded {p1}: p1
	 * and p3 are expanded.
	 */
	private void restoreExpandableParagraphs(Collection expendableParas, Collection expendedParas) throws ViewerException {

		getViewerService().expandOrCollapseAllParagrah(false);
		Collection allExpandableParas = getAllExpandableParas();

		if ((expendableParas != null) && (allExpandableParas != null)
				&& (expendableParas.size() < allExpandableParas.size())) {
			for (Iterator iterator = allExpandableParas.iterator(); iterator
					.hasNext();) {
				String expPara = (String) iterator.next();
				if ((!expendableParas.contains(expPara))
						&& (expPara.indexOf("annunciation") == -1)) {
					// Adds to the caller's collection, so the expendedParas value in the
					// parameters must be modifiable.
					expendedParas.add(expPara);
				}
			}
		}

		expandParas(expendedParas);
	}

	/**
	 * doScroll starts true and turns false when the new request carries "isFromHistory" or both
	 * requests carry equal topicKeySelectedParameter values; with a null map it stays true.
	 * Example: previous key "T1" and new key "T1" give false.
	 */
	private void setDoScroll(Map parametersCache, Map parameters)
	{
		doScroll = true;
	if ((parametersCache != null) && (parameters != null)){
	   if (parameters.containsKey("isFromHistory"))	{
       doScroll = false;
       // The history marker is removed from the request so it does not affect a later refresh with
       // the same map.
       parameters.remove("isFromHistory");
	
	   }
	   if (parametersCache.containsKey("topicKeySelectedParameter")
		 && parameters.containsKey("topicKeySelectedParameter")) {
		 if (parametersCache.get("topicKeySelectedParameter")
		    .equals(parameters.get("topicKeySelectedParameter"))) {
		        doScroll = false;
		     }
	      }
	
	   }
	}

	private void setHighlightTextBackgroundColor(String highlightTextBackgroundColor)
	{
		this.highlightTextBackgroundColor = highlightTextBackgroundColor;
	}

	private void setHighlightTextColor(String highlightTextColor)
	{
		this.highlightTextColor = highlightTextColor;
	}

	private void setHotspotColor() throws ViewerException
	{
		if (getFSHotspotColor() != null)
		{
			getViewerService().setHotspotColor(getFSHotspotColor());
		}
	}

	private void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}

	private void setFSLoadTime(int fsLoadTime)
	{
		this.fsLoadTime = fsLoadTime;
	}

	private void setParametersCache(Map parametersCache)
	{
		this.parametersCache = parametersCache;
	}

	private void setWaiting(boolean isWaiting)
	{
		this.isWaiting = isWaiting;
	}

	private void setZoomRatio() throws ViewerException
	{
		if (getFSZoomRatio() != null)
		{
			getViewerService().setZoomRatio(getFSZoomRatio());
		}
	}

	/**
	 * Initialises the dispatch checkboxes only when the request carries a condition list; the
	 * topic passed along comes from topicSelectedParameter, not topicKeySelectedParameter.
	 */
	private void tickCheckbox(Map parameters) throws ViewerException, FSTimeOutException {
		Collection dispatchConditions = (Collection) parameters.get("dispatchConditionsParameter");
		String currentTopicKeySelectedParameter = null;
	if (parameters.containsKey("topicSelectedParameter")) {
			currentTopicKeySelectedParameter = (String) parameters.get("topicSelectedParameter");
		}
	if (dispatchConditions != null) {
			checkDispatchConditions(dispatchConditions, (String) parameters.get("selectedDispatchConditionsParameter"),
					(String) parameters.get("selectedDispatchPilotParameter"), currentTopicKeySelectedParameter);
		}
	}

	private void waitEndLoad() throws RuntimeException {
		Timer timer = new Timer();
		try {

			boolean bfsEndLoad = isWaiting() && isInitialized();

			if (bfsEndLoad) {

				TimerTask fsTimerTask = new TimerTask() {
					@Override
					public void run() {
						FSHtmlViewerLoggerTracer.getInstance().error("VH3040",
								null, new Object[] { new Date().toString() },
								ILogger.INTERNAL_CONTEXT, null);
						String errorMessage = FSHtmlViewerResource
								.getInstance().getMessage("VH03");
						UserMessageManager.getInstance().displayMessage(errorMessage, UserMessageManager.ERROR_MESSAGE);
						fsEndLoad(new EndLoadEvent(this, ""));
					}
				};

				FSHtmlViewerLoggerTracer.getInstance().debug(
						"FS timer: mainPageLoadingStartTime at {0}",
						new Object[] { new Date().toString() });
				timer.schedule(fsTimerTask, getFSTimerValue());
				synchronized (this) {
					while (isWaiting()) {
						wait();
					}
				}
				FSHtmlViewerLoggerTracer.getInstance().debug(
						"FS timer: stop at {0}",
						new Object[] { new Date().toString() });

				setWaiting(false);

			}

		} catch (InterruptedException e) {
			FSHtmlViewerLoggerTracer.getInstance().error("VH3028", null, null,
					ILogger.INTERNAL_CONTEXT, null);

			String errorMessage = FSHtmlViewerResource.getInstance().getMessage(
					"VH3028");
			throw new RuntimeException(errorMessage, e);

		} finally {
			timer.cancel();

		}
	}




	/**
	 * Calls the service until it returns a String or the FSTimer set from the configured timer
	 * value expires; runtime failures are logged as VH3049 and tried again. A null selection is
	 * sent as an empty string. Without a String result it throws FSTimeOutException, which
	 * openDocumentUnit turns into the error page.
	 */
	void checkDispatchConditions(Collection dispatchConditionsList, String selectedDispatchConditions, String selectedDispatchPilot, String topicName)
  throws ViewerException, FSTimeOutException {
		if (selectedDispatchConditions == null) {
			selectedDispatchConditions = "";
		}
		String value = null;
		FSTimer timer = new FSTimer(getFSTimerValue());
		timer.start();
		do {
			FSHtmlViewerLoggerTracer.getInstance().debug(
					"Try to init dispatch condition list at {0}",
					new Object[] { new Date().toString() });
			try {
				 value = getViewerService().initDispatchConditions(dispatchConditionsList, selectedDispatchConditions, selectedDispatchPilot, topicName);
			} catch (RuntimeException e) {
				FSHtmlViewerLoggerTracer.getInstance().error("VH3049", null, null, ILogger.INTERNAL_CONTEXT, e);
			}
		} while (!(value instanceof String) && timer.isNotTimeOut());

		timer.stop();

		if (!(value instanceof String)) {
			throw new FSTimeOutException("initDispatchConditions");
		}
	}

	/**
	 * Turns a free-text query into highlight terms: quoted phrases kept whole, wildcards turned
	 * into regular-expression fragments, delimiters, keywords and stop words removed.
	 */
	String[] clearWordSearch(String searchQuery) {

		String localSearchQuery = searchQuery;

		if (localSearchQuery == null) {
			return null;
		}

		// Requires setHighlightConfiguration to have been called. A space is prepended to the key
		// characters so that a space is always one of the delimiters.
		final IHighlightConfiguration highlightConfiguration = getHighlightConfiguration();
		final Set keywordSet = highlightConfiguration.getHighlightKeyWords();
		final Set stopwordSet = highlightConfiguration.getHighlightStopWords();
		final String highlightKeyChars = ' ' + highlightConfiguration.getHighlightKeyChars();
		final String highlightPrefixKeyChars = highlightConfiguration.getHighlightPrefixKeyChars();


		final Collection words = new ArrayList();
		// Quoted phrases are cut out first and kept whole in words; an unmatched quote stays in
		// the query. Example: "\"left engine\" pum*" leaves " pum*" with words ["left engine"].
		int firstIndex = localSearchQuery.indexOf("\"");
		while (firstIndex != -1) {
			final int lastIndex = localSearchQuery.indexOf("\"", firstIndex + 1);
			if (lastIndex == -1) {
				break;
			}
			words.add(localSearchQuery.substring(firstIndex + 1, lastIndex));
			localSearchQuery = localSearchQuery.substring(0, firstIndex) + localSearchQuery.substring(lastIndex + 1);
			firstIndex = localSearchQuery.indexOf("\"");
		}

		// ? becomes \S and, afterwards, * becomes \S+, so " pum*" turns into " pum\S+"; the
		// replacements contain neither character, so each loop ends.
		firstIndex = localSearchQuery.indexOf("?");
		while (firstIndex != -1) {
			String left = localSearchQuery.substring(0, firstIndex) + "\\S";
			if (localSearchQuery.length() > firstIndex + 1) {
				left = left + localSearchQuery.substring(firstIndex + 1);
			}
			localSearchQuery = left;
			firstIndex = localSearchQuery.indexOf("?");
		}

		firstIndex = localSearchQuery.indexOf("*");
		while (firstIndex != -1) {
			String left = localSearchQuery.substring(0, firstIndex) + "\\S+";
			if (localSearchQuery.length() > firstIndex + 1) {
				left = left + localSearchQuery.substring(firstIndex + 1);
			}
			localSearchQuery = left;
			firstIndex = localSearchQuery.indexOf("*");
		}



		// Delimiters are returned as tokens so the filter can see a space before a prefix
		// character; the quoted phrases are appended after the split tokens, unsplit.
		final StringTokenizer tokenizedList = new StringTokenizer(localSearchQuery, highlightKeyChars, true);
		Collection tokens = Collections.list(tokenizedList);
		if (words.size() != 0) {
			tokens.addAll(words);
		}
		String previous = null;
		for (Iterator iterator = tokens.iterator(); iterator.hasNext();) {
			final String token = (String) iterator.next();
			boolean removed = false;

			// Single-character tokens go when they are a delimiter, or a prefix key character
			// right after a space token; longer tokens go when their upper-case form is a keyword.
			// Example: [" ", "pum\S+", "left engine"] loses the space and keeps the rest unless it
			// is a keyword or stop word.
			if (token.length() == 1) {
				final char tmp = token.charAt(0);
				if (highlightKeyChars.indexOf(tmp) != -1) {
					removed = true;
				} else if (" ".equals(previous)) {
					if(highlightPrefixKeyChars.indexOf(tmp) != -1) {
						removed = true;
					}
				}
			} else {
				if (keywordSet.contains(token.toUpperCase())) {
					removed = true;
				}
			}

			// A stop word is removed whatever its length; previous tracks the last token seen,
			// whether removed or kept.
			if (removed || stopwordSet.contains(token.toUpperCase())) {
				iterator.remove();
			}
			previous = token;
		}


		// Example result for the query above: ["pum\S+", "left engine"].
		String[] array = {};
		array = new String[tokens.size()];
		array = (String[]) tokens.toArray(array);

		return array;

	}

	boolean isAfmMode()
	{
		return afmMode;
	}

	boolean isCompleteFleetMode()
	{
		return completeFleetMode;
	}

	boolean isLinearMode()
	{
		return linearMode;
	}

	/**
	 * Loads or restores the document for one view request on the event dispatch thread, then
	 * applies highlights, paragraph state and display flags on the master viewer. Any failure
	 * restores the previous filepath and shows the error page; the wait cursor on the top-level
	 * window is reset in every case.
	 */
	void openDocumentUnit(final URL url, final Map parameters)
	{
		getGUIComponent().getTopLevelAncestor().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			final String internalTarget = (String) parameters.get("refIntParameter");
			final String highlighted = (String) parameters.get("highlightParameter");
			Document factDocument = null;

			if (parameters.containsKey("topicSelectedParameter")) {
				String topicSelected = (String) parameters.get("topicSelectedParameter");
			}
			// restored on failure, as the error page shows the previous document again
			final String previousFilepath = getFilepath();

			try {
				
				// A different standard URL means a new file; the same URL restores the saved clone
				// instead of parsing the file again.
				if (!getFilepath().equals(FileUtils.buildStandardURL(url))) {
					  
					setFilepath(FileUtils.buildStandardURL(url)) ;

					((FSCallAgent) getFsXHTMLPanel().getSharedContext().getUac()).setExternalCss(getFsCss().getExternalCss());
					getFsXHTMLPanel().setExternalCss(getFsCss().getExternalCss());

					getFsXHTMLPanel().clear();

					setViewerService(null);

					// Each new file gets a fresh FSViewerServiceImpl, which starts with
					// highlighting off.
					setViewerService(new FSViewerServiceImpl(this));

					getViewerService().setHighlighted(false);

					getFsXHTMLPanel().setDocument(getFilepath());

					// The jump to refIntParameter is queued after the load, and only for a new
					// file.
					if (internalTarget != null) {
						SwingUtilities.invokeLater(new  Runnable() {
							public void run() {
								gotoRefInt(internalTarget);
							}
						});
					}
				}
				else
				{
					// Same file: the current highlight is removed and the clone saved after the
					// previous load is shown again.
					getViewerService().removeHighlight();
					getFsXHTMLPanel().setDocument(getOriginalDoc());
				}

				try
				{
					// Reapplies the day or night stylesheet and tells the service, whichever
					// branch loaded the document.
					if (day)
					{
						getFsCss().setExternalCss(getFsCss().getCssDirectory() + "/OLB/olb_day.css");
						getViewerService().setDay("day");
					}
					else
					{
						getFsCss().setExternalCss(getFsCss().getCssDirectory() + "/OLB/olb_night.css");
						getViewerService().setDay("night");
					}

					// Only the master applies highlights, paragraph state, headband, display flags
					// and dispatch checkboxes, and only when a document was loaded.
					if (isMaster() & getFsXHTMLPanel().getDocument() != null)
					{
						String searchType = (String) parameters.get("searchParameter");
						doHighlight(highlighted, searchType);
						// All paragraphs are expanded, annunciation paragraphs collapsed, then any
						// saved post-search state replaces that through
						// renderExpandableParagraphs.
						getViewerService().expandOrCollapseAllParagrah(true);
						getViewerService().collapseAnnunciationParas();
						renderExpandableParagraphs(parameters, highlighted, searchType);

          if (isAfmMode() || isCompleteFleetMode())
          {
            getViewerService().setTDUHeadbandVisible();
          }

          if (!duInfoActivated)
          {
            getViewerService().hideDUInfo();
          }

          else
          {
            getViewerService().showDUInfo();
          }

          if (!crmDisplayActivated)
          {
            getViewerService().hideCRM();
          }
          else
          {
            getViewerService().showCRM();
          }

          if (abbActivated)
          {
        		  getViewerService().activateABB();
          }
          else
          {
        		  getViewerService().deactivateABB();
          }

          // A dispatch condition timeout here ends in the error page through the catch blocks
          // below.
          tickCheckbox(parameters);

          // Revision marks are applied later on the event dispatch thread, after the rest of this
          // method has finished.
          if (!revisionMarksActivated)
          {
            SwingUtilities.invokeLater(new  Runnable() {
               public void run()
              {getViewerService().hideRevisionMarks();
              }});
          }
          else
          {
        	  SwingUtilities.invokeLater(new  Runnable() {
        	      public void run()
             {
            getViewerService().showRevisionMarks();}});
          }
					}

					final String currentTopicKeySelected = (String) parameters.get("topicKeySelectedParameter");
					// Example: previous key "T1" and new key "T2" reset the scroll position; a
					// missing key leaves it alone.
					if ((currentTopicKeySelected != null) && (!currentTopicKeySelected.equals(currentTopicKeySelectedParameter))) {
						getFsXHTMLPanel().resetScrollPosition();
					}

					currentTopicKeySelectedParameter = (String) parameters.get("topicKeySelectedParameter");

					setDuCorrupted(false) ;
					// The clone is taken after the steps above; a later same-file request and
					// displayErrorPage show it.
					setOriginalDoc((Document) getFsXHTMLPanel().getDocument().cloneNode(true));
				}
				catch (Exception e)
				{
					FSHtmlViewerLoggerTracer.getInstance().bite("VH2006", null, null, ILogger.INTERNAL_CONTEXT, e);
					final String errorMessage = FSHtmlViewerResource.getInstance().getMessage("VH2006");
					// Wrapping as RuntimeException sends every failure of this block to the outer
					// catch, which shows the error page.
					throw new RuntimeException(errorMessage, e);
				}
			}
			catch (Exception e)
			{
				setFilepath(previousFilepath);
				// displayErrorPage falls back to originalDoc and marks the DU corrupted.
				displayErrorPage(url) ;
			}
		}
		finally {
			// The default cursor is restored even after a failure.
			getGUIComponent().getTopLevelAncestor().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	}

		/**
		 * Forwards the query text and mode to the search emitter, creating it on first use.
		 */
		public void launchSearch(final String text, final String searchMode) {
			if (getFSSearchEmitter() != null) {
				getFSSearchEmitter().launchSearch(text, searchMode);
			}
			else
			{
				logBite("VH2504");
			}
		}

		/**
		 * Only empties the dispatch condition map; display flags and the loaded document stay.
		 */
		public void stop()
		{
			getDispConditions().clear();
		}

		/**
		 * A target of the literal string "null" means the anchor lies in the current document and
		 * is followed as a "#anchor" link; any other target goes to the TDU link emitter together
		 * with the anchor.
		 */
		public void loadLinkedDu(String aTarget, String anchor)
		{
			if (getFSTDULinkEmitter() != null)
			{
 
if ("null".equals(aTarget)) {
String targetURL1 = "#" + anchor;
new FSLinkListener(this).linkClicked(getFsXHTMLPanel(), targetURL1);
}else

				getFSTDULinkEmitter().view(aTarget,
										anchor);
			}
			else
			{
				logBite("VH2502");
			}
		}

		/**
		 * Forwards the figure id to the embedded media emitter.
		 */
		public void loadEmbeddedMedia(String aFigureId) {
			if (getFSEmbeddedMediaEmitter() != null) {
				getFSEmbeddedMediaEmitter().view(aFigureId);
			} else {
				logBite("VH2505");
			}
		}


		/**
		 * Forwards the id to the unanchored emitter.
		 */
		public void loadUnanchored(String aLoid)
		{
			if (getFSUnanchoredEmitter() != null)
			{
				getFSUnanchoredEmitter().view(aLoid);
			}
			else
			{
				logBite("VH2506");
			}
		}

		/**
		 * Delegates node navigation to the next-node emitter; the previous-node method below works
		 * the same way.
		 */
		public void gotoNextNode()
		{
			if (getFsNextNodeEmitter() != null)
			{
				getFsNextNodeEmitter().gotoNextNode();
			}
			else
			{
				logBite("VH2511");
			}
		}

		public void gotoPreviousNode()
		{
			if (getFsPreviousNodeEmitter() != null)
			{
				getFsPreviousNodeEmitter().gotoPreviousNode();
			}
			else
			{
				logBite("VH2512");
			}
		}

		/**
		 * A file of the literal string "null" stands for the current document, so id is handled as
		 * an internal reference; otherwise the DU reference emitter opens file at id.
		 */
		public void load(String file, String id)
		{
			debug("load function --> query:" + file + " type:" + id);
			if ("null".equals(file))
			{
				gotoRefInt(id);
			}
			else
			{
				if (getFSDuRefEmitter() != null)
				{
					getFSDuRefEmitter().view(file, id);
				}
				else
				{
					logBite("VH2501");
				}
			}
		}

		/**
		 * Forwards the invariant id to the GU reference emitter after a debug trace.
		 */
		public void loadGU(String invariantId)
		{
			if (getFSGuRefEmitter() != null)
			{
				FSHtmlViewerLoggerTracer.getInstance().debug("loadGU function --> invariant:" + invariantId, null);
				getFSGuRefEmitter().view(invariantId);
			}
			else
			{
				logBite("VH2503");
			}
		}

		/**
		 * Like load, but without the special handling of the literal "null" file.
		 */
		public void loadDU(String file, String targetID)
		{
			if (getFSDuRefEmitter() != null)
			{
				FSHtmlViewerLoggerTracer.getInstance().debug("loadDU function --> invariant:" + file + " anchor:" + targetID, null);
				getFSDuRefEmitter().view(file, targetID);
			}
			else
			{
				logBite("VH2501");
			}
		}



		public void perfoRefHandler(String aPerfoId, String anchor)
		{
			if (getFSPerformanceEmitter() != null)
			{
				debug("Performance Viewer Emitter invoked");

			}
			else
			{
				logBite("VH2508");
			}
		}

		/**
		 * Hands the id to the performance emitter, then writes a debug trace.
		 */
		public void perfoRefHandler(String aPerfoId)
		{
			if (getFSPerformanceEmitter() != null)
			{
				getFSPerformanceEmitter().launchPerfo(aPerfoId);

				debug("Performance Viewer Emitter invoked");
			}
			else
			{
				logBite("VH2508");
			}
		}

		/**
		 * All six values are passed unchanged to the Airnav emitter.
		 */
		public void loadAMMTask(String taskId, String taskType, String msn, String fleet, String confNum, String language)
		{
			if (getFSAirnavEmitter() != null)
			{
				getFSAirnavEmitter().launchAirnav(taskId, taskType, msn, fleet, confNum, language);
				debug("Airnav Emitter invoked");

			}
			else
			{
				logBite("VH2509");
			}
		}

		/**
		 * Forwards the application name to the external application emitter.
		 */
		public void externalApp(String aApplicationName)
		{
			if (getFSExternalApplicationEmitter() != null)
			{
				getFSExternalApplicationEmitter().launchApplication(aApplicationName);
			}
			else
			{
				logBite("VH2510");
			}
		}


		/**
		 * These logging helpers pass priority 1 in the slot where the other calls in this class
		 * pass ILogger.INTERNAL_CONTEXT.
		 */
		public void logBite(String initialArg)
		{
			final int priority = 1;
			FSHtmlViewerLoggerTracer.getInstance().bite(initialArg, null, null, priority, null);
		}

		public void logBite(String initialArg, String uiArg)
		{
			final int priority = 1;
			FSHtmlViewerLoggerTracer.getInstance().bite(initialArg, null, new Object[] {uiArg}, priority, null);
		}

	public void logError(String initialArg)
		{
			final int priority = 1;
			FSHtmlViewerLoggerTracer.getInstance().error(initialArg, null, null, priority, null);
		}

		/**
		 * Logs nothing when uiArg is null.
		 */
		public void logError(String initialArg, String uiArg)
		{
			final int priority = 1;
			if (uiArg != null) {
				FSHtmlViewerLoggerTracer.getInstance().error(initialArg, null, new Object[] {uiArg}, priority, null);
			}
		}

				public void logWarning(String initialArg)
		{
			final int priority = 1;
			FSHtmlViewerLoggerTracer.getInstance().warning(initialArg, null, null, priority, null);
		}

		public void logError(String initialArg, String uiArg1, String uiArg2)
		{
			final int priority = 1;
			FSHtmlViewerLoggerTracer.getInstance().error(initialArg, null, new Object[] {uiArg1, uiArg2}, priority, null);
		}

		public void logInfo(String initialArg)
		{
			FSHtmlViewerLoggerTracer.getInstance().info(initialArg, null);
		}

		/**
		 * Logs nothing when uiArg is null.
		 */
		public void logInfo(String initialArg, String uiArg)
		{
			if (uiArg != null) {
				FSHtmlViewerLoggerTracer.getInstance().info(initialArg, new Object[] {uiArg});
			}
		}

		/**
		 * Messages are prefixed with "Javascript debug: " so they can be told apart in the trace.
		 */
		public void debug(String message)
		{
			FSHtmlViewerLoggerTracer.getInstance().debug("Javascript debug: " + message, null);
		}

		/**
		 * Looks up resourceMsg, substitutes parameter into its {0} placeholder when given, and
		 * maps messageType "err" to 0, "warn" to 2 and anything else to 1. Example: ("VH04",
		 * "warn", null) shows the VH04 text as type 2.
		 */
		public void userMess(String resourceMsg, String messageType, String parameter)
		{
			String message = FSHtmlViewerResource.getInstance().getMessage(resourceMsg);
			if (parameter != null) {
				message = MessageFormat.format(message, parameter);
			}
			// 0 = error, 1 = info, 2 = warning
			int type = 1;
			if (messageType.equals("err")) {
				type = 0;
			} else if (messageType.equals("warn")) {
				type = 2;
			}
			UserMessageManager.getInstance().displayMessage(message, type);
		}

		/**
		 * Needs a loaded document. When the service finds an imageEmbeddedMedia element under the
		 * root, the reference goes to the refInt emitter; otherwise the viewer scrolls within the
		 * document.
		 */
		public void gotoRefInt(String refInt)
		{
			if (refInt != null)
			{
				if (getViewerService().getElement("imageEmbeddedMedia",
						getFsXHTMLPanel().getDocument()
						.getDocumentElement()) != null)
				{
					if (getFSRefIntEmitter() != null)
					{
						getFSRefIntEmitter().view(refInt);
					}
				}else
				{
					scrollToInternalReference(refInt);
				}
			}
		}

		/**
		 * Forwards the class name and the show or hide choice to the service.
		 */
		public void classSelected(String classValue, Boolean active)
		{
			getViewerService().showOrHideClass(classValue, active);
		}

		/**
		 * Returns the service's layer availability flags for the identifier unchanged.
		 */
		public boolean[] getLayersAvailabality(String identifier)
		{
			return getViewerService().getLayersAvailabality(identifier);
		}

		public boolean isDuCorrupted() {
			return duCorrupted;
		}

		public void setDuCorrupted(boolean duCorrupted) {
			this.duCorrupted = duCorrupted;
		}

		/**
		 * Shows the last good document again when there is one, names the failed file by its XHTML
		 * basename in the VH3045 message, and marks the DU corrupted so internal-reference scrolls
		 * are skipped until the next successful load.
		 */
		public void displayErrorPage(URL url) {
			if (getOriginalDoc() != null) {
				getFsXHTMLPanel().setDocument(getOriginalDoc());
			}
			String errorMess = FSHtmlViewerResource.getInstance().getMessage("VH3045");
			UserMessageManager.getInstance().displayMessage(errorMess
			  ,new Object[] {FileUtils.getXHTMLBasename(url)}
			  ,UserMessageManager.ERROR_MESSAGE);
			
			setDuCorrupted(true) ; 
				 
		}
 

		public Document getOriginalDoc() {
			return originalDoc;
		}

		public void setOriginalDoc(Document originalDoc) {
			this.originalDoc = originalDoc;
		}
		
		/**
		 * Remembered ABB state; openDocumentUnit activates or deactivates ABB from it on master
		 * loads.
		 */
		private boolean abbActivated = false;
		/**
		 * Records the state for later loads, applies it through the service, re-runs revision mark
		 * setup when marks are active and lays the document out again.
		 */
		public void activateABB() {
			abbActivated = true;
			getViewerService().activateABB();
			if (getViewerService().isRevisionMarksActivated())
	      {
	        getViewerService().revmark_setup();
	      }
			validateDoc();
		}
		/**
		 * Mirror of activateABB with the state switched off.
		 */
		public void deactivateABB() {
			abbActivated = false;
			getViewerService().deactivateABB();
			if (getViewerService().isRevisionMarksActivated())
      {
        getViewerService().revmark_setup();
      }
			validateDoc();
		}
		/**
		 * These setters only record flags for later reapplication, for example by
		 * openDocumentUnit; no service call or relayout happens here.
		 */
		public void setCrmDisplayActivated(boolean crmDisplayActivated) {
			this.crmDisplayActivated = crmDisplayActivated;
		}

		public void setRevisionMarksActivated(boolean revisionMarksActivated) {
			this.revisionMarksActivated = revisionMarksActivated;
		}
		public void setAbbActivated(boolean abbActivated) {
			this.abbActivated = abbActivated;
		}

		public void setDuInfoActivated(boolean duInfoActivated) {
			this.duInfoActivated = duInfoActivated;
		}

		/**
		 * Created on first use; the constructor and view change its directory and external
		 * stylesheet.
		 */
		public FSCss getFsCss() {
			if ( fsCss == null ) {
				fsCss = new FSCss();
			}
			return fsCss;
		}

		public void setFsCss(FSCss fsCss) {
			this.fsCss = fsCss;
		}


	}
