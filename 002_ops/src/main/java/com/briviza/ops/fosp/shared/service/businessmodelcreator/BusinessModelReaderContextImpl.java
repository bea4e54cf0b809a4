/*
 * Default mutable context: incremental mode starts off, and forceIncremental switches the value
 * that isForcedIncremental reports.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator;

public class BusinessModelReaderContextImpl implements BusinessModelReaderContext {
    
    private boolean forceIncremental = false;
    
    public boolean isForcedIncremental() {
        return forceIncremental;
    }

    public void forceIncremental(boolean force) {
        forceIncremental = force;
    }

}
