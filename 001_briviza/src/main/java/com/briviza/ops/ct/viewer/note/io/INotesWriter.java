/*
 * Contract that writes a raw collection of notes to an output stream, signalling failures as
 * IOException.
 */
package com.briviza.ops.ct.viewer.note.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public interface INotesWriter {
    
    public abstract void write(OutputStream out, Collection notes) throws IOException;
}
