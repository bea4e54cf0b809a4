/*
 * Contract that reads a raw collection of notes from an input stream; implementations receive an
 * ICtService through a setter.
 */
package com.briviza.ops.ct.viewer.note.io;

import com.briviza.ops.ct.service.ICtService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public interface INotesReader {
    
    public abstract Collection read(InputStream in) throws IOException;
    
    public abstract void setCtService(ICtService ctService);
}
