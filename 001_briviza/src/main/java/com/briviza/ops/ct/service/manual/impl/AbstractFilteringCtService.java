package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinAircraftImpl;

import java.util.Iterator;
import java.util.Map;

/**
 * This implementation of ManualService has a manual services factory by default listener which returns Services with only the Effectivity Specified.
 * 
 */
public abstract class AbstractFilteringCtService extends AbstractCtService {

  private String aircraftSet;

  private String effectivity;

  /**
   * If true, filtered topics will be removed (Advanced Filtering) else they will remain with greyed appearance (Basic Filtering).
   */
  private final boolean removeFilteredTopics;

  /**
   * Manual services matching the aircraft set, built on the first call of getManualServices and cleared on close.
   */
  protected Map manualServicesWithAircraftSet;

  /**
   * 
   * @param effectivity
   */
  public AbstractFilteringCtService(final String aircraftSet, final String effectivity, final boolean removeFilteredTopics) {

    super();
    // This must be assigned before setEffectivity runs, because that method reads it when it
    // builds the factory chain.
    this.removeFilteredTopics = removeFilteredTopics;

    // The aircraft set is assigned before the effectivity, because setEffectivity copies it into
    // the filtering aircraft.
    this.setAircraftSet(aircraftSet);
    this.setEffectivity(effectivity);
  }

  @Override
  public void close() {
    this.manualServicesWithAircraftSet = null;
    super.close();
  }

  public String getAircraftSet() {
    return this.aircraftSet;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.briviza.ops.ct.service.ICtService#getEffectivity()
   */
  @Override
  public String getEffectivity() {
    return this.effectivity;
  }

  /**
   * 
   * @return {@link Map}<{@link String}(name), {@link IManualService}>
   */
  @Override
  protected Map getManualServices() {

    // The filtered map is built once and reused until close clears it. Later calls to
    // setAircraftSet do not rebuild it.
    if (this.manualServicesWithAircraftSet == null) {
      // The map returned by super is pruned in place through its values iterator.
      Map manualServices = super.getManualServices();
      if (this.getAircraftSet() != null) {
        Iterator iterator = manualServices.values().iterator();
        while (iterator.hasNext()) {
          String aircraft = ((IManualService) iterator.next()).getManual().getAircraftSet();

          // A manual is kept when it has no aircraft set, declares ALL, or equals this set
          // exactly. With no set here, nothing is removed.
          if ((aircraft != null) && !this.getAircraftSet().equals(aircraft) && !"ALL".equals(aircraft)) {
            iterator.remove();
          }
        }
      }

      this.manualServicesWithAircraftSet = manualServices;
    }

    return this.manualServicesWithAircraftSet;
  }

  /**
   * @param aircraftSet
   *          the aircraftSet to set
   */
  protected void setAircraftSet(String aircraftSet) {

    // An empty string counts as no aircraft set.
    if (aircraftSet == null || aircraftSet.length() == 0) {
      aircraftSet = null;
    }
    this.aircraftSet = aircraftSet;
  }

  /**
   * @param effectivity
   *          the effectivity to set
   */
  protected void setEffectivity(final String effectivity) {
    String tmpEffectivity;

    // The raw value is stored, but the factories receive null for an empty string, so empty means
    // no effectivity filtering.
    this.effectivity = effectivity;

    if (effectivity == null || effectivity.length() == 0) {
      tmpEffectivity = null;
    } else {
      tmpEffectivity = effectivity;
    }

    // create the filtering services
    ServiceBulletinAircraftImpl aircraft = new ServiceBulletinAircraftImpl();
    aircraft.setMsn(effectivity);
    aircraft.setAircraftType(this.aircraftSet);


    TDUFilteringManualServiceFactory tduLocator = new TDUFilteringManualServiceFactory(tmpEffectivity, aircraft);
    this.setManualServiceFactory(tduLocator);

    EffectivityFilteringManualServiceFactory effectivityLocator = new EffectivityFilteringManualServiceFactory(
        tmpEffectivity, this.removeFilteredTopics);
    tduLocator.setManualServiceFactory(effectivityLocator);

    ManualServiceFactoryImpl originalLocator = new ManualServiceFactoryImpl();
    effectivityLocator.setManualServiceFactory(originalLocator);

    // An aircraft (set and MSN) is filtered by its service bulletins too: the SB factory filters
    // by effectivity as above and lets the manual's SB effectivities pick each DU's solution.
    if (tmpEffectivity != null && this.aircraftSet != null) {
      ServiceBulletinFilteringManualServiceFactory sbLocator = new ServiceBulletinFilteringManualServiceFactory(
          aircraft, tmpEffectivity, this.removeFilteredTopics);
      tduLocator.setManualServiceFactory(sbLocator);
      sbLocator.setManualServiceFactory(originalLocator);
    }
  }
}
