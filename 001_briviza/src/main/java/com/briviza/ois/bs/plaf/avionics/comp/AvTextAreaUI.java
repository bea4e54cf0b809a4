package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvTxtComponentUtilities;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.beans.PropertyChangeEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * <p>
 * Title: AvionicsLookAndFeel avionics theme.
 * </p>
 * <p>
 * Description: This class is used in order to change JTextArea look and feel
 * and adds listeners in order to get JTextArea key events.
 * </p>
 * 
 */
public class AvTextAreaUI extends BasicTextAreaUI implements AvTextComponentUI{
    /**
     * Set in installUI. Every method using it needs the UI to be installed.
     */
    protected transient JTextArea editor;

    private boolean isEdit = true;
    private String storedValue;
    private boolean isFocusable = true;
    /**
     * True only while setComponentEditable or setComponentFocusable is changing the editor.
     */
    private boolean isUIChange = false;
    private InputMap saveInputMap = null;



    public AvTextAreaUI() {
        AvUtilities.testClassRedefinition(getClass(), (this.avTextAreaUIClass == null) ? (this.avTextAreaUIClass = AvTextAreaUI.loadClass("com.briviza.ois.bs.plaf.avionics.comp.AvTextAreaUI")) : this.avTextAreaUIClass);
    }



    /**
     * A new instance per text area, because the saved flags and input map belong to one component.
     */
    public static ComponentUI createUI(JComponent c) {
        return new AvTextAreaUI();
    }



    /**
     * Overriden in order to get value and apply it to editor.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The shared utility sees each event before the superclass handles it.
        AvTxtComponentUtilities.propertyChange(evt);
        super.propertyChange(evt);
    }



    /**
     * Installs the UI for a component. This method is called when the specified
     * component is being set to this particular look and feel. The default
     * implementation adds the UI listener installed by
     * <code>installListeners</code> to the component.
     * 
     * @param c
     *            a text component
     */
    public void installUI(JComponent c) {
        super.installUI(c);
        AvFocusManager.install(c);
        this.editor = (JTextArea) c;
        // Flags are read after super.installUI. They are what uninstallUI restores unless changed
        // through the property setters.
        this.isEdit = this.editor.isEditable();
        this.isFocusable = this.editor.isFocusable();
        if (!this.isEdit) {
            // A read-only text area is made non-focusable, with isUIChange raised during the
            // change.
            setComponentFocusable(false);
        }
        // The original focused input map is copied before it is replaced, so uninstallUI can put
        // it back.
        saveInputMap = AvTxtComponentUtilities.copyInputMap( this.editor.getInputMap(JComponent.WHEN_FOCUSED));
        this.editor.setInputMap(JComponent.WHEN_FOCUSED,AvTxtComponentUtilities.getInputMap(this.editor));
        AvTxtComponentUtilities.installActionMap(this.editor);
    }



    /**
     * Installs the listeners for this UI component. By default this installs
     * the listeners responsible for updating the <em>model</em> when the
     * <em>document</em> changes.
     * 
     * 
     * @see #uninstallListeners
     */
    protected void installListeners() {
        super.installListeners();
    }



    /**
     * Removes this UI from the current component.
     * 
     * @param c
     *            the editor component
     */
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        // Restores the last recorded editable and focusable values, not the current ones.
        setComponentEditable(this.isEdit);
        setComponentFocusable(this.isFocusable);
        AvFocusManager.uninstall(c);
        AvUtilities.uninstallFocusKeys(c);
        AvTxtComponentUtilities.uninstallActionMap(this.editor);
        AvTxtComponentUtilities.uninstallInputMap(this.editor,saveInputMap);
    }



    /**
     * Uninstalls the listeners established for this UI component.
     * 
     * @see #installListeners
     */
    protected void uninstallListeners() {
        super.uninstallListeners();
    }



    /**
     * Return reflected property edition value
     */
    public boolean isBeingEditable() {
        return this.isEdit;
    }

    



    /**
     * Sets new isEdit property
     */
    public void setEditProperty(boolean newEditValue) {
        this.isEdit = newEditValue;
    }



    /**
     * Sets new isFocusable property
     */
    public void setFocusableProperty(boolean newFocusableValue) {
        this.isFocusable = newFocusableValue;
    }



    /**
     * Saves values in order to reinstall them if it needed.
     */
    public void setStoredValue() {
        // Snapshot of the current text. getStoredValue returns null until this is called.
        this.storedValue = this.editor.getText();
    }



    /**
     * Return stored value to be set if needed.
     */
    public String getStoredValue() {
        return this.storedValue;
    }



    public void setIsUIChange(boolean value) {
        this.isUIChange = value;
    }



    public void setComponentEditable(boolean isEdit) {
        this.setIsUIChange(true);
        this.editor.setEditable(isEdit);
        this.setIsUIChange(false);
    }



    public void setComponentFocusable(boolean isFocusable) {
        this.setIsUIChange(true);
        this.editor.setFocusable(isFocusable);
        this.setIsUIChange(false);
    }



    public boolean getEditProperty() {
        return this.isEdit;
    }



    public boolean getFocusableProperty() {
        return this.isFocusable;
    }



    public boolean getIsUIChange() {
        return this.isUIChange;
    }



    static Class avTextAreaUIClass;


    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (final ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
