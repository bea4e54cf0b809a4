package com.briviza.ops.shared.worker;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event dispatch thread.
 * Subclasses implement construct; get() waits for its result and getValue() reads it.
 * When construct throws, finished is not called and get() returns null.
 */
public abstract class SwingWorker {

    /**
     * The value returned by construct.
     */
    private Object value;

    /**
     * The thread running construct; null before start and once construct has ended.
     */
    private Thread thread;

    /**
     * Computes the value, on the worker thread.
     * @return the value
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread after construct has returned.
     */
    public void finished() {
    }

    /**
     * Returns the value computed by construct, or null while it runs.
     * @return the value
     */
    protected synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object value) {
        this.value = value;
    }

    private synchronized Thread getThread() {
        return thread;
    }

    private synchronized void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * Starts construct on a new thread.
     */
    public void start() {
        final Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    setThread(null);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        });
        setThread(t);
        t.start();
    }

    /**
     * Waits until construct has ended and returns its value (null when the waiting thread is
     * interrupted).
     * @return the value
     */
    public Object get() {
        Thread t;
        while ((t = getThread()) != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return getValue();
    }
}
