/*
 * Holds a viewer's notes keyed by the element they belong to, plus a set of non-empty notes that
 * have no element, and tracks the current element. Adding, updating and deleting element-bound
 * notes are announced to registered listeners through an emitter the model owns. Importing a batch
 * with addNotes adds each note, then asks whether to replace or merge. On replace, it drops
 * previously held notes whose key is not in the batch.
 */
package com.briviza.ops.ct.viewer.note.gui;

import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.viewer.api.note.INoteEmitter;
import com.briviza.ops.ct.viewer.api.note.INoteListener;
import com.briviza.ops.ct.viewer.note.NoteEmitterImpl;
import com.briviza.ops.ct.viewer.note.NoteViewerConfigurationLoader;
import com.briviza.ops.shared.swing.gui.JOptionPaneFOCT;

import java.awt.KeyboardFocusManager;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class DomainModel implements INoteEmitter
{	
	private final static String CLASSNAME = DomainModel.class.getName();
	
	private static final String REPLACE_OPTION_NAME = "replaceOption";
	private static final String MERGE_OPTION_NAME = "mergeOption";
	private static final String MERGE_DIALOG_TITLE = "mergeDialogTitle";
	private static final String MERGE_DIALOG_TEXT = "mergeDialogText";
	
    /**
	 * Note that cannot be displayed
	 */
	private final Collection<INoteOriginal>undisplayedNotes = new HashSet<INoteOriginal>();
	
	/**
	 * Maps each element to its note, so there is at most one note per element; a later non-empty
	 * note for the same element replaces the earlier one.
	 */
	private final Map notes = new HashMap();
	
	private IElement currentElement;
	
	/**
	 * @return Returns the undisplayedNotes.
	 */
	private Collection<INoteOriginal> getUndisplayedNotes() 
	{
		return undisplayedNotes;
	}
	
	private Map getNotes() 
	{
		return notes;
	}
	
	/**
	 * Return notes from collection that does not exist in newNotes 
	 * @param collection
	 * @param newNotes
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Collection subtract(Collection collection, final Collection newNotes)
	{
		// Keeps each note of collection for which no note in newNotes is the same object or has an
		// equal key. Example: held keys A and B with batch keys B and C gives only the note with
		// key A. getKey must not return null for the candidates, because equals is called on it.
		return CollectionUtils.select(collection, new Predicate(){

			@Override
			public boolean evaluate(Object newNote1) {
				INoteOriginal newNote = ((INoteOriginal)newNote1);
				final String noteKey = newNote.getKey();
				return !CollectionUtils.exists(newNotes, new Predicate(){
		
					@Override
					public boolean evaluate(Object oldNote1) {
						INoteOriginal oldNote = ((INoteOriginal)oldNote1);
						
						return (newNote == oldNote || noteKey.equals(oldNote.getKey()));
					}
				});
			}
			
		});
	}
	
	public void addNotes(Collection<INoteOriginal> notes){
		
		// Computed before the batch is added, because addNote replaces map entries and so changes
		// the live view that getDisplayedNotes returns.
		Collection displayedNotesToRemove = subtract(getDisplayedNotes(), notes);
		Collection undisplayedNotesToRemove = subtract(getUndisplayedNotes(), notes);

		Iterator i = notes.iterator();
		while(i.hasNext())
		{
			INoteOriginal newNote = (INoteOriginal) i.next();
			addNote(newNote);
		}
		// The dialog appears only when there is something to drop, and it can appear twice: once
		// for element-bound notes and once for unattached ones.
		if (!displayedNotesToRemove.isEmpty() && showMergeNotesOptionPane())
		{
			i = displayedNotesToRemove.iterator();
			while (i.hasNext())
			{
				INoteOriginal existingNote = (INoteOriginal) i.next();
				// Deletes only if the map still holds this very note for its element, so a batch
				// note that has just replaced it for the same element stays.
				if (getNotes().get(existingNote.getNoteElement()) == existingNote)
					deleteElement(existingNote.getNoteElement());
			}
		}
		if (!undisplayedNotesToRemove.isEmpty() && showMergeNotesOptionPane())
		{
			i = undisplayedNotesToRemove.iterator();
			while (i.hasNext())
			{
				INoteOriginal existingNote = (INoteOriginal) i.next();
				getUndisplayedNotes().remove(existingNote);
			}
		}
		
	}

	/**
	 * @return true if user answered Replace, false if Merge
	 */
	private boolean showMergeNotesOptionPane()
	{
		String replaceOption = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + REPLACE_OPTION_NAME);
		String mergeOption = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + MERGE_OPTION_NAME);
		String mergeDialogTitle = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + MERGE_DIALOG_TITLE);
		String mergeDialogText = NoteViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + MERGE_DIALOG_TEXT);
			
		Object[] options = { replaceOption, mergeOption };
		int option = (
			JOptionPaneFOCT.showOptionDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow(), 
			mergeDialogText, 
			mergeDialogTitle, 
			JOptionPane.DEFAULT_OPTION, 
			JOptionPane.WARNING_MESSAGE, 
			null, 
			options, 
			options[0])
			);
		// The first option, replace, is the default; any other answer counts as merge and keeps
		// the old notes.
		return (option == 0);
	}
	public Collection getDisplayedNotes() 
	{
		// Returns a live view of the map's values, so it changes as notes are added or removed.
		return getNotes().values();
	}
	
	/**
	 * @return all notes
	 */
	public Collection<INoteOriginal> getAllNotes()
	{
		Collection<INoteOriginal> allNotes = new HashSet<INoteOriginal>();
		allNotes.addAll(getDisplayedNotes());
		allNotes.addAll(undisplayedNotes);
		return allNotes;
	}
	
	/**
	 * Add a new note
	 * @param newNote
	 */
	public void addNote(INoteOriginal newNote)
	{
		Map notes = getNotes();
		
		//retrieve the element attached to the note
		IElement element = newNote.getNoteElement();
		
		// A note without an element is kept apart only if its text is non-empty; an empty one is
		// dropped and fires no event.
		if (element == null)
		{
			if (newNote.getText().length() > 0)
				getUndisplayedNotes().add(newNote);
		}
		else
		{	
			// Checked before the put so the event reports an update rather than an add; a note
			// with empty text is not stored but still fires an added or updated event.
			boolean noteUpdated = notes.containsKey(element);
			if (newNote.getText().length() > 0)
				notes.put(element,newNote);
			
			NoteEmitterImpl noteEmitter = getNoteEmitter();

			if (noteUpdated)
				noteEmitter.fireNoteUpdated(newNote);
			else
				noteEmitter.fireNoteAdded(newNote);
		}
	}
	
	public INoteOriginal getCurrentNote()
	{
		return (INoteOriginal) getNotes().get(getCurrentElement());
	}
	
	public IElement getCurrentElement() 
	{
		return this.currentElement;
	}
	
	public void setCurrentElement(IElement element)
	{
		this.currentElement = element;
	}
	
	/**
	 * Delete the current element 
	 */
	public void deleteCurrentElement()
	{	
		deleteElement(getCurrentElement());
	}
	
	private void deleteElement(IElement element)
	{
		// Removing an element that has no note, including a null current element, does nothing and
		// fires no event.
		INoteOriginal deletedNote = (INoteOriginal)getNotes().remove(element);
	
		if (deletedNote != null)
			getNoteEmitter().fireNoteRemoved(deletedNote);
	}
	

	// NOTE LISTENER NOTIFIER
	private final NoteEmitterImpl noteEmitter = new NoteEmitterImpl();
	
	public NoteEmitterImpl getNoteEmitter() 
	{
		return noteEmitter;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.ct.viewer.api.note.INoteEmitter#addNoteListener(com.briviza.ops.ct.viewer.api.note.INoteListener)
	 */
	@Override
	public void addNoteListener(INoteListener listener) 
	{
        getNoteEmitter().addNoteListener(listener);
	}


	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.ct.viewer.api.note.INoteEmitter#removeNoteListener(com.briviza.ops.ct.viewer.api.note.INoteListener)
	 */
	@Override
	public void removeNoteListener(INoteListener listener) 
	{
        getNoteEmitter().removeNoteListener(listener);
	}
}
