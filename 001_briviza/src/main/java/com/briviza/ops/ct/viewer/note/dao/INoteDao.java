package com.briviza.ops.ct.viewer.note.dao;

import com.briviza.ops.common.io.IStreamSource;

import java.util.Collection;

/**
 * Reads notes from a stream source; the returned collection is untyped, so callers cast its
 * elements.
 */
public interface INoteDao {

    /**
     * To get the notes.
     * @param streamSource 
     *      the stream source from where the notes will be read
     * @return
     *      a collection of <code>NoteOriginal</code>
     */
    Collection getNotes(IStreamSource streamSource);
}
