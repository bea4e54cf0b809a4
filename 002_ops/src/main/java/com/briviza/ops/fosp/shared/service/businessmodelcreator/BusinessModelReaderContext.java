/*
 * Settings handed to business model readers; exposes only whether incremental reading is forced.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator;

public interface BusinessModelReaderContext {

    boolean isForcedIncremental();
}
