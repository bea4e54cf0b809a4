/*
 * Answers effectivity-group lookups for solutions by converting their aircraft through the
 * converter service and matching the result against group collections held by
 * AbstractEffectivityService. The service bulletin and prefix setters accept their input and do
 * nothing.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.service.publisher.PublisherException;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;

import java.util.HashSet;
import java.util.List;

public class EffectivityServiceImpl extends AbstractEffectivityService implements IEffectivityService {

	/**
	 * The superclass constructor runs first with the group set, converter and work-order flag, and
	 * the context is set afterwards.
	 */
	public EffectivityServiceImpl(final EffectivityGroupSet effectivityGroupSet, final IConverterService converterService, final boolean isWOEffectivity, final PublishContext context) throws PublisherException {
		super(effectivityGroupSet, converterService, isWOEffectivity);
		setContext(context);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IEffectivityService#getEffectivityGroup(com.briviza.ops.fosp.shared.domain.manual.ISolution)
	 */
	@Override
	public IEffectivityGroup getEffectivityGroup(final ISolution solution) {
		// A solution without an effectivity group is matched using the converted empty aircraft
		// set; in work-order manual mode the converter returns its single placeholder aircraft in
		// either branch.
		if (solution.getEffectivityGroup() != null) {
			return this.getEffectivityGroup(converter.convertAircrafts(solution.getEffectivityGroup().getAircrafts()), effectivityGroups);
		} else {
			return this.getEffectivityGroup(converter.convertAircrafts(new HashSet()), effectivityGroups);
		}
	}
	
	@Override
	public IEffectivityGroup getEffectivityGroupNoFilteringMode(final ISolution solution) {
		// The solution argument is not used; the result depends only on the no-filtering groups
		// held by the superclass.
		return this.getEffectivityGroupModeFiltering(effectivityGroupsNoFiltering);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IEffectivityService#setSbInvEffectivityList(java.util.List)
	 */
	@Override
	public void setSbInvEffectivityList(final List<ServiceBulletinInvEffectivityImpl> sbInvEffectivityList) {
		// Override no action 
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IEffectivityService#setPrefixCode(java.lang.String)
	 */
	@Override
	public void setPrefixCode(final String prefixCode) {
		// Override no action 
	}
	
}
