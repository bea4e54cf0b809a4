package com.briviza.ops.common.shared.service.observable;

import java.util.Observer;

/**
 * Interface of the observer service dedicated to a specific manager. It holds the observer proxy object.
 */
public interface IObserverService extends Observer {

    /**
     * Subscribes this observer so that its update method receives events.
     */
    public void register();

}
