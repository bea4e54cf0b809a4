/*
 * Sends an embedded media event to every registered listener, in the order they were added. The
 * listener list is created on first use by whichever of add, remove or view reaches getListeners
 * first. A view before any add therefore walks an empty list and does nothing.
 */
package com.briviza.ops.ct.viewer.topic.impl;

import com.briviza.ops.ct.viewer.api.document.embeddedmedia.EmbeddedMediaViewerEvent;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IEmbeddedMediaViewerEmitter;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IEmbeddedMediaViewerListener;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerLoggerTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmbeddedMediaViewerEmitter implements IEmbeddedMediaViewerEmitter {

    /**
     * Raw list of IEmbeddedMediaViewerListener, null until getListeners first runs. Duplicates are
     * kept, so a listener added twice is called twice for each event.
     */
    private List listeners;
    
    private List getListeners() {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        return this.listeners;
    }
    
    public void view(EmbeddedMediaViewerEvent anE) {
        Iterator iter = this.getListeners().iterator();
        while (iter.hasNext()) {
            IEmbeddedMediaViewerListener ltn = (IEmbeddedMediaViewerListener)iter.next();
            // An exception thrown by one listener stops delivery to every listener after it.
            ltn.view(anE);
        }
    }

    @Override
    public void addEmbeddedMediaViewerListener(IEmbeddedMediaViewerListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + EmbeddedMediaViewerEmitter.class.getName() + " Method: "
                + "addEmbeddedMediaViewerListener", null);
        this.getListeners().add(listener);
    }

    @Override
    public void removeEmbeddedMediaViewerListener(IEmbeddedMediaViewerListener listener) {
        TopicViewerLoggerTracer.getInstance().trace("Class: " + EmbeddedMediaViewerEmitter.class.getName() + " Method: "
                + "removeEmbeddedMediaViewerListener", null);
        this.getListeners().remove(listener);
    }
}
