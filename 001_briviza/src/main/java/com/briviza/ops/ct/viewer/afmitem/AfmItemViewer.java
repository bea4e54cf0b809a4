/*
 * Wraps another viewer and accepts only topics, passing each supported call on to the wrapped
 * viewer given through setViewer. Anything that is not a topic is logged as VA2001 and rejected
 * with a ViewerException carrying the same message. Feature checks combine the AFM item feature
 * this class reports itself with whatever the wrapped viewer reports, while listener registration
 * depends only on the wrapped viewer. Several methods fall back to a default when no wrapped
 * viewer is set. getGUIComponent, view, addListener, setDay, stop, and isFeatureActivated for
 * other features all call it directly, so setViewer must come first.
 */
package com.briviza.ops.ct.viewer.afmitem;

import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.afmitem.reporting.AfmItemViewerLoggerTracer;
import com.briviza.ops.ct.viewer.afmitem.reporting.AfmItemViewerResource;
import com.briviza.ops.ct.viewer.api.ICTViewerListener;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Viewer for AFM items, delegating to a wrapped viewer.<br>
 */
public class AfmItemViewer implements IViewer
{
    /** The wrapped viewer. */
    private IViewer viewer;

    /** Features supported by this viewer. */
    private List features;

    @Override
    public JComponent getGUIComponent()
    {
        return getViewer().getGUIComponent();
    }

    @Override
    public void clean()
    {
        if (getViewer() != null)
        {
            getViewer().clean();
        }
    }

    private IViewer getViewer()
    {
        return viewer;
    }

    public void setViewer(final IViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void view(final Object element, final Map featuresConfiguration) throws ViewerException
    {
        // Non-topic elements, including null, take the error branch because instanceof is false
        // for them.
        if (isSupported(element))
        {
            ITopic topicToView = (ITopic) element;
            getViewer().view(topicToView, featuresConfiguration);
        }
        else
        {
            AfmItemViewerLoggerTracer.getInstance().bite("VA2001", null, new Object[] { element }, ILogger.INTERNAL_CONTEXT, null);
            String message = AfmItemViewerResource.getInstance().getMessage("VA2001", new Object[] { element });
            throw new ViewerException(message);
        }
    }

    @Override
    public boolean isSupported(final Object element)
    {
        return element instanceof ITopic;
    }

    @Override
    public void addListener(final IViewerListener listener)
    {
        // only register listeners whose feature the wrapped viewer supports
        if (getViewer().isFeatureActivated(listener.getFeature()))
        {
            // isFeatureActivated is asked of the wrapped viewer, not of this class, so a listener
            // for AFM_ITEM_FEATURE alone is dropped unless the wrapped viewer also reports that
            // feature.
            getViewer().addListener(listener);
        }
    }

    /**
     * Listeners that were passed to the wrapped viewer are removed from it by this method.
     */
    @Override
    public void removeListener(final IViewerListener listener)
    {
        if (getViewer() != null)
        {
            getViewer().removeListener(listener);
        }
    }

    private List getFeatures()
    {
        // Built lazily on the first call and holds only AFM_ITEM_FEATURE.
        if (features == null)
        {
            features = new ArrayList();
            features.add(ICTViewerListener.AFM_ITEM_FEATURE);
        }
        return features;
    }

    @Override
    public boolean isFeatureActivated(final String featureName)
    {
        // The local list is checked first, so for AFM_ITEM_FEATURE the wrapped viewer is never
        // consulted.
        return getFeatures().contains(featureName) || getViewer().isFeatureActivated(featureName);
    }

    @Override
    public void setDay(final boolean isDay)
    {
        getViewer().setDay(isDay);
    }

    @Override
    public void stop()
    {
        getViewer().stop();
    }

    @Override
    public void init()
    {
    // nothing to do
    }

    @Override
    public void resize()
    {
    // nothing to do
    }

    @Override
    public void close()
    {
    // nothing to do
    }

    @Override
    public Collection getExpandedParas()
    {
        // Stays null when no wrapped viewer is set.
        Collection result = null;
        if (getViewer() != null)
        {
            result = getViewer().getExpandedParas();
        }
        return result;
    }

    @Override
    public int[] getScrollPosition()
    {
        // Defaults to {0, 0} when no wrapped viewer is set; otherwise the wrapped viewer's array
        // is returned as is.
        int[] result = { 0, 0 };
        if (getViewer() != null)
        {
            result = getViewer().getScrollPosition();
        }
        return result;
    }

    @Override
    public void setScrollPosition(final int[] scrollPosition)
    {
        if (getViewer() != null)
        {
            getViewer().setScrollPosition(scrollPosition);
        }
    }

    @Override
    public void scrollToInternalReference(final String idRef)
    {
        if (getViewer() != null)
        {
            getViewer().scrollToInternalReference(idRef);
        }
    }

    @Override
    public void setTDUHeadbandVisible()
    {
        if (getViewer() != null)
        {
            getViewer().setTDUHeadbandVisible();
        }
    }

    /**
     * The MSN is not forwarded, so the wrapped viewer never receives it through this class.
     */
    @Override
    public void setConsultationToolMsn(final String msn)
    {}

    @Override
    public void removeHighlight()
    {
        if (getViewer() != null)
        {
            getViewer().removeHighlight();
        }
    }

    /**
     * Linear mode is likewise not forwarded to the wrapped viewer.
     */
    @Override
    public void setLinearMode(final boolean isLinear)
    {}

}
