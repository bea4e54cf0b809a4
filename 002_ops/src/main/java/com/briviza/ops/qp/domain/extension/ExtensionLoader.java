package com.briviza.ops.qp.domain.extension;

import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.domain.extension.bmr.GDUSolutionExtension;
import com.briviza.ops.qp.domain.extension.bmr.InvariantExtension;
import com.briviza.ops.qp.domain.extension.bmr.SolutionExtension;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry attaching extension data to domain objects. Lookups depend on the keys'
 * equals and hashCode.
 */
public final class ExtensionLoader {

	/**
	 * The instance.
	 */
	private static ExtensionLoader instance;

	/**
	 * Retrieve the instance.
	 * 
	 * @return The instance.
	 */
	public static synchronized ExtensionLoader getInstance() {

		// The instance is created lazily. The method is synchronized so concurrent first calls
		// share one instance.
		if (instance == null) {
			instance = new ExtensionLoader();
		}
		return instance;
	}

	/**
	 * Ctor.
	 */
	private ExtensionLoader() {
	}

	/**
	 * All {@link GDUExtension}s by {@link GDU}
	 * 
	 * @see GDUExtension
	 */
	private Map<GDU, GDUExtension> gduExtensionMap = new HashMap<GDU, GDUExtension>();

	/**
	 * Add GDU Extension to the map
	 * 
	 * @param gdu
	 * @param extension
	 */
	public void addGDUExtension(final GDU gdu, final GDUExtension extension) {
		// An existing entry for the same GDU is replaced, not merged.
		gduExtensionMap.put(gdu, extension);
	}

	/**
	 * Retrieve the {@link GDUExtension} associated to the GDU
	 * 
	 * @param gdu
	 */
	public GDUExtension getGDUExtension(final GDU gdu) {
		// Returns null when no extension was added for this GDU.
		return gduExtensionMap.get(gdu);
	}

	/**
	 * All {@link GDUSolutionExtension}s by {@link GDUSolution}
	 * 
	 */
	private Map<GDUSolution, GDUSolutionExtension> gduSolutionExtensionMap = new HashMap<GDUSolution, GDUSolutionExtension>();

	/**
	 * Add a {@link GDUSolutionExtension} to the map
	 * 
	 * @param gduSolution
	 * @param extension
	 */
	public void addGDUSolutionExtension(final GDUSolution gduSolution, final GDUSolutionExtension extension) {
		gduSolutionExtensionMap.put(gduSolution, extension);
	}

	/**
	 * Retrieve the {@link GDUSolutionExtension} associated to the GDUSolution
	 * 
	 * @param gduSolution
	 */
	public GDUSolutionExtension getGDUSolutionExtension(final GDUSolution gduSolution) {
		// Like the other getters, this returns null when nothing was added for the key.
		return gduSolutionExtensionMap.get(gduSolution);
	}

	/**
	 * All {@link InvariantExtension}s by {@link Invariant}
	 * 
	 */
	private Map<Invariant, InvariantExtension> invariantExtensionMap = new HashMap<Invariant, InvariantExtension>();

	/**
	 * Add invariant Extension to the map
	 * 
	 * @param inv
	 * @param extension
	 */
	public void addInvariantExtension(final Invariant inv, final InvariantExtension extension) {
		invariantExtensionMap.put(inv, extension);
	}

	/**
	 * Retrieve the {@link InvariantExtension} associated to the Invariant
	 * 
	 * @param inv
	 */
	public InvariantExtension getInvariantExtension(final Invariant inv) {
		return invariantExtensionMap.get(inv);
	}

	/**
	 * All {@link SolutionExtension}s, by {@link ISolution}s
	 * 
	 */
	private Map<ISolution, SolutionExtension> solutionExtensionMap = new HashMap<ISolution, SolutionExtension>();

	/**
	 * Add a {@link SolutionExtension} to the map
	 * 
	 * @param sol
	 * @param extension
	 */
	public void addSolutionExtension(final ISolution sol, final SolutionExtension extension) {
		solutionExtensionMap.put(sol, extension);
	}

	/**
	 * Retrieve the {@link SolutionExtension} associated to the Solution
	 * 
	 * @param sol
	 */
	public SolutionExtension getSolutionExtension(final ISolution sol) {
		return solutionExtensionMap.get(sol);
	}

	/**
	 * Empties and drops all four maps and the singleton. The next getInstance call builds a fresh
	 * loader. An instance obtained before this call must not be used again, since its maps are now
	 * null.
	 */
	public void clean() {

		gduExtensionMap.clear();
		gduSolutionExtensionMap.clear();
		invariantExtensionMap.clear();
		solutionExtensionMap.clear();

		gduExtensionMap = null;
		gduSolutionExtensionMap = null;
		invariantExtensionMap = null;
		solutionExtensionMap = null;

		ExtensionLoader.instance = null;
	}
}
