/*
 * Reacts to an activated contextual link by showing a modal dialog over the active window that
 * reports the event's type and query, without running any search.
 */
package com.briviza.ops.preview.oit.viewer;

import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.SearchViewerEvent;

import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Définissent un mécanisme de tratement des appels à des liens contextuels.
 * 
 * 
 */
public class OITContextLinkListener implements ISearchViewerListener {

	public void launchSearch(SearchViewerEvent event) {
		String message = "Link activated to :\n- type = {0}\n- parameter = {1}";

		JOptionPane.showMessageDialog(
				KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), MessageFormat
						.format(message, event.getType(),
								event.getQuery()));
	}

	/**
	 * Constant key naming the feature this listener handles; each link listener returns its own
	 * distinct key.
	 */
	public String getFeature() {
		return "searchFeature";
	}
	
}
