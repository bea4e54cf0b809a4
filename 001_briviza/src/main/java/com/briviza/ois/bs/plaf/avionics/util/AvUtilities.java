package com.briviza.ois.bs.plaf.avionics.util;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.comp.AvTableUI;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This class implements some static utility functions for this Look and Feel.
 */

public class AvUtilities {

//==============================================================================
// VARIABLES
//==============================================================================


//------------------------------------------------------------------------------
// Public static fields
//------------------------------------------------------------------------------

    /**
     * Default configuration file for this Look and Feel.
     */
    public static final String DEFAULT_CONFIGURATION_FILE = "PLAFLookConfiguration";

    /**
     * Some common used colors...
     */

    public static final ColorUIResource COL_UI_MAGENTA =     new ColorUIResource(255,  51, 204);
    public static final ColorUIResource COL_UI_LYELLOW =     new ColorUIResource(255, 255, 153);
    public static final ColorUIResource COL_UI_YELLOW =      new ColorUIResource(255, 255,   0);
    public static final ColorUIResource COL_UI_CYAN =        new ColorUIResource( 58, 222, 230);
    public static final ColorUIResource COL_UI_LBLUE =       new ColorUIResource( 0, 153, 255);
    public static final ColorUIResource COL_UI_LGREEN =      new ColorUIResource(  0, 255,   0);
    public static final ColorUIResource COL_UI_AMBER =       new ColorUIResource(252, 179,  34);
    public static final ColorUIResource COL_UI_WHITE =       new ColorUIResource(255, 255, 255);
    public static final ColorUIResource COL_UI_VLGREY =      new ColorUIResource(192, 192, 192);
    public static final ColorUIResource COL_UI_LGREY =       new ColorUIResource(166, 166, 166);
    public static final ColorUIResource COL_UI_GREY =        new ColorUIResource(128, 128, 128);
    public static final ColorUIResource COL_UI_DGREY =       new ColorUIResource( 89,  89,  89);
    public static final ColorUIResource COL_UI_VDGREY =      new ColorUIResource( 51,  51,  51);
    public static final ColorUIResource COL_UI_BLACK =       new ColorUIResource(  0,   0,   0);


    /**
     * Tree icons.
     */

    public static final String ICON_TREE_COLLAPSED =   "avTreeCollapsed.gif";
    public static final String ICON_TREE_EXPANDED =    "avTreeExpanded.gif";
    public static final String ICON_TREE_FOLDER =      "avTreeFolder.gif";


    /**
     * Focus keys.
     */
    public static final KeyStroke FOCUS_KEY_SHIFT_TAB = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
    public static final KeyStroke FOCUS_KEY_UP =        KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
    public static final KeyStroke FOCUS_KEY_LEFT =      KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
    public static final KeyStroke FOCUS_KEY_TAB =       KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
    public static final KeyStroke FOCUS_KEY_DOWN =      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
    public static final KeyStroke FOCUS_KEY_RIGHT =     KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);

    /**
     * Constants in order to load a font from the package.
     */
    public static final String FONT_NAME = "Arial";
    public static final String FONT_FILE_NAME = "BleriotText-Roman.ttf";
    public static final int FONT_STYLE = 0;
    public static final int FONT_SIZE = 15;



//------------------------------------------------------------------------------
// Exception handling constants
//------------------------------------------------------------------------------

    public static final String MAIN_PACKAGE = "com.briviza.ois.bs.plaf.avionics";
    public static final String DEFAULT_EXCEPTION_MESSAGE = "An error has occurred between Application and PLAF: " ;

    /**
     * Vector used to store no authorized redefinition classes.
     */
    private static Vector<Class> APPLIerrorClasses = new Vector<Class>();

//------------------------------------------------------------------------------
// Nested classes
//------------------------------------------------------------------------------



    /**
     * This class is used to build an exception when the Application tries to redefine a PLAF class.
     */

    static public class APPLI_Exception extends Exception
    {
        /**
         * The given text is normally the offending class name, wrapped in the fixed message.
         */
        public APPLI_Exception(String text) {
            super("PLAF classes redefinition is forbidden (" + text + ")");
        }
    }





//==============================================================================
// METHODS
//==============================================================================

    /**
    * Returns an icon in the PLAF.
    *
    * @param   name   The name for the icon.
    * @return  The icon.
    */
    public static ImageIcon getIcon (String name) {
        ImageIcon icon = null;

        // "icons/" is resolved relative to the package of AvionicsLookAndFeel. A missing icon is
        // only logged, and the method returns null.
        java.net.URL url = ( new AvionicsLookAndFeel() ).getClass().getResource("icons/" + name);
        if (url == null)
            System.err.println("Error loading icon: " + name);
        else
            icon = new javax.swing.ImageIcon(url);

        return icon;

    }

    /**
    * Returns an icon in the MetalLookAndFeel.
    *
    * @param   name   The name for the icon.
    * @return  The icon.
    */
    public static IconUIResource getMetalIcon (String name) {
        // Loads Metal's own icons rather than the ones in this package. Since Java 9 the java.desktop
        // module hides them from getResource called here, so they are read through
        // LookAndFeel.makeIcon, which reads them from inside that module.
        Icon icon = (Icon) ((UIDefaults.LazyValue) LookAndFeel.makeIcon(MetalLookAndFeel.class, "icons/" + name)).createValue(null);
        if (icon == null)
            System.err.println("Error loading icon: " + name);

        return (icon == null) ? null : new IconUIResource(icon);

    }



    /**
    * Method to obtain a colorUIresource from the RGB values of the string passed.
    *
    * @param  text   The string with the color values in the form: red_component/green_component/blue_component.
    *
    * @return The color created.
    */
    public static ColorUIResource getColorUIresourceFromString (String text) {
        int                numbers[] = new int[3];
        Integer            integer;
        int                i = 0;

        integer = new Integer(0);

        // The expected form is "r/g/b", and only surrounding whitespace is trimmed. A token that
        // does not parse counts as 0, so "255 / 0 / 0" gives (255,0,0) because the first token
        // parses but " 0 " does not.
        StringTokenizer st = new StringTokenizer(text.trim(), "/");
        while (st.hasMoreTokens() && i < numbers.length) {
            try {
                integer = new Integer(st.nextToken());
            } catch (Exception ex) {
                integer = new Integer(0);
                System.err.println(DEFAULT_EXCEPTION_MESSAGE + "[14] [AvUtilities.getColorUIresourceFromString] "
                                   + "Error parsing color: " + ex.getMessage());
            }

            // Each component is clamped to 0..255. For example, "300/-5/x" gives (255,0,0).
            // Missing components stay 0, so "255/128" gives (255,128,0), and an empty string gives
            // black.
            numbers[i] = integer.intValue();

            if (numbers[i] > 255)
                numbers[i] = 255;
            else if (numbers[i] < 0)
                numbers[i] = 0;

            i++;
        }

        return new ColorUIResource(numbers[0], numbers[1], numbers[2]);

    }


    /**
    * Method to obtain an integer from the string passed.
    *
    * @param  text   The string.
    *
    * @return The integer.
    */
    public static int getIntFromString (String text) {
        Integer integer;

        integer = new Integer(0);

        try {
            // A null or non-numeric text throws NumberFormatException, which is caught here, so
            // the result falls back to 0.
            integer = new Integer(text);
        } catch (Exception ex) {
            integer = new Integer(0);
            System.err.println(DEFAULT_EXCEPTION_MESSAGE + "[15] [AvUtilities.getIntFromString] "
                               + "Error parsing color: " + ex.getMessage());
        }

        int result = integer.intValue();

        // Negative values are clamped, so the result is never below 0. For example, "-7" gives 0.
        if (result < 0)
            result = 0;

        return result;
    }

    /**
    * Method to know if the component orientation is left to right or not.
    *
    * @param  c The component.
    *
    * @return Component orientation.
    */
    public static boolean isLeftToRight( Component c ) {

        // c must not be null.
        return c.getComponentOrientation().isLeftToRight();
    }



    /**
    * Method that must be called in order to turn off the selection within a table cell when
    * it is disabled.
    *
    *@param comp The cell renderer component to be disabled.
    *@param tab  The table where the disabled cell is.
    */
    public static void disableCell (Component comp, JTable tab) {
        // Nothing happens while the table is enabled. This method never turns the selection, drag
        // or header settings back on.
        if ( (tab != null) && (! tab.isEnabled()) ) {
            comp.setEnabled(false);

            tab.setRowSelectionAllowed(false);
            tab.setColumnSelectionAllowed(false);
            tab.setCellSelectionEnabled(false);
            tab.setDragEnabled(false);

            tab.getTableHeader().setEnabled(false);
            tab.getTableHeader().setReorderingAllowed(false);
            tab.getTableHeader().setResizingAllowed(false);

        }

    }



    /**
    * Installs the default focus traversal keys (arrows and TAB / SHIFT+TAB) in the current keyboard focus manager.
    */
    public static void installFocusKeys () {

        Set keys = new HashSet();

        keys.add(FOCUS_KEY_RIGHT);
        keys.add(FOCUS_KEY_DOWN);
        keys.add(FOCUS_KEY_TAB);
        // The focus manager keeps its own copy of the set, so clearing and refilling keys
        // afterwards does not change the forward keys. A keystroke may not be both a forward and a
        // backward key. TAB and SHIFT+TAB are distinct keystrokes, so they can share the two sets.
        // Components that have not set their own keys inherit these defaults.
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);

        keys.clear();

        keys.add(FOCUS_KEY_LEFT);
        keys.add(FOCUS_KEY_UP);
        keys.add(FOCUS_KEY_SHIFT_TAB);
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
    }


    /**
    * Installs the focus traversal keys (arrows and TAB / SHIFT+TAB) on a component.
    *
    *@param comp The component on which to install the keys.
    */
    public static void installDefaultFocusKeys (JComponent comp) {

        Set keys = new HashSet();

        keys.add(FOCUS_KEY_RIGHT);
        keys.add(FOCUS_KEY_DOWN);
        keys.add(FOCUS_KEY_TAB);
        // Keys set on the component override the focus manager defaults for that component only.
        // The component keeps its own copy of the set, so the reuse below is harmless.
        comp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);

        keys.clear();

        keys.add(FOCUS_KEY_LEFT);
        keys.add(FOCUS_KEY_UP);
        keys.add(FOCUS_KEY_SHIFT_TAB);
        comp.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
    }


    /**
    * Uninstalls the arrow focus traversal keys in the current keyboard focus manager,
    * leaving only TAB and SHIFT+TAB.
    */
    public static void uninstallFocusKeys () {

        Set keys = new HashSet();

        keys.remove(FOCUS_KEY_RIGHT);
        keys.remove(FOCUS_KEY_DOWN);
        // Afterwards the forward default keys are only TAB and the backward default keys are only
        // SHIFT+TAB.
        keys.add(FOCUS_KEY_TAB);
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);

        keys.clear();

        keys.remove(FOCUS_KEY_LEFT);
        keys.remove(FOCUS_KEY_UP);
        keys.add(FOCUS_KEY_SHIFT_TAB);
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
    }



    /**
    * Uninstalls the arrow focus traversal keys on a component, leaving only TAB and SHIFT+TAB.
    *
    *@param comp The component from which to uninstall the keys.
    */
    public static void uninstallFocusKeys (Component comp) {

        Set keys = new HashSet();

        // The component keeps its own copy of each set, so this overrides inherited defaults with
        // TAB forward and SHIFT+TAB backward only.
        keys.add(FOCUS_KEY_TAB);
        comp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);

        keys.clear();

        keys.add(FOCUS_KEY_SHIFT_TAB);
        comp.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
    }


    /**
    * Method to add Focus* and Mouse* listeners to a component.
    *
    * @param  c  The component to which listeners will be added.
    */

    public static void setListeners(Component c) {
        AvFocusManager      focusManager;

        // One shared AvFocusManager instance listens for both focus and mouse events on c. AWT
        // allows duplicate listeners, so calling this twice on the same component registers them
        // twice.
        focusManager = AvFocusManager.getCurrentFocusManager();
        c.addFocusListener(focusManager);
        c.addMouseListener(focusManager);
    }

    /**
    * Method to obtain the component before the given one in the traversal group (backward way).
    *
    * @param  c     The component.
    *
    * @return The previous component, or null if there is no focus cycle root.
    */

    public static Component getPreviousFocus(JComponent c) {
        Component comp;
        // A null component, or one with no focus cycle root, gives null.
        Container cont = (c == null) ? null : c.getFocusCycleRootAncestor();

        if ( cont != null ) {
            FocusTraversalPolicy ftp = cont.getFocusTraversalPolicy();

            comp = ftp.getComponentBefore(cont, c);
            // When the policy finds no component before c, the root's default component is used
            // instead.
            if ( comp == null )
                comp = ftp.getDefaultComponent(cont);
        }
        else {
            comp = null;
        }

        return comp;
    }


    /**
    * Method to obtain the component after the given one in the traversal group (forward way).
    *
    * @param  c     The component.
    *
    * @return The next component, or null if there is no focus cycle root.
    */

    public static Component getNextFocus(JComponent c) {
        Component comp;
        Container cont = (c == null) ? null : c.getFocusCycleRootAncestor();

        if ( cont != null ) {
            FocusTraversalPolicy ftp = cont.getFocusTraversalPolicy();

            comp = ftp.getComponentAfter(cont, c);
            // When the policy finds no component after c, the root's default component is used
            // instead.
            if ( comp == null )
                comp = ftp.getDefaultComponent(cont);
        }
        else {
            comp = null;
        }

        return comp;
    }

    /**
    * Method to know if a particular cell within a table has the focus or not.
    *
    * @param  row     The cell row.
    * @param  col     The cell column.
    * @param  table  The table which contains the cell.
    *
    * @return True if the cell has the focus.
    */

    public static boolean tableCellHasFocus(int row, int col, JTable table) {

        // The table must use AvTableUI, otherwise this cast throws ClassCastException. A matching
        // row and column count as focused only while the table itself owns the focus.
        boolean sameRow = (row == ( (AvTableUI) table.getUI() ).getFocusedCellRow());

        boolean sameColumn = (col == ( (AvTableUI) table.getUI() ).getFocusedCellColumn());

        return (sameRow && sameColumn && table.hasFocus());

    }


    /**
    * Method to prevent from the inheritance of PLAF classes based on a packages validation.
    *
    * @param  real_class    The real exported class.
    * @param  owner_class   The class on which we have to compare the first in order to figure out if it's inheriting
    *                       it with no authorization.
    */

    public static void testClassRedefinition (Class real_class, Class owner_class) {
        // A class passes when it is the owner class itself or its name starts with MAIN_PACKAGE
        // plus a dot. The dot keeps a sibling package whose name merely begins with the same text
        // from passing. Each offending class is reported only once, because it is recorded in
        // APPLIerrorClasses before the report.
        if ( (real_class != owner_class) && (APPLIerrorClasses.indexOf(real_class) == -1) &&
             (real_class.getName().indexOf(MAIN_PACKAGE + ".") != 0) ) {
            APPLIerrorClasses.add(real_class);
            System.err.println("APPLI_ERROR: PLAF cannot be inherited (incorrect class: " + real_class.getName() + ")");
            ( new APPLI_Exception(real_class.getName()) ).printStackTrace();
        }
    }


    /**
    * Method to asure the box type of an integer object when we obtain it from the UIManager.
    *
    * @param  key   The value key at the UIManager.
    * @param  default_value   The value returned when the key holds no valid integer.
    *
    * @return The value.
    */
    public static int getInt (Object key, int default_value) {

        // An absent key, a value of another type, or a String that is not a plain integer all give
        // default_value. For example, " 12" with a leading space falls back.
        Object value = UIManager.get(key);

        if (value instanceof Integer)
            return ( (Integer) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt( (String) value);
            }
            catch (NumberFormatException nfe) {
                // not a number: fall back to the default value
            }
        }

        return default_value;

    }

    /**
     * Loads a font from a jar file. The file must be placed in the font/ folder
     *
     * @param fontFileName name of the file containing the font to load
     * @param fontFormat format of the font ( Font.TRUETYPE or Font.TYPE1)
     * @param size size of the resulting font
     *
     * @return the loaded font. If an error occures, return a new Arial font with the size passed
     */
    public static Font getFontFromPackage(String fontFileName, int fontFormat, int size) {
        Font result=null;
        try{
            // The path is resolved relative to the package of AvionicsLookAndFeel, in its font/
            // folder. A missing resource gives a null stream, so Font.createFont fails and the
            // catch block takes over, as it does for an unreadable font file.
            try (InputStream fs = AvionicsLookAndFeel.class.getResourceAsStream("font/"+ fontFileName)) {
                result = Font.createFont(fontFormat, fs);
            }
        }catch(Exception e){
            System.err.println(DEFAULT_EXCEPTION_MESSAGE + "[3] [AvUtilities.getFontFromPackage] "
                               + "Error loading font \"" + fontFileName + "\" from the jar file: "
                               + e.getMessage());
            result = new Font("Arial", Font.PLAIN, 1);
        }

        // The cast to float matters: deriveFont(float) changes only the size, while
        // deriveFont(int) would change the style instead. The fallback font is created at size 1
        // and is then derived to the requested size here as well.
        return(result.deriveFont((float)size));
    }

     /**
     * test if the font file passed exists in the package
     *
     * @param fontFileName name of the file containing the font to test
     * @param fontFormat format of the font ( Font.TRUETYPE or Font.TYPE1)
     * @param size size to apply to the font
     *
     * @return true if the file exists in the package
     */
    public static boolean fontFileExistsInPackage(String fontFileName, int fontFormat, int size) {
        boolean result=false;
        try{
            // The font is fully parsed, so this returns true only if the file exists and is a
            // valid font of the given format. The size argument is not used.
            try (InputStream fs = AvionicsLookAndFeel.class.getResourceAsStream("font/"+ fontFileName)) {
                Font.createFont(fontFormat, fs);
            }
            result=true;
        }catch(Exception e){
            System.err.println(DEFAULT_EXCEPTION_MESSAGE + "[4] [AvUtilities.fontFileExistsInPackage] "
                               + "Error loading font \"" + fontFileName + "\" from the jar file: "
                               + e.getMessage());
        }

        return(result);
    }


}
