package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchConditionImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.CrtImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ICdlItem;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.api.impl.VerifyImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.LinkImpl;
import com.briviza.ops.qp.domain.du.TemporaryGDUSolution;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.domain.extension.bmr.GDUSolutionExtension;
import com.briviza.ops.qp.domain.extension.bmr.SolutionExtension;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.domain.thesaurus.IInternalCondition;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.service.publisher.PublisherException;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.CollectionUtils;
import org.xml.sax.InputSource;
import com.briviza.ops.shared.reporting.AbstractLogger;

/**
 * Base of the publisher services: the work shared by the publisher with and without service
 * bulletin treatment (GDU and TDU computation, links, titles, integrity, CRT, ECAM and dispatch
 * conversions). The subclasses add computeGdu(), initDUTreatement() and the service bulletin
 * data.
 */
public abstract class AbstractPublisherService implements IPublisherService {

	/** Separator of the titles of a DU title path, from the top PSL down to the DU. */
	private static final String TITLE_PATH_SEPARATOR = " / ";

	protected IProductHelper productHelper;

	protected IEffectivityService effectivityService;

	protected IConverterService converter;

	/** Directory of the imported database. */
	protected File inputDirectory;

	/** Path of the imported database start file. */
	protected String inputPath;

	/** Hash codes of the input, loaded by loadHashCodes; null when the input has none. */
	protected IHashCodes hashCodes;

	/** Directory the hash codes were loaded from; their file names are relative to it. */
	protected File hashCodesDirectory;

	private final IVerify verify = new VerifyImpl();

	protected AbstractPublisherService(IProductHelper productHelperParam, IEffectivityService effectivityServiceParam,
			IConverterService converterParam) {
		this.productHelper = productHelperParam;
		this.effectivityService = effectivityServiceParam;
		this.converter = converterParam;
	}

	public void setInputDirectory(File inputpath) {
		this.inputDirectory = inputpath;
	}

	public void setInputPath(String inputPathParam) {
		this.inputPath = inputPathParam;
	}

	/**
	 * The CRT: every aircraft of the product, converted, with the aircraft program and AC set
	 * designation.
	 */
	public ICrt getCrt() {
		CrtImpl crt = new CrtImpl(converter.convertAircrafts(productHelper.getAircrafts()),
				productHelper.getAircraftProgram(), productHelper.getAcSetDesignation());
		crt.setAllSelected(productHelper.isAllAircrafts());
		return crt;
	}

	/**
	 * The directory of the solution content file; a relative content path (the start's DU content
	 * folder and the file name) is taken from the start folder, the parent of the input directory.
	 */
	public String buildSolutionDirectoryPath(ISolution solution) {
		File contentFile = new File(solution.getContentPath());
		if (!contentFile.isAbsolute() && inputDirectory != null) {
			contentFile = new File(inputDirectory.getParentFile(), solution.getContentPath());
		}
		return contentFile.getParent();
	}

	/**
	 * A copy of the item with the same keys and no conditions (so no taskcards).
	 */
	public DispatchItemImpl cloneDispatchItem(final DispatchItemImpl dispatchItem, final String aircraftModName) {
		DispatchItemImpl clone = new DispatchItemImpl();
		clone.setSolutionKey(dispatchItem.getSolutionKey());
		clone.setInvariantKey(dispatchItem.getInvariantKey());
		clone.setDispatchConditions(new ArrayList<DispatchConditionImpl>());
		return clone;
	}

	/**
	 * A field by field copy of the solution under the given identifier, in the same parent,
	 * with its own effectivity group and lists, and its own extension.
	 */
	@SuppressWarnings("unchecked")
	public ISolution cloneSolution(final DUSolution internalDUSolution, final String identifier) {
		DUSolution clone = new DUSolution();
		try {
			for (Class<?> c = DUSolution.class; c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						Object value = field.get(internalDUSolution);
						if (value instanceof List) {
							value = new ArrayList((List) value);
						} else if (value instanceof Set) {
							value = new HashSet((Set) value);
						}
						field.set(clone, value);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		clone.setIdentifier(identifier);
		if (internalDUSolution.getEffectivityGroup() != null) {
			clone.setEffectivityGroup(cloneEffectivityGroup(internalDUSolution.getEffectivityGroup()));
		}
		SolutionExtension extension = new SolutionExtension();
		SolutionExtension source = ExtensionLoader.getInstance().getSolutionExtension(internalDUSolution);
		if (source != null) {
			extension.setTduLink(source.getTduLink());
		}
		extension.setIdentifierBeforeSubstitution(internalDUSolution.getIdentifier());
		ExtensionLoader.getInstance().addSolutionExtension(clone, extension);
		return clone;
	}

	/**
	 * A copy of the group holding its own aircraft and solution sets.
	 */
	@SuppressWarnings("unchecked")
	protected EffectivityGroup cloneEffectivityGroup(final EffectivityGroup group) {
		EffectivityGroup clone = new EffectivityGroup();
		clone.setIdentifier(group.getIdentifier());
		clone.setAll(group.isAll());
		clone.setHash(group.getHash());
		clone.setAircrafts(group.getAircrafts() == null ? new HashSet() : new HashSet(group.getAircrafts()));
		clone.setSolutions(group.getSolutions() == null ? new HashSet() : new HashSet(group.getSolutions()));
		clone.setScheduledSolutions(group.getScheduledSolutions() == null ? new HashSet() : new HashSet(group
				.getScheduledSolutions()));
		return clone;
	}

	/**
	 * Title path of every invariant and GDU, keyed by identifier: the titles from the top PSL down
	 * to the element, joined by " / ".
	 */
	@SuppressWarnings("unchecked")
	public Map computeDuTitles() {
		Map<String, String> titles = new HashMap<String, String>();
		for (Iterator it = productHelper.getInvariants().values().iterator(); it.hasNext();) {
			StructuralElement element = (StructuralElement) it.next();
			titles.put(element.getIdentifier(), computeTitlePath(element));
		}
		for (Iterator it = productHelper.getProductGdu().iterator(); it.hasNext();) {
			StructuralElement element = (StructuralElement) it.next();
			titles.put(element.getIdentifier(), computeTitlePath(element));
		}
		return titles;
	}

	private String computeTitlePath(final ProductElement element) {
		StringBuilder path = new StringBuilder(element.getTitle() == null ? "" : element.getTitle());
		for (StructuralElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
			path.insert(0, TITLE_PATH_SEPARATOR).insert(0, parent.getTitle() == null ? "" : parent.getTitle());
		}
		return path.toString();
	}

	/**
	 * GDU solutions of a GDU with effectivity: aircraft that see exactly the same solutions share
	 * one GDU solution.
	 */
	@SuppressWarnings("unchecked")
	protected void computeGdu(final GDU gdu, final Set<IEffectivityGroup> newEffectivityGroups) {
		Set gduEffectivitySets = effectivityService.getEffectivityFromGDU(gdu);
		List<TemporaryGDUSolution> gduSolutionList = new ArrayList<TemporaryGDUSolution>();

		if (gduEffectivitySets.isEmpty()) {
			gduSolutionList.add(new TemporaryGDUSolution(getGduSolutions(gdu), new HashSet()));
		} else {
			Iterator itAir = gduEffectivitySets.iterator();
			while (itAir.hasNext()) {
				FospAircraft aircraft = (FospAircraft) itAir.next();
				List listSolution = new ArrayList();
				List listSolutionWOEffectivity = new ArrayList();
				Iterator itSol = getGduSolutions(gdu).iterator();
				while (itSol.hasNext()) {
					ISolution sol = (ISolution) itSol.next();
					if (sol.getEffectivityGroup() != null) {
						if (sol.getEffectivityGroup().getAircrafts().contains(aircraft)) {
							listSolution.add(sol);
						}
					} else {
						listSolutionWOEffectivity.add(sol);
					}
				}
				boolean found = false;
				Iterator<TemporaryGDUSolution> itTempSol = gduSolutionList.iterator();
				while (itTempSol.hasNext() && !found) {
					TemporaryGDUSolution tempGDUSol = itTempSol.next();
					if (!CollectionUtils.intersection(tempGDUSol.getDuList(), listSolution).isEmpty()
							&& CollectionUtils.disjunction(tempGDUSol.getDuList(), listSolution).isEmpty()) {
						found = true;
						tempGDUSol.getAircrafts().add(aircraft);
					}
				}
				if (!found) {
					Set aircrafts = new HashSet();
					aircrafts.add(aircraft);
					gduSolutionList.add(new TemporaryGDUSolution(listSolution, aircrafts));
					if (!listSolutionWOEffectivity.isEmpty() && gduSolutionList.size() == 1) {
						gduSolutionList.add(new TemporaryGDUSolution(listSolutionWOEffectivity, new HashSet()));
					}
				}
			}
		}
		createGduSolutions(gdu, gduSolutionList, newEffectivityGroups);
	}

	/**
	 * GDU solution of a GDU without effectivity: one GDU solution holding every solution.
	 */
	@SuppressWarnings("unchecked")
	protected void computeGduWOEffectivity(final GDU gdu) {
		List<TemporaryGDUSolution> gduSolutionList = new ArrayList<TemporaryGDUSolution>();
		gduSolutionList.add(new TemporaryGDUSolution(getGduSolutions(gdu), new HashSet()));
		createGduSolutions(gdu, gduSolutionList, null);
	}

	@SuppressWarnings("unchecked")
	private List getGduSolutions(final GDU gdu) {
		List solutions = new ArrayList();
		for (Iterator itInv = gdu.getChildren().iterator(); itInv.hasNext();) {
			solutions.addAll(((Invariant) itInv.next()).getChildren());
		}
		return solutions;
	}

	private void createGduSolutions(final GDU gdu, final List<TemporaryGDUSolution> gduSolutionList,
			final Set<IEffectivityGroup> newEffectivityGroups) {
		computeGduSolutionsIdentifierAndTitle(gdu, gduSolutionList);
		Set<GDUSolution> gduSolutions = new HashSet<GDUSolution>();
		for (TemporaryGDUSolution temporaryGduSolution : gduSolutionList) {
			GDUSolution gduSolution = converter.convertToGDUSolution(temporaryGduSolution);
			ExtensionLoader.getInstance().addGDUSolutionExtension(gduSolution, new GDUSolutionExtension());
			if (newEffectivityGroups != null) {
				effectivityService.updateEffectivityGroups(newEffectivityGroups, temporaryGduSolution, gduSolution);
			}
			gduSolutions.add(gduSolution);
		}
		GDUExtension extension = ExtensionLoader.getInstance().getGDUExtension(gdu);
		if (extension == null) {
			extension = new GDUExtension();
			ExtensionLoader.getInstance().addGDUExtension(gdu, extension);
		}
		extension.setGduSolutions(gduSolutions);
	}

	/**
	 * Names the GDU solutions gduId_1, gduId_2, ... in list order; each takes the GDU title.
	 */
	protected void computeGduSolutionsIdentifierAndTitle(final GDU gdu, final List<TemporaryGDUSolution> gduSolutionList) {
		int index = 1;
		for (TemporaryGDUSolution temporaryGduSolution : gduSolutionList) {
			temporaryGduSolution.setIdentifier(gdu.getIdentifier() + "_" + index++);
			temporaryGduSolution.setTitle(gdu.getTitle());
		}
	}

	/**
	 * Links of the invariants of the GDUs: a reference to an invariant of a GDU targets the GDU,
	 * anchored on the invariant.
	 */
	public Map<String, ILink> computeGduLinks() {
		Map<String, ILink> links = new HashMap<String, ILink>();
		for (Iterator it = productHelper.getProductGdu().iterator(); it.hasNext();) {
			GDU gdu = (GDU) it.next();
			for (Iterator itInv = gdu.getChildren().iterator(); itInv.hasNext();) {
				Invariant invariant = (Invariant) itInv.next();
				links.put(invariant.getIdentifier(), new LinkImpl(gdu.getIdentifier(), invariant.getIdentifier()));
			}
		}
		return links;
	}

	/**
	 * Link to the TDU from the solutions of the DU it references.
	 */
	protected ILink computeTduLink(final Invariant tdu, final Invariant referencedInv) {
		return computeTduLinkWOEffectivity(tdu);
	}

	/**
	 * Link to an invariant: to the invariant itself, or to its GDU anchored on it when it stands
	 * in a GDU.
	 */
	protected ILink computeTduLinkWOEffectivity(final Invariant invariant) {
		GDU gdu = null;
		if (!invariant.getChildren().isEmpty()) {
			gdu = productHelper.getGduFromSolutionID(((ISolution) invariant.getChildren().get(0)).getIdentifier());
		}
		if (gdu != null) {
			return new LinkImpl(gdu.getIdentifier(), invariant.getIdentifier());
		}
		return new LinkImpl(invariant.getIdentifier(), null);
	}

	/**
	 * Splits each TDU solution whose aircraft see different solutions of the referenced DU: the
	 * solution keeps the aircraft of the first referenced solution, and a copy named
	 * "&lt;id&gt;.&lt;n&gt;" is added for the aircraft of each other one.
	 */
	@SuppressWarnings("unchecked")
	protected void splitTdu(final Invariant tdu, final Invariant referencedInv) {
		List newSolutions = new ArrayList();
		for (Iterator it = tdu.getChildren().iterator(); it.hasNext();) {
			DUSolution tduSol = (DUSolution) it.next();
			if (tduSol.getEffectivityGroup() == null || tduSol.getEffectivityGroup().getAircrafts() == null) {
				continue;
			}
			Map<ISolution, Set> aircraftsByReferenced = new LinkedHashMap<ISolution, Set>();
			for (Iterator itAir = tduSol.getEffectivityGroup().getAircrafts().iterator(); itAir.hasNext();) {
				Object aircraft = itAir.next();
				for (Iterator itRef = referencedInv.getChildren().iterator(); itRef.hasNext();) {
					ISolution refSol = (ISolution) itRef.next();
					if (refSol.getEffectivityGroup() != null && refSol.getEffectivityGroup().getAircrafts().contains(aircraft)) {
						if (!aircraftsByReferenced.containsKey(refSol)) {
							aircraftsByReferenced.put(refSol, new HashSet());
						}
						aircraftsByReferenced.get(refSol).add(aircraft);
						break;
					}
				}
			}
			if (aircraftsByReferenced.size() < 2) {
				continue;
			}
			int index = 0;
			for (Set aircrafts : aircraftsByReferenced.values()) {
				DUSolution part = index == 0 ? tduSol : (DUSolution) cloneSolution(tduSol, tduSol.getIdentifier() + "." + (index + 1));
				EffectivityGroup group = cloneEffectivityGroup(tduSol.getEffectivityGroup());
				group.setAircrafts(aircrafts);
				part.setEffectivityGroup(group);
				effectivityService.updateBMRSolutionEffectivityGroup(part, aircrafts);
				if (index > 0) {
					newSolutions.add(part);
				}
				index++;
			}
		}
		tdu.getChildren().addAll(newSolutions);
	}

	/**
	 * Gathers the solutions externalized from a GDU (replaced by a TDU for some aircraft) into
	 * invariants keyed by the identifier of their invariant; each externalized solution is a copy
	 * effective for those aircraft, linked to the TDU.
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Invariant> computeExternalizedInvs(final Map<ISolution, Set<FospAircraft>> externalizedSolution,
			final Map<String, Invariant> externalizedInvariant, final String tduIdentifier) {
		for (Map.Entry<ISolution, Set<FospAircraft>> entry : externalizedSolution.entrySet()) {
			ISolution solution = entry.getKey();
			StructuralElement parent = solution.getParent();
			String key = parent == null ? solution.getIdentifier() : parent.getIdentifier();
			Invariant invariant = externalizedInvariant.get(key);
			if (invariant == null) {
				invariant = new Invariant();
				invariant.setIdentifier(key);
				invariant.setTitle(parent == null ? solution.getTitle() : parent.getTitle());
				invariant.setParent(parent == null ? null : parent.getParent());
				invariant.setChildren(new ArrayList());
				externalizedInvariant.put(key, invariant);
			}
			ISolution copy = null;
			for (Iterator it = invariant.getChildren().iterator(); it.hasNext() && copy == null;) {
				ISolution child = (ISolution) it.next();
				if (child.getIdentifier().equals(solution.getIdentifier())) {
					copy = child;
				}
			}
			if (copy == null) {
				copy = cloneSolution((DUSolution) solution, solution.getIdentifier());
				EffectivityGroup group = new EffectivityGroup();
				((DUSolution) copy).setEffectivityGroup(group);
				copy.setParent(invariant);
				invariant.getChildren().add(copy);
			}
			for (FospAircraft aircraft : entry.getValue()) {
				copy.getEffectivityGroup().addAircraft(aircraft);
			}
			effectivityService.updateBMRSolutionEffectivityGroup(copy, copy.getEffectivityGroup().getAircrafts());
			ExtensionLoader.getInstance().getSolutionExtension(copy).setTduLink(new LinkImpl(tduIdentifier, null));
		}
		return externalizedInvariant;
	}

	/**
	 * Adds the conditions of the second item to the first.
	 */
	public void concatDispatchItems(final DispatchItemImpl dispatchBase, final DispatchItemImpl dispatchItemToAdd) {
		dispatchBase.getDispatchConditions().addAll(dispatchItemToAdd.getDispatchConditions());
	}

	/**
	 * A namespace aware, non validating builder that reads no external DTD.
	 */
	public DocumentBuilder createDocumentBuilder() throws PublisherException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			return builder;
		} catch (ParserConfigurationException e) {
			throw new PublisherException(e);
		}
	}

	/**
	 * One dispatch item per DIS or CDL solution (the viewer finds a topic's item by its solution
	 * key, and keeps for an aircraft the item of the solution its SBs let it see); items of the
	 * same solution are merged into the first one.
	 */
	public Collection<DispatchItemImpl> getdispatchAndCdlsItems(Map dispatchItemCdl) {
		Map<String, DispatchItemImpl> itemsBySolution = new LinkedHashMap<String, DispatchItemImpl>();
		for (Iterator it = dispatchItemCdl.values().iterator(); it.hasNext();) {
			DUSolution solution = (DUSolution) it.next();
			IEffectivityGroup group = effectivityService.getEffectivityGroup(solution);
			DispatchItemImpl item = converter.convertDispatchItem(solution, buildSolutionDirectoryPath(solution),
					group == null ? null : group.getIdentifier());
			String invariantKey = productHelper.getManualName() + '_' + productHelper.getAircraftProgram() + '_'
					+ (solution.getParent() == null ? solution.getIdentifier() : solution.getParent().getIdentifier());
			item.setInvariantKey(invariantKey);
			DispatchItemImpl existing = itemsBySolution.get(item.getSolutionKey());
			if (existing == null) {
				itemsBySolution.put(item.getSolutionKey(), item);
			} else {
				concatDispatchItems(existing, item);
			}
		}
		return new ArrayList<DispatchItemImpl>(itemsBySolution.values());
	}

	/**
	 * Converts the MFA, FAT (dispatch assessments) and CDL solutions.
	 */
	public Collection<IDispatchAssessment> getDispatchAssessements(final Collection<ISolution> dispatchAssessments) {
		List<IDispatchAssessment> result = new ArrayList<IDispatchAssessment>();
		for (ISolution solution : dispatchAssessments) {
			String parentId = solution.getParent() == null ? null : solution.getParent().getIdentifier();
			if (solution instanceof com.briviza.ops.fosp.shared.domain.manual.IDispatchAssessment) {
				IEffectivityGroup group = effectivityService.getEffectivityGroup(solution);
				result.add(converter.convertDispatchAssessment(
						(com.briviza.ops.fosp.shared.domain.manual.IDispatchAssessment) solution, parentId,
						group == null ? null : group.getIdentifier()));
			} else if (solution instanceof ICdlItem) {
				result.add(converter.convertDispatchCdl((ICdlItem) solution, parentId));
			}
		}
		return result;
	}

	/**
	 * Adds each MFA or FAT assessment to the dispatch items whose invariant its dispatchitemref
	 * durefs name (ref INV3 names the item of invariant key manual_program_INV3).
	 */
	public void linkDispatchAssessments(Collection<DispatchItemImpl> dispatchItems, Collection<ISolution> dispatchAssessments) {
		for (ISolution solution : dispatchAssessments) {
			if (solution instanceof com.briviza.ops.fosp.shared.domain.manual.IDispatchAssessment) {
				IDispatchAssessment assessment = getDispatchAssessements(Collections.singletonList(solution)).iterator().next();
				for (String ref : ((com.briviza.ops.fosp.shared.domain.manual.IDispatchAssessment) solution).getDispatchItems()) {
					String invariantKey = productHelper.getManualName() + '_' + productHelper.getAircraftProgram() + '_' + ref;
					for (DispatchItemImpl item : dispatchItems) {
						if (invariantKey.equals(item.getInvariantKey())) {
							item.getDispatchAssessments().add(assessment);
						}
					}
				}
			}
		}
	}

	/**
	 * Integrity of each DU solution, keyed by identifier: true when its content file matches the
	 * input hash codes. Empty when the input has no hash codes.
	 */
	public Map getDuIntegrity() throws PublisherException {
		Map<String, Boolean> integrity = new HashMap<String, Boolean>();
		if (hashCodes == null) {
			return integrity;
		}
		try {
			String base = hashCodesDirectory.getCanonicalPath() + File.separator;
			for (Iterator it = productHelper.getInvariants().values().iterator(); it.hasNext();) {
				Invariant invariant = (Invariant) it.next();
				for (Iterator itSol = invariant.getChildren().iterator(); itSol.hasNext();) {
					ISolution solution = (ISolution) itSol.next();
					File content = new File(buildSolutionDirectoryPath(solution), new File(solution.getContentPath()).getName());
					String path = content.getCanonicalPath();
					boolean valid = false;
					if (path.startsWith(base)) {
						String name = path.substring(base.length()).replace(File.separatorChar, '/');
						valid = Result.VALID_HASH_CODE.equals(verify.verifyFile(hashCodes, hashCodesDirectory, name));
					}
					integrity.put(solution.getIdentifier(), Boolean.valueOf(valid));
				}
			}
		} catch (IOException e) {
			throw new PublisherException(e);
		}
		return integrity;
	}

	/**
	 * The alerts of the ECAM codes used by the DUs, with their importance, as the thesaurus
	 * describes them; codes the thesaurus does not know are logged and left out.
	 */
	public Collection<IEcamAlert> getEcamAlerts(final IThesaurus thesauri, final Map<String, String> ecamImportances) {
		List<IEcamAlert> alerts = new ArrayList<IEcamAlert>();
		for (Map.Entry<String, String> entry : ecamImportances.entrySet()) {
			IInternalCondition condition = thesauri.getInternalCondition(entry.getKey());
			if (condition != null) {
				alerts.add(converter.convertConditionToAlert(condition, entry.getValue()));
			} else if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
				PublisherLogger.log(MessageFormat.format("##   PublisherImpl: ECAM {0} not found in the thesaurus",
						new Object[] { entry.getKey() }), AbstractLogger.WARNING_LEVEL);
			}
		}
		return alerts;
	}

	public IHashCodes getHashCodes() {
		return hashCodes;
	}

	public void loadHashCodes(final File directory, final String hashCodeFileName) throws IOException {
		this.hashCodes = verify.loadHashCodes(directory, hashCodeFileName);
		this.hashCodesDirectory = directory;
	}

	/**
	 * The folder whose pack id (with " Issue &lt;issue&gt;" when it has an issue) is
	 * packageFolder, or null.
	 */
	public OpsLibraryPublisherFolderImpl searchPackageFolder(final String packageFolder, Collection packageFolders) {
		for (Iterator it = packageFolders.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof OpsLibraryPublisherFolderImpl) {
				OpsLibraryPublisherFolderImpl folder = (OpsLibraryPublisherFolderImpl) element;
				String name = folder.getPackId();
				if (folder.getPackIssue() != null && !"".equals(folder.getPackIssue())) {
					name += " Issue " + folder.getPackIssue();
				}
				if (packageFolder.equals(name)) {
					return folder;
				}
			}
		}
		return null;
	}

	/**
	 * Verifies the file against the hash code file hashCodeFileName (hash, hash_dyn or
	 * hash_dyn_all) of its directory.
	 */
	public Result verifyFile(final File file, final String hashCodeFileName) throws FileNotFoundException {
		IHashCodes codes;
		try {
			codes = verify.loadHashCodes(file.getParentFile(), hashCodeFileName);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			return Result.CANNOT_BE_READ;
		}
		return verify.verifyFile(codes, file.getParentFile(), file.getName());
	}
}
