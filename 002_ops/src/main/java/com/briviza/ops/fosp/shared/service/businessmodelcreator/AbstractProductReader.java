/*
 * Gives product readers a shared context holder; on first read with none set, getContext creates a
 * default context with incremental mode off.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator;

public abstract class AbstractProductReader implements IProductReader {

    protected BusinessModelReaderContext context;
        
    public BusinessModelReaderContext getContext() {
        if (context == null) {
            context = new BusinessModelReaderContextImpl();
        }
        return context;
    }

    public void setContext(BusinessModelReaderContext context) {
        this.context = context;
    }
    
}
