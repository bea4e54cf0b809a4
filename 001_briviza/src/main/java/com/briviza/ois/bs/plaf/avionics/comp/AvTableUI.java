/*
 * Swing table look-and-feel delegate that replaces the table's stock cell renderers and editors
 * with avionics ones, restyles component-valued cells, and keeps a focused cell that is separate
 * from the selection. installUI records the replaced renderers, row height, border and focus
 * traversal keys, and uninstallUI puts them back; installKeyboardActions adds the navigation,
 * paging and start-editing actions to the table's own ActionMap, and uninstallUI removes them by
 * the same names. Arrow and paging actions, mouse hover, drag and press all move the focused cell
 * through setFocusedCell, then repaint the old and new focused cells; presses also start editing
 * and forward the mouse event into the editor. Focused-cell state lives in each delegate instance,
 * while the action objects are static and shared by every table, carrying their lead and anchor
 * only for the length of one call.
 */
package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusBlocker;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableButtonCellRenderer;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableCellEditor;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableCellRenderer;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableCheckBoxCellRenderer;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableComboBoxCellRenderer;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableComponentCellEditor;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableComponentCellRenderer;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableRadioButtonCellRenderer;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableTextFieldCellRenderer;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableToggleButtonCellRenderer;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * AvTableUI implementation of the TableUI.
 * 
 * @see javax.swing.plaf.TableUI
 */
public class AvTableUI extends BasicTableUI {

  /**
   * Class objects cached lazily by the "field == null ? (field = classForName(...)) : field"
   * pattern used throughout; the first use loads the class and every later use, by any instance,
   * reuses the static value.
   */
  static Class avTableUIClass;
  static Class jTextFieldClass;
  static Class jRadioButtonClass;
  static Class jCheckBoxClass;
  static Class jComboBoxClass;
  static Class jToggleButtonClass;
  static Class jButtonClass;
  static Class jComponentClass;
  static Class objectClass;

  /**
   * Focused row and column in view coordinates, -1 meaning no focused cell; written only by
   * setFocusedCell and clearFocus and read by the actions and repaintFocusedCell.
   */
  private int mFocusedRow = -1;
  private int mFocusedColumn = -1;
  /**
   * Focused cell before the latest setFocusedCell call, kept so repaintFocusedCell can also
   * repaint the cell that just lost the focus highlight.
   */
  private int mOldFocusedRow = -1;
  private int mOldFocusedColumn = -1;
  /**
   * Renderers that were registered for each class before installUI replaced them; a field stays
   * null when that class was not replaced, and uninstallUI hands these back to setDefaultRenderer.
   */
  private TableCellRenderer objectDefaultCellRenderer = null;
  private TableCellRenderer jComponentDefaultCellRenderer = null;
  private TableCellRenderer jTextFieldDefaultCellRenderer = null;
  private TableCellRenderer jRadioButtonDefaultCellRenderer = null;
  private TableCellRenderer jCheckBoxDefaultCellRenderer = null;
  private TableCellRenderer jComboBoxDefaultCellRenderer = null;
  private TableCellRenderer jButtonDefaultCellRenderer = null;
  private TableCellRenderer jToggleButtonDefaultCellRenderer = null;
  /**
   * Focus traversal key sets captured at the end of installUI and restored at the end of
   * uninstallUI.
   */
  private Set bFocusKeys;
  private Set fFocusKeys;
  /**
   * Overwritten in installUI with the table's current row height and written back in uninstallUI;
   * 16 is only the value before installUI runs.
   */
  private int savedRowHeight = 16;
  /**
   * Border the table had before installUI set the themed one; restored in uninstallUI.
   */
  private Border saveBorder = null;

  /**
   * Constructor.
   */
  public AvTableUI() {
    // The runtime class and the class loaded by its fully qualified name are handed to
    // testClassRedefinition; the name lookup goes through the shared cache field.
    super();
    // test if the class has been redefined.
    AvUtilities.testClassRedefinition(getClass(), 
        (avTableUIClass == null) ? (avTableUIClass =
            classForName("com.briviza.ois.bs.plaf.avionics.comp.AvTableUI")) : avTableUIClass);
  }

  /**
   * Creates a new UI delegate for the given component.
   * 
   * @param c component to be UI
   */
  public static ComponentUI createUI(JComponent c) {
    // A fresh delegate per table is required because the focused cell, the saved renderers, row
    // height, border and focus keys are instance fields and would mix between tables if one
    // delegate were shared.
    return new AvTableUI();
  }

  /*
   * Sets the various needed Avionics default cell renderer
   * On deinstall they are restored to the old value
   */
  public void installUI(JComponent c) {
    // BasicTableUI.installUI sets the table field and calls installListeners and
    // installKeyboardActions, so the avionics mouse handler and action map are already in place
    // when the renderer swap below starts.
    super.installUI(c);

    // install focus stuff.
    AvFocusManager.install(c);

    // sets renderers and editors
    DefaultAvTableCellRenderer defaultrenderer = null;
    // Editors are not saved like the renderers are; uninstallUI instead restores the editors from
    // a throwaway JTable.
    DefaultAvTableComponentCellEditor defaultCmpEditor = null;
    DefaultAvTableCellEditor defaultEditor = null;
    defaultrenderer = null;
    JTable tableComponent = (JTable) c;

    // Captured before any styling so that uninstallUI can put the row height back exactly.
    savedRowHeight = tableComponent.getRowHeight();

    // TEXT FIELD RENDERER
    // note : subclasses of JTextField inherit the Renderer so dont treat them separately.
    if (isDefaultRenderer(tableComponent,
        jTextFieldClass == null ? (jTextFieldClass =
        classForName("javax.swing.JTextField")) : jTextFieldClass)) {
      // The current renderer is saved before being replaced. If an avionics renderer is already
      // registered, for example because the UI is being installed again, isDefaultRenderer still
      // returns true and the saved value is that avionics renderer.
      jTextFieldDefaultCellRenderer =
          tableComponent.getDefaultRenderer(jTextFieldClass == null ? (jTextFieldClass =
              classForName("javax.swing.JTextField")) : jTextFieldClass);
      // JTable looks up a column's renderer by walking up the class's superclasses, so this entry
      // also serves every JTextField subclass that has no entry of its own.
      tableComponent.setDefaultRenderer(jTextFieldClass == null ? (jTextFieldClass =
          classForName("javax.swing.JTextField")) : jTextFieldClass,
          new DefaultAvTableTextFieldCellRenderer());
    }
    // RADIO BUTTON RENDERER
    if (isDefaultRenderer(tableComponent,
        jRadioButtonClass == null ? (jRadioButtonClass =
        classForName("javax.swing.JRadioButton")) : jRadioButtonClass)) {
      // Same save-then-replace step for JRadioButton cell values.
      jRadioButtonDefaultCellRenderer =
          tableComponent.getDefaultRenderer(jRadioButtonClass == null ? (jRadioButtonClass =
              classForName("javax.swing.JRadioButton")) : jRadioButtonClass);
      tableComponent.setDefaultRenderer(jRadioButtonClass == null ? (jRadioButtonClass =
          classForName("javax.swing.JRadioButton")) : jRadioButtonClass,
          new DefaultAvTableRadioButtonCellRenderer());
    }

    // CHECK BOX RENDERER
    if (isDefaultRenderer(tableComponent,
        jCheckBoxClass == null ? (jCheckBoxClass =
        classForName("javax.swing.JCheckBox")) : jCheckBoxClass)) {
      // Same save-then-replace step for JCheckBox cell values; JCheckBox has its own entry, so it
      // does not fall back to the JToggleButton renderer.
      jCheckBoxDefaultCellRenderer =
          tableComponent.getDefaultRenderer(jCheckBoxClass == null ? (jCheckBoxClass =
              classForName("javax.swing.JCheckBox")) : jCheckBoxClass);
      tableComponent.setDefaultRenderer(jCheckBoxClass == null ? (jCheckBoxClass =
          classForName("javax.swing.JCheckBox")) : jCheckBoxClass,
          new DefaultAvTableCheckBoxCellRenderer());
    }
    // COMBO BOX RENDERER
    if (isDefaultRenderer(tableComponent,
        jComboBoxClass == null ? (jComboBoxClass =
        classForName("javax.swing.JComboBox")) : jComboBoxClass)) {
      // Same save-then-replace step for JComboBox cell values.
      jComboBoxDefaultCellRenderer =
          tableComponent.getDefaultRenderer(jComboBoxClass == null ? (jComboBoxClass =
              classForName("javax.swing.JComboBox")) : jComboBoxClass);
      tableComponent.setDefaultRenderer(jComboBoxClass == null ? (jComboBoxClass =
          classForName("javax.swing.JComboBox")) : jComboBoxClass,
          new DefaultAvTableComboBoxCellRenderer());
    }
    // TOGGLE BUTTON RENDERER
    if (isDefaultRenderer(tableComponent,
        jToggleButtonClass == null ? (jToggleButtonClass =
        classForName("javax.swing.JToggleButton")) : jToggleButtonClass)) {
      // JToggleButton entry; JCheckBox and JRadioButton have their own entries, so this one serves
      // other toggle button subclasses.
      jToggleButtonDefaultCellRenderer =
          tableComponent.getDefaultRenderer(jToggleButtonClass == null ? (jToggleButtonClass =
              classForName("javax.swing.JToggleButton")) : jToggleButtonClass);
      tableComponent.setDefaultRenderer(jToggleButtonClass == null ? (jToggleButtonClass =
          classForName("javax.swing.JToggleButton")) : jToggleButtonClass,
          new DefaultAvTableToggleButtonCellRenderer());
    }
    // BUTTON RENDERER
    if (isDefaultRenderer(tableComponent,
        jButtonClass == null ? (jButtonClass =
        classForName("javax.swing.JButton")) : jButtonClass)) {
      // Same save-then-replace step for JButton cell values.
      jButtonDefaultCellRenderer =
          tableComponent.getDefaultRenderer(jButtonClass == null ? (jButtonClass =
              classForName("javax.swing.JButton")) : jButtonClass);
      tableComponent.setDefaultRenderer(jButtonClass == null ? (jButtonClass =
          classForName("javax.swing.JButton")) : jButtonClass,
          new DefaultAvTableButtonCellRenderer());
    }
    // JCOMPONENT RENDERER
    if (isDefaultRenderer(tableComponent,
        jComponentClass == null ? (jComponentClass =
        classForName("javax.swing.JComponent")) : jComponentClass)) {
      // The JComponent entry catches any component-valued column whose class has no closer entry
      // in the renderer map.
      jComponentDefaultCellRenderer =
          tableComponent.getDefaultRenderer(jComponentClass == null ? (jComponentClass =
              classForName("javax.swing.JComponent")) : jComponentClass);
      tableComponent.setDefaultRenderer(jComponentClass == null ? (jComponentClass =
          classForName("javax.swing.JComponent")) : jComponentClass,
          new DefaultAvTableComponentCellRenderer());
    }
    // OBJECT RENDERER
    if (isDefaultRenderer(tableComponent,
        objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) {
      // Object is the last fallback of JTable's superclass walk, so this renderer serves every
      // column class without a more specific entry.
      objectDefaultCellRenderer =
          tableComponent.getDefaultRenderer(objectClass == null ? (objectClass =
              classForName("java.lang.Object")) : objectClass);
      tableComponent.setDefaultRenderer(objectClass == null ? (objectClass =
          classForName("java.lang.Object")) : objectClass, new DefaultAvTableCellRenderer());
    }

    // JCOMPONENT EDITOR
    if (isDefaultEditor(tableComponent,
        jComponentClass == null ? (jComponentClass =
        classForName("javax.swing.JComponent")) : jComponentClass)) {
      // Editor replacement uses the same test as the renderers, but only for the JComponent and
      // Object entries.
      defaultCmpEditor = new DefaultAvTableComponentCellEditor();
      tableComponent.setDefaultEditor(jComponentClass == null ? (jComponentClass =
          classForName("javax.swing.JComponent")) : jComponentClass, defaultCmpEditor);
    }

    // OBJECT EDITOR
    if (isDefaultEditor(tableComponent,
        objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) {
      // The Object editor is the fallback for every column class that has no closer editor entry.
      defaultEditor = new DefaultAvTableCellEditor();
      tableComponent.setDefaultEditor(objectClass == null ? (objectClass =
          classForName("java.lang.Object")) : objectClass, defaultEditor);
    }

    // Cell values that are Swing components get avionics UI delegates here; this must follow the
    // renderer swap only in the sense that both act on the same table, and uninstallUI undoes it
    // with uninstallComponentsUI.
    installComponentsUI(tableComponent);
    // The old border is kept before the themed border is set, so uninstallUI can restore it.
    saveBorder = c.getBorder();
    c.setBorder(AvBorders.getBorder(AvionicsLookAndFeel.getCurrentTheme().getBorderColorEnabled3()));

    // With this Swing client property set to FALSE, typing into the table no longer starts an edit
    // by itself; editing begins through the start-editing action or a mouse press.
    table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

    // Any mode other than SINGLE_SELECTION becomes SINGLE_INTERVAL_SELECTION; for example
    // MULTIPLE_INTERVAL_SELECTION is narrowed, so the row selection is always one contiguous run,
    // which selectionSpan relies on.
    if (table.getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }
    // The same narrowing for the column selection model, so a selection is always one rectangle of
    // rows by columns.
    if (table.getColumnModel().getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
      table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    // save the focus traversal keys so they can be restored on uninstall
    fFocusKeys = tableComponent.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
    // Read after super.installUI has finished, so these are the keys the table had once the basic
    // UI was installed.
    bFocusKeys = tableComponent.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
  }

  /*
   * Installs the default listeners.
   */
  protected void installListeners() {
    // BasicTableUI.installListeners obtains its mouse listener from createMouseInputListener, so
    // this call installs AvMouseInputHandler for both mouse and motion events.
    super.installListeners();
  }

  /*
   * Restores the previous default cell renderers and editors, the row height, the border and the
   * focus traversal keys.
   */
  public void uninstallUI(JComponent c) {
    // These steps run before super.uninstallUI because uninstallActionMap reads the table field,
    // which BasicTableUI.uninstallUI sets to null when it finishes.
    AvUtilities.uninstallFocusKeys(c);
    // The avionics actions were put into the table's own ActionMap rather than the shared UI map,
    // so they must be removed by name here; replacing the UI map would not drop them.
    uninstallActionMap();

    super.uninstallUI(c);
    AvFocusManager.uninstall(c);

    // sets renderers and editors
    DefaultAvTableCellRenderer defaultrenderer = null;
    defaultrenderer = null;
    // From here on the parameter is used instead of the table field, which super.uninstallUI has
    // cleared.
    JTable tableComponent = (JTable) c;

    // Each component-valued cell gets back a UI delegate taken from a new instance of its class.
    uninstallComponentsUI(tableComponent);

    // A renderer is only restored if the table still holds a default-looking one; a renderer the
    // application set after install is left in place.
    if (isDefaultRenderer(tableComponent,
        jTextFieldClass == null ? (jTextFieldClass =
        classForName("javax.swing.JTextField")) : jTextFieldClass)) {
      tableComponent.setDefaultRenderer(jTextFieldClass == null ? (jTextFieldClass =
          classForName("javax.swing.JTextField")) : jTextFieldClass,
          jTextFieldDefaultCellRenderer);
    }
    if (isDefaultRenderer(tableComponent,
        jRadioButtonClass == null ? (jRadioButtonClass =
        classForName("javax.swing.JRadioButton")) : jRadioButtonClass)) {
      tableComponent.setDefaultRenderer(jRadioButtonClass == null ? (jRadioButtonClass =
          classForName("javax.swing.JRadioButton")) : jRadioButtonClass,
          jRadioButtonDefaultCellRenderer);
    }
    if (isDefaultRenderer(tableComponent,
        jCheckBoxClass == null ? (jCheckBoxClass =
        classForName("javax.swing.JCheckBox")) : jCheckBoxClass)) {
      tableComponent.setDefaultRenderer(jCheckBoxClass == null ? (jCheckBoxClass =
          classForName("javax.swing.JCheckBox")) : jCheckBoxClass,
          jCheckBoxDefaultCellRenderer);
    }

    if (isDefaultRenderer(tableComponent,
        jComboBoxClass == null ? (jComboBoxClass =
        classForName("javax.swing.JComboBox")) : jComboBoxClass)) {
      tableComponent.setDefaultRenderer(jComboBoxClass == null ? (jComboBoxClass =
          classForName("javax.swing.JComboBox")) : jComboBoxClass,
          jComboBoxDefaultCellRenderer);
    }
    if (isDefaultRenderer(tableComponent,
        jToggleButtonClass == null ? (jToggleButtonClass =
        classForName("javax.swing.JToggleButton")) : jToggleButtonClass)) {
      tableComponent.setDefaultRenderer(jToggleButtonClass == null ? (jToggleButtonClass =
          classForName("javax.swing.JToggleButton")) : jToggleButtonClass,
          jToggleButtonDefaultCellRenderer);
    }
    if (isDefaultRenderer(tableComponent,
        jButtonClass == null ? (jButtonClass =
        classForName("javax.swing.JButton")) : jButtonClass)) {
      tableComponent.setDefaultRenderer(jButtonClass == null ? (jButtonClass =
          classForName("javax.swing.JButton")) : jButtonClass,
          jButtonDefaultCellRenderer);
    }

    if (isDefaultRenderer(tableComponent,
        jComponentClass == null ? (jComponentClass =
        classForName("javax.swing.JComponent")) : jComponentClass)) {
      tableComponent.setDefaultRenderer(jComponentClass == null ? (jComponentClass =
          classForName("javax.swing.JComponent")) : jComponentClass,
          jComponentDefaultCellRenderer);
    }
    if (isDefaultRenderer(tableComponent,
        objectClass == null ? (objectClass =
        classForName("java.lang.Object")) : objectClass)) {
      tableComponent.setDefaultRenderer(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass,
          objectDefaultCellRenderer);
    }

    if (isDefaultRenderer(tableComponent,
        jComponentClass == null ? (jComponentClass =
        classForName("javax.swing.JComponent")) : jComponentClass)) {
      tableComponent.setDefaultRenderer(jComponentClass == null ? (jComponentClass =
          classForName("javax.swing.JComponent")) : jComponentClass,
          jComponentDefaultCellRenderer);
    }

    // The editors were not saved at install, so the restored editor is whatever a newly built
    // JTable registers for the same class.
    if (isDefaultEditor(tableComponent,
        jComponentClass == null ? (jComponentClass =
        classForName("javax.swing.JComponent")) : jComponentClass)) {
      tableComponent.setDefaultEditor(jComponentClass == null ? (jComponentClass =
          classForName("javax.swing.JComponent")) : jComponentClass,
          (new JTable()).getDefaultEditor(jComponentClass == null ? (jComponentClass =
              classForName("javax.swing.JComponent")) : jComponentClass));
    }
    // Same restoration for the Object editor, again taken from a throwaway JTable.
    if (isDefaultEditor(tableComponent,
        objectClass == null ? (objectClass =
        classForName("java.lang.Object")) : objectClass)) {
      tableComponent.setDefaultEditor(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass,
          (new JTable()).getDefaultEditor(objectClass == null ? (objectClass = 
              classForName("java.lang.Object")) : objectClass));
    }

    // Row height, border and traversal keys are restored last, from the values captured in
    // installUI.
    tableComponent.setRowHeight(savedRowHeight);
    tableComponent.setBorder(saveBorder);
    // restore the saved focus traversal keys
    tableComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, fFocusKeys);
    tableComponent.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, bFocusKeys);
  }

  /*
   * Removes the default listeners.
   */
  protected void uninstallListeners() {
    // Removes the listeners installed by installListeners, including the AvMouseInputHandler.
    super.uninstallListeners();
  }

  /*
   * Paints the table.
   */
  public void paint(Graphics g, JComponent c) {
    // Painting is left entirely to BasicTableUI; the focus highlight comes from the installed
    // avionics renderers.
    super.paint(g, c);
  }

  /**
   * Moves the mouse cursor over the focused cell.
   */
  public void moveMouseOverFocusedCell() {
    // Both values are -1 when no cell is focused; the method does not check for that case.
    int currFocusedRow = getFocusedCellRow();
    int currFocusedColumn = getFocusedCellColumn();

    Rectangle cellRectangle = table.getCellRect(currFocusedRow, currFocusedColumn, true);

    // must move the mouse cursor over the focused cell
    Point p = new Point();
    // The target is 5 pixels in from the bottom-right corner, with the cell size capped at the
    // visible size. Example: cell at (100, 40), 80 by 16, visible area 300 by 200, gives w = 80, h
    // = 16 and the point (175, 51).
    double w = table.getVisibleRect().getWidth();
    w = Math.min(w, cellRectangle.getWidth());
    double h = table.getVisibleRect().getHeight();
    h = Math.min(h, cellRectangle.getHeight());
    p.setLocation(cellRectangle.getX() + w - 5, cellRectangle.getY() + h - 5);

    // must convert from the component coordinates to screen coordinates
    SwingUtilities.convertPointToScreen(p, table);

    // Moving the real pointer with the robot keeps it inside the focused cell, so any mouse-moved
    // event that follows resolves in mouseMoved to the same cell instead of dragging the focus
    // elsewhere.
    AvFocusManager.getCurrentRobot().mouseMove((int) p.getX(), (int) p.getY());

  }

  /**
   * Sets the current focused cell and scrolls it into view.
   * 
   * @param newFocusedRow new proposed focused row
   * @param newFocusedColumn new proposed focused column
   */
  public void setFocusedCell(int newFocusedRow, int newFocusedColumn, boolean toggle, boolean extend,
      boolean selOnly) {
    // The outgoing cell is recorded before the new one is stored, so repaintFocusedCell can clear
    // its highlight.
    mOldFocusedRow = mFocusedRow;
    mOldFocusedColumn = mFocusedColumn;
    mFocusedRow = newFocusedRow;
    mFocusedColumn = newFocusedColumn;
    // With selOnly true, only the focused cell changes; toggle and extend are then ignored.
    if (!selOnly) {
      // Lead indexes are moved first, then changeSelection applies the toggle and extend rules,
      // and only for non-editable cells.
      ListSelectionModel rowSelectionModel = table.getSelectionModel();
      rowSelectionModel.setLeadSelectionIndex(newFocusedRow);

      ListSelectionModel columnSelectionModel =
          table.getColumnModel().getSelectionModel();
      columnSelectionModel.setLeadSelectionIndex(newFocusedColumn);

      changeSelection(newFocusedRow, newFocusedColumn, toggle, extend);
    }

    // Scrolling happens whether or not selOnly is set. All callers in this file pass selOnly true,
    // so selection changes there come from separate changeSelection calls.
    if (table.getAutoscrolls()) {
      Rectangle cellRect = table.getCellRect(newFocusedRow, newFocusedColumn, false);
      if (cellRect != null) {
        table.scrollRectToVisible(cellRect);
      }
    }

  }

  /**
   * returns the current focused cell column
   * 
   * @return mFocusedColumn
   */
  public int getFocusedCellColumn() {
    // Returns -1 when no cell has focus.
    return mFocusedColumn;
  }

  /**
   * returns the current focused cell row
   * 
   * @return mFocusedRow
   */
  public int getFocusedCellRow() {
    // Returns -1 when no cell has focus.
    return mFocusedRow;
  }

  /**
   * Clears focus
   * Sets row and column to -1.
   */
  public void clearFocus() {
    // The previous focused cell fields are left untouched, so a later repaintFocusedCell still
    // repaints the cell that last had focus.
    mFocusedRow = -1;
    mFocusedColumn = -1;
  }

  /**
   * Names under which the avionics actions are put in the table's ActionMap; uninstallActionMap
   * removes them by the same names.
   */
  private static final String SELECT_NEXT_COLUMN = "avionics_selectNextColumn";
  private static final String SELECT_PREVIOUS_COLUMN = "avionics_selectPreviousColumn";
  private static final String SELECT_NEXT_ROW = "avionics_selectNextRow";
  private static final String SELECT_PREVIOUS_ROW = "avionics_selectPreviousRow";
  private static final String SELECT_NEXT_COLUMN_EXTEND_SELECTION =
      "avionics_selectNextColumnExtendSelection";
  private static final String SELECT_PREVIOUS_COLUMN_EXTEND_SELECTION =
      "avionics_selectPreviousColumnExtendSelection";
  private static final String SELECT_NEXT_ROW_EXTEND_SELECTION =
      "avionics_selectNextRowExtendSelection";
  private static final String SELECT_PREVIOUS_ROW_EXTEND_SELECTION =
      "avionics_selectPreviousRowExtendSelection";
  private static final String SCROLL_UP_CHANGE_SELECTION = "avionics_scrollUpChangeSelection";
  private static final String SCROLL_DOWN_CHANGE_SELECTION = "avionics_scrollDownChangeSelection";
  private static final String SELECT_FIRST_COLUMN = "avionics_selectFirstColumn";
  private static final String SELECT_LAST_COLUMN = "avionics_selectLastColumn";
  private static final String SCROLL_UP_EXTEND_SELECTION = "avionics_scrollUpExtendSelection";
  private static final String SCROLL_DOWN_EXTEND_SELECTION = "avionics_scrollDownExtendSelection";
  private static final String SELECT_FIRST_COLUMN_EXTEND_SELECTION =
      "avionics_selectFirstColumnExtendSelection";
  private static final String SELECT_LAST_COLUMN_EXTEND_SELECTION =
      "avionics_selectLastColumnExtendSelection";
  private static final String SELECT_FIRST_ROW = "avionics_selectFirstRow";
  private static final String SELECT_LAST_ROW = "avionics_selectLastRow";
  private static final String SELECT_FIRST_ROW_EXTEND_SELECTION =
      "avionics_selectFirstRowExtendSelection";
  private static final String SELECT_LAST_ROW_EXTEND_SELECTION =
      "avionics_selectLastRowExtendSelection";
  private static final String SELECT_NEXT_COLUMN_CELL = "avionics_selectNextColumnCell";
  private static final String SELECT_PREVIOUS_COLUMN_CELL = "avionics_selectPreviousColumnCell";
  private static final String SELECT_NEXT_ROW_CELL = "avionics_selectNextRowCell";
  private static final String SELECT_PREVIOUS_ROW_CELL = "avionics_selectPreviousRowCell";
  private static final String START_EDITING = "avionics_startEditing";
  private static final String SCROLL_LEFT_CHANGE_SELECTION = "avionics_scrollLeftChangeSelection";
  private static final String SCROLL_RIGHT_CHANGE_SELECTION = "avionics_scrollRightChangeSelection";
  private static final String SCROLL_LEFT_EXTEND_SELECTION = "avionics_scrollLeftExtendSelection";
  private static final String SCROLL_RIGHT_EXTEND_SELECTION = "avionics_scrollRightExtendSelection";

  /**
   * Arguments are columns to move, rows to move, toggle, extend, and whether to move within the
   * selection with wrapping.
   */
  static AvNavigationalAction selectNextColumn = new AvNavigationalAction(+1, 0, false, false,
      false);
  static AvNavigationalAction selectPreviousColumn = new AvNavigationalAction(-1, 0, false, false,
      false);
  static AvNavigationalAction selectNextRow = new AvNavigationalAction(0, +1, false, false, false);
  static AvNavigationalAction selectPreviousRow = new AvNavigationalAction(0, -1, false, false,
      false);
  /**
   * The extend variants move the lead instead of the anchor, and the focused cell follows the
   * lead.
   */
  static AvNavigationalAction selectNextColumnExtendSelection = new AvNavigationalAction(+1, 0,
      false, true, false);
  static AvNavigationalAction selectPreviousColumnExtendSelection = new AvNavigationalAction(-1, 0,
      false, true, false);
  static AvNavigationalAction selectNextRowExtendSelection = new AvNavigationalAction(0, +1, false,
      true, false);
  static AvNavigationalAction selectPreviousRowExtendSelection = new AvNavigationalAction(0, -1,
      false, true, false);

  /**
   * Arguments are extend, forwards, vertically and toLimit; the base movement is computed in
   * actionPerformed on each call.
   */
  static AvPagingAction scrollUpChangeSelection = new AvPagingAction(false, false, true, false);
  static AvPagingAction scrollDownChangeSelection = new AvPagingAction(false, true, true, false);
  /**
   * toLimit with vertically false moves by the full column count, which clipping turns into the
   * first or last column. Example: 6 columns, forwards false, dx = -6, focused column 4 clips to
   * 0.
   */
  static AvPagingAction selectFirstColumn = new AvPagingAction(false, false, false, true);
  static AvPagingAction selectLastColumn = new AvPagingAction(false, true, false, true);
  static AvPagingAction scrollUpExtendSelection = new AvPagingAction(true, false, true, false);
  static AvPagingAction scrollDownExtendSelection = new AvPagingAction(true, true, true, false);
  static AvPagingAction selectFirstColumnExtendSelection = new AvPagingAction(true, false, false,
      true);
  static AvPagingAction selectLastColumnExtendSelection = new AvPagingAction(true, true, false,
      true);
  /**
   * toLimit with vertically true does the same over rows. Example: 20 rows, focused row 7,
   * selectLastRow sets dy = 20 and clipping gives row 19.
   */
  static AvPagingAction selectFirstRow = new AvPagingAction(false, false, true, true);
  static AvPagingAction selectLastRow = new AvPagingAction(false, true, true, true);
  static AvPagingAction selectFirstRowExtendSelection = new AvPagingAction(true, false, true, true);
  static AvPagingAction selectLastRowExtendSelection = new AvPagingAction(true, true, true, true);

  /**
   * The cell variants pass inSelection true, so they wrap at the table edge instead of clipping.
   */
  static AvNavigationalAction selectNextColumnCell = new AvNavigationalAction(+1, 0, true, false,
      true);
  static AvNavigationalAction selectPreviousColumnCell = new AvNavigationalAction(-1, 0, true,
      false, true);
  static AvNavigationalAction selectNextRowCell = new AvNavigationalAction(0, +1, true, false, true);
  static AvNavigationalAction selectPreviousRowCell = new AvNavigationalAction(0, -1, true, false,
      true);

  /**
   * Starts editing the focused cell, or selects it when it is not editable.
   */
  static AvStartEditingAction startEditing = new AvStartEditingAction();

  // use for left to right components
  static AvPagingAction scrollLeftChangeSelectionLR = new AvPagingAction(false, false, false, false);
  static AvPagingAction scrollRightChangeSelectionLR = new AvPagingAction(false, true, false, false);
  static AvPagingAction scrollLeftExtendSelectionLR = new AvPagingAction(true, false, false, false);
  static AvPagingAction scrollRightExtendSelectionLR = new AvPagingAction(true, true, false, false);

  // use for right to left components
  static AvPagingAction scrollLeftChangeSelectionRL = new AvPagingAction(false, true, false, false);
  static AvPagingAction scrollRightChangeSelectionRL =
      new AvPagingAction(false, false, false, false);
  static AvPagingAction scrollLeftExtendSelectionRL = new AvPagingAction(true, true, false, false);
  static AvPagingAction scrollRightExtendSelectionRL = new AvPagingAction(true, false, false, false);

  /*
   * Installs the new action map, containing all new keyboard actions.
   */
  private void installActionMap() {
    // The actions are put into the table's own ActionMap, which is why uninstallActionMap must
    // remove each of them.
    ActionMap am = table.getActionMap();

    am.put(SELECT_NEXT_COLUMN, selectNextColumn);
    am.put(SELECT_PREVIOUS_COLUMN, selectPreviousColumn);
    am.put(SELECT_NEXT_ROW, selectNextRow);
    am.put(SELECT_PREVIOUS_ROW, selectPreviousRow);
    am.put(SELECT_NEXT_COLUMN_EXTEND_SELECTION, selectNextColumnExtendSelection);
    am.put(SELECT_PREVIOUS_COLUMN_EXTEND_SELECTION, selectPreviousColumnExtendSelection);
    am.put(SELECT_NEXT_ROW_EXTEND_SELECTION, selectNextRowExtendSelection);
    am.put(SELECT_PREVIOUS_ROW_EXTEND_SELECTION, selectPreviousRowExtendSelection);
    am.put(SCROLL_UP_CHANGE_SELECTION, scrollUpChangeSelection);
    am.put(SCROLL_DOWN_CHANGE_SELECTION, scrollDownChangeSelection);
    am.put(SELECT_FIRST_COLUMN, selectFirstColumn);
    am.put(SELECT_LAST_COLUMN, selectLastColumn);
    am.put(SCROLL_UP_EXTEND_SELECTION, scrollUpExtendSelection);
    am.put(SCROLL_DOWN_EXTEND_SELECTION, scrollDownExtendSelection);
    am.put(SELECT_FIRST_COLUMN_EXTEND_SELECTION, selectFirstColumnExtendSelection);
    am.put(SELECT_LAST_COLUMN_EXTEND_SELECTION, selectLastColumnExtendSelection);
    am.put(SELECT_FIRST_ROW, selectFirstRow);
    am.put(SELECT_LAST_ROW, selectLastRow);
    am.put(SELECT_FIRST_ROW_EXTEND_SELECTION, selectFirstRowExtendSelection);
    am.put(SELECT_LAST_ROW_EXTEND_SELECTION, selectLastRowExtendSelection);
    am.put(SELECT_NEXT_COLUMN_CELL, selectNextColumnCell);
    am.put(SELECT_PREVIOUS_COLUMN_CELL, selectPreviousColumnCell);
    am.put(SELECT_NEXT_ROW_CELL, selectNextRowCell);
    am.put(SELECT_PREVIOUS_ROW_CELL, selectPreviousRowCell);
    am.put(START_EDITING, startEditing);

    // Orientation is read only at install, so a later orientation change keeps the old left and
    // right bindings until the UI is installed again.
    if (table.getComponentOrientation().isLeftToRight()) {
      am.put(SCROLL_LEFT_CHANGE_SELECTION, scrollLeftChangeSelectionLR);
      am.put(SCROLL_RIGHT_CHANGE_SELECTION, scrollRightChangeSelectionLR);
      am.put(SCROLL_LEFT_EXTEND_SELECTION, scrollLeftExtendSelectionLR);
      am.put(SCROLL_RIGHT_EXTEND_SELECTION, scrollRightExtendSelectionLR);
    } else {
      am.put(SCROLL_LEFT_CHANGE_SELECTION, scrollLeftChangeSelectionRL);
      am.put(SCROLL_RIGHT_CHANGE_SELECTION, scrollRightChangeSelectionRL);
      am.put(SCROLL_LEFT_EXTEND_SELECTION, scrollLeftExtendSelectionRL);
      am.put(SCROLL_RIGHT_EXTEND_SELECTION, scrollRightExtendSelectionRL);
    }
  }

  /*
   * Removes the avionics actions from the action map.
   */
  private void uninstallActionMap() {
    // All 29 names are removed, including the four scroll left and right names, which are the same
    // whichever orientation set was installed.
    ActionMap am = table.getActionMap();

    am.remove(SELECT_NEXT_COLUMN);
    am.remove(SELECT_PREVIOUS_COLUMN);
    am.remove(SELECT_NEXT_ROW);
    am.remove(SELECT_PREVIOUS_ROW);
    am.remove(SELECT_NEXT_COLUMN_EXTEND_SELECTION);
    am.remove(SELECT_PREVIOUS_COLUMN_EXTEND_SELECTION);
    am.remove(SELECT_NEXT_ROW_EXTEND_SELECTION);
    am.remove(SELECT_PREVIOUS_ROW_EXTEND_SELECTION);
    am.remove(SCROLL_UP_CHANGE_SELECTION);
    am.remove(SCROLL_DOWN_CHANGE_SELECTION);
    am.remove(SELECT_FIRST_COLUMN);
    am.remove(SELECT_LAST_COLUMN);
    am.remove(SCROLL_UP_EXTEND_SELECTION);
    am.remove(SCROLL_DOWN_EXTEND_SELECTION);
    am.remove(SELECT_FIRST_COLUMN_EXTEND_SELECTION);
    am.remove(SELECT_LAST_COLUMN_EXTEND_SELECTION);
    am.remove(SELECT_FIRST_ROW);
    am.remove(SELECT_LAST_ROW);
    am.remove(SELECT_FIRST_ROW_EXTEND_SELECTION);
    am.remove(SELECT_LAST_ROW_EXTEND_SELECTION);
    am.remove(SELECT_NEXT_COLUMN_CELL);
    am.remove(SELECT_PREVIOUS_COLUMN_CELL);
    am.remove(SELECT_NEXT_ROW_CELL);
    am.remove(SELECT_PREVIOUS_ROW_CELL);
    am.remove(START_EDITING);

    am.remove(SCROLL_LEFT_CHANGE_SELECTION);
    am.remove(SCROLL_RIGHT_CHANGE_SELECTION);
    am.remove(SCROLL_LEFT_EXTEND_SELECTION);
    am.remove(SCROLL_RIGHT_EXTEND_SELECTION);

  }

  /**
   * Repaints the focused cell and the previously focused cell.
   */
  public void repaintFocusedCell() {
    // Both cells are repainted, so the new focused cell gets its highlight and the old one loses
    // it; a cell with row or column -1 is skipped.
    int currFocusedRow = getFocusedCellRow();
    int currFocusedColumn = getFocusedCellColumn();
    int oldFocusedRow = mOldFocusedRow;
    int oldFocusedColumn = mOldFocusedColumn;
    if (currFocusedRow != -1 && currFocusedColumn != -1) {
      Rectangle cellRectangle = table.getCellRect(currFocusedRow, currFocusedColumn, true);
      if (cellRectangle != null) {
        table.repaint(cellRectangle.x, cellRectangle.y, cellRectangle.width, cellRectangle.height);
      }
    }
    if (oldFocusedRow != -1 && oldFocusedColumn != -1) {
      Rectangle cellRectangle = table.getCellRect(oldFocusedRow, oldFocusedColumn, true);
      if (cellRectangle != null) {
        table.repaint(cellRectangle.x, cellRectangle.y, cellRectangle.width, cellRectangle.height);
      }
    }

  }

  /*
   * Installs the default keyboard actions and the avionics action map.
   */
  protected void installKeyboardActions() {
    // BasicTableUI sets up its input and action maps first; the avionics actions are then added
    // under their own names in the table's ActionMap.
    super.installKeyboardActions();
    installActionMap();
  }

  protected MouseInputListener createMouseInputListener() {
    // BasicTableUI.installListeners calls this factory, so this handler takes the place of the
    // basic mouse handling.
    return new AvMouseInputHandler();
  }

  /**
   * Outcomes: extend and toggle move only the anchor; extend alone moves the lead, stretching the
   * selection from the anchor. Without extend, a cell that is already selected clears the whole
   * model and sets lead and anchor to -1; otherwise toggle adds the index and a plain call selects
   * only that index. Example: row 3 selected, plain click on row 3 clears the selection.
   */
  private void changeSelectionModel(ListSelectionModel sm, int newIndex, boolean toggle,
      boolean extend, boolean selected) {
    if (extend) {
      if (toggle) {
        sm.setAnchorSelectionIndex(newIndex);
      } else {
        sm.setLeadSelectionIndex(newIndex);
      }
    } else {
      if (toggle) {
        if (selected) {
          sm.clearSelection();
          sm.setLeadSelectionIndex(-1);
          sm.setAnchorSelectionIndex(-1);
        } else {
          sm.addSelectionInterval(newIndex, newIndex);
        }
      } else {
        if (selected) {
          sm.clearSelection();
          sm.setLeadSelectionIndex(-1);
          sm.setAnchorSelectionIndex(-1);
        } else {
          sm.setSelectionInterval(newIndex, newIndex);
        }
      }
    }
  }

  /**
   * The same selected flag, read once before either model changes, drives both the row and the
   * column model, so they stay in step.
   */
  public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
    // only non-editable cells take part in the selection
    if (!table.isCellEditable(rowIndex, columnIndex)) {
      ListSelectionModel rsm = table.getSelectionModel();
      ListSelectionModel csm = table.getColumnModel().getSelectionModel();

      boolean selected = table.isCellSelected(rowIndex, columnIndex);

      changeSelectionModel(rsm, rowIndex, toggle, extend, selected);
      changeSelectionModel(csm, columnIndex, toggle, extend, selected);

      // Scrolls the cell into view after the selection change, matching what setFocusedCell does.
      if (table.getAutoscrolls()) {
        Rectangle cellRect = table.getCellRect(rowIndex, columnIndex, false);
        if (cellRect != null) {
          table.scrollRectToVisible(cellRect);
        }
      }
    }
  }

  /*
   * Mouse handler that moves the focused cell with the mouse, starts editing on press and
   * forwards events to the editor component.
   */
  public class AvMouseInputHandler implements MouseInputListener {
    /**
     * Deepest child of the editor under the press point; presses, drags and the release are
     * reposted to it while editing lasts, and it is cleared on release.
     */
    private Component dispatchComponent;
    /**
     * Whether mousePressed processed the event; if it did not, mouseReleased runs the press logic
     * itself.
     */
    private boolean selectedOnPress;

    public void mouseClicked(MouseEvent e) {
    }

    private void setDispatchComponent(MouseEvent e) {
      // Called only after editCellAt returned true, so an editor component exists; the point is
      // converted from table coordinates into the editor's before the hit test.
      Component editorComponent = table.getEditorComponent();
      Point p = e.getPoint();
      Point p2 = SwingUtilities.convertPoint(table, p, editorComponent);
      dispatchComponent = SwingUtilities.getDeepestComponentAt(editorComponent, p2.x, p2.y);
    }

    /**
     * Returns false when no target is set or editing has ended, for example after the editor
     * stopped itself.
     */
    private boolean repostEvent(MouseEvent e) {
      if (dispatchComponent == null || !table.isEditing()) {
        return false;
      }
      MouseEvent e2 = SwingUtilities.convertMouseEvent(table, e, dispatchComponent);
      dispatchComponent.dispatchEvent(e2);
      return true;
    }

    /**
     * True during a press so selection listeners can treat it as an ongoing change, and false
     * again on release.
     */
    private void setValueIsAdjusting(boolean flag) {
      table.getSelectionModel().setValueIsAdjusting(flag);
      table.getColumnModel().getSelectionModel().setValueIsAdjusting(flag);
    }

    /**
     * Consumed events, buttons other than the left one, and disabled tables are ignored.
     */
    private boolean shouldIgnore(MouseEvent e) {
      return e.isConsumed() || (!SwingUtilities.isLeftMouseButton(e)) || (!table.isEnabled());
    }

    /**
     * A press that another listener consumed is skipped here, and the flag makes the matching
     * release run adjustFocusAndSelection instead.
     */
    public void mousePressed(MouseEvent e) {

      if (e.isConsumed()) {
        selectedOnPress = false;
        return;
      }
      selectedOnPress = true;
      adjustFocusAndSelection(e);
    }

    /**
     * adjusts focus and selection
     * gets most processing from mousePressed
     */
    void adjustFocusAndSelection(MouseEvent e) {
      // Points outside every row or column return before focus or selection change.
      if (shouldIgnore(e)) {
        return;
      }
      Point p = e.getPoint();
      int row = table.rowAtPoint(p);
      int column = table.columnAtPoint(p);
      if (column == -1 || row == -1) {
        return;
      }

      // The delegate is fetched from the table rather than taken from this handler's outer
      // instance.
      AvTableUI tableUI = (AvTableUI) table.getUI();
      // Change focused cell.
      tableUI.setFocusedCell(row, column, false, false, true);

      // At this point any editor component is the one from an edit that was open before the press.
      Component editorComponent = table.getEditorComponent();
      if (editorComponent != null) {
        editorComponent.requestFocus();
      }

      // editCellAt first stops any running edit and returns false if that fails or the cell is not
      // editable. When editing starts, the press is reposted so the editor's inner component, such
      // as a button, also receives it; otherwise the table takes focus.
      boolean editing = table.editCellAt(row, column);
      if (editing) {
        setDispatchComponent(e);
        repostEvent(e);
      } else if (table.isRequestFocusEnabled()) {
        table.requestFocus();
      }

      // Selection changes only when there is no editor or the editor accepts it; Control toggles
      // and Shift extends. On the release path the event id is MOUSE_RELEASED, so value adjusting
      // is set to false at once.
      CellEditor editor = table.getCellEditor();
      if (editor == null || editor.shouldSelectCell(e)) {
        setValueIsAdjusting(e.getID() == MouseEvent.MOUSE_PRESSED);
        changeSelection(row, column, e.isControlDown(), e.isShiftDown());
      }
    }

    /**
     * The release goes to the same inner component as the press, then the dispatch target and
     * value adjusting are reset.
     */
    public void mouseReleased(MouseEvent e) {
      if (selectedOnPress) {
        if (shouldIgnore(e)) {
          return;
        }
        repostEvent(e);
        dispatchComponent = null;
        setValueIsAdjusting(false);
      } else {
        adjustFocusAndSelection(e);
      }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Hovering moves the focused cell with the pointer, without any button test, unless
     * isFocusPossible returns false.
     */
    public void mouseMoved(MouseEvent e) {
      JTable myTable = (JTable) e.getSource();
      AvTableUI tableUI = (AvTableUI) myTable.getUI();
      if (!AvFocusBlocker.isFocusPossible()) {
        return;
      }

      // A running edit must stop first; if the editor refuses, the hover leaves focus where it is.
      if (myTable.isEditing() && !myTable.getCellEditor().stopCellEditing()) {
        return;
      }
      Point p = e.getPoint();

      // Outside the rows, rowAtPoint returns -1, and repaintFocusedCell then skips that cell.
      int column = myTable.columnAtPoint(p);
      tableUI.setFocusedCell(myTable.rowAtPoint(p), column, false, false, true);
      tableUI.repaintFocusedCell();

    }

    /**
     * A drag is forwarded to the editor, moves the focused cell and extends the selection from the
     * anchor to the cell under the pointer.
     */
    public void mouseDragged(MouseEvent e) {
      if (shouldIgnore(e)) {
        return;
      }
      repostEvent(e);

      JTable myTable = (JTable) e.getSource();
      AvTableUI tableUI = (AvTableUI) myTable.getUI();

      Point p = e.getPoint();

      int column = myTable.columnAtPoint(p);
      tableUI.setFocusedCell(myTable.rowAtPoint(p), column, false, false, true);
      tableUI.repaintFocusedCell();

      // Row and column are looked up again; a point outside the cells stops here, after the focus
      // has already moved.
      CellEditor editor = table.getCellEditor();
      if (editor == null || editor.shouldSelectCell(e)) {
        Point pt = e.getPoint();
        int row = table.rowAtPoint(pt);
        int colom = table.columnAtPoint(pt);
        if (colom == -1 || row == -1) {
          return;
        }
        changeSelection(row, colom, false, true);
      }
    }

  }

  /* Uninstalls components */
  private void uninstallComponentsUI(JTable table) {
    // Every cell value is visited, columns outer and rows inner, so the cost is columns times rows
    // getValueAt calls. The tests are not exclusive: a JCheckBox is also a JToggleButton, so it
    // gets two setUI calls and the JCheckBox delegate, set last, stays.
    for (int i = 0; i < table.getColumnCount(); ++i) {
      for (int j = 0; j < table.getRowCount(); ++j) {
        Object v = table.getValueAt(j, i);
        if (v instanceof JTextField) {
          ((JTextField) v).setUI((new JTextField()).getUI());
        }
        if (v instanceof JToggleButton) {
          ((JToggleButton) v).setUI((new JToggleButton()).getUI());
        }
        if (v instanceof JCheckBox) {
          ((JCheckBox) v).setUI((new JCheckBox()).getUI());
        }
        if (v instanceof JRadioButton) {
          ((JRadioButton) v).setUI((new JRadioButton()).getUI());
        }
        if (v instanceof JButton) {
          ((JButton) v).setUI((new JButton()).getUI());
        }
        if (v instanceof JComboBox) {
          ((JComboBox) v).setUI((new JComboBox()).getUI());
        }
      }
    }
  }

  /* Install components UI */
  private void installComponentsUI(JTable table) {
    // Components stored as cell values get avionics delegates. The toggle button, check box, radio
    // button and button delegates come from getInstance, while text fields and combo boxes get a
    // new delegate each. Later tests override earlier ones, as in uninstallComponentsUI.
    for (int i = 0; i < table.getColumnCount(); ++i) {
      for (int j = 0; j < table.getRowCount(); ++j) {
        Object v = table.getValueAt(j, i);
        if (v instanceof JTextField) {
          ((JTextField) v).setUI(new AvTextFieldUI());
        }
        if (v instanceof JToggleButton) {
          ((JToggleButton) v).setUI(AvToggleButtonUI.getInstance());
        }
        if (v instanceof JCheckBox) {
          ((JCheckBox) v).setUI(AvCheckBoxUI.getInstance());
        }
        if (v instanceof JRadioButton) {
          ((JRadioButton) v).setUI(AvRadioButtonUI.getInstance());
        }
        if (v instanceof JButton) {
          ((JButton) v).setUI(AvButtonUI.getInstance());
        }
        if (v instanceof JComboBox) {
          ((JComboBox) v).setUI(new AvComboBoxUI());
        }
      }
    }
  }

  /**
   * The class is first mapped to the simple name of its matching avionics renderer. The renderer
   * the table returns counts as default if its class name exactly equals DefaultTableCellRenderer,
   * that avionics renderer, or DefaultAvTableCellRenderer; subclasses do not match. Because
   * getDefaultRenderer falls back to superclass entries, the answer for JTextField can come from
   * the JComponent or Object entry.
   */
  private boolean isDefaultRenderer(JComponent c, Class class1) {
    String defaultRednererName = "";
    boolean d = false;
    JTable tableComponent = (JTable) c;
    if (class1 == (jTextFieldClass == null ? (jTextFieldClass =
        classForName("javax.swing.JTextField")) : jTextFieldClass)) {
      defaultRednererName = "DefaultAvTableTextFieldCellRenderer";
    } else if (class1 == (jRadioButtonClass == null ? (jRadioButtonClass =
        classForName("javax.swing.JRadioButton")) : jRadioButtonClass)) {
      defaultRednererName = "DefaultAvTableRadioButtonCellRenderer";
    } else if (class1 == (jButtonClass == null ? (jButtonClass =
        classForName("javax.swing.JButton")) : jButtonClass)) {
      defaultRednererName = "DefaultAvTableButtonCellRenderer";
    } else if (class1 == (jCheckBoxClass == null ? (jCheckBoxClass =
        classForName("javax.swing.JCheckBox")) : jCheckBoxClass)) {
      defaultRednererName = "DefaultAvTableCheckBoxCellRenderer";
    } else if (class1 == (jToggleButtonClass == null ? (jToggleButtonClass =
        classForName("javax.swing.JToggleButton")) : jToggleButtonClass)) {
      defaultRednererName = "DefaultAvTableToggleButtonCellRenderer";
    } else if (class1 == (jComboBoxClass == null ? (jComboBoxClass =
        classForName("javax.swing.JComboBox")) : jComboBoxClass)) {
      defaultRednererName = "DefaultAvTableComboBoxCellRenderer";
    } else if (class1 == (jComponentClass == null ? (jComponentClass =
        classForName("javax.swing.JComponent")) : jComponentClass)) {
      defaultRednererName = "DefaultAvTableComponentCellRenderer";
    } else if (class1 == (objectClass == null ? (objectClass =
        classForName("java.lang.Object")) : objectClass)) {
      defaultRednererName = "DefaultAvTableCellRenderer";
    }

    if (tableComponent.getDefaultRenderer(class1).getClass().getName().equals(
        "javax.swing.table.DefaultTableCellRenderer")
        || tableComponent.getDefaultRenderer(class1).getClass().getName().equals(
            "com.briviza.ois.bs.plaf.avionics.rend." + defaultRednererName)
        || tableComponent.getDefaultRenderer(class1).getClass().getName().equals(
            "com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableCellRenderer")) {
      d = true;
    }
    return d;
  }

  /**
   * Same test for editors, matching JTable's nested GenericEditor class, the avionics editor for
   * the class, or DefaultAvTableCellEditor, again by exact class name.
   */
  private boolean isDefaultEditor(JComponent c, Class class1) {
    String defaultEditorName = "";
    boolean d = false;
    JTable tableComponent = (JTable) c;
    if (class1 == (jComponentClass == null ? (jComponentClass =
        classForName("javax.swing.JComponent")) : jComponentClass)) {
      defaultEditorName = "DefaultAvTableComponentCellEditor";
    } else if (class1 == (objectClass == null ? (objectClass =
        classForName("java.lang.Object")) : objectClass)) {
      defaultEditorName = "DefaultAvTableCellEditor";
    }
    if (tableComponent.getDefaultEditor(class1).getClass().getName().equals(
        "javax.swing.JTable$GenericEditor")
        || tableComponent.getDefaultEditor(class1).getClass().getName().equals(
            "com.briviza.ois.bs.plaf.avionics.rend." + defaultEditorName)
        || tableComponent.getDefaultEditor(class1).getClass().getName().equals(
            "com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTableCellEditor")) {
      d = true;
    }
    return d;
  }

  /*
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   */
  static Class classForName(String className) {
    // Turning the checked exception into an error lets this call sit inside the cache expressions
    // without a throws clause; initCause keeps the original exception.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Table component navigation actions
   */
  private static class AvNavigationalAction extends AbstractAction {

    /**
     * dx counts columns and dy rows, positive meaning next. AvPagingAction rewrites dx and dy on
     * its shared instance before every call.
     */
    protected int dx, dy;
    protected boolean toggle, extend, inSelection;

    protected AvNavigationalAction(int dx, int dy, boolean toggle, boolean extend,
        boolean inSelection) {
      this.dx = dx;
      this.dy = dy;
      this.toggle = toggle;
      this.extend = extend;
      this.inSelection = inSelection;
    }

    /**
     * Clamps i to the range a to b - 1. Example: i = 7, a = 0, b = 5 gives 4; with b = 0, an empty
     * table, the result is -1.
     */
    private int clipToRange(int i, int a, int b) {
      return Math.min(Math.max(i, a), b - 1);
    }

    /*
     * Moves the lead (or the anchor) by {@code dx} columns and {@code dy} rows, clipped to the
     * table's row and column range.
     */
    private void moveWithinTableRange(JTable table, int dx, int dy, boolean changeLead) {
      // changeLead is the action's extend flag. Example: lead at row 2, column 3 of a 4-column
      // table, dx = +1, gives column 3 again.
      if (changeLead) {
        leadRow = clipToRange(leadRow + dy, 0, table.getRowCount());
        leadColumn = clipToRange(leadColumn + dx, 0, table.getColumnCount());
      } else {
        anchorRow = clipToRange(anchorRow + dy, 0, table.getRowCount());
        anchorColumn = clipToRange(anchorColumn + dx, 0, table.getColumnCount());
      }
    }

    /*
     * Returns the size of {@code sm}'s selection. Assumes that all selected
     * indexes are contiguous.
     */
    private int selectionSpan(ListSelectionModel sm) {
      // Example: min 2 and max 5 give 4. An empty selection gives -1 for both, so the span is 1.
      return sm.getMaxSelectionIndex() - sm.getMinSelectionIndex() + 1;
    }

    /*
     * Returns -1, 0 or +1, depending on whether {@code location} is before,
     * inside or after the {@code sm}'s selected indexes.
     */
    private int compare(int value, ListSelectionModel sm) {
      // The selection counts as the half-open range from min to max + 1.
      return compare(value, sm.getMinSelectionIndex(), sm.getMaxSelectionIndex() + 1);
    }

    private int compare(int i, int a, int b) {
      // Example: i = 5 against 0 to 5 gives +1, and i = -1 gives -1.
      return (i < a) ? -1 : (i >= b) ? +1 : 0;
    }

    /*
     * Moves the anchor by {@code dx} columns and {@code dy} rows. If the new location leaves the
     * table range, it wraps around to the other side. Always returns false.
     */
    private boolean moveWithinSelectedRange(JTable table, int dx, int dy, boolean recurse) {
      ListSelectionModel sm = table.getSelectionModel();
      ListSelectionModel cm = table.getColumnModel().getSelectionModel();

      int anchorRow1 = anchorRow + dy;
      int anchorColumn1 = anchorColumn + dx;

      int span_dx = 0, span_dy = 0;
      int selectionRowCount = selectionSpan(sm);
      int selectionColumnCount = selectionSpan(cm);

      boolean inCurrentSelection = false;
      if (inCurrentSelection) {
        dx = compare(anchorRow1, sm);
        dy = compare(anchorColumn1, cm);
      } else {
        // The range used for wrapping is the whole table, not the selection.
        selectionRowCount = table.getRowCount();
        selectionColumnCount = table.getColumnCount();
        dx = compare(anchorRow1, 0, selectionRowCount);
        dy = compare(anchorColumn1, 0, selectionColumnCount);
      }

      // Subtracting one full count wraps an index that ran past either end. Example: 10 rows,
      // anchorRow1 = 10, overflow +1, gives 0.
      anchorRow = anchorRow1 - (dx * selectionRowCount);
      anchorColumn = anchorColumn1 - (dy * selectionColumnCount);

      if (recurse) {
        return false;
      } else {
        return moveWithinSelectedRange(table, dx, dy, true);
      }
    }

    /**
     * Scratch positions, reset from the focused cell at the start of every call; they live on a
     * static action shared by all tables.
     */
    protected int anchorRow, anchorColumn;
    protected int leadRow, leadColumn;

    /**
     * This action does it job only for AvTableUI<br>
     * since it manages the focus when the user uses the arrow keys
     */
    public void actionPerformed(ActionEvent e) {
      // Anchor and lead both start at the focused cell. With no focused cell both are -1, so a
      // down arrow clips to row 0, column 0.
      JTable table = (JTable) e.getSource();
      AvTableUI tableUI = (AvTableUI) table.getUI();
      anchorRow = tableUI.getFocusedCellRow();
      leadRow = tableUI.getFocusedCellRow();
      anchorColumn = tableUI.getFocusedCellColumn();
      leadColumn = tableUI.getFocusedCellColumn();

      // A running edit must stop first; if the editor refuses, the key does nothing.
      if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
        return;
      }

      int rowCount = table.getRowCount();
      int columnCount = table.getColumnCount();

      // leaving the table at one of its ends passes the focus on
      if (dx == 1) {
        if (anchorColumn == columnCount - 1 && anchorRow == rowCount - 1) {
          AvFocusManager.setKeyFocusedComponent(table);
          table.clearSelection();
          table.transferFocus();
          return;
        }
      } else if (dx == -1) {
        if (anchorColumn == 0 && anchorRow == 0) {
          AvFocusManager.setKeyFocusedComponent(table);
          table.clearSelection();
          table.transferFocusBackward();
          return;
        }
      }
      if (dy == 1) {
        if (anchorRow == rowCount - 1) {
          AvFocusManager.setKeyFocusedComponent(table);
          table.clearSelection();
          table.transferFocus();
          return;
        }
      } else if (dy == -1) {
        if (anchorRow == 0) {
          AvFocusManager.setKeyFocusedComponent(table);
          table.clearSelection();
          table.transferFocusBackward();
          return;
        }
      }
      // The extend flag decides whether the anchor or the lead moves, and the focused cell follows
      // whichever moved, with selOnly true so the selection is untouched. Afterwards the pointer
      // is moved onto the new focused cell and the old and new cells are repainted.
      if (!inSelection) {
        moveWithinTableRange(table, dx, dy, extend);

        if (!extend) {
          tableUI.setFocusedCell(anchorRow, anchorColumn, false, extend, true);
        } else {
          tableUI.setFocusedCell(leadRow, leadColumn, false, extend, true);
        }
      } else {
        // The cell variants move with wrapping and then focus the resulting anchor.
        if (moveWithinSelectedRange(table, dx, dy, false)) {
          tableUI.setFocusedCell(anchorRow, anchorColumn, true, true, true);
        } else {
          tableUI.setFocusedCell(anchorRow, anchorColumn, false, false, true);
        }
      }
      ((AvTableUI) table.getUI()).moveMouseOverFocusedCell();
      ((AvTableUI) table.getUI()).repaintFocusedCell();
    }
  }

  /**
   * Paging and jump actions: each call turns the page or limit into dx and dy, then lets
   * AvNavigationalAction clip, focus, move the pointer and repaint.
   */
  private static class AvPagingAction extends AvNavigationalAction {

    private boolean forwards;
    private boolean vertically;
    private boolean toLimit;

    /**
     * toggle and inSelection are always false here, so paging clips at the table edges rather than
     * wrapping.
     */
    private AvPagingAction(boolean extend, boolean forwards, boolean vertically, boolean toLimit) {
      super(0, 0, false, extend, false);

      this.forwards = forwards;
      this.vertically = vertically;
      this.toLimit = toLimit;
    }

    public void actionPerformed(ActionEvent e) {
      JTable table = (JTable) e.getSource();
      AvTableUI tableUI = (AvTableUI) table.getUI();
      // The full count is more than enough, since moveWithinTableRange clips it to the first or
      // last index.
      if (toLimit) {
        if (vertically) {
          int limit = table.getRowCount();
          dx = 0;
          dy = forwards ? limit : -limit;
        } else {
          int limit = table.getColumnCount();
          dx = forwards ? limit : -limit;
          dy = 0;
        }
      } else {
        // Paging only works when the table sits in a viewport inside a JScrollPane; otherwise the
        // call does nothing.
        if (!(table.getParent().getParent() instanceof JScrollPane)) {
          return;
        }
        // One page is the viewport's size.
        Dimension size = table.getParent().getSize();
        int anchorOrLead = vertically ? tableUI.getFocusedCellRow() : tableUI.getFocusedCellColumn();

        if (vertically) {
          // The focused cell's rectangle in column 0 is shifted by one viewport height. Example:
          // row height 16, viewport 160, focused row 3 at y 48 moves to y 208, rowAtPoint gives 13
          // and dy = 10. Past the last row, forwards, j becomes the row count and clipping gives
          // the last row.
          Rectangle r = table.getCellRect(anchorOrLead, 0, true);
          r.y += forwards ? size.height : -size.height;
          dx = 0;
          int j = table.rowAtPoint(r.getLocation());
          if (j == -1 && forwards) {
            j = table.getRowCount();
          }

          // Backwards past the top, rowAtPoint returns -1 and dy = -1 - row, which clips to row 0.
          // From row 0 that gives dy = -1, which the base action treats as leaving the table
          // backwards.
          dy = j - anchorOrLead;
        } else {
          // Same paging across columns, using the viewport width and columnAtPoint.
          Rectangle r = table.getCellRect(0, anchorOrLead, true);
          r.x += forwards ? size.width : -size.width;
          int col = table.columnAtPoint(r.getLocation());
          if (col == -1 && forwards) {
            col = table.getColumnCount();
          }
          dx = col - anchorOrLead;
          dy = 0;
        }
      }

      // The base action then applies the focus hand-off at the edges, clipping, focus change,
      // pointer move and repaint.
      super.actionPerformed(e);
    }
  }

  /**
   * Start editing cell action
   */
  private static class AvStartEditingAction extends AbstractAction {
    public AvStartEditingAction() {
    }

    /**
     * When the table lacks focus, the first press only requests it, and only when no edit or
     * editor is active; the action returns either way, so a second press is needed to edit.
     */
    public void actionPerformed(ActionEvent e) {
      JTable table = (JTable) e.getSource();
      if (!table.hasFocus()) {
        TableCellEditor cellEditor = table.getCellEditor();
        if (!table.isEditing() && cellEditor == null) {
          table.requestFocus();
        }
        return;
      }

      AvTableUI tableUI = (AvTableUI) table.getUI();
      int row = tableUI.getFocusedCellRow();
      int col = tableUI.getFocusedCellColumn();
      // For a non-editable focused cell, a plain changeSelection selects it, or clears the
      // selection if it was already selected.
      if (!table.isCellEditable(row, col)) {
        tableUI.changeSelection(
            tableUI.getFocusedCellRow(),
            tableUI.getFocusedCellColumn(),
            false,
            false);
      } else {
        if (table.isCellSelected(row, col)) {
          tableUI.changeSelection(
              tableUI.getFocusedCellRow(),
              tableUI.getFocusedCellColumn(),
              true,
              false);
        }
        // this triggers the edition
        table.editCellAt(row, col);
        // The editor takes keyboard focus. Editors that are not text components get a space press
        // and release from the robot, which activates components bound to space, such as a check
        // box that then toggles.
        Component editorComponent = table.getEditorComponent();
        if (editorComponent != null) {
          editorComponent.requestFocus();
          if (!(editorComponent instanceof JTextComponent)) {
            // press space to activate editors that are not text components
            AvFocusManager.getCurrentRobot().keyPress(KeyEvent.VK_SPACE);
            AvFocusManager.getCurrentRobot().keyRelease(KeyEvent.VK_SPACE);
          }
        }
      }
    }

  }

}
