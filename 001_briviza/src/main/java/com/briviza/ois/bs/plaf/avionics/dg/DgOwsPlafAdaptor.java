/*
 * Switches the Avionics look and feel between a night and a day configuration behind the OWS
 * look-and-feel interface. init applies the night configuration, and nextTheme alternates between
 * the two using bmIsDay, which records whether day is current. setDay and setNight each pass a
 * configuration name to AvionicsLookAndFeel.updateLookAndFeel; init and nextTheme print its
 * failures instead of throwing them.
 */
package com.briviza.ois.bs.plaf.avionics.dg;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.sagem.nss.bs.ows.client_side.hmi.plaf.IOwsLookAndFeel;

import javax.swing.UnsupportedLookAndFeelException;

/**
 * Adapter between the OWS look and feel interface and the Avionics PLAF.
 */
public class DgOwsPlafAdaptor
        implements IOwsLookAndFeel {
    // private variables
    private boolean bmIsDay;

    public DgOwsPlafAdaptor() {
        // Starting as night means the first nextTheme call switches to day.
        bmIsDay = false;
    }

    // public methods
    public void init(String[] args) {

        System.out.println("Classpath= " + System.getProperty("java.class.path"));
        try {
            System.out.println("DgOwsPlafAdaptor.init: setNight");
            setNight();
        }
        catch (UnsupportedLookAndFeelException ex) {
            System.err
                    .println("An error has occurred between Application and PLAF: [12] [DgOwsPlafAdaptor.init]: UnsupportedLookAndFeelException :"
                            + ex.getMessage());
        }

    }

    public void nextTheme() {

        System.out.println("Classpath= " + System.getProperty("java.class.path"));
        try {
            // The flag is updated only after the switch succeeds, so if updateLookAndFeel throws,
            // the next call retries the same theme.
            if (bmIsDay) {
                System.out.println("DgOwsPlafAdaptor.nextTheme: setNight");
                setNight();
                bmIsDay = false;
            }
            else {
                System.out.println("DgOwsPlafAdaptor.nextTheme: setDay");
                setDay();
                bmIsDay = true;
            }
        }
        catch (UnsupportedLookAndFeelException ex) {
            System.err
                    .println("An error has occurred between Application and PLAF: [13] [DgOwsPlafAdaptor.nextTheme]: UnsupportedLookAndFeelException :"
                            + ex.getMessage());
        }

    }

    /**
     * Neither setDay nor setNight changes bmIsDay, so calling them directly leaves nextTheme
     * choosing from the old value.
     */
    public void setDay() throws UnsupportedLookAndFeelException {
        AvionicsLookAndFeel.updateLookAndFeel("PLAFLookConfigurationDay");
    }

    public void setNight() throws UnsupportedLookAndFeelException {
        AvionicsLookAndFeel.updateLookAndFeel("PLAFLookConfiguration");
    }

    public static void main(String argv[]) {

    }
}
