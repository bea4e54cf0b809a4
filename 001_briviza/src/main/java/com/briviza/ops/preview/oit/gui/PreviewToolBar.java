/*
 * Builds a docked Swing toolbar for the preview window, where nearly every control shares a model
 * or action with the viewer, the action map or the preview object, so the toolbar and those
 * sources stay in step. The constructor adds controls left to right with fixed 20 by 25
 * separators: a tree toggle, a subtopic box, three layer toggles, an optional NOS/ROS/MOS group,
 * an info menu, a what-if box, an effectivity list, then zoom and day/night toggles. The info menu
 * items come from private getters that build each item once, cache it in a field and read the
 * stored viewer, so the viewer must be stored before those getters run.
 */
package com.briviza.ops.preview.oit.gui;

import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.viewer.CTViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.preview.oit.IOITPreview;
import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.preview.oit.action.EffectivityAction;
import com.briviza.ops.preview.oit.model.DayNightButtonModel;
import com.briviza.ops.preview.oit.model.TreeButtonModel;
import com.briviza.ops.preview.oit.model.ZoomButtonModel;
import com.briviza.ops.shared.conf.gui.DefaultResourceJCheckBoxMenuItem;
import com.briviza.ops.shared.conf.gui.DefaultResourceJMenu;
import com.briviza.ops.shared.conf.gui.DefaultResourceJMenuItem;
import com.briviza.ops.shared.conf.gui.DefaultResourceJToggleButton;
import com.briviza.ops.shared.swing.gui.WidthFittedPopupComboBox;
import com.briviza.ops.shared.swing.icon.ArrowDownIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class PreviewToolBar extends JToolBar
{
	/**
	 * Prefix for the resource keys of the toolbar's own buttons and combo boxes; the label and
	 * info menu keys use CLASSNAME instead.
	 */
	static final String PACKAGENAME = PreviewToolBar.class.getPackage().getName();

	/**
	 * Set once by the constructor and read by every menu item getter as the source of their
	 * actions and models.
	 */
	ICTViewer ctViewer;
	private ICTViewer getCtViewer() {
		return ctViewer;
	}

	private void setCtViewer(ICTViewer viewer) {
		ctViewer = viewer;
	}
	
	public PreviewToolBar(ICTViewer ctViewer, ActionMap actionMap,
			IOITPreview oitPreview, IBrowserAutomataFacade browserAutomataFacade)
	{
		super();
		setFloatable(false);
		
		// Has to run before getExpandAllMenuItem and the other menu getters further down, since
		// they dereference getCtViewer.
		setCtViewer(ctViewer);
		
		final JToggleButton showHideTreeButton = new DefaultResourceJToggleButton(
				OITConfigurationLoader.getInstance(), PACKAGENAME
						+ ".TreeToggleButton", actionMap.get("tree"));
		// The tree button starts selected and, as a browser state listener, gets later browser
		// state changes through its model.
		TreeButtonModel treeButtonModel = new TreeButtonModel();
		showHideTreeButton.setModel(treeButtonModel);
		treeButtonModel.setSelected(true);
		add(showHideTreeButton);
		browserAutomataFacade.addBrowserStateListener(treeButtonModel);


		addSeparator(new Dimension(/*width*/20, /*height*/25));
		
		JComboBox subtopicsComboBox = new WidthFittedPopupComboBox(OITConfigurationLoader.getInstance(), PACKAGENAME + ".SubtopicsComboBox");
		// Action and model both come from the viewer, so picking a subtopic here changes the
		// viewer's shared selection.
		subtopicsComboBox.setAction(ctViewer.getSubTopicAction());
		subtopicsComboBox.setModel(ctViewer.getSubTopicModel());
		add(subtopicsComboBox);
		
		addSeparator(new Dimension(/*width*/20, /*height*/25));
		add(new JLabel(OITConfigurationLoader.getInstance().getString(CLASSNAME + ".LayerLabel.Text")));
		add(Box.createHorizontalStrut(10));
		
		
		//Layer toggles 1/2/3
		final JToggleButton layer1Button = new DefaultResourceJToggleButton(OITConfigurationLoader.getInstance(), PACKAGENAME + ".LayerToggleButton1", actionMap.get("layer1"));
		// The model is set first, so setSelected writes into the viewer's layer model: each new
		// toolbar turns layer 1 on and layers 2 and 3 off in the viewer.
		layer1Button.setModel(ctViewer.getLayer1Model());
		layer1Button.setSelected(true);
		add(layer1Button);

		final JToggleButton layer2Button = new DefaultResourceJToggleButton(OITConfigurationLoader.getInstance(), PACKAGENAME + ".LayerToggleButton2", actionMap.get("layer2"));
		layer2Button.setModel(ctViewer.getLayer2Model());
		layer2Button.setSelected(false);
		add(layer2Button);

		final JToggleButton layer3Button = new DefaultResourceJToggleButton(OITConfigurationLoader.getInstance(), PACKAGENAME + ".LayerToggleButton3", actionMap.get("layer3"));
		layer3Button.setModel(ctViewer.getLayer3Model());
		layer3Button.setSelected(false);
		add(layer3Button);
		addSeparator(new Dimension(/*width*/20, /*height*/25));
		
		// The NOS/ROS/MOS group is only built for military production; otherwise the toolbar goes
		// straight from the layers to the info menu.
		if(oitPreview.isMilitaryProduction()) 
		{
			//Layer Toggle NOS/ROS/MOS
			final JToggleButton nosButton = new DefaultResourceJToggleButton(OITConfigurationLoader.getInstance(), PACKAGENAME + ".NosToggleButton", actionMap.get("NOS"));
			nosButton.setModel(ctViewer.getNosModel());
			nosButton.setSelected(true);

			final JToggleButton rosButton = new DefaultResourceJToggleButton(OITConfigurationLoader.getInstance(), PACKAGENAME + ".RosToggleButton", actionMap.get("ROS"));
			rosButton.setModel(ctViewer.getRosModel());
			rosButton.setSelected(false);

			final JToggleButton mosButton = new DefaultResourceJToggleButton(OITConfigurationLoader.getInstance(), PACKAGENAME + ".MosToggleButton", actionMap.get("MOS"));
			mosButton.setModel(ctViewer.getMosModel());
			mosButton.setSelected(false);
		
			// The group lets only one of the three be selected at a time; NOS is already the only
			// selected one when added, so it stays the group's selection.
			ButtonGroup group = new ButtonGroup();
			group.add(nosButton);
			group.add(rosButton);
			group.add(mosButton);
			add(nosButton);
			add(rosButton);
			add(mosButton);
		
			addSeparator(new Dimension(/*width*/20, /*height*/25));
		}	
		
		// Help is passed in as a null broker with help inactive, and the menu items below get the
		// same pair.
		JMenu infoMenu= new DefaultResourceJMenu(OITConfigurationLoader.getInstance(), CLASSNAME + '.' + "infoMenu", getCtHelpBroker(), isCtHelpActive());
		infoMenu.setBorder(BorderFactory.createEtchedBorder());
	    infoMenu.setFocusable(true);
		
		infoMenu.add(getExpandAllMenuItem());
		infoMenu.add(getCollapseAllMenuItem());
		infoMenu.addSeparator();
		infoMenu.add(getDuInfoMenuItem());
		infoMenu.add(getRevisionMarksMenuItem(actionMap));
	    infoMenu.add(getCRMMenuItem());

	    // The offset is the menu width less its left and right insets, read before the menu has
	    // been laid out in the toolbar.
	    Insets insets = infoMenu.getInsets();
	    int horizontalOffset = infoMenu.getWidth() - insets.left - insets.right;
	    infoMenu.setIcon(new ArrowDownIcon(horizontalOffset));
	    
	    // Text is placed left of the icon, so the down arrow follows the label.
	    infoMenu.setHorizontalTextPosition(SwingConstants.LEFT);

	    // A JMenu opens its popup from a menu bar, so the menu is wrapped in a one-item bar; the
	    // centre alignments keep that bar in line with the other toolbar controls.
	    JMenuBar infoMenuBar = new JMenuBar(); //Surround infomenu with menubar
	    infoMenuBar.setFocusable(true);
	    infoMenuBar.setAlignmentY(Component.CENTER_ALIGNMENT);
	    infoMenuBar.setAlignmentX(Component.CENTER_ALIGNMENT);
	    infoMenuBar.add(infoMenu);
	    add(infoMenuBar);
	    
		addSeparator(new Dimension(/*width*/20, /*height*/25));
		
		JComboBox whatifComboBox = new WidthFittedPopupComboBox(OITConfigurationLoader.getInstance(), PACKAGENAME + ".WhatifComboBox");
		whatifComboBox.setAction(ctViewer.getWhatIfAction());
		whatifComboBox.setModel(ctViewer.getWhatIfModel());
		add(whatifComboBox);
		
		addSeparator(new Dimension(/*width*/20, /*height*/25));

		/* Effectivity  */
		JComboBox EffectivityList = new JComboBox(oitPreview.getEffectivityFiles());
		// The listener is attached before the preselection below, so setting the default item also
		// notifies EffectivityAction when it changes the selection.
		EffectivityList.addActionListener(new EffectivityAction(oitPreview));
		add(EffectivityList);
		

		addSeparator(new Dimension(/*width*/20, /*height*/25));
		
		// Preselect the effectivity matching the selected DU file name
		String selectedDu = oitPreview.getGdu_selected();
		// Everything from the first ".mtd" on is dropped. For example, "A320_01.mtd" gives
		// "A320_01", and a name without ".mtd" is kept whole. A null selected DU name throws here.
		String defaultSelectedEffectivity = selectedDu.split("\\.mtd")[0];
		EffectivityList.getModel().setSelectedItem(defaultSelectedEffectivity);
		
		
		final JToggleButton zoomButton = new DefaultResourceJToggleButton(OITConfigurationLoader.getInstance(), PACKAGENAME + ".ZoomToggleButton", actionMap.get("zoom"));
		
		// The zoom button starts from the preview's current zoom state and then follows
		// "zoomProperty" changes through its model.
		ZoomButtonModel zoomButtonModel = new ZoomButtonModel();
		zoomButton.setModel(zoomButtonModel);
		zoomButton.setSelected(oitPreview.isZoomed());
		add(zoomButton);
		oitPreview.addPropertyChangeListener("zoomProperty", zoomButtonModel);
		
		addSeparator(new Dimension(/*width*/20, /*height*/25));
		
		final JToggleButton dayNightButton = new DefaultResourceJToggleButton(OITConfigurationLoader.getInstance(), PACKAGENAME + ".DayNightToggleButton", actionMap.get("dayNight"));
		DayNightButtonModel dayNightButtonModel = new DayNightButtonModel();
		dayNightButton.setModel(dayNightButtonModel);
		// Selected means day; the model then tracks "dayNightModeProperty" changes from the
		// preview.
		dayNightButtonModel.setSelected(oitPreview.isDay());
		add(dayNightButton);
		oitPreview.addPropertyChangeListener("dayNightModeProperty", dayNightButtonModel);
		
	
		
	}

	/**
	 * Only initialised to null in this class; every info menu and item built here receives it.
	 */
	HelpBroker ctHelpBroker = null;
	public HelpBroker getCtHelpBroker()
	{
		return ctHelpBroker;
	}

	/**
	 * Constant false, so help is switched off for the info menu and all its items.
	 */
	final private boolean ctHelpActive = false;
	public boolean isCtHelpActive()
	{
		return ctHelpActive;
	}

	static final String CLASSNAME = PreviewToolBar.class.getName();
	private DefaultResourceJMenuItem expandAllMenuItem;
	public Action getExpandAllAction()
	{
		return getCtViewer().getExpandAllParagraphAction();
	}
	/**
	 * On the first call the item is built with the viewer's expand action and then given the
	 * viewer's model, so its enabled and pressed state come from the viewer; later calls return
	 * the cached item.
	 */
	private DefaultResourceJMenuItem getExpandAllMenuItem()
	{
		if (expandAllMenuItem == null)
		{
			expandAllMenuItem = new DefaultResourceJMenuItem(CTViewerConfigurationLoader.getInstance(), VIEWER_CONFIGURATION_PREFIX + "expandAllMenuItem", getExpandAllAction(), getCtHelpBroker(), isCtHelpActive());
			expandAllMenuItem.setModel(getCtViewer().getExpandAllParagraphModel());
			expandAllMenuItem.setFocusable(true);
		}
		return expandAllMenuItem;
	}

	private DefaultResourceJMenuItem collapseAllMenuItem;
	public Action getCollapseAllAction()
	{
		return getCtViewer().getCollapseAllParagraphAction();
	}
	/**
	 * Same lazy pattern as the expand item, using the viewer's collapse action and model.
	 */
	private DefaultResourceJMenuItem getCollapseAllMenuItem()
	{
		if (collapseAllMenuItem == null)
		{
			collapseAllMenuItem = new DefaultResourceJMenuItem(CTViewerConfigurationLoader.getInstance(), VIEWER_CONFIGURATION_PREFIX + "collapseAllMenuItem", getCollapseAllAction(), getCtHelpBroker(), isCtHelpActive());
			collapseAllMenuItem.setModel(getCtViewer().getCollapseAllParagraphModel());
			collapseAllMenuItem.setFocusable(true);
		}
		return collapseAllMenuItem;
	}

	private DefaultResourceJCheckBoxMenuItem duInfoCheckBoxMenuItem;
	public Action getDuInfoAction()
	{
		return getCtViewer().getDuInfoAction();
	}
	/**
	 * Check box item whose checked state is the viewer's DU info model, built once and then
	 * cached.
	 */
	private DefaultResourceJCheckBoxMenuItem getDuInfoMenuItem()
	{
		if (duInfoCheckBoxMenuItem == null)
		{
			duInfoCheckBoxMenuItem = new DefaultResourceJCheckBoxMenuItem(CTViewerConfigurationLoader.getInstance(), VIEWER_CONFIGURATION_PREFIX + "duInfoMenuItem", getDuInfoAction(), getCtHelpBroker(), isCtHelpActive());
			duInfoCheckBoxMenuItem.setModel(getCtViewer().getDuInfoModel());
			duInfoCheckBoxMenuItem.setFocusable(true);

		}
		return duInfoCheckBoxMenuItem;
	}

	private DefaultResourceJCheckBoxMenuItem revisionMarksCheckBoxMenuItem;
	public Action getRevisionMarksAction()
	{
		return getCtViewer().getRevisionMarksAction();
	}
	/**
	 * Unlike the other items, the action comes from the "revmarks" entry of the passed action map,
	 * while the checked state comes from the viewer's model; the map only matters on the first
	 * call.
	 */
	private DefaultResourceJCheckBoxMenuItem getRevisionMarksMenuItem(ActionMap actionMap)
	{
		if (revisionMarksCheckBoxMenuItem == null)
		{
			revisionMarksCheckBoxMenuItem = new DefaultResourceJCheckBoxMenuItem(CTViewerConfigurationLoader.getInstance(), VIEWER_CONFIGURATION_PREFIX + "revisionMarksMenuItem", actionMap.get("revmarks"), getCtHelpBroker(), isCtHelpActive());
			revisionMarksCheckBoxMenuItem.setModel(getCtViewer().getRevisionMarksModel());
			revisionMarksCheckBoxMenuItem.setFocusable(true);
		}
		return revisionMarksCheckBoxMenuItem;
	}

	private DefaultResourceJCheckBoxMenuItem crmCheckBoxMenuItem;
	public Action getCRMAction()
	{
		return getCtViewer().getCRMAction();
	}
	/**
	 * Built once with the viewer's CRM action and model, then cached like the other items.
	 */
	private DefaultResourceJCheckBoxMenuItem getCRMMenuItem()
	{
		if (crmCheckBoxMenuItem == null)
		{
			crmCheckBoxMenuItem = new DefaultResourceJCheckBoxMenuItem(CTViewerConfigurationLoader.getInstance(), VIEWER_CONFIGURATION_PREFIX + "crmMenuItem", getCRMAction(), getCtHelpBroker(), isCtHelpActive());
			crmCheckBoxMenuItem.setModel(getCtViewer().getCRMModel());
			crmCheckBoxMenuItem.setFocusable(true);
		}
		return crmCheckBoxMenuItem;
	}


	/**
	 * Prepended to the menu item names to form keys in the viewer configuration, for example
	 * "com.briviza.ops.ct.viewer.crmMenuItem".
	 */
	public static final String VIEWER_CONFIGURATION_PREFIX = "com.briviza.ops.ct.viewer.";

}
