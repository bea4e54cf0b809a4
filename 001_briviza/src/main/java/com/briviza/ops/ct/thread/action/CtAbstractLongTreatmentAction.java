package com.briviza.ops.ct.thread.action;

import com.briviza.ops.ct.applicationsession.FoctUtilities;
import com.briviza.ops.ct.thread.reporting.CtThreadLogger;
import com.briviza.ops.ct.thread.reporting.CtThreadTracer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Splits an action into construct, run off the event thread, and updateGUI, run on the event
 * thread afterwards.
 */
public abstract class CtAbstractLongTreatmentAction extends CtAbstractAction {

    /**
     * Create an Action with no set properties.
     */
    public CtAbstractLongTreatmentAction() {
        super();
    }

    /**
     * Creates an Action with the specified name.
     * 
     * @param name
     *            Name of the action, used for menu or button
     */
    public CtAbstractLongTreatmentAction(String name) {
        super(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Skips the parent's session lock and exception routing; returns as soon as the work is
        // posted.
        actionPerformedWithoutWaitCursor(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.ct.thread.action.CtAbstractAction#actionPerformedWithoutWaitCursor(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformedWithoutWaitCursor(ActionEvent e) {
        // The method is final so subclasses cannot change the order below; the event is copied
        // into a final local for the anonymous classes.
        final ActionEvent event = e;
        final Runnable updateGUI = new Runnable() {
            /*
             * (non-Javadoc)
             * 
             * @see java.lang.Runnable#run()
             */
            @Override
            public void run() {
                try {
                    updateGUI();
                    
                } catch (RuntimeException e) {
                    // The traced class name is the anonymous Runnable's, not the action's.
                    String message = CtThreadLogger.log(AbstractLogger.ERROR_LEVEL, "FA3002");
                    CtThreadTracer.trace(message + " in " + this.getClass().getName() + ". " //$NON-NLS-1$ //$NON-NLS-2$
                            + e.getMessage(), ITrace.LEVEL3, getClass().getName(),
                            "actionPerformedWithoutWaitCursor", "event");
                }
            }
        };

        // construct runs in the background, updateGUI then runs on the Swing event thread
        FoctUtilities.post(new Runnable() {
            @Override
            public void run() {
                // If construct throws, updateGUI is never scheduled.
                construct(event);
                SwingUtilities.invokeLater(updateGUI);
            }

            @Override
            public String toString() {
                // The action's NAME; String.valueOf yields "null" when no name is set.
                return String.valueOf(getValue(AbstractAction.NAME));
            }
        });
    }

    /**
     * This method should be overridden to do the required treatment in background.
     * <p>
     * 
     * @param e
     *            action has occurred.
     */
    public abstract void construct(ActionEvent e);

    /**
     * Updates the screen elements once construct has run.
     * <p>
     * <em>Note: It's executed in the swing event treatment thread.</em>
     */
    public abstract void updateGUI();

    /**
     * Launch a direct action treatment.
     * <p>
     * construct is run in the calling thread, then updateGUI is scheduled on the swing event treatment thread.
     */
    public void launchDirectActionTreatment() {
        final Runnable updateGUI = new Runnable() {

            @Override
            public void run() {
                try {
                    updateGUI();
                    
                } catch (RuntimeException e) {
                    String message = CtThreadLogger.log(AbstractLogger.ERROR_LEVEL, "cs3006");
                    CtThreadTracer.trace(message + " in " + this.getClass().getName() + ". " //$NON-NLS-1$ //$NON-NLS-2$
                            + e.getMessage(), ITrace.LEVEL3, getClass().getName(),
                            "actionPerformedWithoutWaitCursor", "event");
                }
            }
        };
        // Runs construct synchronously in the caller with a synthetic event whose source is this
        // action; an exception from it reaches the caller and updateGUI is not scheduled.
        construct(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "actionPerformed"));
        SwingUtilities.invokeLater(updateGUI);
    }
}
