package com.briviza.ois.bs.plaf.avionics.util;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.comp.AvBorders;
import com.briviza.ois.bs.plaf.avionics.comp.AvComboBoxUI;
import com.briviza.ois.bs.plaf.avionics.comp.AvTextComponentUI;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusBlocker;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class AvTxtComponentUtilities
{
   /**
    * One static slot for the whole application. Setting a new component replaces the previous one
    * without leaving its edit mode; null means nothing is being edited.
    */
   private static Component componentEdited = null;
   /**
    * Created on first request and then shared by every text component that asks for it.
    */
   private static TextComponentBorder border = null;
   /**
    * These action instances are shared by all components. Each one reads its target from the event
    * source, so the only state it holds is its constructor flag. Enter binds to the true variants;
    * Escape binds to the false ones.
    */
   static ToggleEditAction toggleEdited = new ToggleEditAction(true);
   static ToggleEditAction cancelEdited = new ToggleEditAction(false);
   static ComboEscapeAction cancelEditedCombo = new ComboEscapeAction(false);
   static ComboEnterAction toggleEditedAndOpenOrCloseCombo = new ComboEnterAction(true);
   static ComboSpaceAction toggleEditedAndOpenOrCloseComboSpace = new ComboSpaceAction(true);

   public static void setComponentEdited(Component componentEdited)
   {
      AvTxtComponentUtilities.componentEdited = componentEdited;
   }

   /**
    * Return the currently edited component
    * 
    * @return JTextComponent being currently edited if any, else null
    */
   public static Component getComponentEdited()
   {
      return componentEdited;
   }

   /**
    * Return the TextComponent shared border
    * 
    * @return TextComponentBorder use for rendering JTextComponent
    */
   public static Border getBorder()
   {
      if (border == null)
      {
         border = new TextComponentBorder();
      }
      return border;
   }

   /**
    * Return whether the current text component can be edited
    * 
    * @return true if can be edited else false
    */
   public static boolean isBeingEditable(JTextComponent component)
   {
      return ((AvTextComponentUI) component.getUI()).isBeingEditable();
   }

   /**
    * Set the text component edit property
    * 
    * @param component
    * @param pbEditProperty editability state
    */
   public static void setEditProperty(JTextComponent component, boolean pbEditProperty)
   {
      ((AvTextComponentUI) component.getUI()).setEditProperty(pbEditProperty);
   }

   /**
    * Store the edit component value
    * 
    * @param component
    */
   public static void setStoredValue(JTextComponent component)
   {
      ((AvTextComponentUI) component.getUI()).setStoredValue();
   }

   /**
    * Return the edit component stored value
    * 
    * @param component
    */
   public static String getStoredValue(JTextComponent component)
   {
      return ((AvTextComponentUI) component.getUI()).getStoredValue();
   }

   /**
    * This method is called to set Component in two states, editable/non-editable
    * 
    * @param component
    */
   public static void setBeingEdited(JTextComponent component, boolean pbEdit)
   {
      // Disabled components are left untouched, including the tracked edited component.
      if (component.isEnabled() )
      {
         // Capture the editable state before setEditable changes it, so the branches below act
         // only on a real transition. The UI-change flag set next makes propertyChange ignore the
         // "editable" event fired by setEditable, so that event does not change the edit property
         // or focusability a second time.
         boolean lbUneditable = !component.isEditable();
         ((AvTextComponentUI) component.getUI()).setIsUIChange(true);
         // Reset edit property
         component.setEditable(pbEdit);
         component.getCaret().setVisible(pbEdit);
         // The stored value is overwritten on every call with pbEdit true, even if the component
         // was already editable. A later cancel restores the text from the most recent call.
         if (pbEdit)
         {
            AvTxtComponentUtilities.setComponentEdited(component);
            AvTxtComponentUtilities.setStoredValue(component);
         }
         else
         {
            setComponentEdited(null);
         }
         // Update UI only if there is a state change
         if (lbUneditable && pbEdit)
         {
            component.selectAll();
            // Select-all, the focus blocker and left alignment apply only on an actual
            // non-editable to editable transition. A repeated call changes only the caret and the
            // stored value.
            AvFocusBlocker.setFocusBlocker(true);
            // set text alignment
            if (component instanceof JTextField)
            {
               ((JTextField) component).setHorizontalAlignment(JTextField.LEFT);
            }
         }
         else if (!lbUneditable && !pbEdit)
         {
            AvTxtComponentUtilities.setComponentEdited(null);
            component.select(0, 0);
            AvFocusBlocker.setFocusBlocker(false);
            // set text alignment
            if (component instanceof JTextField)
            {
               ((JTextField) component).setHorizontalAlignment(JTextField.CENTER);
            }
         }
         
         // Reset the component keyboard focus properties
         AvTxtComponentUtilities.updateFocusTraversalKeys(component);
         
         ((AvTextComponentUI) component.getUI()).setIsUIChange(false);
      }   
   }

   /**
    * Update the edited JTextComponent keyboard traversal focus keys
    * 
    * @param component
    */
   public static void updateFocusTraversalKeys(JTextComponent component)
   {
      // Both sets start empty. A branch that adds nothing leaves the component with no traversal
      // keys, so Tab and the arrows reach its input map instead. For example, this happens when
      // the popup is open on a middle item.
      Set forwardKeys = new HashSet();
      Set backwardKeys = new HashSet();
      
      // Propagate the component inputmap bindings with the edit component one
      component.setInputMap(JComponent.WHEN_FOCUSED, AvTxtComponentUtilities.getInputMap(component));
      
      // Update keyboard traversal keys
      if (component.getParent() instanceof JComboBox)
      {
         JComboBox combo = (JComboBox) component.getParent();
         if (combo.isPopupVisible())
         {
            // Index into the popup list; -1 means no row is highlighted.
            int lSelectedObjectIndex = ((AvComboBoxUI) combo.getUI()).getPopup().getList().getSelectedIndex();
            if (!(combo.isEditable() && component.isEditable()))
            {
               // combo is non-editable or component not in edit mode
               if (lSelectedObjectIndex == -1)
               {
                  // With nothing highlighted, every arrow and Tab moves focus out of the combo.
                  backwardKeys.add(AvUtilities.FOCUS_KEY_UP);
                  backwardKeys.add(AvUtilities.FOCUS_KEY_LEFT);
                  backwardKeys.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
                  forwardKeys.add(AvUtilities.FOCUS_KEY_RIGHT);
                  forwardKeys.add(AvUtilities.FOCUS_KEY_TAB);
               }
               else if (lSelectedObjectIndex == combo.getItemCount() - 1)
               {
                  // On the last row only the forward keys leave. Up and Left stay free to move
                  // within the list.
                  forwardKeys.add(AvUtilities.FOCUS_KEY_RIGHT);
                  forwardKeys.add(AvUtilities.FOCUS_KEY_TAB);
               }
            }
            else
            {
               // combo is editable and in edit mode
               if (((AvComboBoxUI) combo.getUI()).isPopupClosing())
               {
                  // While an editable combo's popup is closing, Left is not a traversal key, so it
                  // still moves the caret.
                  backwardKeys.add(AvUtilities.FOCUS_KEY_UP);
                  backwardKeys.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
                  forwardKeys.add(AvUtilities.FOCUS_KEY_TAB);
               }
            }
         }
         else
         {
            // Combo box is not open
            if (component.isEditable())
            {
               // component is already in edit mode
               forwardKeys.add(AvUtilities.FOCUS_KEY_TAB);
               // Left and Right are kept for caret movement while the field is being edited.
               backwardKeys.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
               backwardKeys.add(AvUtilities.FOCUS_KEY_UP);
            }
            else
            {
               // component is not in edit mode
               backwardKeys.add(AvUtilities.FOCUS_KEY_UP);
               backwardKeys.add(AvUtilities.FOCUS_KEY_LEFT);
               backwardKeys.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
               forwardKeys.add(AvUtilities.FOCUS_KEY_RIGHT);
               forwardKeys.add(AvUtilities.FOCUS_KEY_TAB);
            }
         }
      }
      else
      {
         if (component.isEditable())
         {
            // component is already in edit mode
            forwardKeys.add(AvUtilities.FOCUS_KEY_TAB);
            backwardKeys.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
            // A text area keeps Up and Down for moving between lines.
            if (! (component instanceof JTextArea))
            {
               forwardKeys.add(AvUtilities.FOCUS_KEY_DOWN);
               backwardKeys.add(AvUtilities.FOCUS_KEY_UP);
            }
         }
         else
         {
            // component is not in edit mode, restore the normal behaviour
            forwardKeys = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(
                  KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            // Outside a combo and out of edit mode, the manager's global defaults are restored.
            backwardKeys = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(
                  KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
         }
      }
      // Set up keyboard traversal focus sets
      component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
      component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
   }

   public static InputMap getInputMap(JTextComponent component)
   {
      // This changes the component's own WHEN_FOCUSED map in place and returns that same object.
      // Bindings build up across calls, and a later put for the same keystroke replaces an earlier
      // one. That is how the combo Enter and Escape bindings override the generic ones just above.
      InputMap inputMap = component.getInputMap();
      // Those bindings are available for all JTextComponent including table editors
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "avionics_toggleEdited");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "avionics_cancelEdited");

      // Applies only to the text field used as a combo editor.
      if (component instanceof JTextField && component.getParent() instanceof JComboBox)
      {
         // Replace tab behavior when used with combobox
         inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "avionics_no_action");
         // The branch depends on the editable state at the time of the call. Calling again after
         // an edit-state change swaps the Left, Right, Escape, Enter and Space bindings.
         if (!component.isEditable())
         {
            // Non-editable combobox bindings
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "avionics_selectPrevious");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "avionics_selectNext");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "avionics_hidePopup");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "avionics_toggleEditedAndOpenOrCloseCombo");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "avionics_toggleEditedAndOpenOrCloseComboSpace");
         }
         else
         {
            // Editable combobox bindings
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), DefaultEditorKit.forwardAction);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), DefaultEditorKit.backwardAction);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "avionics_cancelEditedCombo");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "avionics_toggleEditedAndOpenOrCloseCombo");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "avionics_toggleEditedAndOpenOrCloseComboSpace");
         }
      }
      // Tab is taken away from a text area. Ctrl+Enter inserts the line break, because plain Enter
      // is bound to the edit toggle.
      if (component instanceof JTextArea)
      {
         // Replace tab behavior when used with JTextArea
         inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "avionics_no_action");
         inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK), DefaultEditorKit.insertBreakAction);
      }
      return inputMap;
   }

   /**
    * The action names must match the strings used in getInputMap, or the keystroke finds no
    * action.
    */
   public static void installActionMap(JTextComponent component)
   {
      ActionMap actionMap = component.getActionMap();

      actionMap.put("avionics_toggleEdited", toggleEdited);
      actionMap.put("avionics_cancelEdited", cancelEdited);

      actionMap.put("avionics_cancelEditedCombo", cancelEditedCombo);
      actionMap.put("avionics_toggleEditedAndOpenOrCloseCombo", toggleEditedAndOpenOrCloseCombo);
      actionMap.put("avionics_toggleEditedAndOpenOrCloseComboSpace", toggleEditedAndOpenOrCloseComboSpace);
   }

   /**
    * Removes only the five actions installed above.
    */
   public static void uninstallActionMap(JTextComponent component)
   {
      ActionMap actionMap = component.getActionMap();
      actionMap.remove("avionics_toggleEdited");
      actionMap.remove("avionics_cancelEdited");
      actionMap.remove("avionics_cancelEditedCombo");
      actionMap.remove("avionics_toggleEditedAndOpenOrCloseCombo");
      actionMap.remove("avionics_toggleEditedAndOpenOrCloseComboSpace");
   }

   /**
    * Method triggers by listener
    * 
    * @param evt
    */
   public static void propertyChange(PropertyChangeEvent evt)
   {
      // Events from anything other than a text component are ignored. The component's UI must be
      // an AvTextComponentUI, or the cast fails.
      if (evt.getSource() != null && evt.getSource() instanceof JTextComponent)
      {
         JTextComponent l_jtc = (JTextComponent) evt.getSource();
         AvTextComponentUI ui = (AvTextComponentUI) l_jtc.getUI();

         if (evt.getPropertyName().equals("editable"))
         {
            if (!ui.getIsUIChange())
            {
               // Only a real change between true and false is acted on. An event whose old and new
               // values match falls through.
               if ((evt.getNewValue().toString()).equals("false") && (evt.getOldValue().toString()).equals("true"))
               {
                  ui.setEditProperty(false);
                  // Focusability follows editability only when the recorded focusable property
                  // allows it.
                  if (l_jtc.isFocusable() && ui.getFocusableProperty())
                     ui.setComponentFocusable(false);
               }
               else if ((evt.getNewValue().toString()).equals("true") && (evt.getOldValue().toString()).equals("false"))
               {
                  ui.setEditProperty(true);
                  if (!l_jtc.isFocusable() && ui.getFocusableProperty())
                     ui.setComponentFocusable(true);
               }
            }
         }
         else if (evt.getPropertyName().equals("focusable"))
         {
            // update internal value but not the UI
            if (!ui.getIsUIChange())
            {
               // While the edit property is off, the component is kept unfocusable even if
               // focusable=true arrives. The requested value is still recorded below.
               if (!ui.getEditProperty())
               {
                  ui.setComponentFocusable(false);
               }
               ui.setFocusableProperty(evt.getNewValue().toString().equals("true") ? true : false);
            }
            // update mouse cursor from the UI
            if (evt.getNewValue().toString().equals("true"))
            {
               l_jtc.setCursor(Cursor.getDefaultCursor());
            }
            else
            {
               // change mouse cursor
               l_jtc.setCursor(Cursor.getDefaultCursor());
            }
         }
      }
   }

   /**
    * Only a JTextField posts an action event; other text components get no validation
    * notification.
    */
   public static void notifyValidation(JTextComponent component)
   {
      if (component instanceof JTextField)
      {
         ((JTextField) component).postActionEvent();
      }
   }

   /**
    * Editing means both editable and enabled.
    */
   public static boolean isEditing(JTextComponent component)
   {
      return (component.isEditable() && component.isEnabled());
   }

   /**
    * Ends the current edit, if there is one, and notifies listeners. The component is repainted
    * even when it was no longer editing.
    */
   public static void validateEditedTextComponentInput()
   {
      if (getComponentEdited() != null)
      {
         // The tracked component must be a JTextComponent for this cast.
         JTextComponent lComponentEdited = (JTextComponent) AvTxtComponentUtilities.getComponentEdited();
         if (isEditing(lComponentEdited))
         {
            // Edit mode is left before the action event is posted, so listeners see a non-editable
            // component. Leaving edit mode also clears the tracked component.
            setBeingEdited(lComponentEdited, false);
            notifyValidation(lComponentEdited);
         }
         lComponentEdited.repaint();
      }
   }
   
   /**
    * Copies only the bindings defined in this map, not its parent's. A null or empty map gives an
    * empty new map.
    */
   public static InputMap copyInputMap(InputMap pInputMap)
   {
      InputMap lNewInputMap = new InputMap();
      
      if (pInputMap != null && pInputMap.size() != 0)
      {
         // Put all bindings from the avionics input map
         KeyStroke keys[] = pInputMap.keys();
         for (int i = 0; i < keys.length; i++) 
         {
            lNewInputMap.put(keys[i], pInputMap.get(keys[i]));
         }  
      }
      
      return lNewInputMap;
   }
   
   /**
    * Only bindings whose action name starts with "avionics_" are touched. Each is reset to the
    * value in the given map, or removed if that map has none. Other bindings, such as the forward
    * and backward actions put on Left and Right, are left as they are.
    */
   public static void uninstallInputMap(JTextComponent pComponent, InputMap pAvionicsInputMap)
   {
      // Put the edit component input map ref.
      InputMap lComponentInputMap = pComponent.getInputMap(JComponent.WHEN_FOCUSED);
      if (lComponentInputMap.size() != 0)
      {
         // remove all avionics bindings, restoring the previous copy of them
         // when there is one
         KeyStroke keys[] = lComponentInputMap.keys();
         for (int i = 0; i < keys.length; i++) 
         {
            Object lValue = lComponentInputMap.get(keys[i]);
            // The value is not null here, because the key came from this map's own keys.
            if (lValue.toString().startsWith("avionics_".intern()))
            {
               // put back the previous copy if necessary
               if (pAvionicsInputMap.get(keys[i]) == null)
               {
                  lComponentInputMap.remove(keys[i]);
               }
               else
               {
                  lComponentInputMap.put(keys[i], pAvionicsInputMap.get(keys[i]));
               }
            }
         }
      }
   }

   /**
    * Sub class to define a border to render JTextComponent borders
    * 
    */
   public static class TextComponentBorder extends javax.swing.border.AbstractBorder implements
         javax.swing.plaf.UIResource
   {
      /**
       * The component must be a JTextComponent. Focus colours take priority, then the
       * editable-and-focusable colours; anything else, including disabled, uses the disabled
       * colour.
       */
      public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
      {
         AvTheme theme = null;
         ColorUIResource topLeftBorderColor = null;
         ColorUIResource bottomRightBorderColor = null;

         theme = AvionicsLookAndFeel.getCurrentTheme();
         
         JTextComponent textComp = (JTextComponent) c;

         if (c.isEnabled())
         {
            if (c.hasFocus())
            {
               topLeftBorderColor = theme.getFocusColor();
               bottomRightBorderColor = theme.getFocusColor();
            }
            else if (textComp.isEditable() && textComp.isFocusable())
            {
               topLeftBorderColor = theme.getBorderColorSelected1();
               bottomRightBorderColor = theme.getBorderColorSelected2();
            }
            else
            {
               topLeftBorderColor = theme.getBorderColorDisabled();
               bottomRightBorderColor = theme.getBorderColorDisabled();
            }
         }
         else
         {
            topLeftBorderColor = theme.getBorderColorDisabled();
            bottomRightBorderColor = theme.getBorderColorDisabled();
         }

         AvBorders.drawBorder(g, x, y, w, h, topLeftBorderColor, bottomRightBorderColor);
      }

      public Insets getBorderInsets(Component c)
      {
         return getBorderInsets(c, new Insets(0, 0, 0, 0));
      }

      /**
       * Each side is 6 pixels plus the text margin. For example, a margin of 2 gives 8. The l*
       * terms are always zero. The passed Insets is filled and returned.
       */
      public Insets getBorderInsets(Component c, Insets insets)
      {
         // add an extra space between the border and the text component
         int extraSpace = 6;
         int lTop = 0;
         int lBottom = 0;
         int lLeft = 0;
         int lRight = 0;

         Insets margins = null;

         if (c instanceof JTextComponent)
         {
            JTextComponent comp = ((JTextComponent) c);
            margins = comp.getMargin();
         }

         insets.top = (margins != null) ? extraSpace + lTop + margins.top : extraSpace + lTop;
         insets.left = (margins != null) ? extraSpace + lLeft + margins.left : extraSpace + lLeft;
         insets.bottom = (margins != null) ? extraSpace + lBottom + margins.bottom : extraSpace + lBottom;
         insets.right = (margins != null) ? extraSpace + lRight + margins.right : extraSpace + lRight;

         return insets;
      }
   }

   /**
    * True means Enter toggles edit mode. False means Escape restores the stored text and leaves
    * edit mode.
    */
   public static class ToggleEditAction extends AbstractAction
   {
      private boolean ibChangeEditable = true;

      public ToggleEditAction(boolean pbChangeEditable)
      {
         ibChangeEditable = pbChangeEditable;
      }

      public void actionPerformed(ActionEvent ae)
      {
         // The event source must be a JTextComponent.
         JTextComponent component = (JTextComponent) ae.getSource();
         // Check if component if editable
         boolean lEditable = component.isEditable();
         
         // If no action is to be performed, set the value back to the 
         // value store prior component edit mode change
         if (!ibChangeEditable && component.isEditable())
         {
            component.setText(AvTxtComponentUtilities.getStoredValue(component));
         }
         
         // With the true flag, the argument flips the current state. With the false flag, it is
         // always false and the component leaves edit mode.
         if (AvTxtComponentUtilities.isBeingEditable(component))
         {
            // Check if component if editable and update it enable state 
            AvTxtComponentUtilities.setBeingEdited(component, (!component.isEditable()) && ibChangeEditable);
            
            // In a table, focus goes back to the table and the cell edit is stopped.
            if (component.getParent() instanceof JTable)
            {
               JTable l_table = (JTable) component.getParent();
               l_table.requestFocus();
               l_table.repaint();
               l_table.getCellEditor().stopCellEditing();
            }
         }
         
         // If changes were done, send the corresponding notification
         if (lEditable && ibChangeEditable )
         {
            // Only leaving edit mode through Enter notifies. This check does not depend on
            // isBeingEditable.
            AvTxtComponentUtilities.notifyValidation(component);
         }
      }
   }

   /**
    * Installed only with false. It restores the stored text, leaves edit mode and closes any open
    * popup. The notification at the end therefore never fires for this instance.
    */
   public static class ComboEscapeAction extends AbstractAction
   {
      private boolean ibChangeEditable = true;

      public ComboEscapeAction(boolean pbChangeEditable)
      {
         ibChangeEditable = pbChangeEditable;
      }

      public void actionPerformed(ActionEvent ae)
      {
         JTextComponent component = (JTextComponent) ae.getSource();
         
         // Check if component if editable
         boolean lEditable = component.isEditable();
         
         // If no action is to be performed, just exit edit mode and do not
         // change the previous value
         if (!ibChangeEditable && component.isEditable())
         {
            component.setText(AvTxtComponentUtilities.getStoredValue(component));
         }
         
         if (AvTxtComponentUtilities.isBeingEditable(component))
         {
            // Check if component if editable and update it enable state 
            AvTxtComponentUtilities.setBeingEdited(component, (!component.isEditable()) && ibChangeEditable);
            if (component.getParent() instanceof JTable)
            {
               JTable l_table = (JTable) component.getParent();
               l_table.requestFocus();
               l_table.repaint();
               l_table.getCellEditor().stopCellEditing();
            }
            if (component.getParent() instanceof JComboBox)
            {
               // In case combobox is open, close it
               JComboBox combo = (JComboBox) component.getParent();
               if (combo.isPopupVisible())
               {
                  combo.setPopupVisible(false);
               }
            }
            // Update the keyboard focus components list
            AvTxtComponentUtilities.updateFocusTraversalKeys(component);
         }
         
         // If changes were done, send the corresponding notification
         if (lEditable && ibChangeEditable && component instanceof JTextField)
         {
            ((JTextField) component).postActionEvent();
         }
      }
   }
   
   /**
    * Enter for a combo editor. It toggles edit mode, then either commits the highlighted row and
    * closes the popup or opens the popup.
    */
   public static class ComboEnterAction extends AbstractAction
   {
      private boolean ibChangeEditable = true;

      public ComboEnterAction(boolean pbChangeEditable)
      {
         ibChangeEditable = pbChangeEditable;
      }

      public void actionPerformed(ActionEvent ae)
      {
         JTextComponent component = (JTextComponent) ae.getSource();
         
         // Check if component if editable
         boolean lEditable = component.isEditable();
         
         // If no action is to be performed, just exit edit mode and do not
         // change the previous value
         if (!ibChangeEditable && component.isEditable())
         {
            component.setText(AvTxtComponentUtilities.getStoredValue(component));
         }
         
         if (AvTxtComponentUtilities.isBeingEditable(component))
         {
            // Check if component if editable and update it enable state 
            AvTxtComponentUtilities.setBeingEdited(component, (!component.isEditable()) && ibChangeEditable);
            
            if (component.getParent() instanceof JComboBox)
            {
               JComboBox combo = (JComboBox) component.getParent();

               if (combo.isPopupVisible())
               {
                  JList list = ((AvComboBoxUI) combo.getUI()).getPopup().getList();
                  int li = ((AvComboBoxUI) combo.getUI()).getPopup().getList().getSelectedIndex();
                  if (li != -1)
                  {
                     // Clearing the selection first makes the combo fire a selection change even
                     // when the highlighted row is already selected.
                     combo.setSelectedIndex(-1);
                     combo.setSelectedIndex(li);
                  }
                  // Clears the list highlight after the commit.
                  list.setSelectedIndex(-1);
                  combo.setPopupVisible(false);
                  if (component.isEditable())
                  {
                     component.selectAll();
                  }
                  AvComboBoxUI l_ui = (AvComboBoxUI) combo.getUI();
                  // Reset the mouse over the specified item index 
                  l_ui.moveMouseOverSpecifiedIndex(-1);
                  // Update focus traversal keys of the used within ComboBox UI components
                  l_ui.updateFocusTraversalKeys(false, -1);
                  // Reapply the edited component inputmap
                  AvTxtComponentUtilities.updateFocusTraversalKeys(component);
               }
               else
               {
                  // The popup opens only if the field was not editable before this action. Edit
                  // mode has already been toggled above.
                  if (!lEditable)
                  {
                     combo.setPopupVisible(true);
                  }
                  int li = ((AvComboBoxUI) combo.getUI()).getPopup().getList().getSelectedIndex();
                  AvComboBoxUI l_ui = (AvComboBoxUI) combo.getUI();
                  if (combo.isPopupVisible())
                  {
                     // Move the mouse over the specified item index
                     l_ui.moveMouseOverSpecifiedIndex(li);
                  }
                  // Update focus traversal keys of the used within ComboBox UI components
                  l_ui.updateFocusTraversalKeys(combo.isPopupVisible(), li );
                  // Reapply the edited component inputmap
                  AvTxtComponentUtilities.updateFocusTraversalKeys(component);
               }
            }
            else if (component.getParent() instanceof JTable)
            {
               JTable l_table = (JTable) component.getParent();
               l_table.requestFocus();
               l_table.repaint();
            }
            
            // If changes were done, send the corresponding notification
            if (lEditable && ibChangeEditable )
            {
               AvTxtComponentUtilities.notifyValidation(component);
            }
         }
      }
   }
   
   /**
    * Space never changes edit mode; it only commits, opens or refreshes the combo.
    */
   public static class ComboSpaceAction extends AbstractAction
   {
      private boolean ibChangeEditable = true;

      public ComboSpaceAction(boolean pbChangeEditable)
      {
         ibChangeEditable = pbChangeEditable;
      }

      public void actionPerformed(ActionEvent ae)
      {
         JTextComponent component = (JTextComponent) ae.getSource();
         
         // Check if component if editable
         boolean lEditable = component.isEditable();
         
         // If no action is to be performed, just exit edit mode and do not
         // change the previous value
         if (!ibChangeEditable && component.isEditable())
         {
            component.setText(AvTxtComponentUtilities.getStoredValue(component));
         }

         if (AvTxtComponentUtilities.isBeingEditable(component))
         {
            if (component.getParent() instanceof JComboBox)
            {
               JComboBox combo = (JComboBox) component.getParent();

               if (combo.isPopupVisible())
               {
                  JList list = ((AvComboBoxUI) combo.getUI()).getPopup().getList();
                  int li = ((AvComboBoxUI) combo.getUI()).getPopup().getList().getSelectedIndex();
                  // With no row highlighted, the popup stays open and only the traversal keys are
                  // refreshed.
                  if (li != -1)
                  {
                     combo.setSelectedIndex(-1);
                     combo.setSelectedIndex(li);
                     list.setSelectedIndex(-1);
                     combo.setPopupVisible(false);
                     AvComboBoxUI l_ui = (AvComboBoxUI) combo.getUI();
                     // Reset the mouse over the specified item index 
                     l_ui.moveMouseOverSpecifiedIndex(-1);
                     // Update focus traversal keys of the used within ComboBox UI components
                     l_ui.updateFocusTraversalKeys(false, -1);
                     // Reapply the edited component inputmap
                     AvTxtComponentUtilities.updateFocusTraversalKeys(component);
                  }
                  else
                  {
                     // Update focus traversal keys of the used within ComboBox UI components
                     ((AvComboBoxUI) combo.getUI()).updateFocusTraversalKeys(false, -1);
                     // Reapply the edited component inputmap
                     AvTxtComponentUtilities.updateFocusTraversalKeys(component);
                  }
               }
               else if (!lEditable)
               {
                  // Space opens the popup only when the field was not editable.
                  combo.setPopupVisible(true);
                  int li = ((AvComboBoxUI) combo.getUI()).getPopup().getList().getSelectedIndex();
                  AvComboBoxUI l_ui = (AvComboBoxUI) combo.getUI();
                  // Move the mouse over the specified item index
                  l_ui.moveMouseOverSpecifiedIndex(li);
                  // Update focus traversal keys of the used within ComboBox UI components
                  l_ui.updateFocusTraversalKeys(combo.isPopupVisible(), li );
                  // Reapply the edited component inputmap
                  AvTxtComponentUtilities.updateFocusTraversalKeys(component);
               }
               else
               {
                  // Update focus traversal keys of the used within ComboBox UI components
                  ((AvComboBoxUI) combo.getUI()).updateFocusTraversalKeys(false, -1);
                  // Reapply the edited component inputmap
                  AvTxtComponentUtilities.updateFocusTraversalKeys(component);
               }
            }
            else if (component.getParent() instanceof JTable)
            {
               JTable l_table = (JTable) component.getParent();
               l_table.requestFocus();
               l_table.repaint();
            }
         }
      }
   }
}
