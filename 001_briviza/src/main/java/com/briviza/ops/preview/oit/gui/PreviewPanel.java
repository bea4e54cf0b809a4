package com.briviza.ops.preview.oit.gui;

import com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.preview.oit.IOITPreview;
import com.briviza.ops.preview.oit.viewer.DayNightModeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/***
 * Panel which is the content pane of the preview window
 * 
 * 
 */
public final class PreviewPanel extends JPanel implements PropertyChangeListener, ComponentListener,
                                                  IBrowserAutomataStateListener
{

   /** panel present at the bottom of the window */
   private JPanel southPanel;

   /**
    * Constructor
    *
    * @param actionMap
    * @param source
    * @param rootNode
    * @param owner
    * @param viewer
    * @param oitPreview
    * @param browserAutomataFacade
    */
   public PreviewPanel(final ActionMap actionMap, final String source, final TreeNode rootNode, final Component owner,
                       final ICTViewer viewer, final IOITPreview oitPreview,
                       final IBrowserAutomataFacade browserAutomataFacade)
   {
      super();
      // North holds zone, tool bar, zone; center holds the split pane; south holds zone, file
      // label, zone.
      super.setLayout(new BorderLayout());
      final JPanel northPanel = new JPanel();
      final BoxLayout northPanelLayout = new BoxLayout(northPanel, BoxLayout.Y_AXIS);
      northPanel.setLayout(northPanelLayout);
      add(northPanel, BorderLayout.NORTH);
      OISReservedZone oisReservedZone = new OISReservedZone();
      northPanel.add(oisReservedZone);
      // Each zone and the file label registers for zoomProperty so it hides itself in zoom mode.
      oitPreview.addPropertyChangeListener("zoomProperty", oisReservedZone);
      final PreviewToolBar previewToolBar = new PreviewToolBar(viewer, actionMap, oitPreview, browserAutomataFacade);
      northPanel.add(previewToolBar);
      oisReservedZone = new OISReservedZone();
      northPanel.add(oisReservedZone);
      oitPreview.addPropertyChangeListener("zoomProperty", oisReservedZone);
      oitPreview.addPropertyChangeListener("zoomProperty", oisReservedZone);
      // Create the split pane with the two components and constraints
      PreviewSplitPane previewSplitPane = null;
      // The viewer's GUI component becomes the right side of the split pane.
      previewSplitPane = new PreviewSplitPane(rootNode, viewer.getGUIComponent());
      add(previewSplitPane, BorderLayout.CENTER);
      // The split pane follows browser state to show or hide the tree, and the owner's resizes to
      // reapply its divider.
      browserAutomataFacade.addBrowserStateListener(previewSplitPane);
      owner.addComponentListener(previewSplitPane);

      // Kept in a field so updateSouthPanel can rebuild the same panel later.
      setSouthPanel(new JPanel());
      final BoxLayout southPanelLayout = new BoxLayout(southPanel, BoxLayout.Y_AXIS);
      southPanel.setLayout(southPanelLayout);
      add(southPanel, BorderLayout.SOUTH);
      oisReservedZone = new OISReservedZone();
      southPanel.add(oisReservedZone);
      oitPreview.addPropertyChangeListener("zoomProperty", oisReservedZone);
      final FileLabel fileLabel = new FileLabel(source);
      southPanel.add(fileLabel);
      oitPreview.addPropertyChangeListener("zoomProperty", fileLabel);
      oisReservedZone = new OISReservedZone();
      southPanel.add(oisReservedZone);
      oitPreview.addPropertyChangeListener("zoomProperty", oisReservedZone);

      // Only dayNightModeProperty changes reach this listener.
      final DayNightModeListener dayNightModeListener = new DayNightModeListener(viewer, oitPreview);
      oitPreview.addPropertyChangeListener("dayNightModeProperty",
            dayNightModeListener);
      // request preview focus on panel move or resize to grab focus on mouse move without need to click
      addComponentListener(this);
   }

   public JPanel getSouthPanel()
   {
      return southPanel;
   }

   public void setSouthPanel(final JPanel southPanel)
   {
      this.southPanel = southPanel;
   }

   /***
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
   @Override
   public void propertyChange(final PropertyChangeEvent evt)
   {
      // Reacts to every event it receives, whatever the property name.
      requestFocusInPreview();
   }

   /***
    * helper method in order to request focus after event dispatched thread executes toggle browser
    */
   protected void requestFocusInPreview()
   {
      // Each nested invokeLater re-posts to the end of the event queue, so the focus request runs
      // only after events queued by three further passes. Removing levels makes it run earlier.
      SwingUtilities.invokeLater(new Runnable()
      {

         @Override
         public void run()
         {
            SwingUtilities.invokeLater(new Runnable()
            {

               @Override
               public void run()
               {
                  SwingUtilities.invokeLater(new Runnable()
                  {

                     @Override
                     public void run()
                     {
                        SwingUtilities.invokeLater(new Runnable()
                        {

                           @Override
                           public void run()
                           {
                              PreviewPanel.this.requestFocusInWindow();
                           }
                        });
                     }
                  });
               }
            });
         }
      });
   }

   /***
    * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentHidden(final ComponentEvent e)
   {
      // does nothing
   }

   /***
    * grab preview focus on panel move to grab focus on mouse move without need to click.
    * 
    * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentMoved(final ComponentEvent e)
   {
      requestFocusInPreview();
   }

   /***
    * grab preview focus on panel resize to grab focus on mouse move without need to click.
    * 
    * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentResized(final ComponentEvent e)
   {
      requestFocusInPreview();
   }

   /***
    * grab preview focus on panel show to grab focus on mouse move without need to click.
    * 
    * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentShown(final ComponentEvent e)
   {
      requestFocusInPreview();
   }

   /***
    * @see com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener#browserStateChange(com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent)
    */
   @Override
   public void browserStateChange(final BrowserAutomataStateEvent event)
   {
      // Focus is requested only when the browser state really changed.
      if (event.hasChanged())
      {
         requestFocusInPreview();
      }
   }

   /**
    * Replaces the south panel contents with zone, label for the new source, and zone; the panel
    * itself stays in place.
    */
   public void updateSouthPanel(final String source, final IOITPreview oitPreview)
   {
      getSouthPanel().removeAll();
      OISReservedZone oisReservedZone = new OISReservedZone();
      southPanel.add(oisReservedZone);
      // Each new component must register for zoomProperty, or it stays visible in zoom mode.
      oitPreview.addPropertyChangeListener("zoomProperty", oisReservedZone);
      final FileLabel fileLabel = new FileLabel(source);
      southPanel.add(fileLabel);
      oitPreview.addPropertyChangeListener("zoomProperty", fileLabel);
      oisReservedZone = new OISReservedZone();
      southPanel.add(oisReservedZone);
      oitPreview.addPropertyChangeListener("zoomProperty", oisReservedZone);
      // Refreshes the rebuilt panel after its children changed.
      getSouthPanel().updateUI();
   }

}
