package com.briviza.ops.shared.event;

/**
 * Common base for objects which can emit events.
 * 
 */
public interface EventEmitter {

}
