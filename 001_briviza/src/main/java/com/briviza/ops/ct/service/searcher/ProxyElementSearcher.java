package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.common.io.ICacheable;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.service.IElementSearcher;
import com.briviza.ops.ct.shared.domain.manual.IElement;

/**
 * Forwards all lookups to a delegate that must be set first. clear() reaches the delegate only
 * when it is ICacheable.
 */
public class ProxyElementSearcher implements IElementSearcher, ICacheable {

    /** The element searcher to proxy */
    private IElementSearcher elementSearcher;

    /**
     * Constructor.
     */
    public ProxyElementSearcher() {
        super();
    }

    /**
     * Returns the proxied element searcher.
     * @return the proxied element searcher
     */
    public IElementSearcher getElementSearcher() {
        return elementSearcher;
    }

    /**
     * Sets the element searcher to proxy.
     * @param elementSearcher the element searcher to proxy
     */
    public void setElementSearcher(IElementSearcher elementSearcher) {
        // Clearing before the swap drops the old delegate's cache. Through overrides such as
        // CacheableElementSearcher, it also drops cached results that came from the old delegate.
        clear();
        this.elementSearcher = elementSearcher;
    }

    /**
     * Checks the proxied element searcher.
     * @return the proxied element searcher
     */
    protected IElementSearcher checkElementSearcher() {
        return (IElementSearcher) Utils.checkInitializedMember("Element searcher", getElementSearcher());
    }

    @Override
    public IElement getElement(String key) {
        return checkElementSearcher().getElement(key);
    }

    @Override
    public IElement getFiltredElement(String key) {
        return checkElementSearcher().getFiltredElement(key);
    }

    @Override
    public void clear() {
        IElementSearcher elementSearcher = getElementSearcher();
        // An unset or non-cacheable delegate has nothing to clear.
        if (elementSearcher != null && elementSearcher instanceof ICacheable) {
            ((ICacheable) elementSearcher).clear();
        }
    }
}
