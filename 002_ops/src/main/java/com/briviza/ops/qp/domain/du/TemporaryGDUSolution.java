/*
 * Groups a list of solutions with a set of aircraft, plus an optional identifier and title that
 * can also be set later.
 */
package com.briviza.ops.qp.domain.du;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;

import java.util.List;
import java.util.Set;

public class TemporaryGDUSolution {

	private Set aircraftList;
	private List solutionList;
	private String identifier;
	private String title;

	public TemporaryGDUSolution(final List<DUSolution> duList,
			final Set aircraftsParam, final String identifierParam,
			final String titleParam) {
		// Leaves storing the list and set to the two-argument constructor, then adds the
		// identifier and title.
		this(duList, aircraftsParam);
		this.identifier = identifierParam;
		this.title = titleParam;
	}

	@SuppressWarnings("unchecked")
	public TemporaryGDUSolution(final List duList, final Set aircraftsParam) {
		super();
		// Stores the caller's list and set as given, so later changes the caller makes to them
		// show through the getters.
		this.solutionList = duList;
		this.aircraftList = aircraftsParam;
	}

	public Set getAircrafts() {
		return this.aircraftList;
	}

	public List getDuList() {
		return this.solutionList;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public void setIdentifier(final String identifierParam) {
		this.identifier = identifierParam;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(final String titleParam) {
		this.title = titleParam;
	}
}
