/*
 * Carries what the controller publishes on each showTree or hideTree action: a state snapshot,
 * whether the navigation tree is visible, and whether the automaton state name changed on the last
 * entry.
 */
package com.briviza.ops.ct.browser.automata;

import java.util.EventObject;

/**
 * Browser navigation state modification event.
 */
public class BrowserAutomataStateEvent extends EventObject
{
	private final BrowserAutomataState state;
	private final boolean navigationTreeVisible ;
	/**
	 * Copied from the controller's change flag at firing time.
	 */
	private boolean changed ;
	
	public BrowserAutomataStateEvent(Object source, boolean p_navigationTreeVisible, BrowserAutomataState p_state, boolean p_changed )
	{
		super(source);
		navigationTreeVisible = p_navigationTreeVisible ;
		state = p_state;
		changed = p_changed ;
	}
	
	public BrowserAutomataState getState()
	{
		return state ;
	}
	
	public boolean isNavigationTreeVisible()
	{
		return navigationTreeVisible ;
	}
	
	public boolean hasChanged()
	{
		return changed ;
	}
}
