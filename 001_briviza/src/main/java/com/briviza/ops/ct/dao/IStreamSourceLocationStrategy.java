/*
 * Maps a library manual to the IStreamSource its data is read from.
 */
package com.briviza.ops.ct.dao;

import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.domain.library.ILibraryManual;

public interface IStreamSourceLocationStrategy {
    IStreamSource getStreamSource(ILibraryManual manual);
}
