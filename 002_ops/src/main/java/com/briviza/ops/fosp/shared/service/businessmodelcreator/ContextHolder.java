/*
 * Lets a reader be given, and report, the context it works with.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator;

public interface ContextHolder {

    BusinessModelReaderContext getContext();
    void setContext(BusinessModelReaderContext context);

}
