/*
 * Saves every note of the domain model, displayed or not, to a file through the note service. In
 * one session mode, the file is a fixed name in the session's export directory and the user gets a
 * success or error message. Otherwise the user picks a file in a save dialog, the configured
 * extension is appended if missing, and overwriting an existing file must be confirmed. Save
 * failures are logged and reported to the user rather than thrown.
 */
package com.briviza.ops.ct.viewer.note.gui.action;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.viewer.note.NoteViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerLoggerTracer;
import com.briviza.ops.ct.viewer.note.reporting.NoteViewerResource;
import com.briviza.ops.shared.conf.gui.UserMessageManager;
import com.briviza.ops.shared.swing.gui.JOptionPaneFOCT;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import com.briviza.ops.shared.reporting.ILogger;

public class ExportAction extends AbstractNoteServiceAction {
	private String extension;
	
	private final static String CLASSNAME = ExportAction.class.getName();
	
	public ExportAction() {
		super();
	}

	public ExportAction(String name) {
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction#construct(java.awt.event.ActionEvent)
	 */
	@Override
	public void construct(ActionEvent e) {
		NoteViewerLoggerTracer.getInstance().info("VN6002",null);

		// No dialog in this branch; the target is always notes.xml in the session's export
		// directory.
		if(FoctSession.getCurrentSession().isFromLPCNGMode())
		{
			Collection notes = getDomainModel().getAllNotes();
			String exportDir = FoctSession.getCurrentSession().getExportDirectory();

			File file = new File(exportDir,"notes.xml");
			try
			{
				getNoteService().saveNotes(notes, file);
				String message = MessageFormat.format(NoteViewerResource.getInstance().getMessage("VN6011"), new Object[0]);
				UserMessageManager.getInstance().displayMessage(message, UserMessageManager.INFORMATION_MESSAGE);
			} catch (IOException e1) 
			{
				String userMessage = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + "userMessage");
				NoteViewerLoggerTracer.getInstance().bite(
		                 "VN2006",
		                 null,
		                 new Object[] { file.getPath() },
		                 ILogger.INTERNAL_CONTEXT,
		                 e1);
		         String message = NoteViewerResource.getInstance().getMessage("VN03");
		         UserMessageManager.getInstance().displayMessage(message, new Object[]{ file.getPath()},UserMessageManager.ERROR_MESSAGE);
			}
		}
		else
		{
			Window focusedWindow;
			final JFileChooser chooser = getFileChooser("Notes Export");
			// Starts the dialog in the user's own folder under the set user path when that folder
			// exists; otherwise the chooser keeps its previous or default directory.
			File userNotePath = new File(getPathFile(), "FOCT/" + getUserId());
			if (userNotePath.exists()) {
				chooser.setCurrentDirectory(userNotePath);
			}
			
			int result = chooser.showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow());
			
			// Taken after the save dialog closes, so the overwrite confirmation is parented to the
			// window that has focus at that point.
			focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
			Collection notes = getDomainModel().getAllNotes();
			if (result == JFileChooser.APPROVE_OPTION) {
				
				// checkFileName may turn the selection into a different file, so existence is
				// tested on the adjusted name.
				File file = checkFileName(chooser.getSelectedFile());
				String userMessage = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + "userMessage");
				
				if (!file.exists()) {
				    // just continue and save it
				} else {
					int option = JOptionPane.CANCEL_OPTION;
					// Loops while the chosen file exists and the user declines to overwrite,
					// reopening the save dialog after each refusal. Cancelling that dialog ends
					// the action without saving, choosing a name that does not exist leaves the
					// loop and saves, and OK overwrites.
					do {
					    
						option = JOptionPaneFOCT.showConfirmDialog(focusedWindow, userMessage, "INFORMATION",JOptionPane.OK_CANCEL_OPTION);
						if (option == JOptionPane.CANCEL_OPTION) {
							NoteViewerLoggerTracer.getInstance().info("VN6009", new Object[]{file});

							result = chooser.showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow());
							file = checkFileName(chooser.getSelectedFile());
							
							if (result == JFileChooser.CANCEL_OPTION) {
								// chooser cancelled: nothing is saved
								return;
							}

							} else {
							NoteViewerLoggerTracer.getInstance().info("VN6008", new Object[]{file});
							}
					} while ((file.exists()) && (option == JOptionPane.CANCEL_OPTION));
				}
					// Reached for a new file or after overwriting has been confirmed.
					try {
					    NoteViewerLoggerTracer.getInstance().info("VN6007", new Object[]{file});
						getNoteService().saveNotes(notes, file);
					} catch (IOException e1) {
				        NoteViewerLoggerTracer.getInstance().bite(
				                 "VN2006",
				                 null,
				                 new Object[] { file.getPath() },
				                 ILogger.INTERNAL_CONTEXT,
				                 e1);
				        String message = NoteViewerResource.getInstance().getMessage("VN03");
				        UserMessageManager.getInstance().displayMessage(message, new Object[]{ file.getPath()},UserMessageManager.ERROR_MESSAGE);
					}
			} else {
				NoteViewerLoggerTracer.getInstance().info("VN6010",null);
			}
	    }
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction#updateGUI()
	 */
	@Override
	public void updateGUI() {
	}
	
	/**
	 * @return Returns the extension.
	 */
	public String getExtension() {
		return extension;
	}
	/**
	 * @param extension The extension to set.
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	/**
	 * Appends the extension when the absolute path does not already end with it: with extension
	 * .xml, notes becomes notes.xml and notes.xml is kept. The match is case-sensitive, so
	 * NOTES.XML becomes NOTES.XML.xml.
	 */
	private File checkFileName(File file)
	{		
		String filePath = file.getAbsolutePath();
		String ext = getExtension();
		
		File result =  null;
		if (filePath.endsWith(ext))
		{
			result = file;
		}
		else
		{
			String newPath = filePath + ext;
			result = new File(newPath);
		}
		return result;
	}
	
	private File pathFile;
	private File getPathFile() {
		return pathFile;
	}
	
	public void setUserPath(File pathFile) {
		this.pathFile = pathFile;
	}
	
	private String userId;
	private String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
