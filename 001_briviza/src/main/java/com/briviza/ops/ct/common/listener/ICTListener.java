package com.briviza.ops.ct.common.listener;

import java.util.EventListener;

/**
 * CT graphic interface for listening to events.
 */
public interface ICTListener extends EventListener {

}
