package com.briviza.ops.ct.viewer.automata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.ct.browser.automata.BrowserAutomataFacade;
import com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener;
import com.evelopers.unimod.runtime.AbstractEventProcessorListener;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.context.StateMachineContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Events sent through the viewer's and the browser's facades run the generated state machines on
 * the UniMod runtime: each event reaches the processor, the state it leads to is kept for the next
 * one, and the controllers' listeners see the displays of each state.
 */
public class AutomataDispatchTest {

    @Test
    public void viewerMachineKeepsItsStateFromEventToEvent() {
        ViewerAutomataFacade facade = new ViewerAutomataFacade();
        final List<ViewerAutomataStateEvent> events = new ArrayList<ViewerAutomataStateEvent>();
        facade.addViewerStateListener(new IViewerAutomataStateListener() {
            public void viewerStateChange(ViewerAutomataStateEvent event) {
                events.add(event);
            }
        });

        facade.init(); // leaves Top for DU
        assertEquals("DU", facade.getViewerAutomataController().getViewerAutomataStateName());
        facade.changeNoteViewerVisibility(); // DU -> DU / Note
        assertEquals("DU / Note", facade.getViewerAutomataController().getViewerAutomataStateName());
        facade.selectNoteNode(); // DU / Note -> Note
        facade.selectNoteNode(); // ignored in Note
        assertEquals("Note", facade.getViewerAutomataController().getViewerAutomataStateName());
        facade.selectManualNode(); // Note -> DU
        assertEquals("DU", facade.getViewerAutomataController().getViewerAutomataStateName());

        assertEquals(4, events.size());
        assertTrue(events.get(1).isNoteDisplayed() && events.get(1).isDuDisplayed());
        assertFalse(events.get(2).isDuDisplayed());
        assertTrue(events.get(3).isDuDisplayed() && !events.get(3).isNoteDisplayed());
    }

    @Test
    public void browserMachineHidesAndShowsTheTree() {
        BrowserAutomataFacade facade = new BrowserAutomataFacade();
        final List<Boolean> shown = new ArrayList<Boolean>();
        facade.addBrowserStateListener(new IBrowserAutomataStateListener() {
            public void browserStateChange(BrowserAutomataStateEvent event) {
                shown.add(event.isNavigationTreeVisible());
            }
        });
        facade.init(); // Tree
        facade.changeNavigationTreeVisibility(); // No tree
        facade.launchConsultation(); // Tree
        facade.launchConsultation(); // ignored in Tree
        assertEquals("[true, false, true]", shown.toString());
    }

    @Test
    public void queuedEngineProcessesEventsOnItsOwnThread() throws Exception {
        ModelEngine engine = ViewerAutomataEventProcessor.createModelEngine(true);
        final List<String> states = new ArrayList<String>();
        final CountDownLatch latch = new CountDownLatch(3);
        engine.getEventProcessor().addEventProcessorListener(new AbstractEventProcessorListener() {
            @Override
            public void comeToState(StateMachineContext context, StateMachinePath path, String state) {
                states.add(state + "@" + Thread.currentThread().getName());
                latch.countDown();
            }
        });
        engine.start();
        ViewerAutomataEventProvider provider = (ViewerAutomataEventProvider) new ViewerAutomataEventProcessor.ObjectsManager()
                .getEventProvidersManager().getEventProvider("viewerEventProvider");
        provider.init(engine);
        provider.changeNoteViewerVisibility();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("[s1@UniMod-QueuedHandler, DU@UniMod-QueuedHandler, DU / Note@UniMod-QueuedHandler]", states.toString());
    }
}
