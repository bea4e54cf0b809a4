package com.briviza.ois.bs.plaf.avionics.feel;

import com.briviza.ois.bs.plaf.avionics.comp.AvComboBoxUI;
import com.briviza.ois.bs.plaf.avionics.comp.AvListUI;
import com.briviza.ois.bs.plaf.avionics.comp.AvTabbedPaneUI;
import com.briviza.ois.bs.plaf.avionics.comp.AvTableUI;
import com.briviza.ois.bs.plaf.avionics.comp.AvTreeUI;
import com.briviza.ois.bs.plaf.avionics.util.AvTxtComponentUtilities;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.text.JTextComponent;

/**
 * This class installs a "focus manager" on the component.
 * That gives a behaviour of a focus manager.
 */

public class AvFocusManager implements FocusListener,MouseInputListener,KeyListener
{
	//Current mouse robot used to apply a mouse event (the mouse cursor, for example, is moved by the focus manager's robot).
	private static Robot currentRobot;
	
	//Current focus manager used to apply its own behaviour to the PLAF (one instance for all components).
	private static AvFocusManager currentFocusManager = null;
	
	//Key that has just been pressed by the user.
	private int keyPressed=0;
	
	//Keep the keyboard focused component.
	private static Component keyFocusedComponent=null;
	
	//Creation of a boolean that detect the state of a JComboBox.
	private boolean stateComboBox=false;
	/**
	 * Cached class object, resolved by name on first construction.
	 */
	static Class avFocusManagerClass;
	
	/**
	 * Constructs a new instance of a focus manager (access through the getCurrentFocusManager() method !).
	 */
	public AvFocusManager()
	{
		try
		{
			// Each construction replaces the shared static robot.
			currentRobot = new Robot();//Initialization of the mouse robot.
		}
		catch (AWTException awtException)
		{
			System.err.println("An error has occurred between Application and PLAF: [1] [AvFocusManager] " + awtException.getMessage());
			awtException.printStackTrace();
		}
		
		// Both the runtime class and the class resolved by name go to testClassRedefinition; for a
		// subclass getClass() differs from the resolved class.
		AvUtilities.testClassRedefinition(getClass(), avFocusManagerClass == null ? (avFocusManagerClass = loadClass("com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager")) : avFocusManagerClass);
	}
	
	
	/**
	 * This method places the focus manager's listeners on the component.
	 * @param component
	 *        Component on which the listeners must be installed (e.g. a JButton, a JTextField ...).
	 */	
	public static void install(Component component)
	{
		// The same shared instance is registered as focus, mouse, motion and key listener.
		component.addFocusListener(getCurrentFocusManager());		
		component.addMouseListener(getCurrentFocusManager());
		component.addMouseMotionListener(getCurrentFocusManager());
		component.addKeyListener(getCurrentFocusManager());
	}
	
	
	/**
	 * This method removes the focus manager's listeners from a component.
	 * @param component
	 *        Component on which the listeners must be uninstalled (e.g. a JButton, a JTextField ...).
	 */	
	public static void uninstall(Component component)
	{
		// Retrieve all MouseListeners from this component
		MouseListener[] mouseListeners = component.getMouseListeners();
		
		// Iterate on these MouseListeners 
		for (int i = 0; i < mouseListeners.length; i++)
		{
			// If we find the AvFocusManager, we remove it
			if(mouseListeners[i] instanceof AvFocusManager)
			{
				// Only the first matching listener of each kind is removed; a component installed
				// twice keeps one set.
				component.removeMouseListener(mouseListeners[i]);
				break;
			}
		}

		// Retrieve all MouseMotionListeners from this component
		MouseMotionListener[] mouseMotionListeners = component.getMouseMotionListeners();
		
		// Iterate on these MouseMotionListeners 
		for (int i = 0; i < mouseMotionListeners.length; i++)
		{
			// If we find the AvFocusManager, we remove it
			if(mouseMotionListeners[i] instanceof AvFocusManager)
			{
				component.removeMouseMotionListener(mouseMotionListeners[i]);
				break;
			}
		}

		// Retrieve all FocusListeners from this component
		FocusListener[] focusListeners = component.getFocusListeners();
		
		// Iterate on these FocusListeners 
		for (int i = 0; i < focusListeners.length; i++)
		{
			// If we find the AvFocusManager, we remove it
			if(focusListeners[i] instanceof AvFocusManager)
			{
				component.removeFocusListener(focusListeners[i]);
				break;
			}
		}
		
		// Retrieve all KeyListeners from this component
		KeyListener[] keyListeners = component.getKeyListeners();
		
		// Iterate on these KeyListeners 
		for (int i = 0; i < keyListeners.length; i++)
		{
			// If we find the AvFocusManager, we remove it
			if(keyListeners[i] instanceof AvFocusManager)
			{
				component.removeKeyListener(keyListeners[i]);
				break;
			}
		}
	}
	
			
	/**
	 * This is the overridden focusGained for a focus listener so as to write all
     * the actions the PLAF is to do if the focus is gained.
     * @param focusEvent
     *        The event that caused the method call (gain focus)
	 */	
	public void focusGained(FocusEvent focusEvent)
	{
		JComponent theComponentFocused = (JComponent)focusEvent.getSource();//Retrieves source event.
		JTextComponent theTextComponentFocused;		
		
		//Native PLAF code for JTextComponent - Focus gained
		if (theComponentFocused instanceof JTextComponent)
		{
			theTextComponentFocused = (JTextComponent)theComponentFocused;
			// Kept before the editable flag is changed by the editing-mode calls below.
			AvTxtComponentUtilities.setEditProperty(theTextComponentFocused, theTextComponentFocused.isEditable());//Storing back the property must be editable.
			
			if (AvTxtComponentUtilities.isBeingEditable(theTextComponentFocused))//If the text component is editable, send it back to non-editable mode.
				AvTxtComponentUtilities.setBeingEdited(theTextComponentFocused,false);
			
			// A text component inside a table is a cell editor and goes straight to editing mode.
			if (theComponentFocused.getParent() instanceof JTable)//Determines if the focus is in a table
				AvTxtComponentUtilities.setBeingEdited(theTextComponentFocused,true);
			
			AvTxtComponentUtilities.updateFocusTraversalKeys(theTextComponentFocused);
			
			theComponentFocused.repaint();//Repaints the text component.
		}
		
		//If the focus is in a table, then repaint focused cell
		if (theComponentFocused instanceof JTable)
		{
			JTable theTableFocused=(JTable)theComponentFocused;
			AvTableUI theTableUI=(AvTableUI)theTableFocused.getUI();
			theTableUI.repaintFocusedCell();
		}
				
		// keyFocusedComponent is non-null only after setKeyFocusedComponent and is cleared by
		// mouseEntered, so the robot moves the mouse to the new focus owner only when focus moved
		// by keyboard.
		if (keyFocusedComponent != null)
		{
			if (theComponentFocused instanceof JTable)
			{
				// Focus passing between a table and its own cell editor only repaints the focused
				// cell and returns before the cursor-moving code below.
				if (theComponentFocused == keyFocusedComponent.getParent() || keyFocusedComponent.getParent() == null)
				{
					JTable theTableFocused=(JTable)theComponentFocused;
					AvTableUI theTableUI=(AvTableUI)theTableFocused.getUI();
					theTableUI.repaintFocusedCell();
					return;
				}
			}
			// Same early return when the focused component is the editor and keyFocusedComponent
			// is its table.
			if (theComponentFocused.getParent() == keyFocusedComponent && theComponentFocused.getParent() instanceof JTable)
			{
				JTable theTableFocused=(JTable)theComponentFocused.getParent();
				AvTableUI theTableUI=(AvTableUI)theTableFocused.getUI();
				theTableUI.repaintFocusedCell();
				return;
			}
		}
		
		// Code that force the focus to be on the selected index as soon as the TabbedPane
		// has the focus
		if (theComponentFocused instanceof JTabbedPane)
		{ 
			if (keyFocusedComponent != null)			
			{
				JTabbedPane theTabbedPaneFocused = (JTabbedPane)theComponentFocused;
				AvTabbedPaneUI theTabbedPaneUIFocused = (AvTabbedPaneUI)theTabbedPaneFocused.getUI();
			
				// -1 means no tab holds the focus yet; the selected tab becomes the focused one,
				// moved one step further when entering from the previous component.
				if (theTabbedPaneUIFocused.getFocusedIndex() == -1)
				{
					theTabbedPaneUIFocused.setFocusedIndex(theTabbedPaneFocused.getSelectedIndex());		
		
					if (focusEvent.getOppositeComponent() == AvUtilities.getPreviousFocus(theTabbedPaneFocused))
						theTabbedPaneUIFocused.setFocusedIndex(theTabbedPaneUIFocused.getIncrementFocusableIndex(+1));		
				}
			
				Point thePoint = theTabbedPaneUIFocused.getCursorLocation(theTabbedPaneUIFocused.getFocusedIndex());			

				// getCursorLocation's point goes to the robot without conversion, so it has to be
				// in screen coordinates.
				getCurrentRobot().mouseMove(thePoint.x,thePoint.y);
			
				theTabbedPaneUIFocused.updateFocusTraversalKeys();
			
				theTabbedPaneFocused.repaint();
			}				
		}
		else
		{
			if (theComponentFocused instanceof JList)
			{
				JList theListFocused = (JList)theComponentFocused;
				AvListUI theListUIFocused = (AvListUI)theListFocused.getUI();			
			
				if (keyFocusedComponent != null)
				{
					if (theListUIFocused.getFocusedRow() == -1)
					{
						theListFocused.ensureIndexIsVisible(0);
						theListUIFocused.setFocusedRow(0);;
					}
		
					// Arriving from the previous component (forward traversal) focuses the first
					// row, arriving from the next component (backward traversal) focuses the last
					// row; any other origin falls back to the first row.
					if (focusEvent.getOppositeComponent() == AvUtilities.getPreviousFocus(theComponentFocused))
					{
						theListFocused.ensureIndexIsVisible(0);
						theListUIFocused.setFocusedRow(0);
					}
					else
					{
						if (focusEvent.getOppositeComponent() == AvUtilities.getNextFocus(theComponentFocused))
						{
							// With an empty model this index is -1, so the focused row stays -1
							// and the mouse-positioning guard below skips the move.
							theListFocused.ensureIndexIsVisible(theListFocused.getModel().getSize() - 1);
							theListUIFocused.setFocusedRow(theListFocused.getModel().getSize() - 1);
						}
						else
						{
							theListFocused.ensureIndexIsVisible(0);
							theListUIFocused.setFocusedRow(0);
						}
					}			
				
					// Guard for an empty list, where no focused row could be set.
					if (theListUIFocused.getFocusedRow() != -1 && theListUIFocused.getFocusedRow() < theListFocused.getModel().getSize())//Ajout d'une condition de positionnement de la souris   
					{
						Rectangle theComponentRectangle = theListUIFocused.getCellBounds(theListFocused, theListUIFocused.getFocusedRow(),theListUIFocused.getFocusedRow());
						theListFocused.ensureIndexIsVisible(theListUIFocused.getFocusedRow());
				
						Point thePoint = theListFocused.indexToLocation(theListUIFocused.getFocusedRow());
					
						// The cursor is placed 5 pixels in from the bottom-right corner of the
						// row, with width and height capped by the visible rectangle. For a cell
						// at (10, 40) of size 100x20 in a 300x200 visible area this gives (105,
						// 55) in list coordinates, which is then converted to the screen.
						thePoint.setLocation(theComponentRectangle.x + Math.min(theComponentFocused.getVisibleRect().getWidth(),theComponentRectangle.width)-5,theComponentRectangle.y + Math.min(theComponentFocused.getVisibleRect().getHeight(),theComponentRectangle.height)-5);
						SwingUtilities.convertPointToScreen(thePoint, theListFocused);
						getCurrentRobot().mouseMove(thePoint.x,thePoint.y);
					}				
				}				
				theListUIFocused.repaintFocusedRow();
			}
			else
			{
				if (theComponentFocused instanceof JTree)
				{
					JTree theTreeFocused = (JTree)theComponentFocused;
					AvTreeUI theTreeUIFocused = (AvTreeUI)theTreeFocused.getUI();
					if (keyFocusedComponent != null)
					{
						if (theTreeUIFocused.getFocusedPath() == null)
						{
							theTreeUIFocused.setFocusedPath(theTreeUIFocused.getPathForRow(0));
							theTreeFocused.scrollPathToVisible(theTreeUIFocused.getPathForRow(0));
						}
		
						if (focusEvent.getOppositeComponent() == AvUtilities.getPreviousFocus(theComponentFocused))
						{
							theTreeUIFocused.setFocusedPath(theTreeUIFocused.getPathForRow(0));
							theTreeFocused.scrollPathToVisible(theTreeUIFocused.getPathForRow(0));
						}
						else
						{
							if (focusEvent.getOppositeComponent() == AvUtilities.getNextFocus(theComponentFocused))
							{
								// Backward traversal into the tree focuses the last visible row,
								// forward traversal the first.
								theTreeUIFocused.setFocusedPath(theTreeUIFocused.getPathForRow(theTreeFocused.getRowCount()-1));
								theTreeFocused.scrollPathToVisible(theTreeUIFocused.getPathForRow(theTreeFocused.getRowCount()-1));
							}
							else
							{
								theTreeUIFocused.setFocusedPath(theTreeUIFocused.getPathForRow(0));
								theTreeFocused.scrollPathToVisible(theTreeUIFocused.getPathForRow(0));
							}
						}			
				
						// Guard for a tree with no row to focus.
						if (theTreeUIFocused.getFocusedPath() != null)//Ajout d'une condition de positionnement de la souris   
						{
							Rectangle theComponentRectangle = theTreeUIFocused.getPathBounds(theTreeFocused, theTreeUIFocused.getFocusedPath());
							Point thePoint=new Point();
							thePoint.setLocation(theComponentRectangle.x + Math.min(theComponentFocused.getVisibleRect().getWidth(),theComponentRectangle.width)-5,theComponentRectangle.y + Math.min(theComponentFocused.getVisibleRect().getHeight(),theComponentRectangle.height)-5);
							SwingUtilities.convertPointToScreen(thePoint, theTreeFocused);
							getCurrentRobot().mouseMove(thePoint.x,thePoint.y);							
						}				
					}				
				}
				else
				{
					if (theComponentFocused instanceof JTable)
					{
						JTable theTableFocused = (JTable)theComponentFocused;
						AvTableUI theTableUIFocused = (AvTableUI)theTableFocused.getUI();
				
						if (keyFocusedComponent != null)
						{
							if ((theTableUIFocused.getFocusedCellRow() == -1) || (theTableUIFocused.getFocusedCellColumn() == -1))
							{
								theTableUIFocused.setFocusedCell(0,0,false,false,true);
							}

							if (focusEvent.getOppositeComponent() == AvUtilities.getPreviousFocus(theComponentFocused))
							{
								theTableUIFocused.setFocusedCell(0,0,false,false,true);
							}
							else
							{
								if (focusEvent.getOppositeComponent() == AvUtilities.getNextFocus(theComponentFocused))
								{
									// Backward traversal focuses the bottom-right cell; for an
									// empty model both indexes are -1 and the guard below skips
									// positioning.
									theTableUIFocused.setFocusedCell(theTableFocused.getModel().getRowCount()-1,theTableFocused.getModel().getColumnCount()-1,false,false,true);
								}
								else
								{
									theTableUIFocused.setFocusedCell(0,0,false,false,true);
								}
							}			
				
							// Guard for an empty table, where no focused cell exists.
							if (theTableUIFocused.getFocusedCellRow() != -1 && theTableUIFocused.getFocusedCellColumn() != -1)//Ajout d'une condition de positionnement de la souris   
							{
								theTableUIFocused.repaintFocusedCell();
								Rectangle theComponentRectangle = theTableFocused.getCellRect(theTableUIFocused.getFocusedCellRow(), theTableUIFocused.getFocusedCellColumn(), true);
								Point thePoint=new Point();
								thePoint.setLocation(theComponentRectangle.x + Math.min(theComponentFocused.getVisibleRect().getWidth(),theComponentRectangle.width)-5,theComponentRectangle.y + Math.min(theComponentFocused.getVisibleRect().getHeight(),theComponentRectangle.height)-5);
								SwingUtilities.convertPointToScreen(thePoint, theTableFocused);
								getCurrentRobot().mouseMove(thePoint.x,thePoint.y);							
							}				
						}
					}		
					else
					{
						if ((keyFocusedComponent != null) && ! (theComponentFocused instanceof JTabbedPane) && ! (theComponentFocused instanceof JPanel))
						{
							// Other components get the cursor 5 pixels in from the bottom-right of
							// their visible rectangle; tabbed panes and panels are left alone.
							Point thePoint=new Point();
							//Uses the visible rectangle so the cursor stays inside the visible part of the component.
							thePoint.setLocation(theComponentFocused.getVisibleRect().getWidth()-5,theComponentFocused.getVisibleRect().getHeight()-5);
							SwingUtilities.convertPointToScreen(thePoint, theComponentFocused);
							getCurrentRobot().mouseMove(thePoint.x,thePoint.y);							
						}				
					}
				}
			}			
		}
	}

	
	/**
	 * This is the overridden focusLost for a focus listener so as to write all
     * the actions the PLAF is to do if the focus is lost.
     * @param focusEvent
     *        The event that caused the method call (lost focus).
	 */	
	public void focusLost(FocusEvent focusEvent)
	{
		JComponent theComponentFocused = (JComponent)focusEvent.getSource();//Retrieves source event.
		JTextComponent theTextComponentFocused;
		AvTabbedPaneUI theTabbedPaneUIFocused;		
		int theRowFocused;
		int theColumnFocused;

		// Focus leaving a table's cell editor commits the edit. isEditing is checked first because
		// the table has no cell editor when not editing.
		if (theComponentFocused.getParent() instanceof JTable)//Determines if the focus is in a table.
		{
			JTable theTableFocused=(JTable)theComponentFocused.getParent();
			AvTableUI theTableUI=(AvTableUI)theTableFocused.getUI();
			
			if(theTableFocused.isEditing())
			{
				theTableFocused.getCellEditor().stopCellEditing();
			}
			
			theTableUI.repaintFocusedCell();
		}

		if (theComponentFocused instanceof JComboBox)
		{
			// A combo box losing focus closes its popup so no list stays open over another
			// component.
			if (((JComboBox)(theComponentFocused)).isPopupVisible()) ((JComboBox)(theComponentFocused)).setPopupVisible(false);
			theComponentFocused.repaint();
		}
		
		if (theComponentFocused instanceof JTextComponent)//If the focus is on a text component.
		{
			theTextComponentFocused = (JTextComponent)theComponentFocused;
			
			// Leaving a component that is in editing mode validates its input, resets it to
			// editable and releases the focus blocker so focus can move again.
			if (AvTxtComponentUtilities.isBeingEditable(theTextComponentFocused))//If the text component is being edited, validate the input and release the focus blocker.
			{
				AvTxtComponentUtilities.validateEditedTextComponentInput();
				theTextComponentFocused.setEditable(true);
				AvFocusBlocker.setFocusBlocker(false);
			}

			if (theComponentFocused.getParent() instanceof JComboBox)//If the text component belongs to a combo box.
			{
				if (((JComboBox)(theComponentFocused.getParent())).isPopupVisible()) ((JComboBox)(theComponentFocused.getParent())).setPopupVisible(false);
				theComponentFocused.getParent().repaint();
			}
			
			theTextComponentFocused.repaint();//And finally, repaint the text component.
		}
		else if (theComponentFocused instanceof JTabbedPane)//If the focused component is a tabbed pane.
		{
			theTabbedPaneUIFocused = (AvTabbedPaneUI)((JTabbedPane)theComponentFocused).getUI();
			// -1 clears the focused tab so no tab shows focus while the pane is not focused.
			theTabbedPaneUIFocused.setFocusedIndex(-1);
			theTabbedPaneUIFocused.updateFocusTraversalKeys();

			theComponentFocused.repaint();
		}
		else if (theComponentFocused instanceof JList)//If the focused component is a list.
		{
			AvListUI theListUIFocused = (AvListUI)((JList)theComponentFocused).getUI();
			int theFocusedRow = theListUIFocused.getFocusedRow();
			
			// With no focused row there is nothing to repaint; only that row's bounds are
			// repainted, not the whole list.
			if (theFocusedRow != -1)
			{
				Rectangle theComponentRectangle = theListUIFocused.getCellBounds((JList)theComponentFocused, theFocusedRow, theFocusedRow);
				
				if (theComponentRectangle != null)
				{
					((JList)theComponentFocused).repaint(theComponentRectangle);			
				}
			}
		}
		else
		{
			if(theComponentFocused instanceof JTable)
			{
				JTable theTableFocused=(JTable)theComponentFocused;
				AvTableUI theTableUI=(AvTableUI)theTableFocused.getUI();
				
				theRowFocused=theTableUI.getFocusedCellRow();
				theColumnFocused=theTableUI.getFocusedCellColumn();
				if(theRowFocused!=-1 && theColumnFocused!=-1)
				{
					theTableUI.repaintFocusedCell();
				}
			}
		}
	}	

	
	/**
	 * Overridden mouseClicked method, that puts an editable text component that is clicked into edition mode.
	 * @param mouseEvent
	 *        Mouse clicked event.
	 */
	public void mouseClicked(MouseEvent mouseEvent)
	{		
		JComponent theComponent = (JComponent)mouseEvent.getSource();//Retrieves the source of the event.
		JTextComponent theTextComponent;//Native PLAF code for JTextComponent
		
		// Disabled or non-focusable components ignore clicks.
		if (theComponent.isEnabled() && theComponent.isFocusable())
		{
			if (theComponent instanceof JTabbedPane)
			{
				((AvTabbedPaneUI)((JTabbedPane)theComponent).getUI()).updateFocusTraversalKeys();
			}
			
			if (theComponent instanceof JTextComponent)
			{
				theTextComponent = (JTextComponent)theComponent;

				if (AvTxtComponentUtilities.isBeingEditable(theTextComponent))// And must not be in an edition mode.
				{
					if (!AvTxtComponentUtilities.isEditing(theTextComponent))
					{
						AvTxtComponentUtilities.setBeingEdited(theTextComponent,true);

						// In a combo box the list selection is cleared and the popup opened when
						// editing starts from a click.
						if (theComponent.getParent() instanceof JComboBox)
						{
							((AvComboBoxUI)((JComboBox)(theComponent.getParent())).getUI()).getPopup().getList().setSelectedIndex(-1);
							if (!((JComboBox)(theComponent.getParent())).isPopupVisible()) ((JComboBox)(theComponent.getParent())).setPopupVisible(true);
							AvTxtComponentUtilities.updateFocusTraversalKeys(theTextComponent);
							((JComboBox)(theComponent.getParent())).repaint();
							theComponent.repaint();
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Overridden mousePressed method, that repaints the combo box the pressed component belongs to.
	 * @param mouseEvent
	 *        Mouse pressed event.
	 */    
	public void mousePressed(MouseEvent mouseEvent)//PLAF code override for JComboBox
	{
		JComboBox theComboBox = null;
		JComponent theComponent = (JComponent)mouseEvent.getSource();//Retrieves the source of the event.
		
		if (theComponent instanceof JComboBox) theComboBox = (JComboBox)theComponent;
		if (theComponent != null && theComponent.getParent() instanceof JComboBox) theComboBox = (JComboBox)theComponent.getParent();
		
		if (theComboBox != null) theComboBox.repaint();
	}
	
	
	/**
	 * Overridden mouseReleased method, that does nothing at the moment.
	 * @param mouseEvent
	 *        Mouse released event.
	 */	
	public void mouseReleased(MouseEvent mouseEvent)
	{		
	}
	
	
	/**
	 * Overridden mouseEntered method, that allows the focus to enter the component if it has to be focused (is not the focused component).
	 * @param mouseEvent
	 *        Mouse entered event.
	 */
	public void mouseEntered(MouseEvent mouseEvent)
	{
		Component theComponentEntered = (Component)mouseEvent.getSource();//Retrieves source component of the event handled.
			
		// Any mouse entry ends keyboard-driven positioning, so focusGained stops moving the cursor
		// until setKeyFocusedComponent is called again.
		keyFocusedComponent=null;
			
		if (AvFocusBlocker.isFocusPossible())
		{			
			// For a child of a combo box, focus goes to the combo box itself, or to its editor
			// component when the combo box is editable, since that is the part that takes typed
			// input.
			if (theComponentEntered.getParent() instanceof JComboBox)
			{
				theComponentEntered = (JComboBox)theComponentEntered.getParent();
					
				if (((JComboBox)theComponentEntered).isEditable())
					theComponentEntered=((JComboBox)theComponentEntered).getEditor().getEditorComponent();
			}

			// Tabbed panes and panels are not focused on entry; tabbed panes take focus per tab in
			// mouseMoved.
			if (theComponentEntered.isFocusable() && theComponentEntered.isEnabled() && ! (theComponentEntered instanceof JTabbedPane) && ! (theComponentEntered instanceof JPanel))
				theComponentEntered.requestFocus();
		}
	}
	
	
	/**
	 * Overridden mouseExited method, that does nothing at the moment.
	 * @param mouseEvent
	 *        Mouse exited event.
	 */	
	public void mouseExited(MouseEvent mouseEvent)
	{
	}
	
	/**
	 * Retrieves the current Focus Manager to apply its own behaviour to the PLAF.
	 * @return the current focus manager.
	 */
	public static AvFocusManager getCurrentFocusManager()
	{
		// One instance is shared by every component; install adds that same object to all four
		// listener lists.
		if (currentFocusManager==null)
			currentFocusManager=new AvFocusManager();
				
		return currentFocusManager;
	}	
	
	
	/**
	 * This getter retrieves the current robot.
	 * @return the robot.
	 */
	public static Robot getCurrentRobot()
	{
		// Robot creation is retried lazily when it failed before; if it fails again the result is
		// still null.
		if (currentRobot == null)
		{
			try 
			{
				currentRobot = new Robot();				
			} 
			catch (AWTException awtException)
			{
				System.err.println("An error has occurred between Application and PLAF: [2] [AvFocusManager.getCurrentRobot] " + awtException.getMessage());
				awtException.printStackTrace();
			}
		}
		
		return currentRobot;
	}
	
	
	/**
	 * Overridden mouseDragged method, that does nothing at the moment.
	 * @param mouseEvent
	 *        Mouse dragged event.
	 */    	
	public void mouseDragged(MouseEvent mouseEvent)
	{
	}	


	/**
	 * Overridden mouseMoved method, that moves the focus to the tab under the mouse in a tabbed pane.
	 * @param mouseEvent
	 *        Mouse moved event.
	 */    	
	public void mouseMoved(MouseEvent mouseEvent)
	{
		if (AvFocusBlocker.isFocusPossible())
		{			
			if (mouseEvent.getComponent() instanceof JTabbedPane)
			{
				JTabbedPane theTabbedPaneEntered = (JTabbedPane)mouseEvent.getComponent();
				AvTabbedPaneUI theTabbedPaneUIEntered = (AvTabbedPaneUI)theTabbedPaneEntered.getUI();
				
				int theTabFocusableToSeize=theTabbedPaneUIEntered.tabForCoordinate(theTabbedPaneEntered, mouseEvent.getX(), mouseEvent.getY());
				
				// Reacts only when the tab under the cursor changes, so plain movement inside one
				// tab does not request focus or repaint each time.
				if (theTabbedPaneUIEntered.getFocusedIndex() != theTabFocusableToSeize)
				{
					theTabbedPaneUIEntered.setFocusedIndex(theTabFocusableToSeize);
					theTabbedPaneEntered.requestFocus();
					theTabbedPaneUIEntered.updateFocusTraversalKeys();
					theTabbedPaneEntered.repaint();
				}
			}
		}
	}
	
	
	/**
	 * Method that starts the edition of the focused table cell or text component when a key is typed.
	 * @param keyEvent
	 *        Key typed event.
	 */
	public void keyTyped(KeyEvent keyEvent)
	{
		JComponent theComponentSelected;
		JTable theTable;
		JTextComponent theTextComponentFocused;//Native PLAF code for JTextComponent
		AvTableUI theTableUI;
		Component theTableEditorComponent;
		int theRowFocused;
		int theColumnFocused;
		JComboBox theComboBoxEdited;
		
				
		if (keyPressed == KeyEvent.VK_SPACE && AvTxtComponentUtilities.getComponentEdited() != null && AvTxtComponentUtilities.getComponentEdited().getParent() instanceof JComboBox)
		{
			theComboBoxEdited = (JComboBox)AvTxtComponentUtilities.getComponentEdited().getParent();
			
			// A space typed after the popup was open at press time, is now closed and has a
			// selected row is consumed, so the space never reaches the editor as a character.
			if (stateComboBox && !theComboBoxEdited.isPopupVisible() && ((AvComboBoxUI)theComboBoxEdited.getUI()).getPopup().getList().getSelectedIndex() != -1)// apply the state that was here before a focus traversal key appeared.
			{
				keyEvent.consume();
				return;
			}
		}

		theComponentSelected = (JComponent)keyEvent.getSource();//Retrieves the source of the event.
				
		// Enter, Escape, Space and Tab never start an edit here; those keys keep their navigation
		// and popup roles.
		if (keyPressed != KeyEvent.VK_ENTER && keyPressed != KeyEvent.VK_ESCAPE && keyPressed != KeyEvent.VK_SPACE && keyPressed != KeyEvent.VK_TAB)
		{
			if (theComponentSelected instanceof JTable)
			{
				theTable = (JTable)(keyEvent.getSource());
				theTableUI = (AvTableUI)theTable.getUI();

				theRowFocused=theTableUI.getFocusedCellRow();
				theColumnFocused=theTableUI.getFocusedCellColumn();
					
				// The table's focused cell, not its selection, decides which cell starts editing.
				if(theTable.isCellEditable(theRowFocused, theColumnFocused))
				{
					theTable.editCellAt(theRowFocused, theColumnFocused);
					theTableEditorComponent = theTable.getEditorComponent();
					
					if (theTableEditorComponent != null)
					{
						theTableEditorComponent.requestFocus();
						
						if (theTableEditorComponent instanceof JTextComponent)
						{
							// The keystroke that started the edit went to the table, not the
							// editor, so the robot presses the same key again now that the editor
							// component has the focus.
							getCurrentRobot().keyPress(keyPressed);
							getCurrentRobot().keyRelease(keyPressed);
						}
					}	
				}
			}
		
			if (theComponentSelected instanceof JTextComponent)//A check for JTextComponent protection.
			{
				theTextComponentFocused = (JTextComponent)theComponentSelected;

				if (! theTextComponentFocused.isEditable())//If the text component is not in edition mode yet.
				{
					if (AvTxtComponentUtilities.isBeingEditable(theTextComponentFocused))// And must not be in an edition mode.
					{
						if (theComponentSelected.getParent() instanceof JComboBox)
						{
							if (! ((JComboBox)(theComponentSelected.getParent())).isPopupVisible()) ((JComboBox)(theComponentSelected.getParent())).setPopupVisible(true);
							((AvComboBoxUI)((JComboBox)(theComponentSelected.getParent())).getUI()).getPopup().getList().setSelectedIndex(-1);					
							((JComboBox)(theComponentSelected.getParent())).repaint();
							theComponentSelected.repaint();
						}

						// Not editable at this point, so this always switches the component into
						// editing mode.
						AvTxtComponentUtilities.setBeingEdited(theTextComponentFocused,(! theTextComponentFocused.isEditable()));
					}
				}
				else
				{
					if (theComponentSelected.getParent() instanceof JComboBox)// If the text component belongs to a combo box
					{
						((AvComboBoxUI)((JComboBox)(theComponentSelected.getParent())).getUI()).getPopup().getList().setSelectedIndex(-1);
						((JComboBox)(theComponentSelected.getParent())).repaint();//A repaint to avoid a bad check mark.
						theComponentSelected.repaint();
					}
				}
			}
		}
	}
	
	
	/**
	 * Method that keeps the key pressed in memory, for the key typed.
	 * @param keyEvent
	 *        Key pressed event.
	 */
	public void keyPressed(KeyEvent keyEvent)
	{		
		// Key-typed events carry no usable key code, so the code of the last pressed key is kept
		// here and keyTyped and keyReleased test this field instead of their own event.
		keyPressed=keyEvent.getKeyCode();
		stateComboBox=false;
		
		// The popup state is captured at press time, before any traversal key handling can open or
		// close the popup; keyTyped then compares it with the state after the key.
		if (AvTxtComponentUtilities.getComponentEdited() != null && AvTxtComponentUtilities.getComponentEdited().getParent() instanceof JComboBox)// If the edited text component belongs to a combo box
			stateComboBox = ((JComboBox)(AvTxtComponentUtilities.getComponentEdited().getParent())).isPopupVisible();//Stores the popup state before possible keyboard traversal key code should be apply.
	}
	
	
	/**
	 * Method that puts a text component into edition mode when the space key is released.
	 * @param keyEvent
	 *        Key released event.
	 */
	public void keyReleased(KeyEvent keyEvent)
	{
		JComponent theComponentSelected = (JComponent)keyEvent.getSource();//Retrieves the source of the event.
		JTextComponent theTextComponentFocused;
		
		if (keyPressed == KeyEvent.VK_SPACE && theComponentSelected instanceof JTextComponent)
		{
			theTextComponentFocused = (JTextComponent)theComponentSelected;
			
			// Releasing Space on a component that may be edited but is not yet editable puts it
			// into editing mode.
			if (! theTextComponentFocused.isEditable() && AvTxtComponentUtilities.isBeingEditable(theTextComponentFocused))// And must not be in an edition mode.
				AvTxtComponentUtilities.setBeingEdited(theTextComponentFocused,(!theTextComponentFocused.isEditable()));
		}
	}
	
	/**
	 * Specify the keyboard focused component.
	 * @param theKeyFocusedComponent
	 */
	public static void setKeyFocusedComponent(Component theKeyFocusedComponent)
	{
		keyFocusedComponent = theKeyFocusedComponent;
	}
	
	static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Wrapped as an Error so callers need no checked handling; the ClassNotFoundException
            // is kept as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
