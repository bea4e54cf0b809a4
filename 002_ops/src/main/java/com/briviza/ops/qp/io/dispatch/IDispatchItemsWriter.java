/*
 * Declares writing a collection of dispatch items to an output stream, with failures surfaced as
 * IOException.
 */
package com.briviza.ops.qp.io.dispatch;

import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public interface IDispatchItemsWriter {

	void write( OutputStream out, Collection<DispatchItemImpl> dispatchItems) throws IOException; 
}
