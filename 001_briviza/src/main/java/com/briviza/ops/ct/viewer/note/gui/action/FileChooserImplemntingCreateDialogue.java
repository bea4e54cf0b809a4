package com.briviza.ops.ct.viewer.note.gui.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * 
 * File chooser whose dialog has no minimize, maximize and close buttons
 * and is hidden when the selection is approved or cancelled
 * 
 */
class FileChooserImplemntingCreateDialogue extends JFileChooser {

	@Override
	public JDialog createDialog(Component parent) throws HeadlessException {
		// Static setting: it applies to every JDialog created after this call. It is set before
		// the dialog is built so that its title bar is made of Swing components, which the removal
		// below can reach.
		JDialog.setDefaultLookAndFeelDecorated(true);
		JDialog dialog = super.createDialog(parent);

		// remove minimize maximize and close buttons
		Container c = dialog.getRootPane();
		// Depends on the root pane layout: child 1 and its child 1 are taken as the title area,
		// and another look and feel can break the index or the cast.
		removeMinMaxClose(((JComponent) (c.getComponent(1))).getComponent(1));

		// add actionListener to dialog box
		final JDialog jDialog = dialog;
		final AbstractAction abstractAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {

				JFileChooser jFileChooser = (JFileChooser) e.getSource();

				// check if approve button is pressed
				if ("ApproveSelection".equals(e.getActionCommand())) {
					jDialog.setVisible(false);

				}

				else if ("CancelSelection".equals(e.getActionCommand())) {
					jDialog.setVisible(false);
				}
			}
		};

		// Added on every createDialog call, so a reused chooser gathers one more listener per
		// dialog shown.
		addActionListener(abstractAction);

		return dialog;
	}

	// Method to remove minimize maximize and close buttons
	private static void removeMinMaxClose(Component comp) {
		// Every button in the subtree is removed, not only minimize, maximize and close.
		if (comp instanceof AbstractButton) {
			comp.getParent().remove(comp);
		}

		if (comp instanceof Container) {
			// Children are copied to an array first, so removals during recursion do not disturb
			// this loop.
			Component[] comps = ((Container) comp).getComponents();
			for (int x = 0, y = comps.length; x < y; x++) {
				removeMinMaxClose(comps[x]);
			}
		}
	}
}
