/*
 * Forwards internal-reference events to the CT viewer, which scrolls to the reference the event
 * carries. The viewer is supplied at construction and can be replaced with setCtViewer.
 */
package com.briviza.ops.ct.viewer.listener;

import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerListener;
import com.briviza.ops.ct.viewer.api.document.refint.RefIntViewerEvent;

public class RefIntViewerListenerImpl implements IRefIntViewerListener {

    private ICTViewer ctViewer;

    public RefIntViewerListenerImpl(ICTViewer ctViewer) {
        super();
        setCtViewer(ctViewer);
    }

    public void setCtViewer(ICTViewer ctViewer) {
        this.ctViewer = ctViewer;
    }

    public void view(RefIntViewerEvent event) {
        ctViewer.scrollToInternalReference(event.getRefInt());
    }

    public String getFeature() {
        return "refIntFeature";
    }
}
