package com.briviza.ops.ct.listener;

import com.briviza.ops.ct.thread.CtThreadConfigurationLoader;
import com.briviza.ops.shared.conf.gui.TopLayerPane;
import com.briviza.ops.vk.interfaces.IVirtualKeyboard;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretListener;

/**
 * This class is the FocusListener used in CT.
 */
public class VirtualKeyboardListener implements FocusListener {

    /**
     * The string key to get the virtual keyboard configuration property
     * 
     * @see AbstractConfigurationLoader#getBoolean(String)
     */
    private static final String ACTIVATION = VirtualKeyboardListener.class.getName() + ".activate";

    /**
     * The boolean tells if the VK is activated
     */
    private static Boolean vkActivate = null;

    /** Boolean representing if the content is displayed completely */
    private boolean displayedCompletely = false;

    /** The layerPane for centered virtual keyboard */
    private TopLayerPane layerPane = null;

    /** The Y position where the vk panel is displayed when it is centered to the screen */
    private int keyboardPositionY = 0;

    /** The virtual keyboard */
    private static IVirtualKeyboard keyboard;

    /** The layerPane of the Foct pane */
    private static JLayeredPane foctLayer;

    /**
     * Creates a listener using the positioning algorithm, reading the activation property on first use.
     * 
     * @return the listener
     * @see AbstractConfigurationLoader#getBoolean(String)
     */
    public static VirtualKeyboardListener getVirtualKeyboardListener() {

        // The activation flag is read from configuration only on the first factory call and is
        // shared by all listeners. setVkActivate overrides it for every listener.
        if (vkActivate == null) {
            VirtualKeyboardListener.setVkActivate(CtThreadConfigurationLoader.getInstance().getBoolean(ACTIVATION));

        }
        return new VirtualKeyboardListener();
    }

    /**
     * This method is used to keyboard to centered vk panel
     * 
     * @param layer
     *            on which we add CenteredComponent
     * @param y
     *            : the y position
     * @return the VK centered
     */
    public static VirtualKeyboardListener getVirtualKeyboardListener(TopLayerPane layer, int y) {

        if (vkActivate == null) {
            VirtualKeyboardListener.setVkActivate(CtThreadConfigurationLoader.getInstance().getBoolean(ACTIVATION));
        }
        return new VirtualKeyboardListener(layer, y);
    }

    /**
     * @return the vkActivate
     */
    public static boolean isVkActivate() {

        // Unboxes the static Boolean, so this throws NullPointerException before any factory call
        // or setVkActivate. The focus handlers unbox it the same way once a keyboard is set.
        return vkActivate;
    }

    /**
     * Method to set vk activation value
     * 
     * @param vkActivateValue
     *            the activation's value
     */
    public static void setVkActivate(boolean vkActivateValue) {

        vkActivate = vkActivateValue;
    }

    /**
     * @return the displayedCompletely
     */
    private boolean isDisplayedCompletely() {

        return displayedCompletely;
    }

    /**
     * @param displayedCompletely
     *            the displayedCompletely to set
     */
    public void setDisplayedCompletely(boolean displayedCompletely) {

        this.displayedCompletely = displayedCompletely;
    }

    /**
     * Default constructor.
     */
    private VirtualKeyboardListener() {

        super();
    }

    /**
     * @param layer
     *            - the layerPane when we want to center vk panel
     * @param y
     *            - the y position where vk panel will be displayed
     */
    private VirtualKeyboardListener(TopLayerPane layer, int y) {

        layerPane = layer;
        keyboardPositionY = y;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.JTextArea#addCaretListener(javax.swing.event.CaretListener)
     * @see IVirtualKeyboard#getVKPanel()
     * @see IVirtualKeyboard#setInputFieldLabel(String)
     * @see IVirtualKeyboard#setInputFieldUnit(String)
     * @see IVirtualKeyboard#setFocusedComponent(JComponent)
     * @see IVirtualKeyboard#setSeparators(String[])
     * @see IVirtualKeyboard#setVKLayout(int)
     * @see IVirtualKeyboard#displayVK()
     */
    @Override
    public void focusGained(FocusEvent paramFocusEvent) {

        // The keyboard may be null if the VirtualKeyboardServiceImpl doesn't managed to launch the
        // virtual keyboard
        if (keyboard != null && VirtualKeyboardListener.vkActivate) {

            // The keyboard is static and shared by every listener, so its label, unit, separators
            // and error messages are reset on each focus gain.
            keyboard.cleanErrorsMessages();
            keyboard.setInputFieldLabel("");
            keyboard.setInputFieldUnit("");
            keyboard.setSeparators(new String[] { "-" });
            keyboard.setNumPadEnable(true);
            keyboard.setComponentInEdition(true);

            // set the virtual keyboard panel
            final JComponent vkPanel = keyboard.getVKPanel();

            // The listener must only be attached to JComponents. Any other source fails this cast.
            final JComponent source = (JComponent) paramFocusEvent.getSource();
            keyboard.setFocusedComponent(source);

            // For text areas, the panel child whose class name is ContextInformationPanel gets its
            // text fields bound to the text area's Document, so both show the same text. The panel
            // also follows the caret.
            if (source instanceof JTextArea) {
                String context = "com.briviza.ops.vk.panels.contextinfo.ContextInformationPanel";
                for (int i = 0; i < vkPanel.getComponentCount(); i++) {

                    if (vkPanel.getComponent(i) != null) {
                        String componentName = vkPanel.getComponent(i).getClass().getName();
                        if (context.equals(componentName)) {

                            // The matched child must be both a JPanel and a CaretListener for
                            // these casts to succeed.
                            JPanel component = (JPanel) vkPanel.getComponent(i);
                            for (int j = 0; j < component.getComponentCount(); j++) {
                                if (component.getComponent(j) != null) {
                                    if (component.getComponent(j) instanceof JTextField) {
                                        ((JTextField) component.getComponent(j))
                                            .setDocument(((JTextArea) source).getDocument());
                                        ((JTextArea) source).removeCaretListener((CaretListener) component);
                                        ((JTextArea) source).addCaretListener((CaretListener) component);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // if layerPane is filled we set vkPanel to centered otherwise we use our
            // positionning algorithm
            if (layerPane != null) {
                // Centered mode: x = (layer width - panel width) / 2. For example, widths 1000 and
                // 600 give x = 200. y is the fixed value given at construction.
                layerPane.addCenteredComponent(keyboard.getVKPanel());
                // set position
                int x = (layerPane.getWidth() - keyboard.getVKPanel().getWidth()) / 2;
                keyboard.setPosition(new Point(x, keyboardPositionY));
                keyboard.setVKLayout(0);
                keyboard.displayVK();
            } else {

                // The panel is added to the Foct layer's DRAG_LAYER only when it is not already
                // there. foctLayer must be set before this point.
                if (keyboard.getVKPanel().getParent() != foctLayer) {
                    foctLayer.add(keyboard.getVKPanel(), JLayeredPane.DRAG_LAYER);
                }

                // Starts at the position of the component
                final Point vkPosition = source.getLocationOnScreen();

                // set position
                keyboard.setPosition(new Point(vkPosition));

                // The panel is first shown at the component origin. The checks below read its size
                // and on-screen location, and the final position is applied after them.
                keyboard.setVKLayout(0);
                keyboard.displayVK();

                /*
                 * Text areas are positioned absolutely
                 */
                if (source instanceof JTextArea) {

                    // There is room above when the panel height is less than the component's
                    // screen Y. The panel is then moved 140 right and placed 50 above. For
                    // example, Y 600 and height 400 give 150.
                    if (keyboard.getVKPanel().getHeight() < vkPosition.getY()) {
                        // Enough room above: display the VK above the text area
                        vkPosition.setLocation(vkPosition.getX() + 140d, vkPosition.getY()
                                - keyboard.getVKPanel().getHeight() - 50);
                    } else {
                        // This is equivalent to vkPosition Y < panel height.
                        if (source.getHeight() - keyboard.getVKPanel().getHeight() + vkPosition.getY() < source
                            .getHeight()) {
                            // The panel is centered horizontally on the text area. Its bottom is
                            // at the text area bottom, minus the Foct layer's screen Y, minus 8.
                            vkPosition.setLocation(
                                source.getLocationOnScreen().getX()
                                        + (source.getWidth() - keyboard.getVKPanel().getWidth()) / 2,
                                source.getLocationOnScreen().getY()
                                        + source.getHeight()
                                        - (keyboard.getVKPanel().getHeight()
                                                + VirtualKeyboardListener.foctLayer.getLocationOnScreen().getY() + 8d));
                        } else {
                            // the VK is too big, it is centered horizontally on the text area
                            vkPosition.setLocation(source.getLocationOnScreen().getX()
                                    + (source.getWidth() - keyboard.getVKPanel().getWidth()) / 2,
                                source.getHeight() - keyboard.getVKPanel().getHeight());
                        }
                    }

                } else {
                    // If the panel would pass the Foct layer's bottom, it is moved to the layer's
                    // bottom-right corner. The screen Y is compared against the layer height.
                    if (isDisplayedCompletely()) {

                        double x = vkPosition.getX();
                        double y = vkPosition.getY();

                        // Check if there is enough space to display the keyboard panel
                        if (y > VirtualKeyboardListener.foctLayer.getHeight() - keyboard.getVKPanel().getHeight()) {
                            y = VirtualKeyboardListener.foctLayer.getHeight() - keyboard.getVKPanel().getHeight();
                            x = VirtualKeyboardListener.foctLayer.getWidth() - keyboard.getVKPanel().getWidth();
                        }
                        vkPosition.setLocation(x, y);
                    } else {
                        // Check if the keyboard overlaps the component
                        final Rectangle vkRectangle =
                            new Rectangle(keyboard.getVKPanel().getLocationOnScreen(), keyboard.getVKPanel()
                                .getPreferredSize());

                        // Check Bottom
                        final Rectangle componentRectangle =
                            new Rectangle(source.getLocationOnScreen(), source.getPreferredSize());
                        // The panel is placed above only when it overlaps the component and would
                        // pass the layer bottom. The new Y is Y - (panel height + component height
                        // + 8). The panel is shifted 150 right in both cases.
                        if (vkRectangle.intersects(componentRectangle)
                                && keyboard.getVKPanel().getHeight() + source.getLocationOnScreen().getY() > VirtualKeyboardListener.foctLayer
                                    .getHeight()) {
                            // put above
                                vkPosition.setLocation(
                                    vkPosition.getX() + 150d, vkPosition.getY() - (keyboard.getVKPanel().getHeight()
                                            + source.getHeight() + 8));

                        } else {
                                vkPosition.setLocation(vkPosition.getX() + 150d, vkPosition.getY());
                        }
                    }
                }

                // set position
                keyboard.setPosition(new Point(vkPosition));
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see IVirtualKeyboard#hideVK()
     */
    @Override
    public void focusLost(FocusEvent paramFocusEvent) {

        // The keyboard may be null if the VirtualKeyboardServiceImpl doesn't managed to launch the
        // virtual keyboard
        if (keyboard != null && VirtualKeyboardListener.vkActivate) {
            // The edition flag is cleared before hiding, mirroring the set done in focusGained.
            keyboard.setComponentInEdition(false);

            // hide the virtual keyboard
            keyboard.hideVK();
        }
    }

    /**
     * This is shared by all listeners. With null, both focus handlers do nothing.
     */
    public static void setKeyboard(IVirtualKeyboard keyboard) {

        VirtualKeyboardListener.keyboard = keyboard;
    }

    /**
     * Sets the layerPane of the Foct pane
     * 
     * @param foctLayer
     *            The layerPane of the Foct pane
     */
    public static void setFoctLayer(JLayeredPane foctLayer) {

        VirtualKeyboardListener.foctLayer = foctLayer;
    }

    /**
     * Releases the keyboard and the Foct layerPane.
     */
    public static void close() {
        // After this, focus events are ignored until a keyboard is set again. The centered-less
        // path also needs a new Foct layer.
        VirtualKeyboardListener.setKeyboard(null);
        VirtualKeyboardListener.setFoctLayer((JLayeredPane) null);
    }
}
