/*
 * Prunes a manual tree in place, by effectivity. filterManual and filterFolder walk their children
 * and pass each one to filterManualElement. That method recurses into folders and hands items to
 * the subclass's filterItem. Any child that yields null is removed from its parent's live
 * collection, and a container left with no children yields null in turn, so emptied folders
 * disappear all the way up to the manual. isTopicMatching gives subclasses the membership test
 * against the shared group ids.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.util.Collection;
import java.util.Iterator;
import com.briviza.ops.shared.reporting.ILogger;

public abstract class AbstractEffectivityGroupIdsManualFilter extends AbstractEffectivityGroupIdsFilter implements
    IManualFilter {

  protected AbstractEffectivityGroupIdsManualFilter(final Collection effectivityGroupIds) {

    super(effectivityGroupIds);
  }

  @Override
  public IManual filterManual(final IManual manual) {
    IManual result = null;
    Iterator iterator = null;

    // remove filtered content
    iterator = manual.getManualElements().iterator();
    // Children that are not IManualElement are neither tested nor removed.
    while (iterator.hasNext()) {
      Object child = iterator.next();

      if (child instanceof IManualElement) {
        if (this.filterManualElement((IManualElement) child) == null) {
          // Removing through the iterator keeps the loop valid while the live collection shrinks.
          iterator.remove();
        }
      }
    }
    // For example, a manual whose single folder loses all its items ends up with that folder
    // removed, so the manual itself becomes null.
    if (!manual.getManualElements().isEmpty()) {
      result = manual;
    }

    return result;
  }

  private IManualElement filterManualElement(final IManualElement element) {

    IManualElement result = null;

    if (element instanceof IFolder) {
      result = this.filterFolder((IFolder) element);
    } else {
      if (element instanceof IItem) {
        result = this.filterItem((IItem) element);
      }
      // FOCT Manual contains only IFolder and IItem elements as children
      else {
        // Any other element type is logged as warning FS4001 and yields null, so the calling loop
        // removes it.
        CtServiceLoggerTracer.getInstance().warning("FS4001", null, new Object[] {element}, ILogger.INTERNAL_CONTEXT, null);
      }
    }

    return result;
  }

  @Override
  public IElement filterElement(final IElement element) {

    IElement result = null;

    // Unlike filterManualElement, this public entry point also accepts a whole manual and routes
    // it to filterManual.
    if (element instanceof IManual) {
      result = this.filterManual((IManual) element);
    } else {
      if (element instanceof IFolder) {
        result = this.filterFolder((IFolder) element);
      } else {
        if (element instanceof IItem) {
          result = this.filterItem((IItem) element);
        }
        // FOCT Manual contains only IFolder and IItem elements as children
        else {
          CtServiceLoggerTracer.getInstance().warning("FS4001", null, new Object[] {element}, ILogger.INTERNAL_CONTEXT, null);
        }
      }
    }

    return result;
  }

  private IFolder filterFolder(final IFolder folder) {
    IFolder result = null;
    Iterator iterator = null;
    Object child = null;

    // remove filtered content
    iterator = folder.getManualElements().iterator();
    while (iterator.hasNext()) {
      child = iterator.next();

      if (child instanceof IManualElement) {
        if (this.filterManualElement((IManualElement) child) == null) {
          iterator.remove();
        }
      }
    }
    if (!folder.getManualElements().isEmpty()) {
      result = folder;
    }

    return result;
  }

  /**
   * 
   * @param item
   * @return the input item or null if the entire item is to be filtered
   */
  protected abstract IItem filterItem(IItem item);

  /**
   * 
   * @param topic
   * @return true if the topic matches the service
   */
  protected boolean isTopicMatching(final ITopic topic) {
    // A topic matches when its group id is one of the ids held by the filter.
    return this.getEffectivityGroupIds().contains(topic.getEffectivityGroupId());
  }
}
