package com.briviza.ops.common.shared.service.observable;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Observable that sends events only for methods registered in one of three lists. Matching is by
 * method name only, so every overload sharing a name counts as registered.
 */
public class SpecificObservable extends Observable {

	/**
	 * List of methods which corresponds to update events.
	 */
	private LinkedList linkedListUpdate;
	
	/**
	 * List of methods which corresponds to add events.
	 */
	private LinkedList linkedListAdd;
	
	/**
	 * List of methods which corresponds to remove events.
	 */
	private LinkedList linkedListRemove;
	
	/**
	 * Vector of observers which can be removed.
	 */
	private Vector removeableObservers = null;
	
	/**
	 * Class of observed service.
	 */
	private Class serviceClass = null;
	
	/**
	 * Constructor.
	 */
	public SpecificObservable(){
		super();
		linkedListUpdate = new LinkedList();
		linkedListAdd = new LinkedList();
		linkedListRemove = new LinkedList();
		removeableObservers = new Vector();
	}
		
	/**
	 * Add a method in the list of update methods.
	 * @param method method to add
	 */
	public final void addMethodForUpdateEvent(Method method){
		linkedListUpdate.add(method);
	}
	
	/**
	 * Add a method in the list of add methods.
	 * @param method method to add
	 */
	public final void addMethodForAddEvent(Method method){
		linkedListAdd.add(method);
	}
	
	/**
	 * Add a method in the list of remove methods.
	 * @param method method to add
	 */
	public final void addMethodForRemoveEvent(Method method){
		linkedListRemove.add(method);
	}

	/**
	 * Check if this observable is concerned by the following method : if yes an event has to be send through this observable? 
	 * @param method method to check.
	 * @return boolean
	 */
	public final boolean isMethodForEvent(Method method){
		boolean result = containsMethod(linkedListRemove,method);		
		result = result || containsMethod(linkedListAdd,method);
		result = result || containsMethod(linkedListUpdate,method);		
		
		return result;
	}
	
	/**
	 * Send good event from methods lists with following parameters.
	 * @param method invoked method
	 * @param methodParamsValues parameters values
	 * @param methodReturn method return
	 * @param localInvocation boolean which indicates if invocation has been done locally or remotely.
	 */
	public final void sendMethodOK(Method method, Object[] methodParamsValues, Object methodReturn, boolean localInvocation){
		
		// A method registered in several lists sends one event per list, always in the order
		// remove, add, update.
		if(containsMethod(linkedListRemove,method)){
			sendRemoveEvent(method, methodParamsValues, methodReturn, localInvocation);
		}
		
		if(containsMethod(linkedListAdd,method)){
			sendAddEvent(method, methodParamsValues, methodReturn, localInvocation);		
		}
		
		if(containsMethod(linkedListUpdate,method)){
			sendUpdateEvent(method, methodParamsValues, methodReturn, localInvocation);		
		}
	}		

	/**
	 * Check if a collection contains a method which has same name than method in parameter.
	 * @param collec collection of methods
	 * @param method method to check
	 * @return a boolean
	 */
	private boolean containsMethod(Collection collec, Method method){
	
		boolean rep = false;
		
		//Objet pour l'iteration sur les methodes.
		Iterator iter = null;
		
		// Methode courante dans la liste
		Method methodeCourante = null;
		
		// A null method or a null list gives false; an empty list also gives false.
		if(method != null && collec != null ){
			iter = collec.iterator();
			// Tant qu'on n'a pas trouve la methode recherche et que l'iterator dispose d'autres methodes...
			while(rep == false && iter.hasNext()){
				methodeCourante = (Method) iter.next();
				// Parameter types and declaring class are ignored, only the name is compared.
				if(methodeCourante.getName().equals(method.getName())){
					rep = true;
				}
			}
		}
			
		return rep;
	}
	
	private void sendUpdateEvent(Method method, Object[] methodParamsValues, Object methodReturn, boolean localInvocation){
		// Observable clears its changed flag after each notification, so setChanged is needed
		// before every notifyObservers or nothing is delivered.
		setChanged();
		final ServiceInvocationEvent event = new ServiceInvocationEvent();
		// update event type
		event.setType(ServiceInvocationEvent.UPDATE_EVENT);
		event.setServiceClass(getServiceClass());
		event.setMethod(method);
		event.setArgsValues(methodParamsValues);
		event.setReturnValue(methodReturn);
		event.setLocalInvocation(localInvocation);
		notifyObservers(event);
	}

	private void sendAddEvent(Method method, Object[] methodParamsValues, Object methodReturn, boolean localInvocation){
		setChanged();
		final ServiceInvocationEvent event = new ServiceInvocationEvent();
		// add event type
		event.setType(ServiceInvocationEvent.ADD_EVENT);
		event.setServiceClass(getServiceClass());
		event.setMethod(method);
		event.setArgsValues(methodParamsValues);
		event.setReturnValue(methodReturn);
		event.setLocalInvocation(localInvocation);
		notifyObservers(event);
	}
	
	private void sendRemoveEvent(Method method, Object[] methodParamsValues, Object methodReturn, boolean localInvocation){
		setChanged();
		final ServiceInvocationEvent event = new ServiceInvocationEvent();
		// remove event type
		event.setType(ServiceInvocationEvent.REMOVE_EVENT);
		event.setServiceClass(getServiceClass());
		event.setMethod(method);
		event.setArgsValues(methodParamsValues);
		event.setReturnValue(methodReturn);
		event.setLocalInvocation(localInvocation);
		notifyObservers(event);
	}

	/* (non-Javadoc)
	 * @see java.util.Observable#addObserver(java.util.Observer)
	 */
	public synchronized void addObserver(Observer observer, boolean removable) {
		// Every observer is registered with the parent; removable ones are also tracked so that
		// deleteObservers can target them alone.
		super.addObserver(observer);
		if (removable)
			removeableObservers.add(observer);
	}


	/* (non-Javadoc)
	 * @see java.util.Observable#deleteObserver(java.util.Observer)
	 */
	@Override
	public synchronized void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
		removeableObservers.removeElement(observer);
	}


	/* (non-Javadoc)
	 * @see java.util.Observable#deleteObservers()
	 */
	@Override
	public synchronized void deleteObservers() {
		Observer observer;
		// Only observers added as removable are deleted here; the others stay registered.
		// Iterator.remove keeps the tracking vector in step while looping.
		for(Iterator iter = removeableObservers.iterator(); iter.hasNext();) {
			observer = (Observer) iter.next();
			super.deleteObserver(observer);
			iter.remove();
		}
	}
	
	/**
	 * getter.
	 * @return Class of observed service.
	 */
	public final Class getServiceClass() {
		return serviceClass;
	}
	
	/**
	 * setter.
	 * @param _serviceClass new Class.
	 */
	public final void setServiceClass(Class _serviceClass) {
		serviceClass = _serviceClass;
	}
}
