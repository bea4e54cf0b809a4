/*
 * Builds the action map of the preview window, with entries keyed by PreviewActionKeys constants.
 * Zoom, tree and day/night actions are created here and hooked to a change source so that their
 * labels follow the preview or browser state. Layer, display-mode, paragraph and DU info actions
 * come straight from the viewer, while menu entries come from resource-configured actions. Every
 * entry is added in the constructor.
 */
package com.briviza.ops.preview.oit.action;

import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataFacade;
import com.briviza.ops.preview.oit.IOITPreview;
import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.DefaultResourceAction;

import javax.swing.ActionMap;

/**
 * custom {@link ActionMap} for preview.
 * 
 */
public class PreviewActionMap extends ActionMap {

    /**
     * serial version id.
     */
    private static final long serialVersionUID = -5336417265900701619L;

    /**
     * create the preview actionMap.
     * 
     * @param oitPreview
     *            {@link IOITPreview}
     * @param browserAutomataFacade
     *            the browser automata facade
     * @param viewer
     *            {@link ICTViewer}
     * @param viewerAutomataFacade
     *            the viewerAutomataFacade
     */
    public PreviewActionMap(final IOITPreview oitPreview, final IBrowserAutomataFacade browserAutomataFacade,
            final ICTViewer viewer, final IViewerAutomataFacade viewerAutomataFacade) {
        // Starts as an empty ActionMap with no parent, so lookups of keys not put below return
        // null.
        super();

        // create defined actions

        ZoomAction zoomAction = new ZoomAction(oitPreview, browserAutomataFacade, viewerAutomataFacade);
        put(PreviewActionKeys.ZOOM_ACTION_KEY, zoomAction);
        // ZoomAction only relabels itself for events named "zoomProperty", so registering under
        // that name keeps its label in step with the preview's zoom state.
        oitPreview.addPropertyChangeListener("zoomProperty", zoomAction);

        // Creating TreeAction calls into the browser facade, because its constructor sets the
        // label for a visible tree and toggles the navigation tree visibility twice.
        TreeAction treeAction = new TreeAction(browserAutomataFacade, viewerAutomataFacade, oitPreview);
        put(PreviewActionKeys.TREE_ACTION_KEY, treeAction);
        browserAutomataFacade.addBrowserStateListener(treeAction);

        DayNightAction dayNightAction = new DayNightAction(oitPreview);
        put(PreviewActionKeys.DAY_NIGHT_ACTION_KEY, dayNightAction);
        // DayNightAction reads the new value of a "dayNightModeProperty" event as a Boolean to
        // choose its label, so it is registered under that property name.
        oitPreview.addPropertyChangeListener("dayNightModeProperty", dayNightAction);

        // create actions provided by viewer
        put(PreviewActionKeys.EXPAND_ALL_ACTION_KEY, viewer.getExpandAllParagraphAction());
        // The map holds the same objects that the viewer returns.
        put(PreviewActionKeys.COLLAPSE_ALL_ACTION_KEY, viewer.getCollapseAllParagraphAction());
        put(PreviewActionKeys.LAYER_1_ACTION_KEY, viewer.getLayer1Action());
        put(PreviewActionKeys.LAYER_2_ACTION_KEY, viewer.getLayer2Action());
        put(PreviewActionKeys.LAYER_3_ACTION_KEY, viewer.getLayer3Action());
        put(PreviewActionKeys.NOS_ACTION_KEY, viewer.getNosAction());
        put(PreviewActionKeys.ROS_ACTION_KEY, viewer.getRosAction());
        put(PreviewActionKeys.MOS_ACTION_KEY, viewer.getMosAction());
        put(PreviewActionKeys.DU_INFO_ACTION_KEY, viewer.getDuInfoAction());

        // create actions
        put(PreviewActionKeys.ABOUT_ACTION_KEY, new AboutAction());
        // PACKAGENAME is static, so it is set before this constructor runs although declared
        // below; the key here is "com.briviza.ops.preview.oit.action.FileAction".
        put(PreviewActionKeys.FILE_ACTION_KEY, new DefaultResourceAction(OITConfigurationLoader.getInstance(),
                PACKAGENAME + ".FileAction"));
        put(PreviewActionKeys.EXIT_ACTION_KEY, new ExitAction());
        // Edit and Help, like File, are built from the configuration loader and a
        // package-qualified key rather than from a class of their own.
        put(PreviewActionKeys.EDIT_ACTION_KEY, new DefaultResourceAction(OITConfigurationLoader.getInstance(),
                PACKAGENAME + ".EditAction"));
        put(PreviewActionKeys.HELP_ACTION_KEY, new DefaultResourceAction(OITConfigurationLoader.getInstance(),
                PACKAGENAME + ".HelpAction"));
        put(PreviewActionKeys.HELP_TOPICS_ACTION_KEY, new HelpTopicsAction());

        // create revision marks action
        RevMarkAction revMarkAction = new RevMarkAction(oitPreview, viewer);

        // RevMarkAction reuses the viewer and model of the viewer's own revision marks action, and
        // refreshes the preview after each use.
        put(PreviewActionKeys.REV_MARKS_ACTION_KEY, revMarkAction);

    }

    /** name of the package. */
    private static final String PACKAGENAME = PreviewActionMap.class.getPackage().getName();

}
