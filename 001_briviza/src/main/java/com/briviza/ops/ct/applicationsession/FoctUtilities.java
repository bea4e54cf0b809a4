package com.briviza.ops.ct.applicationsession;

import javax.swing.SwingUtilities;

/**
 * A Foct utilities class which helps to synchronize Foct Thread.
 */
public class FoctUtilities {

    /**
     * Runs the specified runnable at some unspecified time in the future. This method will return immediately, without
     * waiting for the runnable to execute. When called from the Swing event dispatching thread, the runnable is queued
     * there with the current ApplicationThreadGroup made current while it runs; otherwise it is posted to the end of
     * the Foct event dispatching queue.
     * @param runnable the instance of Runnable who's run() method will be called.
     */
    public synchronized static void invokeLater(final Runnable runnable) {
        // The Swing event thread belongs to no ApplicationThreadGroup, so the group is captured
        // now, on the calling thread, to be restored when the task runs.
        if (SwingUtilities.isEventDispatchThread()) {
            final ApplicationThreadGroup applicationThreadGroup = ApplicationThreadGroup.getCurrentInstance();
            SwingUtilities.invokeLater(new Runnable() {
                /**
                 * Execute Runnable treatment
                 */
                @Override
                public void run() {
                    ApplicationThreadGroup applicationThreadGroupOrigin = ApplicationThreadGroup.getCurrentInstance();
                    // The static fallback instance is swapped in only for the duration of the
                    // task. The restore below is always reached, even if the task throws.
                    ApplicationThreadGroup.setCurrentInstance(applicationThreadGroup);
                    try {
                        runnable.run();
                    } finally {
                        ApplicationThreadGroup.setCurrentInstance(applicationThreadGroupOrigin);
                    }
                }

                /*
                 * (non-Javadoc)
                 * @see java.lang.Object#toString()
                 */
                @Override
                public String toString() {
                    // Delegation lets the wrapper print as the wrapped task.
                    return runnable.toString();
                }
            });
        } else {
            post(runnable);
        }
    }

    /**
     * Runs Foct the specify runnable in the Foct event dispatching thread at some unspecified time in the future. This
     * method will return immediately, without waiting for the runnable to execute.
     * @param runnable the instance of Runnable who's run() method will be called.
     */
    public synchronized static void post(final Runnable runnable) {
        // The task goes to the queue of the caller's group, or of the static fallback instance.
        // Both methods lock the FoctUtilities class.
        ApplicationThreadGroup group = ApplicationThreadGroup.getCurrentInstance();
        group.getFoctEventDispatchRunnable().post(runnable);
    }

}
