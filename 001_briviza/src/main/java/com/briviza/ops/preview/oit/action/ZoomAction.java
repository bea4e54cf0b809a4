package com.briviza.ops.preview.oit.action;

import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataFacade;
import com.briviza.ops.preview.oit.IOITPreview;
import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.AbstractResourceAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * zoom action change the drawer status when zooming in or out in the viewer.
 * 
 */
public final class ZoomAction extends AbstractResourceAction implements PropertyChangeListener {

    /**
     * serial version id.
     */
    private static final long serialVersionUID = -4922575912733309071L;

    /** classname. */
    private static final String CLASSNAME = ZoomAction.class.getName();

    /** the oitPreview. */
    private final IOITPreview oitPreview;

    /** the browserAutomataFacade. */
    private final IBrowserAutomataFacade browserAutomataFacade;

    /** the viewerAutomataFacade. */
    private final IViewerAutomataFacade viewerAutomataFacade;

    /**
     * Creates a ZoomAction.
     * 
     * @param oiTPreview
     *            the oitPreview
     * @param automataFacade
     *            the automataFacade
     * @param viewerAutomataFacadeP
     *            the viewerAutomataFacadeP
     */
    public ZoomAction(final IOITPreview oiTPreview, final IBrowserAutomataFacade automataFacade,
            final IViewerAutomataFacade viewerAutomataFacadeP) {
        super(OITConfigurationLoader.getInstance(), CLASSNAME);
        oitPreview = oiTPreview;
        browserAutomataFacade = automataFacade;
        viewerAutomataFacade = viewerAutomataFacadeP;

        // Sets the label from the current zoom state so it is correct before any property event.
        init(oitPreview.isZoomed());
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Only the flag flips here; the label follows in propertyChange once the preview reports
        // "zoomProperty".
        oitPreview.setZoomed(!oitPreview.isZoomed());
        // Both facades are told to zoom once per toggle, keeping them in step with the preview
        // flag.
        viewerAutomataFacade.zoom();
        browserAutomataFacade.zoom();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Other property names are ignored; the new value must be a non-null Boolean or unboxing
        // throws.
        if ("zoomProperty".equals(evt.getPropertyName())) {
            boolean isZoomed = (Boolean) evt.getNewValue();
            init(isZoomed);
        }
    }

    /**
     * init the button.
     * 
     * @param isZoomed
     *            is the preview zoomed
     */
    private void init(final boolean isZoomed) {
        // Key is CLASSNAME + ".Name.false" when not zoomed and ".Name.true" when zoomed.
        final String suffix = OITConfigurationLoader.getInstance().getString(
                CLASSNAME + '.' + Action.NAME + '.' + isZoomed);
        putValue(Action.NAME, suffix);
    }
}
