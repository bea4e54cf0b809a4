/*
 * File filter for the import and export choosers that accepts directories, so the user can
 * navigate, and files whose lowercased name ends with the given extension.
 */
package com.briviza.ops.ct.viewer.note.gui.action;

import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerResource;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * File Filter of import/export
 */
public class ImportExportChooserFilter extends FileFilter
{

    /*
     * (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    @Override
    public String getDescription() 
    {
        return description;
    }
    
    /**
     * Return the filter extension
     * @return
     */
    public String getExtension()
    {
        return extension;
    }
    
    private String description;
    private String extension;
    
    /**
     * Constructor
     * @param description
     */
    public ImportExportChooserFilter(String description, String extension)
    {
        // Both values are required: a missing one is logged and rejected with a
        // NullPointerException carrying a resource message.
        if((description==null)||(extension==null))
        {
            NoteViewerLoggerTracer.getInstance().bite(
                    "VN2001",
                    null,
                    null,
                    ILogger.INTERNAL_CONTEXT,
                    null);
            String message = NoteViewerResource.getInstance().getMessage("VN2001");
            throw new NullPointerException(message);
        }
        
        this.description = description;
        this.extension = extension;
    }
    /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File f) 
    {
        if (f.isDirectory())
        {
            return true;
        }
        // Only the file name is lowercased, so the extension must be given in lower case: with
        // .xml the file NOTES.XML matches, while with .XML no file does.
        return f.getName().toLowerCase().endsWith(extension);
    }
}
