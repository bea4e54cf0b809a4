/*
 * Turns the model's selected what-if into one of three notifications, depending on its kind. A
 * search what-if first asks the bookmark-interruption listeners to create, then hands its query
 * and type to the search listeners. A reference what-if goes to the internal-reference listeners
 * when its reference has no resolved element, and to the external-reference listeners, with the
 * element's key, otherwise. Each kind of notification keeps its own listener list, filled through
 * the add and remove methods and walked in registration order by the matching fire method.
 */
package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.domain.document.IElementReference;
import com.briviza.ops.ct.domain.document.IReferenceWhatIf;
import com.briviza.ops.ct.domain.document.ISearchReference;
import com.briviza.ops.ct.domain.document.ISearchWhatIf;
import com.briviza.ops.ct.domain.document.IWhatIf;
import com.briviza.ops.ct.viewer.api.document.bookmark.IBookmarkInteruptionEmitter;
import com.briviza.ops.ct.viewer.api.document.bookmark.IBookmarkInteruptionListener;
import com.briviza.ops.ct.viewer.api.document.duref.DuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener;
import com.briviza.ops.ct.viewer.api.document.refint.RefIntViewerEvent;
import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.SearchViewerEvent;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An action to be performed regarding the selected what-if.<br>
 */
public class WhatIfAction extends AbstractInternalReferenceAction implements IDuRefViewerEmitter, ISearchViewerEmitter, IBookmarkInteruptionEmitter
{

    /** The what-if action key. */
    private static final String WHAT_IF_ACTION = "WhatIfAction";

    /**
     * Constructs a {@code WhatIfAction}.
     */
    public WhatIfAction()
    {
        super();
        putValue(ACTION_COMMAND_KEY, WHAT_IF_ACTION);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void construct(final ActionEvent e)
    {
        Object selectedItem = getModel().getSelectedItem();
        // Anything other than a what-if, including an empty selection, leaves the action without
        // effect.
        if ((selectedItem != null) && (selectedItem instanceof IWhatIf))
        {

            IWhatIf selectedWhatIf = (IWhatIf) selectedItem;
            CtViewerLoggerTracer.getInstance().info("VW6006", new Object[] { selectedWhatIf.getTitle() });

            if (selectedWhatIf instanceof ISearchWhatIf)
            {

                // Bookmark listeners are notified before the search listeners, so their create
                // runs before the search is launched.
                fireBookmarkInteruption();

                ISearchReference searchRef = ((ISearchWhatIf) selectedWhatIf).getSearchReference();
                fireSearchWhatIfSelected(new SearchViewerEvent(this, searchRef.getQuery(), searchRef.getType()));

            }
            else if (selectedWhatIf instanceof IReferenceWhatIf)
            {
                IElementReference elementRef = ((IReferenceWhatIf) selectedWhatIf).getElementReference();
                Object manual = null;
                // Without a resolved element only the target string is available, so it goes out
                // as an internal reference. With one, the element's key and the target travel
                // together in the external event.
                if (elementRef.getElement() == null)
                {
                    fireInternalReferenceSelected(new RefIntViewerEvent(this, elementRef.getTarget()));
                }
                else
                {
                    String docItemId = elementRef.getElement().getKey();
                    fireExternalReferenceWhatIfSelected(new DuRefViewerEvent(this, docItemId, elementRef.getTarget()));
                }
            }
        }
    }

    /**
     * These are plain lists with no synchronization. A listener added twice is notified twice, and
     * remove takes out only its first occurrence.
     */
    private final List duRefListeners = new ArrayList();

    @Override
    public void addDuRefViewerListener(IDuRefViewerListener listener)
    {
        duRefListeners.add(listener);
    }

    @Override
    public void removeDuRefViewerListener(IDuRefViewerListener listener)
    {
        duRefListeners.remove(listener);
    }

    /**
     * Holds the listeners that fireSearchWhatIfSelected iterates.
     */
    private final List searchListeners = new ArrayList();

    @Override
    public void addSearchViewerListener(ISearchViewerListener listener)
    {
        searchListeners.add(listener);
    }

    @Override
    public void removeSearchViewerListener(ISearchViewerListener listener)
    {
        searchListeners.remove(listener);
    }

    /**
     * Calls launchSearch on each search listener in the order the listeners were added.
     */
    public void fireSearchWhatIfSelected(SearchViewerEvent event)
    {
        for (Iterator iter = searchListeners.iterator(); iter.hasNext();)
        {
            ISearchViewerListener listener = (ISearchViewerListener) iter.next();
            listener.launchSearch(event);
        }
    }

    /**
     * Calls view on each external-reference listener in registration order, and with none
     * registered the event is dropped.
     */
    public void fireExternalReferenceWhatIfSelected(DuRefViewerEvent event)
    {
        for (Iterator iter = duRefListeners.iterator(); iter.hasNext();)
        {
            IDuRefViewerListener listener = (IDuRefViewerListener) iter.next();
            listener.view(event);
        }
    }

    /**
     * Filled and emptied by the bookmark listener methods and read only by
     * fireBookmarkInteruption.
     */
    private final List bookmarksListeners = new ArrayList();

    @Override
    public void addConsultCreateBookmarkListener(IBookmarkInteruptionListener listener)
    {
        bookmarksListeners.add(listener);
    }

    @Override
    public void removeConsultCreateBookmarkListener(IBookmarkInteruptionListener listener)
    {
        bookmarksListeners.remove(listener);
    }

    /**
     * Notifies the bookmark interruption listeners.
     */
    public void fireBookmarkInteruption()
    {
        for (Iterator iter = bookmarksListeners.iterator(); iter.hasNext();)
        {
            IBookmarkInteruptionListener listener = (IBookmarkInteruptionListener) iter.next();
            listener.create();
        }
    }

}
