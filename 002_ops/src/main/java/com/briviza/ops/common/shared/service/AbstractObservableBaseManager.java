/*
 * Holds one SpecificObservable per manager instance behind the IObservableService accessors, so
 * BaseManager subclasses that work with observables share this storage instead of declaring their
 * own.
 */
package com.briviza.ops.common.shared.service;

import com.briviza.ops.common.shared.service.observable.IObservableService;
import com.briviza.ops.common.shared.service.observable.SpecificObservable;

/**
 * This must be the parent class of any manager manipulating observables
 * 
 */
public abstract class AbstractObservableBaseManager extends BaseManager implements IObservableService {

    /**
     * Stays null until setObservable is called; getObservable returns whatever was last set, null
     * included.
     */
    private SpecificObservable observable;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setObservable(SpecificObservable observable) {
        this.observable = observable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SpecificObservable getObservable() {
        return observable;
    }

}
