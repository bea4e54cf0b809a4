package com.briviza.ops.fosp.shared.tools;

/**
 * Shared for client and server.
 *
 */
public interface SessionConsts {
    /**
     * Session key for the opened manual's id, used by both client and server.
     */
    public static final String OPENED_MANUAL_ID_KEY = "manager.manual.opened.id";
}
