/*
 * Switches the viewer to another OS and pushes the change to the layer listeners of the viewer's
 * layer 1 action. Each run skips an OS already selected, works out which of three layers the new
 * OS offers, flags whether the embedded media must be hidden, records the new OS and layer flags,
 * then fires the layer change. CT viewer, topic viewer, master viewer and OS ID must be set
 * beforehand.
 */
package com.briviza.ops.ct.viewer.action;

import com.briviza.ops.ct.thread.action.CtAbstractAction;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.service.document.impl.DocumentUnitHelperImpl;
import com.briviza.ops.ct.viewer.topic.TopicViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonModel;

/**
 * Action which selects an OS and forwards the change to the layer listeners
 * 
 */
public class OSAction extends CtAbstractAction
{

    private String osID;

    private ButtonModel model;

    /** The CT viewer */
    private ICTViewer ctViewer;

    private FSHTMLViewer fsViewerMaster;

    private FSHTMLViewer fsViewerEmbedded;

    public static final String VIEWER_CONFIGURATION_PREFIX = "com.briviza.ops.ct.viewer.";

    private Map parameters;

    /**
     * Returns the model.
     * 
     * @return the model
     */
    public ButtonModel getModel()
    {
        return model;
    }

    /**
     * Sets the model.
     * 
     * @param model
     *            the model to set
     */
    public void setModel( ButtonModel model )
    {
        this.model = model;
    }

    public ICTViewer getCTViewer()
    {
        return ctViewer;
    }

    public void setCTViewer( ICTViewer ctviewer )
    {
        this.ctViewer = ctviewer;
    }

    public FSHTMLViewer getFSViewerMaster()
    {
        return fsViewerMaster;
    }

    public void setFSViewerMaster( FSHTMLViewer fsmviewer )
    {
        this.fsViewerMaster = fsmviewer;
    }

    public FSHTMLViewer getFsViewerEmbedded()
    {
        return fsViewerEmbedded;
    }

    public void setFsViewerEmbedded( FSHTMLViewer fsEmbeddedViewer )
    {
        this.fsViewerEmbedded = fsEmbeddedViewer;
    }

    public String getOSID()
    {
        return osID;
    }

    public void setOSID( String osId )
    {
        osID = osId;
    }

    /**
     * {@inheritDoc}
     */

    public void actionPerformedWithoutWaitCursor( ActionEvent evt )
    {
        // The comparison ignores case, so choosing the current OS again changes nothing.
        if (this.getOSID().equalsIgnoreCase( this.getCTViewer().getSelectedOS() ))
            return;

        Map param = this.getParameters();
        // A stored map is reused and keeps the hideEmbedded entry put into it below; without one a
        // fresh map is built for this call only.
        if (param == null)
        {
            param = new HashMap();
        }

        // The cast requires the viewer's layer 1 action to be a LayerAction; its listeners receive
        // the change.
        LayerAction layer1Action = (LayerAction) this.getCTViewer().getLayer1Action();

        try {
            DocumentUnitHelperImpl duh = (DocumentUnitHelperImpl) this.getTopicViewer().getDocumentUnitHelper();
            // Computed from the helper before any state changes, for the OS being switched to.
            boolean[] layersAvailable = this.getLayersAvailabality(duh, this.getOSID());
            param.put( "hideEmbedded", Boolean.valueOf(false) );
            // hideEmbedded is reset to false on each run and set to true only when the embedded
            // media graphic is not available for the new OS.
            if (!this.getFSViewerMaster().getViewerService().isAvailibleForOS( this.getCTViewer().getViewerAutomataFacade().getEmbeddedMediaGraphicId(), this.getOSID() ))
            {
            	// Le media de la page principale N'est PAS disponible sur le OS, donc :
                param.put( "hideEmbedded", Boolean.valueOf(true) );
            }

            /** set the new selected OS in CT Viewer */
            this.getCTViewer().setSelectedOS( getOSID() );
            // Both the selected OS and the layer flags are updated before the fire below, so
            // listeners run against the new values.
            duh.setAvailableLayers(layersAvailable);
            layer1Action.fireLayerChange( param );
        }
        catch (ViewerException e)
        {
            // Only ViewerException is caught here; other exceptions, such as a failed cast of the
            // helper, reach the caller.
            e.printStackTrace();
        }

    }

    public Map getParameters()
    {
        return parameters;
    }

    public void setParameters( Map parameters )
    {
        this.parameters = parameters;
    }

    TopicViewer topicViewer;

    public TopicViewer getTopicViewer()
    {
        return topicViewer;
    }

    public void setTopicViewer( TopicViewer topicViewer )
    {
        this.topicViewer = topicViewer;
    }
    
    /**
     * Returns one flag per layer 1 to 3; a flag is true only when that layer's metadata exists,
     * its ID equals the layer number as text, and its OS string has '1' at index 0 for NOS, 1 for
     * ROS or 2 for MOS. For example, with MOS and layer 2 whose ID is "2" and OS "101", charAt(2)
     * is '1' so index 1 is true; any other OS name yields all false.
     */
    public boolean[] getLayersAvailabality(DocumentUnitHelperImpl dh, String OS) {
    	boolean[] layersAvlb;
    	layersAvlb = new boolean[3];
    	layersAvlb[0] = layersAvlb[1] = layersAvlb[2] = false;
    	
    	if ("NOS".equals(OS))
    	{
    		for (int i = 0; i < 3; i++)
    		{
    			if (dh.getLayerMetadata(i+1) != null)
    			{
	    			layersAvlb[i] = (("" + (i + 1)).equals(dh.getLayerMetadata(i+1).getID())) &&
	    							("1".equals("" + dh.getLayerMetadata(i+1).getOS().charAt(0)));
    			}
    		}
    	}
    	else if ("ROS".equals(OS))
    	{
    		for (int i = 0; i < 3; i++)
    		{
    			if (dh.getLayerMetadata(i+1) != null)
    			{    			
	    			layersAvlb[i] = (("" + (i + 1)).equals(dh.getLayerMetadata(i+1).getID())) &&
							("1".equals("" + dh.getLayerMetadata(i+1).getOS().charAt(1)));
    			}
    		}

    	}
    	
    	else if ("MOS".equals(OS))
    	{
    		for (int i = 0; i < 3; i++)
    		{
    			if (dh.getLayerMetadata(i+1) != null)
    			{    			    			
	    			layersAvlb[i] = (("" + (i + 1)).equals(dh.getLayerMetadata(i+1).getID())) &&
							("1".equals("" + dh.getLayerMetadata(i+1).getOS().charAt(2)));
    			}
    		}

    	}
    	
    	return layersAvlb;
    }    

}
