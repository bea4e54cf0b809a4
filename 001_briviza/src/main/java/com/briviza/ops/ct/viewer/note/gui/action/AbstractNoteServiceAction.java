/*
 * Adds to the note action base the note service used to load or save notes, a file filter, a
 * chooser title and a lazily built file chooser. The same chooser is reused on every run of one
 * action instance.
 */
package com.briviza.ops.ct.viewer.note.gui.action;

import com.briviza.ops.ct.viewer.note.service.INoteService;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public abstract class AbstractNoteServiceAction extends AbstractNoteAction
{
    private INoteService noteService;
    private FileFilter fileFilter;
    private String fileChooserTitle;
    private JFileChooser chooser;
    /**
     * @return Returns the noteService.
     */
    public INoteService getNoteService() {
        return noteService;
    }
    /**
     * @param noteService The noteService to set.
     */
    public void setNoteService(INoteService noteService) {
        this.noteService = noteService;
    }
    /**
     * @return Returns the fileFilter.
     */
    public FileFilter getFileFilter() {
        return fileFilter;
    }
    /**
     * @param fileFilter The fileFilter to set.
     */
    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }
    /**
     * @return Returns the fileChooserTitle.
     */
    public String getFileChooserTitle() {
        return fileChooserTitle;
    }
    /**
     * @param fileChooserTitle The fileChooserTitle to set.
     */
    public void setFileChooserTitle(String fileChooserTitle) {
        this.fileChooserTitle = fileChooserTitle;
    }
    
    public AbstractNoteServiceAction() {
		super();
	}

	public AbstractNoteServiceAction(String name) {
		super(name);
	}

    protected JFileChooser getFileChooser(String title)
    {
        // Built on the first call only: the title passed then and the filter set by then stay for
        // all later calls, so setFileFilter must be called before the first chooser request.
        if (chooser == null)
        {
        	final JFileChooser fc = new FileChooserImplemntingCreateDialogue();
            fc.setDialogTitle(title);
            fc.setMultiSelectionEnabled(false);
            // Turning off the accept-all filter makes the configured filter the only one offered.
            fc.setAcceptAllFileFilterUsed(false);
            fc.addChoosableFileFilter(getFileFilter());

            chooser = fc;
        }
        return chooser;
    }
}
