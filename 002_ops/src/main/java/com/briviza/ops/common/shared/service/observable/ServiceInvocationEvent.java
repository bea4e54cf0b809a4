/*
 * Mutable holder describing one manager method invocation: its kind, the service class, the
 * reflected Method, argument values, return value and whether the call was local. The isAddEvent,
 * isUpdateEvent and isRemoveEvent checks each compare the stored type against one of the three
 * constants.
 */
package com.briviza.ops.common.shared.service.observable;

import java.lang.reflect.Method;

/***
 * File: ServiceInvocationEvent.java
 * Event Object dedicated to a manager interface
 */
public class ServiceInvocationEvent {

    public static final int ADD_EVENT = 1;
    public static final int UPDATE_EVENT = 2;
    public static final int REMOVE_EVENT = 3;

    /**
     * Defaults to 0, which matches no constant, so all three is*Event checks return false until
     * setType is called.
     */
    private int type = 0;
    private Class serviceClass = null;
    private Method method = null;
    /**
     * Stored and returned as the same array reference, so later changes to the caller's array show
     * through getArgsValues.
     */
    private Object[] argsValues = null;
    private Object returnValue = null;
    /**
     * Defaults to false, so an event reads as non-local until setLocalInvocation(true) is called.
     */
    private boolean localInvocation;

    public final int getType() {
        return this.type;
    }

    public final boolean isAddEvent() {
        return (this.getType() == ADD_EVENT);
    }

    public final boolean isUpdateEvent() {
        return (this.getType() == UPDATE_EVENT);
    }

    public final boolean isRemoveEvent() {
        return (this.getType() == REMOVE_EVENT);
    }

    /**
     * Accepts any int unchecked; a value such as 4 makes every is*Event check return false.
     */
    public final void setType(final int type) {
        this.type = type;
    }

    public final Class getServiceClass() {
        return this.serviceClass;
    }

    public final void setServiceClass(final Class serviceClass) {
        this.serviceClass = serviceClass;
    }

    public final Method getMethod() {
        return this.method;
    }

    public final void setMethod(final Method method) {
        this.method = method;
    }

    public final Object[] getArgsValues() {
        return this.argsValues;
    }

    public final void setArgsValues(final Object[] argsValues) {
        this.argsValues = argsValues;
    }

    public final Object getReturnValue() {
        return this.returnValue;
    }

    public final void setReturnValue(final Object returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * False if the manager invocation comes from another library (ComService)
     */
    public final boolean isLocalInvocation() {
        return this.localInvocation;
    }

    /**
     * Must be false if the manager invocation comes from another library (ComService)
     */
    public final void setLocalInvocation(final boolean localInvocation) {
        this.localInvocation = localInvocation;
    }
}
