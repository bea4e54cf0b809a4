/*
 * Builds the preview window. One action map, created from the preview, browser and viewer facades,
 * feeds both the content panel and the menu bar. Both of these are registered for zoom changes,
 * and the panel also follows browser state changes. Resizing the window asks the preview to
 * refresh its viewer, and closing it disposes the window and then closes the viewer.
 */
package com.briviza.ops.preview.oit.gui;

import com.briviza.ops.ct.browser.automata.IBrowserAutomataFacade;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataFacade;
import com.briviza.ops.preview.oit.IOITPreview;
import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.preview.oit.action.PreviewActionMap;
import com.briviza.ops.shared.conf.gui.ResourceFrameDelegate;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.tree.TreeNode;

public final class PreviewFrame extends JFrame
{

   private static final String CLASSNAME = PreviewFrame.class.getName();

   private PreviewPanel previewPanel;

   public PreviewFrame(final String source, final TreeNode rootNode, final ICTViewer ctViewer,
                       final IOITPreview oitPreview, final IBrowserAutomataFacade browserAutomataFacade,
                       final IViewerAutomataFacade viewerAutomataFacade)
   {
      // This is initialised before the content pane and menu bar are created, using configuration
      // stored under this class name.
      final ResourceFrameDelegate delegate =
            new ResourceFrameDelegate(OITConfigurationLoader.getInstance(), CLASSNAME, this);
      delegate.init();
      final ActionMap actionMap =
            new PreviewActionMap(oitPreview, browserAutomataFacade, ctViewer, viewerAutomataFacade);
      // content pane holding the tool bar, the tree / viewer split pane and the file label
      previewPanel = new PreviewPanel(actionMap, source, rootNode, this, ctViewer, oitPreview, browserAutomataFacade);
      setContentPane(previewPanel);
      // The panel and the menu bar are separate zoom listeners: the panel reacts to any event by
      // requesting focus, and the menu bar reacts by hiding or showing itself.
      oitPreview.addPropertyChangeListener("zoomProperty", previewPanel);
      browserAutomataFacade.addBrowserStateListener(previewPanel);
      final PreviewMenuBar menuBar = new PreviewMenuBar(actionMap, ctViewer, oitPreview);
      setJMenuBar(menuBar);
      oitPreview.addPropertyChangeListener("zoomProperty", menuBar);
      // inform the Viewer that the size of the preview main window has changed
      addComponentListener(new ComponentAdapter()
      {

         @Override
         public void componentResized(final ComponentEvent e)
         {
            oitPreview.refreshViewer();
         }
      });
      // react to any preview window closings
      addWindowListener(new WindowAdapter()
      {

         @Override
         public void windowClosing(final WindowEvent windowEvt)
         {
            // The preview ends: its window and viewer go and the host carries on (its JVM may end).
            dispose();
            ctViewer.close();
         }
      });

   }

   public PreviewPanel getPreviewPanel()
   {
      return previewPanel;
   }

   /**
    * This replaces only the field. The content pane and the listeners registered in the
    * constructor still refer to the first panel, while requestFocusInPreview will use the new one.
    */
   public void setPreviewPanel(final PreviewPanel previewPanel)
   {
      this.previewPanel = previewPanel;
   }
   
   public void requestFocusInPreview()
   {
      previewPanel.requestFocusInPreview();
   }

}
