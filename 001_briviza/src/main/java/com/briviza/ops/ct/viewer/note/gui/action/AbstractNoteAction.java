/*
 * Base for note viewer actions that run as long treatments. It only holds the domain model and the
 * GUI updater, which must be set before an action runs, because subclasses call them directly.
 */
package com.briviza.ops.ct.viewer.note.gui.action;

import com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction;
import com.briviza.ops.ct.viewer.note.gui.DomainModel;
import com.briviza.ops.ct.viewer.note.gui.GuiModelUpdater;

public abstract class AbstractNoteAction extends CtAbstractLongTreatmentAction
{
    private DomainModel domainModel;
    private GuiModelUpdater guiModelUpdater;
    
    public AbstractNoteAction() {
		super();
	}

	public AbstractNoteAction(String name) {
		super(name);
	}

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
     * @return Returns the guiModelUpdater.
     */
    public GuiModelUpdater getGuiModelUpdater() {
        return guiModelUpdater;
    }
    /**
     * @param guiModelUpdater The guiModelUpdater to set.
     */
    public void setGuiModelUpdater(GuiModelUpdater guiModelUpdater) {
        this.guiModelUpdater = guiModelUpdater;
    }
}
