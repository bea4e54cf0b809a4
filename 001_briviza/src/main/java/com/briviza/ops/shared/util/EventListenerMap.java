package com.briviza.ops.shared.util;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * This class provides event listener registration support supporting filters. For example you can add a listener that 
 * will only listen once the filter "LOCK" is added to the listener list or simply listen when no filters are used.
 * Listeners can also listen to mutliple filters. Listeners can also be added to the non filters list if you just want 
 * to listen to list except for a particular filter. Listeners can also listen to all filters.
 */
public final class EventListenerMap implements Serializable {

	/**
	 * Adds an event listener for the specified filter.
	 *
	 * <p>The listener is added as a specific listener to only receive events fired
	 * for the specified qualifier.</p>
	 *
	 * @param qualifier the qualifier to specific the events at which listener will receive events for or null for no filter
	 * @param listenerClass the listener type class
	 * @param listener the event listener
	 * @throws IllegalArgumentException thrown if listener is not of the specified type class 
	 */
	public void addListener(final String qualifier, final Class listenerClass, final EventListener listener) {
		// A null qualifier means the listener is registered for every qualifier.
		if (qualifier == null) {
			addListener(listenerClass, listener);
		}
		else {
			// A common listener already receives this qualifier. Adding it here only undoes an
			// earlier exclusion.
			if (contains(allFilterListenerList, listenerClass, listener)) { 
				// Remove from the list of listeners that are excluded from events associated with the qualifier
				remove(filteredNonListenerMap, qualifier, listenerClass, listener);
			}
			else {
				// Add listener to the list of listeners based on the qualifier
				final EventListenerList list = getListenerList(filteredListenerMap, qualifier, true);
				// EventListenerList keeps duplicates. getListeners collapses them, but each stored
				// copy needs its own remove call.
				list.add(listenerClass, listener);
			}
		}
	}

	/**
	 * Adds an event listener that will receive events for all qualifiers.
	 *
	 * <p>The listener is added as a common listener to receive all events fired for
	 * all filters.</p>
	 *
	 * @param listenerClass the listener type class
	 * @param listener the event listener
	 * @throws IllegalArgumentException thrown if listener is not of the specified class 
	 */
	public void addListener(final Class listenerClass, final EventListener listener) {
		// A listener is either common or kept in the per-qualifier lists, never both. Its
		// per-qualifier entries are purged before it becomes common.
		if (!contains(allFilterListenerList, listenerClass, listener)) {
			removeListener(listenerClass, listener); // Remove any duplicate
			allFilterListenerList.add(listenerClass, listener);
		}
	}

	/**
	 * Removes an event listener from the specified filter.
	 *
	 * <p>The listener is added as an exclude listener for the specified qualifier. This allows you to ignore
	 * firing of events for this qualifier but still get fired for other qualifiers this listener is registered for.</p>
	 *
	 * @param qualifier the qualifier to specific the events at which listener will stop receiving events for or null for no filter
	 * @param listenerClass the listener type class
	 * @param listener the event listener
	 * @throws IllegalArgumentException thrown if listener is not of the specified type class 
	 */
	public void removeListener(final String qualifier, final Class listenerClass, final EventListener listener) {
		if (qualifier == null) {
			removeListener(listenerClass, listener);
		}
		else {
			// Removing a qualifier from a common listener is recorded as an exclusion. Nothing is
			// deleted, because the listener must keep its other qualifiers.
			if (contains(allFilterListenerList, listenerClass, listener)) {
				// If this is a listener that is registered for all qualifiers then we need to
				// add it to the list of listeners that are excluded from events associated with the qualifier
				final EventListenerList list = getListenerList(filteredNonListenerMap, qualifier, true);
				if (!contains(list, listenerClass, listener)) {
					list.add(listenerClass, listener);
				}
			}
			else {
				// Find the list of listeners associated with the qualifier and try to remove the listener from the list
				remove(filteredListenerMap, qualifier, listenerClass, listener);
			}
		}
	}

	/**
	 * Removes an event listener for all qualifiers.
	 *
	 * <p>The listener is removed from all common listeners.</p>
	 *
	 * @param listenerClass the listener type class
	 * @param listener the event listener
	 * @throws IllegalArgumentException thrown if listener is not of the specified class 
	 */
	public void removeListener(final Class listenerClass, final EventListener listener) {
		// Dropping a common listener also clears all its exclusions. If it is added back later, it
		// starts with none.
		if (contains(allFilterListenerList, listenerClass, listener)) {
			// First remove from the common list of listeners and then from all non-common lists
			allFilterListenerList.remove(listenerClass, listener);
			remove(filteredNonListenerMap, listenerClass, listener);
		}
		else {
			// Remove from all qualifier lists
			remove(filteredListenerMap, listenerClass, listener);
		}
	}

	/**
	 * Returns an array of all listeners of a specific class type registered for a particular qualifier.
	 *
	 * <p>The list will be returned as a typed array. The array returned contains all common listeners as well as
	 * any listeners specifically added for the qualifier.<p>
	 *
	 * @param qualifier the qualifier to get the listeners for or null for no filter
	 * @param listenerClass the listener type class
	 * @return the typed array of listeners
	 */
	public EventListener[] getListeners(String qualifier, final Class listenerClass) {
		final EventListener[] results;
		// With no qualifier, the result is the union of common and all per-qualifier listeners.
		// Exclusions are ignored.
		if (qualifier == null) {
			results = getListeners(listenerClass);
		}
		else {
			// Exclusions must be applied last so they can also drop common listeners. Example:
			// common {A, B}, included {C}, excluded {A} gives {B, C}.
			final List list = new ArrayList();
			// First add all common listeners
			addListeners(list, allFilterListenerList.getListeners(listenerClass));
			// Add all listeners associated with the qualifier
			EventListenerList eventListenerList = getListenerList(filteredListenerMap, qualifier, false);
			if (eventListenerList != null) {
				addListeners(list, eventListenerList.getListeners(listenerClass));
			}
			// Finally remove all listeners that were specifically excluded from the list
			eventListenerList = getListenerList(filteredNonListenerMap, qualifier, false);
			if (eventListenerList != null) {
				removeListeners(list, eventListenerList.getListeners(listenerClass));
			}
			// The array is typed as listenerClass, so callers can cast the result, e.g. to
			// ActionListener[].
			results = (EventListener[])list.toArray((EventListener[])Array.newInstance(listenerClass, 0));
		}
		return results;
	}

	/**
	 * Removes the listeners of the array from the list.
	 *
	 * @param list the list of listeners
	 * @param listeners the array of listeners to remove
	 */
	private void removeListeners(final List list, final EventListener[] listeners) {
		assert list != null;
		if (listeners != null && listeners.length > 0) {
			for (int i = listeners.length -1;i>=0;i--) {
				// list.remove drops only the first match. addListeners keeps the list free of
				// duplicates, so one call is enough.
				list.remove(listeners[i]);
			}
		}
	}

	/**
	 * Adds array of listeners to the receiving list if they are not already contained in the list.
	 *
	 * @param list the list of listeners
	 * @param listeners the array of listeners to add to the list
	 */
	private void addListeners(final List list, final EventListener[] listeners) {
		assert list != null;
		if (listeners != null && listeners.length > 0) {
			// Each source array is walked from its end.
			for (int i = listeners.length -1;i>=0;i--) {
				final EventListener eventListener = listeners[i];
				// Skipping duplicates lets a listener found in several qualifier lists appear
				// once.
				if (!list.contains(eventListener)) {
					list.add(eventListener);
				}
			}
		}
	}

	/**
	 * Returns an array of all common and filter specific listeners of a specific class type.
	 *
	 * <p>The list will be returned as a typed array.<p>
	 *
	 * @param listenerClass the listener type class
	 * @return the typed array of listeners
	 */
	public EventListener[] getListeners(final Class listenerClass) {
		final List list = new ArrayList();
		// Add all common listeners
		addListeners(list, allFilterListenerList.getListeners(listenerClass));
		// Add all filter specific listeners
		synchronized (filteredListenerMap) {
			for (final Iterator iterator = filteredListenerMap.keySet().iterator();iterator.hasNext();) {
				final EventListenerList eventListenerList = (EventListenerList)filteredListenerMap.get(iterator.next());
				addListeners(list, eventListenerList.getListeners(listenerClass));
			}
		}
		return (EventListener[])list.toArray((EventListener[])Array.newInstance(listenerClass, 0));
	}

	/**
	 * Returns the listener list for the qualifier in the specified map.
	 *
	 * @param map the map of listener lists
	 * @param qualifier the qualifier
	 * @param createIfNecessary true if the list is to be created if it is not already associated with the qualifier
	 * @return the listener list associated with the qualifier or null if it cannot be found and createIfNecessary is false
	 */
	private static EventListenerList getListenerList(final Map map, String qualifier, final boolean createIfNecessary) {
		// Callers route a null qualifier to the all-qualifier overloads before reaching here.
		assert qualifier != null;
		EventListenerList eventListenerList = (EventListenerList)map.get(qualifier);
		// Reads pass false, so lookups never create empty entries. Entries, once created, are
		// never taken out of the map.
		if (eventListenerList == null && createIfNecessary) {
			eventListenerList = new EventListenerList();
			map.put(qualifier, eventListenerList);
		}
		return eventListenerList;
	}

	/**
	 * Removes the listener from all occurrences in the map.
	 *
	 * @param map the map of listener lists
	 * @param listenerClass the listener type class
	 * @param listener the listener
	 */
	private static void remove(final Map map, final Class listenerClass, final EventListener listener) {
		// Remove the listener from all occurrences in the map
		synchronized (map) {
			for (final Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
				// Keys are always Strings, because only getListenerList puts entries and its key is a
				// String.
				final String qualifier = (String)iterator.next();
				remove(map, qualifier, listenerClass, listener);
			}
		}
	}

	/**
	 * Removes the listener from the list associated with the qualifier.
	 *
	 * @param map the map of listener lists
	 * @param qualifier the qualifier
	 * @param listenerClass the listener type class
	 * @param listener the listener
	 */
	private static void remove(final Map map, final String qualifier, final Class listenerClass, final EventListener listener) {
		// Find the listener list associated with the qualifier
		final EventListenerList eventListenerList = getListenerList(map, qualifier, false);
		if (eventListenerList != null) {
			// Try and remove the listener from the list
			eventListenerList.remove(listenerClass, listener);
		}
	}

	/**
	 * Checks to see if the listener is in the listener list.
	 * 
	 * @param listenerList the listener list
	 * @param listenerClass the listener class
	 * @param listener the listener
	 * @return true if the listener is in the listener list
	 */
	private static boolean contains(final EventListenerList listenerList, final Class listenerClass, final EventListener listener) {
		boolean result = false;
		final EventListener[] listeners = listenerList.getListeners(listenerClass);
		if (listeners != null) {
			// Membership is tested with equals, not identity.
			result = Arrays.asList(listeners).contains(listener);
		}
		return result;
	}
	
	/** Holds the event listener map, containing all the lists of filtered event listeners associated with a qualifier. */
	private final Map filteredListenerMap = Collections.synchronizedMap(new HashMap());

	/** Holds the event listener map, containing all the lists of filters prevented event listeners associated with a qualifier. */
	private final Map filteredNonListenerMap = Collections.synchronizedMap(new HashMap());

	/** Holds the list of all filters listeners. */
	private final EventListenerList allFilterListenerList = new EventListenerList();
}
