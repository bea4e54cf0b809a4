package com.briviza.ois.bs.plaf.avionics.feel;

import com.briviza.ois.bs.plaf.avionics.comp.AvComboPopup;
import com.briviza.ois.bs.plaf.avionics.util.AvTxtComponentUtilities;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Validates the input of the edited text component when the mouse is pressed
 * on another component that does not belong to the same combo box.
 * 
 */
public class AvAWTEventListener implements AWTEventListener {
	
	public void eventDispatched(final AWTEvent event) {
		// Only presses count; releases and clicks never trigger validation.
		if (event.getID() == MouseEvent.MOUSE_PRESSED) {
			if (event.getSource() instanceof JComponent) {
				JComponent c = (JComponent) event.getSource();				
				boolean isNewComponentFromTheCombo = false;
				Container cont = null;
				//Not a very elegant solution, rather ugly but trying to maintain it as simple, short un-parsimonous as possible !! 
				//The conditions for isNewComponentFromTheCombo true are -> you are on a Combo component and you have clicked on 
				//1- a JButton
				//2- another component of the combo which is not the combo JTextfield 
				//3- a component inside the popup
				//Else consider that you click on a component that is not from the Combo
				Container parentcont = c.getParent();
				// First case: the pressed component sits directly in a combo box, such as its
				// arrow button or editor, and that combo owns the edited field.
				if (parentcont != null) {
				if (parentcont instanceof JComboBox){
					cont = parentcont;
					if (AvTxtComponentUtilities.getComponentEdited()!=null){
						if (cont == AvTxtComponentUtilities.getComponentEdited().getParent()){
							isNewComponentFromTheCombo=true;
						}else{
							isNewComponentFromTheCombo=false;						
						}
					}
				}
				// Second case: the component is three levels below an AvComboPopup, so its combo
				// box is compared with the edited field's parent.
				if (!isNewComponentFromTheCombo){
					if ((parentcont.getParent() != null)){
						Container parentofparentcont = parentcont.getParent();
						if ((parentofparentcont.getParent() !=null)){
							if (parentofparentcont.getParent() instanceof AvComboPopup) {
								cont = ((AvComboPopup)parentofparentcont.getParent()).getComboBox();
								if (AvTxtComponentUtilities.getComponentEdited()!=null){
									if (cont == AvTxtComponentUtilities.getComponentEdited().getParent()){
										isNewComponentFromTheCombo=true;
									}else{
										isNewComponentFromTheCombo=false;						
									}
								}
						  } 
						}
					}
				}
				}
				// Validation runs only when an edit is in progress, the press is not on the edited
				// field itself, and it is not inside the same combo box.
				if (c != AvTxtComponentUtilities.getComponentEdited()) {
					if (AvTxtComponentUtilities.getComponentEdited() != null) { // Only when a component is being edited
						if (isNewComponentFromTheCombo == false){
							AvTxtComponentUtilities.validateEditedTextComponentInput();
						}
					}
				}				
			}
		}
	}		
}
