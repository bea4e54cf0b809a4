package com.briviza.ops.ct.browser.automata;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Event;
import com.evelopers.unimod.runtime.EventProvider;
import com.evelopers.unimod.runtime.ModelEngine;
import com.evelopers.unimod.runtime.context.StateMachineContext;
import com.evelopers.unimod.runtime.context.StateMachineContextImpl;

/**
 * Turns facade calls into named events for the model engine. init(ModelEngine) must run before any
 * event is fired. After dispose, firing throws NullPointerException.
 */
public class BrowserAutomataEventProvider implements EventProvider {

   public static final String SELECT_EMBEDDED_MEDIA_LINK_EVENT = "selectMediaLink";

	public static final String ZOOM_EVENT = "zoom";

	public static final String CHANGE_NAVIGATION_TREE_VISIBILITY_EVENT = "changeTreeVisibility";

	public static final String SELECT_LAYER_EVENT = "selectLayer";

	public static final String UPDATE_DU_DISPLAY =  "updateDuDisplay" ;

	public static final String SELECT_SEARCH_LINK_EVENT = "selectSearchLink" ;

	public static final String LAUNCH_CONSULTATION_EVENT = "launchConsultation" ;

	public static final String INIT_EVENT = "init" ;

    void init() {
    	fireEvent(BrowserAutomataEventProvider.INIT_EVENT);
    }
	
	/**
	 * The controller reads only the presence of ZOOM and toggles on it, so the TRUE value carries
	 * no meaning.
	 */
	void zoom()
	{
		StateMachineContext smc = StateMachineContextImpl.create() ;
		smc.getEventContext().setParameter(IBrowserAutomataEventParameters.ZOOM, Boolean.TRUE);
		fireEvent(BrowserAutomataEventProvider.ZOOM_EVENT, smc);
	}
	
    void changeNavigationTreeVisibility()
	{
		fireEvent(BrowserAutomataEventProvider.CHANGE_NAVIGATION_TREE_VISIBILITY_EVENT);
	}

    void selectLayer(int layerLevel)
    {
    	// Fire the 'selectLayer' event
    	StateMachineContext smc = StateMachineContextImpl.create() ;
    	// Must stay an Integer, because isMediaAvailable casts the parameter to Integer.
    	smc.getEventContext().setParameter(IBrowserAutomataEventParameters.LAYER_LEVEL, new Integer(layerLevel));
    	fireEvent(BrowserAutomataEventProvider.SELECT_LAYER_EVENT, smc);
    }

    void selectEmbeddedMediaLink(String graphicId)
	{
		// Fire the 'selectMediaLink' event
		StateMachineContext smc = StateMachineContextImpl.create() ;
		smc.getEventContext().setParameter(IBrowserAutomataEventParameters.GRAPHIC_ID, graphicId);
		fireEvent(SELECT_EMBEDDED_MEDIA_LINK_EVENT, smc);
	}
	
    void selectSearchLink()
    {
    	// Fire the 'selectSearchLink' event
    	fireEvent(SELECT_SEARCH_LINK_EVENT);		
    }

    void launchConsultation()
    {
    	// Fire the 'launchConsultation' event
    	fireEvent(LAUNCH_CONSULTATION_EVENT);		
    }
    
    void updateDuDisplay()
    {
    	// Fire the 'updateDuDisplay' event
    	fireEvent(UPDATE_DU_DISPLAY);		
    }
    private ModelEngine modelEngine;
	
    /**
     * Releases the model engine reference.
     */
    public void dispose() {
        modelEngine = null;
    }

    /**
     * Stores the model engine used to fire events.
     *
     * @param modelEngine - ModelEngine instance
     * @throws CommonException - declared by EventProvider
     */
    public void init(ModelEngine modelEngine) throws CommonException {
        this.modelEngine = modelEngine;
    }

    /**
     * This method fires specified event.
     *
     * @param eventName - event name
     * @param stateMachineContext - stateMachineContext
     */
    private void fireEvent(String eventName, StateMachineContext stateMachineContext) {
        // Throws NullPointerException before init(ModelEngine) or after dispose.
        modelEngine.getEventManager().handle(new Event(eventName), stateMachineContext);
    }

    /**
     * This method fires specified event with empty stateMachineContext.
     *
     * @param eventName - event name
     */
    private void fireEvent(String eventName) {
        // A fresh context, so parameters from an earlier event such as ZOOM or GRAPHIC_ID never
        // carry over and retrigger the controller.
        fireEvent(eventName, StateMachineContextImpl.create());
    }
}
