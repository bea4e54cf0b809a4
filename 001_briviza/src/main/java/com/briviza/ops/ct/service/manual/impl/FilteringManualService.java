/*
 * Wraps another manual service through ManualServiceProxy and passes its manual and dispatch items
 * through pluggable filters, keeping each non-null result in instance fields so later calls on the
 * same instance skip the work. getManual first looks in the shared CtServiceCommonCacheManager
 * under the effectivity, plus the service bulletin list id when the session has created service
 * bulletins. It runs the manual filter only when nothing is cached, or when a TDU-type filter has
 * not yet been marked as applied for that manual and effectivity. getFiltredElement and
 * getDispatchAssessmentKey return an element or link only if the manual filter keeps the element.
 * The filters must be set before the methods that use them are called.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.service.cache.CtServiceCommonCacheManager;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;

import java.util.Collection;

public class FilteringManualService extends ManualServiceProxy {

    /**
     * Effectivity that keys the shared manual cache; when null, the service bulletin branches of
     * getManual are never taken and the TDU re-filter condition is false.
     */
    private String effectivity;
    /**
     * Filtered dispatch items of this instance; null means not computed yet.
     */
    private Collection cachedDispatchItems;
    /**
     * Manual returned by the last successful getManual; null means the lookup and filtering run
     * again on the next call.
     */
    private IManual cachedManual;
    private IManualFilter manualFilter;
    private IDispatchItemsFilter dispatchItemsFilter;

    public FilteringManualService(String effectivity) {
        this.effectivity = effectivity;
    }

    public IManualFilter getManualFilter() {
        return manualFilter;
    }

    public void setManualFilter(IManualFilter manualFilter) {
        this.manualFilter = manualFilter;
    }

    /**
     * Hands the manual filter, labelled "Manual filter", to Utils.checkInitializedMember and casts
     * the result back, so every filter use goes through that check.
     */
    private IManualFilter checkManualFilter() {
        return (IManualFilter) Utils.checkInitializedMember("Manual filter", getManualFilter());
    }

    @Override
    public IManual getManual() {
        // A manual already computed by this instance is returned before the shared cache or the
        // filter is consulted.
        if (cachedManual != null) {
            return cachedManual;
        }
        IManual newManual;
        IManual sourceManual = super.getManual();
        IServiceBulletinList sBList = super.getManualService().getServiceBulletinManagementList();
        // Three lookups: with bulletins created in the session the key includes the list id; with
        // a list and effectivity but no created bulletins the lookup has no id and the source
        // manual is registered against the list id; otherwise the lookup is by effectivity alone.
        if (sBList != null && effectivity != null && FoctSession.getCurrentSession().isSbCreated()) {
            newManual = CtServiceCommonCacheManager.getManual(effectivity,sourceManual,super.getManualService().getServiceBulletinManagementList().getId());
        }
        else if (sBList != null && effectivity != null)
        {
            newManual = CtServiceCommonCacheManager.getManual(effectivity,sourceManual,null);
            CtServiceCommonCacheManager.addManualWithSbl(sourceManual, sBList.getId(),effectivity);
        }

        else    {
           newManual = CtServiceCommonCacheManager.getManual(effectivity,sourceManual,null);
        }

       IManualFilter manualFilter = checkManualFilter();
        // Filter on a cache miss, or when a TDU or service bulletin TDU filter is set, effectivity
        // is non-null and TDU_FILTER_APPLIED holds no TRUE under the cached manual's unique key
        // followed by the effectivity; key "M1" and effectivity "E7" are checked as "M1E7".
        if (newManual == null
              || (newManual != null
                  && effectivity != null
                  &&
                    ((manualFilter instanceof TDUManualFilter || manualFilter instanceof ServiceBulletinTDUManualFilter)
                            && !(CtServiceCommonCacheManager.TDU_FILTER_APPLIED.containsKey(newManual.getUniqueKey() + effectivity) && CtServiceCommonCacheManager.TDU_FILTER_APPLIED.get(newManual.getUniqueKey() + effectivity))
                    )
              ))
          {
          CtServiceCommonCacheManager.trace("GET SOURCE  " + ( newManual == null ? "NULL" : newManual.getKey()) + "@" +(effectivity == null ? "NULL" : effectivity));
          // Filtering always starts from the unfiltered source manual, never from the cached copy.
          newManual = manualFilter.filterManual(sourceManual);
          // A null filter result is neither flagged nor stored, and since cachedManual becomes
          // null the next call repeats the whole lookup.
          if (newManual != null)
             {
             // Records that TDU filtering was done for this source manual and effectivity, so the
             // next lookup can use the cached copy.
             if ( manualFilter instanceof TDUManualFilter || manualFilter instanceof ServiceBulletinTDUManualFilter)
                CtServiceCommonCacheManager.TDU_FILTER_APPLIED.put(sourceManual.getUniqueKey() + effectivity, Boolean.TRUE);
             // Stores the result under the same key shape the lookup used: with the list id only
             // when bulletins were created in the session.
             if (sBList != null && effectivity != null && FoctSession.getCurrentSession().isSbCreated()) {
                 CtServiceCommonCacheManager.setManual(newManual,effectivity,super.getManualService().getServiceBulletinManagementList().getId());
             }
             else {
               CtServiceCommonCacheManager.setManual(newManual,effectivity,null);
             }

             }
         }
        else {
          CtServiceCommonCacheManager.trace("GET CACHE  " + ( newManual == null ? "NULL" : newManual.getKey()) + "@" + (effectivity == null ? "NULL" : effectivity));
        }




        cachedManual = newManual;
        return newManual;
    }

    /**
     * Does not clear cachedManual, so a manual computed before the change is still returned
     * afterwards.
     */
    public void setEffectivity(String effectivity) {
       this.effectivity = effectivity;
    }

    public IDispatchItemsFilter getDispatchItemsFilter() {
        return dispatchItemsFilter;
    }

    public void setDispatchItemsFilter(IDispatchItemsFilter dispatchItemsFilter) {
        this.dispatchItemsFilter = dispatchItemsFilter;
    }

    private IDispatchItemsFilter checkDispatchItemsFilter() {
        return (IDispatchItemsFilter) Utils.checkInitializedMember("Dispatch items filter", getDispatchItemsFilter());
    }

    @Override
    public Collection getDispatchItems() {
        // Filters the underlying items once per instance; if the filter returns null, the
        // filtering is repeated on every call.
        if (cachedDispatchItems == null) {
            IDispatchItemsFilter dispatchItemsFilter = checkDispatchItemsFilter();
            Collection dispatchItems = super.getDispatchItems();
            cachedDispatchItems = dispatchItemsFilter.filterDispatchItems(dispatchItems);
        }
        return cachedDispatchItems;
    }

    /*
     * Returns the element of the underlying service, but only if the manual
     * filter keeps it.
     */
    @Override
    public IElement getFiltredElement(String elementKey) {
        IElement element = super.getFiltredElement(elementKey);
        if (element != null) {
            IManualFilter manualFilter = checkManualFilter();
            // Any non-null result from filterElement counts as kept; the element from the
            // underlying service is returned, not the filter's return value.
            if (manualFilter.filterElement(element) != null) {
                return element;
            }
        }
        return null;
    }
    
    @Override
    public String getDispatchAssessmentKey(String faultCode) {
       // A link survives only when getElement resolves it to an IItem that the manual filter
       // keeps; a link to any other kind of element gives null.
       String link = super.getDispatchAssessmentKey(faultCode);
       if (link != null) {
         IElement element = getElement(link);
         // check that assessment is pointing on an item not removed by the filter
         if (element instanceof IItem) {
           IManualFilter manualFilter = checkManualFilter();
           IItem item = (IItem) element;
           if (manualFilter.filterElement(item) != null) {
             return link;
           }
         }
         return null;
          
       } else {
        return null;
       }
     }
}
