/*
 * Installs a Metal-based Swing look and feel whose theme comes from a named configuration and
 * whose keyboard handling is reworked for focus-driven navigation. The static install and update
 * methods build a new AvTheme, make it Metal's current theme, and ask UIManager to create this
 * class by name. UIManager then runs initialize on the new instance and builds its defaults
 * through initClassDefaults and initComponentDefaults. initialize replaces process-wide state and
 * records the previous values, which uninitialize puts back when another look and feel takes over.
 * The static avTheme field is shared by all instances and read through getCurrentTheme.
 */
package com.briviza.ois.bs.plaf.avionics;

import com.briviza.ois.bs.plaf.avionics.feel.AvAWTEventListener;
import com.briviza.ois.bs.plaf.avionics.feel.AvDefaultKeyboardFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.AWTEvent;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;

import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Extends Metal, so every default not overridden here comes from MetalLookAndFeel, including
 * theme-derived colours and the UI delegates for components not listed in initClassDefaults.
 * UIManager creates an instance through reflection on each setLookAndFeel call. Each instance
 * keeps its own saved copy of the global settings it changes.
 */
public class AvionicsLookAndFeel extends MetalLookAndFeel {

    /**
     * Theme handed back to Metal by uninstallLookAndFeel; this single DefaultMetalTheme instance
     * is reused on every uninstall.
     */
    public static final MetalTheme                   METAL_THEME                   = new DefaultMetalTheme();
	
    /**
     * Class name passed to UIManager when uninstalling, so Swing's stock Metal look and feel
     * replaces this one.
     */
    public static final String METAL_LOOK_AND_FEEL                    = "javax.swing.plaf.metal.MetalLookAndFeel";
    /**
     * Theme shared by all instances. updateLookAndFeel replaces it before the new look and feel is
     * created, so the instance UIManager builds next is set up with it.
     */
    private static AvTheme            avTheme;
    /**
     * Focus manager that was current before initialize installed the Av one; uninitialize
     * reinstalls it. It stays null if uninitialize runs on an instance that was never initialized,
     * and KeyboardFocusManager then substitutes a fresh DefaultKeyboardFocusManager.
     */
    private KeyboardFocusManager        saveFocusManager = null;
    /**
     * Registered with the default Toolkit for MOUSE_EVENT_MASK, so it receives press, release,
     * click, enter and exit events from every component in the application, not only presses. It
     * is added in initialize and removed in uninitialize, and the removal needs this same object.
     */
    private AvAWTEventListener allMousePressedEventsListener = new AvAWTEventListener();
    /**
     * JDialog's decoration flag as it was before initialize forced it to true; uninitialize
     * restores it.
     */
    private boolean                      saveIsDialogLaFDecorated = false;
    /**
     * Holds the shared tooltip manager's enabled flag that was in effect before initialize.
     */
    private boolean                      saveToolTipsEnabled = true;
	static {
		// Runs at class load with the no-argument AvTheme constructor, so getCurrentTheme has a
		// value before installLookAndFeel is first called.
		avTheme = new AvTheme();
	}
  
    /**
     * UIManager needs this public no-argument constructor to create the class from its name. The
     * class looked up by name is cached in avionicsLookAndFeelClass on first use, so later
     * instances skip Class.forName. Both classes go to AvUtilities.testClassRedefinition;
     * getClass() differs from the named class for a subclass instance or when the name was loaded
     * by another class loader.
     */
    public AvionicsLookAndFeel() {
        //checks this class against the class loaded by its name
        AvUtilities.testClassRedefinition(getClass(), avionicsLookAndFeelClass == null ? (avionicsLookAndFeelClass = classForName("com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel")) : avionicsLookAndFeelClass);
    }
    /**
     * getName and getID return the same literal, so either string identifies this look and feel.
     */
    public String getName() {
        return "AvionicsLookAndFeel";
    }
    public String getID() {
        return "AvionicsLookAndFeel";
    }
    /**
     * Human-readable text only; nothing in this class reads it.
     */
    public String getDescription() {
        return "The Avionics Look and Feel";
    }
    /**
     * Returns the theme in the static field, that is, the one from the static initializer or from
     * the last updateLookAndFeel call. After uninstallLookAndFeel it still returns that AvTheme,
     * even though Metal's current theme has been switched back to METAL_THEME.
     */
    public static AvTheme getCurrentTheme() {
        return AvionicsLookAndFeel.avTheme;
    }
    /**
     * UIManager.setLookAndFeel calls this after the previous look and feel's uninitialize. Each
     * global setting is read into a field before it is overwritten, so uninitialize can restore
     * exactly what was there; setting first and saving afterwards would record this class's own
     * values instead.
     */
    public void initialize() {
        // Metal's own initialization runs first, before any of the global state below is touched.
        super.initialize();
        saveIsDialogLaFDecorated = JDialog.isDefaultLookAndFeelDecorated();
        // Dialogs created from now on ask the look and feel for their title bar and border.
        // Dialogs that already exist are not changed.
        JDialog.setDefaultLookAndFeelDecorated(true);
        //install own dialog and frame keys
        saveFocusManager = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Installs the Av focus manager for the application; the previous one is kept in
        // saveFocusManager for uninitialize.
        DefaultKeyboardFocusManager.setCurrentKeyboardFocusManager(new AvDefaultKeyboardFocusManager());
        // Runs after the focus manager swap; uninitialize undoes it with uninstallFocusKeys.
        AvUtilities.installFocusKeys();
        // This listener is global, so it sees mouse events dispatched to any component, not just
        // components using this look and feel's delegates.
        Toolkit.getDefaultToolkit().addAWTEventListener(allMousePressedEventsListener, AWTEvent.MOUSE_EVENT_MASK);
        //disable the ToolTipManager
        saveToolTipsEnabled = ToolTipManager.sharedInstance().isEnabled();
        // ToolTipManager is one shared instance, so this disables tooltips for every component;
        // uninitialize restores the previous flag.
        ToolTipManager.sharedInstance().setEnabled(false);
    }
    /**
     * UIManager calls this when another look and feel replaces this instance, and it restores the
     * values initialize saved on this same instance. On an instance that was never initialized,
     * the field defaults apply: a default focus manager is installed, dialog decoration is set to
     * false and tooltips are enabled.
     */
    public void uninitialize() {
        super.uninitialize();
        // Removes the exact listener object that initialize added; the Toolkit matches by that
        // object.
        Toolkit.getDefaultToolkit().removeAWTEventListener(allMousePressedEventsListener);
        //restore the old FocusManager
        DefaultKeyboardFocusManager.setCurrentKeyboardFocusManager(saveFocusManager);
        AvUtilities.uninstallFocusKeys();
        // Puts back both flags that initialize saved.
        JDialog.setDefaultLookAndFeelDecorated(saveIsDialogLaFDecorated);
        ToolTipManager.sharedInstance().setEnabled(saveToolTipsEnabled);
    }
    /**
     * Maps Swing UI class IDs to delegate class names in the comp package. UIManager loads a named
     * class by reflection only when a component of that type installs its UI, so a missing class
     * shows up then rather than here. super.initClassDefaults runs first so these entries
     * overwrite Metal's; IDs not listed, such as LabelUI, keep the Metal delegates.
     */
    protected void initClassDefaults(UIDefaults table) {
        super.initClassDefaults(table);
        // The trailing dot matters because each value is this prefix plus a simple class name. For
        // example, the ButtonUI entry becomes com.briviza.ois.bs.plaf.avionics.comp.AvButtonUI.
        final String uiPackage = "com.briviza.ois.bs.plaf.avionics.comp.";
        // Alternating key and value pairs, as putDefaults expects; Java allows the trailing comma
        // after the last pair, and it adds no element.
        Object[] uiDefaults = {
            "ButtonUI", uiPackage + "AvButtonUI",
            "CheckBoxUI", uiPackage + "AvCheckBoxUI",
            "ComboBoxUI", uiPackage + "AvComboBoxUI",
            "ProgressBarUI", uiPackage + "AvProgressBarUI",
            "RadioButtonUI", uiPackage + "AvRadioButtonUI",
            "ScrollBarUI", uiPackage + "AvScrollBarUI",
            "TabbedPaneUI", uiPackage + "AvTabbedPaneUI",
            "PanelUI", uiPackage + "AvPanelUI",
            "TextFieldUI", uiPackage + "AvTextFieldUI",
            "TextAreaUI", uiPackage + "AvTextAreaUI",
            "ToggleButtonUI", uiPackage + "AvToggleButtonUI",
            "TreeUI", uiPackage + "AvTreeUI",
            "ListUI", uiPackage + "AvListUI",
            "TableUI", uiPackage + "AvTableUI",

        };
        // Stores all pairs in one call, replacing Metal's entries for the same keys.
        table.putDefaults(uiDefaults);
    }
    /**
     * Installs using the default configuration name PLAFLookConfiguration, the same as
     * updateLookAndFeel().
     */
    public static void installLookAndFeel() {
        AvionicsLookAndFeel.updateLookAndFeel("PLAFLookConfiguration");
    }
	/**
	 * Same as updateLookAndFeel with the given configuration name.
	 */
	public static void installLookAndFeel(String _sCfgPropertyFile) {
		AvionicsLookAndFeel.updateLookAndFeel(_sCfgPropertyFile);
	}
    /**
     * Builds a fresh AvTheme from the configuration name and makes it both the static theme and
     * Metal's current theme before switching, so the new instance's defaults are built from it.
     * setLookAndFeel creates a new AvionicsLookAndFeel by name, uninitializes the old look and
     * feel and initializes the new one. Components already on screen keep their old delegates
     * until updateUI is called on them.
     */
    public static void updateLookAndFeel(String sCfgPropertyFile) {
        AvionicsLookAndFeel.avTheme = new AvTheme(sCfgPropertyFile);
        MetalLookAndFeel.setCurrentTheme(AvionicsLookAndFeel.avTheme);
		try {
            UIManager.setLookAndFeel("com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel");
        } catch (Exception e) {
            // Failures are printed to System.err and not rethrown; the theme assigned above stays
            // in place either way.
            System.err.println("An error has occurred between Application and PLAF: [" + 5 + "] [AvionicsLookAndFeel.updateLookAndFeel] Cannot set Avionics Theme & Look and Feel. " + e.getMessage());
        }
    }
    /**
     * Reloads with the default configuration name; a new AvTheme is built on each call even if the
     * name has not changed.
     */
    public static void updateLookAndFeel() {
        AvionicsLookAndFeel.updateLookAndFeel("PLAFLookConfiguration");
    }
    /**
     * Restores Metal's default theme before switching, because Metal keeps its current theme in a
     * static setting that would otherwise still hold the AvTheme. The static avTheme field is left
     * as it was.
     */
    public static void uninstallLookAndFeel() {
        MetalLookAndFeel.setCurrentTheme(AvionicsLookAndFeel.METAL_THEME);
        try {
            // If an AvionicsLookAndFeel is current, UIManager calls its uninitialize here, which
            // restores the focus manager, dialog flag and tooltip state it saved.
            UIManager.setLookAndFeel(METAL_LOOK_AND_FEEL);
        } catch (Exception e) {
            // Same handling as in updateLookAndFeel: the message is printed and the exception is
            // not rethrown.
            System.err.println("An error has occurred between Application and PLAF: [" + 6 + "] [AvionicsLookAndFeel.uninstallLookAndFeel] Cannot set Metal Theme & Look and Feel. " + e.getMessage());
        }
    }
    public static void main(String[] args) {
    }
    /**
     * Runs after Metal has filled in its component defaults, then edits the stock input maps in
     * place and stores each one back under its key. table.get resolves Swing's lazy input-map
     * entries into InputMap objects, so each cast holds; a key missing from the Metal defaults
     * would give null, and the first put would throw NullPointerException. Action names with the
     * avionics_ prefix take effect only where the component's ActionMap has an entry of that name;
     * otherwise the keystroke is passed on as if unbound.
     */
    protected void initComponentDefaults(UIDefaults table) {
        super.initComponentDefaults(table);
        //the components' input map are redefined in order to have the following general behavior:
        //the <Enter> always triggers an action related to the current selected element:
        //  for a Button its pressEnterAction is triggered,
        //  for a List its selectCellAction is triggered
        //etc...
        //the <Space> key may or may not trigger the same action as the <Enter> key,
        //depending on the number of elements on which the key is supposed to trigger the action:
        //  for a Button the <Space> key triggers the button pressure action
        //  for a Table the <Space> key triggers the editCellAction
        InputMap tempInputMap = new InputMap();
        //the keys are redefined for the buttons
        InputMap imBtnFocus = (InputMap)table.get("Button.focusInputMap");
        // ENTER press and release map to the same pressed and released actions that the stock map
        // gives SPACE, so ENTER arms and then fires the focused button as SPACE does. Both halves
        // are needed, because the button fires on release.
        imBtnFocus.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
        imBtnFocus.put(KeyStroke.getKeyStroke("released ENTER"), "released");
        table.put("Button.focusInputMap", imBtnFocus);
        //the keys are redefined for the checkboxes
        InputMap imChkFocus = (InputMap)table.get("CheckBox.focusInputMap");
        // Same ENTER-as-SPACE pairing for check boxes.
        imChkFocus.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
        imChkFocus.put(KeyStroke.getKeyStroke("released ENTER"), "released");
        table.put("CheckBox.focusInputMap", imChkFocus);
        //the keys are redefined for the comboxes
        InputMap imCmbAnc = (InputMap)table.get("ComboBox.ancestorInputMap");
        // Combo box keys live in the ancestor map, so they apply while the combo box or a child
        // such as its editor has focus. DOWN and RIGHT, including their keypad variants, all step
        // to the next item.
        imCmbAnc.put(KeyStroke.getKeyStroke("DOWN"), "avionics_selectNext");
        imCmbAnc.put(KeyStroke.getKeyStroke("KP_DOWN"), "avionics_selectNext");
        imCmbAnc.put(KeyStroke.getKeyStroke("RIGHT"), "avionics_selectNext");
        imCmbAnc.put(KeyStroke.getKeyStroke("KP_RIGHT"), "avionics_selectNext");
        // TAB and shift TAB are first removed and then rebound, so TAB selects the next item and
        // shift TAB the previous one.
        imCmbAnc.remove(KeyStroke.getKeyStroke("TAB"));
        imCmbAnc.put(KeyStroke.getKeyStroke("TAB"), "avionics_selectNext");
        // SPACE and ENTER share one action, in line with the rule above that ENTER acts on the
        // current element.
        imCmbAnc.put(KeyStroke.getKeyStroke("SPACE"), "avionics_enterPressed");
        imCmbAnc.put(KeyStroke.getKeyStroke("ENTER"), "avionics_enterPressed");
        // UP and LEFT are bound to different actions, selectPreviousBlocked and selectPrevious,
        // while their counterparts DOWN and RIGHT share a single action.
        imCmbAnc.put(KeyStroke.getKeyStroke("UP"), "avionics_selectPreviousBlocked");
        imCmbAnc.put(KeyStroke.getKeyStroke("KP_UP"), "avionics_selectPreviousBlocked");
        imCmbAnc.put(KeyStroke.getKeyStroke("LEFT"), "avionics_selectPrevious");
        imCmbAnc.put(KeyStroke.getKeyStroke("KP_LEFT"), "avionics_selectPrevious");
        imCmbAnc.remove(KeyStroke.getKeyStroke("shift TAB"));
        imCmbAnc.put(KeyStroke.getKeyStroke("shift TAB"), "avionics_selectPrevious");
        // ESCAPE's stock binding is replaced by the popup-hiding action.
        imCmbAnc.remove(KeyStroke.getKeyStroke("ESCAPE"));
        imCmbAnc.put(KeyStroke.getKeyStroke("ESCAPE"), "avionics_hidePopup");
        table.put("ComboBox.ancestorInputMap", imCmbAnc);
        //the keys are redefined for the lists
        InputMap imListFocus = (InputMap)table.get("List.focusInputMap");
        // List keys go in the focus map, which is active only while the list itself has focus.
        // LEFT and RIGHT become synonyms of UP and DOWN, so a horizontal key moves one row, and
        // the shift variants extend the selection.
        imListFocus.put(KeyStroke.getKeyStroke("UP"), "avionics_selectPreviousRow");
        imListFocus.put(KeyStroke.getKeyStroke("KP_UP"), "avionics_selectPreviousRow");
        imListFocus.put(KeyStroke.getKeyStroke("shift UP"), "avionics_selectPreviousRowExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("shift KP_UP"), "avionics_selectPreviousRowExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("LEFT"), "avionics_selectPreviousRow");
        imListFocus.put(KeyStroke.getKeyStroke("KP_LEFT"), "avionics_selectPreviousRow");
        imListFocus.put(KeyStroke.getKeyStroke("shift LEFT"), "avionics_selectPreviousRowExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("shift KP_LEFT"), "avionics_selectPreviousRowExtendSelection");
        // shift TAB, and TAB further down, also move by one row.
        imListFocus.put(KeyStroke.getKeyStroke("shift TAB"), "avionics_selectPreviousRow");
        imListFocus.put(KeyStroke.getKeyStroke("DOWN"), "avionics_selectNextRow");
        imListFocus.put(KeyStroke.getKeyStroke("KP_DOWN"), "avionics_selectNextRow");
        imListFocus.put(KeyStroke.getKeyStroke("shift DOWN"), "avionics_selectNextRowExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("shift KP_DOWN"), "avionics_selectNextRowExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("RIGHT"), "avionics_selectNextRow");
        imListFocus.put(KeyStroke.getKeyStroke("KP_RIGHT"), "avionics_selectNextRow");
        imListFocus.put(KeyStroke.getKeyStroke("shift RIGHT"), "avionics_selectNextRowExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("shift KP_RIGHT"), "avionics_selectNextRowExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("TAB"), "avionics_selectNextRow");
        // ENTER and SPACE both select the current cell.
        imListFocus.put(KeyStroke.getKeyStroke("ENTER"), "avionics_selectCell");
        imListFocus.put(KeyStroke.getKeyStroke("SPACE"), "avionics_selectCell");
        imListFocus.put(KeyStroke.getKeyStroke("HOME"), "avionics_selectFirstRow");
        imListFocus.put(KeyStroke.getKeyStroke("shift HOME"), "avionics_selectFirstRowExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("END"), "avionics_selectLastRow");
        imListFocus.put(KeyStroke.getKeyStroke("shift END"), "avionics_selectLastRowExtendSelection");
        // PAGE keys scroll; with shift they also extend the selection.
        imListFocus.put(KeyStroke.getKeyStroke("PAGE_UP"), "avionics_scrollUp");
        imListFocus.put(KeyStroke.getKeyStroke("shift PAGE_UP"), "avionics_scrollUpExtendSelection");
        imListFocus.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "avionics_scrollDown");
        imListFocus.put(KeyStroke.getKeyStroke("shift PAGE_DOWN"), "avionics_scrollDownExtendSelection");
        // ctrl PAGE_UP and ctrl PAGE_DOWN are removed rather than rebound. The keystroke is then
        // left to the ancestor-map bindings of enclosing components, which Swing consults after
        // the focused component's own maps. The same removal is repeated below for scroll panes,
        // sliders, tables and trees.
        imListFocus.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imListFocus.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        table.put("List.focusInputMap", imListFocus);
        // The right-to-left map gets exactly the same bindings as the left-to-right one, so LEFT
        // still means the previous row and RIGHT the next row when the list's orientation is right
        // to left.
        InputMap imListFocusRight = (InputMap)table.get("List.focusInputMap.RightToLeft");
        imListFocusRight.put(KeyStroke.getKeyStroke("UP"), "avionics_selectPreviousRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("KP_UP"), "avionics_selectPreviousRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift UP"), "avionics_selectPreviousRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift KP_UP"), "avionics_selectPreviousRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("LEFT"), "avionics_selectPreviousRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("KP_LEFT"), "avionics_selectPreviousRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift LEFT"), "avionics_selectPreviousRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift KP_LEFT"), "avionics_selectPreviousRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift TAB"), "avionics_selectPreviousRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("DOWN"), "avionics_selectNextRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("KP_DOWN"), "avionics_selectNextRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift DOWN"), "avionics_selectNextRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift KP_DOWN"), "avionics_selectNextRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("RIGHT"), "avionics_selectNextRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("KP_RIGHT"), "avionics_selectNextRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift RIGHT"), "avionics_selectNextRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift KP_RIGHT"), "avionics_selectNextRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("TAB"), "avionics_selectNextRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("ENTER"), "avionics_selectCell");
        imListFocusRight.put(KeyStroke.getKeyStroke("SPACE"), "avionics_selectCell");
        imListFocusRight.put(KeyStroke.getKeyStroke("HOME"), "avionics_selectFirstRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift HOME"), "avionics_selectFirstRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("END"), "avionics_selectLastRow");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift END"), "avionics_selectLastRowExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("PAGE_UP"), "avionics_scrollUp");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift PAGE_UP"), "avionics_scrollUpExtendSelection");
        imListFocusRight.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "avionics_scrollDown");
        imListFocusRight.put(KeyStroke.getKeyStroke("shift PAGE_DOWN"), "avionics_scrollDownExtendSelection");
        imListFocusRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imListFocusRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        table.put("List.focusInputMap.RightToLeft", imListFocusRight);
        //the keys are redefined for the radio buttons
        InputMap imRadioFocus = (InputMap)table.get("RadioButton.focusInputMap");
        // Radio buttons get the same ENTER pairing as buttons.
        imRadioFocus.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
        imRadioFocus.put(KeyStroke.getKeyStroke("released ENTER"), "released");
        table.put("RadioButton.focusInputMap", imRadioFocus);
        //no redefinition for the scrollbar
        table.put("ScrollBar.focusInputMap", (InputMap)table.get("ScrollBar.focusInputMap"));
        table.put("ScrollBar.focusInputMap.RightToLeft", (InputMap)table.get("ScrollBar.focusInputMap.RightToLeft"));
        //removes the ctrl PAGE_UP and ctrl PAGE_DOWN
        InputMap imScrollPaneAnc = (InputMap)table.get("ScrollPane.ancestorInputMap");
        imScrollPaneAnc.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imScrollPaneAnc.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        table.put("ScrollPane.ancestorInputMap", imScrollPaneAnc);
        InputMap imScrollPaneAncRight = (InputMap)table.get("ScrollPane.ancestorInputMap.RightToLeft");
        imScrollPaneAncRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imScrollPaneAncRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        table.put("ScrollPane.ancestorInputMap.RightToLeft", imScrollPaneAncRight);
        //removes the ctrl PAGE_UP and ctrl PAGE_DOWN
        InputMap imSliderFocus = (InputMap)table.get("Slider.focusInputMap");
        imSliderFocus.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imSliderFocus.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        table.put("Slider.focusInputMap", imSliderFocus);
        //removes the ctrl PAGE_UP and ctrl PAGE_DOWN
        InputMap imSliderFocusRight = (InputMap)table.get("Slider.focusInputMap.RightToLeft");
        imSliderFocusRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imSliderFocusRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        table.put("Slider.focusInputMap.RightToLeft", imSliderFocusRight);
        //the keys are redefined for the tab panes
        InputMap imTabFocus = (InputMap)table.get("TabbedPane.focusInputMap");
        // In the tabbed pane focus map, ctrl PAGE_UP and ctrl PAGE_DOWN go to page-navigation
        // actions, while the component maps above drop them. LEFT, UP and shift TAB move to the
        // previous tab, and RIGHT, DOWN and TAB to the next, whatever the tab placement.
        imTabFocus.put(KeyStroke.getKeyStroke("ctrl PAGE_UP"), "avionics_navigatePageUp");
        imTabFocus.put(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"), "avionics_navigatePageDown");
        imTabFocus.put(KeyStroke.getKeyStroke("LEFT"), "avionics_navigatePrevious");
        imTabFocus.put(KeyStroke.getKeyStroke("KP_LEFT"), "avionics_navigatePrevious");
        imTabFocus.put(KeyStroke.getKeyStroke("UP"), "avionics_navigatePrevious");
        imTabFocus.put(KeyStroke.getKeyStroke("KP_UP"), "avionics_navigatePrevious");
        imTabFocus.put(KeyStroke.getKeyStroke("shift TAB"), "avionics_navigatePrevious");
        imTabFocus.put(KeyStroke.getKeyStroke("RIGHT"), "avionics_navigateNext");
        imTabFocus.put(KeyStroke.getKeyStroke("KP_RIGHT"), "avionics_navigateNext");
        imTabFocus.put(KeyStroke.getKeyStroke("DOWN"), "avionics_navigateNext");
        imTabFocus.put(KeyStroke.getKeyStroke("KP_DOWN"), "avionics_navigateNext");
        imTabFocus.put(KeyStroke.getKeyStroke("TAB"), "avionics_navigateNext");
        table.put("TabbedPane.focusInputMap", imTabFocus);
        InputMap imTabAnc = (InputMap)table.get("TabbedPane.ancestorInputMap");
        // In the ancestor map, ENTER and SPACE select the page. As ancestor bindings they fire
        // only when a focused component inside the tabbed pane has not already handled the key in
        // its own maps.
        imTabAnc.put(KeyStroke.getKeyStroke("ENTER"), "avionics_selectPage");
        imTabAnc.put(KeyStroke.getKeyStroke("SPACE"), "avionics_selectPage");
        table.put("TabbedPane.ancestorInputMap", imTabAnc);
        //the keys are redefined for the tables
        InputMap imTableAnc = (InputMap)table.get("Table.ancestorInputMap");
        // Table keys go in the ancestor map, so they also apply while a cell editor inside the
        // table has focus. Arrows move one cell: RIGHT, LEFT, TAB and shift TAB step across
        // columns, UP and DOWN step across rows, and shift adds to the selection.
        imTableAnc.put(KeyStroke.getKeyStroke("RIGHT"), "avionics_selectNextColumnCell");
        imTableAnc.put(KeyStroke.getKeyStroke("KP_RIGHT"), "avionics_selectNextColumnCell");
        imTableAnc.put(KeyStroke.getKeyStroke("LEFT"), "avionics_selectPreviousColumnCell");
        imTableAnc.put(KeyStroke.getKeyStroke("KP_LEFT"), "avionics_selectPreviousColumnCell");
        imTableAnc.put(KeyStroke.getKeyStroke("DOWN"), "avionics_selectNextRow");
        imTableAnc.put(KeyStroke.getKeyStroke("KP_DOWN"), "avionics_selectNextRow");
        imTableAnc.put(KeyStroke.getKeyStroke("UP"), "avionics_selectPreviousRow");
        imTableAnc.put(KeyStroke.getKeyStroke("KP_UP"), "avionics_selectPreviousRow");
        imTableAnc.put(KeyStroke.getKeyStroke("shift RIGHT"), "avionics_selectNextColumnExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift KP_RIGHT"), "avionics_selectNextColumnExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift LEFT"), "avionics_selectPreviousColumnExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift KP_LEFT"), "avionics_selectPreviousColumnExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift DOWN"), "avionics_selectNextRowExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift KP_DOWN"), "avionics_selectNextRowExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift UP"), "avionics_selectPreviousRowExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift KP_UP"), "avionics_selectPreviousRowExtendSelection");
        // HOME and END jump along columns; with ctrl they jump rows instead (ctrl HOME and ctrl
        // END below).
        imTableAnc.put(KeyStroke.getKeyStroke("HOME"), "avionics_selectFirstColumn");
        imTableAnc.put(KeyStroke.getKeyStroke("END"), "avionics_selectLastColumn");
        imTableAnc.put(KeyStroke.getKeyStroke("shift PAGE_UP"), "avionics_scrollUpExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift PAGE_DOWN"), "avionics_scrollDownExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift HOME"), "avionics_selectFirstColumnExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("shift END"), "avionics_selectLastColumnExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("ctrl HOME"), "avionics_selectFirstRow");
        imTableAnc.put(KeyStroke.getKeyStroke("ctrl END"), "avionics_selectLastRow");
        imTableAnc.put(KeyStroke.getKeyStroke("ctrl shift PAGE_UP"), "avionics_scrollRightExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("ctrl shift PAGE_DOWN"), "avionics_scrollLeftExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("ctrl shift HOME"), "avionics_selectFirstRowExtendSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("ctrl shift END"), "avionics_selectLastRowExtendSelection");
        // Four keys start editing: shift ENTER and F2 here, and ENTER and SPACE further down.
        // SPACE editing the cell matches the note above about tables.
        imTableAnc.put(KeyStroke.getKeyStroke("shift ENTER"), "avionics_startEditing");
        imTableAnc.put(KeyStroke.getKeyStroke("F2"), "avionics_startEditing");
        imTableAnc.put(KeyStroke.getKeyStroke("TAB"), "avionics_selectNextColumnCell");
        imTableAnc.put(KeyStroke.getKeyStroke("shift TAB"), "avionics_selectPreviousColumnCell");
        imTableAnc.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imTableAnc.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        imTableAnc.put(KeyStroke.getKeyStroke("ENTER"), "avionics_startEditing");
        imTableAnc.put(KeyStroke.getKeyStroke("SPACE"), "avionics_startEditing");
        // Plain PAGE keys move the selection while scrolling, unlike the shift variants, which
        // extend it.
        imTableAnc.put(KeyStroke.getKeyStroke("PAGE_UP"), "avionics_scrollUpChangeSelection");
        imTableAnc.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "avionics_scrollDownChangeSelection");
        table.put("Table.ancestorInputMap", imTableAnc);
        // Right-to-left table bindings are the same as left-to-right ones, so RIGHT still moves to
        // the next column.
        InputMap imTableAncRight = (InputMap)table.get("Table.ancestorInputMap.RightToLeft");
        imTableAncRight.put(KeyStroke.getKeyStroke("RIGHT"), "avionics_selectNextColumnCell");
        imTableAncRight.put(KeyStroke.getKeyStroke("KP_RIGHT"), "avionics_selectNextColumnCell");
        imTableAncRight.put(KeyStroke.getKeyStroke("LEFT"), "avionics_selectPreviousColumnCell");
        imTableAncRight.put(KeyStroke.getKeyStroke("KP_LEFT"), "avionics_selectPreviousColumnCell");
        imTableAncRight.put(KeyStroke.getKeyStroke("DOWN"), "avionics_selectNextRow");
        imTableAncRight.put(KeyStroke.getKeyStroke("KP_DOWN"), "avionics_selectNextRow");
        imTableAncRight.put(KeyStroke.getKeyStroke("UP"), "avionics_selectPreviousRow");
        imTableAncRight.put(KeyStroke.getKeyStroke("KP_UP"), "avionics_selectPreviousRow");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift RIGHT"), "avionics_selectNextColumnExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift KP_RIGHT"), "avionics_selectNextColumnExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift LEFT"), "avionics_selectPreviousColumnExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift KP_LEFT"), "avionics_selectPreviousColumnExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift DOWN"), "avionics_selectNextRowExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift KP_DOWN"), "avionics_selectNextRowExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift UP"), "avionics_selectPreviousRowExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift KP_UP"), "avionics_selectPreviousRowExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("HOME"), "avionics_selectFirstColumn");
        imTableAncRight.put(KeyStroke.getKeyStroke("END"), "avionics_selectLastColumn");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift PAGE_UP"), "avionics_scrollUpExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift PAGE_DOWN"), "avionics_scrollDownExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift HOME"), "avionics_selectFirstColumnExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift END"), "avionics_selectLastColumnExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("ctrl HOME"), "avionics_selectFirstRow");
        imTableAncRight.put(KeyStroke.getKeyStroke("ctrl END"), "avionics_selectLastRow");
        imTableAncRight.put(KeyStroke.getKeyStroke("ctrl shift PAGE_UP"), "avionics_scrollRightExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("ctrl shift PAGE_DOWN"), "avionics_scrollLeftExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("ctrl shift HOME"), "avionics_selectFirstRowExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("ctrl shift END"), "avionics_selectLastRowExtendSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift ENTER"), "avionics_startEditing");
        imTableAncRight.put(KeyStroke.getKeyStroke("F2"), "avionics_startEditing");
        imTableAncRight.put(KeyStroke.getKeyStroke("TAB"), "avionics_selectNextColumnCell");
        imTableAncRight.put(KeyStroke.getKeyStroke("shift TAB"), "avionics_selectPreviousColumnCell");
        imTableAncRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imTableAncRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        imTableAncRight.put(KeyStroke.getKeyStroke("ENTER"), "avionics_startEditing");
        imTableAncRight.put(KeyStroke.getKeyStroke("SPACE"), "avionics_startEditing");
        imTableAncRight.put(KeyStroke.getKeyStroke("PAGE_UP"), "avionics_scrollUpChangeSelection");
        imTableAncRight.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "avionics_scrollDownChangeSelection");
        table.put("Table.ancestorInputMap.RightToLeft", imTableAncRight);
        //the keys are redefined for the toggle buttons
        InputMap imTglBtnFocus = (InputMap)table.get("ToggleButton.focusInputMap");
        // Toggle buttons get the same ENTER pairing.
        imTglBtnFocus.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
        imTglBtnFocus.put(KeyStroke.getKeyStroke("released ENTER"), "released");
        table.put("ToggleButton.focusInputMap", imTglBtnFocus);
        //the keys are redefined for the trees
        InputMap imTreeFocus = (InputMap)table.get("Tree.focusInputMap");
        // In the tree focus map, UP and DOWN, plain or with ctrl, move the lead; RIGHT goes to a
        // child and LEFT to the parent, and shift extends the selection. The unprefixed names
        // startEditing, selectAll, clearSelection and extendSelection are Swing's stock tree
        // action names.
        imTreeFocus.put(KeyStroke.getKeyStroke("UP"), "avionics_selectPreviousChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("KP_UP"), "avionics_selectPreviousChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift UP"), "avionics_selectPreviousExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift KP_UP"), "avionics_selectPreviousExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("DOWN"), "avionics_selectNextChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("KP_DOWN"), "avionics_selectNextChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift DOWN"), "avionics_selectNextExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift KP_DOWN"), "avionics_selectNextExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("RIGHT"), "avionics_selectChildChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("KP_RIGHT"), "avionics_selectChildChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("LEFT"), "avionics_selectParentChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("KP_LEFT"), "avionics_selectParentChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift PAGE_UP"), "avionics_scrollUpExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift PAGE_DOWN"), "avionics_scrollDownExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift HOME"), "avionics_selectFirstExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift END"), "avionics_selectLastExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("F2"), "startEditing");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl A"), "selectAll");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl SLASH"), "selectAll");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl BACK_SLASH"), "clearSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl SPACE"), "avionics_toggleSelectionPreserveAnchor");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift SPACE"), "extendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl HOME"), "avionics_selectFirstChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl END"), "avionics_selectLastChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl UP"), "avionics_selectPreviousChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl KP_UP"), "avionics_selectPreviousChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl DOWN"), "avionics_selectNextChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl KP_DOWN"), "avionics_selectNextChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl shift PAGE_DOWN"), "avionics_scrollDownExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl shift PAGE_UP"), "avionics_scrollUpExtendSelection");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl LEFT"), "avionics_scrollLeft");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl KP_LEFT"), "avionics_scrollLeft");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl RIGHT"), "avionics_scrollRight");
        imTreeFocus.put(KeyStroke.getKeyStroke("ctrl KP_RIGHT"), "avionics_scrollRight");
        // ENTER, SPACE and ctrl SPACE all toggle the selection at the lead while keeping the
        // anchor.
        imTreeFocus.put(KeyStroke.getKeyStroke("ENTER"), "avionics_toggleSelectionPreserveAnchor");
        imTreeFocus.put(KeyStroke.getKeyStroke("SPACE"), "avionics_toggleSelectionPreserveAnchor");
        imTreeFocus.put(KeyStroke.getKeyStroke("HOME"), "avionics_selectFirstChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("END"), "avionics_selectLastChangeLead");
        // TAB and shift TAB step through nodes like DOWN and UP.
        imTreeFocus.put(KeyStroke.getKeyStroke("TAB"), "avionics_selectNextChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("shift TAB"), "avionics_selectPreviousChangeLead");
        imTreeFocus.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imTreeFocus.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        // PAGE_UP and PAGE_DOWN jump to the first and last node, using the same actions as HOME
        // and END.
        imTreeFocus.put(KeyStroke.getKeyStroke("PAGE_UP"), "avionics_selectFirstChangeLead");
        imTreeFocus.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "avionics_selectLastChangeLead");
        table.put("Tree.focusInputMap", imTreeFocus);
        // The right-to-left map repeats the left-to-right bindings key for key, so RIGHT still
        // moves toward a child.
        InputMap imTreeFocusRight = (InputMap)table.get("Tree.focusInputMap.RightToLeft");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("UP"), "avionics_selectPreviousChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("KP_UP"), "avionics_selectPreviousChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift UP"), "avionics_selectPreviousExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift KP_UP"), "avionics_selectPreviousExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("DOWN"), "avionics_selectNextChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("KP_DOWN"), "avionics_selectNextChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift DOWN"), "avionics_selectNextExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift KP_DOWN"), "avionics_selectNextExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("RIGHT"), "avionics_selectChildChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("KP_RIGHT"), "avionics_selectChildChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("LEFT"), "avionics_selectParentChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("KP_LEFT"), "avionics_selectParentChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift PAGE_UP"), "avionics_scrollUpExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift PAGE_DOWN"), "avionics_scrollDownExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift HOME"), "avionics_selectFirstExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift END"), "avionics_selectLastExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("F2"), "startEditing");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl A"), "selectAll");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl SLASH"), "selectAll");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl BACK_SLASH"), "clearSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl SPACE"), "avionics_toggleSelectionPreserveAnchor");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift SPACE"), "extendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl HOME"), "avionics_selectFirstChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl END"), "avionics_selectLastChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl UP"), "avionics_selectPreviousChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl KP_UP"), "avionics_selectPreviousChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl DOWN"), "avionics_selectNextChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl KP_DOWN"), "avionics_selectNextChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl shift PAGE_DOWN"), "avionics_scrollDownExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl shift PAGE_UP"), "avionics_scrollUpExtendSelection");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl LEFT"), "avionics_scrollLeft");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl KP_LEFT"), "avionics_scrollLeft");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl RIGHT"), "avionics_scrollRight");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ctrl KP_RIGHT"), "avionics_scrollRight");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("ENTER"), "avionics_toggleSelectionPreserveAnchor");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("SPACE"), "avionics_toggleSelectionPreserveAnchor");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("HOME"), "avionics_selectFirstChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("END"), "avionics_selectLastChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("TAB"), "avionics_selectNextChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("shift TAB"), "avionics_selectPreviousChangeLead");
        imTreeFocusRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imTreeFocusRight.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        imTreeFocusRight.put(KeyStroke.getKeyStroke("PAGE_UP"), "avionics_selectFirstChangeLead");
        imTreeFocusRight.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "avionics_selectLastChangeLead");
        table.put("Tree.focusInputMap.RightToLeft", imTreeFocusRight);
        //remove the ctrl PAGE_UP and ctrl PAGE_DOWN
        InputMap imTreeAnc = (InputMap)table.get("Tree.ancestorInputMap");
        imTreeAnc.remove(KeyStroke.getKeyStroke("ctrl PAGE_UP"));
        imTreeAnc.remove(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"));
        table.put("Tree.ancestorInputMap", imTreeAnc);
        //remove the arrow keys
        InputMap imSplitPaneAnc = (InputMap)table.get("SplitPane.ancestorInputMap");
        imSplitPaneAnc.remove(KeyStroke.getKeyStroke("UP"));
        imSplitPaneAnc.remove(KeyStroke.getKeyStroke("KP_UP"));
        imSplitPaneAnc.remove(KeyStroke.getKeyStroke("DOWN"));
        imSplitPaneAnc.remove(KeyStroke.getKeyStroke("LEFT"));
        imSplitPaneAnc.remove(KeyStroke.getKeyStroke("RIGHT"));
        table.put("SplitPane.ancestorInputMap", imSplitPaneAnc);
    }
	 

   /**
     * Returns the named class. 
     */
    static Class classForName(String name) {
        // Used by the constructor's class check. A ClassNotFoundException is rethrown as
        // NoClassDefFoundError with the original exception as its cause, so callers need no
        // checked-exception handling. The lookup uses the class loader of this class.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(ex);
            throw error;
        }
    }

	/**
	 * Cache for the class found by name; it is null until the first constructor call fills it, and
	 * the same Class object is reused afterwards.
	 */
	private static Class avionicsLookAndFeelClass;
}
