/*
 * Opens a preview of formatted manual files: view takes an input directory of DU exchange files
 * and an output directory of formatted .mtd files, builds an information tree, picks the .mtd file
 * to show, wraps it in a manual item with viewer parameters and hands it to the viewer. The viewer
 * and frame are created on the first view call and reused on later calls, which only refresh the
 * frame's south panel and reselect layer 1. The selected GDU name is stored after each view, so
 * later calls reopen that file instead of looking it up again. Day/night and zoom changes go to
 * listeners through a PropertyChangeSupport, and zoom and browser state changes resize the viewer
 * on the Swing event thread.
 */
package com.briviza.ops.preview.oit;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.applicationsession.FoctUtilities;
import com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener;
import com.briviza.ops.ct.exceptionoutput.ExceptionDispatcherOutput;
import com.briviza.ops.ct.exceptionoutput.ExceptionLoggerOutput;
import com.briviza.ops.ct.exceptionoutput.ExceptionUserOutput;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ReferenceImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.preview.AbstractPreview;
import com.briviza.ops.shared.conf.gui.UserMessageManager;
import com.briviza.ops.preview.foct.IFoctWrapper;
import com.briviza.ops.preview.messages.IErrorsMessageConstPreview;
import com.briviza.ops.preview.messages.MessageSourceServicePreview;
import com.briviza.ops.preview.messages.PreviewException;
import com.briviza.ops.preview.oit.gui.PreviewFrame;
import com.briviza.ops.preview.oit.viewer.OITContextLinkListener;
import com.briviza.ops.preview.oit.viewer.OITDuRefListener;
import com.briviza.ops.preview.oit.viewer.OITEmbeddedMediaViewerListener;
import com.briviza.ops.preview.oit.viewer.OITExternalApplicationLinkListener;
import com.briviza.ops.preview.oit.viewer.OITLayerListener;
import com.briviza.ops.preview.oit.viewer.OITPerformanceLinkListener;
import com.briviza.ops.preview.reporting.PreviewLogger;
import com.briviza.ops.preview.reporting.Project;
import com.briviza.ops.preview.service.ServiceManager;
import com.briviza.ops.preview.utils.XMLUtils;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.io.FilenameUtils;
import org.jdom.Document;
import org.jdom.Element;

@SuppressWarnings({"rawtypes","unchecked","unused"})
public final class OITPreview extends AbstractPreview implements IOITPreview, IBrowserAutomataStateListener {

	/**
	 * Full classname of this class
	 */
	private static final String CLASSNAME = OITPreview.class.getName();

	// Fetched from the wrapper on the first view call and kept, so the listeners attached then
	// stay on the same viewer; refreshViewer and browserStateChange need it set.
	ICTViewer viewer;

	// File name of the formatted manual without directory; while null, view derives it from the
	// input files, and once set, view opens it directly.
	private String gdu_selected;

	private String outputDirectory;
	private String inputDirectory;
	private String[] inputFiles;

	/**
	 * Frame use for viewing GDUs
	 */
	private PreviewFrame frame;

	private boolean isMilitaryProduction;

	public PreviewFrame getFrame() {
		return frame;
	}

	public void setFrame(PreviewFrame frame) {
		this.frame = frame;
	}

	@Override
	public PreviewFrame getWindow() {
		return frame;
	}

	private boolean dayMode = false; // false for night view

	private boolean zoomed = false;

	// Events fired by propertyChangeSupport carry this plain object as their source, not the
	// preview itself.
	Object sourceBean = new Object();
	PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(sourceBean);

	// Reads the project name from the OIT configuration under this class name plus
	// .TivoliProjectName, then installs a thread group that sends exceptions to both a logger
	// output and a user output and makes it the current instance.
	public OITPreview() throws Exception {

		// Project...
		String projectName = OITConfigurationLoader.getInstance().getString(CLASSNAME + ".TivoliProjectName");

		Project.getInstance().setName(projectName);

		ApplicationThreadGroup applicationThreadGroup = new ApplicationThreadGroup(Thread.currentThread().getThreadGroup());
		applicationThreadGroup.setExceptionOutput(new ExceptionDispatcherOutput());
		applicationThreadGroup.getExceptionOutput().addExceptionOutput(new ExceptionLoggerOutput());
		applicationThreadGroup.getExceptionOutput().addExceptionOutput(new ExceptionUserOutput());

		ApplicationThreadGroup.setCurrentInstance(applicationThreadGroup);

	}

	/**
	 * Builds the information tree of the DUs, then opens the manual viewer on the selected GDU.
	 */
	@Override
    protected void view(String inputDirectory, String[] inputFiles, String outputDirectory, boolean isMilitaryProduction) throws PreviewException {

		try {

			// Storing the arguments first lets the no-argument view() and the getters replay them
			// later.
			setOutputDirectory(outputDirectory);
            setInputDirectory(inputDirectory);
            setInputFiles(inputFiles);
			setMilitaryProduction(isMilitaryProduction);

            // An empty inputFiles array fails at inputFiles[0] below and ends in the catch as a
            // PreviewException.
            int length = inputFiles.length;

			// Creation of the tree
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("OITPreview Info");

			DefaultMutableTreeNode node = new DefaultMutableTreeNode("Location: " + inputDirectory);
			root.insert(node, 0);

			// Read the MU id from DATA/MU/***_mdata.xml
			String gdu_path = "";

            // split takes a regular expression and keeps the part before the first match; for
            // DU1.xml this gives DU1 and the path DATA/MU/DU1_mdata.xml.
            File fStartFile = new File(inputDirectory + "/DATA/MU/" + inputFiles[0].split(".xml")[0] + "_mdata.xml");

            Document dMuId = XMLUtils.parserXML(fStartFile.getAbsolutePath());
            String mu_id = dMuId.getRootElement().getAttributeValue("code");

			// Get the chosen GDU to view
			if (getGdu_selected() == null) {

                if (length > 1) {

					String gdu_id = null;

					// Start file naming the product file when more than one DU is used
					File fileGDUCatalog;

					fileGDUCatalog = new File(inputDirectory + "/Start.xml");
					Document dGDUCatalog = XMLUtils.parserXML(fileGDUCatalog.getAbsolutePath());

					// The text of the starter element names the product file, read relative to the
					// input directory.
					gdu_id = dGDUCatalog.getRootElement().getChildText("starter");
					File Igdu = new File(inputDirectory + "/" + gdu_id);

                    Document dGDU = XMLUtils.parserXML(Igdu.getAbsolutePath());

					String GDU = "";
					Element mbElement = dGDU.getRootElement().getChild("psl");
					// Walk down nested psl elements until a group or du-inv is found
					while ((mbElement != null) && (mbElement.getChild("group") == null) && (mbElement.getChild("du-inv") == null)) {
						mbElement = mbElement.getChild("psl");
					}
					// With both a du-inv and a group child, the group branch runs second and wins;
					// du-sol code X gives X_css.mtd, group id G1 gives G1_1_css.mtd, and with
					// neither GDU stays empty.
					if (mbElement != null && mbElement.getChild("du-inv") != null) {

						GDU = mbElement.getChild("du-inv").getChild("du-sol").getAttribute("code").getValue() + "_css.mtd";
					}

					if (mbElement != null && mbElement.getChild("group") != null) {

						GDU = mbElement.getChild("group").getAttribute("id").getValue() + "_1" + "_css.mtd";
					}

					gdu_path = new File(outputDirectory, GDU).getPath();

					// Add the gdu number to the tree
					node = new DefaultMutableTreeNode("Formatted file: " + GDU);
					root.insert(node, 1);

					node = new DefaultMutableTreeNode("DU number: " + length);
					root.insert(node, 2);

				} else {

					// A single DU uses the MU code directly, so code M1 gives M1_css.mtd in the
					// output directory.
					gdu_path = new File(outputDirectory, mu_id + "_css.mtd").getPath();

					// Add the gdu number to the tree
					node = new DefaultMutableTreeNode("Formatted file: " + mu_id + "_css.mtd");
					root.insert(node, 1);
				}
			}

			// Get the DU contents
			String title = "";
			String context = "";

			// Parsing of the DUs
			DocumentBuilder builder = this.createDocumentBuilder();

            for (int i = 0; i < length; i++) {

                String inputFile = inputFiles[i];
                // DU bodies come from DATA/DU, while the MU metadata above came from DATA/MU.
                org.w3c.dom.Document doc = builder.parse(new File(inputDirectory + "/DATA/DU/", inputFile));

				// Get the title of the document
				try {
                    // Any failure while reading the title leaves an empty title for this DU
                    // instead of stopping the loop.
                    title = this.getTitle(doc.getElementsByTagName("title").item(0));
				} catch (Exception e) {
					title = "";
				}
				try {
					if (doc.getElementsByTagName("context").getLength() > 0) {
						// Takes the text of the first child of the first context element; a
						// context element with no child throws and falls back to an empty string.
						context = doc.getElementsByTagName("context").item(0).getFirstChild().getNodeValue();
					} else {
						context = "";
					}
				} catch (Exception e) {
					context = "";
				}

                node = new DefaultMutableTreeNode(title);
				DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("Context: " + context);
				node.insert(node2, 0);

				node2 = new DefaultMutableTreeNode("Exchange file: " + inputFile);
				node.insert(node2, 1);
				// Each DU node is appended after the fixed location and file nodes, in input
				// order.
				root.insert(node, root.getChildCount());

			}

			// check the foct instance is built
			IFoctWrapper foct = ServiceManager.getFoctService().getFoctInst();

			if (viewer == null) {
				viewer = foct.getCtViewer();
			}

			IBrowserAutomataFacade vba = foct.getBrowserAutomataFacade();

			/** Create the manual item **/
			ReferenceImpl ref = new com.briviza.ops.ct.shared.domain.manual.impl.ReferenceImpl();
			// A preselected name gets .mtd added when missing, so X_css becomes X_css.mtd.
			if(getGdu_selected() != null) {
				gdu_path = getGdu_selected().endsWith(".mtd") ? getGdu_selected() : getGdu_selected() + ".mtd";
			}
			// Keeps only the part after the last separator, so /out/X_css.mtd becomes X_css.mtd;
			// storing it makes later view calls take the preselected branch.
			String ID = gdu_path.substring((gdu_path).lastIndexOf(File.separatorChar) + 1, gdu_path.length());
			setGdu_selected(ID);
			ref.setParameter(ID);
			TopicImpl t = new TopicImpl();

			t.setReference(ref);

			// The topic key set here is also passed as topicKeySelectedParameter below, so both
			// carry the same value.
			t.setEffectivityGroupId("effGrp");
			String key = "topicKey";
			t.setKey(key);
			ItemImpl item = new ItemImpl();
			Collection<TopicImpl> c = new HashSet<TopicImpl>();
			c.add(t);

			item.setTopics(c);

			/** Add the parameters to the parameters map **/
			Map<String, Comparable> params = new HashMap<String, Comparable>();
            // The base path is the normalized absolute output directory, so a relative output
            // directory works too.
            String absoluteManualPath = FilenameUtils.normalize(new File(outputDirectory).getAbsolutePath());
            params.put("baseManualPath", absoluteManualPath);

			// Layer 1 here matches the setSelectedLayer(1) call made just before viewing.
			params.put("layerSelectedParameter", new Integer(1));

			// if MILITARY SVC then default OS is NOS :
			if (isMilitaryProduction) {
				params.put("osSelectedParameter", "NOS");
			}

			params.put("topicKeySelectedParameter", key);

			// Listeners are added only while no frame exists; later calls reuse the frame and its
			// listeners and only update the panel and fire the layer1 action.
			if (getFrame() == null) {
				// init only first call
				initViewerListeners(viewer, vba);

				setFrame(new PreviewFrame(gdu_path, root, viewer, this, vba, viewer.getViewerAutomataFacade()));
				// Display the GU
				getFrame().setVisible(true);
			} else {
				// update contextTree with manual=gdu_path
				getFrame().getPreviewPanel().updateSouthPanel(ID, this);
				// trigger layer1 selection
				ActionEvent ae = new ActionEvent(this, 0, "layer1");
				viewer.getLayer1Action().actionPerformed(ae);
			}

			/**
			 * force complete Fleet mode
			 */
			FoctSession.getCurrentSession().setCompleteFleetMode(true);

			// Initial layer and OS are set before viewing
			viewer.setSelectedLayer(1);
			if (isMilitaryProduction) {
				viewer.setSelectedOS("NOS");
			}

			// The layer and, for military production, the NOS OS are set on the viewer before this
			// call.
			viewer.view(item, params);

			/** Default List and force expand all, once the page is loaded: after the viewer's queue, on the event thread **/
			final ActionEvent specialEvent = new ActionEvent(this, 0, "expandAll");
			FoctUtilities.post(new Runnable() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							viewer.getExpandAllParagraphAction().actionPerformed(specialEvent);
						}
					});
				}
			});

			// Resizing is also deferred to the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
                public void run() {
                	viewer.resize();
                }
            });

			/** Get focus on the preview */
			getFrame().requestFocusInPreview();

		} catch (Exception ex) {

			// Any failure in the steps above is logged, sets status 3 with the MESS_017 text,
			// shows MESS_117 to the user, displays the preview status and is rethrown as a
			// PreviewException with code 3.
			String error = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_017);

			if (PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)) {
				PreviewLogger.log(error, AbstractLogger.SECURITY_LEVEL);
			}
			ex.printStackTrace();

			setStatus(3);
			setStatusDescription(error);

			String message;
			message = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_117);

			UserMessageManager.getInstance().displayMessage(message, UserMessageManager.ERROR_MESSAGE);

			this.displayPreviewStatus();

			throw new PreviewException(IErrorsMessageConstPreview.MESS_117, 3);

		}

	}

	/**
	 * These are all the listeners used by Viewer
	 */
	private void initViewerListeners(ICTViewer viewer, IBrowserAutomataFacade browserAutomataFacade) {

		// Layer listener
		IViewerListener layerListener = new OITLayerListener(viewer, browserAutomataFacade);
		viewer.addListener(layerListener);

		// DU reference listener : to intercept references to DUs
		IViewerListener duRefListener = new OITDuRefListener();
		viewer.addListener(duRefListener);

		// IViewerListener : to intercept java to embedded media commands
		IViewerListener embeddedMediaListener = new OITEmbeddedMediaViewerListener(browserAutomataFacade);
		viewer.addListener(embeddedMediaListener);

		// IViewerListener to intercept dynamic performance links
		IViewerListener perfoListener = new OITPerformanceLinkListener(this);
		viewer.addListener(perfoListener);

		// IViewerListener to intercept external application links
		IViewerListener externalAppListener = new OITExternalApplicationLinkListener();
		viewer.addListener(externalAppListener);

		// IViewerListener to intercept context links
		IViewerListener contextLinkListener = new OITContextLinkListener();
		viewer.addListener(contextLinkListener);
	}

	@Override
	public boolean isDay() {
		return dayMode;
	}

	@Override
	public void setDay(boolean day) {

		// PropertyChangeSupport fires only when the old and new values differ, so setting the same
		// mode again notifies no one.
		boolean oldValue = dayMode;
		dayMode = day;
		propertyChangeSupport.firePropertyChange(DAY_NIGHT_MODE_PROPERTY, oldValue, day);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		// Listeners are registered per property name, for example DAY_NIGHT_MODE_PROPERTY or
		// ZOOM_PROPERTY.
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	@Override
	public boolean isZoomed() {
		return zoomed;
	}

	@Override
	public void setZoomed(boolean zoom) {
		boolean oldValue = zoomed;
		this.zoomed = zoom;
		propertyChangeSupport.firePropertyChange(ZOOM_PROPERTY, oldValue, zoom);
		// The resize is queued even when the zoom value did not change.
		refreshViewer();
	}

	@Override
	public void refreshViewer() {
		// The resize runs later on the Swing event thread and needs the viewer set by an earlier
		// view call.
		Runnable doWorkRunnable = new Runnable() {

			@Override
            public void run() {
                viewer.resize();
            }
        };
        
		SwingUtilities.invokeLater(doWorkRunnable);
	}

	@Override
	public void browserStateChange(BrowserAutomataStateEvent event) {
		// Only events that report a change trigger a resize.
		if (event.hasChanged()) {
			event.isNavigationTreeVisible();
			refreshViewer();

		}
	}

	@Override
	public String getGdu_selected() {
		return gdu_selected;
	}

	@Override
	public void setGdu_selected(String gdu_selected) {
		this.gdu_selected = gdu_selected;
	}

    @Override
	public String getOutputDirectory() {
		return outputDirectory;
	}

	@Override
	public void setOutputDirectory(String outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	@Override
	public boolean isMilitaryProduction() {
		return isMilitaryProduction;
	}

	public void setMilitaryProduction(boolean isMilitaryProduction) {
		this.isMilitaryProduction = isMilitaryProduction;
	}

	@Override
	public String getInputDirectory() {
		return inputDirectory;
	}

	@Override
	public String[] getInputFiles() {
		return inputFiles;
	}

	@Override
	public void setInputDirectory(String inputDirectory) {
		this.inputDirectory = inputDirectory;
	}

	@Override
	public void setInputFiles(String[] inputFiles) {
		this.inputFiles = inputFiles;
	}

	@Override
    public void view() throws PreviewException {
		// Replays the stored directories, files and flag, so the setters or an earlier view call
		// must have filled them.
		this.view(getInputDirectory(), getInputFiles(), getOutputDirectory(), isMilitaryProduction());
	}

    @Override
    public Object[] getEffectivityFiles() {

        // Check folder content
        File[] files = (new File(getOutputDirectory())).listFiles();

        List<String> result = new ArrayList<String>();

        for (int d = 0; d < files.length; d++) {

            // Keeps .mtd files whose names do not contain layers and do not start with lom, ledu,
            // leodu, letr, oeb or summary.
            if (files[d].getName().endsWith(".mtd") && files[d].getName().indexOf("layers") == -1 && !files[d].getName().startsWith("lom") && !files[d].getName().startsWith("ledu") && !files[d].getName().startsWith("leodu") && !files[d].getName().startsWith("letr") && !files[d].getName().startsWith("oeb") && !files[d].getName().startsWith("summary")) {
                // The escaped pattern matches the literal .mtd, so A_css.mtd yields A_css.
                result.add(files[d].getName().split("\\.mtd")[0]);
            }
        }

        // The array holds the kept base names as Strings, in the order listFiles returned the
        // files.
        return result.toArray();

    }
}
