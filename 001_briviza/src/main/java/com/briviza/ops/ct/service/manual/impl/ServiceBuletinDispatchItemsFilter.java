/*
 * Filters dispatch items in place, keeping an item only when an SB effectivity entry, matched by
 * the end of its DU invariant code, gives a visible solution code equal (ignoring case) to the
 * item's solution key. The code is computed from the SBs the SBML lists as currently applied to
 * the aircraft. For each kept item, filterDispatchItem prunes its assessments with
 * filterDispatchAssessment, which uses the same entry scan. All removals go through iterators, so
 * the caller's collections are changed.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Special filter for 'dispatch' relation.
 */
public class ServiceBuletinDispatchItemsFilter implements IDispatchItemsFilter {

  /**
   * Entries are cast to ServiceBulletinInvEffectivityImpl and scanned in list order by both filter
   * methods.
   */
  private final List sbInvEffectivity;
  private final IServiceBulletinManagementList sbml;
  private final IServiceBulletinAircraft aircraft;

  public ServiceBuletinDispatchItemsFilter(List sbInvEffectivity, IServiceBulletinAircraft aircraft,
    IServiceBulletinManagementList sbml) {
    this.sbInvEffectivity = sbInvEffectivity;
    this.sbml = sbml;
    this.aircraft = aircraft;

  }

  /**
   * @see com.briviza.ops.ct.service.manual.impl.IDispatchItemsFilter#filterDispatchItems(java.util.Collection)
   */
  @Override
  public Collection filterDispatchItems(Collection col) {
    // The collection returned is the same one passed in, with rejected items removed.
    for (Iterator i = col.iterator(); i.hasNext();) {
      IDispatchItem item = (IDispatchItem) i.next();
      if (filterDispatchItem(item) == null) {
        i.remove();
      }
    }
    return col;
  }



  /**
   * Keeps the assessment on the first suffix-matched entry whose code is non-null and either
   * equals its solution key ignoring case, or the assessment has no solution key; for example code
   * "B" keeps sol key "b" or null but not "C".
   */
  private IDispatchAssessment filterDispatchAssessment(IDispatchAssessment dispatchAssessment) {

    String value = "";
    for (int i = 0; i < sbInvEffectivity.size(); i++) {
      ServiceBulletinInvEffectivityImpl sbInvEff = (ServiceBulletinInvEffectivityImpl) sbInvEffectivity.get(i);
      if (sbInvEff.getDUInvCode().endsWith(dispatchAssessment.getKey())) {
        // The applied SB list is fetched again for every matching entry.
        value = sbInvEff.getVisibleSolutionCode(sbml.getListCurrentAppliedSbs(aircraft), aircraft);

        String assessmentSolKey = dispatchAssessment.getSolKey();

        if (value != null && (assessmentSolKey == null || value.equalsIgnoreCase(assessmentSolKey))) {
          return dispatchAssessment;
        }

      }
    }

    return null;
  }


  private IDispatchItem filterDispatchItem(IDispatchItem dispatchItem) {

    String key = dispatchItem.getInvariantKey();
    String solKey = dispatchItem.getSolutionKey();
    String value = "";
    for (int i = 0; i < sbInvEffectivity.size(); i++) {
      ServiceBulletinInvEffectivityImpl sbInvEff = (ServiceBulletinInvEffectivityImpl) sbInvEffectivity.get(i);
      if (sbInvEff.getDUInvCode().endsWith(key)) {
        value = sbInvEff.getVisibleSolutionCode(sbml.getListCurrentAppliedSbs(aircraft), aircraft);


        // equalsIgnoreCase is false for a null code, so an entry with no visible solution does not
        // keep the item and the scan continues.
        if (solKey.equalsIgnoreCase(value)) {


          // check list of assessments
          for (Iterator i1 = dispatchItem.getDispatchAssessments().iterator(); i1.hasNext();) {
            IDispatchAssessment assessment = (IDispatchAssessment) i1.next();          
            if(filterDispatchAssessment(assessment) == null){
              //remove the assessment
              i1.remove();
            }
          }

          return dispatchItem;
        }



      }
    }
    // A null result makes filterDispatchItems remove the item.
    return null;

  }
}
