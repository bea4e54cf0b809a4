package com.briviza.ops.shared.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * <code>ActionSupport</code> is used to manage listeners for one particular action source.
 */
public final class ActionSupport {

	/** Holds the list of listeners. */
	private EventListenerMap actionListenerList;

	/** Holds the action source. */
	private Object source;

	/**
	 * Constructor.
	 */
	public ActionSupport(Object actionSource) {
		this.source = actionSource;
		actionListenerList = new EventListenerMap();
	}

	/**
	 * Add an action listener.
	 * 
	 * @param actionCommand an action command
	 * @param listener an action listener
	 */
	public void addActionListener(String actionCommand, ActionListener listener) {
		actionListenerList.addListener(actionCommand, ActionListener.class, listener);
	}

	/**
	 * Add an action listener.
	 * 
	 * @param listener an action listener
	 */
	public void addActionListener(ActionListener listener) {
		actionListenerList.addListener(ActionListener.class, listener);
	}

	/**
	 * Remove an action listener.
	 * 
	 * @param actionCommand an action command
	 * @param listener an action listener
	 */
	public void removeActionListener(String actionCommand, ActionListener listener) {
		actionListenerList.removeListener(actionCommand, ActionListener.class, listener);
	}

	/**
	 * Remove an action listener.
	 * 
	 * @param listener an action listener
	 */
	public void removeActionListener(ActionListener listener) {
		actionListenerList.removeListener(ActionListener.class, listener);
	}

	/**
	 * Inform listeners that an action was performed.
	 * 
	 * @param event an action event
	 */
	public void fireActionPerformed(ActionEvent event) {
		Object source;
		// Only JComboBox events keep their own source. Every other event is re-sourced to the
		// owning object, so listeners see the owner rather than the inner component that fired it.
		if (event.getSource() instanceof JComboBox) {
			source = event.getSource();
		} else {
			source = this.source;
		}
		ActionEvent newEvent = new ActionEvent(source, event.getID(), event.getActionCommand(), event.getWhen(),
				event.getModifiers());
		// The lookup key is the event's command. A null command reaches every registered listener,
		// both the common ones and those registered for any command.
		ActionListener[] listeners = (ActionListener[]) actionListenerList.getListeners(newEvent.getActionCommand(),
				ActionListener.class);
		// Listeners are called from the last array entry to the first.
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].actionPerformed(newEvent);
		}
	}
}
