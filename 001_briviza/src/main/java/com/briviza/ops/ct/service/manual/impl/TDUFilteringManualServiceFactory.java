/*
 * Wraps the parent proxy's manual service in a FilteringManualService whose manual filter is a
 * TDUManualFilter over the effectivity groups matching the MSN. That filter is wrapped by
 * ServiceBulletinTDUManualFilter when an aircraft with MSN and type is set and the manual has SB
 * effectivities. Dispatch items pass through TDUDispatchItemsFilter unchanged. Group selection
 * also matches an aircraft on equal trimmed MSN strings.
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

/**
 * This service implements the filtering option on tdu.
 * 
 */
public class TDUFilteringManualServiceFactory extends ManualServiceFactoryProxy {

  private String currentEffectivity;
  /**
   * Stays null with the no-argument constructor, which disables the SB wrapping.
   */
  private IServiceBulletinAircraft aircraft = null;


  /**
   * With no effectivity set, every group holding at least one aircraft is selected.
   */
  public TDUFilteringManualServiceFactory() {
    super();
  }

  public TDUFilteringManualServiceFactory(String msn, IServiceBulletinAircraft aircraft) {
    super();
    this.aircraft = aircraft;
    setEffectivity(msn);

  }
  public String getEffectivity() {
    return this.currentEffectivity;
  }

  /**
   * @see com.briviza.ops.ct.service.manual.impl.ManualServiceFactoryProxy#getManualService(java.lang.String,
   *      java.util.List, java.lang.String)
   */
  @Override
  public IManualService getManualService(final String location, final List<IReadableManual> manuals,
    final String manualFileName) {

    FilteringManualService result = new FilteringManualService(this.currentEffectivity);

    IManualService manualService = super.getManualService(location, manuals, manualFileName);
    result.setManualService(manualService);
    manualService.getManual();
    Collection egis = manualService.getEffectivityGroups();
    Collection groupIdentifiers = new HashSet();
    String filteringEffectivity = getEffectivity();

    int filteringMsn = 0;
    if (filteringEffectivity != null) {
      // A non-numeric effectivity makes Integer.parseInt throw NumberFormatException.
      filteringMsn = Integer.parseInt(filteringEffectivity);
    }

    int aircraftMsn = 0;

    for (Iterator it = egis.iterator(); it.hasNext();) {
      IEffectivityGroup eg = (IEffectivityGroup) it.next();

      // select all
      for (Iterator it1 = eg.getAircrafts().iterator(); it1.hasNext();) {
        AircraftImpl aircraft = (AircraftImpl) it1.next();
        // The shared AircraftImpl is rewritten so an "ALL" aircraft matches the filtering MSN.
        if ("ALL".equals(aircraft.getMsn())) {
          aircraft.setMsn(filteringEffectivity);
        }

        String effectiviyStr = aircraft.getMsn();
        if (!FoctSession.getCurrentSession().isAfmMode()) {
          if (effectiviyStr != null && effectiviyStr.length() != 0) {
            try {
              aircraftMsn = Integer.parseInt(aircraft.getMsn());
            } catch (Exception e) {
              // The parse failure ends the build; the original exception is not attached as a
              // cause.
              throw new FatalException();
            }
          } else {
            aircraftMsn = 0;
          }
        }
        // skip aircraft that do not match the filtering effectivity
        if (filteringEffectivity != null && (filteringMsn != 0 || filteringMsn != aircraftMsn)
          && (effectiviyStr == null || !filteringEffectivity.trim().equals(effectiviyStr.trim()))) {
          continue;
        }

        // HashSet storage records each group once however many aircraft match.
        groupIdentifiers.add(eg.getIdentifier());
      }

    }

    // For an aircraft (set and MSN) the SB effectivities of the manual also suppress the items
    // whose TDU has a solution the aircraft sees; the other items go to the TDU filter.
    IManualFilter filter = new TDUManualFilter(groupIdentifiers);
    // SB wrapping needs an aircraft with both MSN and type, since the SB filter queries the
    // applied SBs for it.
    if (getAircraft() != null && getAircraft().getMsn() != null && getAircraft().getAircraftType() != null) {
      List sbInvEffectivity = manualService.getServiceBulletinInvEffectivity();
      if (!sbInvEffectivity.isEmpty()) {
        filter = new ServiceBulletinTDUManualFilter(sbInvEffectivity, getAircraft(),
          manualService.getServiceBulletinManagementList(), filter);
      }
    }
    result.setManualFilter(filter);
    // Dispatch items are never filtered by this factory.
    result.setDispatchItemsFilter(new TDUDispatchItemsFilter());
    return result;
  }

  /**
   * @param effectivity The effectivity to set.
   */
  public void setEffectivity(String effectivity) {
    this.currentEffectivity = effectivity;
  }

  private IServiceBulletinAircraft getAircraft() {
    return aircraft;


  }
}
