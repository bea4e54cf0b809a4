/*
 * Prunes a manual tree in place by SB effectivity. filterManual walks the top-level elements,
 * filterFolder recurses through folders, and filterItem decides each item. If an SB entry's DU
 * code equals the item key, the visible solution code from the SBML decides. A null code drops the
 * item, and with topic removal on, only the topic whose key equals the code survives. Items with
 * no matching entry go to the wrapped filter. Emptied folders and manuals become null, so removals
 * propagate upward. In AFM or complete-fleet session mode the manual is returned untouched.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Class used for implement special filter which take in account SB.
 * 
 */
public class ServiceBulletinManualFilter implements IManualFilter {

  private final List sbInvEffectivity;
  private final IServiceBulletinManagementList sbml;
  private final IServiceBulletinAircraft aircraft;
  /**
   * Fallback filter, called through filterElement for items whose key matches no SB entry.
   */
  private final IManualFilter filter;
  /**
   * Set at the start of each non-skipped filterManual call and exposed through the getter.
   */
  private IManual manualToFilter;
  private final boolean areFilteredTopicsRemoved;

  public ServiceBulletinManualFilter(List sbInvEffectivity, IServiceBulletinAircraft aircraft,
    IServiceBulletinManagementList sbml, IManualFilter filter, boolean areFilteredTopicsRemoved) {
    this.sbInvEffectivity = sbInvEffectivity;
    this.sbml = sbml;
    this.aircraft = aircraft;
    this.filter = filter;
    this.areFilteredTopicsRemoved = areFilteredTopicsRemoved;
  }

  /**
   * @see com.briviza.ops.ct.service.manual.impl.IManualFilter#filterElement(com.briviza.ops.ct.shared.domain.manual.IElement)
   */
  @Override
  public IElement filterElement(IElement element) {
    // Any other element type is logged as warning FS4001 and yields null.
    IElement filteredElement = null;

    if (element instanceof IManual) {
      filteredElement = filterManual((IManual) element);
    } else if (element instanceof IFolder) {
      filteredElement = filterFolder((IFolder) element);
    } else if (element instanceof IItem) {
      filteredElement = filterItem((IItem) element);
    } else {
      CtServiceLoggerTracer.getInstance().warning("FS4001", null, new Object[] {element}, ILogger.INTERNAL_CONTEXT, null);
    }

    return filteredElement;
  }

  /**
   * @see com.briviza.ops.ct.service.manual.impl.IManualFilter#filterManual(com.briviza.ops.ct.shared.domain.manual.IManual)
   */
  @Override
  public IManual filterManual(IManual manual) {
    IManual manualToReturn = manual;
    // Both session flags are read on every call, so the same filter can prune or not depending on
    // the current session.
    if (!FoctSession.getCurrentSession().isAfmMode() && !FoctSession.getCurrentSession().isCompleteFleetMode()) {
      if (manual != null) {
        CtServiceLoggerTracer.getInstance().info("FS5003", new Object[] {manual.getCusName()});
        setManualToFilter(manual);
        // Elements that are not IManualElement stay in place; those that filter to null are
        // removed through the iterator.
        for (Iterator i = null, it = manual.getManualElements().iterator(); it.hasNext();) {
          Object elt = it.next();
          if (elt instanceof IManualElement) {
            if (filterManualElement((IManualElement) elt) == null) {
              it.remove();
            }
          }
        }
        // A manual left with no elements is reported as null rather than returned empty.
        if (manual.getManualElements().isEmpty()) {
          manualToReturn = null;
        }
      }
    }
    return manualToReturn;
  }

  public IManual getManualToFilter() {
    return manualToFilter;
  }

  public void setManualToFilter(IManual manualToFilter) {
    this.manualToFilter = manualToFilter;
  }


  private IFolder filterFolder(IFolder folder) {
    IFolder filteredFolder = folder;
    for (Iterator i = null, it = folder.getManualElements().iterator(); it.hasNext();) {
      Object elt = it.next();
      if (elt instanceof IManualElement) {
        if (filterManualElement((IManualElement) elt) == null) {
          it.remove();
        }
      }
    }
    // Returning null for an emptied folder makes its parent remove it as well.
    if (folder.getManualElements().isEmpty()) {
      filteredFolder = null;
    }

    return filteredFolder;
  }

  private IItem filterItem(IItem item) {    
    String key = item.getKey();
    String value = "";
    boolean searchNeeded = true;
    // Stops at the first entry whose DU code equals the key exactly and case-sensitively.
    for (int i = 0; i < sbInvEffectivity.size() && searchNeeded; i++) {
      ServiceBulletinInvEffectivityImpl sbInvEff = (ServiceBulletinInvEffectivityImpl) sbInvEffectivity.get(i);
      if (sbInvEff.getDUInvCode().equals(key)) {
        value = sbInvEff.getVisibleSolutionCode(sbml, aircraft);
        searchNeeded = false;
      }
    }

    IItem returnedItem = null;
    // No entry matched, so the wrapped filter's result, cast to IItem, is used.
    if (searchNeeded) {
      returnedItem = (IItem) filter.filterElement(item);

    } else {
      // A matching entry with no visible solution drops the item.
      if (value == null) {
        returnedItem = null;
      } else if (this.areFilteredTopicsRemoved) {
        Collection topics = item.getTopics();
        // For example, code "SOL2" with topics SOL1 and SOL2 leaves only SOL2; topic keys are
        // compared case-sensitively.
        for (Iterator i = topics.iterator(); i.hasNext();) {
          ITopic topic = (ITopic) i.next();
          if (!topic.getKey().equals(value)) {
            i.remove();
          }
        }

        // The item survives only if at least one topic is left after pruning.
        if ((topics == null) || (topics.size() == 0)) {
          returnedItem = null;
        } else {
          returnedItem = item;
        }
      } else {
        // With topic removal off, a matched item is kept whole whatever solution is visible.
        returnedItem = item;
      }
    }
    return returnedItem;
  }

  /**
   * Same dispatch as filterElement minus the manual case; unknown types are logged and filtered
   * out.
   */
  private IManualElement filterManualElement(IManualElement element) {
    IManualElement filteredElement = null;
    if (element instanceof IFolder) {
      filteredElement = filterFolder((IFolder) element);
    } else if (element instanceof IItem) {
      filteredElement = filterItem((IItem) element);
    } else {
      CtServiceLoggerTracer.getInstance().warning("FS4001", null, new Object[] {element}, ILogger.INTERNAL_CONTEXT, null);
    }
    return filteredElement;
  }

}
