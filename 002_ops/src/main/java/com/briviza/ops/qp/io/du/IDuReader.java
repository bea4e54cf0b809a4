/*
 * Contract for loading an IDu from a file, failing with IOException.
 */
package com.briviza.ops.qp.io.du;

import com.briviza.ops.qp.domain.du.IDu;

import java.io.File;
import java.io.IOException;

public interface IDuReader {

    IDu read(File toDuFile) throws IOException;

}
