/*
 * Reads effectivity groups from a properties stream in which each key is a group identifier and
 * each value a space-separated list of MSNs, building one EffectivityGroupImpl per entry. Aircraft
 * objects come from a per-reader cache, so the same MSN yields the same AircraftImpl across groups
 * and across reads on one instance. After reading, the session's withEffectivity map is updated
 * under the key given to setUniquekey, which must therefore be set before read.
 */
package com.briviza.ops.ct.io.effectivity.v2_1;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.io.effectivity.IEffectivityGroupsReader;
import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;
import com.briviza.ops.ct.shared.domain.effectivity.impl.EffectivityGroupImpl;
import com.briviza.ops.ct.shared.io.effectivity.v2_1.AbstractEffectivityGroupParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

/**
 * Implementation of the effectivity group readers.
 * 
 */
public class EffectivityGroupReaderImpl extends AbstractEffectivityGroupParser implements IEffectivityGroupsReader {

	/** Unique Key/Identifier for FOCT Session. */
	private String uniqueKey;

	/** Aircraft cache. */
	private Map aircraftsCache;

	// ================================================================================
	// Implémentation
	// ================================================================================

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Collection read(InputStream inputStream) throws IOException {

		Properties aProperties = new Properties();
		Collection<IEffectivityGroup> result = new HashSet();
		// Properties iterates in hash order, not file order, and the result is a HashSet.
		aProperties.load(inputStream);

		boolean isEffectivityPresent = false;
		boolean hasALL = false;

		for (Map.Entry<Object, Object> next : aProperties.entrySet()) {
			String identifiant = (String) next.getKey();
			String listeMSN = (String) next.getValue();

			// Any non-empty value counts as effectivity, but a value containing ALL anywhere, e.g.
			// "101 ALL", cancels that for the whole read.
			if (listeMSN != null && !"".equals(listeMSN)) {
				isEffectivityPresent = true;
			}
			if (listeMSN != null && listeMSN.contains("ALL")) {
				hasALL = true;
			}

			IEffectivityGroup aEffectivityGroup = getEffectivityGroup(identifiant, listeMSN);

			result.add(aEffectivityGroup);
		}

		if (hasALL) {
			isEffectivityPresent = false;
		}

		// An existing session entry is only ever raised from false to true: a first read storing
		// true followed by one finding false leaves true. A missing entry is created with this
		// read's value.
		if (FoctSession.getCurrentSession().getWithEffectivity().containsKey(getuniqueKey())) {
			if (!FoctSession.getCurrentSession().getWithEffectivity().get(getuniqueKey())
					.booleanValue() && isEffectivityPresent) {
				FoctSession.getCurrentSession().getWithEffectivity().put(getuniqueKey(), isEffectivityPresent);
			}
		}
		else {
			FoctSession.getCurrentSession().getWithEffectivity().put(getuniqueKey(), isEffectivityPresent);
		}

		return result;
	}

	// ================================================================================
	// Méthodes d'analyse
	// ================================================================================

	private IEffectivityGroup getEffectivityGroup(String identifiant, String listeMSN) {

		EffectivityGroupImpl effectivityGroup = new EffectivityGroupImpl();
		effectivityGroup.setIdentifier(identifiant);
		effectivityGroup.setAircrafts(getAircrafts(listeMSN));

		return effectivityGroup;
	}

	private Collection getAircrafts(String listeMSN) {

		Collection aircrafts = new HashSet();
		// Splitting on a single space turns each token into an aircraft, ALL included, and
		// consecutive spaces produce empty tokens that become an aircraft with an empty MSN.
		String[] chunks = listeMSN.split(" ");
		for (String chunk : chunks) {
			IAircraft aircraft = getAircraft(chunk);
			aircrafts.add(aircraft);
		}

		return aircrafts;
	}

	private Map getAircraftsCache() {

		if (aircraftsCache == null) {
			aircraftsCache = new HashMap();
		}

		return aircraftsCache;
	}

	/**
	 * Looks up the MSN in the lazily created cache and creates and stores a new aircraft only on a
	 * miss.
	 */
	private IAircraft getAircraft(String msn) {

		Map cache = getAircraftsCache();
		AircraftImpl result = (AircraftImpl)cache.get(msn);

		if (result == null) {
			result = new AircraftImpl();
			result.setMsn(msn);
			cache.put(msn, result);
		}

		return result;
	}

	/**
	 * To get the unique key/identifier for Effectivity Groups.
	 * 
	 * @return uniqueKey
	 */
	private String getuniqueKey() {

		return uniqueKey;
	}

	/**
	 * To set the unique key/identifier for Effectivity Groups.
	 * 
	 * @param uniqueKey
	 */
	@Override
	public void setUniquekey(final String uniqueKey) {

		this.uniqueKey = uniqueKey;

	}
}
