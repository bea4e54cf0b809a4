package com.briviza.ops.shared.conf.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Manager for the Error, Information and Warning messages to user.<br>
 * 
 * Shows the message in a dialog from which the close, maximize and minimize
 * buttons are removed.
 */
public class UserMessageManager {
	
	/**
	 * Single shared instance; the project code lives on it.
	 */
	private static UserMessageManager instance;
	
	private UserMessageManager() {
	}

	public static synchronized UserMessageManager getInstance() {
		if (instance == null) {
			instance = new UserMessageManager();
		}
		return instance;
	}

	/**
	 * The next getInstance builds a new manager, so the project code set before is lost.
	 */
	public static void clear() {
		instance = null;
	}
	
	// ----------------------------------------------------------------------------------------------------------
	
	/**
	 * Displays an information.
	 */
	public void displayMessage(final Object message, final int messageType) { 
		displayMessage(null, message, messageType);
	}

	public void displayMessage(final String patternMessage, final Object [] messageArguments, final int messageType) { 
		// MessageFormat treats single quotes as quoting, so a literal apostrophe needs to be
		// doubled in the pattern.
		displayMessage(MessageFormat.format(patternMessage, messageArguments), messageType);
	}
	
	/**
	 * Displays an information. The part of the message before the first ":" is used as dialog title.
	 */
	public void displayMessage(Component owner, final Object message, final int messageType) {
		// With no owner, the focused window is used; when no window has focus this stays null and
		// the dialog is not tied to a window.
		if (owner == null) {
			owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		}
		final String msg = message.toString();
		// "Warning: disk full" gives the title "Warning" and the text "disk full". Only the first
		// colon splits; later colons stay in the text. A message without a colon is shown whole,
		// with no title after the project code.
		final String prefix = msg.indexOf(":") < 0 ? "" : msg.substring(0, msg.indexOf(":"));
		
		removeXButtonFromDialogue(owner, 
				msg.substring(msg.indexOf(":") + 1), 
				messageType,
				prefix);
	}
	
	private void removeXButtonFromDialogue(final Component parentComponent, 
			final String message, 
			final int messageType, 
			final String typeOfMessage) {
		final JOptionPane messagePane = new JOptionPane(message.trim(), messageType);
		// This switch is global, so later dialogs and frames are also decorated. It is set before
		// createDialog so the title bar is built from Swing components, which the removal below
		// can reach.
		JDialog.setDefaultLookAndFeelDecorated(true);
		// The title is the project code followed by the message prefix.
		final JDialog dialog = messagePane.createDialog(parentComponent, projectCode + typeOfMessage);
		// attempt to remove any of the minimize maximize and close options for this dialog
		removeMinMaxClose(((JComponent) dialog.getRootPane().getComponent(1)).getComponent(1));
		// The dialog from createDialog is modal, so this call blocks until the user closes it.
		dialog.show();
		dialog.dispose();
	}

	private void removeMinMaxClose(final Component component) {
		// Every button found under the starting component is removed, not only minimize, maximize
		// and close.
		if (component instanceof AbstractButton) {
			final Container parent = component.getParent();
			parent.remove(component);
		}
		if (component instanceof Container) {
			for (final Component childComponent : ((Container)component).getComponents()) {
				removeMinMaxClose(childComponent);
			}
		}
	}

	private String projectCode = "";
	
	/**
	 * Sets the project code used as prefix of the dialog titles.
	 * @param code the project code
	 */
	public void setProjectCode(final String code) {
		projectCode = code;
	}

	/**
	 * Constant for an error message.
	 * @see javax.swing.JOptionPane#showConfirmDialog(Component, Object, String, int, int) 
	 * @see javax.swing.JOptionPane#showMessageDialog(Component, Object, String, int)
	 */
	public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;

	/**
	 * Constant for an information message.
	 * @see javax.swing.JOptionPane#showConfirmDialog(Component, Object, String, int, int)
	 * @see javax.swing.JOptionPane#showMessageDialog(Component, Object, String, int)
	 */
	public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;

	/**
	 * Constant for a warning message.
	 * @see javax.swing.JOptionPane#showConfirmDialog(Component, Object, String, int, int)
	 * @see javax.swing.JOptionPane#showMessageDialog(Component, Object, String, int)
	 */
	public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;

}
