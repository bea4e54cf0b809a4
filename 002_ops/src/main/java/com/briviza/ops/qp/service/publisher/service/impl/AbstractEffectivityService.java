/*
 * Base implementation of the publisher's effectivity service: it converts a fleet's effectivity
 * group set at construction, then finds or creates effectivity groups for solutions while
 * publishing. The constructor stores the converter and runs initEffectivityGroup. That call either
 * flags manual effectivity, leaving the map and the group set null, or fills effectivityGroupMap
 * and effectivityGroups through the converter. Later lookup and update methods share these fields:
 * they reuse a group whose aircraft match, or else add a new one whose identifier is the set size
 * plus one. setContext must be called before updateEffectivityGroups, which reads the effectivity
 * mode from the context.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;
import com.briviza.ops.ct.shared.domain.effectivity.impl.EffectivityGroupImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.qp.domain.du.TemporaryGDUSolution;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.service.publisher.PublisherException;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.error.IErrorHandler;

public abstract class AbstractEffectivityService implements IEffectivityService {

	protected IConverterService converter;

	/**
	 * Maps each source fleet group to its converted group. The converter fills it in
	 * initEffectivityGroup, and updateBMRSolutionEffectivityGroup can later rebind an entry; it
	 * stays null when effectivity is manual.
	 */
	protected Map<EffectivityGroup, IEffectivityGroup> effectivityGroupMap;

	/**
	 * Converted groups; groups appended here later take the current size plus one as identifier,
	 * and the field is null until conversion or the first placeholder made by
	 * getEffectivityGroup(int).
	 */
	protected Set<IEffectivityGroup> effectivityGroups;

	/**
	 * Collects the placeholder groups made by getEffectivityGroupModeFiltering; it is created
	 * lazily on first use.
	 */
	protected Set<IEffectivityGroup> effectivityGroupsNoFiltering;

	/**
	 * Set true by initEffectivityGroup in manual mode and reported by isWOEffectivityManual.
	 */
	private boolean manualEffectivityState = false;

	/**
	 * Must be set before updateEffectivityGroups, which dereferences it to read the effectivity
	 * mode.
	 */
	private PublishContext context;

	public PublishContext getContext() {
		return context;
	}

	public void setContext(PublishContext context) {
		this.context = context;
	}

	public AbstractEffectivityService(EffectivityGroupSet effectivityGroupSet, IConverterService converterService, final boolean isWOEffectivity)
			throws PublisherException {
		// The converter must be assigned before initEffectivityGroup runs, because that method
		// calls it; a conversion failure leaves the constructor as a PublisherException.
		this.converter = converterService;
		initEffectivityGroup(effectivityGroupSet, isWOEffectivity);
	}

	/**
	 * Get all the aircraft from a GDU Lever1
	 *
	 * @param gdu
	 *            The GDU lever1 to study
	 *
	 */
	@Override
	public Set getEffectivityFromGDU(GDU gdu) {
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PublisherLogger.log("getEffectivityFromGDU() ...", AbstractLogger.INFO_LEVEL);
		}

		// GDU Lever1 -> invariant
		Iterator itInv = gdu.getChildren().iterator();
		// The loops walk from the GDU to its invariants and then to their solutions, joining the
		// aircraft of each solution's group into one set. Solutions without a group are skipped,
		// and aircraft shared by several solutions appear once.
		Set effectivities = new HashSet();

		while (itInv.hasNext()) {
			Invariant inv = (Invariant) itInv.next();

			// Invariant -> solution
			Iterator itSol = inv.getChildren().iterator();
			while (itSol.hasNext()) {

				ISolution sol = (ISolution) itSol.next();

				if (sol.getEffectivityGroup() != null) {
					effectivities.addAll(sol.getEffectivityGroup().getAircrafts());
				}

			}

		}
		return effectivities;
	}

	/**
	 * Get all the aircraft from a list of GDU solutions.
	 *
	 * @param gduSolutionList
	 *            The list of GDU solutions to study.
	 *
	 */
	@Override
	public Set getEffectivityFromGDUSolutions(List gduSolutionList) {
		if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
			PublisherLogger.log("getEffectivityFromGDUSolutions( " + gduSolutionList + " ) ...",
					AbstractLogger.INFO_LEVEL);
		}

		Set effectivities = new HashSet();

		// Every element must be a TemporaryGDUSolution or the cast throws; an empty list yields an
		// empty set.
		Iterator itgduSol = gduSolutionList.iterator();

		while (itgduSol.hasNext()) {
			TemporaryGDUSolution gduSol = (TemporaryGDUSolution) itgduSol.next();

			effectivities.addAll(gduSol.getAircrafts());
		}
		return effectivities;
	}

	@Override
	public IEffectivityGroup getEffectivityGroup(EffectivityGroup effectivityGroup) {

		// Returns null for a group the converter did not map.
		return effectivityGroupMap.get(effectivityGroup);
	}

	@Override
	public IEffectivityGroup getEffectivityGroup(int solCount) {
		return getEffectivityGroup(solCount, effectivityGroups);
	}

	/**
	 * Builds a placeholder group holding one aircraft with empty ACN and MSN; its identifier is
	 * the given set's size plus one, e.g. 3 groups give "4". With null, a fresh local set is used,
	 * the id is "1", and the caller's set is not updated. The group is also recorded in
	 * effectivityGroupsNoFiltering.
	 */
	public IEffectivityGroup getEffectivityGroupModeFiltering(Set<IEffectivityGroup> newEffectivityGroups) {
		IEffectivityGroup effectivityGroup = new EffectivityGroupImpl();
		String id;
		if (newEffectivityGroups == null) {
			id = String.valueOf("1");
			newEffectivityGroups = new HashSet<IEffectivityGroup>();
		} else {
			id = String.valueOf(newEffectivityGroups.size() + 1);
		}

		AircraftImpl tmpAircraft = new AircraftImpl();
		Set aircraftSet = new HashSet();
		tmpAircraft.setAcn("");
		tmpAircraft.setMsn("");
		aircraftSet.add(tmpAircraft);

		((EffectivityGroupImpl) effectivityGroup).setIdentifier(id);
		newEffectivityGroups.add(effectivityGroup);
		((EffectivityGroupImpl) effectivityGroup).setAircrafts(aircraftSet);

		if (effectivityGroupsNoFiltering == null) {
			effectivityGroupsNoFiltering = new HashSet<IEffectivityGroup>();
		}
		effectivityGroupsNoFiltering.add(effectivityGroup);

		return effectivityGroup;
	}

	@Override
	public IEffectivityGroup getEffectivityGroup(Set groupAircrafts, Set<IEffectivityGroup> newEffectivityGroups) {
		// reuse an existing group with the same aircrafts, otherwise create a new one
		IEffectivityGroup effectivityGroup = null;
		Iterator<IEffectivityGroup> i = newEffectivityGroups.iterator();
		while (i.hasNext() && effectivityGroup == null) {
			IEffectivityGroup currentEffectivityGroup = i.next();
			Set currentAircrafts = (Set) currentEffectivityGroup.getAircrafts();
			// An empty request set is filled in place with one "-1"/"-1" aircraft, so empty
			// requests share a group; this only happens when newEffectivityGroups is non-empty,
			// because the loop needs at least one group.
			if (groupAircrafts.size() == 0) {
				groupAircrafts.add(new AircraftImpl("-1", "-1"));
			}
			// isEqualCollection compares element counts using equals, so the order of the aircraft
			// does not matter.
			if (CollectionUtils.isEqualCollection(currentAircrafts, groupAircrafts)) {
				effectivityGroup = currentEffectivityGroup;
			}
		}

		if (effectivityGroup == null) {
			effectivityGroup = new EffectivityGroupImpl();
			// The id is the size plus one, e.g. two existing groups give "3"; the new group keeps
			// a reference to the caller's aircraft set.
			String id = String.valueOf(newEffectivityGroups.size() + 1);
			((EffectivityGroupImpl) effectivityGroup).setIdentifier(id);
			((EffectivityGroupImpl) effectivityGroup).setAircrafts(groupAircrafts);
			newEffectivityGroups.add(effectivityGroup);
		}

		return effectivityGroup;
	}
	
	@Override
	public abstract IEffectivityGroup getEffectivityGroup(ISolution solution);

	@Override
	public Set<IEffectivityGroup> getEffectivityGroups() {
		return effectivityGroups;
	}

	@Override
	public Set<IEffectivityGroup> getEffectivityGroupsNoFiltering() {
		return effectivityGroupsNoFiltering;
	}

	@Override
	public boolean isWOEffectivityManual() {
		return manualEffectivityState;
	}

	@Override
	public void updateBMRSolutionEffectivityGroup(ISolution solution, Set aircrafts) {

		if (solution.getEffectivityGroup() != null) {

			// Converts the raw aircraft, then finds or creates a matching group in
			// effectivityGroups and rebinds the solution's source group to it in the map; a
			// solution with no group is left untouched.
			IEffectivityGroup effectivityGroupSTR = getEffectivityGroup(converter.convertAircrafts(aircrafts),
					effectivityGroups);
			effectivityGroupMap.put(solution.getEffectivityGroup(), effectivityGroupSTR);
		}

	}

	@Override
	public IEffectivityGroup updateEffectivityGroup(Set aircrafts) {

		IEffectivityGroup effectivityGroup = null;
		Iterator<IEffectivityGroup> i = effectivityGroups.iterator();
		while (i.hasNext() && effectivityGroup == null) {
			IEffectivityGroup currentEffectivityGroup = i.next();
			Set currentAircrafts = (Set) currentEffectivityGroup.getAircrafts();
			// Matches on MSN only, unlike the full equality used in getEffectivityGroup(Set, Set).
			if (compareAircrafts(aircrafts, currentAircrafts)) {
				effectivityGroup = currentEffectivityGroup;
			}
		}

		if (effectivityGroup == null) {
			effectivityGroup = new EffectivityGroupImpl();
			String id = String.valueOf(effectivityGroups.size() + 1);
			((EffectivityGroupImpl) effectivityGroup).setIdentifier(id);
			((EffectivityGroupImpl) effectivityGroup).setAircrafts(aircrafts);
			effectivityGroups.add(effectivityGroup);
		}

		return effectivityGroup;
	}

	/**
	 * update well the list of aircrafts related to the solution
	 */
	@Override
	public void updateEffectivityGroups(Set<IEffectivityGroup> newEffectivityGroups,
			final TemporaryGDUSolution temporaryGDUSolution, final GDUSolution gduSolution) {
		// get the aircrafts from the solution
		Set aircraftsTemp = temporaryGDUSolution.getAircrafts();
		Set aircraftsStr = converter.convertAircrafts(aircraftsTemp);

		IEffectivityGroup effectivityGroup;

		// Auto mode reuses or creates a group by aircraft; any other mode gets a new placeholder
		// group on every call.
		final EffectivityMode effectMode = getContext().getEffectivityMode();

		if (effectMode.isAuto()) {
			effectivityGroup = getEffectivityGroup(aircraftsStr, newEffectivityGroups);
		} else {
			effectivityGroup = getEffectivityGroupModeFiltering(newEffectivityGroups);
		}

		// we put the updated effectivityGroup inside the solution
		ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).setEffectivityGroup(effectivityGroup);
	}

	/**
	 * Returns true when both sets are the same size and each MSN in aircrafts appears among the
	 * MSNs of currentAircrafts, e.g. {A, B} against {B, A}; a size mismatch returns false without
	 * scanning.
	 */
	private boolean compareAircrafts(Set aircrafts, Set currentAircrafts) {
		boolean equal = true;

		List<String> currentMsn = new ArrayList<String>();
		Iterator currentIt = currentAircrafts.iterator();

		if (aircrafts.size() == currentAircrafts.size()) {

			while (currentIt.hasNext()) {
				IAircraft aircraft = (IAircraft) currentIt.next();
				currentMsn.add(aircraft.getMsn());
			}

			Iterator aircraftsIt = aircrafts.iterator();
			while (aircraftsIt.hasNext() && equal) {
				IAircraft aircraft = (IAircraft) aircraftsIt.next();
				if (!currentMsn.contains(aircraft.getMsn())) {
					equal = false;
				}
			}
		} else {
			equal = false;
		}

		return equal;
	}

	// returns the group identified by solCount, or creates a placeholder group when there are not enough groups
	private IEffectivityGroup getEffectivityGroup(int solCount, Set<IEffectivityGroup> newEffectivityGroups) {
		IEffectivityGroup effectivityGroup = null;

		// With fewer groups than solCount, or none, this creates a placeholder (id size plus one)
		// and adds it to the given set and to effectivityGroups; e.g. 2 groups with solCount 5
		// yield id "3", not "5". Otherwise it returns the group whose identifier equals solCount,
		// or null if none does.
		if (newEffectivityGroups == null || newEffectivityGroups.size() < solCount) {
			effectivityGroup = new EffectivityGroupImpl();
			String id;
			if (newEffectivityGroups == null) {
				id = String.valueOf("1");
				newEffectivityGroups = new HashSet<IEffectivityGroup>();
			} else {
				id = String.valueOf(newEffectivityGroups.size() + 1);
			}

			AircraftImpl tmpAircraft = new AircraftImpl();
			Set aircraftSet = new HashSet();
			tmpAircraft.setAcn("");
			tmpAircraft.setMsn("");
			aircraftSet.add(tmpAircraft);

			((EffectivityGroupImpl) effectivityGroup).setIdentifier(id);
			newEffectivityGroups.add(effectivityGroup);
			((EffectivityGroupImpl) effectivityGroup).setAircrafts(aircraftSet);

			if (effectivityGroups == null) {
				effectivityGroups = new HashSet<IEffectivityGroup>();
			}
			effectivityGroups.add(effectivityGroup);
		} else {
			Iterator<IEffectivityGroup> gpIter = newEffectivityGroups.iterator();
			while (gpIter.hasNext()) {
				// Requires every group in the set to be an EffectivityGroupImpl.
				EffectivityGroupImpl tmpEffGroup = (EffectivityGroupImpl) gpIter.next();
				if (tmpEffGroup.getIdentifier().equalsIgnoreCase(String.valueOf(solCount))) {
					effectivityGroup = tmpEffGroup;
					break;
				}
			}
		}

		return effectivityGroup;
	}

	/**
	 * Initialise the effectivity group.
	 *
	 * @param effectivityGroupSet
	 *            The set of effectivity groups to convert
	 * @param isWOEffectivity
	 *            whether the effectivity is set manually
	 *
	 */
	protected void initEffectivityGroup(EffectivityGroupSet effectivityGroupSet, boolean isWOEffectivity)
			throws PublisherException {
		// Reset first, so in manual mode the group set stays null.
		effectivityGroups = null;

		try {
			if (isWOEffectivity) {
				setManualEffectivityState(true);
			} else {
				effectivityGroupMap = new HashMap<>();
				effectivityGroups = converter.convertEffectivities(effectivityGroupSet, effectivityGroupMap);
			}
		} catch (Exception e) {

			// Any conversion exception is logged, reported to the error handler as ERROR, and
			// rethrown wrapped in PublisherException.
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				String pattern = "##   PublisherImpl: Error while storing product structure, BusinessModelParserException = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format(pattern, arguments), AbstractLogger.ERROR_LEVEL);
			}

			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PublisherException(e);
		}
	}

	/**
	 * Protected so subclasses can change the manual state after construction.
	 */
	protected void setManualEffectivityState(boolean state) {
		manualEffectivityState = state;
	}

	@Override
	public abstract void setPrefixCode(String prefixCode);

	@Override
	public abstract void setSbInvEffectivityList(List<ServiceBulletinInvEffectivityImpl> sbInvEffectivityList);
	
}
