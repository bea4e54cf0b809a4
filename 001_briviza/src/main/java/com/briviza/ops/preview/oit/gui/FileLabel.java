/*
 * Shows the source text in a panel that hides itself while zoom is on and reappears when it goes
 * off, driven by the property change events it is registered for.
 */
package com.briviza.ops.preview.oit.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FileLabel extends JPanel implements PropertyChangeListener
{

   public FileLabel(final String source)
   {
      super();
      add(new JLabel(source));
   }

   /***
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
   @Override
   public void propertyChange(final PropertyChangeEvent propertyeEvent)
   {
      if ("zoomProperty".equals(propertyeEvent.getPropertyName()))
      {
         // The new value must be a non-null Boolean; true hides the label.
         final Boolean zoomMode = (Boolean) propertyeEvent.getNewValue();
         setVisible(!zoomMode.booleanValue());
      }
   }

}
