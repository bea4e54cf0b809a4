/*
 * Supplies the five colors, one per getter, that a view needs to paint one color scheme.
 */
package com.briviza.ops.ct.viewer.element.gui.domain;

import java.awt.Color;

public interface IElementColor {

	Color getBackgroundColor();
	Color getForegroundTitleColor();
	Color getBorderTitleColor();
	Color getForegroundListColor(); 
	Color getSearchedElementForegroundColor();
}
