/*
 * Registration and removal of ICTListener instances on an event source.
 */
package com.briviza.ops.ct.common.listener;

public interface ICTEmitter {

    void addOisListener(ICTListener ctListener);

    void removeOisListener(ICTListener ctListener);
}
