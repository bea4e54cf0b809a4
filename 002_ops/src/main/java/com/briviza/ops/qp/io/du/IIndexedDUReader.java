/*
 * Contract for building an IIndexedDU from a stream, failing with IOException.
 */
package com.briviza.ops.qp.io.du;

import com.briviza.ops.qp.domain.du.IIndexedDU;

import java.io.IOException;
import java.io.InputStream;

public interface IIndexedDUReader {

    IIndexedDU read(InputStream inputStream) throws IOException;

}
