/*
 * Wraps each manual service built further down the proxy chain in a FilteringManualService. First
 * it gets the next service, then it collects the identifiers of the effectivity groups that have
 * an aircraft matching the stored effectivity. It then installs a dispatch-items filter and either
 * a removing or a greying manual filter built from those ids. A non-null effectivity must parse as
 * an int.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.common.exception.FatalException;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Proxy of a manual service factory that wraps the returned services in a filter on the selected effectivity.
 */
public class EffectivityFilteringManualServiceFactory extends ManualServiceFactoryProxy {

  /**
   * If true, filtered topics will be removed, else they will remain with greyed appearance.
   */
  private final boolean areFilteredTopicsRemoved;

  private String effectivity;

  public EffectivityFilteringManualServiceFactory(final String effectivity, final boolean areFilteredTopicsRemoved) {

    super();

    this.setEffectivity(effectivity);
    this.areFilteredTopicsRemoved = areFilteredTopicsRemoved;
  }

  /**
   * @return the effectivity
   */
  public String getEffectivity() {
    return this.effectivity;
  }
  
  @Override
  public IManualService getManualService(String manualLocationBase, List<IReadableManual> readableManuals, String manualFileName) {
    // The wrapped service takes the effectivity stored here; manualFileName is only passed
    // down the chain.
    FilteringManualService result = new FilteringManualService(this.effectivity);

    AbstractEffectivityGroupIdsManualFilter effectivityGroupIdsManualFilter = null;

    // The next service has to exist before its effectivity groups can be read.
    IManualService next = super.getManualService(manualLocationBase, readableManuals, manualFileName);
    result.setManualService(next);

    Collection effectivityGroups = next.getEffectivityGroups();
    Collection effectivityGroupIds = new HashSet();
    String effectivity = this.getEffectivity();
    int effectivityNb = 0;

    // A null effectivity leaves effectivityNb at 0 and matches every group below.
    if (effectivity != null) {
      effectivityNb = Integer.parseInt(effectivity);
    }
    int msnNb = 0;
    Iterator iterator = effectivityGroups.iterator();
    while (iterator.hasNext()) {
      IEffectivityGroup effectivityGroup = (IEffectivityGroup) iterator.next();

      Iterator subIterator = effectivityGroup.getAircrafts().iterator();
      while (subIterator.hasNext()) {
        AircraftImpl aircraft = (AircraftImpl) subIterator.next();

        // An aircraft with MSN "ALL" is rewritten on the group's own aircraft object to the
        // selected effectivity, so it matches by the string test below.
        if ("ALL".equals(aircraft.getMsn())) {
          aircraft.setMsn(effectivity);
        }

        String msn = aircraft.getMsn();

        // In AFM mode msnNb is not recomputed and keeps its value from the previous aircraft, or 0
        // at first.
        if (!FoctSession.getCurrentSession().isAfmMode()) {
          if ((msn == null) || (msn.length() == 0)) {
            msnNb = 0;
          } else {
            try {
              msnNb = Integer.parseInt(aircraft.getMsn());
            } catch (Exception ex) {
              // Outside AFM mode, a non-numeric MSN ends the build with a FatalException.
              throw new FatalException(ex);
            }
          }
        }

        // Matches when the effectivity is null, when the effectivity is 0 and the MSN number is 0
        // (an empty MSN gives 0), or when both strings are equal after trimming. For example,
        // effectivity "12" matches MSN " 12 ".
        if ((effectivity == null) || ((effectivityNb == 0) && (effectivityNb == msnNb))
            || ((msn != null) && effectivity.trim().equals(msn.trim()))) {

          effectivityGroupIds.add(effectivityGroup.getIdentifier());
        }
      }
    }

    IDispatchItemsFilter dispatchItemsFilter = new EffectivityGroupIdsDispatchItemsFilter(effectivityGroupIds);

    // Removal mode drops items with no matching topic. The other mode uses the partial filter,
    // which keeps filtered topics for greyed display.
    if (this.areFilteredTopicsRemoved) {
      effectivityGroupIdsManualFilter = new DefaultEffectivityGroupIdsManualFilter(effectivityGroupIds);
    } else {
      effectivityGroupIdsManualFilter = new PartialEffectivityGroupIdsManualFilter(effectivityGroupIds);
    }

    result.setManualFilter(effectivityGroupIdsManualFilter);
    result.setDispatchItemsFilter(dispatchItemsFilter);

    return result;
  }

  /**
   * @param effectivity
   *          the effectivity to set
   */
  public void setEffectivity(String effectivity) {
    this.effectivity = effectivity;
  }
}
