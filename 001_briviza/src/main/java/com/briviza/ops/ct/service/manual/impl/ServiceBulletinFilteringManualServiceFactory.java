/*
 * Wraps the parent proxy's manual service in a FilteringManualService and picks its manual and
 * dispatch filters for one MSN. getManualService collects the identifiers of effectivity groups
 * holding an aircraft whose MSN matches the filtering MSN. With no MSN set, every group with at
 * least one aircraft qualifies. Those identifiers feed the effectivity-group filters. When the
 * manual carries SB invariant effectivities, the group filter is wrapped by
 * ServiceBulletinManualFilter and the dispatch filter is replaced by
 * ServiceBuletinDispatchItemsFilter. Both are bound to the aircraft and the manual's SBML.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.common.exception.FatalException;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ServiceBulletinFilteringManualServiceFactory extends ManualServiceFactoryProxy {

  /**
   * MSN as a decimal string, or null for no MSN filtering; it is read on each getManualService
   * call, so setEffectivity affects later calls.
   */
  private String effectivity;
 /**
  * True picks DefaultEffectivityGroupIdsManualFilter, false
  * PartialEffectivityGroupIdsManualFilter; it is also passed on to the SB manual filter.
  */
 private final boolean areFilteredTopicsRemoved;
  private final IServiceBulletinAircraft aircraft;


  public ServiceBulletinFilteringManualServiceFactory(IServiceBulletinAircraft aircraft, String msn,
    boolean areFilteredTopicsRemoved) {
    super();
    this.aircraft = aircraft;
    setEffectivity(msn);
    this.areFilteredTopicsRemoved = areFilteredTopicsRemoved;

  }
  public String getEffectivity() {
    return this.effectivity;
  }

  /**
   * @see com.briviza.ops.ct.service.manual.impl.ManualServiceFactoryProxy#getManualService(java.lang.String,
   *      java.util.List, java.lang.String)
   */
  @Override
  public IManualService getManualService(final String location, final List<IReadableManual> manuals,
    final String manualFileName) {

    IDispatchItemsFilter dispatchFilter;

    FilteringManualService result = new FilteringManualService(this.effectivity);

    IManualService manualService = super.getManualService(location, manuals, manualFileName);
    result.setManualService(manualService);
    // The return value is unused; the call comes before the effectivity groups and SB lists are
    // read.
    manualService.getManual();
    Collection egis = manualService.getEffectivityGroups();
    Collection groupIdentifiers = new HashSet();
    String filteringEffectivity = getEffectivity();


    // A non-numeric effectivity makes Integer.parseInt throw NumberFormatException here.
    int filteringMsn = 0;
    if (filteringEffectivity != null) {
      filteringMsn = Integer.parseInt(filteringEffectivity);
    }

    // Declared outside both loops, so in AFM mode it is never assigned and stays 0 for every
    // aircraft.
    int aircraftMsn = 0;
    for (Iterator it = egis.iterator(); it.hasNext();) {
      IEffectivityGroup eg = (IEffectivityGroup) it.next();

      // select all
      for (Iterator it1 = eg.getAircrafts().iterator(); it1.hasNext();) {
        AircraftImpl aircraft = (AircraftImpl) it1.next();
        // The shared AircraftImpl is rewritten so an "ALL" aircraft matches the filtering MSN;
        // with no filtering MSN it becomes null and later counts as 0.
        if ("ALL".equals(aircraft.getMsn())) {
          aircraft.setMsn(filteringEffectivity);
        }

        String effectiviyStr = aircraft.getMsn();
        if (!FoctSession.getCurrentSession().isAfmMode()) {
          if (effectiviyStr != null && effectiviyStr.length() != 0) {
            try {
              aircraftMsn = Integer.parseInt(aircraft.getMsn());
            } catch (Exception e) {
              // A malformed aircraft MSN aborts the whole service build.
              throw new FatalException(e);
            }
          } else {
            aircraftMsn = 0;
          }
        }
        if (filteringEffectivity != null) {
          // For example, filter "42" keeps an aircraft with MSN "42" and skips "43"; an empty MSN
          // counts as 0 and never matches a non-zero filter.
          if (filteringMsn != aircraftMsn) {
            continue;
          }
        }

        // A HashSet is used, so a group with several matching aircraft is recorded once.
        groupIdentifiers.add(eg.getIdentifier());
      }

    }

    List sbInvEffectivity = manualService.getServiceBulletinInvEffectivity();
    // The group-based dispatch filter stays only when the manual has no SB effectivities.
    dispatchFilter = new EffectivityGroupIdsDispatchItemsFilter(groupIdentifiers);

    IManualFilter filter;

    if (areFilteredTopicsRemoved) {
      filter = new DefaultEffectivityGroupIdsManualFilter(groupIdentifiers);
    } else {
      filter = new PartialEffectivityGroupIdsManualFilter(groupIdentifiers);
    }
    // The SB effectivities of the manual choose which solution of a DU the aircraft sees, from
    // the SBs its SBML (user's sbml_<aircraft set>.xml) says applied; other items go to the filter.
    if (!sbInvEffectivity.isEmpty()) {
      // The chosen group filter becomes the fallback for items that have no SB entry.
      filter = new ServiceBulletinManualFilter(sbInvEffectivity, getAircraft(),
        manualService.getServiceBulletinManagementList(), filter, areFilteredTopicsRemoved);
      // and so the dispatch items it sees: those of the solution it sees
      dispatchFilter = new ServiceBuletinDispatchItemsFilter(sbInvEffectivity, getAircraft(),
        manualService.getServiceBulletinManagementList());
    }
    
    result.setManualFilter(filter);
    result.setDispatchItemsFilter(dispatchFilter);

    return result;
  }

  /**
   * @param effectivity The effectivity to set.
   */
  public void setEffectivity(String effectivity) {
    this.effectivity = effectivity;
  }

  /**
   * @return IServiceBulletinAircraft
   */
  private IServiceBulletinAircraft getAircraft() {    
    return aircraft;
  }
}
