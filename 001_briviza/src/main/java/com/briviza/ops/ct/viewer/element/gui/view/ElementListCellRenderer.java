/*
 * Renders manual elements and notes in a JList as 18-point labels whose text is underlined,
 * choosing each row's text, day or night colors and icon by the value's type.
 * getListCellRendererComponent builds on the default renderer's label. It names an item either by
 * its own title when afmMode is set, or through a topic picked with the consultation tool msn and
 * ctService. Any empty name falls back to defaultName. Colors come from two IElementColor sets
 * that must both be set before the first row is drawn, and updateUI installs a label UI that
 * underlines every character of the text.
 */
package com.briviza.ops.ct.viewer.element.gui.view;

import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.INote;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.element.gui.domain.IElementColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

public class ElementListCellRenderer extends DefaultListCellRenderer {
	/**
	 * Created once by getElementFont and then reused for every row.
	 */
	private Font elementFont = null;
	private String defaultName;
	
	private Icon iconElement;
	private Icon iconNote;
	private Icon iconDU;
	
	/**
	 * Selects dayColor when true and nightColor when false; it stays false until setDay is called.
	 */
	private boolean day;
	
	private IElementColor dayColor;
	private IElementColor nightColor;
	
	private String msn; // current msn from consultation tool
	private ICtService ctService;

	/**
	 * When true, items show their own title instead of a topic title; it defaults to false.
	 */
	private boolean afmMode;
/**
 * Get Font to display elements
 * @return Font
 */
	private Font getElementFont() {
		// Lazy creation; the constructor calls this method, so the font already exists before the
		// first row is rendered.
		if (elementFont == null) {
			elementFont = new Font("HyperlinkLike", Font.PLAIN, 18); //$NON-NLS-1$
			
		}

		return (elementFont);
	}

	/**
	 * Constructeur
	 * 
	 * @param defaultName
	 */
	public ElementListCellRenderer(String defaultName) {
		super();
		this.setDefaultName(defaultName);
		this.getElementFont();
	}

// Getters/Setters
	/**
	 * @return the defaultName
	 */
	private String getDefaultName() {
		return defaultName;
	}

	/**
	 * DefaultName for a elements title
	 * @param defaultName the defaultName to set
	 */
	private void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}
	

	/**
	 * @return the iconElement
	 */
	public Icon getIconElement() {
		return iconElement;
	}

	/**
	 * @param iconElement the iconElement to set
	 */
	public void setIconElement(Icon iconElement) {
		this.iconElement = iconElement;
	}

	/**
	 * @return the iconNote
	 */
	public Icon getIconNote() {
		return iconNote;
	}

	/**
	 * @param iconNote the iconNote to set
	 */
	public void setIconNote(Icon iconNote) {
		this.iconNote = iconNote;
	}

	/**
	 * @return the iconDU
	 */
	public Icon getIconDU() {
		return iconDU;
	}

	/**
	 * @param iconDU the iconDU to set
	 */
	public void setIconDU(Icon iconDU) {
		this.iconDU = iconDU;
	}


	/**
	 * @return true if day colors are used
	 */
	public boolean isDay() {
		return (day);
	}

	/**
	 * @param day true to use day colors
	 */
	public void setDay(boolean day) {
		this.day = day;
	}

	public IElementColor getDayColor() {
		return dayColor;
	}

	public void setDayColor(IElementColor dayColor) {
		this.dayColor = dayColor;
	}

	public IElementColor getNightColor() {
		return nightColor;
	}

	public void setNightColor(IElementColor nightColor) {
		this.nightColor = nightColor;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		String itemName = ""; //$NON-NLS-1$

		// The default renderer returns itself, configured with selection colors and text for the
		// value; the code below overrides the text, font and icon, and for elements and notes the
		// colors, on that same object.
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
		        cellHasFocus);
		
		// Both color sets are read on every call whatever day is, so dayColor and nightColor must
		// both be set or this line throws a NullPointerException.
		Color backDay = this.getDayColor().getBackgroundColor();
	    Color foreDay = this.getDayColor().getForegroundListColor();
	    Color foreDaySearchedElement = this.getDayColor().getSearchedElementForegroundColor();

	    Color backNight = this.getNightColor().getBackgroundColor();
	    Color foreNight = this.getNightColor().getForegroundListColor();
	    Color foreNightSearchedElement = this.getNightColor().getSearchedElementForegroundColor();
		
	    
	    
	    
		// Get correctly name
		if (value instanceof IElement) {
		    IElement elem = (IElement) value;
		    if (elem instanceof IItem) {
		        IItem item = (IItem) elem;
		        if (isAfmMode()) {
		            itemName = item.getTitle();
		        } else {
    		        // Topic choice: with both msn and ctService set, ctService is asked for the
    		        // item's topic for that msn; if either is missing, or the service returns
    		        // null, the first topic from getTopics() is used.
    		        ITopic correct = null;
    		        if (msn == null) {
    		            correct = (ITopic) item.getTopics().iterator().next();
    		        } else if (ctService == null) {
    		            correct = (ITopic) item.getTopics().iterator().next();
    		        } else {
    		            correct = ctService.getTopic(item, msn);
    		            if (correct == null) {
    		                correct = (ITopic) item.getTopics().iterator().next();
    		            }
    		        }
    		        
    		        itemName = correct.getTitle();
		        }
		    } else {
		        itemName = elem.getTitle();
		    }

			if (isDay()) {
				label.setBackground(backDay);
				// Only elements have a searched flag, which switches the foreground to the
				// scheme's searched-element color; notes below always use the plain list
				// foreground.
				if (elem.isSearched()) {
					label.setForeground(foreDaySearchedElement);
				} else {				
					label.setForeground(foreDay);
				}
			} else {
				label.setBackground(backNight);
				if (elem.isSearched()) {
					label.setForeground(foreNightSearchedElement);
				} else {				
					label.setForeground(foreNight);
				}
			}
		} else if (value instanceof INote) {
		    INote note = (INote) value;
			itemName = note.getNoteElement().getTitle();
			
			if (isDay()) {
				label.setBackground(backDay);
				label.setForeground(foreDay);
			} else {
				label.setBackground(backNight);
				label.setForeground(foreNight);
			}
		}
		
		// For example, an element whose title is null or "" is shown with defaultName.
		if (itemName == null || itemName.length() == 0) {
			itemName = this.getDefaultName();
		}
		
		// Apply effect
		label.setFont(this.getElementFont());
		// The icons that follow are set on this renderer, the same object as label; IManual and
		// IFolder are tested first, so a value implementing several of these types gets the first
		// matching icon, and a value matching none keeps the icon super set.
		label.setText(itemName);

		// Apply Icon
		if (value instanceof IManual  || value instanceof IFolder) {
			// On affiche l'icone Manual/Folder
			setIcon(getIconElement());
		} else if (value instanceof INote) {
			// On affiche l'icone Note
			setIcon(getIconNote());
		} else if (value instanceof ITopic  || value instanceof IItem) {
			// On affiche l'icone DU/Topic
			setIcon(getIconDU());
		}
		
		return (label);
	}

	/**
	 * Replaces the look-and-feel label UI with the underlining UI; JComponent calls updateUI
	 * during construction and on look-and-feel changes, so the underline survives a theme switch.
	 */
	@Override
	public void updateUI() {
		setUI(new ElementViewerLabelUI());
	}

	protected class ElementViewerLabelUI extends BasicLabelUI {

		// -----------------------------------------------------
		// Override BasicLabelUI : ajout du soulignement
		// -----------------------------------------------------

		@Override
	    protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
	        super.paintEnabledText(l, g, s, textX, textY);
	        this.paintUnderLine(g, textX, textY, s);
	    }

	    @Override
	    protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY) {
	        // Sets the disabled color before super paints; the underline is then drawn in whatever
	        // color super leaves on g.
	        g.setColor(UIManager.getColor("Label.disabledForeground"));
	        super.paintDisabledText(l, g, s, textX, textY);
	        this.paintUnderLine(g, textX, textY, s);
	    }

	    /**
	     * drawStringUnderlineCharAt draws s and underlines only the character at index i, so the
	     * loop redraws s once per character to underline all of it; an empty string draws no
	     * underline.
	     */
	    private void paintUnderLine(Graphics g, int x, int y, String s){
	        for (int i = 0; i < s.length(); i++) {
	            BasicGraphicsUtils.drawStringUnderlineCharAt(g, s, i, x, y);
	        }
	    }
	}

	/**
	 * Change the consultation tool msn managed by this label
	 * @param msn
	 */
	public void setConsultationToolMsn(String msn) {
	    // Read on every render, but only used when ctService is also set and afmMode is false.
	    this.msn = msn;
	}
	
	public void setCtService (ICtService ctService)
	{
		// Without a service, each item falls back to the first topic from its getTopics().
		this.ctService = ctService;
	}

	private boolean isAfmMode() {
		return afmMode;
	}

	public void setAfmMode(boolean afmMod) {
		this.afmMode = afmMod;
	}
}
