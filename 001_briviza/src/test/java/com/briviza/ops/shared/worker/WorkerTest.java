package com.briviza.ops.shared.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Worker.execute without a thread of its own goes through SwingWorker: the job runs off the
 * event dispatch thread and its result is handed to finalizeJob on that thread.
 */
public class WorkerTest {

    @Test
    public void backgroundJobResultIsFinalizedOnTheEventThread() throws Exception {
        final CountDownLatch finalized = new CountDownLatch(1);
        final Object[] seen = new Object[3];
        final Thread caller = Thread.currentThread();
        new Worker().execute(new IWorkerJob() {
            public Object doJob() {
                seen[0] = Thread.currentThread();
                return "result";
            }

            public void finalizeJob(Object result) {
                seen[1] = result;
                seen[2] = Boolean.valueOf(SwingUtilities.isEventDispatchThread());
                finalized.countDown();
            }
        }, false);

        assertTrue(finalized.await(10, TimeUnit.SECONDS));
        assertNotSame(caller, seen[0]);
        assertEquals("result", seen[1]);
        assertEquals(Boolean.TRUE, seen[2]);
    }
}
