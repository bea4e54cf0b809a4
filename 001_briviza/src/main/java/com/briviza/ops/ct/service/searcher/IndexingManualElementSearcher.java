package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Flattens the manual into a key-to-element map on first use. clear() discards the map so the next
 * lookup rebuilds it from the current manual.
 */
public class IndexingManualElementSearcher extends AbstractManualElementSearcher implements ICacheable {

    /** Indexed manual */
    private Map index;

    /**
     * Constructor.
     */
    public IndexingManualElementSearcher() {
        super();
    }

    /**
     * Constructor.
     */
    public IndexingManualElementSearcher(IManual manual) {
        super(manual);
    }

    /**
     * Get the indexed manual
     * @return the indexed manual
     */
    private Map getIndex() {

        // The map is built lazily, so the manual must be set by the first lookup. Changes to the
        // manual after that are not seen until clear().
        if (index == null) {
            index = new HashMap();
            indexManual(index, checkManual());
        }

        return index;
    }

    @Override
    public void clear() {
        // drop the index so that it is rebuilt on next access
        index = null;
    }

    @Override
    public IElement getElement(String key) {

        IElement element = (IElement) getIndex().get(key);

        if (element == null) {
            // Suffix fallback when there is no exact key: a linear scan over all keys. If several
            // keys end with the given key, HashMap iteration order decides which one is returned.
            Iterator indexIterator = getIndex().keySet().iterator();
            while (indexIterator.hasNext()) {
                String currentKey = (String) indexIterator.next();
                if (currentKey.endsWith(key)) {
                    element = (IElement) getIndex().get(currentKey);
                    break;
                }
            }
        }

        return element;
    }

    @Override
    public IElement getFiltredElement(String key) {
        return getElement(key);
    }

    /**
     * Create an index for all manual element.
     * @param index the manual element map
     * @param manual the manual
     */
    private void indexManual(Map index, IManual manual) {

        // The manual itself is indexed under getUniqueKey, not getKey.
        addElementToIndex(index, manual);

        Iterator elementsIterator = manual.getManualElements().iterator();
        while (elementsIterator.hasNext()) {
            indexManualElement(index, (IManualElement) elementsIterator.next());
        }
    }

    /**
     * Create an index for all manual element associated to the given element.
     * @param index the manual element index
     * @param element the manual element where to create the index
     */
    private void indexManualElement(Map index, IManualElement element) {

        if (element instanceof IFolder) {
            indexFolder(index, (IFolder) element);

        } else if (element instanceof IItem) {
            indexItem(index, (IItem) element);

        } else {
            // An element that is neither folder nor item is logged with FS4001. Neither it nor
            // anything under it is indexed.
            CtServiceLoggerTracer.getInstance().warning("FS4001", null, new Object[] { element }, ILogger.INTERNAL_CONTEXT, null);
        }
    }

    /**
     * Create an index for all manual element associated to the given folder.
     * @param index the manual element index
     * @param folder the folder where to create the index
     */
    private void indexFolder(Map index, IFolder folder) {

        addElementToIndex(index, folder);

        Iterator elementsIterator = folder.getManualElements().iterator();
        while (elementsIterator.hasNext()) {
            indexManualElement(index, (IManualElement) elementsIterator.next());
        }
    }

    /**
     * Create an index for all manual element associated to the given item.
     * @param index the manual element index
     * @param item the item where to create the index
     */
    private void indexItem(Map index, IItem item) {

        addElementToIndex(index, item);

        Iterator topicsIterator = item.getTopics().iterator();
        while (topicsIterator.hasNext()) {
            // Topics are indexed but not descended into.
            addElementToIndex(index, (ITopic) topicsIterator.next());
        }
    }

    /**
     * Adds manual element to index.
     * @param index the index
     * @param element the element to index
     */
    private void addElementToIndex(Map index, IElement element) {

        String key;
        if (element instanceof IManual) {
            key = ((IManual) element).getUniqueKey();
        } else {
            key = element.getKey();
        }

        // A duplicate key replaces the earlier entry, so the last element in traversal order wins.
        // ManualElementSearcher returns the first one instead.
        index.put(key, element);
    }
}
