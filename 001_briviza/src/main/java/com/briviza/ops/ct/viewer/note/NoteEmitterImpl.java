package com.briviza.ops.ct.viewer.note;

import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.viewer.api.note.INoteEmitter;
import com.briviza.ops.ct.viewer.api.note.INoteListener;
import com.briviza.ops.ct.viewer.api.note.NoteEvent;

import javax.swing.event.EventListenerList;

/**
 * Implementation of the INoteEmitter interface.
 * 
 */
public class NoteEmitterImpl implements INoteEmitter {

  
  /**
   * Listeners are kept per type. The same listener added twice is notified twice, and a null
   * listener is ignored by add and remove.
   */
  private final EventListenerList listenerList = new EventListenerList();

  /**
   * @return the listenerList
   */
  public EventListenerList getListenerList() {
    return listenerList;
  }

  /**
   * Add a note listener
   * @param l
   */
  public void addNoteListener(INoteListener l) {
    getListenerList().add(INoteListener.class, l);
  }

  /**
   * Remove a note listener
   * @param l
   */
  public void removeNoteListener(INoteListener l) {
    getListenerList().remove(INoteListener.class, l);
  }

  /**
   * <b>calls listeners methodes</b> <br>
   * This method shall be called by models in order to call listener
   * methode.
   * 
   * @param note The note to be added 
   */
  public void fireNoteAdded(INoteOriginal note) {
    // We do not fire an empty note added
        if(note.getText().length() > 0){
    
          // getListeners returns a new array, so a handler that adds or removes listeners does not
          // change this pass.
          INoteListener[] listeners = getListenerList()
          .getListeners(INoteListener.class);
    
          // One event object is shared by all listeners of this pass.
          NoteEvent event = new NoteEvent(this, note);
          // Process the listeners last to first, notifying
          // those that are interested in this event
          for (int i = listeners.length - 1; i >= 0; i--) {
            (listeners[i]).noteAdded(event);
          }
        }
  }
  
  /**
   * <b>calls listeners methodes</b> <br>
   * This method shall be called by models in order to call listener
   * methode.
   * 
   * @param note The note removed 
   */
  public void fireNoteRemoved(INoteOriginal note) {
    // Unlike add and update, removal is fired whatever the note's text, including empty text.
    INoteListener[] listeners = getListenerList()
        .getListeners(INoteListener.class);

    NoteEvent event = new NoteEvent(this, note);
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 1; i >= 0; i--) {
      (listeners[i]).noteRemoved(event);
    }

  }
  
  /**
   * <b>calls listeners methodes</b> <br>
   * This method shall be called by models in order to call listener
   * methode.
   * 
   * @param note The note updated 
   */
  public void fireNoteUpdated(INoteOriginal note) {
    // We do not fire an empty note updated
        if(note.getText().length() > 0){
    
          INoteListener[] listeners = getListenerList()
          .getListeners(INoteListener.class);
    
          NoteEvent event = new NoteEvent(this, note);
          // Process the listeners last to first, notifying
          // those that are interested in this event
          for (int i = listeners.length - 1; i >= 0; i--) {
            (listeners[i]).noteUpdated(event);
          }
        }
  }
  
  /**
   * Fired for every note with no text check, and listeners run last-added first.
   */
  public void fireNotesUnselected(INoteOriginal note) {
    INoteListener[] listeners = getListenerList()
        .getListeners(INoteListener.class);

    NoteEvent event = new NoteEvent(this, note);
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 1; i >= 0; i--) {
      (listeners[i]).notesUnselected(event);
    }

  }

}
