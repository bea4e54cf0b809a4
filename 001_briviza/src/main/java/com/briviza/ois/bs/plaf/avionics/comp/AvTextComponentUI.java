package com.briviza.ois.bs.plaf.avionics.comp;

/**
 * <p>
 * Title: AvionicsLookAndFeel avionics theme.
 * </p>
 * <p>
 * Description: This Interface is used in order to define common methods and fields
 * managed by AvTextFieldUI and AvTextAreaUI classes (bot use the same method interfaces).
 * </p>
 *
 */
public interface AvTextComponentUI {



    /**
     * Set new edit property used on install method in order to reinstall it at
     * uninstall term
     * @param newEditValue Can be boolean "true" (edit to true) or "false" (edit to false).
     * 
     */
    public void setEditProperty(boolean newEditValue);





    /**
     * Records the focusable value to restore on uninstall without changing the component.
     */
    public void setFocusableProperty(boolean newFocusableValue);





    public boolean getEditProperty();
    




    public boolean getFocusableProperty();






    /**
     * Raised only around changes the UI itself makes to the component.
     */
    public void setIsUIChange(boolean value);
    




    public boolean getIsUIChange();




    /**
     * Changes the component itself, with isUIChange true during the change.
     */
    public void setComponentEditable(boolean isEdit);
    






    public void setComponentFocusable(boolean isFocusable);
    






    public boolean isBeingEditable();




    /**
     * Snapshots the component's current text for getStoredValue.
     */
    public void setStoredValue();





    public String getStoredValue();


}
