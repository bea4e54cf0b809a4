package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.util.Iterator;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Walks the manual tree on every call, without caching, and matches keys exactly. The first match
 * in depth-first order wins.
 */
public class ManualElementSearcher extends AbstractManualElementSearcher {

    /**
     * Constructor.
     */
    public ManualElementSearcher() {
        super();
    }

    /**
     * Constructor.
     */
    public ManualElementSearcher(IManual manual) {
        super(manual);
    }

    @Override
    public IElement getElement(String key) {

        IElement element = null;

        // The manual must be set. Only the manual's getKey is compared here, not its unique key.
        IManual manual = checkManual();

        if (isElementMatch(key, manual)) {
            element = manual;

        } else {
            Iterator elementsIterator = manual.getManualElements().iterator();
            while (elementsIterator.hasNext()) {
                // A null result means this subtree had no match, so the next sibling is tried.
                element = getElementFromManualElement(key, (IManualElement) elementsIterator.next());
                if (element != null) {
                    break;
                }
            }
        }

        return element;
    }

    @Override
    public IElement getFiltredElement(String key) {
        // Filtered lookup behaves exactly like getElement here.
        return getElement(key);
    }

    /**
     * Gets the element matching with the given key.
     * @param key the element key
     * @param parent the parent to inspect to search the element
     * @return the element or null if nothing found
     */
    private IElement getElementFromManualElement(String key, IManualElement parent) {

        // key must not be null. The asserts check this only when assertions are enabled.
        assert key != null;
        assert parent != null;

        IElement element;

        if (parent instanceof IFolder) {
            element = getElementFromFolder(key, (IFolder) parent);

        } else if (parent instanceof IItem) {
            element = getElementFromItem(key, (IItem) parent);

        } else {
            element = null;
            // An unknown subtype counts as not found, so the caller continues with the next
            // sibling.
            CtServiceLoggerTracer.getInstance().warning("FS4001", null, new Object[] { parent }, ILogger.INTERNAL_CONTEXT, null);
        }

        return element;
    }

    /**
     * Gets the element matching with the given key.
     * @param key the element key
     * @param folder the folder to inspect to search the element
     * @return the element or null if nothing found
     */
    private IElement getElementFromFolder(String key, IFolder folder) {

        assert folder != null;
        assert key != null;

        IElement element = null;

        if (isElementMatch(key, folder)) {
            element = folder;

        } else {
            Iterator elementsIterator = folder.getManualElements().iterator();
            while (elementsIterator.hasNext()) {
                element = getElementFromManualElement(key, (IManualElement) elementsIterator.next());
                if (element != null) {
                    break;
                }
            }
        }

        return element;
    }

    /**
     * Gets the element matching with the given key.
     * @param key the element key
     * @param item the item to inspect to search the element
     * @return the element or null if nothing found
     */
    private IElement getElementFromItem(String key, IItem item) {

        assert item != null;
        assert key != null;

        IElement element = null;

        if (isElementMatch(key, item)) {
            element = item;

        } else {
            // Topics are leaves here: only their own key is compared.
            Iterator topicsIterator = item.getTopics().iterator();
            while (topicsIterator.hasNext()) {
                ITopic topic = (ITopic) topicsIterator.next();
                if (isElementMatch(key, topic)) {
                    element = topic;
                    break;
                }
            }
        }

        return element;
    }

    /**
     * Checks whether the current element match with the given key.
     * @param key the element key
     * @param element the element to inspect to search the element
     * @return true if the current element match with the given key, false otherwise
     */
    private boolean isElementMatch(String key, IElement element) {
        assert element != null;
        assert key != null;
        // Called on key, so an element with a null key never matches.
        return key.equals(element.getKey());
    }
}
