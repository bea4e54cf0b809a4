/*
 * Builds the preview window's menu bar from actions looked up by key in a shared action map,
 * grouped into File, Edit and Help menus. Layer and operating standard items take their button
 * models from the viewer, so their selection follows the viewer's state. The operating standard
 * items appear only for military production, and the whole bar hides while zoom is on.
 */
package com.briviza.ops.preview.oit.gui;

import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.preview.oit.IOITPreview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;

public final class PreviewMenuBar extends JMenuBar implements PropertyChangeListener
{
   /**
    * This resolves to this class's own package name, since PreviewToolBar is referenced without an
    * import.
    */
   static final String PACKAGENAME = PreviewToolBar.class.getPackage().getName();

   public PreviewMenuBar(final ActionMap actionMap, final ICTViewer ctViewer, final IOITPreview oitPreview)
   {
      super();
      setVisible(true);
      final JMenu fileMenu = new JMenu(actionMap.get("file"));
      // Actions
      fileMenu.add(actionMap.get("exit"));
      // Add menu to the menu bar
      add(fileMenu);
      final JMenu editMenu = new JMenu(actionMap.get("edit"));
      // Actions
      editMenu.add(actionMap.get("tree"));
      editMenu.addSeparator();
      // Each layer item gets the viewer's model for its layer and its number, and that number
      // selects its configured label.
      final JRadioButtonMenuItem layer1MenuItem =
            new LayerRadioButtonMenuItem(actionMap.get("layer1"), ctViewer.getLayer1Model(),
                  1);
      editMenu.add(layer1MenuItem);
      final JRadioButtonMenuItem layer2MenuItem =
            new LayerRadioButtonMenuItem(actionMap.get("layer2"), ctViewer.getLayer2Model(),
                  2);
      editMenu.add(layer2MenuItem);
      final JRadioButtonMenuItem layer3MenuItem =
            new LayerRadioButtonMenuItem(actionMap.get("layer3"), ctViewer.getLayer3Model(),
                  3);
      editMenu.add(layer3MenuItem);
      editMenu.addSeparator();
      // Operation standard menu items
      if (oitPreview.isMilitaryProduction())
      {
         final JRadioButtonMenuItem nosMenuItem =
               new OperatingStandardRadioButtonMenuItem(actionMap.get("NOS"),
                     ctViewer.getNosModel(), "NOS");
         editMenu.add(nosMenuItem);
         final JRadioButtonMenuItem rosMenuItem =
               new OperatingStandardRadioButtonMenuItem(actionMap.get("ROS"),
                     ctViewer.getRosModel(), "ROS");
         editMenu.add(rosMenuItem);
         final JRadioButtonMenuItem mosMenuItem =
               new OperatingStandardRadioButtonMenuItem(actionMap.get("MOS"),
                     ctViewer.getMosModel(), "MOS");
         editMenu.add(mosMenuItem);
         editMenu.addSeparator();
      }
      editMenu.add(actionMap.get("expandAll"));
      editMenu.add(actionMap.get("collapseAll"));
      editMenu.addSeparator();
      // While zoom is on, this whole bar is hidden, including this item.
      editMenu.add(actionMap.get("zoom"));
      // Add menu to the menu bar
      add(editMenu);
      final JMenu helpMenu = new JMenu(actionMap.get("help"));
      // Actions
      helpMenu.add(actionMap.get("helpTopics"));
      helpMenu.add(actionMap.get("about"));
      // Add menu to the menu bar
      add(helpMenu);
   }

   /***
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
   @Override
   public void propertyChange(final PropertyChangeEvent propertyeEvent)
   {
      if ("zoomProperty".equals(propertyeEvent.getPropertyName()))
      {
         // The new value must be a non-null Boolean; true hides the bar.
         final Boolean zoomMode = (Boolean) propertyeEvent.getNewValue();
         setVisible(!zoomMode.booleanValue());
      }
   }

}
