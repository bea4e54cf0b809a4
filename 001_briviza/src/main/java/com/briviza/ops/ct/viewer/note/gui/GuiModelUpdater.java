package com.briviza.ops.ct.viewer.note.gui;

import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.viewer.note.gui.model.GuiModel;

/**
 * This class is responsible of updating the GUI according to the domain model
 */
public class GuiModelUpdater
{	
    private DomainModel domainModel;
    private GuiModel guiModel;
    
    /**
     * @return Returns the domainModel.
     */
    public DomainModel getDomainModel() {
        return domainModel;
    }
    /**
     * @param domainModel The domainModel to set.
     */
    public void setDomainModel(DomainModel domainModel) {
        this.domainModel = domainModel;
    }
    /**
     * @return Returns the guiModel.
     */
    public GuiModel getGuiModel() {
        return guiModel;
    }
    /**
     * @param guiModel The guiModel to set.
     */
    public void setGuiModel(GuiModel guiModel) {
        this.guiModel = guiModel;
    }
    
    /**
     * Update the GUI according to the domain model
     */
    public void updateGui()
    {
        // Both models must be set first. With no note for the current element the view is cleared;
        // otherwise it shows that note's text.
        INoteOriginal note = getDomainModel().getCurrentNote();
        
        GuiModel guiModel = getGuiModel();
        if (note == null)
            guiModel.clear();
        else
            guiModel.setText(note.getText());
    }
}
