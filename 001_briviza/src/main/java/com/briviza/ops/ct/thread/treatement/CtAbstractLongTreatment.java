package com.briviza.ops.ct.thread.treatement;

import com.briviza.ops.ct.thread.action.CtAbstractLongTreatmentAction;

import java.awt.event.ActionEvent;

/**
 * Base for long treatments that can also run without a GUI through launchTreatment; subclasses
 * supply construct() and updateGUI().
 */
public abstract class CtAbstractLongTreatment extends CtAbstractLongTreatmentAction {
	
	/**
	 * The Constructor
	 * Default Constructor use the className to define the Name Value of the action
	 */
	public CtAbstractLongTreatment() {
		super();
		final Class<?> currentClass = this.getClass();
		// getName() gives the fully qualified class name, so the NAME value includes the package.
		this.putValue(NAME, currentClass.getName());
	}
	
	/**
	 * The Constructor
	 * Constructor use the name to define the Name Value of the action
	 */
	public CtAbstractLongTreatment(final String name) {
		super(name);
	}

	/**
	 * Permit to execute the Long Treatment without graphics
	 */
	public void launchTreatment(){
		// The event is null here, so construct(ActionEvent) must not rely on it; the override
		// below ignores it.
		final ActionEvent event = null;
		actionPerformed(event);
	}

	/**
	 * The construct method call the abstract construct method without any parameter
	 */
	@Override
	public void construct(final ActionEvent event)
	{
		construct();
	}

	/**
	 * The construct must be build on subclass
	 */
	public abstract void construct();

	/** The abstract method for updating GUI */
	@Override
	public abstract void updateGUI();

}
