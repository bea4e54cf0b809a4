package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvComboBoxCellRenderer;
import com.briviza.ois.bs.plaf.avionics.util.AvTxtComponentUtilities;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * The "Avionics" ComboBoxUI.
 * This Avionics ComboBoxUI is responsible to define the ComboBox look
 * and feel behavior.
 *
 * This Avionics ComboBoxUI process also the keyboard events.
 *
 * Please see also the AvFocusManager for more details
 *
 * @see javax.swing.plaf.basic.BasicComboBoxUI
 */
public class AvComboBoxUI extends MetalComboBoxUI
{
  private static ComboBoxBorder comboBorder = null;
  private AvPopupMenuListener popupListener = null;
  private JButton arrowButton = null;
  private boolean popupClosing = false;

  /**
   * These actions are shared by every combo. Each one reads its combo from the event source, so
   * they hold no per-combo state.
   */
  static AvNavigationalAction homeAction = new AvNavigationalAction(KeyEvent.VK_HOME);
  static AvNavigationalAction endAction = new AvNavigationalAction(KeyEvent.VK_END);
  static AvNavigationalAction pgUpAction = new AvNavigationalAction(KeyEvent.VK_PAGE_UP);
  static AvNavigationalAction pgDownAction = new AvNavigationalAction(KeyEvent.VK_PAGE_DOWN);
  static AvNextItemAction selectNext = new AvNextItemAction();
  static AvPreviousItemAction selectPrevious = new AvPreviousItemAction(false);
  static AvPreviousItemAction selectPreviousBlocked = new AvPreviousItemAction(true);
  static AvEnterAction enterPressed = new AvEnterAction();
  static AvHidePopupAction hidePopup = new AvHidePopupAction();

  static Class ownClass;

  /**
   * The default constructor to instanciate a new "Avionics" ComboBoxUI
   */
  public AvComboBoxUI()
  {
    AvUtilities.testClassRedefinition(getClass(), ownClass == null ? (ownClass = classForName("com.briviza.ois.bs.plaf.avionics.comp.AvComboBoxUI")) : ownClass);
  }

  /**
   * Creates a new instance of the "Avionics" ComboboxUI
   *
   * @param component The Component wich will be handled by this new UI
   * @return a new AvComboBoxUI instance
   */
  public static ComponentUI createUI(JComponent component)
  {
    return new AvComboBoxUI();
  }

  /**
   * Install this UI. This method is call automatically
   * when a ComboBox use this UI
   *
   * Add the ComboBox on components which use the directional keys
   *
   * Please see the AvFocusManager for more details
   *
   * @param component the JComponent which will be handled by this UI.
   */
  public void installUI(JComponent component)
  {
    super.installUI(component);
    AvFocusManager.install(component);
    JComboBox cb = (JComboBox)component;

    // The comboBox field is only set by super.installUI, so this must come after it. With
    // direction -1 both branches install the same default keys, whatever the popup state.
    updateFocusTraversalKeys(cb.isPopupVisible(),-1);

    // comboBox here is the same object as cb, assigned by super.installUI.
    if(comboBox.getRenderer() == null)
    {
      cb.setRenderer(new DefaultAvComboBoxCellRenderer());
    }
  }

  protected void installListeners()
  {
    super.installListeners();
    // A new listener is created after uninstallListeners clears the field.
    if (popupListener == null)
    {
      popupListener = new AvPopupMenuListener();
    }
    comboBox.addPopupMenuListener(popupListener);
  }

  /**
   * Performs "Avionics" ComboBoxUI uninstallation
   * when the ComboBox's Look and Feel is updated.
   *
   * This call removes the Avionics ActionMap and
   * remove the ComboBox from lists of component
   * using the directional keys.
   *
   * @param component the JComponent which will be handled by this UI.
   */
  public void uninstallUI(JComponent component)
  {
      // uninstallActionMap reads the comboBox field, so it runs before the superclass uninstall.
      AvUtilities.uninstallFocusKeys(component);
      uninstallActionMap();

      super.uninstallUI(component);
      AvFocusManager.uninstall(component);
  }

  protected void uninstallListeners()
  {
    comboBox.removePopupMenuListener(popupListener);
    super.uninstallListeners();
    popupListener = null;
  }

  protected void installKeyboardActions()
  {
    super.installKeyboardActions();
    installActionMap();
  }

  private void installActionMap()
  {
    ActionMap actionMap = comboBox.getActionMap();

    // These names must match the ones removed in uninstallActionMap.
    actionMap.put("avionics_pageDownPassThrough", pgDownAction);
    actionMap.put("avionics_pageUpPassThrough", pgUpAction);
    actionMap.put("avionics_homePassThrough", homeAction);
    actionMap.put("avionics_endPassThrough", endAction);
    actionMap.put("avionics_selectNext", selectNext);
    actionMap.put("avionics_selectPrevious", selectPrevious);
    actionMap.put("avionics_selectPreviousBlocked", selectPreviousBlocked);
    actionMap.put("avionics_enterPressed", enterPressed);
    actionMap.put("avionics_hidePopup", hidePopup);
  }

  private void uninstallActionMap()
  {
    ActionMap actionMap = comboBox.getActionMap();

    actionMap.remove("avionics_pageDownPassThrough");
    actionMap.remove("avionics_pageUpPassThrough");
    actionMap.remove("avionics_homePassThrough");
    actionMap.remove("avionics_endPassThrough");
    actionMap.remove("avionics_selectNext");
    actionMap.remove("avionics_selectPrevious");
    actionMap.remove("avionics_selectPreviousBlocked");
    actionMap.remove("avionics_enterPressed");
    actionMap.remove("avionics_hidePopup");
  }

  protected JButton createArrowButton()
  {
    //Instantiate UI button
    arrowButton = new AvComboBoxButton(comboBox,
        new AvComboBoxIcon(),
        comboBox.isEditable(),
        currentValuePane,
        listBox
    );
    arrowButton.setMargin(new Insets(0, 1, 1, 3));
    return arrowButton;
  }

  /**
   * Return the JButton of the Combo.
   *
   * @return the arrowbutton
   */
  public JButton getArrowButton()
  {
    return arrowButton;
  }

  protected ComboBoxEditor createEditor()
  {
    //Instantiate UI editor
    return new AvComboBoxEditor.UIResource();
  }

  public PropertyChangeListener createPropertyChangeListener()
  {
    return new AvPropertyChangeListener();
  }

  protected ComboPopup createPopup()
  {
    AvComboPopup popup = new AvComboPopup(comboBox);

    popup.getAccessibleContext().setAccessibleParent(comboBox);

    JList list = popup.getList();
    // The cast requires the popup list to use AvListUI. Any other list UI throws
    // ClassCastException.
    AvListUI listUI = (AvListUI)list.getUI();
    listUI.configureForComboBox();

    return popup;
  }

  protected ListCellRenderer createRenderer()
  {
    //Instantiate UI renderer
    return new DefaultAvComboBoxCellRenderer.UIResource();
  }

  public void paint(Graphics g, JComponent c)
  {
    super.paint(g, c);
  }

  protected LayoutManager createLayoutManager()
  {
    return new AvComboBoxLayoutManager();
  }

  /**
   * This code is the overriding of {@link javax.swing.plaf.metal.MetalComboBoxUI.MetalComboBoxLayoutManager#layoutContainer(Container)}.
   *
   * @param parent The parent container.
   */
  public void layoutComboBox(final Container parent, final AvComboBoxLayoutManager layoutManager)
  {
    if (comboBox.isEditable())
    {
      // The superclass layout runs first, then the button and editor bounds set here replace the
      // ones it chose.
      layoutManager.superLayout(parent);

      JComboBox cb = (JComboBox)parent;
      int width = cb.getWidth();
      int height = cb.getHeight();

      Insets insets = getInsets();
      int buttonHeight = height - (insets.top + insets.bottom);
      Rectangle cvb = null;
      if (arrowButton != null)
      {
        if (AvUtilities.isLeftToRight(cb))
        {
          // The arrow button is a square whose side is the inner height. Example: width 120,
          // height 24 and insets 2 give a 20×20 button at x = 120 - (2 + 20) = 98, placed at the
          // left inset for right-to-left.
          arrowButton.setBounds(width - (insets.right + buttonHeight), insets.top, buttonHeight, buttonHeight);
        }
        else
        {
          arrowButton.setBounds(insets.left, insets.top, buttonHeight, buttonHeight);
        }
      }
      if (editor != null)
      {
        cvb = rectangleForCurrentValue();
        editor.setBounds(cvb);
      }
    }
    else
    {
      if (arrowButton != null)
      {
        Insets insets = comboBox.getInsets();
        int width = comboBox.getWidth();
        int height = comboBox.getHeight();
        // When not editable, the arrow button fills the whole area inside the insets. It was built
        // with the value pane and list.
        arrowButton.setBounds(insets.left, insets.top, width - (insets.left + insets.right), height - (insets.top + insets.bottom));
      }
    }
  }

  /**
   * Delegates the layout to the Metal implementation.
   *
   * @param parent The parent container.
   */
  public void layoutComboBox(final Container parent, final MetalComboBoxUI.MetalComboBoxLayoutManager layoutManager)
  {
    super.layoutComboBox(parent, layoutManager);
  }

  /**
   * One border instance is shared by all combos. It reads everything from the component passed to
   * paintBorder.
   */
  public static ComboBoxBorder getComboBoxBorder()
  {
    if(comboBorder == null)
    {
      comboBorder = new ComboBoxBorder();
    }
    return comboBorder;
  }

  /**
   * Callers pass whether the popup is visible or about to be, and the list index as direction (-1
   * for none). Hidden or -1 gives the defaults: Up, Left and Shift+Tab go back; Right and Tab go
   * forward. Index 0 or a middle row clears both sets, so no key leaves the combo. The last row
   * keeps only the forward keys.
   */
  public void updateFocusTraversalKeys(boolean isFocused, int direction)
  {
    if (!isFocused)
    {
      // Set the ComboBox focus traversal keys
      Set set = new HashSet();

      set.add(AvUtilities.FOCUS_KEY_UP);
      set.add(AvUtilities.FOCUS_KEY_LEFT);
      set.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
      comboBox.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, set);
      // The set can be cleared and reused because setFocusTraversalKeys keeps its own copy of the
      // keystrokes.
      set.clear();
      set.add(AvUtilities.FOCUS_KEY_RIGHT);
      set.add(AvUtilities.FOCUS_KEY_TAB);
      comboBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
    }
    else
    {
      // Set the ComboBox focus traversal keys depending on the index
      Set set = new HashSet();

      if (direction == -1) //no index : default traversal keys.
      {
        set.clear();

        set.add(AvUtilities.FOCUS_KEY_UP);
        set.add(AvUtilities.FOCUS_KEY_LEFT);
        set.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, set);
        set.clear();
        set.add(AvUtilities.FOCUS_KEY_RIGHT);
        set.add(AvUtilities.FOCUS_KEY_TAB);
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
      }
      else if (direction == 0) //blocked direction
      {
        set.clear();
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, set);
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
      }
      else if (direction == comboBox.getItemCount() - 1) //blocked case on last item of list.
      {
        set.clear();

        set.add(AvUtilities.FOCUS_KEY_RIGHT);
        set.add(AvUtilities.FOCUS_KEY_TAB);
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
        set.clear();
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, set);
      }
      else //next or previous --> full blocked
      {
        set.clear();
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, set);
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
      }
    }
    if (comboBox.isEditable())
    {
      JComponent comp = null;

      comp = (JComponent)comboBox.getEditor().getEditorComponent();
      // The cast assumes an editable combo's editor component is a JTextField.
      AvTxtComponentUtilities.updateFocusTraversalKeys((JTextField)comp);
    }
  }

  //return the combobox popupmenu
  public ComboPopup getPopup()
  {
    return popup;
  }

  /**
   * Move the mouse cursor at the requested position.
   * If the given index is -1 : will deselect all item from list.
   * @param indexToSelect the selected index (-1 to deselect all)
   */
  public void moveMouseOverSpecifiedIndex(int indexToSelect)
  {
    // The mouse cannot be placed over a hidden list, so any index falls back to -1 and the pointer
    // goes back onto the combo itself.
    if (indexToSelect != -1 && !comboBox.isPopupVisible())
    {
      indexToSelect = -1; // cant place mouse cursor over an hidden list.
    }
    AvComboBoxUI comboUI = (AvComboBoxUI)comboBox.getUI();

    if (indexToSelect != -1)
    {
      // getting the list of the combobox popmenu to have the size of the row for mouse cursor vertical position.
      JList list = comboUI.getPopup().getList();

      // Need to ensure the selected element to be visible for the up/down key
      // management
      list.ensureIndexIsVisible(indexToSelect);

      Rectangle rect = list.getCellBounds(indexToSelect, indexToSelect);

      // The x alternates by one pixel between odd and even rows, so two neighbouring rows never
      // get the same x. Example: rect.x 0 and width 100 give 96 for row 3 and 95 for row 4. The
      // point sits 5 px inside the cell's bottom-right corner.
      int point_x = rect.x + (rect.width - 5) + indexToSelect % 2;
      int point_y = rect.y + (rect.height - 5);

      Point myPoint = new Point(point_x, point_y);

      SwingUtilities.convertPointToScreen(myPoint, list);

      AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);

      comboBox.repaint();

      // update traversal keys depeding of the index in list
      comboUI.updateFocusTraversalKeys(true, indexToSelect);
    }
    else
    {
      Point myPoint = new Point();

      if (comboBox.isEditable())
      {
        // The point sits 5 px in from the bottom-right of the editor or of the visible area.
        myPoint.setLocation(comboBox.getEditor().getEditorComponent().getWidth() - 5, comboBox.getEditor().getEditorComponent().getHeight() - 5);
      }
      else
      {
        myPoint.setLocation(comboBox.getVisibleRect().getWidth() - 5, comboBox.getVisibleRect().getHeight() - 5);
      }

      SwingUtilities.convertPointToScreen(myPoint, comboBox);
      AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);

      // update traversal keys depeding of the index in list
      comboUI.updateFocusTraversalKeys(false, -1);
    }
  }

  public boolean isPopupClosing()
  {
    return popupClosing;
  }

  private static class ComboBoxBorder extends AbstractBorder implements UIResource
  {
    public ComboBoxBorder()
    {
      super();
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
      JComboBox comp = (JComboBox)c;

      AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();

      ColorUIResource color1 = null;
      ColorUIResource color2 = null;

      // Recover the border color corresponding to the component ComboBox state
      if (comp.isEnabled())
      {
        // An enabled combo that has focus with its popup open gets the single focus colour. Other
        // enabled states get the two-colour 3D pair. Disabled uses the second enabled colour
        // alone.
        if (comp.hasFocus()) // Case : Focus
        {
          if (comp.isPopupVisible())
          {
            // Specific Focus
            color1 = theme.getFocusColor();
          }
          else
          {
            // 3D Effect
            color1 = theme.getBorderColorEnabled1();
            color2 = theme.getBorderColorEnabled2();
          }
        }
        else // Case : No focus
        {
          // 3D Effect
          color1 = theme.getBorderColorEnabled1();
          color2 = theme.getBorderColorEnabled2();
        }
      }
      else // Case : Disabled
      {
        color1 = theme.getBorderColorEnabled2();
      }

      AvBorders.drawBorder(g, x, y, width, height, color1, color2);
    }
  }

  public class AvPropertyChangeListener extends BasicComboBoxUI.PropertyChangeHandler
  {
    public void propertyChange(PropertyChangeEvent e)
    {
      super.propertyChange(e);

      String propertyName = e.getPropertyName();
      // The cast holds because createArrowButton always builds an AvComboBoxButton.
      if (propertyName.equals("editable"))
      {
        ((AvComboBoxButton)arrowButton).setIconOnly(comboBox.isEditable());
        comboBox.repaint();
      }
      else if (propertyName.equals("background"))
      {
        Color color = (Color)e.getNewValue();
        arrowButton.setBackground(color);
        listBox.setBackground(color);
      }
      else if (propertyName.equals("foreground"))
      {
        Color color = (Color)e.getNewValue();
        arrowButton.setForeground(color);
        listBox.setForeground(color);
      }
    }
  }

  /**
   * The "Avionics" Layout Manager for the ComboBox.
   *
   */
  public class AvComboBoxLayoutManager extends BasicComboBoxUI.ComboBoxLayoutManager
  {
    public void layoutContainer(Container parent)
    {
      // Overload resolution picks the AvComboBoxLayoutManager version of layoutComboBox here
      // because `this` has that static type, so the Avionics layout runs instead of the Metal one.
      layoutComboBox(parent, this);
    }

    /**
     * This exposes the BasicComboBoxUI layout so layoutComboBox can call it without coming back
     * through layoutContainer.
     */
    public void superLayout(Container parent)
    {
      super.layoutContainer(parent);
    }
  }
  /**
   * The "Avionics" Popup Menu Listener.
   *
   */
  public class AvPopupMenuListener implements PopupMenuListener
  {
    /**
     * To handle the PopupMenuEvent.POPUP_MENU_CANCELLED event
     *
     * @param event the popup menu event
     */
    public void popupMenuCanceled(PopupMenuEvent event)
    {
      AvComboBoxUI ui = (AvComboBoxUI)(((JComboBox)event.getSource()).getUI());

      ui.updateFocusTraversalKeys(false, -1);
    }

    /**
     * To handle the PopupMenuEvent.POPUP_MENU_WILL_BECOME_INVISIBLE event
     *
     * @param event the popup menu event
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
    {
      // popupClosing stays true from here until the popup next starts to open.
      popupClosing = true;
      AvComboBoxUI ui = (AvComboBoxUI)(((JComboBox)event.getSource()).getUI());

      ui.updateFocusTraversalKeys(false, -1);
    }

    /**
     * To handle the PopupMenuEvent.POPUP_MENU_WILL_BECOME_VISIBLE event
     *
     * @param event the popup menu event
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent event)
    {
      popupClosing = false;
      JComboBox cb = ((JComboBox)event.getSource());

      AvComboBoxUI ui = (AvComboBoxUI)(cb.getUI());

      // The current selection decides which traversal keys stay active while the list is open.
      ui.updateFocusTraversalKeys(true, cb.getSelectedIndex());
    }
  }

  /*****************
   * Action Section
   */


  static class AvNavigationalAction extends AbstractAction
  {
    protected int keyCode = 0;

    AvNavigationalAction(int aVK_Key)
    {
      keyCode = aVK_Key;
    }

    public void actionPerformed(final ActionEvent e)
    {
      JComboBox comboBox = ((JComboBox)e.getSource());

      // Does nothing while the popup is hidden.
      if (comboBox.isPopupVisible())
      {
        int nextIndex = getNextIndex(comboBox);
        AvComboBoxUI ui = (AvComboBoxUI)(comboBox.getUI());
        JList list = ui.getPopup().getList();

        // Only the list selection moves here. The combo's own selection is set later, when Enter
        // is pressed.
        list.setSelectedIndex(nextIndex);
        list.ensureIndexIsVisible(nextIndex);
        Rectangle rect = list.getCellBounds(nextIndex, nextIndex);

        if (rect != null)
        {
          int point_x = rect.x + (rect.width - 5) + nextIndex % 2;
          int point_y = rect.y + (rect.height - 5);

          Point myPoint = new Point(point_x, point_y);

          SwingUtilities.convertPointToScreen(myPoint, list);

          AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);
        }
        comboBox.repaint();

        // update traversal keys depeding of the index in list
        ui.updateFocusTraversalKeys(true, nextIndex);

        // update editor ...
        if (comboBox.isEditable())
        {
          AvTxtComponentUtilities.updateFocusTraversalKeys((JTextField)comboBox.getEditor().getEditorComponent());
        }
      }
    }

    int getNextIndex(JComboBox cb)
    {
      switch (keyCode)
      {
        case KeyEvent.VK_PAGE_DOWN:
        {
          // Page Down jumps by the visible row count and stops at the last item. Example: 20
          // items, 8 rows and selection 15 give 23, clamped to 19. With no selection (-1) it gives
          // 7. With an empty model it returns -1.
          int jump = cb.getMaximumRowCount();
          int index = ((AvComboBoxUI)cb.getUI()).getPopup().getList().getSelectedIndex() + jump;
          int max = cb.getItemCount();
          if (index < max)
          {
            return index;
          }
          else
          {
            return max - 1;
          }
        }

        case KeyEvent.VK_PAGE_UP:
        {
          int jump = cb.getMaximumRowCount();
          // Page Up stops at the first item. Example: selection 3 with 8 rows gives -5, clamped to
          // 0. An empty model still returns 0.
          int index = ((AvComboBoxUI)cb.getUI()).getPopup().getList().getSelectedIndex() - jump;
          if (index < 0)
          {
            return 0;
          }
          else
          {
            return index;
          }
        }

        case KeyEvent.VK_HOME:
          return 0;

        case KeyEvent.VK_END:
          // With an empty model this returns -1.
          return cb.getItemCount() - 1;

        default:
          return cb.getSelectedIndex();
      }
    }
  }

  /**
   * Action to perform on Enter Pressed when combo is seeked.
   */
  static class AvEnterAction extends AbstractAction
  {
    public AvEnterAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      JComboBox cb = (JComboBox)e.getSource();

      // Only enabled, non-editable combos react to Enter. With the popup open, Enter commits the
      // list row and closes it. With the popup hidden, Enter opens it on the current selection.
      if (cb.isEnabled())
      {
        AvComboBoxUI ui = (AvComboBoxUI)cb.getUI();
        //if the combo is not editable
        if (!cb.isEditable())
        {

          //if the popup is shown
          if (cb.isPopupVisible())
          {
            final int index = ((AvComboBoxUI)cb.getUI()).getPopup().getList().getSelectedIndex();

            cb.setSelectedIndex(index);
            ui.getPopup().getList().setSelectedIndex(index);
            cb.setPopupVisible(false);

            Point myPoint = new Point();

            if (cb.isEditable())
            {
              myPoint.setLocation(cb.getEditor().getEditorComponent().getWidth() - 5, cb.getEditor().getEditorComponent().getHeight() - 5);
            }
            else
            {
              myPoint.setLocation(cb.getVisibleRect().getWidth() - 5, cb.getVisibleRect().getHeight() - 5);
            }
            SwingUtilities.convertPointToScreen(myPoint, cb);
            AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);

            // update traversal keys depeding of the index in list
            ui.updateFocusTraversalKeys(false, -1);
          }
          else //if the popup is hidden
          {
            cb.setPopupVisible(true);

            JList list = ((AvComboBoxUI)cb.getUI()).getPopup().getList();
            final int index = cb.getSelectedIndex();

            cb.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);

            Rectangle rect = list.getCellBounds(index, index);

            if (rect != null)
            {
              int point_x = rect.x + (rect.width - 5) + index % 2;
              int point_y = rect.y + (rect.height - 5);

              Point myPoint = new Point(point_x, point_y);

              SwingUtilities.convertPointToScreen(myPoint, list);

              AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);
            }
            cb.repaint();

            // update traversal keys depeding of the index in list
            ui.updateFocusTraversalKeys(true, index);
          }
        }
      }
    }
  }

  /**
   * Action to perform on selectNext pressed when combo is focused.
   */
  static class AvNextItemAction extends AbstractAction
  {
    public AvNextItemAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      final JComboBox comboBox = (JComboBox)e.getSource();

      AvComboBoxUI ui = (AvComboBoxUI)(comboBox.getUI());

      if (comboBox.isEnabled() && comboBox.isShowing())
      {
        if (comboBox.isPopupVisible())
        {
          JList list = ui.getPopup().getList();
          int index = list.getSelectedIndex();

          // At the last row the index stays put, but the traversal keys are still refreshed for
          // it.
          if (index < comboBox.getModel().getSize() - 1)
          {
            index++;
            list.ensureIndexIsVisible(index);
            list.setSelectedIndex(index);

            Rectangle rect = list.getCellBounds(index, index);

            if (rect != null)
            {
              int point_x = rect.x + (rect.width - 5) + index % 2;
              int point_y = rect.y + (rect.height - 5);

              Point myPoint = new Point(point_x, point_y);

              SwingUtilities.convertPointToScreen(myPoint, list);

              AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);
            }
            comboBox.repaint();
            comboBox.getEditor().getEditorComponent().repaint();
          }

          // update traversal keys depeding of the index in list
          ui.updateFocusTraversalKeys(true, index);

          // update editor ...
          if (comboBox.isEditable())
          {
            AvTxtComponentUtilities.updateFocusTraversalKeys((JTextField)comboBox.getEditor().getEditorComponent());
          }
        }
        else //popup is hidden
        {
          JList list = ((AvComboBoxUI)comboBox.getUI()).getPopup().getList();

          // The popup is shown before the selection is read and the list is scrolled to it.
          comboBox.setPopupVisible(true);

          int index = comboBox.getSelectedIndex();

          list.ensureIndexIsVisible(index);
          list.setSelectedIndex(index);

          Rectangle rect = list.getCellBounds(index, index);

          if (rect != null)
          {
            // Unlike the other moves, this x has no odd/even pixel offset.
            int point_x = rect.x + 0 + (rect.width - 5);
            int point_y = rect.y + (rect.height - 5);

            Point myPoint = new Point(point_x, point_y);

            SwingUtilities.convertPointToScreen(myPoint, list);

            AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);
          }

          comboBox.repaint();
          comboBox.getEditor().getEditorComponent().repaint();

          // update traversal keys depeding of the index in list
          ui.updateFocusTraversalKeys(true, index);

          // update editor ...
          if (comboBox.isEditable())
          {
            AvTxtComponentUtilities.updateFocusTraversalKeys((JTextField)comboBox.getEditor().getEditorComponent());
          }
        }
      }
    }
  }

  /**
   * Action to perform on selectPrevious method pressed when combo is focused.
   */
  static class AvPreviousItemAction extends AbstractAction
  {
    private boolean blockedInPopup = false;

    public AvPreviousItemAction(boolean aBlockedInPopup)
    {
      blockedInPopup = aBlockedInPopup;
    }

    public void actionPerformed(ActionEvent e)
    {
      // The constructor flag holds unless the combo is editable and its text field is editable.
      // Only then is previous-at-top allowed to close the popup. The cast assumes the editor
      // component is a JTextField even for a non-editable combo.
      boolean blocked = blockedInPopup;
      final JComboBox comboBox = (JComboBox)e.getSource();
      AvComboBoxUI ui = (AvComboBoxUI)(comboBox.getUI());
      boolean editable = ((javax.swing.JTextField)comboBox.getEditor().getEditorComponent()).isEditable();

      if (!comboBox.isEditable()) // is clickbutton => keeps the blocked setting.
      {
        blocked = blockedInPopup;
      }
      else if (comboBox.isEditable() && !editable) // readonly TextEditor => keeps the blocked setting.
      {
        blocked = blockedInPopup;
      }
      else if (comboBox.isEditable() && editable) // editor can receive the focus => not blocked.
      {
        blocked = false;
      }

      // Test combobox is enabled and showing
      if (comboBox.isEnabled() && comboBox.isShowing())
      {
        // only when the popup is currently visible
        if (comboBox.isPopupVisible())
        {
          final JList list = ui.getPopup().getList();
          int index = list.getSelectedIndex();

          // At index 0 or -1 the popup closes only when not blocked. When blocked, nothing happens
          // and the popup stays open on the first row.
          if (index > 0)
          {
            index--;
            list.setSelectedIndex(index);

            // Scroll to the given index
            list.ensureIndexIsVisible(index);

            Rectangle rect = list.getCellBounds(index, index);
            int point_x = rect.x + (rect.width - 5) + index % 2;
            int point_y = rect.y + (rect.height - 5);

            Point myPoint = new Point(point_x, point_y);

            SwingUtilities.convertPointToScreen(myPoint, list);
            AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);
            ui.updateFocusTraversalKeys(true, index);

            comboBox.repaint();
            comboBox.getEditor().getEditorComponent().repaint();
            // update editor ...
            if (comboBox.isEditable())
            {
              AvTxtComponentUtilities.updateFocusTraversalKeys((JTextField)comboBox.getEditor().getEditorComponent());
            }
          }
          else if (index == 0 && !blocked) //close the popup and update border to show FullBlocked
          {
            comboBox.setPopupVisible(false);
            Point myPoint = new Point();

            if (comboBox.isEditable())
            {
              myPoint.setLocation(comboBox.getEditor().getEditorComponent().getWidth() - 5, comboBox.getEditor().getEditorComponent().getHeight() - 5);
            }
            else
            {
              myPoint.setLocation(comboBox.getVisibleRect().getWidth() - 5, comboBox.getVisibleRect().getHeight() - 5);
            }

            SwingUtilities.convertPointToScreen(myPoint, comboBox);
            AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);

            // update traversal keys depeding of the index in list
            ui.updateFocusTraversalKeys(false, -1);

            comboBox.repaint();
            comboBox.getEditor().getEditorComponent().repaint();
            // update editor ...
            if (comboBox.isEditable())
            {
              AvTxtComponentUtilities.updateFocusTraversalKeys((JTextField)comboBox.getEditor().getEditorComponent());
            }
          }
          else if (index == -1 && !blocked) //close the popup and update border to show FullBlocked
          {
            comboBox.setPopupVisible(false);

            Point myPoint = new Point();

            if (comboBox.isEditable())
            {
              myPoint.setLocation(comboBox.getEditor().getEditorComponent().getWidth() - 5, comboBox.getEditor().getEditorComponent().getHeight() - 5);
            }
            else
            {
              myPoint.setLocation(comboBox.getVisibleRect().getWidth() - 5, comboBox.getVisibleRect().getHeight() - 5);
            }

            SwingUtilities.convertPointToScreen(myPoint, comboBox);
            AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);

            // update traversal keys depeding of the index in list
            ui.updateFocusTraversalKeys(false, -1);

            comboBox.repaint();
            comboBox.getEditor().getEditorComponent().repaint();
            // update editor ...
            if (comboBox.isEditable())
            {
              AvTxtComponentUtilities.updateFocusTraversalKeys((JTextField)comboBox.getEditor().getEditorComponent());
            }
          }
        } // end of "popup is visible"
      }   // end of "enable and showing"
    }     // end of "action performed"
  }       // end of the "AvPreviousItemAction" class


  /**
   * Action to perform on hidePopup method pressed when combo is focused.
   */
  static class AvHidePopupAction extends AbstractAction
  {
    public AvHidePopupAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      final JComboBox comboBox = (JComboBox)e.getSource();

      // if the popup is currently visible, just hide it
      if (comboBox.isPopupVisible())
      {
        // The cancel event is fired before hiding, so AvPopupMenuListener.popupMenuCanceled resets
        // the traversal keys. The hide then fires will-become-invisible, which sets popupClosing.
        comboBox.firePopupMenuCanceled();
        comboBox.setPopupVisible(false);

        Component comp = comboBox.getEditor().getEditorComponent();
        Point myPoint = new Point();

        if (comboBox.isEditable())
        {
          myPoint.setLocation(comp.getWidth() - 5, comp.getHeight() - 5);
        }
        else
        {
          myPoint.setLocation(comboBox.getVisibleRect().getWidth() - 5, comboBox.getVisibleRect().getHeight() - 5);
        }

        SwingUtilities.convertPointToScreen(myPoint, comboBox);
        AvFocusManager.getCurrentRobot().mouseMove(myPoint.x, myPoint.y);

        AvComboBoxUI comboUI = (AvComboBoxUI)comboBox.getUI();

        // update traversal keys depeding of the index in list
        comboUI.updateFocusTraversalKeys(false, -1);
      }
    }
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class surfaces as NoClassDefFoundError, with the original exception as its
      // cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
