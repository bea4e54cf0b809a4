package com.briviza.ops.vk.interfaces;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * The on-screen keyboard a touch-screen host provides (VirtualKeyboardListener shows it while a
 * text component has the focus): its panel, its placement and layout, and the input it edits.
 */
public interface IVirtualKeyboard {

	JComponent getVKPanel();

	void setPosition(Point position);

	void setVKLayout(int layout);

	void displayVK();

	void hideVK();

	void setFocusedComponent(JComponent component);

	void setComponentInEdition(boolean inEdition);

	void setInputFieldLabel(String label);

	void setInputFieldUnit(String unit);

	void setSeparators(String[] separators);

	void setNumPadEnable(boolean enable);

	void cleanErrorsMessages();
}
