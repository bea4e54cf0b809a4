/*
 * Prunes a manual tree in place by the TDU each item links to. filterManual stores the manual
 * before walking it, because getTDUElement searches that stored manual's whole tree for a linked
 * TDU. Folder and item filtering therefore depend on filterManual having run first. For an item
 * whose linked TDU is present, a non-null visible solution code from a matching SB entry drops the
 * item. An entry with an empty code, or no matching entry, hands the item to the wrapped filter.
 * Items linked to a TDU missing from the manual are kept. Emptied folders and manuals become null.
 * In AFM or complete-fleet mode the manual is returned untouched.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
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
public class ServiceBulletinTDUManualFilter implements IManualFilter {

  private final List sbInvEffectivity;
  private final IServiceBulletinManagementList sbml;
  private final IServiceBulletinAircraft aircraft;
  /**
   * Receives items whose linked TDU is in the manual but for which no SB entry produced a code
   * other than an empty one.
   */
  private final IManualFilter filter;
  /**
   * Set by filterManual; getTDUElement reads it, so calling filterElement on a folder or item
   * before any filterManual would find no manual to search.
   */
  private IManual manualToFilter;
  private Collection effectivityGroupsIds;

  public ServiceBulletinTDUManualFilter(List sbInvEffectivity, IServiceBulletinAircraft aircraft,
    IServiceBulletinManagementList sbml, IManualFilter filter) {
    this.sbInvEffectivity = sbInvEffectivity;
    this.sbml = sbml;
    this.aircraft = aircraft;
    this.filter = filter;

  }

  /**
   * @see com.briviza.ops.ct.service.manual.impl.IManualFilter#filterElement(com.briviza.ops.ct.shared.domain.manual.IElement)
   */
  @Override
  public IElement filterElement(IElement element) {
    // Unknown element types are logged as warning FS4001 and yield null.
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
    if (!FoctSession.getCurrentSession().isAfmMode() && !FoctSession.getCurrentSession().isCompleteFleetMode()) {
      if (manual != null) {
        // The manual must be stored before the walk, since item filtering searches it for linked
        // TDUs.
        setManual(manual);
        for (Iterator i = null, it = manual.getManualElements().iterator(); it.hasNext();) {
          Object elt = it.next();
          if (elt instanceof IManualElement) {
            // Elements filtering to null are removed through the iterator, pruning the caller's
            // manual.
            if (filterManualElement((IManualElement) elt) == null) {
              it.remove();
            }
          }
        }
        // An emptied manual is reported as null.
        if (manual.getManualElements().isEmpty()) {
          manualToReturn = null;
        }
      }
    }
    return manualToReturn;
  }

  public Collection getEffectivityGroupIds() {
    return this.effectivityGroupsIds;
  }

  /**
   * @param groupIds
   */
  public void setEffectivityGroupIds(Collection groupIds) {
    // Null is rejected explicitly with a NullPointerException.
    if (groupIds == null) {
      throw new NullPointerException();
    }
    this.effectivityGroupsIds = groupIds;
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
    // Returning null lets the parent remove an emptied folder.
    if (folder.getManualElements().isEmpty()) {
      filteredFolder = null;
    }

    return filteredFolder;
  }

  /**
   * A null or empty TDU link leaves the item kept as is.
   */
  private IItem filterItem(IItem item) {
    String tduId = item.getLinkedTduId();

    boolean suppressed = false;

    if (tduId != null && tduId.length() != 0) {
      // Items with this prefix are dropped without looking up the TDU or any SB entry.
      if (tduId.startsWith("Always_referenced_")) {
        suppressed = true;
      } else if (getTDUElement(tduId) != null) {
        String value = "";

        // a non-null visible solution code for the linked TDU suppresses the item
        for (int i = 0; i < sbInvEffectivity.size() && !suppressed; i++) {
          ServiceBulletinInvEffectivityImpl sbInvEff = (ServiceBulletinInvEffectivityImpl) sbInvEffectivity.get(i);
          if (sbInvEff.getDUInvCode().equals(tduId)) {
            value =
              sbInvEff.getVisibleSolutionCode(sbml.getListCurrentAppliedSbs(aircraft), aircraft);

            if (value != null) {
              suppressed = true;
            }
          }
        }

        // For example, with no entry for "TDU-7" value stays "" and the wrapped filter decides; an
        // entry giving "" also suppresses and then lands here. If every matching entry gave null,
        // value is null, this branch is skipped and the item is kept.
        if ("".equalsIgnoreCase(value)) {
          // query the filter with item
          return (IItem) this.filter.filterElement(item);
        }
      }
    }


    if (suppressed) {
      return null;
    }


    return item;
  }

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

  private IManual getManual() {
    return this.manualToFilter;
  }

  /**
   * Search for TDU Element in the manual.
   * 
   * @param tduId
   * @return TDU element
   */
  private IItem getTDUElement(String tduId) {
    IItem tduItem = null;

    // Depth-first search that stops at the first hit; keys are compared ignoring case, whereas the
    // SB lookup uses exact equals.
    for (Iterator i = getManual().getManualElements().iterator(); i.hasNext() && tduItem == null;) {
      Object manualElement = i.next();
      if (manualElement instanceof IFolder) {
        tduItem = getTDUFromFolder(tduId, (IFolder) manualElement);
      } else {
        if (manualElement instanceof IItem) {
          IItem item = (IItem) manualElement;
          if (item.getKey().equalsIgnoreCase(tduId)) {
            tduItem = item;
          }
        }

      }
    }
    return tduItem;
  }

  /**
   * Recurses into subfolders, and a hit in any of them ends the search at every level.
   */
  private IItem getTDUFromFolder(String tduId, IFolder folder) {
    IItem tdu = null;
    for (Iterator i = folder.getManualElements().iterator(); i.hasNext() && tdu == null;) {

      Object manualElement = i.next();
      if (manualElement instanceof IFolder) {
        tdu = getTDUFromFolder(tduId, (IFolder) manualElement);
      } else {
        if (manualElement instanceof IItem) {
          IItem item = (IItem) manualElement;
          if (item.getKey().equalsIgnoreCase(tduId)) {
            tdu = item;
          }
        }
      }
    }
    return tdu;
  }

  /**
   * @param manual
   */
  private void setManual(IManual manual) {
    this.manualToFilter = manual;
  }

}
