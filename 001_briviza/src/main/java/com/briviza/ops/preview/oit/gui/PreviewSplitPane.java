/*
 * Puts the navigation tree on the left and the viewer component on the right, and shows or hides
 * the tree by moving the divider. A remembered visibility flag is reapplied when the pane is first
 * shown, whenever the owner window resizes, and when a browser state event reports a new tree
 * visibility. The divider has zero width, so only this code positions it.
 */
package com.briviza.ops.preview.oit.gui;

import com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent;
import com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener;
import com.briviza.ops.preview.oit.OITConfigurationLoader;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public final class PreviewSplitPane extends JSplitPane implements IBrowserAutomataStateListener, ComponentListener,
                                                  HierarchyListener
{
   private static final String CLASSNAME = PreviewSplitPane.class.getName();

   /**
    * Constructor
    * 
    * @param rootNode
    * @param viewerComponent
    */
   public PreviewSplitPane(final TreeNode rootNode, final JComponent viewerComponent)
   {
      super();
      final JTree pvwTree = new JTree(new DefaultTreeModel(rootNode));
      setLeftComponent(new JScrollPane(pvwTree));
      setRightComponent(viewerComponent);
      setDividerSize(0);
      // The configured ratio replaces the 0.3 field default, which is assigned before this
      // constructor body runs.
      final Double splitRatio =
            OITConfigurationLoader.getInstance().getDouble(CLASSNAME + '.' + "dividerLocation");
      ratio = splitRatio.doubleValue();
      // A proportional divider location needs a real size, so the first placement waits until the
      // pane is shown.
      addHierarchyListener(this);
   }

   private double ratio = 0.3f;

   /***
    * @param visible
    */
   private void init(final boolean visible)
   {
      treeVisible = visible;
      if (visible)
      {
         // For example, with width 1000 and divider size 0, a ratio of 0.3 puts the divider at 300
         // pixels, giving the tree 30 percent.
         setDividerLocation(ratio);
      }
      else
      {
         // A location of zero pixels collapses the tree side, which hides the tree.
         setDividerLocation(0);
      }
   }

   /**
    * This starts true, so the tree is visible until a browser event says otherwise.
    */
   private boolean treeVisible = true;

   /***
    * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentHidden(final ComponentEvent e)
   {
      // does nothing
   }

   /***
    * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentMoved(final ComponentEvent e)
   {
      // does nothing
   }

   /***
    * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentResized(final ComponentEvent e)
   {
      // PreviewPanel registers this on the owner window. The divider is recomputed from the stored
      // flag because the pixel location set earlier does not follow a new size.
      init(treeVisible);
   }

   /***
    * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentShown(final ComponentEvent e)
   {
      // does nothing
   }

   /***
    * @see java.awt.event.HierarchyListener#hierarchyChanged(java.awt.event.HierarchyEvent)
    */
   @Override
   public void hierarchyChanged(final HierarchyEvent e)
   {
      if (HierarchyEvent.SHOWING_CHANGED == (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED))
      {
         removeHierarchyListener(this); // once shown, the parent component has its final size
         init(treeVisible);
      }
   }

   /***
    * @see com.briviza.ops.ct.browser.automata.IBrowserAutomataStateListener#browserStateChange(com.briviza.ops.ct.browser.automata.BrowserAutomataStateEvent)
    */
   @Override
   public void browserStateChange(final BrowserAutomataStateEvent event)
   {
      // The new visibility is stored as well, so later resizes keep it.
      init(event.isNavigationTreeVisible());
   }
}
