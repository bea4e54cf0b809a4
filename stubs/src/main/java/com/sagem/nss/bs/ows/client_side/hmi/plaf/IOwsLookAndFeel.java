package com.sagem.nss.bs.ows.client_side.hmi.plaf;

import javax.swing.UnsupportedLookAndFeelException;

/**
 * Stand-in for the look-and-feel interface of the operator workstation (OWS) shell, which is not
 * published. The shell loads an implementation (DgOwsPlafAdaptor) and calls init once, then
 * nextTheme, setDay or setNight to switch between the day and night themes.
 */
public interface IOwsLookAndFeel {

    void init(String[] args);

    void nextTheme();

    void setDay() throws UnsupportedLookAndFeelException;

    void setNight() throws UnsupportedLookAndFeelException;
}
