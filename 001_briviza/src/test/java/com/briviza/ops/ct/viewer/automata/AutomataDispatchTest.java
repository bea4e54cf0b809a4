package com.briviza.ops.ct.viewer.automata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.ct.browser.automata.BrowserAutomataFacade;
import com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener;

import java.util.ArrayList;
import java.util.List;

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
}
