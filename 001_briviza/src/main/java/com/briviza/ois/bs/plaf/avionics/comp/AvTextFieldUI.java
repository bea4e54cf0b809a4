package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvTxtComponentUtilities;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.beans.PropertyChangeEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;

/**
 * 
 * Avionics PLAF for the Text Field, extends MetalTextFieldUI
 * 
 */
public class AvTextFieldUI extends MetalTextFieldUI implements AvTextComponentUI {
	/**
	 * Set in installUI and null before it, which is why propertyChange checks it before use.
	 */
	protected transient JTextField editor;

	/**
	 * Used to save the current state of the isEditable property of the
	 * component
	 * 
	 */
	private boolean isEdit = true;
	/**
	 * The stored value of the text component
	 * 
	 */
	private String storedValue;
	
	/**
	 * The horizontal alignment of this text field.
	 */
	private int saveHorizontalAlignment = JTextField.LEFT;

	/**
	 * Used to save the current state of the isFocusable property of the
	 * component
	 * 
	 */
	private boolean isFocusable = true;
	
	/**
	 * True only while setComponentEditable or setComponentFocusable changes the editor, so
	 * getIsUIChange tells a change made by this UI from one made by client code.
	 */
	private boolean isUIChange = false;
	
	/**
	 * Copy of the WHEN_FOCUSED input map taken before it is replaced; uninstallUI hands it back.
	 */
	private InputMap saveInputMap = null;
	
		
	public AvTextFieldUI() {		
		super();
		AvUtilities.testClassRedefinition(getClass(), AvTextFieldUI.class);
	}

	/**
	 * Returns a new instance of AvTextFieldUI.
	 * 
	 * @param c
	 *            the component, which UI will be created
	 */
	public static ComponentUI createUI(JComponent c) {
		return new AvTextFieldUI();
	}

	// Forwards the event to the text component utilities and re-centers a
	// leading-aligned field when the document changes
	public void propertyChange(PropertyChangeEvent evt) {
		AvTxtComponentUtilities.propertyChange(evt);
		if (evt.getPropertyName().equals("document")) { //$NON-NLS-1$
			if (editor != null) {
				// Only LEADING is re-centered; any alignment the client set explicitly is kept
				// when the document changes.
				if (editor.getHorizontalAlignment() == JTextField.LEADING) {
					editor.setHorizontalAlignment(JTextField.CENTER);
				}
			}
		}
		super.propertyChange(evt);
	}

	/**
	 * Installs all UI specific settings for the <code>AvTextFieldUI</code>.
	 * 
	 * @param c
	 *            the component to configure
	 */
	public void installUI(JComponent c) {
		super.installUI(c);
		editor = (JTextField)c;
		AvFocusManager.install(c);
		
		// Saved before the field is forced to CENTER so uninstallUI can restore the client's
		// alignment.
		saveHorizontalAlignment = editor.getHorizontalAlignment();
		editor.setHorizontalAlignment(JTextField.CENTER);		
				
		//Save the current states of the isEditable and isFocusable properties,
		// in order to set them
		//if required.
		isEdit=editor.isEditable();
		isFocusable=editor.isFocusable();
		// A read-only field is made unfocusable, while isFocusable keeps the original value for
		// uninstall.
		if (isEdit==false) {
			setComponentFocusable(false);
		}	

        // The copy must be taken before setInputMap below, or the original map is lost.
        saveInputMap = AvTxtComponentUtilities.copyInputMap(editor.getInputMap(JComponent.WHEN_FOCUSED));
        editor.setInputMap(JComponent.WHEN_FOCUSED, AvTxtComponentUtilities.getInputMap(editor));
       
        AvTxtComponentUtilities.installActionMap(editor);
	}

	/**
	 * Installs the listeners of the superclass.
	 */
	protected void installListeners() {
		super.installListeners();		
	}

	/**
	 * Restores the saved component properties, uninstalls focus handling,
	 * actions and input map.
	 * 
	 * @param c
	 *            the component to configure
	 */
	public void uninstallUI(JComponent c) {	
		super.uninstallUI(c);
		// Restores the saved flags, which setEditProperty or setFocusableProperty may have changed
		// since install.
		setComponentEditable(isEdit);
		setComponentFocusable(isFocusable);		
		AvFocusManager.uninstall(c);		
		editor.setHorizontalAlignment(saveHorizontalAlignment);
		AvUtilities.uninstallFocusKeys(editor);
		AvTxtComponentUtilities.uninstallActionMap(editor);
		AvTxtComponentUtilities.uninstallInputMap(editor, saveInputMap);
	}

	/**
	 * Uninstalls the listeners of the superclass.
	 */
	protected void uninstallListeners() {		
		super.uninstallListeners();
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isBeingEditable() {
		return isEdit;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setEditProperty(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setFocusableProperty(boolean isFocusable) {
		this.isFocusable = isFocusable;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setStoredValue() {
		this.storedValue = editor.getText();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getStoredValue() {
		return this.storedValue;
	}
	
	public void setIsUIChange(boolean modifValue) {
		this.isUIChange = modifValue;
	}
	
	public boolean getIsUIChange() {
		return this.isUIChange;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setComponentEditable(boolean state) {
		 // The flag is raised only around the setter, so listeners notified during setEditable see
		 // it set.
		 setIsUIChange(true);
		 editor.setEditable(state);
		 setIsUIChange(false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setComponentFocusable(boolean state) {
		 setIsUIChange(true);
		 editor.setFocusable(state);
		 setIsUIChange(false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean getEditProperty() {
		return this.isEdit;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean getFocusableProperty() {
		return this.isFocusable;
	}
}
