/*
 * Radio menu item for one operating standard that shares the selection state of a given button
 * model and takes its label from configuration.
 */
package com.briviza.ops.preview.oit.gui;

import com.briviza.ops.preview.oit.OITConfigurationLoader;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JRadioButtonMenuItem;

public class OperatingStandardRadioButtonMenuItem extends JRadioButtonMenuItem
{
   private static final String CLASSNAME = OperatingStandardRadioButtonMenuItem.class.getName();

   public OperatingStandardRadioButtonMenuItem(final Action action, final ButtonModel opStdModel, final String opStd)
   {
      super(action);
      final OITConfigurationLoader configLoader = OITConfigurationLoader.getInstance();
      setModel(opStdModel);
      // The key joins the class name, the standard code and '.Name', so "NOS" reads
      // OperatingStandardRadioButtonMenuItemNOS.Name after the package prefix; it replaces the
      // action's name.
      setText(configLoader.getString(CLASSNAME + opStd + '.' + "Name"));
   }
}
