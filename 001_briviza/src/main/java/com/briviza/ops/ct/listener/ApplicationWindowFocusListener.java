package com.briviza.ops.ct.listener;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * The listener that sets the application instance when focus gained.
 * 
 * @see WindowFocusListener
 */
public class ApplicationWindowFocusListener implements WindowFocusListener {

    /**
     * The ThreadGroup instance associated to this application
     * 
     * @see ApplicationThreadGroup
     */
    private final ApplicationThreadGroup applicationThreadGroup;

    /**
     * Instance constructor.
     * 
     * @param applicationThreadGroup
     *            the ThreadGroup instance associated to this application
     * 
     * @see ApplicationThreadGroup
     */
    public ApplicationWindowFocusListener(ApplicationThreadGroup applicationThreadGroup) {

        this.applicationThreadGroup = applicationThreadGroup;
    }

    /**
     * {@inheritDoc}
     * 
     * @see WindowFocusListener#windowGainedFocus(WindowEvent)
     */
    @Override
    public void windowGainedFocus(WindowEvent e) {

        // The application is made current first, then its session is marked active, so focus
        // switches between windows select the focused application's thread group.
        ApplicationThreadGroup.setCurrentInstance(applicationThreadGroup);
        applicationThreadGroup.getFoctSession().setActive(true);
    }

    /**
     * {@inheritDoc}
     * 
     * @see WindowFocusListener#windowLostFocus(WindowEvent)
     */
    @Override
    public void windowLostFocus(WindowEvent e) {

        // Only the session is deactivated. The current instance stays set until another
        // application's window gains focus.
        applicationThreadGroup.getFoctSession().setActive(false);
    }
}
