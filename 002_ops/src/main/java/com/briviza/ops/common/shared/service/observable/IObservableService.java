package com.briviza.ops.common.shared.service.observable;

/**
 * Interface of the observable service dedicated to a specific manager. It holds the observable proxy object.
 */
public interface IObservableService {

    /**
     * Holds the observable that delivers events for this manager.
     */
    public void setObservable(SpecificObservable observable);

    public SpecificObservable getObservable();
}
