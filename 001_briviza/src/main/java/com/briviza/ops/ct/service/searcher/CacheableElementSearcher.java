/*
 * Caches what the proxied searcher's getElement returns, per key. Because the superclass's
 * setElementSearcher calls clear, swapping the proxied searcher also empties this cache.
 */
package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.ct.shared.domain.manual.IElement;

import java.util.HashMap;
import java.util.Map;

public class CacheableElementSearcher extends ProxyElementSearcher {

    /** Map of found elements by element key: Map&ltString, IElement&gt */
    private Map foundElementsCache;

    /**
     * Constructor.
     */
    public CacheableElementSearcher() {
        super();
    }

    @Override
    public IElement getElement(String key) {
        Map foundElementsCache = getFoundElementsCache();

        IElement element;

        if (foundElementsCache.containsKey(key)) {
            element = (IElement) foundElementsCache.get(key);
        } else {
            element = super.getElement(key);
            // Null results are cached too, and containsKey detects them, so a key that found
            // nothing is not searched again until clear is called.
            foundElementsCache.put(key, element);
        }

        return element;
    }

    @Override
    public void clear() {
        getFoundElementsCache().clear();

        super.clear();
    }

    private Map getFoundElementsCache() {
        if (foundElementsCache == null) {
            foundElementsCache = new HashMap();
        }

        return foundElementsCache;
    }

}
