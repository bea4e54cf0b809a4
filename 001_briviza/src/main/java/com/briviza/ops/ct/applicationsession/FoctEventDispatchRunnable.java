package com.briviza.ops.ct.applicationsession;

import com.briviza.ops.ct.exceptionoutput.reporting.ExceptionOutputLogger;
import com.briviza.ops.ct.exceptionoutput.reporting.ExceptionOutputTracer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * This class aims to serialize all treatments of Foct, so many operation that the operator would like to do in a short
 * time, and so getting a fast response, will be serialized utils the real finishing.<br>
 * The cursor is switch on the waiting mode during operations time.<br>
 * The name of this class come from the abstract AWT event thread which does exactly the same: treat all AWT view events
 * in a serialize way, one by one.<br>
 * The entire list is treated and executed in order.<br>
 * Then when in waiting mode, wait until new ones coming.<br>
 * When stop mode and closing, all remaining treatments are done, then the close callback is run.
 */
public class FoctEventDispatchRunnable implements Runnable {

    /** Stop mode flag */
    private boolean stopping;

    /** The runnables to treat by current thread */
    private List runnables = Collections.synchronizedList(new LinkedList());

    /** The name prefix of current thread */
    private String name;

    /** The waiting cursor manager */
    private WindowCursorManager cursorManager;

    /** The Runnable registered to be executed just after the closing */
    private Runnable closeCallback;

    /** Say if current thread has finished its job and is called to be dead */
    private boolean closed;

    /**
     * Constructor
     * @param name
     */
    public FoctEventDispatchRunnable(String name) {
        super();
        this.name = name;
        // The runnable starts out not stopping, so run() waits for posts instead of exiting at
        // once.
        setStopping(false);
    }

    /**
     * @return the cursorManager
     */
    public WindowCursorManager getCursorManager() {
        return cursorManager;
    }

    /**
     * @return true while not stopping or while runnables remain
     */
    public boolean isAlive() {
        // Posts that arrive after stop is requested are still executed. The loop ends only when
        // stopping is set and the queue is empty.
        return !isStopping() || !runnables.isEmpty();
    }

    /**
     * @return the empty
     */
    public boolean isEmpty() {
        return runnables.isEmpty();
    }

    /**
     * @return the stopping
     */
    public boolean isStopping() {
        return stopping;
    }

    /**
     * Post a new runnable
     * @param runnable
     */
    public void post(Runnable runnable) {
        // The list is a synchronized list, so add needs no extra lock. notifyAll does need this
        // object's monitor.
        runnables.add(runnable);
        synchronized (this) {
            // wake up the waiting loop
            notifyAll();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Init
        FoctSession session = FoctSession.getCurrentSession();
        Runnable runnable;

        // Now wait
        while (isAlive()) {
            // When some runnables were posted before the foctEventDispatchThread is run, or were posted while in the
            // stopping mode, treat all before going to a waiting loop.

            // Treat all runnables
            while (!runnables.isEmpty()) {
                // The session's monitor is held for a whole batch, so other threads locking the
                // session wait until the batch ends. The session was resolved once, from the
                // thread running this loop. Runnables may therefore call
                // FoctSession.setIsLaunched, whose notifyAll needs this monitor.
                synchronized (session) {
                    WindowCursorManager cursorManager = getCursorManager();
                    // Display cursor
                    if (!isClosed() && cursorManager != null)
                        cursorManager.setWaitCursor();
                    // Execute all command with display wait cursor
                    while (!runnables.isEmpty()) {
                        // Get first command and execute it
                        runnable = (Runnable) runnables.remove(0);
                        try {
                            // The thread name is the prefix, the remaining count and the task
                            // text. For example, "Foct-Event-Dispatch-2-Task" means two tasks are
                            // still queued.
                            Thread.currentThread().setName(name + runnables.size() + '-' + runnable.toString());
                            runnable.run();
                        } catch (Exception e) {
                            // Catch exception to continue to treat others requests
                            String key = ExceptionOutputLogger.log(AbstractLogger.ERROR_LEVEL, "FA3001"); //$NON-NLS-1$
                            // Only Exception is caught here. An Error leaves run() and ends the
                            // loop, reaching the thread group's uncaughtException.
                            ExceptionOutputTracer.trace(key + e.getMessage(), ITrace.LEVEL3, getClass()
                                            .getName(), "run"); //$NON-NLS-1$
                        }
                    }
                    // Display normal cursor
                    if (!isClosed()) {
                        WindowCursorManager cursorManager2 = getCursorManager();
                        if (cursorManager2 != null)
                            cursorManager2.setDefaultCursor();
                    }
                }
            } // if there is a next in list, continue to immediately treat it
            // When all were treated, go to waiting mode
            synchronized (this) {
                // The outer loop rechecks isAlive() after any wake-up, so spurious wake-ups and
                // the ignored interrupt only cost one extra pass.
                try {
                    // Exit the wait state either if a runnable was posted or if a stop was requested.
                    if (!isStopping() && runnables.isEmpty())
                        wait();
                } catch (InterruptedException e) {
                    // Useless
                }
            }
        }

        // Close runnables treatment: proceed callback if ever exists
        synchronized (this) {
            // The callback and clean() run under this object's monitor. After clean() the queue is
            // null, so this object must not be posted to or run again.
            try {
                if (closeCallback != null) {
                    closeCallback.run();
                    clean();
                }
            } catch (RuntimeException e) {
                String key = ExceptionOutputLogger.log(AbstractLogger.ERROR_LEVEL, "FA3001"); //$NON-NLS-1$
                ExceptionOutputTracer.trace(key + e.getMessage(), ITrace.LEVEL3, getClass().getName(), "run"); //$NON-NLS-1$
            }
        }
    }

    /**
     * @param cursorManager the cursorManager to set
     */
    public void setCursorManager(WindowCursorManager cursorManager) {
        // When the manager changes, the old window gets its default cursor back. The new one shows
        // the wait cursor only if work is still queued.
        if (this.cursorManager != null) {
            this.cursorManager.setDefaultCursor();
        }
        if (cursorManager != null && !isEmpty()) {
            cursorManager.setWaitCursor();
        }
        this.cursorManager = cursorManager;
    }

    /**
     * @param stopping the stopping to set
     */
    public void setStopping(boolean stopping) {
        this.stopping = stopping;
        if (stopping) {
            synchronized (this) {
                // wake up the waiting loop
                notifyAll();
            }
        }
    }

    /**
     * Stop. When treatment is finished, run the close callback
     * @param closeCallback
     */
    public void stop(Runnable closeCallback) {
        synchronized (this) {
            // The callback is stored before stopping is set, so the woken loop always sees it.
            this.closeCallback = closeCallback;
            setStopping(true);
        }
    }

    /**
     * Clean datas
     */
    private void clean() {
        if (getCursorManager() != null) {
            getCursorManager().cleanCursor();
            cursorManager = null;
        }
        name = null;
        closeCallback = null;
        runnables = null;

    }

    /**
     * @return the closed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * @param closed the closed to set
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

}
