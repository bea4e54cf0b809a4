/*
 * Ties a toggle button for one layer to a layer manager and a CT viewer. When the action runs with
 * a parameter map set, it selects the button and, if the map names a different layer, makes this
 * layer the viewer's selected layer, rewrites the map to this layer and notifies its own
 * listeners, then the manager. layerSelected keeps the button selected only for a matching layer
 * ID. Model, parameters and CT viewer must be set first.
 */
package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.api.layer.EventLayer;
import com.briviza.ops.ct.viewer.api.layer.ILayerActionListener;
import com.briviza.ops.ct.viewer.api.layer.ILayerListener;
import com.briviza.ops.ct.viewer.api.layer.ILayerManager;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonModel;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Action which forwards the action to the layer listeners
 * 
 */
public class LayerAction extends CtAbstractLongTreatmentAction implements ILayerActionListener
{
	private static final String	LAYER_ACTION	= "LayerAction";
	public String layerNumber;

	

    private Map parameters;
    
    private ButtonModel				model;
    
    
    
	public LayerAction(ILayerManager layerManager)
	{
		setLayerManager(layerManager);
		// The field is assigned first because this line reads it back through getLayerManager.
		getLayerManager().addListener(this);
		putValue( Action.ACTION_COMMAND_KEY, LAYER_ACTION );
	}
	
	public Map getParameters()
    {
        return parameters;
    }

    public void setParameters( Map parameters )
    {
        this.parameters = parameters;
    }

    /**
	 * Returns the model.
	 * @return the model
	 */
	public ButtonModel getModel()
	{
		return model;
	}

	/**
	 * Sets the model.
	 * @param model the model to set
	 */
	public void setModel( ButtonModel model )
	{
		this.model = model;
	}
	
	/** layer listeners */
	private final List layerListeners = new ArrayList();
	
    /** The CT viewer */
    private ICTViewer ctViewer;
    
    /** layer manager */
    ILayerManager layerManager;
    
	public void addListener( ILayerListener l )
	{
		// Inserting at index 0 means fireLayerChange calls the most recently added listener first.
		layerListeners.add( 0, l );
	}

	public void removeListener( ILayerListener l )
	{
		layerListeners.remove(l);
	}

	
	public ICTViewer getCTViewer()
	{
		return ctViewer;
	}

	public void setCTViewer( ICTViewer ctviewer )
	{
		this.ctViewer = ctviewer;
	}
	
	

	@Override
    public String getLayerNumber()
    {
		return layerNumber;
	}

    public void setLayerNumber( String layerNumber )
    {
		// The command key becomes the constant plus the number, for example "LayerAction2",
		// replacing the plain key set by the constructor.
		this.putValue(AbstractAction.ACTION_COMMAND_KEY, LAYER_ACTION + layerNumber);
        this.layerNumber = layerNumber;
	}
 
    /**
     * {@inheritDoc}
     */
    @Override
    public void layerSelected(EventLayer layer)
	{
        // Selects the button when the event's layer ID equals this action's number and deselects
        // it otherwise, so setModel must have been called first.
        this.getModel().setSelected(layer.getLayerId().equals(getLayerNumber()));
	}    
    
    
    public ILayerManager getLayerManager()
    {
        return layerManager;
    }

    private void setLayerManager( ILayerManager layerManager )
    {
        this.layerManager = layerManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void construct(ActionEvent evt)
    {
        String layerSelected = this.getLayerNumber();
        CtViewerLoggerTracer.getInstance().info("VW6004", null);
        try{
            Map param = this.getParameters();
            if(param != null){
                // The button is selected before the check below, so it stays selected even when no
                // change is fired.
                this.getModel().setSelected(true);
                // Goes on only when the map holds a selected layer that differs, ignoring case,
                // from this one; with "2" here and 1 stored, "1" differs and the change proceeds,
                // while an absent key or a stored 2 returns.
                if(!(param.containsKey( "layerSelectedParameter" ) && !param.get("layerSelectedParameter").toString().equalsIgnoreCase( layerSelected ))){
                        return;
                }
                /** set the new selected layer in CT Viewer */                                                                
                this.getCTViewer().setSelectedLayer(Integer.valueOf(layerSelected));                                    
                             
                param.remove("layerSelectedParameter");
                // Stored as an Integer; its toString form is what the check above compares on the
                // next run.
                param.put("layerSelectedParameter",Integer.valueOf(layerSelected));                                
                this.fireLayerChange(param);     
                // The manager is told after the listeners have received the updated map.
                this.getLayerManager().fireLayerChange(layerSelected);

            }
        }catch(Exception e)
           {
               // Any exception, including a ViewerException from a listener, ends here and is
               // logged rather than thrown.
               CtViewerLoggerTracer.getInstance().bite("VW2004", null, null, ILogger.INTERNAL_CONTEXT, e);
          }
    }
    
    public void fireLayerChange( Map parameters ) throws ViewerException
    {
        Iterator listenerIt = this.getLayerListeners().iterator();
        while (listenerIt.hasNext())
        {
            ILayerListener contentListener = (ILayerListener) listenerIt.next();
            contentListener.changeLayer(parameters);            
        }

    }

    @Override
    public void updateGUI()
    {
    }

    public List getLayerListeners()
    {
        return layerListeners;
    }

}
