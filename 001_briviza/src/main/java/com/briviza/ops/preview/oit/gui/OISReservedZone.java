/*
 * Reserves a strip of the preview window that shows a configured label and hides itself while zoom
 * is on. Its text comes from the configuration key made of the class name plus '.Text', and a
 * resource delegate built from the same loader, the class name and this panel is initialised once
 * the label is in place.
 */
package com.briviza.ops.preview.oit.gui;

import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.ResourceJComponentDelegate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class OISReservedZone extends JPanel implements PropertyChangeListener
{

   private static final String CLASSNAME = OISReservedZone.class.getName();

   public OISReservedZone()
   {
      super();
      final OITConfigurationLoader resourceLoader = OITConfigurationLoader.getInstance();
      // The key resolves to com.briviza.ops.preview.oit.gui.OISReservedZone.Text.
      final JLabel filenameLabel = new JLabel(resourceLoader.getString(CLASSNAME + ".Text"));
      add(filenameLabel);
      final ResourceJComponentDelegate delegate =
            new ResourceJComponentDelegate(OITConfigurationLoader.getInstance(), OISReservedZone.class.getName(), this);
      delegate.init();
   }

   /***
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
   @Override
   public void propertyChange(final PropertyChangeEvent propertyeEvent)
   {
      if ("zoomProperty".equals(propertyeEvent.getPropertyName()))
      {
         // The new value must be a non-null Boolean; true hides the zone.
         final Boolean zoomMode = (Boolean) propertyeEvent.getNewValue();
         setVisible(!zoomMode.booleanValue());
      }
   }

}
