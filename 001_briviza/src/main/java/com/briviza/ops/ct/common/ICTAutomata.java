/*
 * Contract for switching an automaton between access, service bulletin, consultation and search
 * modes.
 */
package com.briviza.ops.ct.common;

public interface ICTAutomata {

    void setAccessMode();

    void setServiceBulletinMode();

    void setConsultationMode();

    void setSearchMode();

    boolean isAccessMode();

    boolean isConsultationMode();

    void restoreAccessMode(final boolean pIsAccessMode);
}
