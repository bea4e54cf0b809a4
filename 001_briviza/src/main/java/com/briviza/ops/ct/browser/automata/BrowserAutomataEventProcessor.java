/*
 * Runs a UniMod state machine, browserAutomata, that shows or hides a tree on a
 * BrowserAutomataController depending on incoming events and on the controller's zoom and media
 * checks. main and run build a ModelEngine through createModelEngine, which pairs this processor
 * with an ObjectsManager that lazily creates the single controller "browser" and the event
 * provider "browserEventProvider". run then attaches logging and an optional debugger and starts
 * the engine. The engine's process and transiteToStableState calls map the machine name to an id
 * and hand off to the inner browserAutomataEventProcessor. That inner class moves from the Top
 * pseudo-state to Tree on start-up, then for each event picks at most one transition out of Tree
 * or No tree, evaluating each guard input at most once per event and firing listener notifications
 * around every step. setControlledObjectsMap has to run before any event is processed, because it
 * binds the controller that the transitions call.
 */
package com.briviza.ops.ct.browser.automata;

import com.evelopers.common.exception.CommonException;
import com.evelopers.common.exception.SystemException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.debug.app.AppDebugger;
import com.evelopers.unimod.debug.protocol.JavaSpecificMessageCoder;
import com.evelopers.unimod.runtime.AbstractEventProcessor;
import com.evelopers.unimod.runtime.ControlledObject;
import com.evelopers.unimod.runtime.ControlledObjectsManager;
import com.evelopers.unimod.runtime.ControlledObjectsMap;
import com.evelopers.unimod.runtime.EventManager;
import com.evelopers.unimod.runtime.EventProcessorException;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.EventProvidersManager;
import com.evelopers.unimod.runtime.ExceptionHandler;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.ModelStructure;
import com.evelopers.unimod.runtime.QueuedHandler;
import com.evelopers.unimod.runtime.StateMachineConfig;
import com.evelopers.unimod.runtime.StateMachineConfigManager;
import com.evelopers.unimod.runtime.StateMachinePath;
import com.evelopers.unimod.runtime.StrictHandler;
import com.evelopers.unimod.runtime.config.DistinguishConfigManager;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.logger.SimpleLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dispatches the engine's calls for each state machine to the matching inner processor and
 * supplies the model structure describing that machine; only one machine, browserAutomata, is
 * handled.
 */
public class BrowserAutomataEventProcessor extends AbstractEventProcessor {

    /**
     * Maps a machine name to the int id used by the switches in process, transiteToStableState and
     * the model structure. Only the exact string browserAutomata gives 1. Any other name, null
     * included because the literal is the receiver of equals, gives -1 and so lands in those
     * switches' default branches, which throw EventProcessorException.
     */
    private int decodeStateMachine(String stateMachineName) {
        if ("browserAutomata".equals(stateMachineName)) {
            return browserAutomata;
        } else {
            return -1;
        }
    }

    /**
     * Built once per processor. It is an inner class so its getTopConfig and isFinal can reuse
     * decodeStateMachine and ask _browserAutomata to decode state names.
     */
    private ModelStructure modelStructure = new Model1ModelStructure();


    /**
     * Id of the only machine; every case label on a machine id compares against this value.
     */
    private static final int browserAutomata = 1;

    /**
     * Holds the transition logic and the controller reference for the single machine; its browser
     * field stays null until setControlledObjectsMap runs.
     */
    private browserAutomataEventProcessor _browserAutomata = new browserAutomataEventProcessor();

    /**
     * Builds an engine with queued handling, attaches a listener that reports processor activity
     * through commons-logging and a handler that logs every SystemException at fatal level with
     * its root cause, then starts it. A debuggerPort of 0 or below skips the debugger, as with the
     * -1 that main passes when debugger.port is unset.
     */
    public static void run(final int debuggerPort, final boolean debuggerSuspend) throws InterruptedException, EventProcessorException,
            CommonException, IOException {
        // true selects the QueuedHandler branch of createModelEngine rather than StrictHandler.
        ModelEngine modelEngine = createModelEngine(true);

        // Declared final so the anonymous ExceptionHandler below can capture it.
        final Log log = LogFactory.getLog(BrowserAutomataEventProcessor.class);
        modelEngine.getEventProcessor().addEventProcessorListener(new SimpleLogger(log));
        modelEngine.getEventProcessor().addExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(StateMachineContext context, SystemException exception) {
                // getChainedMessage supplies the text and getRootException the throwable, so the
                // log entry shows the innermost cause's stack trace.
                log.fatal(exception.getChainedMessage(), exception.getRootException());
            }
        });

        if (debuggerPort > 0) {
            new AppDebugger(debuggerPort, debuggerSuspend, new JavaSpecificMessageCoder(), modelEngine).start();
        }

        modelEngine.start();
    }

    /**
     * Reads debugger.port and debugger.suspend from system properties. stringToInt falls back to
     * -1 when the port is missing or not a number, which disables the debugger, and toBoolean
     * treats a missing suspend flag as false; for example -Ddebugger.port=8000 alone gives
     * run(8000, false).
     */
    public static void main(String[] args) throws Exception {
        run(NumberUtils.stringToInt(System.getProperty("debugger.port"), -1), BooleanUtils.toBoolean(System
            .getProperty("debugger.suspend")));
    }

    /**
     * asyncHandling true picks QueuedHandler and false picks StrictHandler. Each call makes a new
     * ObjectsManager and a new processor, so two engines built here never share a controller or an
     * event provider.
     */
    public static ModelEngine createModelEngine(boolean asyncHandling) throws CommonException {
        ObjectsManager objectsManager = new ObjectsManager();
        // The cast to EventManager gives the conditional expression a single type that both
        // handler classes fit.
        return ModelEngine.createStandAlone(asyncHandling ? (EventManager) new QueuedHandler() : new StrictHandler(), new BrowserAutomataEventProcessor(),
            objectsManager.getControlledObjectsManager(), objectsManager.getEventProvidersManager());
    }

    /**
     * Owns the lazily created controller and event provider and exposes them through the two
     * manager implementations below. These are inner classes so they read and fill these fields
     * directly; each known name resolves to one shared instance per ObjectsManager.
     */
    public static class ObjectsManager {

        private BrowserAutomataController browser = null;

        private BrowserAutomataEventProvider browserEventProvider = null;

        private ControlledObjectsManager controlledObjectsManager = new ControlledObjectsManagerImpl();

        private EventProvidersManager eventProvidersManager = new EventProvidersManagerImpl();

        public ControlledObjectsManager getControlledObjectsManager() {
            return controlledObjectsManager;
        }

        public EventProvidersManager getEventProvidersManager() {
            return eventProvidersManager;
        }

        /**
         * init and dispose do nothing here; the controller comes into being on its first lookup
         * through getControlledObject.
         */
        private class ControlledObjectsManagerImpl implements ControlledObjectsManager {

            @Override
            public void init(ModelEngine modelEngine) throws CommonException {}

            @Override
            public void dispose() {}

            /**
             * Only "browser" is known. The first lookup creates the controller and later lookups
             * return that same instance, so every caller sees one object. Any other name throws
             * IllegalArgumentException, null included, because StringUtils.equals is null-safe and
             * returns false for it.
             */
            @Override
            public ControlledObject getControlledObject(String name) {
                if (StringUtils.equals(name, "browser")) {
                    if (browser == null) {
                        browser = new BrowserAutomataController();
                    }
                    return browser;
                } else {
                    throw new IllegalArgumentException("Controlled object with name [" + name + "] wasn't found");
                }
            }
        }

        /**
         * Same lazy single-instance scheme as the controller manager, but it also forwards init
         * and dispose to the provider it creates.
         */
        private class EventProvidersManagerImpl implements EventProvidersManager {

            /**
             * Raw list whose elements dispose casts to EventProvider one by one after the named
             * provider has been disposed.
             */
            private List nonameEventProviders = new ArrayList();

            /**
             * Going through getEventProvider means init both creates the provider, if it does not
             * exist yet, and initialises it with the engine.
             */
            @Override
            public void init(ModelEngine modelEngine) throws CommonException {
                getEventProvider("browserEventProvider").init(modelEngine);
            }

            /**
             * Disposes the named provider first, creating it through the getter if it was never
             * made, then every provider held in nonameEventProviders in list order.
             */
            @Override
            public void dispose() {
                getEventProvider("browserEventProvider").dispose();
                for (Iterator it = nonameEventProviders.iterator(); it.hasNext();) {
                    ((EventProvider) it.next()).dispose();
                }
            }

            /**
             * Only "browserEventProvider" is known: the first call creates it and later calls
             * return the same instance. Any other name, null included, throws
             * IllegalArgumentException.
             */
            @Override
            public EventProvider getEventProvider(String name) {
                if (StringUtils.equals(name, "browserEventProvider")) {
                    if (browserEventProvider == null) {
                        browserEventProvider = new BrowserAutomataEventProvider();
                    }
                    return browserEventProvider;
                } else {
                    throw new IllegalArgumentException("Event provider with name [" + name + "] wasn't found");
                }
            }
        }
    }

    @Override
    public ModelStructure getModelStructure() {
        // Always the same instance created with the processor, so config managers held inside it
        // persist across calls.
        return modelStructure;
    }

    /**
     * Stores the map in the superclass first and then resolves "browser" from it into the inner
     * processor. Until this has run, the inner browser field is null and any transition action or
     * guard would throw NullPointerException. Calling it again replaces that reference.
     */
    @Override
    public void setControlledObjectsMap(ControlledObjectsMap controlledObjectsMap) {
        super.setControlledObjectsMap(controlledObjectsMap);
        _browserAutomata.init(controlledObjectsMap);
    }

    /**
     * Routes the event to the inner processor for the machine named in path. The catch rethrows a
     * SystemException as is and wraps every other exception in one, so this method only ever
     * throws SystemException, as its signature declares.
     */
    @Override
    protected StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config)
            throws SystemException {
        int stateMachineId = decodeStateMachine(path.getStateMachine());
        try {
            StateMachineConfig newConfig;
            switch (stateMachineId) {

                case browserAutomata:
                    // The inner process both picks a transition and settles the resulting config;
                    // its own checked exceptions are caught below.
                    newConfig = _browserAutomata.process(event, context, path, config);
                    break;

                default:
                    // Reached for any machine name other than browserAutomata, since
                    // decodeStateMachine returns -1 for all of those.
                    throw new EventProcessorException("Unknown state machine [" + path.getStateMachine() + "]");
            }
            return newConfig;
        } catch (Exception exception) {
            // Keeps an existing SystemException unwrapped so its chained message is not nested a
            // second time.
            if (exception instanceof SystemException) {
                throw (SystemException) exception;
            } else {
                throw new SystemException(exception);
            }
        }
    }

    /**
     * Same dispatch and exception wrapping as process, but it only moves the config out of
     * pseudo-states without consuming an event; for browserAutomata that turns Top into Tree.
     */
    @Override
    protected StateMachineConfig transiteToStableState(StateMachineContext context, StateMachinePath path, StateMachineConfig config)
            throws SystemException {
        int stateMachineId = decodeStateMachine(path.getStateMachine());
        try {
            StateMachineConfig newConfig;
            switch (stateMachineId) {

                case browserAutomata:
                    newConfig = _browserAutomata.transiteToStableState(context, path, config);
                    break;

                default:
                    throw new EventProcessorException("Unknown state machine [" + path.getStateMachine() + "]");
            }
            return newConfig;
        } catch (Exception exception) {
            if (exception instanceof SystemException) {
                throw (SystemException) exception;
            } else {
                throw new SystemException(exception);
            }
        }
    }

    /**
     * Describes the model to the engine: its root machine, its starting config, its config
     * manager, and which states are final.
     */
    private class Model1ModelStructure implements ModelStructure {

        /**
         * Raw map keyed by machine name; it holds one entry, filled in the constructor.
         */
        private Map configManagers = new HashMap();

        private Model1ModelStructure() {
            // One DistinguishConfigManager for the machine, created with the structure;
            // getConfigManager hands out this same instance every time.
            configManagers.put("browserAutomata", new DistinguishConfigManager());
        }

        @Override
        public StateMachinePath getRootPath() throws EventProcessorException {
            return new StateMachinePath("browserAutomata");
        }

        @Override
        public StateMachineConfigManager getConfigManager(String stateMachine) throws EventProcessorException {
            // HashMap.get returns null for any other machine name rather than throwing, unlike the
            // other lookups in this class.
            return (StateMachineConfigManager) configManagers.get(stateMachine);
        }

        @Override
        public StateMachineConfig getTopConfig(String stateMachine) throws EventProcessorException {
            // Any other machine name throws EventProcessorException.
            switch (decodeStateMachine(stateMachine)) {
                case browserAutomata:
                    // The starting config is the pseudo-state Top, which transiteToStableState
                    // turns into Tree by way of s1.
                    return new StateMachineConfig("Top");

                default:
                    throw new EventProcessorException("Unknown state machine [" + stateMachine + "]");
            }
        }

        @Override
        public boolean isFinal(String stateMachine, StateMachineConfig config) throws EventProcessorException {
            // The inner switch has only a default branch, so for browserAutomata every state,
            // known or not, is non-final and the machine never ends by reaching a state. Other
            // machine names throw.
            switch (decodeStateMachine(stateMachine)) {

                case browserAutomata:
                    switch ((_browserAutomata.decodeState(config.getActiveState()))) {

                        default:
                            return false;
                    }

                default:
                    throw new EventProcessorException("Unknown state machine [" + stateMachine + "]");
            }
        }

    }

    /**
     * Holds the machine's transition table as nested switches over decoded state and event ids,
     * together with the controller whose guards and actions those transitions call. It is an inner
     * class so it can use the processor's fire methods.
     */
    private class browserAutomataEventProcessor {

        /**
         * Names map to 1 to 4; the stable state name "No tree" contains a space and maps to
         * No_tree. Unknown names and null give -1: executeSubmachines and lookForTransition reject
         * that with an exception, while transiteToStableState returns such a config unchanged.
         */
        private int decodeState(String state) {
            if ("Top".equals(state)) {
                return Top;
            } else if ("s1".equals(state)) {
                return s1;
            } else if ("Tree".equals(state)) {
                return Tree;
            } else if ("No tree".equals(state)) {
                return No_tree;
            } else {
                return -1;
            }
        }

        /**
         * Top and s1 are only passed through on start-up; Tree and No_tree are the states a config
         * rests in between events.
         */
        private static final int Top = 1;

        private static final int s1 = 2;

        private static final int Tree = 3;

        private static final int No_tree = 4;

        /**
         * Seven event names are recognised, mapped to 1 to 7. Any other name, null included, gives
         * -1, which lookForTransition treats as having no transition, so the config comes back
         * unchanged.
         */
        private int decodeEvent(String event) {
            if ("updateDuDisplay".equals(event)) {
                return updateDuDisplay;
            } else if ("selectSearchLink".equals(event)) {
                return selectSearchLink;
            } else if ("selectMediaLink".equals(event)) {
                return selectMediaLink;
            } else if ("zoom".equals(event)) {
                return zoom;
            } else if ("launchConsultation".equals(event)) {
                return launchConsultation;
            } else if ("changeTreeVisibility".equals(event)) {
                return changeTreeVisibility;
            } else if ("selectLayer".equals(event)) {
                return selectLayer;
            } else {
                return -1;
            }
        }

        /**
         * Event ids only need to be distinct, because they are used solely as case labels against
         * decodeEvent's result.
         */
        private static final int updateDuDisplay = 1;

        private static final int selectSearchLink = 2;

        private static final int selectMediaLink = 3;

        private static final int zoom = 4;

        private static final int launchConsultation = 5;

        private static final int changeTreeVisibility = 6;

        private static final int selectLayer = 7;

        /**
         * Set by init from the controlled-objects map; every guard check and output action goes
         * through it.
         */
        private BrowserAutomataController browser;

        // Bit indexes of the input actions in the calculated-actions set
        private static final int _browser_isMediaAvailable = 0;

        private static final int _browser_isZoomed = 1;

        private static final int _browser_isMediaDisplayed = 2;

        /**
         * Casts to BrowserAutomataController, so a map holding another type under "browser" throws
         * ClassCastException here.
         */
        private void init(ControlledObjectsMap controlledObjectsMap) {
            browser = (BrowserAutomataController) controlledObjectsMap.getControlledObject("browser");
        }

        /**
         * Requires a stable config: lookForTransition runs first and throws for Top, s1 or unknown
         * names. Its result is always Tree, No tree or the given config, so transiteToStableState
         * passes it through, and executeSubmachines then finds no nested machines. For example,
         * Tree with changeTreeVisibility calls hideTree and returns No tree.
         */
        private StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config)
                throws Exception {
            // The inner call is evaluated first, so the transition and its output action have run
            // before the stabilising step.
            StateMachineConfig newConfig = transiteToStableState(context, path, lookForTransition(event, context, path, config));
            executeSubmachines(event, context, path, newConfig);
            return newConfig;
        }

        /**
         * None of the three states has nested machines, so each known stable state returns at
         * once. Top and unknown names throw, but process hands this method only configs that
         * transiteToStableState has already moved past Top.
         */
        private void executeSubmachines(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config)
                throws Exception {
            switch (decodeState(config.getActiveState())) {

                case s1:
                    return;

                case Tree:
                    return;

                case No_tree:
                    return;

                default:
                    throw new EventProcessorException("State with name [" + config.getActiveState()
                            + "] is unknown for state machine [browserAutomata]");
            }
        }

        /**
         * Keeps resolving until the active state is not Top. From Top it enters s1, takes the
         * unconditional transition from s1 to Tree, calls showTree and sets config to Tree; the
         * next pass hits default and returns. Every other state, stable or unknown, returns
         * unchanged on the first pass, so the loop runs at most twice.
         */
        private StateMachineConfig transiteToStableState(StateMachineContext context, StateMachinePath path, StateMachineConfig config)
                throws Exception {

            while (true) {
                switch (decodeState(config.getActiveState())) {

                    case Top:

                        // Entering state [s1]
                        fireComeToState(context, path, "s1");

                        // Unconditional transition from [s1] to [Tree]
                        Event event = Event.NO_EVENT;
                        // The transition id strings join source, target, event and guard with #;
                        // the event field is empty here because this move happens with no
                        // triggering event.
                        fireTransitionFound(context, path, "s1", event, "s1#Tree##true");
                        fireComeToState(context, path, "Tree");
                        // Each output action sits between before and after notifications. If
                        // showTree throws, the after notification is skipped and the exception
                        // leaves this method before config is replaced.
                        fireBeforeOutputActionExecution(context, path, "s1#Tree##true", "browser.showTree");
                        browser.showTree(context);
                        fireAfterOutputActionExecution(context, path, "s1#Tree##true", "browser.showTree");
                        // Replacing config is what ends the loop, because the next decode yields
                        // Tree, which is not Top.
                        config = new StateMachineConfig("Tree");

                        continue;

                    default:
                        return config;
                }
            }
        }

        /**
         * Picks at most one transition for the event from the active stable state, runs its output
         * action and returns the new config, or the same config when the event has no case. Guard
         * inputs are held in the three locals and read lazily through bitSet, so within one call
         * each controller check runs at most once and only before a guard that needs it. Any state
         * other than Tree or No tree throws.
         */
        private StateMachineConfig lookForTransition(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config)
                throws Exception {

            // Results of the input actions, each calculated at most once
            boolean mediaAvailable = false;
            // These defaults are never used in a guard, because each guard is tested only after
            // the isInputActionCalculated blocks that fill its inputs.
            boolean zoomed = false;
            boolean mediaDisplayed = false;

            // Marks which input actions have already been calculated
            BitSet bitSet = new BitSet(3);

            // Active state and event are decoded to integers so that they can be used in switch
            int intConfigActiveState = decodeState(config.getActiveState());

            // An unknown event name decodes to -1 and falls into the inner default branches, which
            // return config unchanged.
            int intEvent = decodeEvent(event.getName());


            switch (intConfigActiveState) {
                // Transition can begin in state [Tree]
                case Tree:
                    // In Tree, selectMediaLink and changeTreeVisibility always move to No tree
                    // with hideTree, zoom depends on isZoomed, and every other event leaves Tree
                    // as it is.
                    switch (intEvent) {
                        // [selectMediaLink] event can be received after which transition should be selected
                        case selectMediaLink:

                            // Transition should be selected without guard check
                            fireTransitionCandidate(context, path, "Tree", event, "Tree#No tree#selectMediaLink#true");

                            // Transition is found because its guard is satisfied (it has no guard)
                            fireTransitionFound(context, path, "Tree", event, "Tree#No tree#selectMediaLink#true");
                            // The target state is announced before the output action runs, and the
                            // action runs before the new config is returned, so if hideTree throws
                            // the caller receives no new config.
                            fireComeToState(context, path, "No tree");
                            fireBeforeOutputActionExecution(context, path, "Tree#No tree#selectMediaLink#true", "browser.hideTree");
                            browser.hideTree(context);
                            fireAfterOutputActionExecution(context, path, "Tree#No tree#selectMediaLink#true", "browser.hideTree");
                            return new StateMachineConfig("No tree");
                        case zoom:
                            // [zoom] event can be received after which transition should be selected
                            // Transition becomes a candidate, its guard is checked below
                            fireTransitionCandidate(context, path, "Tree", event, "Tree#Tree#zoom#browser.isZoomed");

                            // Guard condition should be calculated (if not calculated yet)
                            if (!isInputActionCalculated(bitSet, 1)) {
                                // This is the first read of isZoomed in this call, so the bit is
                                // still clear and the check runs; isInputActionCalculated has just
                                // set bit 1, so no later read in the same call would repeat it.
                                fireBeforeInputActionExecution(context, path, "Tree#Tree#zoom#browser.isZoomed", "browser.isZoomed");
                                zoomed = browser.isZoomed(context);
                                fireAfterInputActionExecution(context, path, "Tree#Tree#zoom#browser.isZoomed", "browser.isZoomed", new Boolean(zoomed));
                            }

                            // Check if guard condition has satisfied
                            if (zoomed) {
                                // Transition is found, because its guard is satisfied
                                fireTransitionFound(context, path, "Tree", event, "Tree#Tree#zoom#browser.isZoomed");
                                // With zoomed true the machine re-enters Tree and calls showTree
                                // again; for example, zoom while zoomed returns Tree after one
                                // showTree call.
                                fireComeToState(context, path, "Tree");
                                fireBeforeOutputActionExecution(context, path, "Tree#Tree#zoom#browser.isZoomed", "browser.showTree");
                                browser.showTree(context);
                                fireAfterOutputActionExecution(context, path, "Tree#Tree#zoom#browser.isZoomed", "browser.showTree");
                                return new StateMachineConfig("Tree");
                            }
                            // Otherwise the transition with the opposite guard becomes a candidate
                            fireTransitionCandidate(context, path, "Tree", event, "Tree#No tree#zoom#!browser.isZoomed");

                            // Follow by branch with [!(browser.isZoomed)] guard. Else is equivalent to [!condition]
                            if (!zoomed) {
                                // Transition is found, because its guard is satisfied
                                fireTransitionFound(context, path, "Tree", event, "Tree#No tree#zoom#!browser.isZoomed");
                                // zoom while not zoomed moves to No tree and hides the tree.
                                fireComeToState(context, path, "No tree");
                                fireBeforeOutputActionExecution(context, path, "Tree#No tree#zoom#!browser.isZoomed", "browser.hideTree");
                                browser.hideTree(context);
                                fireAfterOutputActionExecution(context, path, "Tree#No tree#zoom#!browser.isZoomed", "browser.hideTree");
                                return new StateMachineConfig("No tree");
                            }
                            return config;
                            // Next guard is branch with [changeTreeVisibility] event
                        case changeTreeVisibility:
                            // [changeTreeVisibility] event can be received after which transition should be selected
                            // Transition should be selected without guard check
                            fireTransitionCandidate(context, path, "Tree", event, "Tree#No tree#changeTreeVisibility#true");

                            // Transition is found because its guard is satisfied (it has no guard)
                            fireTransitionFound(context, path, "Tree", event, "Tree#No tree#changeTreeVisibility#true");
                            fireComeToState(context, path, "No tree");
                            fireBeforeOutputActionExecution(context, path, "Tree#No tree#changeTreeVisibility#true", "browser.hideTree");
                            browser.hideTree(context);
                            fireAfterOutputActionExecution(context, path, "Tree#No tree#changeTreeVisibility#true", "browser.hideTree");
                            return new StateMachineConfig("No tree");
                            // Default branch: no suitable transition has found
                        default:
                            // Return current state without changes in configuration
                            return config;
                    }
                    // Transition can begin in state [No_tree]
                case No_tree:
                    // From No tree, selectSearchLink, changeTreeVisibility and launchConsultation
                    // always go to Tree, and selectMediaLink stays in No tree with hideTree.
                    // selectLayer, zoom and updateDuDisplay pick Tree or No tree through their
                    // guards, and any other event leaves the config unchanged.
                    switch (intEvent) {
                        // [selectSearchLink] event can be received after which transition should be selected
                        case selectSearchLink:

                            // Transition should be selected without guard check
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#Tree#selectSearchLink#true");

                            // Transition is found because its guard is satisfied (it has no guard)
                            fireTransitionFound(context, path, "No tree", event, "No tree#Tree#selectSearchLink#true");
                            fireComeToState(context, path, "Tree");
                            fireBeforeOutputActionExecution(context, path, "No tree#Tree#selectSearchLink#true", "browser.showTree");
                            browser.showTree(context);
                            fireAfterOutputActionExecution(context, path, "No tree#Tree#selectSearchLink#true", "browser.showTree");
                            return new StateMachineConfig("Tree");
                        case selectLayer:
                            // [selectLayer] event can be received after which transition should be selected
                            // Transition becomes a candidate, its guard is checked below
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable");

                            // Guard condition should be calculated (if not calculated yet)
                            if (!isInputActionCalculated(bitSet, 0)) {
                                // selectLayer is the only event that reads isMediaAvailable. All
                                // three checks run, in the order available, zoomed, displayed,
                                // before the guard is tested, so none of them is skipped by
                                // short-circuiting.
                                fireBeforeInputActionExecution(context, path, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable", "browser.isMediaAvailable");
                                mediaAvailable = browser.isMediaAvailable(context);
                                fireAfterInputActionExecution(context, path, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable", "browser.isMediaAvailable", new Boolean(mediaAvailable));
                            }

                            // Guard condition should be calculated (if not calculated yet)
                            if (!isInputActionCalculated(bitSet, 1)) {
                                fireBeforeInputActionExecution(context, path, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable", "browser.isZoomed");
                                zoomed = browser.isZoomed(context);
                                fireAfterInputActionExecution(context, path, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable", "browser.isZoomed", new Boolean(zoomed));
                            }

                            // Guard condition should be calculated (if not calculated yet)
                            if (!isInputActionCalculated(bitSet, 2)) {
                                fireBeforeInputActionExecution(context, path, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable", "browser.isMediaDisplayed");
                                mediaDisplayed = browser.isMediaDisplayed(context);
                                fireAfterInputActionExecution(context, path, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable", "browser.isMediaDisplayed", new Boolean(mediaDisplayed));
                            }

                            // Check if guard condition has satisfied
                            if (!zoomed && mediaDisplayed && !mediaAvailable) {
                                // Transition is found, because its guard is satisfied
                                fireTransitionFound(context, path, "No tree", event, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable");
                                // Example: zoomed false, media displayed true and media available
                                // false satisfy the guard, so showTree runs and the result is
                                // Tree. If any of the three differs, for example media available
                                // true, control reaches the hideTree branch below and stays in No
                                // tree.
                                fireComeToState(context, path, "Tree");
                                fireBeforeOutputActionExecution(context, path, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable", "browser.showTree");
                                browser.showTree(context);
                                fireAfterOutputActionExecution(context, path, "No tree#Tree#selectLayer#!browser.isZoomed&&browser.isMediaDisplayed&&!browser.isMediaAvailable", "browser.showTree");
                                return new StateMachineConfig("Tree");
                            }
                            // Otherwise the transition with the opposite guard becomes a candidate
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#No tree#selectLayer#browser.isZoomed||!browser.isMediaDisplayed||browser.isMediaAvailable");

                            // Follow by branch with [browser.isZoomed||!browser.isMediaDisplayed||browser.isMediaAvailable] guard. Else is equivalent to [!condition]
                            if (!zoomed && mediaDisplayed && !mediaAvailable) {
                                return config;
                            }
                            // Transition is found, because its guard is satisfied
                            fireTransitionFound(context, path, "No tree", event, "No tree#No tree#selectLayer#browser.isZoomed||!browser.isMediaDisplayed||browser.isMediaAvailable");
                            // Self-transition: No tree is announced again and hideTree runs again.
                            fireComeToState(context, path, "No tree");
                            fireBeforeOutputActionExecution(context, path, "No tree#No tree#selectLayer#browser.isZoomed||!browser.isMediaDisplayed||browser.isMediaAvailable", "browser.hideTree");
                            browser.hideTree(context);
                            fireAfterOutputActionExecution(context, path, "No tree#No tree#selectLayer#browser.isZoomed||!browser.isMediaDisplayed||browser.isMediaAvailable", "browser.hideTree");
                            return new StateMachineConfig("No tree");
                            // Next guard is branch with [selectMediaLink] event
                        case selectMediaLink:
                            // [selectMediaLink] event can be received after which transition should be selected
                            // Transition should be selected without guard check
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#No tree#selectMediaLink#true");

                            // Transition is found because its guard is satisfied (it has no guard)
                            fireTransitionFound(context, path, "No tree", event, "No tree#No tree#selectMediaLink#true");
                            fireComeToState(context, path, "No tree");
                            fireBeforeOutputActionExecution(context, path, "No tree#No tree#selectMediaLink#true", "browser.hideTree");
                            // selectMediaLink is a self-transition in No tree that calls hideTree
                            // on every occurrence.
                            browser.hideTree(context);
                            fireAfterOutputActionExecution(context, path, "No tree#No tree#selectMediaLink#true", "browser.hideTree");
                            return new StateMachineConfig("No tree");
                            // Next guard is branch with [changeTreeVisibility] event
                        case changeTreeVisibility:
                            // [changeTreeVisibility] event can be received after which transition should be selected
                            // Transition should be selected without guard check
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#Tree#changeTreeVisibility#true");

                            // Transition is found because its guard is satisfied (it has no guard)
                            fireTransitionFound(context, path, "No tree", event, "No tree#Tree#changeTreeVisibility#true");
                            fireComeToState(context, path, "Tree");
                            fireBeforeOutputActionExecution(context, path, "No tree#Tree#changeTreeVisibility#true", "browser.showTree");
                            browser.showTree(context);
                            fireAfterOutputActionExecution(context, path, "No tree#Tree#changeTreeVisibility#true", "browser.showTree");
                            return new StateMachineConfig("Tree");
                            // Next guard is branch with [zoom] event
                        case zoom:
                            // [zoom] event can be received after which transition should be selected
                            // Transition becomes a candidate, its guard is checked below
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#Tree#zoom#browser.isZoomed&&!browser.isMediaDisplayed");

                            // Guard condition should be calculated (if not calculated yet)
                            if (!isInputActionCalculated(bitSet, 1)) {
                                fireBeforeInputActionExecution(context, path, "No tree#Tree#zoom#browser.isZoomed&&!browser.isMediaDisplayed", "browser.isZoomed");
                                // zoom from No tree needs zoomed true and media displayed false to
                                // show the tree; for example, zoomed true with media displayed
                                // true stays in No tree and calls hideTree.
                                zoomed = browser.isZoomed(context);
                                fireAfterInputActionExecution(context, path, "No tree#Tree#zoom#browser.isZoomed&&!browser.isMediaDisplayed", "browser.isZoomed", new Boolean(zoomed));
                            }

                            // Guard condition should be calculated (if not calculated yet)
                            if (!isInputActionCalculated(bitSet, 2)) {
                                fireBeforeInputActionExecution(context, path, "No tree#Tree#zoom#browser.isZoomed&&!browser.isMediaDisplayed", "browser.isMediaDisplayed");
                                mediaDisplayed = browser.isMediaDisplayed(context);
                                fireAfterInputActionExecution(context, path, "No tree#Tree#zoom#browser.isZoomed&&!browser.isMediaDisplayed", "browser.isMediaDisplayed", new Boolean(mediaDisplayed));
                            }

                            // Check if guard condition has satisfied
                            if (zoomed && !mediaDisplayed) {
                                // Transition is found, because its guard is satisfied
                                fireTransitionFound(context, path, "No tree", event, "No tree#Tree#zoom#browser.isZoomed&&!browser.isMediaDisplayed");
                                fireComeToState(context, path, "Tree");
                                fireBeforeOutputActionExecution(context, path, "No tree#Tree#zoom#browser.isZoomed&&!browser.isMediaDisplayed", "browser.showTree");
                                browser.showTree(context);
                                fireAfterOutputActionExecution(context, path, "No tree#Tree#zoom#browser.isZoomed&&!browser.isMediaDisplayed", "browser.showTree");
                                return new StateMachineConfig("Tree");
                            }
                            // Otherwise the transition with the opposite guard becomes a candidate
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#No tree#zoom#!browser.isZoomed||browser.isMediaDisplayed");

                            // Follow by branch with [!(browser.isZoomed)||browser.isMediaDisplayed] guard. Else is equivalent to [!condition]
                            if (zoomed && !mediaDisplayed) {
                                return config;
                            }
                            // Transition is found, because its guard is satisfied
                            fireTransitionFound(context, path, "No tree", event, "No tree#No tree#zoom#!browser.isZoomed||browser.isMediaDisplayed");
                            // Reached whenever zoomed is false or media is displayed, with No tree
                            // re-entered through a self-transition.
                            fireComeToState(context, path, "No tree");
                            fireBeforeOutputActionExecution(context, path, "No tree#No tree#zoom#!browser.isZoomed||browser.isMediaDisplayed", "browser.hideTree");
                            browser.hideTree(context);
                            fireAfterOutputActionExecution(context, path, "No tree#No tree#zoom#!browser.isZoomed||browser.isMediaDisplayed", "browser.hideTree");
                            return new StateMachineConfig("No tree");
                            // Next guard is branch with [updateDuDisplay] event
                        case updateDuDisplay:
                            // [updateDuDisplay] event can be received after which transition should be selected
                            // Transition becomes a candidate, its guard is checked below
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#Tree#updateDuDisplay#!browser.isZoomed && browser.isMediaDisplayed");

                            // Guard condition should be calculated (if not calculated yet)
                            if (!isInputActionCalculated(bitSet, 1)) {
                                fireBeforeInputActionExecution(context, path, "No tree#Tree#updateDuDisplay#!browser.isZoomed && browser.isMediaDisplayed", "browser.isZoomed");
                                // updateDuDisplay needs the opposite zoom condition to the zoom
                                // event: not zoomed with media displayed gives showTree and Tree,
                                // while for example zoomed true gives No tree with hideTree.
                                zoomed = browser.isZoomed(context);
                                fireAfterInputActionExecution(context, path, "No tree#Tree#updateDuDisplay#!browser.isZoomed && browser.isMediaDisplayed", "browser.isZoomed", new Boolean(zoomed));
                            }

                            // Guard condition should be calculated (if not calculated yet)
                            if (!isInputActionCalculated(bitSet, 2)) {
                                fireBeforeInputActionExecution(context, path, "No tree#Tree#updateDuDisplay#!browser.isZoomed && browser.isMediaDisplayed", "browser.isMediaDisplayed");
                                mediaDisplayed = browser.isMediaDisplayed(context);
                                fireAfterInputActionExecution(context, path, "No tree#Tree#updateDuDisplay#!browser.isZoomed && browser.isMediaDisplayed", "browser.isMediaDisplayed", new Boolean(mediaDisplayed));
                            }

                            // Check if guard condition has satisfied
                            if (!zoomed && mediaDisplayed) {
                                // Transition is found, because its guard is satisfied
                                fireTransitionFound(context, path, "No tree", event, "No tree#Tree#updateDuDisplay#!browser.isZoomed && browser.isMediaDisplayed");
                                fireComeToState(context, path, "Tree");
                                fireBeforeOutputActionExecution(context, path, "No tree#Tree#updateDuDisplay#!browser.isZoomed && browser.isMediaDisplayed", "browser.showTree");
                                browser.showTree(context);
                                fireAfterOutputActionExecution(context, path, "No tree#Tree#updateDuDisplay#!browser.isZoomed && browser.isMediaDisplayed", "browser.showTree");
                                return new StateMachineConfig("Tree");
                            }
                            // Otherwise the transition with the opposite guard becomes a candidate
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#No tree#updateDuDisplay#browser.isZoomed||!browser.isMediaDisplayed");

                            // Follow by branch with [browser.isZoomed||!browser.isMediaDisplayed] guard. Else is equivalent to [!condition]
                            if (!zoomed && mediaDisplayed) {
                                return config;
                            }
                            // Transition is found, because its guard is satisfied
                            fireTransitionFound(context, path, "No tree", event, "No tree#No tree#updateDuDisplay#browser.isZoomed||!browser.isMediaDisplayed");
                            // Reached when zoomed is true or media is not displayed, with No tree
                            // re-entered and hideTree called.
                            fireComeToState(context, path, "No tree");
                            fireBeforeOutputActionExecution(context, path, "No tree#No tree#updateDuDisplay#browser.isZoomed||!browser.isMediaDisplayed", "browser.hideTree");
                            browser.hideTree(context);
                            fireAfterOutputActionExecution(context, path, "No tree#No tree#updateDuDisplay#browser.isZoomed||!browser.isMediaDisplayed", "browser.hideTree");
                            return new StateMachineConfig("No tree");
                            // Next guard is branch with [launchConsultation] event
                        case launchConsultation:
                            // [launchConsultation] event can be received after which transition should be selected
                            // Transition should be selected without guard check
                            fireTransitionCandidate(context, path, "No tree", event, "No tree#Tree#launchConsultation#true");

                            // Transition is found because its guard is satisfied (it has no guard)
                            fireTransitionFound(context, path, "No tree", event, "No tree#Tree#launchConsultation#true");
                            fireComeToState(context, path, "Tree");
                            fireBeforeOutputActionExecution(context, path, "No tree#Tree#launchConsultation#true", "browser.showTree");
                            // launchConsultation needs no guard, so it never reads any controller
                            // check before showTree.
                            browser.showTree(context);
                            fireAfterOutputActionExecution(context, path, "No tree#Tree#launchConsultation#true", "browser.showTree");
                            return new StateMachineConfig("Tree");
                            // Default branch: no suitable transition has found
                        default:
                            // Return current state without changes in configuration
                            return config;
                    }
                    // Any other active state is not a stable state of this machine
                default:
                    // Top, s1 and unknown names all reach this branch, so lookForTransition must
                    // only be given a config that transiteToStableState has already settled.
                    throw new EventProcessorException("Incorrect stable state [" + config.getActiveState() + "] in state machine [browserAutomata]");
            }
        }
    }

    /**
     * Test-and-set on one bit: it returns the bit's previous value and leaves the bit set. The
     * first call for an index returns false, telling the caller to compute the input, and every
     * later call with the same bitSet returns true. For example, index 1 on a fresh set returns
     * false and sets bit 1, then returns true. It is static because it keeps no state beyond the
     * set passed in.
     */
    private static boolean isInputActionCalculated(BitSet bitSet, int index) {
        boolean oldValue = bitSet.get(index);
        if (!oldValue) {
            bitSet.set(index);
        }
        return oldValue;
    }

}
