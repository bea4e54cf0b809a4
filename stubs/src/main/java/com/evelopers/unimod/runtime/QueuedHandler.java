/* Stand-in for the UniMod state-machine runtime (no registry serves it): only the members the viewer and browser automata call. */
package com.evelopers.unimod.runtime;

import java.util.concurrent.LinkedBlockingQueue;

import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.context.StateMachineContext;

/** Queues events; one thread of its own processes them in the order they came. */
public class QueuedHandler implements EventManager {

    private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

    private Thread thread;

    public void init(final ModelEngine engine) {
        thread = new Thread("UniMod-QueuedHandler") {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Object[] item = queue.take();
                        engine.getEventProcessor().process((Event) item[0], (StateMachineContext) item[1]);
                    }
                } catch (InterruptedException e) {
                    // ends the thread
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public void handle(Event event, StateMachineContext context) {
        queue.add(new Object[] {event, context});
    }
}
