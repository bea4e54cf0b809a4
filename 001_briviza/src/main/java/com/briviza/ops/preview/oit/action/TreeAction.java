package com.briviza.ops.preview.oit.action;

import com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataFacade;
import com.briviza.ops.preview.oit.IOITPreview;
import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.AbstractResourceAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * tree action toggles the visibility of the navigation tree.
 * 
 */
public final class TreeAction extends AbstractResourceAction implements IBrowserAutomataStateListener {

    /**
     * serial version id.
     */
    private static final long serialVersionUID = -7706403143929293058L;

    /** classname. */
    private static final String CLASSNAME = TreeAction.class.getName();

    /** the browserAutomataFacade. */
    private final IBrowserAutomataFacade browserAutomataFacade;

    /** the viewerAutomataFacade. */
    private final IViewerAutomataFacade viewerAutomataFacade;

    /** the oitPreview. */
    private IOITPreview oitPreview;

    /**
     * get the oitPreview.
     * 
     * @return the oitPreview
     */
    public IOITPreview getOitPreview() {
        return oitPreview;
    }

    /**
     * set the oitPreview.
     * 
     * @param oitPreview
     *            the oitPreview to set
     */
    public void setOitPreview(IOITPreview oitPreview) {
        // actionPerformed reads the preview through getOitPreview, so a preview set here is used;
        // null fails at refresh.
        this.oitPreview = oitPreview;
    }

    /**
     * Creates a TreeAction.
     * 
     * @param browserAutomata
     *            the browser automata
     * @param viewerAutomata
     *            the viewer automata
     * @param preview
     *            the preview
     */
    public TreeAction(final IBrowserAutomataFacade browserAutomata, final IViewerAutomataFacade viewerAutomata,
            IOITPreview preview) {
        super(OITConfigurationLoader.getInstance(), CLASSNAME);
        browserAutomataFacade = browserAutomata;
        viewerAutomataFacade = viewerAutomata;
        oitPreview = preview;

        // Registered before the toggles below so their state events reach browserStateChange.
        browserAutomata.addBrowserStateListener(this);

        // Label starts as if the tree were visible.
        init(true);
        // Two toggles restore the original visibility; any state events they raise reset the label
        // to the actual state.
        browserAutomataFacade.changeNavigationTreeVisibility();
        browserAutomataFacade.changeNavigationTreeVisibility();

    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The DU is viewed and the preview refreshed before visibility changes.
        viewerAutomataFacade.viewDu();
        getOitPreview().refreshViewer();
        browserAutomataFacade.changeNavigationTreeVisibility();
    }

    /**
     * init the button.
     * 
     * @param isTreeVisible
     *            is the navigation tree displayed
     */
    private void init(final boolean isTreeVisible) {
        // Key is CLASSNAME + ".Name.true" when the tree is shown, ".Name.false" otherwise.
        final String suffix = OITConfigurationLoader.getInstance().getString(
                CLASSNAME + '.' + Action.NAME + '.' + isTreeVisible);
        putValue(Action.NAME, suffix);
    }

    /**
     * Notification of a browser state change.
     * 
     * @param event
     *            the state event.
     */
    @Override
    public void browserStateChange(final BrowserAutomataStateEvent event) {
        // Label follows the visibility reported by the automata, not a local flag.
        init(event.isNavigationTreeVisible());
    }

}
