/*
 * Radio menu item for one viewer layer whose selection lives in a shared button model and whose
 * label comes from configuration.
 */
package com.briviza.ops.preview.oit.gui;

import com.briviza.ops.preview.oit.OITConfigurationLoader;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JRadioButtonMenuItem;

public final class LayerRadioButtonMenuItem extends JRadioButtonMenuItem
{

   private static final String CLASSNAME = LayerRadioButtonMenuItem.class.getName();

   
   public LayerRadioButtonMenuItem(final Action action, final ButtonModel layerModel, final int layer)
   {
      super(action);
      final OITConfigurationLoader loader = OITConfigurationLoader.getInstance();
      setModel(layerModel);
      // The key joins the class name, the layer number and '.Name', so layer 2 reads
      // LayerRadioButtonMenuItem2.Name after the package prefix; set after super(action), it
      // replaces the action's name.
      setText(loader.getString(CLASSNAME + layer + '.' + "Name"));
   }
}
