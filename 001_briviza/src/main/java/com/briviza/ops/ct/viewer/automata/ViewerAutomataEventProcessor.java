/*
 * Runs one state machine, viewerAutomata, by mapping the current state name and each incoming
 * event name to a transition, calling the matching goto or query method on one
 * ViewerAutomataController and returning the resulting state config. ObjectsManager lazily creates
 * the single controller and the single event provider and hands them out. createModelEngine wires
 * them together with a new processor into a ModelEngine, and run adds logging, an exception
 * handler and an optional debugger before starting it. The engine must deliver the
 * controlled-object map through setControlledObjectsMap before any event arrives, because that is
 * the only place the inner machine gets its controller. Each event then passes through
 * lookForTransition, transiteToStableState and executeSubmachines in that order, with listener
 * callbacks fired around every guard query and output action.
 */
package com.briviza.ops.ct.viewer.automata;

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
 * Outer dispatcher that the engine calls. It decodes the state machine name from the path and
 * forwards the work to the inner viewerAutomataEventProcessor. Any name other than viewerAutomata
 * ends in an EventProcessorException wrapped as a SystemException.
 */
public class ViewerAutomataEventProcessor extends AbstractEventProcessor 
{

  /**
   * Owns the single controller and the single event provider. Its two nested managers write into
   * its viewer and viewerEventProvider fields, so both managers from one ObjectsManager return the
   * same instances. Because the class is static, it can be created before any processor exists,
   * which is the order createModelEngine uses.
   */
  public static class ObjectsManager
  {
    /**
     * Resolves controlled objects by name. Only "viewer" is known; any other name is rejected with
     * an exception.
     */
    private class ControlledObjectsManagerImpl implements ControlledObjectsManager
    {
      /**
       * Releases nothing, so the controller stays alive after disposal unless something else
       * disposes it.
       */
      public void dispose()
      {
      }

      @Override
      public ControlledObject getControlledObject(String name_)
      {
        // StringUtils.equals accepts null, so a null name reaches the else branch and throws
        // IllegalArgumentException instead of a NullPointerException.
        if(StringUtils.equals(name_,"viewer"))
          {
            // The controller is created on the first lookup and then cached. Every later lookup of
            // "viewer" returns this same instance, which is also the one the inner machine stores
            // during init.
            if(ObjectsManager.this.viewer==null) ObjectsManager.this.viewer = new ViewerAutomataController(); 
            return ObjectsManager.this.viewer;
          }
        else
          {
            // Every unknown name, null included, is reported the same way, with the requested name
            // quoted in brackets in the message.
            throw new IllegalArgumentException("Controlled object with name ["+name_+"] wasn't found");
          }
      }

      /**
       * Needs no setup, because the controller is built lazily in getControlledObject rather than
       * here.
       */
      public void init(ModelEngine engine_) throws CommonException
      {
      }  
    }  

    /**
     * Resolves event providers by name. Only "viewerEventProvider" exists, and this manager both
     * initialises it and disposes it.
     */
    private class EventProvidersManagerImpl implements EventProvidersManager
    {
      /**
       * Extra providers without a name. dispose releases them after the named provider.
       */
      final private List nonameEventProviders = new ArrayList();
      
      public void dispose()
      {
        // Going through getEventProvider creates the provider if it does not exist yet, so this
        // call always has an instance to dispose, even when init never ran.
        this.getEventProvider("viewerEventProvider").dispose();
        
        // Each entry is cast to EventProvider. A foreign object in the list would throw
        // ClassCastException and stop the disposal of every entry after it.
        for(Iterator it = nonameEventProviders.iterator(); it.hasNext(); )
          {
            ((EventProvider)it.next()).dispose();
          }
      }
      
      @Override
      public EventProvider getEventProvider(String name_)
      {
        // Null-safe comparison, so a null name falls to the throwing branch.
        if(StringUtils.equals(name_,"viewerEventProvider"))
          {
            // Created once and cached in the outer ObjectsManager, so init, dispose and any other
            // caller all see the same provider.
            if(ObjectsManager.this.viewerEventProvider==null) ObjectsManager.this.viewerEventProvider = new ViewerAutomataEventProvider(); 
            return ObjectsManager.this.viewerEventProvider;
          }
        else
            {
              // Any unknown provider name is treated as a configuration error and rejected.
              throw new IllegalArgumentException("Event provider with name ["+name_+"] wasn't found");
            }
      }

      public void init(ModelEngine engine_) throws CommonException
      {
        // Creates the provider on first use and passes the engine to its init. This is the only
        // initialisation step this manager performs.
        this.getEventProvider("viewerEventProvider").init(engine_);
      }  
    }
    
    final private ControlledObjectsManager controlledObjectsManager;
    final private EventProvidersManager eventProvidersManager;
    /**
     * Shared by ControlledObjectsManagerImpl. It stays null until "viewer" is first looked up.
     */
    private ViewerAutomataController viewer;
    /**
     * Shared by EventProvidersManagerImpl. It stays null until the provider is first requested,
     * which happens at the latest in init or dispose.
     */
    private ViewerAutomataEventProvider viewerEventProvider;

    public ObjectsManager()
    {
      // Both managers are inner instances, so they read and write this ObjectsManager's two fields
      // rather than their own copies.
      controlledObjectsManager = new ControlledObjectsManagerImpl();
      eventProvidersManager = new EventProvidersManagerImpl();
      // Both objects start absent; they are created on first lookup, not in this constructor.
      viewer = null;
      viewerEventProvider = null;
    }

    public ControlledObjectsManager getControlledObjectsManager()
    {
      // Returns the same manager on every call. createModelEngine hands it to the engine.
      return controlledObjectsManager;
    }
  
    public EventProvidersManager getEventProvidersManager()
    {
      return eventProvidersManager;
    }
  }

  /**
   * Describes the model to the engine: its single root machine viewerAutomata, the config manager
   * for that machine, its top config and which configs are final. It is non-static so it can call
   * the outer decodeStateMachine and read _viewerAutomata.
   */
  private class Model1ModelStructure implements ModelStructure
  {
    private final Map configManagers;
    
    private Model1ModelStructure()
    {
      configManagers = new HashMap();
      // Only viewerAutomata gets a DistinguishConfigManager. Looking up any other key yields null
      // rather than an exception.
      configManagers.put("viewerAutomata",new DistinguishConfigManager());
    }
    
    public StateMachineConfigManager getConfigManager(String stateMachineName_) throws com.evelopers.unimod.runtime.EventProcessorException
    {
      // Returns null for an unknown machine name, unlike getTopConfig and isFinal, which both
      // throw in that case.
      return (StateMachineConfigManager)configManagers.get(stateMachineName_);
    }
  
    public StateMachinePath getRootPath() throws EventProcessorException
    {
      // Always the single root machine, built as a new path object on each call.
      return new StateMachinePath("viewerAutomata");
    }
  
    public StateMachineConfig getTopConfig(String stateMachineName_) throws com.evelopers.unimod.runtime.EventProcessorException
    {
      // For example, "viewerAutomata" decodes to 1 and yields a config in Top. Any other name,
      // null included, decodes to -1 and throws.
      int path = decodeStateMachine(stateMachineName_);
      switch(path)
      {
        // Top is the entry state; transiteToStableState moves the machine on from Top through s1
        // into DU.
        case viewerAutomata: return new StateMachineConfig("Top");
        default: throw new EventProcessorException("Unknown state machine ["+stateMachineName_+"]");
      }
    }
  
    public boolean isFinal(String stateMachineName_, StateMachineConfig config_) throws com.evelopers.unimod.runtime.EventProcessorException
    {
      int path = decodeStateMachine(stateMachineName_);
      switch(path)
      {
        case viewerAutomata: 
          // The inner switch has only a default, so every state of viewerAutomata, known or
          // unknown, is reported as not final.
          switch(_viewerAutomata.decodeState(config_.getActiveState()))
          {
            default: return false;
          }
          
        default: throw new EventProcessorException("Unknown state machine ["+stateMachineName_+"]");
      }
    }
  }
  
  /**
   * Builds a fresh ObjectsManager and a fresh processor on each call, so two engines never share a
   * controller. QueuedHandler is used when multiThreaded_ is true and StrictHandler otherwise. The
   * cast gives the conditional expression the common EventManager type.
   */
  public static ModelEngine createModelEngine(boolean multiThreaded_) throws CommonException
  {
    ObjectsManager objectsManager_ = new ObjectsManager();
    ViewerAutomataEventProcessor eventProcessor_ = new ViewerAutomataEventProcessor();
    return ModelEngine.createStandAlone(multiThreaded_?(EventManager)new QueuedHandler():new StrictHandler(),eventProcessor_,objectsManager_.getControlledObjectsManager(),objectsManager_.getEventProvidersManager());
  }
  
  public static void main(String[] arg_) throws Exception
  {
    // debugger.port falls back to -1 when it is unset or not a number, and run treats that as "no
    // debugger". debugger.suspend is false when it is unset or not a recognised true value.
    run(NumberUtils.stringToInt(System.getProperty("debugger.port"),-1),BooleanUtils.toBoolean(System.getProperty("debugger.suspend")));
  }  
  
  /**
   * Always builds a multi-threaded engine. For example, a port of 0 or -1 skips the debugger,
   * while a port of 8000 attaches one on that port before the engine starts.
   */
  public static void run(int debuggerPort_, boolean suspend_) throws InterruptedException, EventProcessorException, CommonException, IOException
  {
    ModelEngine opModelEngineLocal_ = ViewerAutomataEventProcessor.createModelEngine(true);
    final Log log = LogFactory.getLog(ViewerAutomataEventProcessor.class);
    // SimpleLogger reports the processor's transition and action callbacks to the commons-logging
    // log of this class.
    opModelEngineLocal_.getEventProcessor().addEventProcessorListener(new SimpleLogger(log));
    // The handler is registered on the event processor before start, so it applies from the very
    // first event.
    opModelEngineLocal_.getEventProcessor().addExceptionHandler(new ExceptionHandler()
    {
      public void handleException(StateMachineContext context_, SystemException e1)
      {
        // Logs the failure as fatal, with the chained message and the root exception as the cause.
        // The handler does not rethrow.
        log.fatal(e1.getChainedMessage(),e1.getRootException());
      }
    });
    // Only a positive port starts a debugger.
    if(debuggerPort_>0)
    {
      // Created and started before the engine's own start call; suspend_ is passed through
      // unchanged.
      new AppDebugger(debuggerPort_,suspend_,new JavaSpecificMessageCoder(),opModelEngineLocal_).start();
    }
    // Called last, after the listener, the exception handler and any debugger are in place.
    opModelEngineLocal_.start();    
  }
  
  /**
   * Inner machine that holds the controller from init and performs the actual transition search.
   * Its state codes (1 to 8), event codes (1 to 8) and input-action bit indexes (0 to 2) are
   * separate numbering spaces, compared only within their own switches.
   */
  private class viewerAutomataEventProcessor 
  {
    /**
     * State codes returned by decodeState. Top and s1 only appear while transiteToStableState is
     * running; the other six are the states that accept events.
     */
    private static final int Top = 1;
    private static final int Media = 2;
    private static final int DU___Vertical_Media = 3;
    private static final int DU___Horizontal_Media = 4;
    private static final int DU = 5;
    private static final int DU___Note = 6;
    private static final int Note = 7;
    private static final int s1 = 8;
    /**
     * Event codes returned by decodeEvent. They overlap the state codes numerically, but the two
     * are never compared with each other.
     */
    private static final int changeNoteVisibility = 1;
    private static final int selectNoteNode = 2;
    private static final int viewDu = 3;
    private static final int zoom = 4;
    private static final int selectManualNode = 5;
    private static final int selectHorizontalMediaLink = 6;
    private static final int selectLayer = 7;
    private static final int selectVerticalMediaLink = 8;
    /**
     * Bit indexes into the per-call BitSet, which records which guard queries on viewer have
     * already run for the current event.
     */
    private static final int _viewer_isVerticalMode = 0;
    private static final int _viewer_isZoomed = 1;
    private static final int _viewer_isMediaAvailable = 2;
    
    /**
     * Set by init from the controlled-object map. It stays null until setControlledObjectsMap
     * runs, and until then every transition would fail on its first call to viewer.
     */
    private ViewerAutomataController viewer;
    
    /**
     * Maps an event name to its code by exact, case-sensitive comparison. An unknown or null name
     * gives -1, which matches no case in lookForTransition, so the state is left unchanged.
     */
    private int decodeEvent(String event_)
    {
      if("changeNoteVisibility".equals(event_)) return changeNoteVisibility;
      if("selectNoteNode".equals(event_)) return selectNoteNode;
      if("viewDu".equals(event_)) return viewDu;
      if("zoom".equals(event_)) return zoom;
      if("selectManualNode".equals(event_)) return selectManualNode;
      if("selectHorizontalMediaLink".equals(event_)) return selectHorizontalMediaLink;
      if("selectLayer".equals(event_)) return selectLayer;
      if("selectVerticalMediaLink".equals(event_)) return selectVerticalMediaLink;
      return -1;
    }    

    /**
     * State names contain spaces and slashes; for example, "DU / Note" maps to 6. An unknown or
     * null name gives -1, which the callers turn into an EventProcessorException, except in
     * transiteToStableState, which passes it through.
     */
    private int decodeState(String state_)
    {
      if("Top".equals(state_)) return Top;
      if("Media".equals(state_)) return Media;
      if("DU / Vertical Media".equals(state_)) return DU___Vertical_Media;
      if("DU / Horizontal Media".equals(state_)) return DU___Horizontal_Media;
      if("DU".equals(state_)) return DU;
      if("DU / Note".equals(state_)) return DU___Note;
      if("Note".equals(state_)) return Note;
      if("s1".equals(state_)) return s1;
      return -1;
    }    

    private void executeSubmachines(Event event_, StateMachineContext context_, StateMachinePath path_, StateMachineConfig currentConfig_)  throws Exception
    {
      // No stable state has nested machines, so each case only breaks. The switch therefore only
      // rejects configs that are not stable: Top, s1 or an unknown name throws.
      switch(decodeState(currentConfig_.getActiveState()))
      {
        case Media: 
        {
          break;
        }
        case DU___Vertical_Media:
        {
          break;
        }
        case DU___Horizontal_Media: 
        {
          break;
        }
        case DU: 
        {
          break;
        }
        case DU___Note: 
        {
          break;
        }
        case Note: 
        {
          break;
        }
        case s1: 
        {
          break;
        }
        default: throw new EventProcessorException("State with name ["+currentConfig_.getActiveState()+"] is unknown for state machine [viewerAutomata]");
      }      
    }


    private void init(ControlledObjectsMap map_)
    {
      // Fetches "viewer" through the engine's map. With ObjectsManager this returns the same
      // lazily created controller. A "viewer" entry of any other type fails here with
      // ClassCastException.
      viewer = (ViewerAutomataController)map_.getControlledObject("viewer");
    }

    /**
     * Finds and fires at most one transition for event_ from the current stable state and returns
     * its target config. An unknown event, or one with no transition from that state, returns the
     * current config unchanged. A fired transition calls, in order: candidate, found,
     * come-to-state, before-action, the viewer goto method, after-action. Transition labels have
     * the form source#target#event#guard.
     */
    private StateMachineConfig lookForTransition(Event event_, StateMachineContext context_, StateMachinePath path_, StateMachineConfig currentConfig_) throws Exception
    {
      boolean _viewer_Calculated_isVerticalMode_;
      boolean _viewer_Calculated_isZoomed_;
      boolean _viewer_Calculated_isMediaAvailable_;
      BitSet inputActionsToStore_;
      _viewer_Calculated_isVerticalMode_ = false;
      _viewer_Calculated_isZoomed_ = false;
      _viewer_Calculated_isMediaAvailable_ = false;
      // Guard results start as false and the BitSet is new on every call. A query on viewer
      // therefore runs at most once per event and never reuses a result from an earlier event.
      inputActionsToStore_ = new BitSet(3);
      
      // Top and s1 fall to the default and throw, so callers must move the machine to a stable
      // state first.
      switch(decodeState(currentConfig_.getActiveState()))
      {
        // In Media, every event except selectNoteNode leads somewhere; zoom and selectLayer depend
        // on a guard.
        case Media: 
          switch(decodeEvent(event_.getName()))
          {
            case changeNoteVisibility: 
            {
              String transition_ = "Media#DU / Note#changeNoteVisibility#true";
              fireTransitionCandidate(context_,path_,"Media",event_,transition_);
              // Unguarded transitions test a constant true, so the first candidate is always taken
              // once its event matches.
              if((true))
              {
              	fireTransitionFound(context_,path_,"Media",event_, transition_);
              	fireComeToState(context_,path_,"DU / Note");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	viewer.gotoDuNoteState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	return new StateMachineConfig("DU / Note");
              }
              break;
            }
            // Media has no transition for selectNoteNode; breaking out returns the current config
            // unchanged.
            case selectNoteNode: 
            {
              break;
            }
            case viewDu: 
            {
              String transition_ = "Media#DU#viewDu#true";
              fireTransitionCandidate(context_,path_,"Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"Media",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case zoom: 
            {            
              String transitionCandidate_ = "Media#DU / Vertical Media#zoom#viewer.isVerticalMode";
              fireTransitionCandidate(context_,path_,"Media",event_,transitionCandidate_);
              // For example, isVerticalMode has not run yet, so bit 0 is clear. The query runs,
              // bit 0 is set, and its result chooses the branch.
              if(!isInputActionCalculated(inputActionsToStore_, _viewer_isVerticalMode))
              {
                fireBeforeInputActionExecution(context_,path_, transitionCandidate_,"viewer.isVerticalMode");
                _viewer_Calculated_isVerticalMode_ = viewer.isVerticalMode(context_);
                fireAfterInputActionExecution(context_,path_, transitionCandidate_,"viewer.isVerticalMode",new Boolean(_viewer_Calculated_isVerticalMode_));
              }
              // A true result goes to DU / Vertical Media. A false result goes to the else branch,
              // which reuses the stored result instead of querying viewer again.
              if((_viewer_Calculated_isVerticalMode_))
              {
              	fireTransitionFound(context_,path_,"Media",event_,transitionCandidate_);
              	fireComeToState(context_,path_,"DU / Vertical Media");
                fireBeforeOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoDuVerticalMediaState");
              	viewer.gotoDuVerticalMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoDuVerticalMediaState");
              	return new StateMachineConfig("DU / Vertical Media");
              }
              else
              {
              	// For example, if isVerticalMode returned false, this candidate is announced and
              	// taken, and the machine lands in DU / Horizontal Media after
              	// gotoDuHorizontalMediaState runs.
              	String transition_ = "Media#DU / Horizontal Media#zoom#!viewer.isVerticalMode";
              	fireTransitionCandidate(context_,path_,"Media",event_,transition_);
              	if((!_viewer_Calculated_isVerticalMode_))
              	{
              		fireTransitionFound(context_,path_,"Media",event_, transition_);
              		fireComeToState(context_,path_,"DU / Horizontal Media");
                    fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              		viewer.gotoDuHorizontalMediaState(context_);
                    fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              		return new StateMachineConfig("DU / Horizontal Media");
              	}
              }
              break;
            }
            // selectManualNode behaves exactly like viewDu here: both go to DU through
            // gotoDuState.
            case selectManualNode: 
            {
              String transition_ = "Media#DU#selectManualNode#true";
              fireTransitionCandidate(context_,path_,"Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"Media",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case selectHorizontalMediaLink: 
            {
              // A self transition still runs gotoMediaState and returns a new config for Media
              // rather than currentConfig_.
              String transition_ = "Media#Media#selectHorizontalMediaLink#true";
              fireTransitionCandidate(context_,path_,"Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"Media",event_, transition_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              break;
            }
            case selectLayer: 
            {            
              String transitionCandidate_ = "Media#Media#selectLayer#viewer.isMediaAvailable";
              fireTransitionCandidate(context_,path_,"Media",event_,transitionCandidate_);
              // Bit 2 guards isMediaAvailable. With media available, selectLayer stays in Media;
              // without it, selectLayer drops to DU.
              if(!isInputActionCalculated(inputActionsToStore_, _viewer_isMediaAvailable))
              {
                fireBeforeInputActionExecution(context_,path_, transitionCandidate_,"viewer.isMediaAvailable");
                _viewer_Calculated_isMediaAvailable_ = viewer.isMediaAvailable(context_);
                fireAfterInputActionExecution(context_,path_, transitionCandidate_,"viewer.isMediaAvailable",new Boolean(_viewer_Calculated_isMediaAvailable_));
              }
              if((_viewer_Calculated_isMediaAvailable_))
              {
              	fireTransitionFound(context_,path_,"Media",event_,transitionCandidate_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              else
              {
              	// For example, if isMediaAvailable returned false, selectLayer leaves Media for DU
              	// via gotoDuState.
              	String transition_ = "Media#DU#selectLayer#!viewer.isMediaAvailable";
              	fireTransitionCandidate(context_,path_,"Media",event_,transition_);
              	if((!_viewer_Calculated_isMediaAvailable_))
              	{
              		fireTransitionFound(context_,path_,"Media",event_, transition_);
              		fireComeToState(context_,path_,"DU");
                    fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              		viewer.gotoDuState(context_);
                    fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              		return new StateMachineConfig("DU");
              	}
              }
              break;
            }
            case selectVerticalMediaLink: 
            {
              // The vertical link also keeps Media and reruns gotoMediaState, just like the
              // horizontal link above.
              String transition_ = "Media#Media#selectVerticalMediaLink#true";
              fireTransitionCandidate(context_,path_,"Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"Media",event_, transition_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              break;
            }
            default: break;
          }
          break;
        // In DU / Vertical Media, zoom returns to Media, the two link events move between the two
        // DU media states, and selectLayer keeps this state only while media is available.
        case DU___Vertical_Media: 
          switch(decodeEvent(event_.getName()))
          {
            case changeNoteVisibility: 
            {
              String transition_ = "DU / Vertical Media#DU / Note#changeNoteVisibility#true";
              fireTransitionCandidate(context_,path_,"DU / Vertical Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Vertical Media",event_, transition_);
              	fireComeToState(context_,path_,"DU / Note");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	viewer.gotoDuNoteState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	return new StateMachineConfig("DU / Note");
              }
              break;
            }
            // No transition for selectNoteNode here either, so the event is ignored.
            case selectNoteNode: 
            {
              break;
            }
            case viewDu: 
            {
              String transition_ = "DU / Vertical Media#DU#viewDu#true";
              fireTransitionCandidate(context_,path_,"DU / Vertical Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Vertical Media",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case zoom: 
            {
              // The reverse of zoom from Media: it always returns to Media, with no guard.
              String transition_ = "DU / Vertical Media#Media#zoom#true";
              fireTransitionCandidate(context_,path_,"DU / Vertical Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Vertical Media",event_, transition_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              break;
            }
            case selectManualNode: 
            {
              String transition_ = "DU / Vertical Media#DU#selectManualNode#true";
              fireTransitionCandidate(context_,path_,"DU / Vertical Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Vertical Media",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case selectHorizontalMediaLink: 
            {
              // Switching the link type goes directly to the sibling state DU / Horizontal Media,
              // not through Media.
              String transition_ = "DU / Vertical Media#DU / Horizontal Media#selectHorizontalMediaLink#true";
              fireTransitionCandidate(context_,path_,"DU / Vertical Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Vertical Media",event_, transition_);
              	fireComeToState(context_,path_,"DU / Horizontal Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              	viewer.gotoDuHorizontalMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              	return new StateMachineConfig("DU / Horizontal Media");
              }
              break;
            }
            case selectLayer: 
            {
              String transition_ = "DU / Vertical Media#DU / Vertical Media#selectLayer#viewer.isMediaAvailable";
              fireTransitionCandidate(context_,path_,"DU / Vertical Media",event_,transition_);
              // Same guard as in Media, but when media is available the machine stays in DU /
              // Vertical Media and reruns gotoDuVerticalMediaState.
              if(!isInputActionCalculated(inputActionsToStore_, _viewer_isMediaAvailable))
              {
                fireBeforeInputActionExecution(context_,path_, transition_,"viewer.isMediaAvailable");
                _viewer_Calculated_isMediaAvailable_ = viewer.isMediaAvailable(context_);
                fireAfterInputActionExecution(context_,path_, transition_,"viewer.isMediaAvailable",new Boolean(_viewer_Calculated_isMediaAvailable_));
              }
              if((_viewer_Calculated_isMediaAvailable_))
              {
              	fireTransitionFound(context_,path_,"DU / Vertical Media",event_,transition_);
              	fireComeToState(context_,path_,"DU / Vertical Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              	viewer.gotoDuVerticalMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              	return new StateMachineConfig("DU / Vertical Media");
              }
              else
              {
              	// For example, with no media available, selectLayer leaves this state for DU.
              	String transitionCandidate_ = "DU / Vertical Media#DU#selectLayer#!viewer.isMediaAvailable";
              	fireTransitionCandidate(context_,path_,"DU / Vertical Media",event_,transitionCandidate_);
              	if((!_viewer_Calculated_isMediaAvailable_))
              	{
              		fireTransitionFound(context_,path_,"DU / Vertical Media",event_,transitionCandidate_);
              		fireComeToState(context_,path_,"DU");
                    fireBeforeOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoDuState");
              		viewer.gotoDuState(context_);
                    fireAfterOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoDuState");
              		return new StateMachineConfig("DU");
              	}
              }
              break;
            }
            case selectVerticalMediaLink: 
            {
              // Selecting the link type that is already shown is a self transition that reruns
              // gotoDuVerticalMediaState.
              String transition_ = "DU / Vertical Media#DU / Vertical Media#selectVerticalMediaLink#true";
              fireTransitionCandidate(context_,path_,"DU / Vertical Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Vertical Media",event_, transition_);
              	fireComeToState(context_,path_,"DU / Vertical Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              	viewer.gotoDuVerticalMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              	return new StateMachineConfig("DU / Vertical Media");
              }
              break;
            }
            default: break;
          }
          break;
        // DU / Horizontal Media mirrors DU / Vertical Media: the same link event is a self
        // transition, and the other link event moves to the sibling state.
        case DU___Horizontal_Media: 
          switch(decodeEvent(event_.getName()))
          {
            case changeNoteVisibility: 
            {
              String transition_ = "DU / Horizontal Media#DU / Note#changeNoteVisibility#true";
              fireTransitionCandidate(context_,path_,"DU / Horizontal Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Horizontal Media",event_, transition_);
              	fireComeToState(context_,path_,"DU / Note");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	viewer.gotoDuNoteState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	return new StateMachineConfig("DU / Note");
              }
              break;
            }
            case selectNoteNode: 
            {
              break;
            }
            case viewDu: 
            {
              String transition_ = "DU / Horizontal Media#DU#viewDu#true";
              fireTransitionCandidate(context_,path_,"DU / Horizontal Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Horizontal Media",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case zoom: 
            {
              // zoom always goes back to Media, as it does from the vertical sibling state.
              String transition_ = "DU / Horizontal Media#Media#zoom#true";
              fireTransitionCandidate(context_,path_,"DU / Horizontal Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Horizontal Media",event_, transition_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              break;
            }
            case selectManualNode: 
            {
              String transition_ = "DU / Horizontal Media#DU#selectManualNode#true";
              fireTransitionCandidate(context_,path_,"DU / Horizontal Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Horizontal Media",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case selectHorizontalMediaLink: 
            {
              // The horizontal link is the self transition here and reruns
              // gotoDuHorizontalMediaState.
              String transition_ = "DU / Horizontal Media#DU / Horizontal Media#selectHorizontalMediaLink#true";
              fireTransitionCandidate(context_,path_,"DU / Horizontal Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Horizontal Media",event_, transition_);
              	fireComeToState(context_,path_,"DU / Horizontal Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              	viewer.gotoDuHorizontalMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              	return new StateMachineConfig("DU / Horizontal Media");
              }
              break;
            }
            case selectLayer: 
            {
              String transition_ = "DU / Horizontal Media#DU / Horizontal Media#selectLayer#viewer.isMediaAvailable";
              fireTransitionCandidate(context_,path_,"DU / Horizontal Media",event_,transition_);
              // Bit 2 caches isMediaAvailable for this call. True keeps DU / Horizontal Media;
              // false falls through to the DU candidate.
              if(!isInputActionCalculated(inputActionsToStore_, _viewer_isMediaAvailable))
              {
                fireBeforeInputActionExecution(context_,path_, transition_,"viewer.isMediaAvailable");
                _viewer_Calculated_isMediaAvailable_ = viewer.isMediaAvailable(context_);
                fireAfterInputActionExecution(context_,path_, transition_,"viewer.isMediaAvailable",new Boolean(_viewer_Calculated_isMediaAvailable_));
              }
              if((_viewer_Calculated_isMediaAvailable_))
              {
              	fireTransitionFound(context_,path_,"DU / Horizontal Media",event_,transition_);
              	fireComeToState(context_,path_,"DU / Horizontal Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              	viewer.gotoDuHorizontalMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              	return new StateMachineConfig("DU / Horizontal Media");
              }
              else
              {
              	String transitionCandidate_ = "DU / Horizontal Media#DU#selectLayer#!viewer.isMediaAvailable";
              	fireTransitionCandidate(context_,path_,"DU / Horizontal Media",event_,transitionCandidate_);
              	if((!_viewer_Calculated_isMediaAvailable_))
              	{
              		fireTransitionFound(context_,path_,"DU / Horizontal Media",event_,transitionCandidate_);
              		fireComeToState(context_,path_,"DU");
                    fireBeforeOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoDuState");
              		viewer.gotoDuState(context_);
                    fireAfterOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoDuState");
              		return new StateMachineConfig("DU");
              	}
              }
              break;
            }
            case selectVerticalMediaLink: 
            {
              // The vertical link moves to the sibling state DU / Vertical Media without a guard.
              String transition_ = "DU / Horizontal Media#DU / Vertical Media#selectVerticalMediaLink#true";
              fireTransitionCandidate(context_,path_,"DU / Horizontal Media",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Horizontal Media",event_, transition_);
              	fireComeToState(context_,path_,"DU / Vertical Media");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              	viewer.gotoDuVerticalMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              	return new StateMachineConfig("DU / Vertical Media");
              }
              break;
            }
            default: break;
          }
          break;
        // In DU, the note events lead to DU / Note and Note, the link events depend on isZoomed,
        // and viewDu, selectManualNode and selectLayer do nothing.
        case DU: 
          switch(decodeEvent(event_.getName()))
          {
            case changeNoteVisibility: 
            {
              String transition_ = "DU#DU / Note#changeNoteVisibility#true";
              fireTransitionCandidate(context_,path_,"DU",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU",event_, transition_);
              	fireComeToState(context_,path_,"DU / Note");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	viewer.gotoDuNoteState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	return new StateMachineConfig("DU / Note");
              }
              break;
            }
            case selectNoteNode: 
            {
              String transition_ = "DU#Note#selectNoteNode#true";
              fireTransitionCandidate(context_,path_,"DU",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU",event_, transition_);
              	fireComeToState(context_,path_,"Note");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoNoteState");
              	viewer.gotoNoteState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoNoteState");
              	return new StateMachineConfig("Note");
              }
              break;
            }
            // The machine is already in DU, so viewDu has no transition.
            case viewDu: 
            {
              break;
            }
            case zoom: 
            {
              // zoom is a self transition here and reruns gotoDuState without any guard.
              String transition_ = "DU#DU#zoom#true";
              fireTransitionCandidate(context_,path_,"DU",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case selectManualNode: 
            {
              break;
            }
            case selectHorizontalMediaLink: 
            {
              String transitionCandidate_ = "DU#Media#selectHorizontalMediaLink#viewer.isZoomed";
              fireTransitionCandidate(context_,path_,"DU",event_,transitionCandidate_);
              // Bit 1 caches isZoomed. For example, if isZoomed returns true, the link goes
              // straight to Media; if it returns false, the machine moves to DU / Horizontal
              // Media.
              if(!isInputActionCalculated(inputActionsToStore_, _viewer_isZoomed))
              {
                fireBeforeInputActionExecution(context_,path_, transitionCandidate_,"viewer.isZoomed");
                _viewer_Calculated_isZoomed_ = viewer.isZoomed(context_);
                fireAfterInputActionExecution(context_,path_, transitionCandidate_,"viewer.isZoomed",new Boolean(_viewer_Calculated_isZoomed_));
              }
              if((_viewer_Calculated_isZoomed_))
              {
              	fireTransitionFound(context_,path_,"DU",event_,transitionCandidate_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              else
              {
              	String transition_ = "DU#DU / Horizontal Media#selectHorizontalMediaLink#!viewer.isZoomed";
              	fireTransitionCandidate(context_,path_,"DU",event_,transition_);
              	if((!_viewer_Calculated_isZoomed_))
              	{
              		fireTransitionFound(context_,path_,"DU",event_, transition_);
              		fireComeToState(context_,path_,"DU / Horizontal Media");
                    fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              		viewer.gotoDuHorizontalMediaState(context_);
                    fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              		return new StateMachineConfig("DU / Horizontal Media");
              	}
              }
              break;
            }
            // DU has no transition for selectLayer, so the event returns the current config.
            case selectLayer: 
            {
              break;
            }
            case selectVerticalMediaLink: 
            {
              String transitionCandidate_ = "DU#Media#selectVerticalMediaLink#viewer.isZoomed";
              fireTransitionCandidate(context_,path_,"DU",event_,transitionCandidate_);
              // Same isZoomed guard as the horizontal link: true goes to Media, false to DU /
              // Vertical Media.
              if(!isInputActionCalculated(inputActionsToStore_, _viewer_isZoomed))
              {
                fireBeforeInputActionExecution(context_,path_, transitionCandidate_,"viewer.isZoomed");
                _viewer_Calculated_isZoomed_ = viewer.isZoomed(context_);
                fireAfterInputActionExecution(context_,path_, transitionCandidate_,"viewer.isZoomed",new Boolean(_viewer_Calculated_isZoomed_));
              }
              if((_viewer_Calculated_isZoomed_))
              {
              	fireTransitionFound(context_,path_,"DU",event_, transitionCandidate_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              else
              {
              	String transition_ = "DU#DU / Vertical Media#selectVerticalMediaLink#!viewer.isZoomed";
              	fireTransitionCandidate(context_,path_,"DU",event_,transition_);
              	if((!_viewer_Calculated_isZoomed_))
              	{
              		fireTransitionFound(context_,path_,"DU",event_, transition_);
              		fireComeToState(context_,path_,"DU / Vertical Media");
                    fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              		viewer.gotoDuVerticalMediaState(context_);
                    fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              		return new StateMachineConfig("DU / Vertical Media");
              	}
              }
              break;
            }
            default: break;
          }
          break;
        // In DU / Note, changeNoteVisibility returns to DU, selectNoteNode goes to Note, and the
        // link events use the same isZoomed guard as in DU.
        case DU___Note: 
          switch(decodeEvent(event_.getName()))
          {
            case changeNoteVisibility: 
            {
              // This transition is the reverse of DU's changeNoteVisibility, so repeated events
              // alternate between DU and DU / Note.
              String transition_ = "DU / Note#DU#changeNoteVisibility#true";
              fireTransitionCandidate(context_,path_,"DU / Note",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Note",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case selectNoteNode: 
            {
              String transition_ = "DU / Note#Note#selectNoteNode#true";
              fireTransitionCandidate(context_,path_,"DU / Note",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Note",event_, transition_);
              	fireComeToState(context_,path_,"Note");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoNoteState");
              	viewer.gotoNoteState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoNoteState");
              	return new StateMachineConfig("Note");
              }
              break;
            }
            case viewDu: 
            {
              break;
            }
            case zoom: 
            {
              // zoom stays in DU / Note and reruns gotoDuNoteState.
              String transition_ = "DU / Note#DU / Note#zoom#true";
              fireTransitionCandidate(context_,path_,"DU / Note",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Note",event_, transition_);
              	fireComeToState(context_,path_,"DU / Note");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	viewer.gotoDuNoteState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuNoteState");
              	return new StateMachineConfig("DU / Note");
              }
              break;
            }
            case selectManualNode: 
            {
              String transition_ = "DU / Note#DU#selectManualNode#true";
              fireTransitionCandidate(context_,path_,"DU / Note",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"DU / Note",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case selectHorizontalMediaLink: 
            {
              String transitionCandidate_ = "DU / Note#Media#selectHorizontalMediaLink#viewer.isZoomed";
              fireTransitionCandidate(context_,path_,"DU / Note",event_,transitionCandidate_);
              // For example, isZoomed true leads to Media; false leads to DU / Horizontal Media.
              // The query runs once even though two candidates test it.
              if(!isInputActionCalculated(inputActionsToStore_, _viewer_isZoomed))
              {
                fireBeforeInputActionExecution(context_,path_, transitionCandidate_,"viewer.isZoomed");
                _viewer_Calculated_isZoomed_ = viewer.isZoomed(context_);
                fireAfterInputActionExecution(context_,path_, transitionCandidate_,"viewer.isZoomed",new Boolean(_viewer_Calculated_isZoomed_));
              }
              if((_viewer_Calculated_isZoomed_))
              {
              	fireTransitionFound(context_,path_,"DU / Note",event_,transitionCandidate_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              else
              {
              	String transition_ = "DU / Note#DU / Horizontal Media#selectHorizontalMediaLink#!viewer.isZoomed";
              	fireTransitionCandidate(context_,path_,"DU / Note",event_,transition_);
              	if((!_viewer_Calculated_isZoomed_))
              	{
              		fireTransitionFound(context_,path_,"DU / Note",event_, transition_);
              		fireComeToState(context_,path_,"DU / Horizontal Media");
                    fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              		viewer.gotoDuHorizontalMediaState(context_);
                    fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuHorizontalMediaState");
              		return new StateMachineConfig("DU / Horizontal Media");
              	}
              }
              break;
            }
            // DU / Note has no transition for selectLayer.
            case selectLayer: 
            {
              break;
            }
            case selectVerticalMediaLink: 
            {
              String transitionCandidate_ = "DU / Note#Media#selectVerticalMediaLink#viewer.isZoomed";
              fireTransitionCandidate(context_,path_,"DU / Note",event_,transitionCandidate_);
              // If isZoomed returns false, the else branch sends the machine to DU / Vertical
              // Media without a second query.
              if(!isInputActionCalculated(inputActionsToStore_, _viewer_isZoomed))
              {
                fireBeforeInputActionExecution(context_,path_, transitionCandidate_,"viewer.isZoomed");
                _viewer_Calculated_isZoomed_ = viewer.isZoomed(context_);
                fireAfterInputActionExecution(context_,path_, transitionCandidate_,"viewer.isZoomed",new Boolean(_viewer_Calculated_isZoomed_));
              }
              if((_viewer_Calculated_isZoomed_))
              {
              	fireTransitionFound(context_,path_,"DU / Note",event_,transitionCandidate_);
              	fireComeToState(context_,path_,"Media");
                fireBeforeOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	viewer.gotoMediaState(context_);
                fireAfterOutputActionExecution(context_,path_, transitionCandidate_,"viewer.gotoMediaState");
              	return new StateMachineConfig("Media");
              }
              else
              {
              	String transition_ = "DU / Note#DU / Vertical Media#selectVerticalMediaLink#!viewer.isZoomed";
              	fireTransitionCandidate(context_,path_,"DU / Note",event_,transition_);
              	if((!_viewer_Calculated_isZoomed_))
              	{
              		fireTransitionFound(context_,path_,"DU / Note",event_, transition_);
              		fireComeToState(context_,path_,"DU / Vertical Media");
                    fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              		viewer.gotoDuVerticalMediaState(context_);
                    fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuVerticalMediaState");
              		return new StateMachineConfig("DU / Vertical Media");
              	}
              }
              break;
            }
            default: break;
          }
          break;
        // Note handles only zoom, as a self transition, and selectManualNode, which goes to DU.
        // Every other event leaves Note unchanged.
        case Note: 
          switch(decodeEvent(event_.getName()))
          {
            case changeNoteVisibility: 
            {
              break;
            }
            case selectNoteNode: 
            {
              break;
            }
            case viewDu: 
            {
              break;
            }
            case zoom: 
            {
              // Reruns gotoNoteState and stays in Note.
              String transition_ = "Note#Note#zoom#true";
              fireTransitionCandidate(context_,path_,"Note",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"Note",event_, transition_);
              	fireComeToState(context_,path_,"Note");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoNoteState");
              	viewer.gotoNoteState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoNoteState");
              	return new StateMachineConfig("Note");
              }
              break;
            }
            case selectManualNode: 
            {
              String transition_ = "Note#DU#selectManualNode#true";
              fireTransitionCandidate(context_,path_,"Note",event_,transition_);
              if((true))
              {
              	fireTransitionFound(context_,path_,"Note",event_, transition_);
              	fireComeToState(context_,path_,"DU");
                fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	viewer.gotoDuState(context_);
                fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
              	return new StateMachineConfig("DU");
              }
              break;
            }
            case selectHorizontalMediaLink: 
            {
              break;
            }
            case selectLayer: 
            {
              break;
            }
            case selectVerticalMediaLink: 
            {
              break;
            }
            default: break;
          }
          break;
        // Top, s1 and unknown names reach this point; none of them is a valid state for handling
        // an event.
        default: throw new EventProcessorException("Incorrect stable state ["+currentConfig_.getActiveState()+"] in state machine [viewerAutomata]");
      }
      // Reached when no case returned: an unknown event, an event with no transition from this
      // state, or a guarded branch that did not fire.
      return currentConfig_;
    }

    private StateMachineConfig process(Event event_, StateMachineContext context_, StateMachinePath path_, StateMachineConfig currentConfig_) throws Exception
    {
      // The order matters: the transition is chosen first, then any transient target is resolved,
      // then executeSubmachines checks the result and throws if it is not a stable state. None of
      // the targets in lookForTransition is Top, so the middle step passes them through unchanged.
      StateMachineConfig newConfig_ = transiteToStableState(context_,path_,lookForTransition(event_,context_, path_, currentConfig_));
      executeSubmachines(event_,context_, path_, newConfig_);
      return newConfig_;
    }

    private StateMachineConfig transiteToStableState(StateMachineContext context_,StateMachinePath path_, StateMachineConfig currentConfig_) throws Exception
    {
      // Top is the only transient state. It is left by way of s1 into DU, firing come-to-state for
      // both s1 and DU and running gotoDuState. For example, a machine in Top ends in DU after one
      // call; any other state, s1 included, is returned as it is.
      switch(decodeState(currentConfig_.getActiveState()))
      {
        case Top: 
        {
          String transition_ = "s1#DU##true";
          fireComeToState(context_,path_,"s1");
          // The automatic transition from s1 has no triggering event, so Event.NO_EVENT is what
          // the listeners see.
          Event event_ = Event.NO_EVENT;
          
          fireTransitionFound(context_,path_,"s1",event_, transition_);
          fireComeToState(context_,path_,"DU");
          fireBeforeOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
          viewer.gotoDuState(context_);
          fireAfterOutputActionExecution(context_,path_, transition_,"viewer.gotoDuState");
          return new StateMachineConfig("DU");
        }
        default: return currentConfig_;
      }
    }

    // Marks the input action as calculated and reports whether it already was
    private boolean isInputActionCalculated(BitSet bitSet, int idx)
    {
      // For example, on an empty set index 1 reads false; it is then set and false is returned, so
      // the caller runs the query. A second call for index 1 returns true.
      boolean calculated = bitSet.get(idx);
      if(!calculated) bitSet.set(idx);
      return calculated;
    }      
  }
  
  /**
   * Code of the only state machine. decodeStateMachine returns it for "viewerAutomata" and -1 for
   * any other name.
   */
  private static final int viewerAutomata = 1;
  
  /**
   * Initialised before the constructor body sets _viewerAutomata. This works because
   * Model1ModelStructure reads _viewerAutomata only inside isFinal, which runs later.
   */
  final private ModelStructure modelStructure = new Model1ModelStructure();
  /**
   * One inner machine per processor; it holds the controller reference received in
   * setControlledObjectsMap.
   */
  final private viewerAutomataEventProcessor _viewerAutomata;
  
  public ViewerAutomataEventProcessor()
  {
    super();
    _viewerAutomata = new viewerAutomataEventProcessor();
  }
  
  public ModelStructure getModelStructure()
  {
    return modelStructure;
  }

  public void setControlledObjectsMap(ControlledObjectsMap map_)
  {
    // The map goes to the base class first, and then the inner machine fetches its viewer from it.
    // This must happen before any event is processed.
    super.setControlledObjectsMap(map_);
    _viewerAutomata.init(map_);
  }
  
  private int decodeStateMachine(String path_)
  {
    if("viewerAutomata".equals(path_)) return viewerAutomata;
    return -1;
  }

  protected StateMachineConfig process(Event event_, StateMachineContext context_, StateMachinePath path_, StateMachineConfig sMach_) throws SystemException
  {
    // Dispatches on the machine name taken from the path.
    int path = decodeStateMachine(path_.getStateMachine());
    try
    {
      switch(path)
      {
        // The inner machine and the controller may throw checked exceptions, which are caught
        // below.
        case viewerAutomata: return _viewerAutomata.process(event_,context_, path_, sMach_);
        default: throw new EventProcessorException("Unknown state machine ["+path_.getStateMachine()+"]");
      }
    }
    catch(Exception e_)
    {
      // A SystemException passes through unchanged, keeping its chain. Any other exception is
      // wrapped so that the declared SystemException signature holds.
      if(e_ instanceof SystemException) throw (SystemException)e_;
      throw new SystemException(e_);
    }
  }

  protected StateMachineConfig transiteToStableState(StateMachineContext context_, StateMachinePath path_, StateMachineConfig sMach_) throws SystemException
  {
    // Same dispatch and wrapping as process, but this only resolves a transient state such as Top,
    // without handling an event.
    int path = decodeStateMachine(path_.getStateMachine());
    try
    {
      switch(path)
      {
        case viewerAutomata: return _viewerAutomata.transiteToStableState(context_,path_, sMach_);
        default: throw new EventProcessorException("Unknown state machine ["+path_.getStateMachine()+"]");
      }
    }
    catch(Exception e_)
    {
      // Rethrown as is, so the caller sees the original SystemException rather than a wrapper
      // around it.
      if(e_ instanceof SystemException) throw (SystemException)e_;
      throw new SystemException(e_);
    }
  }

  
}
