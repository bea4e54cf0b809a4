/*
 * Holds effectivity groups in a backing HashSet and answers every Set method by passing the call
 * straight to it, so membership follows EffectivityGroup.equals and hashCode, which depend only on
 * a group's aircraft set. The two lookup helpers scan the same set one element at a time and
 * return the stored instance, and addEffectivity checks membership before adding. A group's hash
 * changes whenever its aircraft set changes, so a group should not have its aircrafts altered
 * while it is held here, or contains and remove may no longer find it.
 */
package com.briviza.ops.fosp.shared.domain.fleet;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EffectivityGroupSet implements Serializable, Set {

	private static final long serialVersionUID = -7061006904329131865L;
	
    /**
     *  Effectivity groups held by this set
    */
    private Set<Object> effectivityGroups = new HashSet<Object>();
    
    
    /** default constructor */
    public EffectivityGroupSet() {
    }
	
	public Set<Object> getEffectivityGroups()
	{
		return effectivityGroups;
	}

	/**
	 * The given set itself becomes the backing store, so every Set method below then reads and
	 * changes that set.
	 */
	public void setEffectivityGroups(Set<Object> effectivityGroups)
	{
		this.effectivityGroups = effectivityGroups;
	}
	
	/**
	 * @param effect the effect group we are searching for
	 * @return the group of this set equal to the given one,
	 *  not necessarily the same instance
	 */
	public EffectivityGroup getEffectivityGroup(EffectivityGroup effect) {
    	// Each element is cast to EffectivityGroup, so only groups should be added through the raw
    	// add and addAll methods. Returns null when no group matches.
    	Iterator iterator = this.iterator();
    	while (iterator.hasNext()) {
    		EffectivityGroup eff = (EffectivityGroup)iterator.next();
    		if (eff.equals(effect)) {
    			return eff;
    		}
    	}
		return null;
		
	}
	/**
	 * @param aircrafts the aircrafts we are searching for
	 * @return the effectivity group referencing the specified aircrafts
	 */
	public EffectivityGroup getEffectivityGroup(Set aircrafts) {
    	Iterator iterator = this.iterator();
    	while (iterator.hasNext()) {
    		EffectivityGroup eff = (EffectivityGroup)iterator.next();
    		// Set equality ignores order and iteration, so a group holding {A, B} matches a search
    		// for {B, A}; null is returned when nothing matches.
    		if (eff.getAircrafts().equals(aircrafts)) {
    			return eff;
    		}
    	}
		return null;
		
	}

    public boolean containsEffectivity(EffectivityGroup effect) {
                    return contains(effect);
    }
    
    public void addEffectivity(EffectivityGroup effect) {
                    // HashSet.add already ignores an element that is equal to one present, so this
                    // check gives the same result as calling add directly.
                    if (!containsEffectivity(effect)) {
                                    add(effect);
                    }
                    
    }

	@Override
	public boolean add(Object o) {
		return effectivityGroups.add(o);
	}

	@Override
	public boolean addAll(Collection c) {
		return effectivityGroups.addAll(c);
	}

	@Override
	public void clear() {
		effectivityGroups.clear();
	}

	@Override
	public boolean contains(Object o) {
		return effectivityGroups.contains(o);
	}

	@Override
	public boolean containsAll(Collection c) {
		return effectivityGroups.containsAll(c);
	}

	@Override
	public boolean isEmpty() {
		return effectivityGroups.isEmpty();
	}

	@Override
	public Iterator<Object> iterator() {
		return effectivityGroups.iterator();
	}

	@Override
	public boolean remove(Object o) {
		return effectivityGroups.remove(o);
	}

	@Override
	public boolean removeAll(Collection c) {
		return effectivityGroups.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection c) {
		return effectivityGroups.retainAll(c);
	}

	@Override
	public int size() {
		return effectivityGroups.size();
	}

	@Override
	public Object[] toArray() {
		return effectivityGroups.toArray();
	}

	@Override
	public Object[] toArray(Object[] a) {
		return effectivityGroups.toArray(a);
	}

}
