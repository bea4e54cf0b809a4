package com.briviza.ops.ct.exceptionoutput;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Implementation of IExceptionOutput wich write te exception in a user dial box.
 */
public class ExceptionUserOutput implements IExceptionOutput {

	/**
	 * Message(s) which are displayed in case of errors into a window. 
	 */
	private static final String ERROR = "Error";
	
	/**
     * Show the exception message in an error dialog.
     * @param exception The exception.
     */
    public void write(Throwable exception) {
        String formatedParameters = null;
        String message = exception.getMessage();
        // An exception without a message shows no dialog at all.
        if (message != null) {
            // Each ". " sequence becomes ".\n", so "Load failed. Retry later" shows on two lines.
            // The pattern is a regular expression, hence the escaped dot.
            formatedParameters = message.replaceAll("\\. ", ".\n");
        final String msg=formatedParameters;
        // Read on the calling thread and used as the dialog parent. It is null when no window of
        // the application has focus.
        final Window window =KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();    
        
        // invokeAndWait throws when called from the event dispatch thread, so the dialog is built
        // directly there.
        if(SwingUtilities.isEventDispatchThread())
        {	
        	createDialogWithoutXbutton(window, msg, JOptionPane.ERROR_MESSAGE, ERROR, null);	 
        }else{
            try {
                // Blocks the calling thread until the modal dialog is closed. Interruption and
                // errors raised while showing the dialog are dropped.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        createDialogWithoutXbutton(window, msg, JOptionPane.ERROR_MESSAGE, ERROR, null);			
                    }    	    		
                });
            } catch (InterruptedException e) {   
            } catch (InvocationTargetException e) {   
            }
        }  
        
        
        }
    }  

    /**
     * Determine if the ExceptionUserOutput is ready to write.
     * @return true if it is ready to write.
     */
    public boolean isReady() {
        // Always ready, so every exception that has a message reaches a dialog.
        return true;
    }
    
    
	/**
	 * Shows a modal dialog box without the title bar buttons.
	 * @param parentComponent the parent component, may be null
	 * @param message the message to display
	 * @param messageType the message type
	 * @param title the dialog title
	 * @param options the options (unused)
	 */
    private void createDialogWithoutXbutton(Component parentComponent, String message, int messageType, String title, Object[] options) {
    	
		final JOptionPane pane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION, null, null, null);
		pane.setComponentOrientation(
				(((parentComponent == null) ? JOptionPane.getRootFrame()
						: parentComponent).getComponentOrientation()));
		pane.setMessageType(messageType);
		
		final JDialog dialog = pane.createDialog(parentComponent, title);

		dialog.setTitle(title);
		// Takes child 1 of the root pane and that container's child 1 as the title bar. A dialog
		// decorated by the system (no look and feel title bar) has no such child and keeps its buttons.
		JComponent root = (JComponent)dialog.getRootPane().getComponent(1);
		if (root.getComponentCount() > 1) {
			Component titleBar = root.getComponent(1);
			removeMinMaxClose(titleBar);
		}
		// Blocks until the user closes the modal dialog.
		dialog.show();
		dialog.dispose();
	}

    /**
     * Remove all buttons from the given component
     * and all its children.
     */
	private void removeMinMaxClose(Component titleBar) {
		// Removes every button in the subtree, not only minimize, maximize and close.
		if (titleBar instanceof AbstractButton) {
			Container parent = titleBar.getParent();
			parent.remove(titleBar);
		}
		if (titleBar instanceof Container) {
			// Children are read after the removal above, so a removed button's own children are
			// still visited.
			Component[] children = ((Container) titleBar).getComponents();
			for (int i = 0, length = children.length; i < length; i++) {
				removeMinMaxClose(children[i]);
			}
		}
	}
}
