/*
 * Binds a keyboard shortcut to an Action on a component: init gives the action a name and
 * accelerator from configuration when it lacks them, then registers the keystroke in the
 * component's WHEN_IN_FOCUSED_WINDOW input map and the action in its action map under that name.
 */
package com.briviza.ops.shared.conf.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ResourceKeyActionDelegate extends ResourceJComponentDelegate {
	
	private Action action;
	
	public ResourceKeyActionDelegate(final IConfigurationLoader configurationLoader, final String baseName, 
			final JComponent component, final Action action) {
		super(configurationLoader, baseName, component, null, false);
		setAction(action);
	}
	
	@Override
	public void init() {
		super.init();
		final JComponent component = (JComponent)getComponent();
		final Action action = getAction();
		if (action != null) {
			if (action.getValue(Action.NAME) == null) {
				action.putValue(Action.NAME, getConfigurationLoader().getString(getBaseName() + '.' + "Name"));
			}
			KeyStroke accelleratorKeyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
			if (accelleratorKeyStroke == null) {
				// The configured string uses KeyStroke.getKeyStroke syntax, for example "control
				// S"; an absent or unparsable value gives null and binding is skipped.
				accelleratorKeyStroke = KeyStroke.getKeyStroke(getConfigurationLoader().getString(getBaseName() + '.' + "AcceleratorKey"));
				action.putValue(Action.ACCELERATOR_KEY, accelleratorKeyStroke);
			}
			if (accelleratorKeyStroke != null) {
				InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
				if (inputMap == null) {
					inputMap = new InputMap();
					component.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
				}
				ActionMap actionMap = component.getActionMap();
				if (actionMap == null) {
					actionMap = new ActionMap(); 
					component.setActionMap(actionMap);
				}
				// Both maps are keyed by the action's name, so two actions sharing a name
				// overwrite each other's action-map entry.
				final Object actionName = action.getValue(Action.NAME);
				inputMap.put(accelleratorKeyStroke, actionName);
				actionMap.put(actionName, action);
			}
		}
	}
	public Action getAction() {
		return this.action;
	}

	public void setAction(final Action action) {
		this.action = action;
	}
}
