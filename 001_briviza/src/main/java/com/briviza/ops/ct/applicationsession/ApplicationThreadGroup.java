package com.briviza.ops.ct.applicationsession;

import com.briviza.ops.ct.exceptionoutput.ExceptionDispatcherOutput;

/**
 * This class is to personalize the exception management. Easier to debug and provide a user friendly behavior.
 * This class provides a way to Runnable to access to their environment:
 * <ul>
 * <li>Exception output and handling</li>
 * <li>FoctSession</li>
 * </ul>
 * The environment is retrieved through the current thread and is stored in this ThreadGroup object.
 * Runnable will have to use {@link #getCurrentInstance()} to get the instance.
 */
public class ApplicationThreadGroup extends ThreadGroup {

    /** The Exception Output Adapter */
    ExceptionDispatcherOutput exceptionOutput;

    /** The foctSession of the group, created on first access */
    FoctSession foctSession;

    /** The instance used when the current thread does not belong to an ApplicationThreadGroup */
    static ApplicationThreadGroup currentInstance;

    FoctEventDispatchRunnable foctEventDispatchRunnable;
    /**
     * The FoctEventDispatchRunnable for final tasks to be done after closing
     */
    FoctEventDispatchRunnable foctCloseEventDispatchRunnable;

    Thread foctEventDispatchThread;

    /**
     * Constructor
     * @param parentThreadGroup the parent, whose name is also used for this group
     */
    public ApplicationThreadGroup(ThreadGroup parentThreadGroup) {
        // The parent's name is reused for this group. The parent must not be null, because
        // getName() is called on it before anything else.
        super(parentThreadGroup, parentThreadGroup.getName());
        // The constructor starts the dispatch thread, so a group is live and processing as soon as
        // it exists.
        init();
    }

    /**
     * Initialize data and start the dispatch thread
     */
    public void init() {
        foctEventDispatchRunnable = new FoctEventDispatchRunnable("Foct-Event-Dispatch-");
        foctCloseEventDispatchRunnable =
                        new FoctEventDispatchRunnable("Foct-Close-Event-Dispatch-");
        // The thread is created inside this group, so getCurrentInstance() on it resolves to this
        // group and its uncaught throwables reach uncaughtException below. The getFoctSession()
        // call creates the session here, and its hash code makes the thread name distinct per
        // group.
        foctEventDispatchThread =
                        new Thread(this, foctEventDispatchRunnable, "Foct-Event-Dispatch-"
                                        + getFoctSession().hashCode());
        // Only the main dispatch runnable gets its own thread. The close runnable is run inline by
        // the close callback on this thread. It serves the windows, which keep the JVM alive
        // themselves, so it does not hold the JVM once they are closed.
        foctEventDispatchThread.setDaemon(true);
        foctEventDispatchThread.start();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.ThreadGroup#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Every throwable escaping a thread of this group goes to the exception output instead of
        // ThreadGroup's default printing.
        getExceptionOutput().write(e);
    }

    /**
     * Get the instance from the current thread
     * @return the instance found from Thread.currentThread().getThreadGroup(), or the current instance otherwise
     */
    public static synchronized ApplicationThreadGroup getCurrentInstance() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        // The exact class is compared, so a subclass group falls back to the static instance. That
        // fallback serves threads outside any such group, such as the Swing event thread.
        return ApplicationThreadGroup.class.equals(group.getClass()) ? (ApplicationThreadGroup) group : currentInstance;
    }

    /**
     * @return the exception output
     */
    public ExceptionDispatcherOutput getExceptionOutput() {
        synchronized (this) {
            return exceptionOutput;
        }
    }

    /**
     * @param exceptionOutput the exceptionOutput to set
     */
    public void setExceptionOutput(ExceptionDispatcherOutput exceptionOutput) {
        synchronized (this) {
            this.exceptionOutput = exceptionOutput;
        }
    }

    /**
     * @return the FoctSession, or a new one if it does not exist
     */
    public FoctSession getFoctSession() {
        // The lazy creation happens under the lock, so concurrent first callers share one session.
        // After close() nulls the field, the next call builds a fresh one.
        synchronized (this) {
            if (foctSession == null) {
                this.foctSession = new FoctSession();
            }
            return foctSession;
        }
    }

    /**
     * @param singleton the current instance to set
     */
    public static synchronized void setCurrentInstance(ApplicationThreadGroup singleton) {
        currentInstance = singleton;
    }

    /**
     * @return the foctEventDispatchRunnable
     */
    public FoctEventDispatchRunnable getFoctEventDispatchRunnable() {
        synchronized (this) {
            return foctEventDispatchRunnable;
        }
    }

    /**
     * @return the foctCloseEventDispatchRunnable
     */
    public FoctEventDispatchRunnable getFoctCloseEventDispatchRunnable() {
        synchronized (this) {
            return foctCloseEventDispatchRunnable;
        }
    }

    /**
     * Close.
     * @param closeCallback the Runnable which will be executed at the end of treatment, after cleaning
     */
    public void close(final Runnable closeCallback) {
        synchronized (this) {
            // stop() only records the callback. It runs on the dispatch thread once the main queue
            // is drained.
            foctEventDispatchRunnable.stop(new Runnable() {
                /**
                 * Clean
                 */
                @Override
                public void run() {
                    // Stopping is set before run(), so run() returns once the close queue is empty
                    // instead of waiting. Because that runnable has no close callback, its own
                    // clean() is never called.
                    getFoctCloseEventDispatchRunnable().setStopping(true);
                    getFoctCloseEventDispatchRunnable().run();
                    synchronized (ApplicationThreadGroup.this) {
                        exceptionOutput = null;
                        foctCloseEventDispatchRunnable = null;
                        foctEventDispatchRunnable = null;
                        foctEventDispatchThread = null;
                        foctSession = null;
                    }
                    // The caller's callback runs last, after every field of the group has been
                    // released.
                    closeCallback.run();
                }

            });
        }
    }

    public synchronized boolean isFoctEventDispatchThread() {
        // This is false on every thread once close() has nulled the thread.
        return Thread.currentThread() == foctEventDispatchThread;
    }
}
