/*
 * Indexes one product's manual structure for publication and, in auto effectivity mode, checks and
 * prunes it by aircraft effectivity. setProduct stores the product and then walks its PSL tree
 * depth first. The walk attaches extensions through ExtensionLoader and drops solutions,
 * invariants and GDUs that end up empty. It fills the solution-to-GDU, solution-to-invariant,
 * invariant, dispatch, TDU and GDU collections that the getters expose. Integrity failures are
 * raised inside the walk as CheckManualIntegrityException carrying a digit code; setProduct turns
 * that code into a formatted message, reports an error to ErrorManager and rethrows. The lazy
 * getters read from the product, so setProduct must run first.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.ct.shared.domain.manual.impl.GduImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.IStructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.domain.extension.bmr.InvariantExtension;
import com.briviza.ops.qp.domain.extension.bmr.SolutionExtension;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;
import com.briviza.ops.qp.service.publisher.service.IServiceBulletinService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * The collections are final and only ever filled, so a second setProduct call adds to them rather
 * than replacing them. gdus, gduCount and invariantCount are reassigned at the end of each walk,
 * while pslCount keeps growing across calls.
 */
public class ProductHelperImpl implements IProductHelper {

	/**
	 * Cached from the manual on the first getAcSetDesignation call. If the manual returns null, it
	 * stays null and is read again on the next call.
	 */
	private String acSetDesignation;

	private String aircraftProgram;

	/**
	 * Raw Set cached from product.getAircrafts() on the first call. Once it is non-null, a later
	 * setProduct with another product does not refresh it.
	 */
	private Set aircrafts;

	private boolean allAircrafts;

	/**
	 * Solutions whose DU type is CDL, MFA or FAT, appended in walk order by
	 * setDispatchAssessmentsDispatchItemsAndCdl without removing duplicates.
	 */
	private final List<ISolution> dispatchAssessments;

	/** the key is the dispatch item id. */
	private final Map dispatchItemsAndCdls;

	/**
	 * Cached from the product on the first getEffectivities call, with the same non-refresh rule
	 * as aircrafts.
	 */
	private EffectivityGroupSet effectivities;

	/**
	 * Set at the end of a walk to the size of productGdu, that is the number of GDUs that kept at
	 * least one invariant after pruning.
	 */
	private int gduCount;

	/** the key is the solution ID. */
	private final Map gduMapWithSolutionAsKey;

	/**
	 * Null until a walk finishes. After that it holds one GduImpl per kept GDU, in the order the
	 * depth-first walk met them.
	 */
	private List<GduImpl> gdus;

	/**
	 * Set at the end of a walk to the size of productInvariant, which holds only invariants found
	 * directly under a PSL, not those nested inside a GDU.
	 */
	private int invariantCount;

	/** the key is the solution ID. */
	private final Map invariantMapWithSolutionAsKey;

	/**
	 * the key is the invariant ID and the value is a FIJ Invariant domain object
	 */
	private final Map invariants;

	/**
	 * Set to true in auto mode as soon as any kept solution has a pre or post SB link. The walk
	 * never sets it back to false; only setSbDataExist can.
	 */
	private boolean isSbDataExist;

	private Manual manual;

	private String manualName;

	private IProduct product;

	/**
	 * GDU elements that still have at least one invariant after the non-linear and effectivity
	 * pruning.
	 */
	private final Set productGdu;

	/**
	 * Invariants found directly under a PSL that kept at least one solution (auto mode), or every
	 * such invariant (no filtering).
	 */
	private final Set productInvariant;

	/**
	 * Invariants, from PSL level and from inside GDUs alike, whose first remaining solution
	 * reports isTempDu. Only that first solution is tested.
	 */
	private final Set productTdu;

	/** Number of PSLs traversed. */
	private int pslCount;

	/**
	 * Created in auto mode only, as a new instance for each auto walk. A fresh helper used in
	 * no-filtering mode leaves it null, so getServiceBulletinService can return null.
	 */
	private IServiceBulletinService serviceBulletinService;

	/**
	 * Default Constructor. Initializes the collections and counters.
	 */
	public ProductHelperImpl() {
		super();

		// The lazy caches start null so the first getter call fetches them from the product or its
		// manual.
		acSetDesignation = null;
		aircraftProgram = null;
		aircrafts = null;
		// The collections are created here once and shared by both walk variants.
		dispatchAssessments = new ArrayList<>();
		dispatchItemsAndCdls = new HashMap<>();
		effectivities = null;
		gduCount = 0;
		gduMapWithSolutionAsKey = new HashMap<>();
		gdus = null;
		invariantCount = 0;
		invariantMapWithSolutionAsKey = new HashMap<>();
		invariants = new HashMap<>();
		isSbDataExist = false;
		manual = null;
		manualName = null;
		product = null;
		productGdu = new HashSet<>();
		productInvariant = new HashSet<>();
		productTdu = new HashSet<>();
		pslCount = 0;
	}

	@Override
	public String getAcSetDesignation() {
		// getManual dereferences the product, so calling this before setProduct throws a
		// NullPointerException.
		if (this.acSetDesignation == null) {
			this.acSetDesignation = this.getManual().getAcSetDesignation();
		}
		return this.acSetDesignation;
	}

	@Override
	public String getAircraftProgram() {
		// Read from the manual's program, the same value the auto walk passes to
		// serviceBulletinTreatment for each solution.
		if (this.aircraftProgram == null) {
			this.aircraftProgram = this.getManual().getAcProgram();
		}
		return this.aircraftProgram;
	}

	@Override
	public Set getAircrafts() {
		if (this.aircrafts == null) {
			// The product's own set is returned, not a copy made here.
			this.aircrafts = this.product.getAircrafts();
		}
		return this.aircrafts;
	}

	@Override
	public boolean isAllAircrafts() {
		// Read from the product on every call; nothing is cached for this flag.
		return this.product.isAatAll();
	}

	@Override
	public List<ISolution> getDispatchAssessments() {
		return this.dispatchAssessments;
	}

	@Override
	public Map getDispatchItemsAndCdl() {
		return this.dispatchItemsAndCdls;
	}

	@Override
	public EffectivityGroupSet getEffectivities() {
		if (this.effectivities == null) {
			// Same lazy rule as the other getters: fetched once, kept while non-null.
			this.effectivities = this.product.getEffectivities();
		}
		return this.effectivities;
	}

	@Override
	public int getGduCount() {
		return this.gduCount;
	}

	/**
	 * Get the fodomain.manual.GDU corresponding to the solution ID.
	 *
	 * @param solutionID
	 *            A solution ID.
	 * @return <code>null</code> no fodomain.manual.GDU corresponding to the
	 *         solution ID.
	 */
	@Override
	public GDU getGduFromSolutionID(final String solutionID) {
		// Only solutions kept after pruning are mapped, and each maps to the GDU element that
		// holds it, not to its invariant. If two GDUs contain solutions with the same identifier,
		// the one visited later wins.
		return (GDU) this.gduMapWithSolutionAsKey.get(solutionID);
	}

	/**
	 * @return A {@link List} of {@link GduImpl} in creation order.
	 */
	@Override
	public List<GduImpl> getGdus() {
		// Returns the list built by the last walk, or null if no walk has completed.
		return this.gdus;
	}

	@Override
	public int getInvariantCount() {
		return this.invariantCount;
	}

	/**
	 * Get the {@link Invariant} corresponding to the solution ID.
	 *
	 * @param solutionID
	 *            A solution ID.
	 * @return <code>null</code> no Invariant corresponding to the solution ID.
	 */
	@Override
	public Invariant getInvariantFromSolutionID(final String solutionID) {
		// Filled only for solutions of invariants directly under a PSL. Solutions inside GDUs are
		// found through getGduFromSolutionID instead.
		return (Invariant) this.invariantMapWithSolutionAsKey.get(solutionID);
	}

	/**
	 * @return Returns the invariants.
	 */
	@Override
	public Map getInvariants() {
		// Keyed by invariant identifier and holding both PSL-level and GDU-level invariants that
		// kept solutions. A repeated identifier keeps the invariant put last.
		return this.invariants;
	}

	/**
	 * @return the manual.
	 */
	@Override
	public Manual getManual() {
		if (this.manual == null) {
			// Every other lazy getter that reads the manual goes through here, so the manual is
			// fetched from the product only once while it is non-null.
			this.manual = this.product.getManual();
		}
		return this.manual;
	}

	@Override
	public String getManualName() {
		if (this.manualName == null) {
			// Taken from getCustomizedManual, while the walk builds GDU ids from
			// getManual().getManual(), so the two names need not match.
			this.manualName = this.product.getCustomizedManual();
		}
		return this.manualName;
	}

	/**
	 * @return Returns the productGdu.
	 */
	@Override
	public Set getProductGdu() {
		return this.productGdu;
	}

	/**
	 * @return the productInvariant
	 */
	@Override
	public Set getProductInvariant() {
		return this.productInvariant;
	}

	/**
	 * @return the productTdu
	 */
	@Override
	public Set getProductTdu() {
		return this.productTdu;
	}

	/**
	 * @return Returns the pslCount.
	 */
	@Override
	public int getPslCount() {
		return this.pslCount;
	}

	/**
	 * @return the serviceBulletinService
	 */
	@Override
	public IServiceBulletinService getServiceBulletinService() {
		// Returns whatever the last auto walk created; see the field for when this is null.
		return this.serviceBulletinService;
	}

	@Override
	public boolean isSbDataExist() {
		return this.isSbDataExist;
	}

	/**
	 * It is up to the caller to check that product is not null.
	 *
	 * @param productParam
	 *            the product to set.
	 * @param effectivityMode
	 *            the effectivity Mode (auto filters the structural elements
	 *            according to effectivity.
	 * @param sbManagement
	 *            IS SB MANAGEMENT ACTIVATED?
	 * @throws CheckManualIntegrityException
	 *             If the manual integrity control fails
	 */
	@Override
	public void setProduct(final IProduct productParam, final EffectivityMode effectivityMode, final boolean sbManagement)
			throws CheckManualIntegrityException {
		CheckManualIntegrityException exception;
		int exceptionCode;
		String message;

		try {
			// The product is stored before filtering starts. If an integrity check throws, the
			// product stays set, and the collections keep whatever the walk had added before the
			// failure.
			this.product = productParam;
			// effectivityMode must not be null. Auto mode runs the full effectivity pruning and
			// checks; any other mode only indexes the structure and drops non-linear GDU
			// solutions.
			if (effectivityMode.isAuto()) {
				this.initStructuralElementsEffectFilteringAuto(sbManagement);
			} else {
				this.initStructuralElementsEffectFilteringNo();
			}
		} catch (CheckManualIntegrityException ex) {
			exception = ex;
			// The walk always creates these exceptions with a digit code from "1" to "8", which
			// this parses. A code outside the switch cases falls to default, and the rethrown
			// exception then carries an empty message.
			exceptionCode = Integer.parseInt(exception.getMessage());
			message = "";

			switch (exceptionCode) {
			case 1:
				// Example: an exception with code 1 and solutions S2 and S1 is reported as
				// "FPUB_ERR_032 : Non empty intersection between DU Solutions S2 and S1 Actual
				// effectivities."
				message = "FPUB_ERR_032 : Non empty intersection between DU Solutions {0} and {1} Actual effectivities.";
				message = MessageFormat.format(message,
						new Object[] { exception.getSolution1(), exception.getSolution2() });
				// The error handler receives only the level. The formatted text reaches the caller
				// solely through the rethrown exception.
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				break;
			case 2:
				message = "FPUB_ERR_033 : MSN {0} is listed in both Actual and Scheduled effectivity of same DU Solution {1}.";
				message = MessageFormat.format(message,
						new Object[] { exception.getMsn(), exception.getSolution1() });
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				break;
			case 3:
				// Raised when an aircraft in a solution's scheduled effectivity is absent from
				// every post-scheduled SB effectivity of that solution.
				message = "FPUB_ERR_034 : MSN {0} listed in Scheduled effectivity of DU Solution {1} is not listed in any SB Post scheduled effectivity.";
				message = MessageFormat.format(message,
						new Object[] { exception.getMsn(), exception.getSolution1() });
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				break;
			case 4:
				message = "FPUB_ERR_035 : MSN {0} listed in a SB {1} Post scheduled effectivity of DU Solution {2} is not listed in corresponding Scheduled effectivity.";
				message = MessageFormat.format(message,
						new Object[] { exception.getMsn(), exception.getSbId(), exception.getSolution1() });
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				break;
			case 5:
				message = "FPUB_ERR_036 : MSN {0} listed in DU Solution {1} SB {2} Post embodied effectivity and in none SB Post scheduled effectivity is not listed in Actual effectivity.";
				message = MessageFormat.format(message,
						new Object[] { exception.getMsn(), exception.getSolution1(), exception.getSbId() });
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				break;
			case 6:
				message = "FPUB_ERR_037 : MSN {0} is Pre SB for SB {1} and doesn\u2019t belong to actual nor scheduled DU Solution effectivity.";
				message = MessageFormat.format(message,
						new Object[] { exception.getMsn(), exception.getSbId() });
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				break;
			case 7:
				// Placeholder {3} takes the SB id, which is the fourth array element, so the text
				// order differs from the argument order.
				message = "FPUB_ERR_038 :  MSN {0} listed in Actual effectivity of DU solution {1} (Actual DU solution) and both Scheduled and SB {3} Post scheduled effectivity of DU Solution {2} (Scheduled DU solution) is not listed in Actual DU solution SB Pre effectivity.";
				message = MessageFormat.format(message,
						new Object[] { exception.getMsn(), exception.getSolution1(), exception.getSolution2(),
								exception.getSbId() });
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				break;
			case 8:
				// Raised only by the product-wide check after the walk, when one MSN is both
				// embodied and scheduled under the same SB.
				message = "FPUB_ERR_031 :  Inconsistent SB effectivity for SB {0} between DU Solutions {1} and {2}.";
				message = MessageFormat.format(message,
						new Object[] { exception.getSbId(), exception.getSolution1(), exception.getSolution2() });
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				break;
			default:
				message = "";
				break;
			}
			// we rethrow a new exception with the new message.
			throw new CheckManualIntegrityException(message);
		}
	}

	public void setSbDataExist(final boolean isSbDataExist) {
		// The auto walk calls this with true whenever a kept solution has SB links.
		this.isSbDataExist = isSbDataExist;
	}

	/**
	 * Scans the solutions in list order and returns the first whose pre-SB pre effectivity holds
	 * an aircraft with this MSN, comparing MSN strings. It returns null when none does. Example:
	 * for MSN M1 and solutions [S1, S2], where only S2 lists M1 in a pre link, it returns S2.
	 */
	private ISolution findPreSol(final String msn, final List solutionList) {
		for (int i = 0; i < solutionList.size(); i++) {
			ISolution solution = (ISolution) solutionList.get(i);
			Set<IServiceBulletinLink> preSbLinks = solution.getPreSbLinks();
			Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();
			while (preIt.hasNext()) {
				IServiceBulletinLink sbLink = preIt.next();
				Set preEffectivityGroup = sbLink.getPreEffectivityGroup();
				Iterator effIt = preEffectivityGroup.iterator();
				while (effIt.hasNext()) {
					FospAircraft aircraft = (FospAircraft) effIt.next();
					if (aircraft.getMsn().equals(msn)) {
						return solution;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Concatenates, for each SB on the solution's post links, the aircraft that
	 * sol.getPostScheduledEffectivity returns. The result is a list, so duplicates stay. Example:
	 * SB A giving {M1, M2} and SB B giving {M2} yields three entries with M2 twice. Callers only
	 * test contains, so the duplicates do not matter.
	 */
	private List getSbScheduledEffectivity(final ISolution sol) {
		List sbScheEffectivity = new ArrayList<>();
		List<ServiceBulletin> serviceBulletins = new ArrayList<>();

		Set<IServiceBulletinLink> postSbLinks = sol.getPostSbLinks();
		Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();

		while (postIt.hasNext()) {
			IServiceBulletinLink sbLink = postIt.next();
			serviceBulletins.add(sbLink.getServiceBulletin());
		}
		for (int i = 0; i < serviceBulletins.size(); i++) {
			ServiceBulletin sb = serviceBulletins.get(i);
			sbScheEffectivity.addAll(sol.getPostScheduledEffectivity(sb));
		}

		return sbScheEffectivity;
	}

	/**
	 * Init the <code>PSL</code>s contained in the product and the
	 * <code>Set</code> of GDU that are present at level 0.
	 *
	 * @param sbManagement
	 *            IS SB MANAGEMENT ACTIVATED?
	 * @throws CheckManualIntegrityException
	 *             Encapsulates a checkManualIntegrity error.
	 */
	private void initStructuralElementsEffectFilteringAuto(final boolean sbManagement)
			throws CheckManualIntegrityException {
		// This code is the implementation of auto profile effectivity filtering

		// effectivity filtering
		this.serviceBulletinService = new ServiceBulletinServiceImpl();

		// Product-wide maps that live for the whole walk and are read only by the final code 8
		// check. They map an MSN to the embodied or scheduled SB crit ids, an SB crit id to
		// solution ids, and a solution id to MSNs. Each list is appended without removing
		// duplicates.
		Map<String, List> mapMsnEmbSb = new HashMap<>();
		Map<String, List> mapMsnScheSb = new HashMap<>();
		Map<String, List<String>> mapSbScheSolution = new HashMap<>();
		Map<String, List<String>> mapSbEmbSolution = new HashMap<>();
		Map<String, List<String>> mapSolutionEmbMsn = new HashMap<>();
		Map<String, List<String>> mapSolutionScheMsn = new HashMap<>();

		// Top-level PSLs are pushed in list order and popped from the end. So the last top-level
		// PSL, and the last nested PSL of each PSL, are visited first; gdusList follows this
		// visiting order.
		Stack pslStack = new Stack<>();
		pslStack.addAll(this.product.getPslList());

		ExtensionLoader loader = ExtensionLoader.getInstance();

		// The list of GDU, ordered in the creation order
		List<GduImpl> gdusList = new ArrayList<>();

		// Reset to false at the start of each solution, and set only when that solution must be
		// dropped.
		boolean removeScheduledEffectivitySol = false;
		// Collected across all PSLs. Each PSL removes the ones it actually contains after its
		// child loop, which keeps the child list unchanged while it is being iterated.
		Collection removeGdus = new HashSet<>();

		// preselection of Actual effectivity is an option when importing a
		// product
		boolean effectivity = product.hasEffectivityActual();

		// depth first traversal of pslList
		while (!pslStack.empty()) {
			PSL pslCurrent = (PSL) pslStack.pop();
			// increments the number of PSL
			pslCount++;

			// This is used to remove the INVARIANTS with no children
			Collection removeInvs = new HashSet<>();

			// Iterates the live child list. Every removal at this level is therefore deferred to
			// removeInvs and removeGdus after the loop.
			for (Iterator iter = pslCurrent.getChildren().iterator(); iter.hasNext();) {
				IStructuralElement structuralElement = (IStructuralElement) iter.next();
				String type = structuralElement.getType();

				// Children whose type is none of PSL, GDU or INVARIANT are skipped without any
				// processing.
				if ("PSL".equals(type)) {
					// depth first traversal of pslList
					pslStack.push(structuralElement);
				} else if ("GDU".equals(type)) {
					// auto profile effectivity filtering
					// Set extension to GDU domain object.
					GDUExtension extension = new GDUExtension();
					// The extension is attached before the GDU's content is known, so it is
					// attached even if the GDU is removed later.
					loader.addGDUExtension((GDU) structuralElement, extension);

					// This is used to remove the INVARIANTS with no children
					Collection pdfGduInvs = new HashSet<>();

					Iterator gduInvs = structuralElement.getChildren().iterator();
					Invariant gduInv;
					ISolution gduSol;

					String manualName = product.getManual().getManual();
					String aircraftProgram = product.getManual().getAcProgram();

					// Example: manual "M", program "P" and element identifier "G1" give the id
					// "M_P_G1", so GDUs from different manuals or programs cannot share an id.
					GduImpl gdu = new GduImpl();
					// ID built with manual and program in order to prevent
					// collision in GDUs
					gdu.setId(manualName + '_' + aircraftProgram + '_' + structuralElement.getIdentifier());
					// Identifiers of this GDU's invariants that kept solutions, in child order.
					// The list is stored on the GduImpl only if the GDU survives.
					List invariantsId = new ArrayList<>();

					// SB I/F extension
					Collection<IServiceBulletinLink> gduPreSB = new ArrayList<>();
					Collection<IServiceBulletinLink> gduPostSB = new ArrayList<>();

					// Each invariant of the GDU is checked on its own: the maps and lists created
					// below start empty for every invariant.
					while (gduInvs.hasNext()) {
						gduInv = (Invariant) gduInvs.next();

						// SB I/F extension
						Collection<IServiceBulletinLink> preSB = new ArrayList<>();
						Collection<IServiceBulletinLink> postSB = new ArrayList<>();

						// Check manual integrity extension
						List<String> actualEffect = new ArrayList<>();
						// These maps go from MSN to SB or solution, and each put overwrites, so
						// when an MSN appears under several links the last one visited wins.
						// actualEffect gathers the actual-effectivity MSNs of the solutions of
						// this invariant handled so far.
						Map<String, ServiceBulletin> mapMsnSbPre = new HashMap<>();
						Map<String, ServiceBulletin> mapMsnSbSche = new HashMap<>();
						Map<String, ISolution> mapMsnScheSolution = new HashMap<>();
						Map<String, ISolution> mapMsnPreSolution = new HashMap<>();
						Map<String, ServiceBulletin> mapMsnSbEmb = new HashMap<>();
						Map<String, ISolution> mapMsnEmbSolution = new HashMap<>();
						// Maps each MSN to the solution that first claimed it in actual
						// effectivity. Code 1 names that solution when a later one claims the MSN
						// too.
						Map<String, ISolution> mapMsnSolution = new HashMap<>();

						// remove the non linear dus to avoid their publication
						List gduSolsList = gduInv.getChildren();
						Collection nonLinearSols = new HashSet<>();
						for (Object object : gduSolsList) {
							gduSol = (ISolution) object;
							if (!gduSol.isLinear()) {
								nonLinearSols.add(gduSol);
							}
						}
						// The non-linear solutions are collected first and removed afterwards,
						// because removing from the child list inside the for-each would throw
						// ConcurrentModificationException.
						gduInv.getChildren().removeAll(nonLinearSols);

						// The iterator is taken after the removal, so only linear solutions are
						// checked and kept.
						Iterator gduSols = gduInv.getChildren().iterator();
						// This is used to remove all the solutions that have no
						// actual
						// filtering if the preselection actual effectivity
						// option
						// is checked and the option manage SB is not checked
						Collection<ISolution> removeSols = new HashSet<>();

						while (gduSols.hasNext()) {

							removeScheduledEffectivitySol = false;

							gduSol = (ISolution) gduSols.next();

							// The configuration is read again for every solution. With checking
							// off, only SB treatment and the discard rule apply.
							if (PublisherConfigurationLoader.getInstance().isCheckManualIntegrity()) {
								List<FospAircraft> preAircraft = new ArrayList<>();

								// Check manual integrity extension
								Set<IServiceBulletinLink> postSbLinks = gduSol.getPostSbLinks();
								Set<IServiceBulletinLink> preSbLinks = gduSol.getPreSbLinks();

								Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();
								Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();

								// Each post link contributes its scheduled and embodied aircraft
								// to both the per-invariant maps and the product-wide maps used by
								// the final code 8 check.
								while (postIt.hasNext()) {
									IServiceBulletinLink sbLink = postIt.next();
									// Treatment of the scheduled and embodied
									// effectivity
									Set scheduledEffectivity = sbLink.getPostScheduledEffectivityGroup();
									Set embodiedEffectivity = sbLink.getPostEmbodiedEffectivityGroup();
									Iterator scheduledIt = scheduledEffectivity.iterator();
									Iterator embodiedIt = embodiedEffectivity.iterator();
									while (scheduledIt.hasNext()) {
										FospAircraft aircraft = (FospAircraft) scheduledIt.next();
										mapMsnScheSolution.put(aircraft.getMsn(), gduSol);
										mapMsnSbSche.put(aircraft.getMsn(), sbLink.getServiceBulletin());
										// Example: MSN M1 scheduled under SB A in S1 and under SB
										// B in S2 gives mapMsnScheSb M1 → [A, B].
										if (mapMsnScheSb.containsKey(aircraft.getMsn())) {
											mapMsnScheSb.get(aircraft.getMsn())
												.add(sbLink.getServiceBulletin().getCritId());
										} else {
											List sbIdList = new ArrayList<>();
											sbIdList.add(sbLink.getServiceBulletin().getCritId());
											mapMsnScheSb.put(aircraft.getMsn(), sbIdList);
										}
										if (mapSbScheSolution.containsKey(sbLink.getServiceBulletin().getCritId())) {
											mapSbScheSolution.get(sbLink.getServiceBulletin().getCritId())
												.add(gduSol.getIdentifier());
										} else {
											List solutionList = new ArrayList<>();
											solutionList.add(gduSol.getIdentifier());
											mapSbScheSolution.put(sbLink.getServiceBulletin().getCritId(), solutionList);
										}
										if (mapSolutionScheMsn.containsKey(gduSol.getIdentifier())) {
											mapSolutionScheMsn.get(gduSol.getIdentifier()).add(aircraft.getMsn());
										} else {
											List<String> msnList = new ArrayList<>();
											msnList.add(aircraft.getMsn());
											mapSolutionScheMsn.put(gduSol.getIdentifier(), msnList);
										}
									}
									while (embodiedIt.hasNext()) {
										FospAircraft aircraft = (FospAircraft) embodiedIt.next();
										// Embodied MSNs feed the per-invariant code 5 check and
										// the product-wide code 8 check.
										mapMsnEmbSolution.put(aircraft.getMsn(), gduSol);
										mapMsnSbEmb.put(aircraft.getMsn(), sbLink.getServiceBulletin());

										if (mapMsnEmbSb.containsKey(aircraft.getMsn())) {
											mapMsnEmbSb.get(aircraft.getMsn())
												.add(sbLink.getServiceBulletin().getCritId());
										} else {
											List sbIdList = new ArrayList<>();
											sbIdList.add(sbLink.getServiceBulletin().getCritId());
											mapMsnEmbSb.put(aircraft.getMsn(), sbIdList);
										}
										if (mapSbEmbSolution.containsKey(sbLink.getServiceBulletin().getCritId())) {
											mapSbEmbSolution.get(sbLink.getServiceBulletin().getCritId())
												.add(gduSol.getIdentifier());
										} else {
											List solutionList = new ArrayList<>();
											solutionList.add(gduSol.getIdentifier());
											mapSbEmbSolution.put(sbLink.getServiceBulletin().getCritId(), solutionList);
										}
										if (mapSolutionEmbMsn.containsKey(gduSol.getIdentifier())) {
											mapSolutionEmbMsn.get(gduSol.getIdentifier()).add(aircraft.getMsn());
										} else {
											List<String> msnList = new ArrayList<>();
											msnList.add(aircraft.getMsn());
											mapSolutionEmbMsn.put(gduSol.getIdentifier(), msnList);
										}
									}
								}

								// Treatment of the pre SB effectivity
								while (preIt.hasNext()) {
									// Pre-SB aircraft are recorded per MSN and also kept as a list
									// for the code 6 check below.
									IServiceBulletinLink sbLink = preIt.next();
									Set preEffectivity = sbLink.getPreEffectivityGroup();
									Iterator preEffectivityIt = preEffectivity.iterator();
									while (preEffectivityIt.hasNext()) {
										FospAircraft aircraft = (FospAircraft) preEffectivityIt.next();
										mapMsnPreSolution.put(aircraft.getMsn(), gduSol);
										mapMsnSbPre.put(aircraft.getMsn(), sbLink.getServiceBulletin());
										preAircraft.add(aircraft);
									}
								}

								// get The post scheduled effectivity of all the
								// sb
								// for this solution
								List sbScheEffectivity = getSbScheduledEffectivity(gduSol);

								// Actual effectivity
								EffectivityGroup effectivityGroup = gduSol.getEffectivityGroup();

								// Scheduled effectivity
								EffectivityGroup effectivityScheGroup = gduSol.getEffectivityScheduledGroup();

								// The control is done only if the actual
								// effectivity exists
								if (effectivityGroup != null) {
									// Codes 1 to 4 and 6 require an actual effectivity. A solution
									// without one skips them but still goes through SB treatment
									// and the discard rule.
									Set actualAircrafts = effectivityGroup.getAircrafts();
									Set scheAircrafts;
									// The scheduled effectivity is checked only with SB management
									// on. Otherwise an empty set is used, so the contains tests
									// below return false.
									if ((effectivityScheGroup != null) && (sbManagement)) {
										scheAircrafts = effectivityScheGroup.getAircrafts();
										// ERROR 034
										Iterator scheIt = scheAircrafts.iterator();
										while (scheIt.hasNext()) {
											FospAircraft aircraft = (FospAircraft) scheIt.next();
											// Code 3 (ERROR 034): every scheduled aircraft must
											// appear in the post-scheduled effectivity of one of
											// the solution's SBs. Example: scheduled {M1, M2} with
											// SB lists giving only M1 throws for M2.
											if (!sbScheEffectivity.contains(aircraft)) {
												CheckManualIntegrityException ex = new CheckManualIntegrityException(
														"3",
														aircraft.getMsn(),
														gduSol.getIdentifier(),
														null, null);
												throw ex;
											}
										}
										// ERROR 035
										for (int i = 0; i < sbScheEffectivity.size(); i++) {
											// Code 4 (ERROR 035): an aircraft that an SB schedules
											// but the solution's scheduled effectivity lacks
											// passes only if preSbExist finds pre and
											// post-scheduled links of one SB for it. The reported
											// SB comes from the post links, else from the pre
											// links.
											FospAircraft aircraft = (FospAircraft) sbScheEffectivity.get(i);
											if (!scheAircrafts.contains(aircraft)) {
												if (!this.preSbExist(aircraft, gduSol)) {
													ServiceBulletin sb = this.getPostSb(aircraft, gduSol);
													if (sb == null) {
														sb = this.getPreSb(aircraft, gduSol);
													}
													CheckManualIntegrityException ex = new CheckManualIntegrityException(
															"4",
															aircraft.getMsn(),
															gduSol.getIdentifier(),
															null, sb.getCritId());
													throw ex;
												}
											}
										}
									} else {
										// create a empty set to avoid
										// exceptions
										scheAircrafts = new HashSet<>();
									}
									// verification
									Iterator it = actualAircrafts.iterator();
									// Code 1 (ERROR 032): an actual MSN already claimed by an
									// earlier solution of the same invariant. Example: S1 actual
									// {M1, M2} then S2 actual {M2} throws for M2 and names S2 and
									// S1.
									while (it.hasNext()) {
										FospAircraft aircraft = (FospAircraft) it.next();
										if (actualEffect.contains(aircraft.getMsn())) {
											// ERROR 032
											CheckManualIntegrityException ex = new CheckManualIntegrityException(
													"1",
													aircraft.getMsn(),
													gduSol.getIdentifier(),
													(mapMsnSolution.get(aircraft.getMsn())).getIdentifier(),
													null);
											throw ex;
										} else if (actualEffect.contains("ALL")) {
											// An MSN of "ALL" recorded by an earlier solution
											// clashes with every actual aircraft that follows in
											// the same invariant.
											CheckManualIntegrityException ex = new CheckManualIntegrityException(
													"1",
													aircraft.getMsn(),
													gduSol.getIdentifier(),
													(mapMsnSolution.get("ALL")).getIdentifier(), null);
											throw ex;
										}
										// ERROR 033
										else if (scheAircrafts.contains(aircraft)) {
											// Code 2 (ERROR 033): the same aircraft in both the
											// actual and the scheduled effectivity of this
											// solution.
											CheckManualIntegrityException ex = new CheckManualIntegrityException(
													"2",
													aircraft.getMsn(),
													gduSol.getIdentifier(),
													null, null);
											throw ex;
										}

										// The MSN is recorded only after the checks. Recording it
										// first would make every aircraft clash with itself.
										actualEffect.add(aircraft.getMsn());
										mapMsnSolution.put(aircraft.getMsn(), gduSol);
									}

									// ERROR 037
									for (int i = 0; i < preAircraft.size(); i++) {
										// Code 6 (ERROR 037): a pre-SB aircraft must be covered by
										// actual or scheduled effectivity. The actual check sees
										// only the MSNs recorded so far in this invariant, meaning
										// this solution and the ones before it.
										FospAircraft aircraft = preAircraft.get(i);
										if (!actualEffect.contains(aircraft.getMsn())) {
											if (!actualEffect.contains("ALL")) {
												if (!scheAircrafts.contains(aircraft)) {
													if (sbManagement) {
														// the manage SB option
														// is
														// activated
														String sbId = "";
														// The SB is the one from the last pre link that
														// listed this MSN in this invariant. The id stays
														// empty if there is none.
														ServiceBulletin sb = mapMsnSbPre.get(aircraft.getMsn());
														if (sb != null) {
															sbId = sb.getCritId();
														}
														CheckManualIntegrityException ex = new CheckManualIntegrityException(
																"6",
																aircraft.getMsn(),
																gduSol.getIdentifier(),
																null, sbId);
														throw ex;
													}
												}
											}
										}
									}
								}
							}

							// With SB management on, every solution's links are handed to the
							// service, whether integrity checking is on and whether the solution
							// is kept.
							if (sbManagement) {
								this.serviceBulletinService.serviceBulletinTreatment(gduSol.getPostSbLinks(),
										gduSol.getPreSbLinks(), this.getAircraftProgram());
							}

							// Preselection Actual effectivity option is
							// checked
							// or
							// not checked
							if (effectivity) {
								// With the preselection option on, a solution with no actual
								// effectivity is logged. It is dropped only when SB management is
								// off and kept otherwise.
								if (gduSol.getEffectivityGroup() == null) {
									if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
										String message = "##   PublisherImpl: the DU {0} has been discarded since it has no actual effectivity.";
										message = MessageFormat.format(message, new Object[] { gduSol.getIdentifier() });
										PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
									}

									if (!sbManagement) {
										removeScheduledEffectivitySol = true;
									}
								}
							}

							// Dropped solutions get no extension, no SB links and no map entry.
							// They are removed from the invariant after the solution loop.
							if (removeScheduledEffectivitySol) {
								// There is no actual effectivity so
								// we don't add this solution for publication
								removeSols.add(gduSol);
							} else {
								// Auto profile effectivity filtering
								// the actual effectivity is not empty
								// set extension to GDU solution domain object.
								SolutionExtension gdsuSolExt;
								gdsuSolExt = new SolutionExtension();
								// The solution extension is created empty here and attached to the
								// kept solution.
								loader.addSolutionExtension(gduSol, gdsuSolExt);

								// SB I/F extension
								preSB.addAll(gduSol.getPreSbLinks());
								postSB.addAll(gduSol.getPostSbLinks());

								// Links are gathered both per invariant and per GDU. These are
								// lists, so a link object shared by several solutions appears once
								// per solution.
								gduPreSB.addAll(gduSol.getPreSbLinks());
								gduPostSB.addAll(gduSol.getPostSbLinks());

								// test if there is some SBs
								if ((gduSol.getPostSbLinks().equals(new HashSet<>()) == false)
										|| (gduSol.getPreSbLinks().equals(new HashSet<>()) == false)) {
									// Comparing with a new empty HashSet is an emptiness test
									// under the Set equality contract. One solution with any link
									// sets the flag for the whole product.
									setSbDataExist(true);
								}

								// we complete the map with solution ID as key
								// with the current GDU.
								// the key is the solution ID.
								this.gduMapWithSolutionAsKey.put(gduSol.getIdentifier(), structuralElement);
							}
						}
						if (PublisherConfigurationLoader.getInstance().isCheckManualIntegrity()) {
							Set<String> preMsn = mapMsnSbPre.keySet();
							Iterator<String> preIt = preMsn.iterator();
							// Warning 39: a pre MSN that no post link of this invariant schedules,
							// or that is scheduled under a different SB than its pre SB, is
							// logged. The last SB recorded for the MSN is used on each side.
							while (preIt.hasNext()) {
								String msn = preIt.next();
								List solutionList = new ArrayList<>();
								// The search list holds the solutions of every invariant of this
								// GDU in child order, including invariants not yet handled, and
								// findPreSol returns the first match.
								List invariantList = structuralElement.getChildren();

								for (int i = 0; i < invariantList.size(); i++) {
									Invariant invariant = (Invariant) invariantList.get(i);
									solutionList.addAll(invariant.getChildren());
								}
								ServiceBulletin sb = mapMsnSbSche.get(msn);
								if (sb != null) {
									if (!(mapMsnSbPre.get(msn)).equals(mapMsnSbSche.get(msn))) {
										// Warning 39
										ISolution sol = this.findPreSol(msn, solutionList);
										String message = "FPUB_WRN_039 : MSN {0} listed in SB Pre effectivity of DU solution {1} is not listed in the SB Post scheduled effectivity of any DU Solution";
										message = MessageFormat.format(message, new Object[] { msn, sol.getIdentifier() });
										PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
									}
								} else {
									// Warning 39
									ISolution sol = this.findPreSol(msn, solutionList);
									String message = "FPUB_WRN_039 : MSN {0} listed in SB Pre effectivity of DU solution {1} is not listed in the SB Post scheduled effectivity of any DU Solution";
									message = MessageFormat.format(message, new Object[] { msn, sol.getIdentifier() });
									PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
								}
							}
							Set<String> embMsn = mapMsnEmbSolution.keySet();
							Iterator<String> embIt = embMsn.iterator();
							// Code 5 (ERROR 036) runs only with SB management; without it the loop
							// exits before reading any MSN. An embodied MSN not post-scheduled in
							// this invariant must be owned in actual effectivity by the very
							// solution that embodies it.
							while (embIt.hasNext()) {
								if (!sbManagement) {
									break;
								}
								String msn = embIt.next();
								if (!mapMsnSbSche.containsKey(msn)) {
									ISolution solution = mapMsnSolution.get(msn);
									ISolution sol = mapMsnEmbSolution.get(msn);
									if (solution != null) {
										if (!solution.equals(mapMsnEmbSolution.get(msn))) {
											// Error 36
											FospAircraft aircraft = new FospAircraft();
											aircraft.setMsn(msn);
											String sbId = "";
											// Example: M3 embodied by SB C in S1 but actual in S2
											// throws code 5 naming M3, S1 and C.
											ServiceBulletin sb = this.getPostEmbSb(aircraft, mapMsnEmbSolution.get(msn));
											if (sb != null) {
												sbId = sb.getCritId();
											}
											CheckManualIntegrityException ex = new CheckManualIntegrityException("5",
													msn, sol.getIdentifier(), null, sbId);
											throw ex;
										}
									} else {
										// Error 36
										FospAircraft aircraft = new FospAircraft();
										aircraft.setMsn(msn);
										String sbId = "";
										ServiceBulletin sb = this.getPostEmbSb(aircraft, mapMsnEmbSolution.get(msn));
										if (sb != null) {
											sbId = sb.getCritId();
										}
										CheckManualIntegrityException ex = new CheckManualIntegrityException("5", msn,
												sol.getIdentifier(), null, sbId);
										throw ex;
									}
								}
							}
							// Warning 38 covers each actual MSN of this invariant that some
							// solution here also post-schedules. The warning is logged unless
							// isPreDuDefined finds one SB linking the two solutions for that MSN.
							for (int i = 0; i < actualEffect.size(); i++) {
								String msn = actualEffect.get(i);
								if (mapMsnScheSolution.containsKey(msn)) {
									ISolution scheduledSolution = mapMsnScheSolution.get(msn);
									ISolution actualSolution = mapMsnSolution.get(msn);
									if (!this.isPreDuDefined(msn, scheduledSolution, actualSolution)) {
										String sbId = "";
										FospAircraft aircraft = new FospAircraft();
										aircraft.setMsn(msn);
										// The SB shown comes from the actual solution's pre links,
										// else from the scheduled solution's post-scheduled links,
										// else it stays empty.
										ServiceBulletin sb = this.getPreSb(aircraft, actualSolution);

										if (sb != null) {
											sbId = sb.getCritId();
										} else {
											sb = this.getPostSb(aircraft, scheduledSolution);
											if (sb != null) {
												sbId = sb.getCritId();
											}
										}

										// Warning 38
										String message = "FPUB_WRN_038 :  MSN {0} listed in Actual effectivity of DU solution {1} (Actual DU solution) and both Scheduled and SB {3} Post scheduled effectivity of DU Solution {2} (Scheduled DU solution) is not listed in Actual DU solution SB Pre effectivity.";
										message = MessageFormat.format(message, new Object[] { msn,
												actualSolution.getIdentifier(), scheduledSolution.getIdentifier(),
												sbId });
										PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
									}
								}
							}
						}

						// Only those that have children are handled
						if (!removeSols.isEmpty()) {
							// Dropped solutions are removed only after the iterator is done, since
							// removing during iteration would break it.
							gduInv.getChildren().removeAll(removeSols);
						}

						// An invariant left with no solutions is queued for removal from the GDU
						// and gets no index entries or extension.
						if (gduInv.getChildren().isEmpty()) {
							// Remove the INVARIANT as it has no more solutions.
							// The PDF holding the content of this INVARIANT
							// MUST not be created
							pdfGduInvs.add(gduInv);
						} else {
							// the solutions that have effectivity are kept for
							// the remaining treatments.
							// put in the list that contains the IDs of all the
							// GDU invariants (mandatory for a GDU)
							invariantsId.add(gduInv.getIdentifier());

							// The dispatch collections are filled only for invariants that keep
							// solutions, and only with their remaining solutions.
							setDispatchAssessmentsDispatchItemsAndCdl(gduInv);

							invariants.put(gduInv.getIdentifier(), gduInv);

							// If the invariant contains only TDUs, it must be
							// put in a specific map so as to be able to create
							// the
							// pdf files later on.
							if (((ISolution) gduInv.getChildren().get(0)).isTempDu()) {
								// Only the first remaining solution is tested, so an invariant is
								// a TDU invariant exactly when its first child is.
								this.productTdu.add(gduInv);
							}

							// set extension
							// to GDU invariant
							// domain
							// object.
							InvariantExtension gduInvExt;
							gduInvExt = new InvariantExtension();
							// The invariant extension gets the pre and post links gathered from
							// this invariant's kept solutions only.
							loader.addInvariantExtension(gduInv, gduInvExt);

							// SB I/F extension
							gduInvExt.setPostSB(postSB);
							gduInvExt.setPreSB(preSB);
						}
					}

					// All the PDF holding the content of INVARIANT(s) MUST not
					// be created
					// These invariants mustn't be displayed and there is no
					// link
					// to solution (no mandatory link between GDU and Solution)
					if (!pdfGduInvs.isEmpty()) {
						// Empty invariants are removed after the invariant loop for the same
						// iteration reason. They stay out of both invariantsId and the invariants
						// map.
						structuralElement.getChildren().removeAll(pdfGduInvs);
					}

					// A GDU with no invariants left is queued for removal from the current PSL.
					// Its GduImpl is discarded and it is not counted.
					if (structuralElement.getChildren().isEmpty()) {
						// Remove the GDU as it has no more INVARIANTS.
						removeGdus.add(structuralElement);
					} else {

						// The PDF holding the content of the INVARIANTs under
						// this GDU must be created
						// the GDU and its invariants ids must be transported to
						// NAODP
						// put the GDU in the list that contains all IDs of the
						// GDU.
						productGdu.add(structuralElement);
						// invariantsId already holds exactly the invariants that remain, in child
						// order.
						gdu.setInvariantsId(invariantsId);

						// SB I/F
						extension.setPostSB(gduPostSB);
						// The GDU extension receives the links of every kept solution of every
						// kept invariant.
						extension.setPreSB(gduPreSB);

						gdusList.add(gdu);
					}
				} else if ("INVARIANT".equals(type)) {
					// A PSL-level invariant follows the same check flow as a GDU invariant, with
					// these differences: non-linear solutions are not removed, scheduled MSNs are
					// recorded only with SB management, and the invariant goes into
					// productInvariant and invariantMapWithSolutionAsKey.
					Iterator sols = structuralElement.getChildren().iterator();
					ISolution sol;

					// This is used to remove all the solutions that have no
					// actual filtering if the option preselection actual
					// effectivity is checked and the option manage SB is not
					// checked
					Collection<ISolution> removeSols = new HashSet<>();

					// SB I/F extension
					Collection<IServiceBulletinLink> preSB = new ArrayList<>();
					Collection<IServiceBulletinLink> postSB = new ArrayList<>();

					// Check manual integrity extension
					List<String> actualEffect = new ArrayList<>();
					Map<String, ServiceBulletin> mapMsnSbPre = new HashMap<>();
					Map<String, ServiceBulletin> mapMsnSbSche = new HashMap<>();
					Map<String, ISolution> mapMsnScheSolution = new HashMap<>();
					Map<String, ISolution> mapMsnPreSolution = new HashMap<>();
					Map<String, ServiceBulletin> mapMsnSbEmb = new HashMap<>();
					Map<String, ISolution> mapMsnEmbSolution = new HashMap<>();
					Map<String, ISolution> mapMsnSolution = new HashMap<>();

					while (sols.hasNext()) {

						removeScheduledEffectivitySol = false;

						sol = (ISolution) sols.next();

						if (PublisherConfigurationLoader.getInstance().isCheckManualIntegrity()) {
							List<FospAircraft> preAircraft = new ArrayList<>();

							// Check manual integrity extension
							Set<IServiceBulletinLink> postSbLinks = sol.getPostSbLinks();
							Set<IServiceBulletinLink> preSbLinks = sol.getPreSbLinks();

							Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();
							Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();

							while (postIt.hasNext()) {
								IServiceBulletinLink sbLink = postIt.next();

								Set scheduledEffectivity = sbLink.getPostScheduledEffectivityGroup();
								Set embodiedEffectivity = sbLink.getPostEmbodiedEffectivityGroup();
								Iterator scheduledIt = scheduledEffectivity.iterator();
								Iterator embodiedIt = embodiedEffectivity.iterator();

								// Without SB management no scheduled MSN is recorded here.
								// mapMsnSbSche and mapMsnScheSolution then stay empty, so every
								// pre MSN later gets Warning 39, and Warning 38 cannot occur.
								while (scheduledIt.hasNext() && sbManagement) {
									FospAircraft aircraft = (FospAircraft) scheduledIt.next();
									mapMsnScheSolution.put(aircraft.getMsn(), sol);
									mapMsnSbSche.put(aircraft.getMsn(), sbLink.getServiceBulletin());
									if (mapMsnScheSb.containsKey(aircraft.getMsn())) {
										mapMsnScheSb.get(aircraft.getMsn()).add(sbLink.getServiceBulletin().getCritId());
									} else {
										List sbIdList = new ArrayList<>();
										sbIdList.add(sbLink.getServiceBulletin().getCritId());
										mapMsnScheSb.put(aircraft.getMsn(), sbIdList);
									}
									if (mapSbScheSolution.containsKey(sbLink.getServiceBulletin().getCritId())) {
										mapSbScheSolution.get(sbLink.getServiceBulletin().getCritId())
											.add(sol.getIdentifier());
									} else {
										List solutionList = new ArrayList<>();
										solutionList.add(sol.getIdentifier());
										mapSbScheSolution.put(sbLink.getServiceBulletin().getCritId(), solutionList);
									}
									if (mapSolutionScheMsn.containsKey(sol.getIdentifier())) {
										mapSolutionScheMsn.get(sol.getIdentifier()).add(aircraft.getMsn());
									} else {
										List<String> msnList = new ArrayList<>();
										msnList.add(aircraft.getMsn());
										mapSolutionScheMsn.put(sol.getIdentifier(), msnList);
									}
								}
								while (embodiedIt.hasNext()) {
									FospAircraft aircraft = (FospAircraft) embodiedIt.next();
									mapMsnEmbSolution.put(aircraft.getMsn(), sol);
									mapMsnSbEmb.put(aircraft.getMsn(), sbLink.getServiceBulletin());
									if (mapMsnEmbSb.containsKey(aircraft.getMsn())) {
										mapMsnEmbSb.get(aircraft.getMsn()).add(sbLink.getServiceBulletin().getCritId());
									} else {
										List sbIdList = new ArrayList<>();
										sbIdList.add(sbLink.getServiceBulletin().getCritId());
										mapMsnEmbSb.put(aircraft.getMsn(), sbIdList);
									}

									if (mapSbEmbSolution.containsKey(sbLink.getServiceBulletin().getCritId())) {
										mapSbEmbSolution.get(sbLink.getServiceBulletin().getCritId())
											.add(sol.getIdentifier());
									} else {
										List solutionList = new ArrayList<>();
										solutionList.add(sol.getIdentifier());
										mapSbEmbSolution.put(sbLink.getServiceBulletin().getCritId(), solutionList);
									}

									if (mapSolutionEmbMsn.containsKey(sol.getIdentifier())) {
										mapSolutionEmbMsn.get(sol.getIdentifier()).add(aircraft.getMsn());
									} else {
										List<String> msnList = new ArrayList<>();
										msnList.add(aircraft.getMsn());
										mapSolutionEmbMsn.put(sol.getIdentifier(), msnList);
									}
								}
							}
							while (preIt.hasNext()) {
								IServiceBulletinLink sbLink = preIt.next();
								Set preEffectivity = sbLink.getPreEffectivityGroup();
								Iterator preEffectivityIt = preEffectivity.iterator();
								while (preEffectivityIt.hasNext()) {
									FospAircraft aircraft = (FospAircraft) preEffectivityIt.next();
									mapMsnPreSolution.put(aircraft.getMsn(), sol);
									mapMsnSbPre.put(aircraft.getMsn(), sbLink.getServiceBulletin());
									preAircraft.add(aircraft);
								}
							}

							List sbScheEffectivity = getSbScheduledEffectivity(sol);

							EffectivityGroup effectivityGroup = sol.getEffectivityGroup();
							EffectivityGroup effectivityScheGroup = sol.getEffectivityScheduledGroup();

							if (effectivityGroup != null) {
								Set actualAircrafts = effectivityGroup.getAircrafts();
								Set scheAircrafts;
								// As in the GDU path, the scheduled effectivity is used only with
								// SB management; otherwise the set is empty.
								if ((effectivityScheGroup != null) && (sbManagement)) {
									scheAircrafts = effectivityScheGroup.getAircrafts();
									// ERROR 034
									Iterator scheIt = scheAircrafts.iterator();
									while (scheIt.hasNext()) {
										FospAircraft aircraft = (FospAircraft) scheIt.next();
										if (!sbScheEffectivity.contains(aircraft)) {
											CheckManualIntegrityException ex = new CheckManualIntegrityException("3",
													aircraft.getMsn(), sol.getIdentifier(), null, null);
											throw ex;
										}
									}
								} else {
									scheAircrafts = new HashSet<>();

								}
								// ERROR 035
								for (int i = 0; i < sbScheEffectivity.size(); i++) {
									// Here code 4 sits outside the scheduled block but throws only
									// with SB management. Without it the loop completes with no
									// effect.
									FospAircraft aircraft = (FospAircraft) sbScheEffectivity.get(i);
									if (!scheAircrafts.contains(aircraft)) {
										if (!this.preSbExist(aircraft, sol)) {
											if (sbManagement) {
												ServiceBulletin sb = this.getPostSb(aircraft, sol);
												if (sb == null) {
													sb = this.getPreSb(aircraft, sol);
												}
												CheckManualIntegrityException ex = new CheckManualIntegrityException(
														"4", aircraft.getMsn(), sol.getIdentifier(), null,
														sb.getCritId());
												throw ex;
											}
										}
									}
								}

								Iterator it = actualAircrafts.iterator();
								while (it.hasNext()) {
									FospAircraft aircraft = (FospAircraft) it.next();
									// Same overlap rule as the GDU path: code 1 names this
									// solution and the earlier owner of the MSN.
									if (actualEffect.contains(aircraft.getMsn())) {
										// ERROR 032
										CheckManualIntegrityException ex = new CheckManualIntegrityException("1",
												aircraft.getMsn(), sol.getIdentifier(),
												(mapMsnSolution.get(aircraft.getMsn())).getIdentifier(), null);
										throw ex;
									} else if (actualEffect.contains("ALL")) {
										CheckManualIntegrityException ex = new CheckManualIntegrityException("1",
												aircraft.getMsn(), sol.getIdentifier(),
												(mapMsnSolution.get("ALL")).getIdentifier(), null);
										throw ex;
									}
									// ERROR 033
									else if (scheAircrafts.contains(aircraft)) {
										// Without SB management an aircraft in both actual and
										// scheduled effectivity is accepted and recorded as
										// actual.
										if (sbManagement) {
											CheckManualIntegrityException ex = new CheckManualIntegrityException("2",
													aircraft.getMsn(), sol.getIdentifier(), null, null);
											throw ex;
										}

									}
									actualEffect.add(aircraft.getMsn());
									mapMsnSolution.put(aircraft.getMsn(), sol);
								}
								// ERROR 037
								for (int i = 0; i < preAircraft.size(); i++) {
									// Same code 6 rule as the GDU path: the actual MSNs are those
									// of this solution and the ones before it in the invariant.
									FospAircraft aircraft = preAircraft.get(i);
									if (!actualEffect.contains(aircraft.getMsn())) {
										if (!actualEffect.contains("ALL")) {
											if (!scheAircrafts.contains(aircraft)) {
												if (sbManagement) {

													String sbId = "";
													ServiceBulletin sb = mapMsnSbPre.get(aircraft.getMsn());
													if (sb != null) {
														sbId = sb.getCritId();
													}
													CheckManualIntegrityException ex = new CheckManualIntegrityException(
															"6", aircraft.getMsn(), sol.getIdentifier(), null, sbId);
													throw ex;
												}
											}
										}
									}
								}
							}
						}

						if (sbManagement) {
							// The same SB treatment as in the GDU path is applied to every
							// solution when SB management is on.
							this.serviceBulletinService.serviceBulletinTreatment(sol.getPostSbLinks(),
									sol.getPreSbLinks(), this.getAircraftProgram());
						}

						// The same discard rule as in the GDU path applies here.
						if (effectivity) {
							if (sol.getEffectivityGroup() == null) {
								if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
									String message = "##   PublisherImpl: the DU {0} has been discarded since it has no actual effectivity.";
									message = MessageFormat.format(message, new Object[] { sol.getIdentifier() });
									PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
								}

								if (!sbManagement) {
									removeScheduledEffectivitySol = true;
								}
							}
						}

						if (removeScheduledEffectivitySol) {
							// There is no actual effectivity so we don't add
							// this solution for publication
							removeSols.add(sol);
						} else {
							// set extension to INVARIANT solution domain
							// object.
							SolutionExtension solExt;
							solExt = new SolutionExtension();
							// Kept solutions get an extension and are mapped to this invariant by
							// solution identifier.
							loader.addSolutionExtension(sol, solExt);

							// we complete the map with solution ID as key with
							// the current invariant.
							this.invariantMapWithSolutionAsKey.put(sol.getIdentifier(), structuralElement);

							// SB I/F extension
							preSB.addAll(sol.getPreSbLinks());
							postSB.addAll(sol.getPostSbLinks());

							// test if there is some SBs
							if ((sol.getPostSbLinks().equals(new HashSet<>()) == false)
									|| (sol.getPreSbLinks().equals(new HashSet<>()) == false)) {
								// One kept solution with any SB link is enough to set the
								// product-wide flag.
								setSbDataExist(true);
							}
						}
					}
					if (PublisherConfigurationLoader.getInstance().isCheckManualIntegrity()) {
						Set<String> preMsn = mapMsnSbPre.keySet();
						Iterator<String> preIt = preMsn.iterator();
						// Warning 39 for PSL-level invariants searches only this invariant's own
						// solutions. It also reports the pre SB that getPreSb finds on the matched
						// solution.
						while (preIt.hasNext()) {
							String msn = preIt.next();
							if (mapMsnSbSche.containsKey(msn)) {
								if (!(mapMsnSbPre.get(msn)).equals(mapMsnSbSche.get(msn))) {
									// Warning 39
									sol = this.findPreSol(msn, structuralElement.getChildren());
									String sbId = "";
									FospAircraft aircraft = new FospAircraft();
									aircraft.setMsn(msn);
									ServiceBulletin sb = this.getPreSb(aircraft, sol);
									if (sb != null) {
										sbId = sb.getCritId();
									}
									String message = "FPUB_WRN_039 : MSN {0} listed in SB {1} Pre effectivity of DU solution {2} is not listed in the SB Post scheduled effectivity of any DU Solution.";
									message = MessageFormat.format(message,
											new Object[] { msn, sbId, sol.getIdentifier() });
									PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
								}
							} else {
								// Warning 39
								sol = this.findPreSol(msn, structuralElement.getChildren());
								String sbId = "";
								FospAircraft aircraft = new FospAircraft();
								aircraft.setMsn(msn);
								ServiceBulletin sb = this.getPreSb(aircraft, sol);
								if (sb != null) {
									sbId = sb.getCritId();
								}
								String message = "FPUB_WRN_039 : MSN {0} listed in SB {1} Pre effectivity of DU solution {2} is not listed in the SB Post scheduled effectivity of any DU Solution";
								message = MessageFormat.format(message,
										new Object[] { msn, sbId, sol.getIdentifier() });
								PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
							}
						}

						Set<String> embMsn = mapMsnEmbSolution.keySet();
						Iterator<String> embIt = embMsn.iterator();
						// Code 5 here reports the solution that embodies the MSN, taken from
						// mapMsnEmbSolution.
						while (embIt.hasNext()) {
							if (!sbManagement) {
								break;
							}
							String msn = embIt.next();
							if (!mapMsnSbSche.containsKey(msn)) {
								ISolution solution = mapMsnSolution.get(msn);
								if (solution != null) {
									if (!solution.equals(mapMsnEmbSolution.get(msn))) {
										// Error 36
										FospAircraft aircraft = new FospAircraft();
										aircraft.setMsn(msn);
										String sbId = "";
										ServiceBulletin sb = this.getPostEmbSb(aircraft, mapMsnEmbSolution.get(msn));
										if (sb != null) {
											sbId = sb.getCritId();
										}
										CheckManualIntegrityException ex = new CheckManualIntegrityException("5", msn,
												mapMsnEmbSolution.get(msn).getIdentifier(), null, sbId);
										throw ex;
									}
								} else {
									// Error 36
									FospAircraft aircraft = new FospAircraft();
									aircraft.setMsn(msn);
									String sbId = "";
									ServiceBulletin sb = this.getPostEmbSb(aircraft, mapMsnEmbSolution.get(msn));
									if (sb != null) {
										sbId = sb.getCritId();
									}
									CheckManualIntegrityException ex = new CheckManualIntegrityException("5", msn,
											mapMsnEmbSolution.get(msn).getIdentifier(), null, sbId);
									throw ex;
								}
							}
						}
						// Warning 38 check, identical in logic to the GDU path.
						for (int i = 0; i < actualEffect.size(); i++) {
							String msn = actualEffect.get(i);
							if (mapMsnScheSolution.containsKey(msn)) {
								ISolution scheduledSolution = mapMsnScheSolution.get(msn);
								ISolution actualSolution = mapMsnSolution.get(msn);
								if (!this.isPreDuDefined(msn, scheduledSolution, actualSolution)) {
									String sbId = "";
									FospAircraft aircraft = new FospAircraft();
									aircraft.setMsn(msn);
									ServiceBulletin sb = this.getPreSb(aircraft, actualSolution);

									if (sb != null) {
										sbId = sb.getCritId();
									} else {
										sb = this.getPostSb(aircraft, scheduledSolution);
										if (sb != null) {
											sbId = sb.getCritId();
										}
									}

									// Warning 38
									String message = "FPUB_WRN_038 :  MSN {0} listed in Actual effectivity of DU solution {1} (Actual DU solution) and both Scheduled and SB {3} Post scheduled effectivity of DU Solution {2} (Scheduled DU solution) is not listed in Actual DU solution SB Pre effectivity.";
									message = MessageFormat.format(message, new Object[] { msn,
											actualSolution.getIdentifier(), scheduledSolution.getIdentifier(), sbId });
									PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
								}
							}
						}
					}
					// remove all the solutions that have no actual filtering
					// when
					// the preselection option is checked and so manage SB
					if (!removeSols.isEmpty()) {
						// Dropped solutions are removed only after the solution loop has finished.
						structuralElement.getChildren().removeAll(removeSols);
					}

					// remove any INVARIANT without solution
					if (structuralElement.getChildren().isEmpty()) {
						// An invariant emptied by pruning is queued and removed from the PSL after
						// the child loop.
						removeInvs.add(structuralElement);
					} else {
						// Only PSL-level invariants that keep solutions count toward
						// invariantCount.
						productInvariant.add(structuralElement);

						setDispatchAssessmentsDispatchItemsAndCdl((Invariant) structuralElement);

						// If the invariant contains only TDUs, it must be put
						// in a
						// specific map so as to be able to create the pdf files
						// later on.
						if (((ISolution) structuralElement.getChildren().get(0)).isTempDu()) {
							// Same first-child test as for GDU invariants.
							this.productTdu.add(structuralElement);
						}

						invariants.put(structuralElement.getIdentifier(), structuralElement);

						// SB I/F extension
						InvariantExtension extension = new InvariantExtension();
						// The invariant's extension gets the pre and post links collected from its
						// kept solutions.
						loader.addInvariantExtension((Invariant) structuralElement, extension);
						extension.setPostSB(postSB);
						extension.setPreSB(preSB);

					}
				} // end else
			} // end for structural elements

			// Deferred removals run after the child iterator is finished.
			if (!removeInvs.isEmpty()) {
				pslCurrent.getChildren().removeAll(removeInvs);
			}

			if (!removeGdus.isEmpty()) {
				// removeGdus may still hold GDUs from earlier PSLs; removeAll ignores elements
				// this PSL does not contain.
				pslCurrent.getChildren().removeAll(removeGdus);
			}
		} // end while

		// Code 8 (ERROR 031) runs once after the walk, over the whole product, and only with SB
		// management; the loop exits before reading any MSN otherwise. It throws for the first MSN
		// that is both embodied and scheduled under one SB crit id.
		if (PublisherConfigurationLoader.getInstance().isCheckManualIntegrity()) {
			Set<String> msnEmbodied = mapMsnEmbSb.keySet();
			Iterator<String> embIt = msnEmbodied.iterator();
			while (embIt.hasNext()) {
				if (!sbManagement) {
					break;
				}
				String msn = embIt.next();
				if (mapMsnScheSb.containsKey(msn)) {
					List sbEmbodied = mapMsnEmbSb.get(msn);
					List sbScheduled = mapMsnScheSb.get(msn);
					// Walks the embodied SB ids of this MSN in order and throws for the first id
					// that also appears among its scheduled SB ids.
					for (int i = 0; i < sbEmbodied.size(); i++) {
						String sbId = (String) sbEmbodied.get(i);
						if (sbScheduled.contains(sbId)) {
							List embodiedSolutionList = mapSbEmbSolution.get(sbId);
							List scheduledSolutionList = mapSbScheSolution.get(sbId);
							String embodiedSolution = "<Unkonwn Solution>";
							String scheduledSolution = "<Unkonwn Solution>";
							// The reported solutions are the last ones, in the SB's solution
							// lists, whose MSN lists contain this MSN. Example: M1 embodied by SB
							// X in S1 and scheduled by SB X in S2 throws code 8 with X, S1 and S2.
							Iterator iterSolution = embodiedSolutionList.iterator();
							while (iterSolution.hasNext()) {
								String currentSolution = (String) iterSolution.next();
								List msnList = mapSolutionEmbMsn.get(currentSolution);
								Iterator iterMsn = msnList.iterator();
								while (iterMsn.hasNext()) {
									String currentMsn = (String) iterMsn.next();
									if (currentMsn.equals(msn)) {
										embodiedSolution = currentSolution;
									}
								}
							}
							Iterator iterSolution1 = scheduledSolutionList.iterator();
							while (iterSolution1.hasNext()) {
								String currentSolution = (String) iterSolution1.next();
								List msnList = mapSolutionScheMsn.get(currentSolution);
								Iterator iterMsn = msnList.iterator();
								while (iterMsn.hasNext()) {
									String currentMsn = (String) iterMsn.next();
									if (currentMsn.equals(msn)) {
										scheduledSolution = currentSolution;
									}
								}
							}

							// The MSN slot is null here; the message for code 8 needs only the SB
							// and the two solutions.
							CheckManualIntegrityException ex = new CheckManualIntegrityException("8", null,
									embodiedSolution, scheduledSolution, sbId);
							throw ex;
						}
					}
				}
			}
		}

		// The results are published only when the whole walk succeeds. An exception thrown earlier
		// leaves gdus and the counts as they were before.
		this.gdus = gdusList;
		this.gduCount = productGdu.size();
		this.invariantCount = productInvariant.size();
	}

	/**
	 * Init the <code>PSL</code>s contained in the product and the
	 * <code>Set</code> of GDU that are present at level 0.
	 */
	private void initStructuralElementsEffectFilteringNo() {
		// Same depth-first walk without any effectivity work. GDU invariants lose their non-linear
		// solutions and are pruned when empty, but PSL-level invariants are kept whole. No SB
		// links are gathered and serviceBulletinService is not created.
		Stack pslStack = new Stack<>();

		pslStack.addAll(this.product.getPslList());

		ExtensionLoader loader = ExtensionLoader.getInstance();

		// The list of GDU, ordered in the creation order
		List<GduImpl> gdusList = new ArrayList<>();
		Collection removeGdus = new HashSet<>();

		// depth first traversal of pslList
		while (!pslStack.empty()) {
			PSL pslCurrent = (PSL) pslStack.pop();
			// increments the number of PSL
			pslCount++;

			// Iterates the live child list; GDU removals are deferred until after the loop.
			for (Iterator iter = pslCurrent.getChildren().iterator(); iter.hasNext();) {
				IStructuralElement structuralElement = (IStructuralElement) iter.next();
				String type = structuralElement.getType();

				if ("PSL".equals(type)) {
					// depth first traversal of pslList
					pslStack.push(structuralElement);
				} else if ("GDU".equals(type)) {

					// Set extension to GDU domain object.
					GDUExtension extension = new GDUExtension();
					// The GDU extension here receives no SB links.
					loader.addGDUExtension((GDU) structuralElement, extension);

					// This is used to remove the INVARIANTS with no children
					Collection pdfGduInvs = new HashSet<>();

					Iterator gduInvs = structuralElement.getChildren().iterator();
					Invariant gduInv;
					ISolution gduSol;

					String manualName = product.getManual().getManual();
					String aircraftProgram = product.getManual().getAcProgram();

					// The id is built from manual, program and identifier, exactly as in auto
					// mode.
					GduImpl gdu = new GduImpl();
					// ID built with manual and program in order to prevent
					// collision in GDUs
					gdu.setId(manualName + '_' + aircraftProgram + '_' + structuralElement.getIdentifier());
					List invariantsId = new ArrayList<>();

					while (gduInvs.hasNext()) {

						gduInv = (Invariant) gduInvs.next();
						// remove the non linear dus to avoid their publication

						List gduSolsList = gduInv.getChildren();
						Collection nonLinearSols = new HashSet<>();
						for (Object object : gduSolsList) {
							gduSol = (ISolution) object;
							if (!gduSol.isLinear()) {
								nonLinearSols.add(gduSol);
							}
						}
						// Collected first and then removed, for the same iteration reason as in
						// auto mode.
						gduInv.getChildren().removeAll(nonLinearSols);

						Iterator gduSols = gduInv.getChildren().iterator();

						// Every remaining linear solution is kept, extended and mapped to its GDU.
						while (gduSols.hasNext()) {
							gduSol = (ISolution) gduSols.next();

							// set extension to GDU solution
							// domain object.
							SolutionExtension gdsuSolExt;
							gdsuSolExt = new SolutionExtension();
							loader.addSolutionExtension(gduSol, gdsuSolExt);

							// we complete the map with solution ID as key
							// with the current GDU.
							// the key is the solution ID.
							this.gduMapWithSolutionAsKey.put(gduSol.getIdentifier(), structuralElement);

						}

						// Only non-linear removal can empty an invariant here.
						if (gduInv.getChildren().isEmpty()) {
							// Remove the INVARIANT as it has no more solutions.
							// The PDF holding the content of this INVARIANT
							// MUST not be created
							pdfGduInvs.add(gduInv);
						} else {
							// put in the list that contains the IDs of all the
							// GDU invariants (mandatory for a GDU)
							invariantsId.add(gduInv.getIdentifier());

							// Dispatch collections are filled from every remaining solution of the
							// invariant.
							setDispatchAssessmentsDispatchItemsAndCdl(gduInv);

							invariants.put(gduInv.getIdentifier(), gduInv);

							// If the invariant contains only TDUs, it must be
							// put
							// in a specific map so as to be able to create the
							// pdf files later on.
							if (((ISolution) gduInv.getChildren().get(0)).isTempDu()) {
								this.productTdu.add(gduInv);
							}

							// set extension to GDU invariant domain object.
							InvariantExtension gduInvExt;
							gduInvExt = new InvariantExtension();
							// The invariant extension here carries no SB links.
							loader.addInvariantExtension(gduInv, gduInvExt);
						}
					}

					// All the PDF holding the content of INVARIANT(s) MUST not
					// be created
					// These invariants mustn't be displayed and there is no
					// link
					// to solution (no mandatory link between GDU and Solution)
					if (!pdfGduInvs.isEmpty()) {
						// Empty invariants are removed after the invariant loop so the iterator
						// stays valid.
						structuralElement.getChildren().removeAll(pdfGduInvs);
					}

					// A GDU whose invariants all became empty is queued for removal and is not
					// counted.
					if (structuralElement.getChildren().isEmpty()) {
						// Remove the GDU as it has no more INVARIANTS.
						removeGdus.add(structuralElement);
					} else {

						// The PDF holding the content of the INVARIANTs under
						// this GDU must be created
						// the GDU and its invariants ids must be transported to
						// NAODP
						// put the GDU in the list that contains all IDs of the
						// GDU.
						productGdu.add(structuralElement);
						gdu.setInvariantsId(invariantsId);
						gdusList.add(gdu);

					}
				} else if ("INVARIANT".equals(type)) {
					// Every solution is extended and mapped to this invariant, and the invariant
					// is always registered; nothing is dropped at this level.
					Iterator sols = structuralElement.getChildren().iterator();
					ISolution sol;

					while (sols.hasNext()) {
						sol = (ISolution) sols.next();

						// set extension to INVARIANT solution domain
						// object.
						SolutionExtension solExt;
						solExt = new SolutionExtension();
						loader.addSolutionExtension(sol, solExt);

						// we complete the map with solution ID as key with
						// the current invariant.
						this.invariantMapWithSolutionAsKey.put(sol.getIdentifier(), structuralElement);
					}

					productInvariant.add(structuralElement);

					setDispatchAssessmentsDispatchItemsAndCdl((Invariant) structuralElement);

					// If the invariant contains only TDUs, it must be put in a
					// specific map so as to be able to create the pdf files
					// later
					// on.
					if (((ISolution) structuralElement.getChildren().get(0)).isTempDu()) {
						// Only the first child is tested.
						this.productTdu.add(structuralElement);
					}
					invariants.put(structuralElement.getIdentifier(), structuralElement);

					// Set extension to INVARIANT domain object.
					InvariantExtension extension = new InvariantExtension();
					loader.addInvariantExtension((Invariant) structuralElement, extension);

				}// end else
			}// end for structural elements

			// Only GDUs are removed here; this mode never removes PSL-level invariants.
			if (!removeGdus.isEmpty()) {
				pslCurrent.getChildren().removeAll(removeGdus);
			}
		} // end while
		// The results are published at the end as in auto mode. pslCount has been incremented once
		// per PSL visited.
		this.gdus = gdusList;
		this.gduCount = productGdu.size();
		this.invariantCount = productInvariant.size();
	}

	/**
	 * Finds the SB of the first pre link of the actual solution that lists this MSN. It then
	 * returns true only if a post link of the scheduled solution for that same SB crit id lists
	 * the MSN in its post-scheduled effectivity.
	 */
	private boolean isPreDuDefined(final String msn, final ISolution scheduledSolution, final ISolution actualSolution) {

		Set<IServiceBulletinLink> preSbLinks = actualSolution.getPreSbLinks();
		Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();
		String sbId = "";
		while (preIt.hasNext()) {
			IServiceBulletinLink sbLink = preIt.next();
			Set preEffectivityGroup = sbLink.getPreEffectivityGroup();
			Iterator effIt = preEffectivityGroup.iterator();
			while (effIt.hasNext()) {
				FospAircraft aircraft = (FospAircraft) effIt.next();
				if (aircraft.getMsn().equals(msn)) {
					sbId = sbLink.getServiceBulletin().getCritId();
					// This break exits only the aircraft loop; the check below then stops the link
					// loop once an SB is found.
					break;
				}
			}
			if (!sbId.equals("")) {
				break;
			}
		}
		// Example: actual S1 pre-links M1 under SB X and scheduled S2 post-schedules M1 under SB
		// X, so the result is true. If S2 schedules M1 only under SB Y, the result is false.
		Set<IServiceBulletinLink> postSbLinks = scheduledSolution.getPostSbLinks();
		Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();
		while (postIt.hasNext()) {
			IServiceBulletinLink sbLink = postIt.next();
			Set postScheduledEffectivity = sbLink.getPostScheduledEffectivityGroup();
			Iterator scheduledIt = postScheduledEffectivity.iterator();
			while (scheduledIt.hasNext()) {
				FospAircraft aircraft = (FospAircraft) scheduledIt.next();
				if (aircraft.getMsn().equals(msn)) {
					if (sbLink.getServiceBulletin().getCritId().equals(sbId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when some pre link of the solution lists the aircraft and a post link with the
	 * same SB crit id lists it in its post-scheduled effectivity. Membership uses the sets'
	 * contains with the given aircraft.
	 */
	private boolean preSbExist(final FospAircraft aircraft, final ISolution sol) {

		Set<IServiceBulletinLink> preSbLinks = sol.getPreSbLinks();
		Set<IServiceBulletinLink> postSbLinks = sol.getPostSbLinks();

		Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();

		while (preIt.hasNext()) {

			IServiceBulletinLink sbLink = preIt.next();

			if (sbLink.getPreEffectivityGroup().contains(aircraft)) {

				ServiceBulletin sb = sbLink.getServiceBulletin();

				Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();

				while (postIt.hasNext()) {
					IServiceBulletinLink postSbLink = postIt.next();
					ServiceBulletin postSb = postSbLink.getServiceBulletin();
					if (sb.getCritId().equals(postSb.getCritId())) {
						if (postSbLink.getPostScheduledEffectivityGroup().contains(aircraft)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the SB of the first pre link, in set iteration order, whose pre effectivity contains
	 * the aircraft, or null when none does.
	 */
	private ServiceBulletin getPreSb(final FospAircraft aircraft, final ISolution sol) {

		Set<IServiceBulletinLink> preSbLinks = sol.getPreSbLinks();

		Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();

		while (preIt.hasNext()) {

			IServiceBulletinLink sbLink = preIt.next();

			if (sbLink.getPreEffectivityGroup().contains(aircraft)) {

				return sbLink.getServiceBulletin();
			}
		}
		return null;
	}

	/**
	 * Same search over post links, matching on the post-scheduled effectivity. Null means no post
	 * link schedules the aircraft.
	 */
	private ServiceBulletin getPostSb(final FospAircraft aircraft, final ISolution sol) {

		Set<IServiceBulletinLink> postSbLinks = sol.getPostSbLinks();

		Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();

		while (postIt.hasNext()) {

			IServiceBulletinLink sbLink = postIt.next();

			if (sbLink.getPostScheduledEffectivityGroup().contains(aircraft)) {

				return sbLink.getServiceBulletin();
			}
		}
		return null;
	}

	/**
	 * Same search over post links, matching on the post-embodied effectivity. Callers fall back to
	 * an empty SB id when this returns null.
	 */
	private ServiceBulletin getPostEmbSb(final FospAircraft aircraft, final ISolution sol) {

		Set<IServiceBulletinLink> postSbLinks = sol.getPostSbLinks();

		Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();

		while (postIt.hasNext()) {

			IServiceBulletinLink sbLink = postIt.next();

			if (sbLink.getPostEmbodiedEffectivityGroup().contains(aircraft)) {

				return sbLink.getServiceBulletin();
			}
		}
		return null;
	}

	/**
	 * CDL solutions go both into dispatchAssessments and into the map. MFA and FAT go only into
	 * the list, and DIS only into the map. The map is keyed by solution identifier, so a repeated
	 * identifier keeps the last solution.
	 */
	private void setDispatchAssessmentsDispatchItemsAndCdl(final Invariant invariant) {
		// Loop for the The DUs with type MFA or FAT or CDL
		for (Iterator l = invariant.getChildren().iterator(); l.hasNext();) {
			ISolution duSolution = (ISolution) l.next();
			String typeDuSolution = duSolution.getDuType();

			if ("CDL".equals(typeDuSolution)) {
				this.dispatchAssessments.add(duSolution);
			}

			if ("MFA".equals(typeDuSolution)) {
				this.dispatchAssessments.add(duSolution);
			}

			if ("FAT".equals(typeDuSolution)) {
				this.dispatchAssessments.add(duSolution);
			}

			if ("DIS".equals(typeDuSolution)) {
				this.dispatchItemsAndCdls.put(duSolution.getIdentifier(), duSolution);
			}

			if ("CDL".equals(typeDuSolution)) {
				this.dispatchItemsAndCdls.put(duSolution.getIdentifier(), duSolution);
			}
		}
	}

	@Override
	public String getHashCodeFile() {
		// Reads through the product each time, so it requires setProduct to have been called.
		return this.product.getStart().getHashcodePath();
	}
}
