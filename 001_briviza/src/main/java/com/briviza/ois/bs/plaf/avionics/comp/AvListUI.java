/*
 * Swing list UI delegate for the avionics look and feel. It tracks its own focused row, separate
 * from the selection model's lead, and paints the focus indicator on that row. The mouse handler
 * moves the focused row to the row under the pointer and adds or removes the range from the
 * pressed row. Static keyboard actions, stored under avionics_ keys in the list's action map, move
 * the focused row and sometimes the lead. Each change of focused row goes through setFocusedRow,
 * which repaints, may move the pointer onto the row and rebuilds the focus traversal keys.
 * installUI swaps in the avionics border and renderer, and uninstallUI puts the saved ones back,
 * so both must run on the same instance.
 */
package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvListCellRenderer;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicListUI;

public class AvListUI extends BasicListUI {

	/**
	 * The list this delegate serves, fixed at construction. The focus-row, traversal-key and
	 * action-map code uses it instead of the inherited list field.
	 */
	private final JList mList;

	/**
	 * Row that shows the focus indicator and that keyboard actions start from; -1 means no row.
	 * Reads through getFocusedRow clamp it to the last row once the model has shrunk.
	 */
	private int mFocusedRow = 0;
	/**
	 * Border and renderer that were in place before installUI replaced them; uninstallUI puts them
	 * back.
	 */
	private Border saveBorder = null;
	private ListCellRenderer saveListRenderer;
	
	/**
	 * Binds to a newly created list of its own; createUI uses the other constructor. The combo
	 * popup class lookup runs once and is cached in avComboPopupClass, and a missing class
	 * surfaces as NoClassDefFoundError.
	 */
	public AvListUI() throws Throwable {
		mList = new JList();
    	AvUtilities.testClassRedefinition(getClass(),(avComboPopupClass == null ? (avComboPopupClass = classForName("com.briviza.ois.bs.plaf.avionics.comp.AvComboPopup")) : avComboPopupClass));
	}
	
	public AvListUI(JComponent c){
		mList = (JList)c;
	}
	
	/**
	 * Returns a new delegate for each list, because the focused row, the saved border and
	 * renderer, and the mouse handler's state all belong to one list.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new AvListUI(c);
	}
	
	@Override
	public void installUI(JComponent c) {
		// super.installUI runs first because it installs the listeners and keyboard actions,
		// including the avionics action map through the override below.
		super.installUI(c);
		AvFocusManager.install(c);

        // The border is saved before it is replaced so that uninstallUI can restore it.
        saveBorder  = c.getBorder();

        c.setBorder(AvBorders.getBorder(AvionicsLookAndFeel.getCurrentTheme().getBorderColorEnabled3()));
		
		// Runs after super.installUI so the model is set. On an empty model getFocusedRow clamps
		// the initial 0 to -1, which enables both traversal directions.
		updateFocusTraversalKeys();
		
		JList installedList = (JList)c;
		// The renderer is replaced only when it is missing, a look-and-feel resource, or one of
		// the two default renderers named here; a renderer set by the application is kept.
		if(installedList.getCellRenderer() == null ||
		   installedList.getCellRenderer() instanceof UIResource ||
		   installedList.getCellRenderer().getClass().getName().equals("com.briviza.ois.bs.plaf.avionics.rend.DefaultAvListCellRenderer") ||
		   installedList.getCellRenderer().getClass().getName().equals("javax.swing.DefaultListCellRenderer$UIResource")){

			saveListRenderer = installedList.getCellRenderer();
			
			installedList.setCellRenderer(new DefaultAvListCellRenderer());
		}

	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
	}
	
	@Override
    public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		
		// Undoes what installUI and installKeyboardActions added: the focus manager, the focus
		// keys and the avionics action entries.
		AvFocusManager.uninstall(c);
		AvUtilities.uninstallFocusKeys(c);
		
		uninstallActionMap();
		
		JList installedList = (JList)c;
		// The saved renderer comes back only while the avionics default renderer is still
		// installed, so a renderer set after install survives. The border is restored in every
		// case.
		if(installedList.getCellRenderer().getClass().getName().equals("com.briviza.ois.bs.plaf.avionics.rend.DefaultAvListCellRenderer")){
			installedList.setCellRenderer(saveListRenderer);
		}
		installedList.setBorder(saveBorder);
		
    }

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
	}
	
	// Tracks the mouse position and lets the row under the cursor take the focus;
	// press and drag select or deselect the range from the pressed row.
	public class AvMouseInputHandler implements MouseInputListener {

		/**
		 * Last pointer location, in list coordinates. moveMouseOverFocusedRow reads it to tell
		 * whether the pointer already sits on the focused row.
		 */
		private final Point mPosition = new Point();
	    
	    /**
	     * Set to true if the selection was handled in mousePressed.
	     */
	    private boolean selectedOnPress;
	    
	    /**
	     * Whether the pressed row was already selected. It decides whether the press and the
	     * following drag remove or add the range from nmStartRow to the current row.
	     */
	    private boolean mWasClickedRowSelected = false;
	    
	    /**
	     * Row under the press; the fixed end of the range that press and drag act on.
	     */
	    private int nmStartRow = 0;
	    
	    public void mouseClicked(MouseEvent e) {
	    }

	    public void mouseEntered(MouseEvent e) {
	        mPosition.setLocation(e.getPoint());
	    }

	    public void mouseExited(MouseEvent e) {
	    }
	    	    
	    public void mousePressed(MouseEvent e) {
	            // A consumed press only records the start row and its state, leaving the selection
	            // change to mouseReleased. Otherwise the selection changes now, and
	            // selectedOnPress stops mouseReleased from repeating it.
	            if (e.isConsumed()) {
	                selectedOnPress = false;
	                nmStartRow = list.locationToIndex(e.getPoint());
	                mWasClickedRowSelected = list.isSelectedIndex(nmStartRow);
	                return;
	            }
	            selectedOnPress = true;
	            int row = list.locationToIndex(e.getPoint());
	            mWasClickedRowSelected = list.isSelectedIndex(row);
	            nmStartRow = row;
	            adjustFocusAndSelection(e);
	        
	    }
	    
	    /**
	     * For a left button event on an enabled list, request the focus
	     * and adjust the selection according to the event.
	     */
	    void adjustFocusAndSelection(MouseEvent e) {
	            if (!SwingUtilities.isLeftMouseButton(e)) {
	                return;
	            }

	            if (!list.isEnabled()) {
	                return;
	            }
	            if (!list.hasFocus() && list.isRequestFocusEnabled()) {
	                list.requestFocus();
	            }
	            
	            int row = list.locationToIndex(e.getPoint());
	            if (row != -1) {
	                // valueIsAdjusting stays true from a press until mouseReleased clears it, so
	                // press and drag reach listeners as one change; on a release it is set false
	                // at once.
	                boolean pressed = (e.getID() == MouseEvent.MOUSE_PRESSED);
	                list.setValueIsAdjusting(pressed);
	                // Control toggles only the clicked row. Otherwise the whole range from the
	                // start row is added or removed, according to the start row's earlier state.
	                // On a plain click the start and current rows are the same: a press on
	                // unselected row 3 adds row 3, and a press on selected row 3 removes it,
	                // leaving other rows untouched.
	                if (e.isControlDown()) {
	                    if (list.isSelectedIndex(row)) {
	                         list.removeSelectionInterval(row, row);
	                    }
	                    else {
	                        list.addSelectionInterval(row,row);
	                    }
	                } else {
	                	if(mWasClickedRowSelected){
	                		list.removeSelectionInterval(nmStartRow, row);
	                	
	                	}else {
	                		list.addSelectionInterval(nmStartRow, row);

	                	}
	                }
	            }
	    }
	   

	    public void mouseDragged(MouseEvent e) {
	        // The position is recorded before the checks, so it stays current even for drags that
	        // change nothing.
	        mPosition.setLocation(e.getPoint());
	    	if (e.isConsumed()) {
	                return;
	            }
	    	if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            if (!list.isEnabled()) {
                return;
            }
	    	if (e.isShiftDown() || e.isControlDown()) {
	            // Dragging with shift or control down does not change the selection.
	            return;
	        }
	    	
            int row = list.locationToIndex(e.getPoint());
            if (row != -1) {
                // Example: pressing unselected row 2 and dragging to row 5 adds rows 2 to 5;
                // dragging back to row 4 then calls addSelectionInterval(2, 4), which does not
                // touch row 5.
                Rectangle cellBounds = getCellBounds(list,row,row);
                if (cellBounds != null) {
                    list.scrollRectToVisible(cellBounds);
	                if (mWasClickedRowSelected) {
	                    list.removeSelectionInterval(nmStartRow, row);
	                }else{
	                	 list.addSelectionInterval(nmStartRow, row);
	                }
	                ((AvListUI) list.getUI()).setFocusedRow(row);
                }
            }
	        
	    }

	    public void mouseMoved(MouseEvent e) {
	        // The position is stored before setFocusedRow, because moveMouseOverFocusedRow
	        // compares it with the new row. Since the pointer is already on that row, it is not
	        // moved.
	        mPosition.setLocation(e.getPoint());
	        JList theList = (JList)e.getSource();
	        AvListUI theUI = (AvListUI)theList.getUI();
	        theUI.setFocusedRow(theList.locationToIndex(e.getPoint()));
	    }

	    public void mouseReleased(MouseEvent e) {
	            // After a selection made on press, the release only ends the adjusting state, and
	            // only for the left button. After a consumed press, the selection is made now.
	            if (selectedOnPress) {
	                if (!SwingUtilities.isLeftMouseButton(e)) {
	                    return;
	                }
	                list.setValueIsAdjusting(false);
	            } else {
	                adjustFocusAndSelection(e);
	            }
	        
	    }
	    
	    public Point getPosition() {
	        // Returns a copy, so moveMouseOverFocusedRow can shift the point it gets without
	        // changing the tracked position.
	        return new Point(mPosition);
	    }
	}


	protected MouseInputListener createMouseInputListener() {
		// BasicListUI's installListeners registers what this returns as both the mouse and the
		// motion listener.
		return new AvMouseInputHandler();
	}

	/**
	 * Must run after installUI has registered the avionics handler. The current handler is removed
	 * before the field is overwritten, since afterwards no reference to it remains.
	 */
	public void configureForComboBox() {
		
		// In combo box mode the list uses the basic mouse handler instead of its own.
		
		mList.removeMouseListener(mouseInputListener);
		mList.removeMouseMotionListener(mouseInputListener);

		// The basic handler does its own press-to-select and does not call setFocusedRow.
		mouseInputListener = super.createMouseInputListener();
		
		mList.addMouseListener(mouseInputListener);
		mList.addMouseMotionListener(mouseInputListener);
	}
	
	@Override
	protected void installKeyboardActions() {
		// super installs the standard bindings first. The avionics entries use their own avionics_
		// keys, so they sit beside the standard entries instead of replacing them.
		super.installKeyboardActions();
		
		installActionMap();
		
	}
	

	private void installActionMap() {
		// Each avionics_ key maps to one of the shared static action instances declared below.
		final ActionMap theActionMap = mList.getActionMap();
		
		theActionMap.put("avionics_selectNextRow",       				selectNextRow);
		theActionMap.put("avionics_selectPreviousRow",   				selectPreviousRow);
		theActionMap.put("avionics_selectCell",           				selectCell);
		
		theActionMap.put("avionics_selectPreviousColumn",							selectPreviousColumn);
		theActionMap.put("avionics_selectPreviousColumnExtendSelection",			selectPreviousColumnExtendSelection);
		theActionMap.put("avionics_selectNextColumn",								selectNextColumn);
		theActionMap.put("avionics_selectNextColumnExtendSelection",				selectNextColumnExtendSelection);
		theActionMap.put("avionics_selectPreviousRowExtendSelection",			selectPreviousRowExtendSelection);
		theActionMap.put("avionics_selectNextRowExtendSelection",				selectNextRowExtendSelection);
		theActionMap.put("avionics_selectFirstRow", 								selectFirstRow);
				
		theActionMap.put("avionics_selectFirstRowExtendSelection",				selectFirstRowExtendSelection);
		theActionMap.put("avionics_selectLastRow",									selectLastRow);
		theActionMap.put("avionics_selectLastRowExtendSelection",				selectLastRowExtendSelection);
		theActionMap.put("avionics_scrollUp",										scrollUp);
		theActionMap.put("avionics_scrollUpExtendSelection",			scrollUpExtendSelection);
		theActionMap.put("avionics_scrollDown",									scrollDown);
		theActionMap.put("avionics_scrollDownExtendSelection",		scrollDownExtendSelection);
	}

	private void uninstallActionMap() {
		// Removes exactly the keys that installActionMap added, so the entries installed by super
		// stay in place.
		final ActionMap theActionMap = mList.getActionMap();
		
		theActionMap.remove("avionics_selectNextRow");
		theActionMap.remove("avionics_selectPreviousRow");
		theActionMap.remove("avionics_selectCell");
		
		theActionMap.remove("avionics_selectPreviousColumn");
		theActionMap.remove("avionics_selectPreviousColumnExtendSelection");
		theActionMap.remove("avionics_selectNextColumn");
		theActionMap.remove("avionics_selectNextColumnExtendSelection");
		theActionMap.remove("avionics_selectPreviousRowExtendSelection");
		theActionMap.remove("avionics_selectNextRowExtendSelection");
		theActionMap.remove("avionics_selectFirstRow");
				
		theActionMap.remove("avionics_selectFirstRowExtendSelection");
		theActionMap.remove("avionics_selectLastRow");
		theActionMap.remove("avionics_selectLastRowExtendSelection");
		theActionMap.remove("avionics_scrollUp");
		theActionMap.remove("avionics_scrollUpExtendSelection");
		theActionMap.remove("avionics_scrollDown");
		theActionMap.remove("avionics_scrollDownExtendSelection");
	}
	
	
	
	
	/**
	 * Selection types for AvChangeFocusAction: CHANGE_FOCUS moves only the focused row, while
	 * EXTEND_SELECTION also moves the selection model's lead.
	 */
	private static final int CHANGE_FOCUS = 0x01;
	private static final int EXTEND_SELECTION = 0x02;
	
	/**
	 * Moves the focused row by amount rows and scrolls it into view. It keeps no per-list state
	 * and reads the list from the event source, so one static instance serves every list.
	 */
	private static class AvChangeFocusAction extends AbstractAction {
		protected int amount;
		protected int selectionType;

		protected AvChangeFocusAction(String name, int selectionType) {
			// Without an amount the step is -1. The page, home and end subclasses use this
			// constructor and compute their target in getNextIndex.
			this(name, selectionType, -1);
		}

		protected AvChangeFocusAction(String name, int selectionType, int amount) {
			super(name);
			this.amount = amount;
			this.selectionType = selectionType;
		}

		/**
		 * Gets the next index.
		 */
		protected int getNextIndex(JList list) {
			// Focused Row Settings
			AvListUI theUI = (AvListUI) list.getUI();
			int theFocusedRow = theUI.getFocusedRow();

			// Model Settings
			ListModel theModel = list.getModel();
			int theModelSize = theModel.getSize();
			

		    // With no focused row, the first key press lands on an end of the list: row 0 for a
		    // forward step, the last row for a backward one. On an empty model it stays -1.
		    if (theFocusedRow == -1) {
		        if (theModelSize > 0) {
		            if (amount > 0) {
		                theFocusedRow = 0;
		            } else {
		            	theFocusedRow = theModelSize - 1;
		            }
		        }
		    } else {
		        // Example: focused row 3 with amount -1 gives 2. Row 0 gives -1, which
		        // actionPerformed rejects, so the focus stops at the ends instead of wrapping.
		        theFocusedRow += getAmount();
		    }

			return theFocusedRow;
		}

		protected int getAmount() {
			return amount;
		}

		public void actionPerformed(ActionEvent e) {
			JList list = (JList) e.getSource();
			int index = getNextIndex(list);
			ListModel theModel = list.getModel();

			// Targets outside the model are ignored; this covers an empty model and steps past
			// either end.
			if (index >= 0 && index < theModel.getSize()) {
				ListSelectionModel selModel = list.getSelectionModel();

				// EXTEND_SELECTION and any other type set the lead selection index before moving
				// the focus; CHANGE_FOCUS leaves the selection model alone.
				if (selectionType == EXTEND_SELECTION) {
					selModel.setLeadSelectionIndex(index);
					list.ensureIndexIsVisible(index);
					AvListUI theUI = (AvListUI) list.getUI();
					theUI.setFocusedRow(index);
				} else if (selectionType == CHANGE_FOCUS) {

					list.ensureIndexIsVisible(index);
					AvListUI theUI = (AvListUI) list.getUI();
					theUI.setFocusedRow(index);

				} else {
					selModel.setLeadSelectionIndex(index);
					list.ensureIndexIsVisible(index);
					AvListUI theUI = (AvListUI) list.getUI();
					theUI.setFocusedRow(index);
				}
				// Hook for subclasses: the page actions override it to scroll a whole viewport, so
				// the target lands at the view's bottom or top edge.
				ensureIndexIsVisible(list, index);
			}
		}

		protected void ensureIndexIsVisible(JList list, int index) {
			list.ensureIndexIsVisible(index);
		}
	}

	/**
	 * Targets the last visible row; if the focus is already there, it targets a row further down.
	 */
	private static class AvPageDownAction extends AvChangeFocusAction {
		protected AvPageDownAction(String name, int selectionType) {
			super(name, selectionType);
		}

		/**
		 * Get the next index for a page down.
		 */
		protected int getNextIndex(JList list) {
			// While the focus is elsewhere, the last visible row is returned, so the first page
			// down moves the focus to the bottom of the view without scrolling.
			int lastVisibleIndex = list.getLastVisibleIndex();
			ListSelectionModel selModel = list.getSelectionModel();
			if (lastVisibleIndex == -1) {
				lastVisibleIndex = list.getModel().getSize() - 1;
			}
			// Already at the bottom: the point one viewport height below the view's bottom edge,
			// less one pixel, picks the row that will be last visible after scrolling. Example:
			// view y 0 and height 100 give y 199. A -1 result falls back to the last row.
			if (((AvListUI) list.getUI()).getFocusedRow() == lastVisibleIndex) {
				// we have to scroll the list
				Rectangle visRect = list.getVisibleRect();
				// one pixel is taken off the height here
				visRect.y += (visRect.height + visRect.height - 1);
				lastVisibleIndex = list.locationToIndex(visRect.getLocation());
				if (lastVisibleIndex == -1) {
					lastVisibleIndex = list.getModel().getSize() - 1;
				}
			}
			return lastVisibleIndex;
		}

		protected void ensureIndexIsVisible(JList list, int index) {
			Rectangle visRect = list.getVisibleRect();
			Rectangle newRect = list.getCellBounds(index, index);
			// Sets the rectangle's bottom to the row's bottom and its height to the viewport's.
			// Example: row y 380, height 20, viewport 100 give y 300, which scrolls the row to the
			// bottom edge. Near the top, y is clamped to 0.
			newRect.y = Math.max(0, newRect.y + newRect.height - visRect.height);
			newRect.height = visRect.height;
			list.scrollRectToVisible(newRect);
		}

	}

	/**
	 * Targets the first visible row; if the focus is already there, it targets one viewport height
	 * up.
	 */
	private static class AvPageUpAction extends AvChangeFocusAction {
		protected AvPageUpAction(String name, int selectionType) {
			super(name, selectionType);
		}

		/**
		 * Get the next index for a page up.
		 */
		protected int getNextIndex(JList list) {
			int firstVisibleIndex = list.getFirstVisibleIndex();
			ListSelectionModel selModel = list.getSelectionModel();
			// Already at the top: the row one viewport height above becomes the target, clamped to
			// the list's top. Example: view y 250 and height 100 give y 150.
			if (((AvListUI) list.getUI()).getFocusedRow() == firstVisibleIndex) {
				// we have to scroll the list
				Rectangle visRect = list.getVisibleRect();
				visRect.y = Math.max(0, visRect.y - visRect.height);
				firstVisibleIndex = list.locationToIndex(visRect.getLocation());
			}
			return firstVisibleIndex;
		}

		protected void ensureIndexIsVisible(JList list, int index) {
			Rectangle visRect = list.getVisibleRect();
			Rectangle newRect = list.getCellBounds(index, index);
			// A viewport-high rectangle starting at the row's top scrolls that row to the top edge
			// of the view.
			newRect.height = visRect.height;
			list.scrollRectToVisible(newRect);
		}
	}

	

	private static class AvEndAction extends AvChangeFocusAction {
		protected AvEndAction(String name, int selectionType) {
			super(name, selectionType);
		}

		/**
		 * Get the next index is the last index of the model.
		 */
		protected int getNextIndex(JList list) {
			// On an empty model this is -1, which actionPerformed rejects.
			return list.getModel().getSize() - 1;
		}
	}

	private static class AvHomeAction extends AvChangeFocusAction {
		protected AvHomeAction(String name, int selectionType) {
			super(name, selectionType);
		}

		/**
		 * Returns 0, the index of the first item.
		 */
		protected int getNextIndex(JList list) {
			// On an empty model, 0 is out of range and the action does nothing.
			return 0;
		}

	}
	
	/**
	 * Toggles the selection of the focused row, then clears the adjusting state so listeners treat
	 * the toggle as final.
	 */
	private static class AvSelectCellAction extends AbstractAction {
		
		public void actionPerformed(ActionEvent e) {
			JList listCaller = (JList) e.getSource();
			AvListUI theUI = (AvListUI) listCaller.getUI();
			

			int theCurrentFocusedRow = theUI.getFocusedRow();
			
			ListSelectionModel theSelectionModel = listCaller.getSelectionModel();

			if (listCaller.isSelectedIndex(theCurrentFocusedRow)) {
				theSelectionModel.removeSelectionInterval(theCurrentFocusedRow, theCurrentFocusedRow);
			} else {
				theSelectionModel.addSelectionInterval(theCurrentFocusedRow, theCurrentFocusedRow);
			}
			
			theSelectionModel.setValueIsAdjusting(false);
		}
	}
	
	/**
	 * Shared keyboard navigation actions of the list.
	 */
	static AvChangeFocusAction selectNextRow = new AvChangeFocusAction("selectNextRow", CHANGE_FOCUS, 1);

	static AvChangeFocusAction selectPreviousRow = new AvChangeFocusAction("selectPreviousRow", CHANGE_FOCUS, -1);

	static AvSelectCellAction selectCell = new AvSelectCellAction();
	
	/**
	 * The column actions step one row, the same as the row actions.
	 */
	static AvChangeFocusAction selectPreviousColumn = new AvChangeFocusAction("selectPreviousColumn",CHANGE_FOCUS, -1);
	
	static AvChangeFocusAction  selectPreviousColumnExtendSelection = new AvChangeFocusAction("selectPreviousColumnExtendSelection",EXTEND_SELECTION, -1);


	static AvChangeFocusAction selectNextColumn = new AvChangeFocusAction("selectNextColumn", CHANGE_FOCUS, 1);

	static AvChangeFocusAction selectNextColumnExtendSelection = new AvChangeFocusAction("selectNextColumnExtendSelection",  EXTEND_SELECTION, 1);


	static AvChangeFocusAction selectPreviousRowExtendSelection = new AvChangeFocusAction("selectPreviousRowExtendSelection",  EXTEND_SELECTION, -1);

	static AvChangeFocusAction selectNextRowExtendSelection = new AvChangeFocusAction("selectNextRowExtendSelection", EXTEND_SELECTION, 1);

	static AvHomeAction selectFirstRow = new AvHomeAction("selectFirstRow",  CHANGE_FOCUS);


	static AvHomeAction selectFirstRowExtendSelection = new AvHomeAction("selectFirstRowExtendSelection", 	 EXTEND_SELECTION);

	static AvEndAction selectLastRow = new AvEndAction("selectLastRow", CHANGE_FOCUS);


	static AvEndAction selectLastRowExtendSelection = new AvEndAction("selectLastRowExtendSelection", 	EXTEND_SELECTION);


	static AvPageUpAction scrollUp = new AvPageUpAction("scrollUp", CHANGE_FOCUS);


	static AvPageUpAction scrollUpExtendSelection = new AvPageUpAction("scrollUpExtendSelection", EXTEND_SELECTION);


	static AvPageDownAction scrollDown = new AvPageDownAction("scrollDown", 	CHANGE_FOCUS);


	static AvPageDownAction scrollDownExtendSelection = new AvPageDownAction("scrollDownExtendSelection",	EXTEND_SELECTION);
	
	
	@Override
	protected void paintCell(Graphics g, int row, Rectangle rowBounds,
			ListCellRenderer cellRenderer, ListModel dataModel,
			ListSelectionModel selModel, int leadIndex) {
		
		// Unlike BasicListUI, the focus is drawn from mFocusedRow instead of the lead index passed
		// in, so the row tracked by mouse and keys shows the indicator.
		Object value = dataModel.getElementAt(row);
		// The cell has the focus when the list has it and the row is the focused row.
		boolean cellHasFocus = list.hasFocus() && (row == mFocusedRow);
		boolean isSelected = selModel.isSelectedIndex(row);
		
		Component rendererComponent = cellRenderer.getListCellRendererComponent(list, value, row, isSelected, cellHasFocus);
		int cx = rowBounds.x;
		int cy = rowBounds.y;
		int cw = rowBounds.width;
		int ch = rowBounds.height;
		
		rendererPane.paintComponent(g, rendererComponent, list, cx, cy, cw, ch, true);
	}
	

	/**
	 * Get the current row that has the focus. The focused row is the one which has the mouse over.
	 * 
	 * @return The current row that has the focus.
	 */
	public int getFocusedRow() {
		// Rows can be removed after the focused row was set. With 5 rows left and focus 7 the
		// result is 4; an empty model gives -1.
		if (mFocusedRow >= mList.getModel().getSize()) {
			mFocusedRow = mList.getModel().getSize() - 1;
		}
		return mFocusedRow;
	}

	/**
	 * Set the currently focused row. The focused row is the one which has the mouse over.
	 * 
	 * @param row
	 * 		The current row that has the focus.
	 */
	public void setFocusedRow(int row) {
		// no need to repaint if not changed
		if (row == mFocusedRow) {
			return;
		}
		// The old row is repainted before the field changes, so its indicator is erased. The new
		// value is clamped to the last row; any lower index, including -1, is taken as given.
		repaintRow(mFocusedRow);
		if (row < mList.getModel().getSize()) {
			mFocusedRow = row;
		} else {
			mFocusedRow = mList.getModel().getSize() - 1;
		}
		// The pointer is moved and the traversal keys are rebuilt against the new row before that
		// row is repainted with the indicator.
		moveMouseOverFocusedRow();
		updateFocusTraversalKeys();
		repaintRow(mFocusedRow);
	}
	
	/**
	 * Lets the focus keys leave the list only from its first or last row.
	 */
	public void updateFocusTraversalKeys() {
		
		// Both sets start empty, so on a middle row Tab, Shift+Tab and the arrows stay inside the
		// list for the action map. With 5 rows, row 0 lets only the backward keys leave and row 4
		// only the forward keys. An empty list (focus -1, size-1 = -1) enables both.
		final Set<AWTKeyStroke> theEnabledFocusForwardKeys = new HashSet<AWTKeyStroke>();
    	final Set<AWTKeyStroke> theEnabledFocusBackwardKeys = new HashSet<AWTKeyStroke>();
    	
    	if (getFocusedRow() < 1) {
    		theEnabledFocusBackwardKeys.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
    		theEnabledFocusBackwardKeys.add(AvUtilities.FOCUS_KEY_UP);
    		theEnabledFocusBackwardKeys.add(AvUtilities.FOCUS_KEY_LEFT);
    	}
    	if (getFocusedRow() == mList.getModel().getSize() - 1) {
    		theEnabledFocusForwardKeys.add(AvUtilities.FOCUS_KEY_TAB);
    		theEnabledFocusForwardKeys.add(AvUtilities.FOCUS_KEY_DOWN);
    		theEnabledFocusForwardKeys.add(AvUtilities.FOCUS_KEY_RIGHT);
    	}
    	
    	mList.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, theEnabledFocusBackwardKeys);
    	mList.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, theEnabledFocusForwardKeys);

	}

	/**
	 * Move the mouse over the currently focused component. The focused component
	 * is the one which has the mouse over.
	 */
	public void moveMouseOverFocusedRow() {
		// Skipped when no row is focused. The pointer is moved only when it is outside the row's
		// bounds and locationToIndex maps it to another row, so a focus change made by moving the
		// pointer does not move it again.
		if (mFocusedRow != -1) {
			Rectangle theSelectedRowBounds = getCellBounds(mList, mFocusedRow, mFocusedRow);
			Point position = ((AvMouseInputHandler) mouseInputListener).getPosition();
			int theCurrentRow = list.locationToIndex(position);

			if (!theSelectedRowBounds.contains(position)
					&& theCurrentRow != mFocusedRow) {
				// place the mouse 5 pixels inside the visible part of the row
				position.setLocation(theSelectedRowBounds.x
						+ Math.min(mList.getVisibleRect().getWidth(), theSelectedRowBounds.width)
						- 5.0,
						theSelectedRowBounds.y
								+ Math.min(
										mList.getVisibleRect().getHeight(),
										theSelectedRowBounds.height) - 5.0);
				SwingUtilities.convertPointToScreen(position,mList);
				AvFocusManager.getCurrentRobot().mouseMove(position.x, position.y);
			}
		}

	}

	/**
	 * Repaint the specified row of the AvList.
	 * 
	 * @param row
	 * 		The row to be repaint.
	 */
	public void repaintRow(int row) {
		// The value -1 and rows without bounds are skipped.
		if (row != -1) {
			Rectangle theBounds = getCellBounds(mList, row, row);
			if (theBounds != null) {
				mList.repaint(theBounds);
			}
		}
	}

	/**
	 * Repaint the currently focused row of the AvList.
	 */
	public void repaintFocusedRow() {
		repaintRow(mFocusedRow);
	}
	

	/**
	 * Class lookup cached on the first no-arg construction.
	 */
	static Class avComboPopupClass;
	
    /* Throw a NoClassDefFoundError if the class is not found. */
    static Class classForName(String className)
        throws Throwable
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the throws Throwable clause on this method and on
            // the no-arg constructor.
            throw new NoClassDefFoundError().initCause(e);
        }
    }	
}
