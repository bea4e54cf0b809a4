/*
 * Builds the service bulletin effectivity records of a publication. For each MSN taken from
 * solution effectivity groups, the combinations of the SB ids touching that MSN are tried, and the
 * solution valid under each combination is chosen, giving one applicability per MSN and
 * combination. Results collect in the shared sbInvEffectivityList and sbFormulas; a TDU is paired
 * with the invariant named by its first solution's linked DU ident, and solutions that apply where
 * their counterpart has none are split into ".ALT" clones. initDUTreatement fills invariant
 * records and computeGdu fills GDU records, and publishTDUTreatment adds topic records;
 * getSbInvEffectivityList and getSbFormulas then rename, prune and renumber what was gathered, so
 * they belong after the filling calls.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.common.shared.domain.fleet.Aircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;
import com.briviza.ops.ct.shared.domain.effectivity.impl.EffectivityGroupImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinInvEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinSolEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinAircraftImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinApplicabilityImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinSolEffectivityImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.LinkImpl;
import com.briviza.ops.qp.domain.du.TemporaryGDUSolution;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.domain.extension.bmr.GDUSolutionExtension;
import com.briviza.ops.qp.domain.extension.bmr.InvariantExtension;
import com.briviza.ops.qp.domain.extension.bmr.SolutionExtension;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IProductHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 *  Publisher Service working with Service Bulletin
 * 
 */
public class PublisherServiceWithSBTreatement extends AbstractPublisherService {

	/**
	 * Every formula built while filling records is added here with a provisional id of size()+1.
	 * createNewFormula swaps merged entries in and out, and getSbFormulas rebuilds the set before
	 * renumbering the formulas held by applicabilities.
	 */
	private Set<ServiceBulletinFormulaImpl> sbFormulas;
	
	/**
	 * Accumulates one record per invariant, GDU or topic item, looked up by its DUInvCode through
	 * findTduSbInvEffectivity, where the first match wins. This list object is handed to the
	 * effectivity service and returned by getSbInvEffectivityList.
	 */
	private final List<ServiceBulletinInvEffectivityImpl> sbInvEffectivityList = new ArrayList<ServiceBulletinInvEffectivityImpl>();
	
	/**
	 * Both accumulators start empty; sbFormulas is created here, the record list at its
	 * declaration.
	 */
	public PublisherServiceWithSBTreatement(IProductHelper productHelperParam, IEffectivityService effectivityServiceParam, IConverterService converterService){
		super(productHelperParam, effectivityServiceParam, converterService);
		sbFormulas = new HashSet<ServiceBulletinFormulaImpl>();
	}

	/**
	 * Runs the TDU-aware GDU pass, then hands the filled record list and the code prefix to the
	 * effectivity service. With manual name "M" and program "P" the prefix is "M_P_", the form
	 * every record code in this class is built on.
	 */
	@Override
	public void computeGdu() {
		
		createGduImpactedByTDU();
		
		effectivityService.setSbInvEffectivityList(sbInvEffectivityList);
		effectivityService.setPrefixCode(productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_");
		
	}
	
	
	/**
	 * For each GDU, gathers the solutions of its invariants and of the TDUs that reference them,
	 * merges their SB links, and builds a "GDU_sol_n" entry for each MSN and SB combination whose
	 * chosen solutions are not empty. Along the way it fills records for the TDUs and for
	 * externalised invariants, sets TDU links on solution extensions, and splits solutions into
	 * ".ALT" clones when only one side applies. It then derives a second set of GDU solutions from
	 * plain aircraft effectivity and stores both sets on the GDU extension.
	 */
	public void createGduImpactedByTDU() {		
		
		// pour chaque TDU on y associe son invariant referencé.
		Map<String, Invariant> mapTduInv = new HashMap<String, Invariant>();
		// Keys the map by the invariant a TDU points to, read from the linked DU ident of its
		// first solution. A TDU with no solutions fails on get(0), and a second TDU naming the
		// same invariant replaces the first.
		Iterator iter = productHelper.getProductTdu().iterator();
		while (iter.hasNext()) {
			Invariant tdu = (Invariant) iter.next();
			String referencedInvId = ((ISolution) tdu.getChildren().get(0)).getLinkedDuIdent();				
			mapTduInv.put(referencedInvId, tdu);
		}		
		
		// Record codes built below are this prefix plus an identifier, e.g. "M_P_G1" for GDU "G1".
		String prefixCode = productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_";
		
		Set gdus = productHelper.getProductGdu();
		Iterator it = gdus.iterator();
		while (it.hasNext()) {
			ExtensionLoader loader = ExtensionLoader.getInstance();
			GDU gdu = (GDU) it.next();

			// on charge les infos du gdu GDUExtension.getPreSB()
			// GDUExtension.getPostSB()
			GDUExtension gduExtension = loader.getGDUExtension(gdu);
			// GDU-level SB links; the TDU links found in the invariant loop are merged into them
			// once that loop ends.
			Collection<IServiceBulletinLink> preSbList = gduExtension.getPreSB();
			Collection<IServiceBulletinLink> postSbList = gduExtension.getPostSB();
			
			// Collects the solutions of every GDU invariant; besides feeding the MSN list, it
			// tells later steps whether a TDU solution already belongs to this GDU.
			List solutionList = new ArrayList();
			
			// TDU-side SB links and solutions, accumulated over the invariants of this GDU and
			// merged with the GDU side after the loop.
			List<IServiceBulletinLink> tduPreSbList = new ArrayList<IServiceBulletinLink>();
			List<IServiceBulletinLink> tduPostSbList = new ArrayList<IServiceBulletinLink>();
			List tduSolutionList = new ArrayList();
									
			List invariants = gdu.getChildren();

			// liste des TDU impactees
			Set<Invariant> tduInvariants = new HashSet<Invariant>();
			
			// pour chaque invariant et chaque solution on calcule les liens vers
			// les effectivités associés.
			// On recupere les liste des effectivités en fonction des solutions
			// et des liens.			
			for (int i = 0; i < invariants.size(); i++) {
				// The invariant loop links TDUs to the GDU invariants they reference and resolves
				// temporary DU invariants, before any MSN is examined.
				Invariant gduInvariant = (Invariant) invariants.get(i);
				// Non-null when some TDU references this GDU invariant; the TDU is then treated as
				// the invariant's companion for the rest of this GDU.
				Invariant tduInvariant = mapTduInv.get(gduInvariant.getIdentifier());
				if(tduInvariant != null){
					// The TDU's solutions are registered on the GDU extension as contained and not
					// externalised.
					gduExtension.addContainedNoExternalizedTdu(tduInvariant.getChildren());
					
					InvariantExtension tduExtension = loader.getInvariantExtension(tduInvariant);
					

					// Marks the referenced GDU invariant and stores the id of the TDU referencing
					// it.
					InvariantExtension referencedExt = loader.getInvariantExtension(gduInvariant);
					referencedExt.setReferencedbyTDU(true);
					referencedExt.setTduReferencingId(tduInvariant.getIdentifier());
					
					// The link is computed once per pair; each solution below gets its own
					// LinkImpl with the same target and anchor, so solutions do not share one link
					// object.
					ILink link = super.computeTduLink(tduInvariant, gduInvariant);
					
					List tduSolutions = tduInvariant.getChildren();
					for (int j = 0; j < tduSolutions.size(); j++) {
						tduSolutionList.add(tduSolutions.get(j));
					}
					
					// The merge keeps earlier links and adds TDU links whose SB id is new or whose
					// effectivity differs; see unionPreSbList and unionPostSbList.
					tduPreSbList = unionPreSbList(tduPreSbList, (List) tduExtension.getPreSB());
					tduPostSbList = unionPostSbList(tduPostSbList, (List) tduExtension.getPostSB());
					
					Iterator solutions = gduInvariant.getChildren().iterator();					
					while (solutions.hasNext()) {
						ISolution solution = (ISolution) solutions.next();
						LinkImpl finalLink = new LinkImpl(link.getTarget(), link.getAnchor());
						SolutionExtension extensionSol = ExtensionLoader.getInstance().getSolutionExtension(solution);
						extensionSol.setTduLink(finalLink);
					}

					tduInvariants.add(tduInvariant);
					
				}
				// A GDU invariant whose first solution is a temporary DU gets the same treatment
				// for the invariant it points to: that invariant is found by scanning
				// productHelper.getInvariants() for a matching identifier, marked as referenced by
				// this GDU invariant, linked, and its SB links merged. The cast and get(0) need a
				// first child that is a DUSolution.
				if(((DUSolution) gduInvariant.getChildren().get(0)).isTempDu()){						
					
					String referencedInvId = ((ISolution) gduInvariant.getChildren().get(0)).getLinkedDuIdent();
					Map invs = productHelper.getInvariants();
					Invariant inv;
					Iterator invIt = invs.values().iterator();
					while (invIt.hasNext()) {
						inv = (Invariant) invIt.next();
						if (inv.getIdentifier().equals(referencedInvId)) {	
							InvariantExtension impactedExtension = loader.getInvariantExtension(inv);	
							
							
							impactedExtension.setReferencedbyTDU(true);
							impactedExtension.setTduReferencingId(gduInvariant.getIdentifier());
							
							ILink link = super.computeTduLink(gduInvariant, inv);
							
							tduPreSbList = unionPreSbList(tduPreSbList, (List) impactedExtension.getPreSB());
							tduPostSbList = unionPostSbList(tduPostSbList, (List) impactedExtension.getPostSB());

							Iterator solutions = inv.getChildren().iterator();					
							while (solutions.hasNext()) {
								ISolution solution = (ISolution) solutions.next();
								LinkImpl finalLink = new LinkImpl(link.getTarget(), link.getAnchor());
								SolutionExtension extensionSol = ExtensionLoader.getInstance().getSolutionExtension(solution);
								extensionSol.setTduLink(finalLink);
							}
							// Stops at the first invariant with the referenced identifier.
							break;
						}
					}					
				}

				// Added after the TDU checks, so solutionList holds the GDU's own solutions and
				// none of the TDU ones.
				solutionList.addAll(gduInvariant.getChildren());

			}
			
			// MSNs of the GDU solutions come first, followed by MSNs found only on TDU solutions;
			// e.g. GDU MSNs [001, 002] and TDU MSNs [002, 003] give [001, 002, 003].
			List<String> msnList = getMsnList(solutionList);
			
			List<String> tduMsnList = getMsnList(tduSolutionList);
			
			List<String> finalMsnList = union(msnList, tduMsnList);
			// GDU links first, then TDU links that bring a new SB id or a differing effectivity.
			List<IServiceBulletinLink> finalPreSbList = unionPreSbList((List)preSbList, tduPreSbList);
			List<IServiceBulletinLink> finalPostSbList = unionPostSbList((List)postSbList, tduPostSbList);
			
			// Ids of solutions already split into an ".ALT" clone in this GDU; the first MSN
			// needing a split creates the clone and later MSNs only add their aircraft to it.
			List duSplit = new ArrayList();
			
			// creer l'objet impactedInvEffectivity que l'on va remplir avec les code TDU,
			// les formules de Service Bulletin et autres infos.
			ServiceBulletinInvEffectivityImpl sbInvEffectivity = new ServiceBulletinInvEffectivityImpl();

			sbInvEffectivity.setDUInvCode(prefixCode + gdu.getIdentifier());
			// The impact map lists, per SB id, the aircraft touched by the merged links.
			sbInvEffectivity.setMapSbMsn(createSbImpactMap(finalPreSbList, finalPostSbList));				
			sbInvEffectivity.setListSbSolEffectivity(new ArrayList<ServiceBulletinSolEffectivityImpl>());								
			
			// Per TDU id: the solution effectivity list to fill and the record it belongs to. An
			// existing record is reused and its own list filled in place; otherwise a new record
			// is registered at once with an empty list, which is reduced and set on the record
			// when the GDU is finished.
			Map<String, List<ServiceBulletinSolEffectivityImpl>> mapTduSbSolEff = new HashMap<String, List<ServiceBulletinSolEffectivityImpl>>();
			Map<String, ServiceBulletinInvEffectivityImpl> mapTduSbInvEff = new HashMap<String, ServiceBulletinInvEffectivityImpl>();
			
			Iterator<Invariant> tduIt = tduInvariants.iterator();
			while (tduIt.hasNext()) {
				Invariant tduInvariant = tduIt.next();				
				//look for existing sbInvEffectivity
				ServiceBulletinInvEffectivityImpl tduSbInvEffectivity = findTduSbInvEffectivity(prefixCode + tduInvariant.getIdentifier());
				if(tduSbInvEffectivity != null){
					// The reused record's impact map is replaced by this GDU's merged map.
					tduSbInvEffectivity.setMapSbMsn(createSbImpactMap(finalPreSbList, finalPostSbList));
					
					mapTduSbSolEff.put(tduInvariant.getIdentifier(), tduSbInvEffectivity.getListSbSolEffectivity());
					mapTduSbInvEff.put(tduInvariant.getIdentifier(), tduSbInvEffectivity);
				}
				else{
					tduSbInvEffectivity = new ServiceBulletinInvEffectivityImpl();
					tduSbInvEffectivity.setDUInvCode(prefixCode + tduInvariant.getIdentifier());
					tduSbInvEffectivity.setMapSbMsn(createSbImpactMap(finalPreSbList, finalPostSbList));
					this.sbInvEffectivityList.add(tduSbInvEffectivity);
					mapTduSbSolEff.put(tduInvariant.getIdentifier(), new ArrayList<ServiceBulletinSolEffectivityImpl>());
					mapTduSbInvEff.put(tduInvariant.getIdentifier(), tduSbInvEffectivity);
				}				
			}
			
			// use to create GDUSolution			
			Map<String, GDUSolution> mapGduSol = new HashMap<String, GDUSolution>();
			// liste des invariants 
			Map<String, Invariant> externalizedInvariant = new HashMap<String, Invariant>();
			
			// Per solution id, the applicabilities recorded for solutions that end up in
			// externalised invariants; read when those invariants get their own records.
			Map<String, List<ServiceBulletinApplicabilityImpl>> mapSolutionListSbApplicability = new HashMap<String, List<ServiceBulletinApplicabilityImpl>>();
			
			// ".ALT" clones made in this GDU. Each cloneTDU call in this method is followed by
			// adding the clone here, so findClonedSolution finds it once duSplit holds the
			// original id.
			List clonedSolution = new ArrayList();
			// pour chaque msn on va regarder si une solution est applicable.	
			for(int i=0;i<finalMsnList.size();i++){
				String currentMsn = finalMsnList.get(i);
	
				// SB ids whose pre group or post scheduled group contains this MSN, then their
				// combinations, starting with the empty one. With no impacting SB only the empty
				// combination is tried.
				Set sbImpactedMsnSet = getSbImpactedMsnList(currentMsn, finalPreSbList, finalPostSbList);
				
				List<Object> sbImpactedList = convertSetToList(sbImpactedMsnSet);
	
				List<List> sbCombinationList = getSbCombinationList(sbImpactedList);
				
				for (int j = 0; j < sbCombinationList.size(); j++) {
					List sbCombination = sbCombinationList.get(j);
					
					// One candidate GDU solution per MSN and combination; it is kept only if some
					// solution is added to it.
					GDUSolution applicableGduSolution = new GDUSolution();
					applicableGduSolution.setSolList(new ArrayList());
	
					for (int k = 0; k < invariants.size(); k++) {
						Invariant invariant = (Invariant) invariants.get(k);
						Invariant tduInvariant = mapTduInv.get(invariant.getIdentifier());
	
						ISolution applicableSolution = null;
						ISolution tduApplicableSolution = null;
						
						// Aircraft per externalised solution for this invariant only; the map is
						// recreated for each invariant and passed on only when the invariant has a
						// TDU.
						Map<ISolution, Set<FospAircraft>> externalizedSolution = new HashMap<ISolution, Set<FospAircraft>>();
						
						for (int l = 0; l < invariant.getChildren().size(); l++) {
							// Solutions are tested one at a time in list order with the actual,
							// post and pre/post checks, and the first solution passing any of them
							// wins. findApplicableSolution, used by the simple invariant passes,
							// instead runs each check across the whole list and keeps the last
							// match.
							ISolution solution = (ISolution) invariant.getChildren().get(l);
							
							// ".ALT" clones may already be among an invariant's children, attached
							// by the simple invariant passes, and are not chosen here.
							if(solution.getIdentifier().endsWith(".ALT")){
								continue;
							}
							
							if (isApplicableSolutionActual(solution, currentMsn, sbCombination)) {
								applicableSolution = solution;							
								break;
							}
	
							if (isApplicableSolutionPost(solution, currentMsn, sbCombination)) {
								applicableSolution = solution;							
								break;
							}
								
							if (isApplicableSolutionPrePost(solution, currentMsn, sbCombination)) {
								applicableSolution = solution;												
								break;
							}
						}
						
						// With a TDU, the same choice is made among the TDU's solutions; the cases
						// of GDU side and TDU side found or missing are then handled one by one.
						if(tduInvariant != null){
							for (int l = 0; l < tduInvariant.getChildren().size(); l++) {
								ISolution solution = (ISolution) tduInvariant.getChildren().get(l);
								if(solution.getIdentifier().endsWith(".ALT")){
									continue;
								}
								if (isApplicableSolutionActual(solution, currentMsn, sbCombination)) {
									tduApplicableSolution = solution;							
									break;
								}

								if (isApplicableSolutionPost(solution, currentMsn, sbCombination)) {
									tduApplicableSolution = solution;							
									break;
								}
									
								if (isApplicableSolutionPrePost(solution, currentMsn, sbCombination)) {
									tduApplicableSolution = solution;												
									break;
								}							
							}
							// Both sides apply: the TDU solution is linked to the GDU invariant id
							// with a null anchor and placed in the GDU solution, while the GDU
							// solution's aircraft and an applicability for this MSN and
							// combination are recorded for externalisation.
							if(applicableSolution != null && tduApplicableSolution != null ){
								LinkImpl tduLink = new LinkImpl(invariant.getIdentifier(), null);
								ExtensionLoader.getInstance().getSolutionExtension(tduApplicableSolution).setTduLink(tduLink);
								if(!applicableGduSolution.getSolList().contains(tduApplicableSolution)){
									applicableGduSolution.addSolution((DUSolution) tduApplicableSolution);
								}
								
								// A fresh aircraft carrying this MSN and the product data for it;
								// see getAircraftByMsn.
								FospAircraft aircraft = this.getAircraftByMsn(currentMsn);
								
								if(externalizedSolution.containsKey(applicableSolution)){
									externalizedSolution.get(applicableSolution).add(aircraft);
								}
								else{
									Set<FospAircraft> aircrafts = new HashSet<FospAircraft>();
									aircrafts.add(aircraft);
									externalizedSolution.put(applicableSolution, aircrafts);
								}
								
								if(!mapSolutionListSbApplicability.containsKey(applicableSolution.getIdentifier())){
									mapSolutionListSbApplicability.put(applicableSolution.getIdentifier(), new ArrayList<ServiceBulletinApplicabilityImpl>());
								}
								ServiceBulletinApplicabilityImpl sbApplicability = new ServiceBulletinApplicabilityImpl();
								EffectivityGroupImpl effectivityGroup = new EffectivityGroupImpl();
								Collection newAircrafts = new HashSet();
								AircraftImpl aircraftImpl = new AircraftImpl();
								aircraftImpl.setMsn(currentMsn);
								newAircrafts.add(aircraftImpl);
								effectivityGroup.setAircrafts(newAircrafts);
								sbApplicability.setEffectivityGroup(effectivityGroup);
								
								// The formula id is provisional (count + 1) and is reassigned by
								// getSbFormulas. An empty combination leaves the map empty, which
								// later steps read as no SB applied.
								ServiceBulletinFormulaImpl sbFormula = new ServiceBulletinFormulaImpl();
								sbFormula.setId(Integer.toString(sbFormulas.size() + 1));
								Map mapSbAircraft = new HashMap();
								for (int l1 = 0; l1 < sbCombination.size(); l1++) {
									String sbId = (String) sbCombination.get(l1);
									ServiceBulletinImpl sb = new ServiceBulletinImpl();
									sb.setId(sbId);
									ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
									sbAircraft.setMsn(currentMsn);
									sbAircraft.setAircraftType(productHelper.getAircraftProgram());
									List<ServiceBulletinAircraftImpl> aircraftList = new ArrayList<ServiceBulletinAircraftImpl>();
									aircraftList.add(sbAircraft);
									mapSbAircraft.put(sb, aircraftList);
								}
								sbFormula.setMapSbAircraft(mapSbAircraft);
								sbFormulas.add(sbFormula);
								sbApplicability.setFormula(sbFormula);
								mapSolutionListSbApplicability.get(applicableSolution.getIdentifier()).add(sbApplicability);
								
								// The TDU solution's applicability goes to the TDU record only
								// when that solution is not also one of the GDU's own solutions.
								if(!solutionList.contains(tduApplicableSolution)){
									createSbApplicability(mapTduSbSolEff
											.get(tduInvariant.getIdentifier()),
											currentMsn, sbCombination, tduApplicableSolution
													.getIdentifier());
								}
								
							}
							// Only the GDU side applies: for this MSN the GDU solution is replaced
							// by an ".ALT" clone effective for this MSN alone; later MSNs for the
							// same solution reuse the clone and add their aircraft.
							if(applicableSolution != null && tduApplicableSolution == null){
								if(!duSplit.contains(applicableSolution.getIdentifier())){
									// The sol effectivity entry that cloneTDU creates goes into a
									// fresh list here, so no record holds it.
									ISolution cloneTDU = cloneTDU(
											duSplit, prefixCode,
											new ArrayList<ServiceBulletinSolEffectivityImpl>(), currentMsn,
											applicableSolution);
									clonedSolution.add(cloneTDU);
									ExtensionLoader.getInstance().getSolutionExtension(cloneTDU).setTduLink(null);
									if(!applicableGduSolution.getSolList().contains(cloneTDU)){
										applicableGduSolution.addSolution((DUSolution) cloneTDU);
									}
								}
								else{
									// Reuses the clone made for an earlier MSN, adds this MSN's
									// aircraft to its effectivity group and passes the widened
									// group to the effectivity service.
									ISolution solution = findClonedSolution(
											clonedSolution, applicableSolution
													.getIdentifier());
									FospAircraft aircraft = getAircraftByMsn(currentMsn);									
									solution
											.getEffectivityGroup()
											.addAircraft(aircraft);
									effectivityService.updateBMRSolutionEffectivityGroup(solution, solution.getEffectivityGroup().getAircrafts());
									
									if(!applicableGduSolution.getSolList().contains(solution)){
										applicableGduSolution.addSolution((DUSolution) solution);
									}
								}
							}
							// Only the TDU side applies: unless the TDU solution is one of the
							// GDU's own solutions, it is split into a clone or an existing clone
							// is widened, the applicability is recorded in the TDU record and the
							// clone is registered on the GDU extension.
							if(applicableSolution == null && tduApplicableSolution != null){
								if(!solutionList.contains(tduApplicableSolution)){
									if(tduApplicableSolution.getIdentifier().endsWith(".ALT")){
										createSbApplicability(mapTduSbSolEff
												.get(tduInvariant.getIdentifier()),
												currentMsn, sbCombination, tduApplicableSolution
														.getIdentifier());
										
										if(!gduExtension.getContainedNoExternalizedTdu().contains(tduApplicableSolution)){
											List tduExternalized = new ArrayList();
											tduExternalized.add(tduApplicableSolution);
											gduExtension.addContainedNoExternalizedTdu(tduExternalized);
										}										
									}
									else if (!duSplit.contains(tduApplicableSolution
											.getIdentifier())) {
										// The clone's sol effectivity entry, coded prefix + id +
										// ".ALT", is appended to the TDU's list, so the
										// applicability created next finds its entry.
										ISolution cloneTDU = cloneTDU(
												duSplit,
												prefixCode,
												mapTduSbSolEff
														.get(tduInvariant.getIdentifier()),
												currentMsn,
												tduApplicableSolution);
										clonedSolution.add(cloneTDU);
										ExtensionLoader.getInstance()
												.getSolutionExtension(cloneTDU)
												.setTduLink(null);
										createSbApplicability(
												mapTduSbSolEff
														.get(tduInvariant
																.getIdentifier()),
												currentMsn, sbCombination,
												cloneTDU.getIdentifier());
										
										List tduExternalized = new ArrayList();
										tduExternalized.add(cloneTDU);
										gduExtension.addContainedNoExternalizedTdu(tduExternalized);
									}
									else {
										// Later MSN for an already split TDU solution: the clone's
										// aircraft group grows and the applicability is recorded
										// under the clone's id.
										ISolution solution = findClonedSolution(
												clonedSolution,
												tduApplicableSolution
														.getIdentifier());
										FospAircraft aircraft = getAircraftByMsn(currentMsn);										
										solution
												.getEffectivityGroup()
												.addAircraft(aircraft);
										effectivityService.updateBMRSolutionEffectivityGroup(solution, solution.getEffectivityGroup().getAircrafts());
										createSbApplicability(
												mapTduSbSolEff.get(tduInvariant
														.getIdentifier()),
												currentMsn, sbCombination,
												solution.getIdentifier());
										
										List tduExternalized = new ArrayList();
										tduExternalized.add(solution);
										gduExtension.addContainedNoExternalizedTdu(tduExternalized);
										
									}
								}								
							}
						}
						else{
							// No TDU for this invariant. A plain solution goes straight into the
							// GDU solution; a temporary DU is resolved against the invariant its
							// first solution links to.
							if(applicableSolution != null){
								if(applicableSolution.isTempDu()){
									gduExtension.addContainedNoExternalizedTdu(invariant.getChildren());
									// The referenced invariant is looked for among this GDU's own
									// invariants first, because the handling differs when it sits
									// in the same GDU.
									boolean impactedDuInGdu = false;									
									String refInv = ((ISolution) invariant.getChildren().get(0)).getLinkedDuIdent();
									
									for(int l=0;l<invariants.size();l++){
										Invariant gduInvariant = (Invariant) invariants.get(l);
										if(gduInvariant.getIdentifier().equals(refInv)){
											impactedDuInGdu = true;
											break;
										}
									}
									// Referenced invariant outside the GDU: it is looked up by key
									// in productHelper.getInvariants(), and its solution for this
									// MSN and combination is chosen with the same first-match
									// tests, skipping ".ALT" clones.
									if(!impactedDuInGdu){
										String referencedInvId = ((ISolution) invariant.getChildren().get(0)).getLinkedDuIdent();
										Map invs = productHelper.getInvariants();
										Invariant inv = (Invariant) invs.get(referencedInvId);							
										if (inv != null) {
											for (int m = 0; m < inv.getChildren().size(); m++) {					
												ISolution solution = (ISolution) inv.getChildren().get(m);
												
												if(solution.getIdentifier().endsWith(".ALT")){
													continue;
												}
												
												if (isApplicableSolutionActual(solution, currentMsn, sbCombination)) {
													tduApplicableSolution = solution;							
													break;
												}
					
												if (isApplicableSolutionPost(solution, currentMsn, sbCombination)) {
													tduApplicableSolution = solution;							
													break;
												}
													
												if (isApplicableSolutionPrePost(solution, currentMsn, sbCombination)) {
													tduApplicableSolution = solution;												
													break;
												}
											}
											// A referenced solution applies: the temporary
											// solution keeps its place, linked to the referenced
											// invariant with a null anchor.
											if(tduApplicableSolution != null){
												LinkImpl tduLink = new LinkImpl(inv.getIdentifier(), null);
												ExtensionLoader.getInstance().getSolutionExtension(applicableSolution).setTduLink(tduLink);	
												if(!applicableGduSolution.getSolList().contains(applicableSolution)){
													applicableGduSolution.addSolution((DUSolution) applicableSolution);
												}
												
											}
											else{
												// None applies: the temporary solution is split into
												// an ".ALT" clone for this MSN, or the existing
												// clone is widened, as in the TDU branches.
												if(!duSplit.contains(applicableSolution.getIdentifier())){
													ISolution cloneTDU = cloneTDU(
															duSplit, prefixCode,
															new ArrayList<ServiceBulletinSolEffectivityImpl>(), currentMsn,
															applicableSolution);
													clonedSolution.add(cloneTDU);
													ExtensionLoader.getInstance().getSolutionExtension(cloneTDU).setTduLink(null);
													
													
													List tduExternalized = new ArrayList();
													tduExternalized.add(cloneTDU);
													gduExtension.addContainedNoExternalizedTdu(tduExternalized);
													
													if(!applicableGduSolution.getSolList().contains(cloneTDU)){
														applicableGduSolution.addSolution((DUSolution) cloneTDU);
													}
												}
												else{
													ISolution solution = findClonedSolution(
															clonedSolution, applicableSolution
																	.getIdentifier());
													FospAircraft aircraft = getAircraftByMsn(currentMsn);													
													solution
															.getEffectivityGroup()
															.addAircraft(aircraft);
													effectivityService.updateBMRSolutionEffectivityGroup(solution,solution.getEffectivityGroup().getAircrafts());
													
													if(!applicableGduSolution.getSolList().contains(solution)){
														applicableGduSolution.addSolution((DUSolution) solution);
													}
													
													List tduExternalized = new ArrayList();
													tduExternalized.add(solution);
													gduExtension.addContainedNoExternalizedTdu(tduExternalized);
												}
											}
											// After a split, the clone stands in for the temporary
											// solution in the externalisation steps that follow.
											if(tduApplicableSolution == null){
												applicableSolution = findClonedSolution(
														clonedSolution, applicableSolution
																.getIdentifier());
											}
											// The first time an invariant id is seen, the GDU
											// invariant itself is stored; later passes add the
											// chosen solution to the stored invariant's children
											// when it is not already there.
											Invariant extInvariant = externalizedInvariant.get(invariant.getIdentifier());
											
												if(extInvariant != null){
													if(!extInvariant.getChildren().contains(applicableSolution)){
														extInvariant.getChildren().add(applicableSolution);
													}
													externalizedInvariant.put(invariant.getIdentifier(), extInvariant);						
												}
										
												else{
													externalizedInvariant.put(invariant.getIdentifier(), invariant);
												}											
											
											List tduExternalized = new ArrayList();
											tduExternalized.add(applicableSolution);
											gduExtension.addContainedNoExternalizedTdu(tduExternalized);
											
											// Same recording as in the both-sides case: aircraft
											// per solution and one applicability for this MSN and
											// combination, keyed by the solution id.
											FospAircraft aircraft = this.getAircraftByMsn(currentMsn);
											
											if(externalizedSolution.containsKey(applicableSolution)){
												externalizedSolution.get(applicableSolution).add(aircraft);
											}
											else{
												Set<FospAircraft> aircrafts = new HashSet<FospAircraft>();
												aircrafts.add(aircraft);
												externalizedSolution.put(applicableSolution, aircrafts);
											}
											
											if(!mapSolutionListSbApplicability.containsKey(applicableSolution.getIdentifier())){
												mapSolutionListSbApplicability.put(applicableSolution.getIdentifier(), new ArrayList<ServiceBulletinApplicabilityImpl>());
											}
											ServiceBulletinApplicabilityImpl sbApplicability = new ServiceBulletinApplicabilityImpl();
											EffectivityGroupImpl effectivityGroup = new EffectivityGroupImpl();
											Collection newAircrafts = new HashSet();
											AircraftImpl aircraftImpl = new AircraftImpl();
											aircraftImpl.setMsn(currentMsn);
											newAircrafts.add(aircraftImpl);
											effectivityGroup.setAircrafts(newAircrafts);
											sbApplicability.setEffectivityGroup(effectivityGroup);
											
											ServiceBulletinFormulaImpl sbFormula = new ServiceBulletinFormulaImpl();
											sbFormula.setId(Integer.toString(sbFormulas.size() + 1));
											Map mapSbAircraft = new HashMap();
											for (int l = 0; l < sbCombination.size(); l++) {
												String sbId = (String) sbCombination.get(l);
												ServiceBulletinImpl sb = new ServiceBulletinImpl();
												sb.setId(sbId);
												ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
												sbAircraft.setMsn(currentMsn);
												sbAircraft.setAircraftType(productHelper.getAircraftProgram());
												List<ServiceBulletinAircraftImpl> aircraftList = new ArrayList<ServiceBulletinAircraftImpl>();
												aircraftList.add(sbAircraft);
												mapSbAircraft.put(sb, aircraftList);
											}
											sbFormula.setMapSbAircraft(mapSbAircraft);
											sbFormulas.add(sbFormula);
											sbApplicability.setFormula(sbFormula);
											mapSolutionListSbApplicability.get(applicableSolution.getIdentifier()).add(sbApplicability);
										}
										else{
											// Referenced invariant unknown: the temporary
											// solution's TDU link is cleared and the solution is
											// used as it is.
											ExtensionLoader.getInstance().getSolutionExtension(applicableSolution).setTduLink(null);
											if(!applicableGduSolution.getSolList().contains(applicableSolution)){
												applicableGduSolution.addSolution((DUSolution) applicableSolution);
											}
										}
										
									}
									else{
										// Referenced invariant within this GDU: its solutions are
										// tested without skipping ".ALT" clones, and the temporary
										// solution is split or widened only when none of them
										// applies; otherwise this branch adds nothing for the
										// invariant.
										String referencedInvId = ((ISolution) invariant.getChildren().get(0)).getLinkedDuIdent();
										for(int l=0;l<invariants.size();l++){
											Invariant inv = (Invariant) invariants.get(l);
											if(inv.getIdentifier().equals(referencedInvId)){								
												for (int m = 0; m < inv.getChildren().size(); m++) {					
													ISolution solution = (ISolution) inv.getChildren().get(m);
													if (isApplicableSolutionActual(solution, currentMsn, sbCombination)) {
														tduApplicableSolution = solution;							
														break;
													}
						
													if (isApplicableSolutionPost(solution, currentMsn, sbCombination)) {
														tduApplicableSolution = solution;							
														break;
													}
														
													if (isApplicableSolutionPrePost(solution, currentMsn, sbCombination)) {
														tduApplicableSolution = solution;												
														break;
													}
												}
												if(tduApplicableSolution == null){
													if(!duSplit.contains(applicableSolution.getIdentifier())){
														ISolution cloneTDU = cloneTDU(
																duSplit, prefixCode,
																new ArrayList<ServiceBulletinSolEffectivityImpl>(), currentMsn,
																applicableSolution);
														clonedSolution.add(cloneTDU);
														ExtensionLoader.getInstance().getSolutionExtension(cloneTDU).setTduLink(null);
														if(!applicableGduSolution.getSolList().contains(cloneTDU)){
															applicableGduSolution.addSolution((DUSolution) cloneTDU);
														}
														
														List tduExternalized = new ArrayList();
														tduExternalized.add(cloneTDU);
														gduExtension.addContainedNoExternalizedTdu(tduExternalized);
													}
													else{
														ISolution solution = findClonedSolution(
																clonedSolution, applicableSolution
																		.getIdentifier());
														FospAircraft aircraft = getAircraftByMsn(currentMsn);														
														solution
																.getEffectivityGroup()
																.addAircraft(aircraft);
														effectivityService.updateBMRSolutionEffectivityGroup(solution,solution.getEffectivityGroup().getAircrafts());
														
														if(!applicableGduSolution.getSolList().contains(solution)){
															applicableGduSolution.addSolution((DUSolution) solution);
														}
														
														List tduExternalized = new ArrayList();
														tduExternalized.add(solution);
														gduExtension.addContainedNoExternalizedTdu(tduExternalized);
														
													}
												}
												break;
											}
										}
									}
								}
								else{
									// A solution that is not a temporary DU joins the candidate as
									// it is, once.
									if(!applicableGduSolution.getSolList().contains(applicableSolution)){
										applicableGduSolution.addSolution((DUSolution) applicableSolution);
									}
								}
							}
							
						}
						// Folds this invariant's externalised solutions into the externalised
						// invariant map under the TDU's id, through the base class.
						if(tduInvariant != null){
							externalizedInvariant = super.computeExternalizedInvs(externalizedSolution, externalizedInvariant, tduInvariant.getIdentifier());
						}						
					}
					
					// on remplit le mapGduSol
					if (!applicableGduSolution.getSolList().isEmpty()) {
						// Codes are numbered from the current list size, so the n-th kept
						// candidate of this GDU gets "GDU_sol_n"; mapGduSol maps that code back to
						// the candidate until reduction and renaming change both.
						ServiceBulletinSolEffectivityImpl sbSolEffectivity = new ServiceBulletinSolEffectivityImpl();
						sbSolEffectivity.setDUSolCode("GDU_sol_" + (sbInvEffectivity.getListSbSolEffectivity().size() + 1));
						mapGduSol.put(sbSolEffectivity.getDUSolCode(), applicableGduSolution);
						sbSolEffectivity.setListSbApplicability(new ArrayList<ServiceBulletinApplicabilityImpl>());
						
						ServiceBulletinApplicabilityImpl sbApplicability = new ServiceBulletinApplicabilityImpl();
						EffectivityGroupImpl effectivityGroup = new EffectivityGroupImpl();
						Collection newAircrafts = new HashSet();
						AircraftImpl aircraft = new AircraftImpl();
						aircraft.setMsn(currentMsn);						
						newAircrafts.add(aircraft);
						effectivityGroup.setAircrafts(newAircrafts);
						sbApplicability.setEffectivityGroup(effectivityGroup);
						
						
						ServiceBulletinFormulaImpl sbFormula = new ServiceBulletinFormulaImpl();
						sbFormula.setId(Integer.toString(sbFormulas.size() + 1));
						Map mapSbAircraft = new HashMap();
						for (int k = 0; k < sbCombination.size(); k++) {
							String sbId = (String) sbCombination.get(k);
							ServiceBulletinImpl sb = new ServiceBulletinImpl();
							sb.setId(sbId);
							ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
							sbAircraft.setMsn(currentMsn);
							sbAircraft.setAircraftType(productHelper.getAircraftProgram());
							List<ServiceBulletinAircraftImpl> aircraftList = new ArrayList<ServiceBulletinAircraftImpl>();
							aircraftList.add(sbAircraft);
							mapSbAircraft.put(sb, aircraftList);
						}
						sbFormula.setMapSbAircraft(mapSbAircraft);
						sbFormulas.add(sbFormula);
						sbApplicability.setFormula(sbFormula);			
						sbSolEffectivity.getSbApplicabilityList().add(sbApplicability);
	
						sbInvEffectivity.getListSbSolEffectivity().add(sbSolEffectivity);
					}
				}
			}
			
			// reduction du mapGDUSol et sbInvEffectivity afin de regrouper les GDU
			// solutions les même contenu d'effectivité.
			sbInvEffectivity.setListSbSolEffectivity(reduceGduSolutionSolList(mapGduSol, sbInvEffectivity.getListSbSolEffectivity()));
			
			// Order matters: the reduction has dropped merged entries, this step keeps only the
			// codes still in the list, and renameGduSolution looks solutions up by those old codes
			// before overwriting them with gduId_1, gduId_2 and so on.
			mapGduSol = getMapGduSol(mapGduSol, sbInvEffectivity.getListSbSolEffectivity());
			
			mapGduSol = renameGduSolution(gdu, sbInvEffectivity.getListSbSolEffectivity(), mapGduSol);
							
			// Replaces each applicability's effectivity group with the one the effectivity service
			// returns for the same aircraft set.
			updateEffectivityGroup(sbInvEffectivity.getListSbSolEffectivity());
			
			this.sbInvEffectivityList.add(sbInvEffectivity);
			
			// Attaches to each renamed GDU solution an extension whose group holds the aircraft of
			// its no-SB applicabilities.
			createGDUSolutionExtension(mapGduSol, sbInvEffectivity.getListSbSolEffectivity());
			
			// GDU solutions from the SB pass; effectivity-based solutions built below are added to
			// this set unless already contained.
			Collection<GDUSolution> gduSolutions = mapGduSol.values();
			Set<GDUSolution> gduSolutionsSet = new HashSet<GDUSolution>();
			
			Iterator<GDUSolution> gduSolutionsIt = gduSolutions.iterator();			
			while(gduSolutionsIt.hasNext()){
				gduSolutionsSet.add(gduSolutionsIt.next());
			}
									
			// Second grouping, from plain effectivity: aircraft of the GDU's effectivity that see
			// the same set of solutions share one temporary GDU solution.
			Set gduEffectivitySets = effectivityService.getEffectivityFromGDU(gdu);
			Set<IEffectivityGroup> newEffectivityGroups = effectivityService.getEffectivityGroups();
			
			List<TemporaryGDUSolution> gduSolutionList = new ArrayList<TemporaryGDUSolution>();
			
			GDUExtension extension = loader.getGDUExtension(gdu);

			// No effectivity on the GDU: one temporary solution holds the GDU's solutions with no
			// aircraft.
			if (gduEffectivitySets.isEmpty()) {
				gduSolutionList.add(new TemporaryGDUSolution(solutionList, new HashSet()));

			} else {
				Iterator itAir = gduEffectivitySets.iterator();
				while (itAir.hasNext()) {
					FospAircraft aircraft = (FospAircraft) itAir.next();					
					// Solutions whose group contains this aircraft go to listSolution; solutions
					// with no effectivity group go to listSolutionWOEffectivity whatever the
					// aircraft.
					List listSolution = new ArrayList();
					List listSolutionWOEffectivity = new ArrayList();					
					Set aircraftSingleton = new HashSet();
					aircraftSingleton.add(aircraft);
					
					Iterator itInv = gdu.getChildren().iterator();
					while (itInv.hasNext()) {
						Invariant inv = (Invariant) itInv.next();
						Iterator itSol = inv.getChildren().iterator();
						while (itSol.hasNext()) {
							ISolution sol = (ISolution) itSol.next();
							if (sol.getEffectivityGroup() != null) {
								if(sol.getEffectivityGroup().getAircrafts().contains(aircraft)){
									listSolution.add(sol);
								}
							} else {
								listSolutionWOEffectivity.add(sol);
							}
						}
					}
					
					// On va chercher si la TemporaryGDUSolution existe deja
					// (avec une liste de solutions deja crées), si c'est le cas
					// on met a jour uniquement la liste des aircrafts de la GDUSolution
					Iterator itTempSol = gduSolutionList.iterator();
					boolean found = false;
					while (itTempSol.hasNext() && !found) {						
						TemporaryGDUSolution tempGDUSol = (TemporaryGDUSolution) itTempSol.next();

						// A group matches when the lists share a solution and their disjunction is
						// empty, i.e. both hold the same solutions the same number of times; an
						// aircraft with no solution cannot match and gets a group of its own.
						Collection intersection = CollectionUtils.intersection(tempGDUSol.getDuList(),
								listSolution);
						if (!intersection.isEmpty()) {
							Collection disj = CollectionUtils.disjunction(tempGDUSol
									.getDuList(), listSolution);
							
							if (disj.isEmpty()) {
								found = true;
								tempGDUSol.getAircrafts().add(aircraft);
							}													
						}
					}
					if (!found) {
						gduSolutionList.add(new TemporaryGDUSolution(listSolution, aircraftSingleton));
						// The first new group also appends a separate entry for the solutions
						// without effectivity.
						if (!listSolutionWOEffectivity.isEmpty() && gduSolutionList.size() == 1) {	
							gduSolutionList.add(new TemporaryGDUSolution(listSolutionWOEffectivity, new HashSet()));
						}
					}						
				}
			}
			
			//On ajoute un id et titre aux gduSolutions  
			this.computeGduSolutionsIdentifierAndTitle(gdu, gduSolutionList);
			
			//creation des extensions de gduSolution
			Iterator<TemporaryGDUSolution> i = gduSolutionList.iterator();
			while (i.hasNext()) {
				TemporaryGDUSolution temporaryGduSolution = i.next();
				// A converted solution already contained in the set from the SB pass is skipped,
				// so it keeps the extension created earlier.
				GDUSolution gduSolution = converter.convertToGDUSolution(temporaryGduSolution);
				GDUSolutionExtension gduSolExt = new GDUSolutionExtension();
				
				if(gduSolutionsSet.contains(gduSolution)){
					continue;
				}
				ExtensionLoader.getInstance().addGDUSolutionExtension(gduSolution, gduSolExt);
				effectivityService.updateEffectivityGroups(newEffectivityGroups, temporaryGduSolution, gduSolution);				
				gduSolutionsSet.add(gduSolution);
			}
			
			// The GDU extension receives both sets of GDU solutions and the externalised
			// invariants.
			extension.setGduSolutions(gduSolutionsSet);
			extension.setExternalisedInvariant(externalizedInvariant.values());
			
			//creation des invariants externes
			Set keySet = externalizedInvariant.keySet();
			Iterator keySetIt = keySet.iterator();
			
			// Each externalised invariant gets a record coded prefix + its id, with one sol
			// effectivity per child solution holding the applicabilities gathered for that
			// solution id.
			while(keySetIt.hasNext()){
				String gduInvIdentifier = (String) keySetIt.next();
				Invariant externalizedInv = externalizedInvariant.get(gduInvIdentifier);				
								
				ServiceBulletinInvEffectivityImpl externalizedSbInvEffectivity = new ServiceBulletinInvEffectivityImpl();
				externalizedSbInvEffectivity.setDUInvCode(prefixCode + externalizedInv.getIdentifier());
				
				List<ServiceBulletinSolEffectivityImpl> externalizedSbSolEffecitivityList = new ArrayList<ServiceBulletinSolEffectivityImpl>();
				
				List externalizedSolutionList = externalizedInv.getChildren();
				for(int i1=0;i1<externalizedSolutionList.size();i1++){
					ISolution externalizedSolution = (ISolution) externalizedSolutionList.get(i1);
					ServiceBulletinSolEffectivityImpl externalizedSbSolEffectivity = new ServiceBulletinSolEffectivityImpl();
					externalizedSbSolEffectivity.setDUSolCode(prefixCode + externalizedSolution.getIdentifier());
					externalizedSbSolEffectivity.setListSbApplicability(mapSolutionListSbApplicability.get(externalizedSolution.getIdentifier()));											
												
					externalizedSbSolEffecitivityList.add(externalizedSbSolEffectivity);
				}
				
				// Same impact map as the GDU record; then applicabilities with matching SBs are
				// merged and groups are updated.
				externalizedSbInvEffectivity.setMapSbMsn(createSbImpactMap(finalPreSbList, finalPostSbList));
				externalizedSbInvEffectivity.setListSbSolEffectivity(reduceSbSolEffectivityList(externalizedSbSolEffecitivityList));
				updateEffectivityGroup(externalizedSbInvEffectivity.getListSbSolEffectivity());				
				this.sbInvEffectivityList.add(externalizedSbInvEffectivity);
			}
			
			// TDU records are completed last, once the invariants of the GDU have added their
			// applicabilities to the lists in mapTduSbSolEff.
			tduIt = tduInvariants.iterator();
			while (tduIt.hasNext()) {
				Invariant tduInvariant = tduIt.next();
				ServiceBulletinInvEffectivityImpl tduSbInvEffectivity = mapTduSbInvEff.get(tduInvariant.getIdentifier());
				if(tduSbInvEffectivity != null){
					tduSbInvEffectivity.setListSbSolEffectivity(reduceSbSolEffectivityList(mapTduSbSolEff.get(tduInvariant.getIdentifier())));											
					updateEffectivityGroup(tduSbInvEffectivity.getListSbSolEffectivity());					
				}												
			}	
		}

	}
	
	/**
	 * Returns a new aircraft carrying the MSN, with acn, program, model and tail number copied
	 * from the first product aircraft of equal MSN. When none matches, or the helper or MSN is
	 * null, only the MSN is set.
	 */
	private FospAircraft getAircraftByMsn(String msn)
	{
		FospAircraft aircraft = new FospAircraft();
		aircraft.setMsn(msn);
		
		
		if(productHelper!=null && msn!=null)
		{
			Set<FospAircraft> aircrafts = productHelper.getAircrafts();
			boolean finded = false;
			if (aircrafts != null && aircrafts.size()>0)
			{
				Iterator iterator = aircrafts.iterator();
				while(iterator.hasNext() && !finded)
				{
					FospAircraft fospAircraft = (FospAircraft) iterator.next();
					if(fospAircraft != null)
					{
						
						if(aircraft.getMsn().equals(fospAircraft.getMsn()))
						{
							finded=true;
							aircraft.setAcn(fospAircraft.getAcn());
							aircraft.setProgram(fospAircraft.getProgram());
							aircraft.setModel(fospAircraft.getModel());
							aircraft.setTailNumber(fospAircraft.getTailNumber());
						}
						
					}
				}
			}
		}
		
		return aircraft;
	}

	/**
	 * Cree les solution de DU impacte par une TDU et les renseigne dans la
	 * structure des SBInvEffectivity
	 */
	public void createSimpleDuInvariantImpactedByTDU(Invariant invariant, Invariant tduInvariant, InvariantExtension extension) {
		// Pairs a product invariant with the TDU that references it: marks and links the
		// invariant, merges both SB link sets and MSN lists, then for each MSN and combination
		// picks a solution on each side with findApplicableSolution and records applicabilities. A
		// TDU whose parent has type "GDU" gets no record here; for other TDUs an existing record
		// is reused or a new one built, and ".ALT" clones made for the TDU are attached to it at
		// the end.
		InvariantExtension tduExtension = ExtensionLoader.getInstance().getInvariantExtension(tduInvariant);
		
		InvariantExtension referencedExt = ExtensionLoader.getInstance().getInvariantExtension(invariant);
		referencedExt.setReferencedbyTDU(true);
		referencedExt.setTduReferencingId(tduInvariant.getIdentifier());
		
		ILink link = super.computeTduLink(tduInvariant, invariant);
		
		List solutionList = invariant.getChildren();
		List tduSolutionList = tduInvariant.getChildren();
		
		Collection<IServiceBulletinLink> preSbList = extension.getPreSB();
		Collection<IServiceBulletinLink> postSbList = extension.getPostSB();
		Collection<IServiceBulletinLink> tduPreSbList = tduExtension.getPreSB();
		Collection<IServiceBulletinLink> tduPostSbList = tduExtension.getPostSB();
		
		List<String> msnList = getMsnList(solutionList);
		
		List<String> tduMsnList = getMsnList(tduSolutionList);
		
		List<String> finalMsnList = union(msnList, tduMsnList);
		
		List<IServiceBulletinLink> finalPreSbList = unionPreSbList((List)preSbList, (List)tduPreSbList);
		List<IServiceBulletinLink> finalPostSbList = unionPostSbList((List)postSbList, (List)tduPostSbList);
		
		List duSplit = new ArrayList();
		
		Iterator solutions = solutionList.iterator();					
		while (solutions.hasNext()) {
			ISolution solution = (ISolution) solutions.next();
			LinkImpl finalLink = new LinkImpl(link.getTarget(), link.getAnchor());
			SolutionExtension extensionSol = ExtensionLoader.getInstance().getSolutionExtension(solution);
			extensionSol.setTduLink(finalLink);
		}
		
		ServiceBulletinInvEffectivityImpl sbInvEffectivity = new ServiceBulletinInvEffectivityImpl();
		
		String prefixCode = productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_";
		
		// Fresh record for the invariant with one empty sol effectivity per solution; it is filled
		// below and added to the list at the end.
		List<ServiceBulletinSolEffectivityImpl> sbSolEffList = createSbInvEffectivity(
				invariant, solutionList, finalPreSbList,
				finalPostSbList, sbInvEffectivity, prefixCode);
		
		boolean invariantInGdu = false;
		
		List<ServiceBulletinSolEffectivityImpl> tduSbSolEffList = new ArrayList<ServiceBulletinSolEffectivityImpl>();
		
		//look for existing sbInvEffectivity
		ServiceBulletinInvEffectivityImpl tduSbInvEffectivity = findTduSbInvEffectivity(prefixCode + tduInvariant.getIdentifier());
		// A reused TDU record is taken out of the list and re-added after filling, so it moves to
		// the end and appears once.
		if(tduSbInvEffectivity == null){
			if(!tduInvariant.getParent().getType().equals("GDU")){
				tduSbInvEffectivity = new ServiceBulletinInvEffectivityImpl();
				tduSbSolEffList = createSbInvEffectivity(
						tduInvariant, tduSolutionList, finalPreSbList,
						finalPostSbList, tduSbInvEffectivity, prefixCode);
			}
			else{
				invariantInGdu = true;
			}
		}
		else{
			tduSbSolEffList = tduSbInvEffectivity.getListSbSolEffectivity();
			this.sbInvEffectivityList.remove(tduSbInvEffectivity);
		}
		
		Set<ISolution> solutionToAddTduInv = new HashSet<ISolution>();
		for(int i=0;i<finalMsnList.size();i++){
			String currentMsn = finalMsnList.get(i);
			
			Set sbImpactedMsnSet = getSbImpactedMsnList(currentMsn, finalPreSbList, finalPostSbList);
			
			List<Object> sbImpactedList = convertSetToList(sbImpactedMsnSet);
			
			List<List> sbCombinationList = getSbCombinationList(sbImpactedList);
			
			for (int j = 0; j < sbCombinationList.size(); j++) {
				List sbCombination = sbCombinationList.get(j);
				
				ISolution applicableSolution = null;
				
				applicableSolution = findApplicableSolution(solutionList, currentMsn, sbCombination);
				
				ISolution tduApplicableSolution = null;
				
				tduApplicableSolution = findApplicableSolution(tduSolutionList, currentMsn, sbCombination);
				
				// Both sides apply: the TDU solution is linked to the invariant id and each side
				// records its own applicability.
				if(applicableSolution != null && tduApplicableSolution != null ){
					LinkImpl tduLink = new LinkImpl(invariant.getIdentifier(), null);
					ExtensionLoader.getInstance().getSolutionExtension(tduApplicableSolution).setTduLink(tduLink);
					createSbApplicability(sbSolEffList,
							currentMsn, sbCombination, applicableSolution
									.getIdentifier());					
					if(!invariantInGdu){
						createSbApplicability(tduSbSolEffList,
								currentMsn, sbCombination, tduApplicableSolution
										.getIdentifier());
					}
					
				}
				// Only the invariant side applies: its applicability is recorded and the TDU side
				// gets nothing for this combination.
				if(applicableSolution != null  && tduApplicableSolution == null){
					createSbApplicability(sbSolEffList,
							currentMsn, sbCombination, applicableSolution
									.getIdentifier());
				}
				// Only the TDU side applies: the first MSN splits the TDU solution into an ".ALT"
				// clone whose entry joins the TDU list, and later MSNs record against id + ".ALT".
				// E.g. with "S1" split at MSN 001, MSN 002 is recorded under "M_P_S1.ALT".
				if(applicableSolution == null && tduApplicableSolution != null && !invariantInGdu){
					if(!duSplit.contains(tduApplicableSolution.getIdentifier()) && !invariantInGdu){
						ISolution cloneTDU = cloneTDU(
								duSplit, prefixCode,
								tduSbSolEffList, currentMsn,
								tduApplicableSolution);
						solutionToAddTduInv.add(cloneTDU);
						createSbApplicability(tduSbSolEffList,
								currentMsn, sbCombination, cloneTDU
										.getIdentifier());
					}
					else{						
						createSbApplicability(tduSbSolEffList,
								currentMsn, sbCombination, tduApplicableSolution
										.getIdentifier()+ ".ALT");
					}
				}								
			}
		}
		

		// Merges applicabilities with matching SBs, swaps in service effectivity groups, and
		// registers the invariant record.
		sbInvEffectivity.setListSbSolEffectivity(reduceSbSolEffectivityList(sbSolEffList));
		updateEffectivityGroup(sbInvEffectivity.getListSbSolEffectivity());
		this.sbInvEffectivityList.add(sbInvEffectivity);
		
		if(!invariantInGdu){
			tduSbInvEffectivity.setListSbSolEffectivity(reduceSbSolEffectivityList(tduSbSolEffList));
			updateEffectivityGroup(tduSbInvEffectivity.getListSbSolEffectivity());
			this.sbInvEffectivityList.add(tduSbInvEffectivity);
		}
				
		// Clones are attached only after the loops, so findApplicableSolution sees the TDU's
		// solutions as they were at the start.
		Iterator<ISolution> tduInvIt = solutionToAddTduInv.iterator();
		while(tduInvIt.hasNext()){
			tduInvariant.addChildren((ProductElement) tduInvIt.next());
		}
	}

	/**
	 * Builds the record of an invariant that no TDU references, with one applicability per MSN and
	 * SB combination for which one of its solutions applies. A temporary DU invariant also takes
	 * the SB links of the invariant it links to, and its solutions are checked against that
	 * invariant's solutions: linked when one applies, otherwise split into ".ALT" clones attached
	 * to the invariant at the end. An existing record with the same code is refilled and moved to
	 * the end of the list.
	 */
	public void createSimpleDuInvEffectivity(Invariant invariant, InvariantExtension extension) {
		String prefixCode = productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_";
		
		List<IServiceBulletinLink> preSbList = (List) extension.getPreSB();
		List<IServiceBulletinLink> postSbList = (List) extension.getPostSB();
		List solutionList = invariant.getChildren();
		List<String> msnList = getMsnList(solutionList);
		
		// The linked invariant is found by scanning the values of productHelper.getInvariants()
		// for a matching identifier; only its pre and post links are merged in.
		if(((DUSolution) invariant.getChildren().get(0)).isTempDu()){						
			
			String referencedInvId = ((ISolution) invariant.getChildren().get(0)).getLinkedDuIdent();
			Map invs = productHelper.getInvariants();
			Invariant inv;
			Iterator invIt = invs.values().iterator();
			while (invIt.hasNext()) {
				inv = (Invariant) invIt.next();
				if (inv.getIdentifier().equals(referencedInvId)) {	
					
					InvariantExtension invExt = ExtensionLoader.getInstance().getInvariantExtension(inv);	
					preSbList = unionPreSbList(preSbList, (List) invExt.getPreSB());
					postSbList = unionPostSbList(postSbList, (List) invExt.getPostSB());
					break;
				}
			}					
		}
		
		
		ServiceBulletinInvEffectivityImpl sbInvEffectivity = findTduSbInvEffectivity(prefixCode
				+ invariant.getIdentifier());

		List<ServiceBulletinSolEffectivityImpl> sbSolEffList = new ArrayList<ServiceBulletinSolEffectivityImpl>();

		if (sbInvEffectivity == null) {
			sbInvEffectivity = new ServiceBulletinInvEffectivityImpl();
			sbInvEffectivity.setDUInvCode(prefixCode + invariant.getIdentifier());
			for (int i = 0; i < solutionList.size(); i++) {
				ISolution solution = (ISolution) solutionList.get(i);
				ServiceBulletinSolEffectivityImpl sbSolEffectivity = new ServiceBulletinSolEffectivityImpl();
				sbSolEffectivity.setDUSolCode(prefixCode + solution.getIdentifier());
				sbSolEffectivity.setListSbApplicability(new ArrayList<ServiceBulletinApplicabilityImpl>());
				sbSolEffList.add(sbSolEffectivity);
			}
			sbInvEffectivity.setMapSbMsn(createSbImpactMap(preSbList, postSbList));

		} else {
			sbSolEffList = sbInvEffectivity.getListSbSolEffectivity();
			this.sbInvEffectivityList.remove(sbInvEffectivity);
		}
		
		List clonedSolution = new ArrayList();
		
		List duSplit = new ArrayList();	
		
		List solutionToAddTdu = new ArrayList();
		
		for(int i=0;i<msnList.size();i++){
			String currentMsn = msnList.get(i);			
			
			Set sbImpactedMsnSet = getSbImpactedMsnList(currentMsn, preSbList, postSbList);
			
			List<Object> sbImpactedList = convertSetToList(sbImpactedMsnSet);
			
			List<List> sbCombinationList = getSbCombinationList(sbImpactedList);
			
			for (int j = 0; j < sbCombinationList.size(); j++) {
				List sbCombination = sbCombinationList.get(j);
				
				ISolution applicableSolution = null;
				
				applicableSolution = findApplicableSolution(solutionList, currentMsn, sbCombination);
				
				// A combination with no applicable solution leaves nothing in the record.
				if(applicableSolution != null){
					
					if(!applicableSolution.isTempDu()){
						createSbApplicability(sbSolEffList,
								currentMsn, sbCombination, applicableSolution
										.getIdentifier());
					}
					else{
						ISolution tduApplicableSolution = null;
						// Here the linked invariant is looked up by key in the same map, where the
						// earlier scan matched identifiers.
						String referencedInvId = ((ISolution) invariant.getChildren().get(0)).getLinkedDuIdent();
						Map invs = productHelper.getInvariants();
						Invariant inv = (Invariant) invs.get(referencedInvId);							
						if (inv != null) {
							tduApplicableSolution = findApplicableSolution(inv.getChildren(), currentMsn, sbCombination);
							if(tduApplicableSolution != null){
								LinkImpl tduLink = new LinkImpl(inv.getIdentifier(), null);
								ExtensionLoader.getInstance().getSolutionExtension(applicableSolution).setTduLink(tduLink);
								createSbApplicability(sbSolEffList, currentMsn, sbCombination, applicableSolution.getIdentifier());								
							}
							else{
								// First MSN needing a split: the clone's entry is appended to this
								// record's list by cloneTDU, then receives the applicability.
								if(!duSplit.contains(applicableSolution.getIdentifier())){
									ISolution cloneTDU = cloneTDU(
											duSplit, prefixCode,
											sbSolEffList, currentMsn,
											applicableSolution);
									clonedSolution.add(cloneTDU);
									
									solutionToAddTdu.add(cloneTDU);									
									
									ExtensionLoader.getInstance().getSolutionExtension(cloneTDU).setTduLink(null);
									createSbApplicability(sbSolEffList, currentMsn, sbCombination,
											cloneTDU.getIdentifier());
								}
								else{
									// Later MSN for a solution already split: the clone's group
									// gains this aircraft and the applicability goes to the
									// clone's id.
									ISolution solution = findClonedSolution(
											clonedSolution, applicableSolution
													.getIdentifier());
									FospAircraft aircraft = getAircraftByMsn(currentMsn);
									solution
											.getEffectivityGroup()
											.addAircraft(aircraft);
									createSbApplicability(sbSolEffList, currentMsn, sbCombination, solution.getIdentifier());
									
								}
							}
						}
						else{
							// Linked invariant missing from the map: the TDU link is cleared and
							// the applicability is recorded under the solution's own id.
							ExtensionLoader.getInstance().getSolutionExtension(applicableSolution).setTduLink(null);
							createSbApplicability(sbSolEffList, currentMsn, sbCombination, applicableSolution
									.getIdentifier());
						}
					}
				}										
			}
		}

		
		sbInvEffectivity.setListSbSolEffectivity(reduceSbSolEffectivityList(sbSolEffList));
		updateEffectivityGroup(sbInvEffectivity.getListSbSolEffectivity());
		this.sbInvEffectivityList.add(sbInvEffectivity);
		
		Iterator tduInvIt = solutionToAddTdu.iterator();
		while(tduInvIt.hasNext()){
			invariant.addChildren((ProductElement) tduInvIt.next());
		}
	}
	
	
	
	/**
	 * Finds the solution applicable to the msn for the sb combination, trying the
	 * actual, then the post, then the pre/post effectivity.
	 */
	private ISolution findApplicableSolution(List solutionList, String currentMsn, List sbCombination){
		// Stops at the first stage that finds a solution; within a stage the last matching
		// solution in list order is returned. E.g. if S1 and S2 both pass the actual test, S2 is
		// chosen and the post test is not run.
		ISolution applicableSolution = findApplicableSolutionActualInList(solutionList, currentMsn, sbCombination);
		
		if(applicableSolution == null){
			applicableSolution = findApplicableSolutionPostInList(solutionList, currentMsn, sbCombination);
			
			if(applicableSolution == null){
				applicableSolution = findApplicableSolutionPrePostInList(solutionList, currentMsn, sbCombination);
			}
		}
		
		return applicableSolution;
	}
	
	/**
	 * Returns the last solution of the list applicable to the msn through its actual effectivity.
	 */
	private ISolution findApplicableSolutionActualInList(List solutionList, String currentMsn, List sbCombination){
		ISolution applicableSolution = null;
		// lancer l'algorithme pour voir si la solution est applicable a la msn pour les sbcombinees
		for (int k = 0; k < solutionList.size(); k++) {
			ISolution solution = (ISolution) solutionList.get(k);
			// Same tests as isApplicableSolutionActual, applied to each solution in turn; a later
			// passing solution replaces an earlier one.
			boolean isApplicable = true;
			// On teste l'effectivite de la solution, les preSb et les postSb
			//
			EffectivityGroup effectivityGroup = solution.getEffectivityGroup();
			Set<IServiceBulletinLink> preSbLinks = solution.getPreSbLinks();
			Set<IServiceBulletinLink> postSbLinks = solution.getPostSbLinks();

			Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();
			Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();
			// pour chaque preSb on regarde si la solution est applicable
			// donc est-ce que le MSN est compris dans les msn faisant parties de la
			// combinaison et faisant parties du preEffectivitygroup du preSb
			while (preIt.hasNext()) {
				IServiceBulletinLink preLink = preIt.next();
				if (sbCombination.contains(preLink.getServiceBulletin().getCritId())) {
					Set preEffectivity = preLink.getPreEffectivityGroup();
					Iterator aircraftsIt = preEffectivity.iterator();
					while (aircraftsIt.hasNext()) {
						Aircraft aircraft = (Aircraft) aircraftsIt.next();
						if (aircraft.getMsn().equals(currentMsn)) {
							isApplicable = false;
							break;
						}
					}
				}
				if (!isApplicable) {
					break;
				}
			}

			if (isApplicable) {
				// pour chaque postSb on regarde si la solution est applicable
				// donc est-ce que le MSN est compris dans les msn faisant parties de la
				// combinaison et faisant parties du
				// postEffectivitygroupScheduled du postSb
				while (postIt.hasNext()) {
					IServiceBulletinLink postLink = postIt.next();
					if (sbCombination.contains(postLink.getServiceBulletin().getCritId())) {
						Set postEffectivityScheduled = postLink.getPostScheduledEffectivityGroup();
						Iterator aircraftsIt = postEffectivityScheduled.iterator();
						while (aircraftsIt.hasNext()) {
							Aircraft aircraft = (Aircraft) aircraftsIt.next();
							if (aircraft.getMsn().equals(currentMsn)) {
								isApplicable = false;
								break;
							}
						}
					}
					if (!isApplicable) {
						break;
					}
				}
			}

			if (isApplicable) {
				boolean found = false;
				if (effectivityGroup != null) {
					Iterator it = effectivityGroup.getAircrafts().iterator();
					while (it.hasNext()) {
						Aircraft aircraft = (Aircraft) it.next();
						if (aircraft.getMsn().equals(currentMsn)) {
							found = true;
							break;
						}
					}
				}
				isApplicable = found;
			}

			if (isApplicable) {
				applicableSolution = solution;				
			}
		}
		return applicableSolution;
	}
	
	/**
	 * Returns the last solution passing the checks of isApplicableSolutionPost, or null when none
	 * passes.
	 */
	private ISolution findApplicableSolutionPostInList(List solutionList, String currentMsn, List sbCombination){
		ISolution applicableSolution = null;
		for (int k = 0; k < solutionList.size(); k++) {
			ISolution solution = (ISolution) solutionList.get(k);
			
			boolean isApplicable = true;
			
			Set<IServiceBulletinLink> postSbLinks = solution.getPostSbLinks();
			Set<IServiceBulletinLink> preSbLinks = solution.getPreSbLinks();

			boolean isInScheduledEffect = false;
			EffectivityGroup effectivityGroup = solution.getEffectivityScheduledGroup();
			if (effectivityGroup != null) {
				Iterator effectivityIt = effectivityGroup.getAircrafts().iterator();
				while (effectivityIt.hasNext()) {
					Aircraft aircraft = (Aircraft) effectivityIt.next();
					if (aircraft.getMsn().equals(currentMsn)) {
						isInScheduledEffect = true;
						break;
					}
				}
			}

			if (isInScheduledEffect) {
				Set postScheduledSb = getSbImpactedMsnList(currentMsn, new ArrayList<IServiceBulletinLink>(),
						postSbLinks);
				Iterator postIt = postScheduledSb.iterator();
				while (postIt.hasNext()) {
					String postSbId = (String) postIt.next();
					if (!sbCombination.contains(postSbId)) {
						isApplicable = false;
						break;
					}
				}
				// Est ce qu'il existe un preSb qui a la sb dzns la combinaison ?						
				Set preScheduledSb = getSbImpactedMsnList(currentMsn, preSbLinks, new ArrayList<IServiceBulletinLink>());
				Iterator preIt = preScheduledSb.iterator();
				while (preIt.hasNext()) {
					String preSbId = (String) preIt.next();
					if (sbCombination.contains(preSbId)) {
						isApplicable = false;
						break;
					}
				}
			} else {
				isApplicable = false;
			}

			if (isApplicable) {
				applicableSolution = solution;					
			}
		}
		return applicableSolution;
	}
	
	/**
	 * Returns the last solution passing the checks of isApplicableSolutionPrePost, or null when
	 * none passes.
	 */
	private ISolution findApplicableSolutionPrePostInList(List solutionList, String currentMsn, List sbCombination){
		ISolution applicableSolution = null;
		for (int k = 0; k < solutionList.size(); k++) {
			ISolution solution = (ISolution) solutionList.get(k);
			
			boolean isApplicable = false;
			// test si prePost applicable
			boolean isInActualEffect = false;
			Set<IServiceBulletinLink> postSbLinks = solution.getPostSbLinks();
			Set<IServiceBulletinLink> preSbLinks = solution.getPreSbLinks();
			
			EffectivityGroup effectivityGroup = solution.getEffectivityGroup();
			if (effectivityGroup != null) {
				Iterator effectivityIt = effectivityGroup.getAircrafts().iterator();
				while (effectivityIt.hasNext()) {
					Aircraft aircraft = (Aircraft) effectivityIt.next();
					if (aircraft.getMsn().equals(currentMsn)) {
						isInActualEffect = true;
						break;
					}
				}
			}
			
			if(isInActualEffect){
				for(int i =0;i<sbCombination.size();i++){
					String sbId = (String) sbCombination.get(i);
					List preSbIdList = getListSbId(preSbLinks);
					List postSbIdList = getListSbId(postSbLinks);
					if(preSbIdList.contains(sbId) && postSbIdList.contains(sbId)){
						isApplicable = true;
						break;
					}
				}
			}

			if (isApplicable) {
				applicableSolution = solution;					
			}
		}
		return applicableSolution;
	}

	/**
	 * Method publish all simple GDU of product
	 */
	public void createSimpleGduInvEffectivity() {

		// Publishes each GDU without TDU handling: the solutions of its invariants are tested one
		// by one for each MSN and SB combination, so one invariant may give several solutions to a
		// candidate, and ".ALT" clones are not skipped. Non-empty candidates become "GDU_sol_n"
		// entries that are merged, renamed and given extensions as in createGduImpactedByTDU,
		// without the effectivity-based grouping.
		Set gduInvariants = productHelper.getProductGdu();
		Iterator it = gduInvariants.iterator();
		while (it.hasNext()) {
			ExtensionLoader loader = ExtensionLoader.getInstance();
			GDU gdu = (GDU) it.next();

			// on charge les infos du gdu GDUExtension.getPreSB()
			// GDUExtension.getPostSB()
			GDUExtension extension = ExtensionLoader.getInstance().getGDUExtension(gdu);
			Collection<IServiceBulletinLink> preSbList = extension.getPreSB();
			Collection<IServiceBulletinLink> postSbList = extension.getPostSB();

			List gduInvariantList = gdu.getChildren();
			List solutionList = new ArrayList();
			for (int i = 0; i < gduInvariantList.size(); i++) {
				Invariant gduInvariant = (Invariant) gduInvariantList.get(i);
				solutionList.addAll(gduInvariant.getChildren());
			}
			List<String> msnList = getMsnList(solutionList);

			// creer l'objet impactedInvEffectivity que l'on va remplir avec les code TDU,
			// les formules de Service Bulletin et autres infos.
			ServiceBulletinInvEffectivityImpl sbInvEffectivity = new ServiceBulletinInvEffectivityImpl();
			String prefixCode = productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_";

			sbInvEffectivity.setDUInvCode(prefixCode + gdu.getIdentifier());
			sbInvEffectivity.setMapSbMsn(createSbImpactMap(preSbList, postSbList));
			sbInvEffectivity.setListSbSolEffectivity(new ArrayList<ServiceBulletinSolEffectivityImpl>());

			// use to create GDUSolution			
			Map<String, GDUSolution> mapGduSol = new HashMap<String, GDUSolution>();

			// pour chaque msn on va regarder si une solution est applicable.	
			for(int i=0;i<msnList.size();i++){
				String currentMsn = msnList.get(i);
				
				Set sbImpactedMsnSet = getSbImpactedMsnList(currentMsn, preSbList, postSbList);
				
				List<Object> sbImpactedList = convertSetToList(sbImpactedMsnSet);
				
				List<List> sbCombinationList = getSbCombinationList(sbImpactedList);

				for (int j = 0; j < sbCombinationList.size(); j++) {
					List sbCombination = sbCombinationList.get(j);
					
					GDUSolution applicableGduSolution = new GDUSolution();
					applicableGduSolution.setSolList(new ArrayList());

					for (int k = 0; k < solutionList.size(); k++) {
						ISolution solution = (ISolution) solutionList.get(k);

						// The three checks are alternatives per solution, so a solution is added
						// at most once per candidate even when several pass.
						if (isApplicableSolutionActual(solution, currentMsn,
								sbCombination)) {
							applicableGduSolution.addSolution((DUSolution) solution);

						} else if (isApplicableSolutionPost(solution, currentMsn,
								sbCombination)) {
							applicableGduSolution.addSolution((DUSolution) solution);

						} else if (isApplicableSolutionPrePost(solution, currentMsn,
								sbCombination)) {
							applicableGduSolution.addSolution((DUSolution) solution);
						}
					}

					// on remplit le mapGduSol
					if (!applicableGduSolution.getSolList().isEmpty()) {
						// The n-th kept candidate of this GDU is coded "GDU_sol_n" until renamed.
						ServiceBulletinSolEffectivityImpl sbSolEffectivity = new ServiceBulletinSolEffectivityImpl();
						sbSolEffectivity.setDUSolCode("GDU_sol_" + (sbInvEffectivity.getListSbSolEffectivity().size() + 1));
						mapGduSol.put(sbSolEffectivity.getDUSolCode(), applicableGduSolution);
						sbSolEffectivity.setListSbApplicability(new ArrayList<ServiceBulletinApplicabilityImpl>());
						
						ServiceBulletinApplicabilityImpl sbApplicability = new ServiceBulletinApplicabilityImpl();
						EffectivityGroupImpl effectivityGroup = new EffectivityGroupImpl();
						Collection newAircrafts = new HashSet();
						AircraftImpl aircraft = new AircraftImpl();
						aircraft.setMsn(currentMsn);						
						newAircrafts.add(aircraft);
						effectivityGroup.setAircrafts(newAircrafts);
						sbApplicability.setEffectivityGroup(effectivityGroup);
						
						
						ServiceBulletinFormulaImpl sbFormula = new ServiceBulletinFormulaImpl();
						sbFormula.setId(Integer.toString(sbFormulas.size() + 1));
						Map mapSbAircraft = new HashMap();
						for (int k = 0; k < sbCombination.size(); k++) {
							String sbId = (String) sbCombination.get(k);
							ServiceBulletinImpl sb = new ServiceBulletinImpl();
							sb.setId(sbId);
							ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
							sbAircraft.setMsn(currentMsn);
							sbAircraft.setAircraftType(productHelper.getAircraftProgram());
							List<ServiceBulletinAircraftImpl> aircraftList = new ArrayList<ServiceBulletinAircraftImpl>();
							aircraftList.add(sbAircraft);
							mapSbAircraft.put(sb, aircraftList);							
						}
						sbFormula.setMapSbAircraft(mapSbAircraft);		
						sbFormulas.add(sbFormula);
						sbApplicability.setFormula(sbFormula);			
						sbSolEffectivity.getSbApplicabilityList().add(sbApplicability);

						sbInvEffectivity.getListSbSolEffectivity().add(sbSolEffectivity);
					}
				}
			}

			// reduction du mapGDUSol et sbInvEffectivity afin de regrouper les GDU
			// solutions les même contenu d'effectivité.
			sbInvEffectivity.setListSbSolEffectivity(reduceGduSolutionSolList(
					mapGduSol, sbInvEffectivity.getListSbSolEffectivity()));
			
			mapGduSol = getMapGduSol(mapGduSol, sbInvEffectivity.getListSbSolEffectivity());
			
			mapGduSol = renameGduSolution(gdu, sbInvEffectivity.getListSbSolEffectivity(), mapGduSol);

			updateEffectivityGroup(sbInvEffectivity.getListSbSolEffectivity());
			
			this.sbInvEffectivityList.add(sbInvEffectivity);
			
			createGDUSolutionExtension(mapGduSol, sbInvEffectivity.getListSbSolEffectivity());
			
			Collection<GDUSolution> gduSolutions = mapGduSol.values();
			Set<GDUSolution> gduSolutionsSet = new HashSet<GDUSolution>();
			
			Iterator<GDUSolution> gduSolutionsIt = gduSolutions.iterator();			
			while(gduSolutionsIt.hasNext()){
				gduSolutionsSet.add(gduSolutionsIt.next());
			}						

			GDUExtension gduExtension = loader.getGDUExtension(gdu);
			gduExtension.setGduSolutions(gduSolutionsSet);
		}
	}
		
	/** {@inheritDoc} */
	@Override
	public Set<ServiceBulletinFormulaImpl> getSbFormulas() {
		// Deduplication comes first because attributeGoodFormulaId takes each new id from the
		// reduced set. Each call rebuilds the set from its current content and rewrites the ids of
		// the formulas held by applicabilities.
		reduceSbFormulas();
		attributeGoodFormulaId();
		return sbFormulas;
	}
	
	/**{@inheritDoc} */
	@Override
	public List<ServiceBulletinInvEffectivityImpl> getSbInvEffectivityList() {				
		// Prefixes sol effectivity codes that lack the prefix, then drops entries with no
		// applicability, before returning the list itself.
		renameWellSol();
		deleteEmptySol();	
		
		return this.sbInvEffectivityList;
	}
	
	/** {@inheritDoc} */
	@Override
	public void initDUTreatement() {
		// pour chaque TDU on y associe son invariant referencé.
		Map<String, Invariant> mapTduInv = new HashMap<String, Invariant>();
		// Same TDU map as in createGduImpactedByTDU: referenced invariant id to TDU.
		Iterator iter = productHelper.getProductTdu().iterator();
		while (iter.hasNext()) {
			Invariant tdu = (Invariant) iter.next();
			String referencedInvId = ((ISolution) tdu.getChildren().get(0)).getLinkedDuIdent();				
			mapTduInv.put(referencedInvId, tdu);
		}	
		
		// Each product invariant referenced by a TDU goes through the paired pass and others
		// through the simple one; records accumulate in sbInvEffectivityList.
		Set invariants = productHelper.getProductInvariant();		
		Iterator it = invariants.iterator();
		while (it.hasNext()) {
			Invariant invariant = (Invariant) it.next();
			InvariantExtension extension = ExtensionLoader.getInstance().getInvariantExtension(invariant);

			Invariant tduInvariant = mapTduInv.get(invariant.getIdentifier());
			if(tduInvariant != null){
				createSimpleDuInvariantImpactedByTDU(invariant, tduInvariant, extension);
			}
			else{
				createSimpleDuInvEffectivity(invariant, extension);			
			}
		}
				
		this.effectivityService.setSbInvEffectivityList(this.sbInvEffectivityList);
		this.effectivityService.setPrefixCode(productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_");
	}
	

	/**
	 * Copies the applicabilities of one solution of an invariant record into an entry coded
	 * topicKey under the record coded itemKey. The source record is matched by prefix +
	 * invariantId, and its entry by prefix + solutionId or by solutionId as given, which covers
	 * GDU codes such as "G1_1" that carry no prefix until renameWellSol runs. The topic entry
	 * shares the source entry's applicability list; a missing source gives an empty list, and a
	 * missing target record is created with the source impact map or an empty one.
	 */
	@Override
	public void publishTDUTreatment(String invariantId, String topicKey, String itemKey, String solutionId) {
			
		String prefixCode = productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_";
		IServiceBulletinSolEffectivity sbSolEffectivity = null;
		Map sbImpact = null;
		for(int i=0;i<this.sbInvEffectivityList.size();i++){
			IServiceBulletinInvEffectivity sbInvEffectivity = this.sbInvEffectivityList.get(i);
			if(sbInvEffectivity.getDUInvCode().equals(prefixCode + invariantId)){
				sbImpact = sbInvEffectivity.getMapSbMsn();
				List<ServiceBulletinSolEffectivityImpl> sbSolEffectivityList = sbInvEffectivity.getListSbSolEffectivity();
				for(int j=0;j<sbSolEffectivityList.size();j++){
					IServiceBulletinSolEffectivity solEffectivity = sbSolEffectivityList.get(j);
					if(solEffectivity.getDUSolCode().equals(prefixCode + solutionId) || solEffectivity.getDUSolCode().equals(solutionId)){
						sbSolEffectivity = solEffectivity;
						break;						
					}
				}
				// Only the first record with the invariant code is searched.
				break;
			}
		}
		
		ServiceBulletinSolEffectivityImpl topicSbSolEffectivity = new ServiceBulletinSolEffectivityImpl();
		topicSbSolEffectivity.setDUSolCode(topicKey);
		if(sbSolEffectivity != null){
			// The same list object is set on the topic entry, so later changes to either entry's
			// applicabilities show in both.
			topicSbSolEffectivity.setListSbApplicability(sbSolEffectivity.getSbApplicabilityList());		
		}
		else{
			topicSbSolEffectivity.setListSbApplicability(new ArrayList<ServiceBulletinApplicabilityImpl>());
		}
		
		ServiceBulletinInvEffectivityImpl sbInvEffectivity = findTduSbInvEffectivity(itemKey);
		if(sbInvEffectivity != null){			
			sbInvEffectivity.getListSbSolEffectivity().add(topicSbSolEffectivity);		
		}
		else{
			sbInvEffectivity = new ServiceBulletinInvEffectivityImpl();
			sbInvEffectivity.setDUInvCode(itemKey);
			if(sbImpact != null){
				sbInvEffectivity.setMapSbMsn(sbImpact);				
			}
			else{
				sbInvEffectivity.setMapSbMsn(new HashMap());
			}
			sbInvEffectivity.setListSbSolEffectivity(new ArrayList<ServiceBulletinSolEffectivityImpl>());
			sbInvEffectivity.getListSbSolEffectivity().add(topicSbSolEffectivity);
			this.sbInvEffectivityList.add(sbInvEffectivity);			
		}						
	}
	
	/**
	 * Replaces the id of each formula held by an applicability with the id of the first reduced
	 * formula that compareFormula finds equal, or "" when none matches; formulas shared by several
	 * applicabilities end with the same id.
	 */
	private void attributeGoodFormulaId(){		
		for(int i=0;i<this.sbInvEffectivityList.size();i++){
			ServiceBulletinInvEffectivityImpl sbInvEffectivity = this.sbInvEffectivityList.get(i);
			List<ServiceBulletinSolEffectivityImpl> sbSolEffectivityList = sbInvEffectivity.getListSbSolEffectivity();
			for(int j=0;j<sbSolEffectivityList.size();j++){
				ServiceBulletinSolEffectivityImpl sbSolEffectivity = sbSolEffectivityList.get(j);
				List<ServiceBulletinApplicabilityImpl> sbApplicabilityList = sbSolEffectivity.getSbApplicabilityList();
				for(int k=0;k<sbApplicabilityList.size();k++){
					ServiceBulletinApplicabilityImpl sbApplicability = sbApplicabilityList.get(k);
					ServiceBulletinFormulaImpl sbFormula = (ServiceBulletinFormulaImpl) sbApplicability.getIServiceBulletinFormula();
					sbFormula.setId(findFormulaNewId(sbFormula.getMapSbAircraft()));
				}
			}
		}		
	}

	/**
	 * Makes an ".ALT" copy of a solution effective for the given MSN alone and records the split.
	 * Example: solution "S1" at MSN 001 yields "S1.ALT" with a one-aircraft group and no linked DU
	 * ident, a sol effectivity coded "M_P_S1.ALT" with an empty applicability list appended to
	 * sbSolEffList, and "S1" added to duSplit.
	 */
	private ISolution cloneTDU(List duSplit, String prefixCode,
			List<ServiceBulletinSolEffectivityImpl> sbSolEffList,
			String currentMsn, ISolution tduApplicableSolution) {
		((DUSolution) tduApplicableSolution).setEffectivityGroup(tduApplicableSolution
				.getEffectivityGroup());

		FospAircraft aircraft = getAircraftByMsn(currentMsn);
		
		Collection aircrafts = new HashSet();
		aircrafts.add(aircraft);
		Set solutionAircrafts = new HashSet(aircrafts);

		ISolution cloneTDU = super.cloneSolution((DUSolution) tduApplicableSolution,
				tduApplicableSolution.getIdentifier() + ".ALT");

		// The clone's group is a base-class copy of a group holding just this aircraft, and the
		// same aircraft set is passed to the effectivity service.
		EffectivityGroup effectivityGroup = new EffectivityGroup();
		effectivityGroup.addAircraft(aircraft);
		((DUSolution) cloneTDU).setEffectivityGroup(super
				.cloneEffectivityGroup(effectivityGroup));
		
		effectivityService.updateBMRSolutionEffectivityGroup(cloneTDU, solutionAircrafts);

		((DUSolution) cloneTDU).setLinkedDuIdent(null);

		ServiceBulletinSolEffectivityImpl sbSolEffectivity = new ServiceBulletinSolEffectivityImpl();

		sbSolEffectivity.setDUSolCode(prefixCode + cloneTDU.getIdentifier());

		sbSolEffectivity.setListSbApplicability(new ArrayList<ServiceBulletinApplicabilityImpl>());

		sbSolEffList.add(sbSolEffectivity);

		// Recording the original id lets callers detect, for later MSNs, that the clone exists and
		// only needs widening.
		duSplit.add(tduApplicableSolution.getIdentifier());
		return cloneTDU;
	}

	/**
	 * Two formulas match when their SB id lists, taken in key iteration order, are equal and their
	 * aircraft lists, taken in values iteration order, are equal; both are List.equals
	 * comparisons, so order counts.
	 */
	private boolean compareFormula(Map mapSbAircraft, Map mapSbAircraft2) {
		Set keySet = mapSbAircraft.keySet();
		Set keySet2 = mapSbAircraft2.keySet();
		List<String> sbId = new ArrayList<String>();
		List<String> sbId2 = new ArrayList<String>();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			ServiceBulletinImpl sb = (ServiceBulletinImpl) it.next();
			sbId.add(sb.getId());
		}
		Iterator it2 = keySet2.iterator();
		while (it2.hasNext()) {
			ServiceBulletinImpl sb = (ServiceBulletinImpl) it2.next();
			sbId2.add(sb.getId());
		}
		if (sbId.equals(sbId2)) {
			Collection values = mapSbAircraft.values();
			Collection values2 = mapSbAircraft2.values();
			List<List> aircraftValue = new ArrayList<List>();
			List<List> aircraftValue2 = new ArrayList<List>();
			it = values.iterator();
			while (it.hasNext()) {
				List aircraftList = (List) it.next();
				aircraftValue.add(aircraftList);
			}
			it2 = values2.iterator();
			while (it2.hasNext()) {
				List aircraftList = (List) it2.next();
				aircraftValue2.add(aircraftList);
			}
			if (aircraftValue.equals(aircraftValue2)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Merges the applicabilities of the second list into a copy of the first. A no-SB
	 * applicability (empty map) pours its aircraft into the existing no-SB entry; one with SBs
	 * pours its aircraft into the entry with the same SB id set and merges formulas through
	 * createNewFormula; unmatched ones are appended.
	 */
	private List<ServiceBulletinApplicabilityImpl> compute(
			List<ServiceBulletinApplicabilityImpl> sbApplicabilityList,
			List<ServiceBulletinApplicabilityImpl> sbApplicabilityList2) {
		List<ServiceBulletinApplicabilityImpl> newSbApplicabilityList = new ArrayList<ServiceBulletinApplicabilityImpl>();
		newSbApplicabilityList.addAll(sbApplicabilityList);
		for (int i = 0; i < sbApplicabilityList2.size(); i++) {
			ServiceBulletinApplicabilityImpl sbApplicability = sbApplicabilityList2
					.get(i);			
			ServiceBulletinFormulaImpl sbFormula = (ServiceBulletinFormulaImpl) sbApplicability.getIServiceBulletinFormula();
			Map mapSbAircraft = sbFormula.getMapSbAircraft();
			if (mapSbAircraft.equals(new HashMap())) {
				ServiceBulletinApplicabilityImpl newSbApplicability = findNoSBAppliedApplicability(newSbApplicabilityList);
				if(newSbApplicability == null){
					
					newSbApplicabilityList.add(sbApplicability);
				}
				else{
					
					// The matched entry is removed and re-appended after merging, so it moves to
					// the end of the result.
					newSbApplicabilityList.remove(newSbApplicability);
					IEffectivityGroup effectivityGroup = sbApplicability.getIEffectivityGroup();
					Iterator aircraftsIt = effectivityGroup.getAircrafts().iterator();
					while (aircraftsIt.hasNext()) {
						IAircraft aircraft = (IAircraft) aircraftsIt.next();
						newSbApplicability.getIEffectivityGroup().getAircrafts().add(aircraft);
					}
					newSbApplicabilityList.add(newSbApplicability);			
					
				}								
			}
			else {
				Set sbSet = mapSbAircraft.keySet();
				List<String> sbIdList = new ArrayList<String>();
				Iterator sbIt = sbSet.iterator();
				while (sbIt.hasNext()) {
					ServiceBulletinImpl sb = (ServiceBulletinImpl) sbIt.next();
					sbIdList.add(sb.getId());
				}
				ServiceBulletinApplicabilityImpl newSbApplicability = findSameSbInFormula(sbIdList, newSbApplicabilityList);
				if(newSbApplicability == null){
					
					newSbApplicabilityList.add(sbApplicability);										
				}
				else{
					
					newSbApplicabilityList.remove(newSbApplicability);
					IEffectivityGroup effectivityGroup = sbApplicability.getIEffectivityGroup();
					Iterator aircraftsIt = effectivityGroup.getAircrafts().iterator();
					while (aircraftsIt.hasNext()) {
						IAircraft aircraft = (IAircraft) aircraftsIt.next();
						newSbApplicability.getIEffectivityGroup().getAircrafts().add(aircraft);
					}
					// The merged formula replaces both source formulas in sbFormulas as well as on
					// the applicability.
					newSbApplicability.setFormula(createNewFormula(sbFormula, newSbApplicability.getIServiceBulletinFormula()));

					newSbApplicabilityList.add(newSbApplicability);
				}
			}
		}
		return newSbApplicabilityList;
	}

	/**
	 * Copies the set in iteration order; that order fixes the order of SB ids inside each
	 * combination.
	 */
	private List<Object> convertSetToList(Set sbImpactedMsnList) {
		/* Recuperation des elements de sb impactant le msn */
		List<Object> sbImpactList = new ArrayList<Object>();
		Iterator it = sbImpactedMsnList.iterator();
		while (it.hasNext()) {
			Object sbId = it.next();
			sbImpactList.add(sbId);
		}
		return sbImpactList;
	}

	/**
	 * Builds a string of "0" characters as long as the MSNs of the given aircraft put together;
	 * e.g. MSNs "0123" and "45" give six zeros, and an empty collection gives "".
	 */
	private String getDefaultMsn(Collection aircrafts) {
		String def = "";
		Iterator it = aircrafts.iterator();
		while (it.hasNext()) {
			IAircraft aircraft = (IAircraft) it.next();
			String firstMsn = aircraft.getMsn();
			int lengthMsn = firstMsn.length();
			for (int i = 0; i < lengthMsn; i++) {
				def = def + "0";
			}
		}
		return def;
	}

	

	/** Create the effectivity Group for the current Gdu solution */
	private IEffectivityGroup createEffectivityGroup(
			ServiceBulletinSolEffectivityImpl sbSolEffectivity) {
		
		// Gathers the aircraft of the entry's no-SB applicabilities (empty formula map); when
		// there are none, a single aircraft with empty acn and msn is put in so the set is not
		// empty. The group returned is the one the effectivity service supplies for that aircraft
		// set.
		EffectivityGroupImpl effectivityGroup = new EffectivityGroupImpl();
		effectivityGroup.setAircrafts(new HashSet());
		
		List<ServiceBulletinApplicabilityImpl> sbApplicabilityList = sbSolEffectivity.getSbApplicabilityList();
		for(int i=0;i<sbApplicabilityList.size();i++){
			ServiceBulletinApplicabilityImpl sbApplicability = sbApplicabilityList.get(i);
			IServiceBulletinFormula sbFormula = sbApplicability.getIServiceBulletinFormula();
			if(sbFormula.getMapSbAircraft().equals(new HashMap())){
				effectivityGroup.getAircrafts().addAll(sbApplicability.getIEffectivityGroup().getAircrafts());
			}
		}
		if(effectivityGroup.getAircrafts().size() == 0){
			AircraftImpl aircraft = new AircraftImpl();
			aircraft.setAcn("");
			aircraft.setMsn("");
			effectivityGroup.getAircrafts().add(aircraft);
		}
				
		effectivityGroup = (EffectivityGroupImpl) effectivityService
				.updateEffectivityGroup((Set) effectivityGroup.getAircrafts());
		
		return effectivityGroup;
	}

	/**
	 * Registers a GDU solution extension, with its effectivity group, for each
	 * sol effectivity of the list.
	 */
	private void createGDUSolutionExtension(Map<String, GDUSolution> mapGduSol,
			List<ServiceBulletinSolEffectivityImpl> sbSolEffectivitylist) {		
		
		for(int i=0; i<sbSolEffectivitylist.size();i++){			
			
			ServiceBulletinSolEffectivityImpl sbSolEffectivity = sbSolEffectivitylist.get(i);
			
			// mapGduSol must already be keyed by the codes in the list; a code with no mapping
			// makes the extension be registered for a null GDU solution.
			GDUSolution gduSolution = mapGduSol.get(sbSolEffectivity.getDUSolCode());
			
			GDUSolutionExtension gduSolExt = new GDUSolutionExtension();
			
			IEffectivityGroup effectivityGroup = createEffectivityGroup(sbSolEffectivity);
			gduSolExt.setEffectivityGroup(effectivityGroup);
			ExtensionLoader.getInstance().addGDUSolutionExtension(gduSolution, gduSolExt);
		}
	}

	/** Create the new formula merging the aircrafts of both formulas */
	private IServiceBulletinFormula createNewFormula(ServiceBulletinFormulaImpl sbFormula, IServiceBulletinFormula serviceBulletinFormula) {
		// Merges the aircraft lists of sbFormula into the map of serviceBulletinFormula for each
		// SB id both hold, matched by id and skipping aircraft already present; SB ids found only
		// in sbFormula are not carried over. The merged map goes into a new formula with a
		// provisional id, which replaces both inputs in sbFormulas. E.g. {A:[001]} merged into
		// {A:[002], B:[002]} gives {A:[002, 001], B:[002]}.
		ServiceBulletinFormulaImpl newSbFormula = new ServiceBulletinFormulaImpl();
		newSbFormula.setId(Integer.toString(sbFormulas.size() + 1));

		Map newMapSbAircraft = serviceBulletinFormula.getMapSbAircraft();
		Map mapSbAircraft = sbFormula.getMapSbAircraft();
		Set sbSet = mapSbAircraft.keySet();
		Iterator sbIt = sbSet.iterator();
		while (sbIt.hasNext()) {
			ServiceBulletinImpl sb = (ServiceBulletinImpl) sbIt.next();
			Iterator newSbIt = newMapSbAircraft.keySet().iterator();
			while (newSbIt.hasNext()) {
				ServiceBulletinImpl newSb = (ServiceBulletinImpl) newSbIt.next();
				if (newSb.getId().equals(sb.getId())) {
					List aircraftList = (List) mapSbAircraft.get(sb);
					for (int i = 0; i < aircraftList.size(); i++) {
						ServiceBulletinAircraftImpl aircraft = (ServiceBulletinAircraftImpl) aircraftList.get(i);
						if (!((List) newMapSbAircraft.get(newSb)).contains(aircraft)) {
							((List) newMapSbAircraft.get(newSb)).add(aircraft);
						}
					}					
					break;
				}
			}
		}

		newSbFormula.setMapSbAircraft(newMapSbAircraft);
		sbFormulas.remove(sbFormula);
		sbFormulas.remove(serviceBulletinFormula);
		sbFormulas.add(newSbFormula);
		return newSbFormula;
	}

	/** Create a new Service Bulletin applicability for the invariant */
	private void createSbApplicability(List<ServiceBulletinSolEffectivityImpl> sbSolEffList, String currentMsn,
			List sbCombination, String identifier) {
		// Records one applicability for one MSN: its group holds a single aircraft with that MSN,
		// and its formula maps each SB id of the combination to a one-element list with the MSN
		// and the aircraft program. The formula joins sbFormulas and the applicability is appended
		// to the entry coded prefix + identifier. E.g. MSN 001 with [A, B] gives {A:[001],
		// B:[001]}; the empty combination gives an empty map, read elsewhere as no SB applied.
		ServiceBulletinApplicabilityImpl sbApplicability = new ServiceBulletinApplicabilityImpl();
		EffectivityGroupImpl effectivityGroup = new EffectivityGroupImpl();
		Collection newAircrafts = new HashSet();
		AircraftImpl aircraft = new AircraftImpl();
		aircraft.setMsn(currentMsn);					
		newAircrafts.add(aircraft);
		effectivityGroup.setAircrafts(newAircrafts);
		sbApplicability.setEffectivityGroup(effectivityGroup);

		ServiceBulletinFormulaImpl sbFormula = new ServiceBulletinFormulaImpl();
		sbFormula.setId(Integer.toString(sbFormulas.size() + 1));
		Map mapSbAircraft = new HashMap();
		for (int k = 0; k < sbCombination.size(); k++) {
			String sbId = (String) sbCombination.get(k);
			ServiceBulletinImpl sb = new ServiceBulletinImpl();
			sb.setId(sbId);
			ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
			sbAircraft.setMsn(currentMsn);
			sbAircraft.setAircraftType(productHelper.getAircraftProgram());
			List<ServiceBulletinAircraftImpl> aircraftList = new ArrayList<ServiceBulletinAircraftImpl>();
			aircraftList.add(sbAircraft);
			mapSbAircraft.put(sb, aircraftList);
		}
		sbFormula.setMapSbAircraft(mapSbAircraft);		
		sbFormulas.add(sbFormula);		
		sbApplicability.setFormula(sbFormula);
		
		findSbSolEffectivity(identifier, sbSolEffList).add(sbApplicability);
	}

	
	/**
	 * Maps each SB id to the aircraft its links touch: for post links the embodied group then the
	 * scheduled group, for pre links the pre group, each wrapped as an SB aircraft with the
	 * product program. When several links share an SB id, the newest list is kept and the earlier
	 * list's aircraft not in it are appended; e.g. post links for A with [001] then [002] give
	 * A:[002, 001].
	 */
	private Map createSbImpactMap(Collection<IServiceBulletinLink> preSbList,
			Collection<IServiceBulletinLink> postSbList) {
		Map<String, List> sbImpact = new HashMap<String, List>();		
		Iterator<IServiceBulletinLink> postIt = postSbList.iterator();
		Iterator<IServiceBulletinLink> preIt = preSbList.iterator();
		while(postIt.hasNext()){
			IServiceBulletinLink postLink = postIt.next();
			Set postScheEffGroup = postLink.getPostScheduledEffectivityGroup();
			Set postEmbEffGroup = postLink.getPostEmbodiedEffectivityGroup();
			List<IServiceBulletinAircraft> aircraftList = new ArrayList<IServiceBulletinAircraft>();
			Iterator embIt = postEmbEffGroup.iterator();
			Iterator scheIt = postScheEffGroup.iterator();
			while(embIt.hasNext()){
				ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
				Aircraft aircraft = (Aircraft) embIt.next();
				sbAircraft.setMsn(aircraft.getMsn());
				sbAircraft.setAircraftType(productHelper.getAircraftProgram());
				aircraftList.add(sbAircraft);
			}
			while(scheIt.hasNext()){
				ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
				Aircraft aircraft = (Aircraft) scheIt.next();
				sbAircraft.setMsn(aircraft.getMsn());
				sbAircraft.setAircraftType(productHelper.getAircraftProgram());
				aircraftList.add(sbAircraft);
			}
			if(!sbImpact.containsKey(postLink.getServiceBulletin().getCritId())){
				sbImpact.put(postLink.getServiceBulletin().getCritId(), aircraftList);
			}
			else{
				List aircraftList1 = sbImpact.get(postLink.getServiceBulletin().getCritId());
				for(int i=0;i<aircraftList1.size();i++){
					IServiceBulletinAircraft aircraft = (IServiceBulletinAircraft) aircraftList1.get(i);					
					if(!aircraftList.contains(aircraft)){
						aircraftList.add(aircraft);
					}
				}
				sbImpact.put(postLink.getServiceBulletin().getCritId(), aircraftList);				
			}			
		}
		// Pre links run after post links, so an SB id present on both sides ends with the pre
		// aircraft first, followed by the post aircraft not among them.
		while(preIt.hasNext()){
			IServiceBulletinLink preLink = preIt.next();
			Set preEffGroup = preLink.getPreEffectivityGroup();			
			List<IServiceBulletinAircraft> aircraftList = new ArrayList<IServiceBulletinAircraft>();
			Iterator effGroupIt = preEffGroup.iterator();
			while(effGroupIt.hasNext()){
				ServiceBulletinAircraftImpl sbAircraft = new ServiceBulletinAircraftImpl();
				Aircraft aircraft = (Aircraft) effGroupIt.next();
				sbAircraft.setMsn(aircraft.getMsn());
				sbAircraft.setAircraftType(productHelper.getAircraftProgram());
				aircraftList.add(sbAircraft);
			}
			if(!sbImpact.containsKey(preLink.getServiceBulletin().getCritId())){
				sbImpact.put(preLink.getServiceBulletin().getCritId(), aircraftList);
			}
			else{
				List aircraftList1 = sbImpact.get(preLink.getServiceBulletin().getCritId());
				for(int i=0;i<aircraftList1.size();i++){
					IServiceBulletinAircraft aircraft = (IServiceBulletinAircraft) aircraftList1.get(i);					
					if(!aircraftList.contains(aircraft)){
						aircraftList.add(aircraft);
					}
				}
				sbImpact.put(preLink.getServiceBulletin().getCritId(), aircraftList);				
			}			
		}		
		return sbImpact;
	}	

	/**
	 * Sets the record code and impact map and returns one empty sol effectivity per solution,
	 * coded prefix + solution id. The list is not attached to the record; callers set it after
	 * filling and reducing it.
	 */
	private List<ServiceBulletinSolEffectivityImpl> createSbInvEffectivity(
			Invariant invariant, 
			List solutionList,
			List<IServiceBulletinLink> finalPreSbList,
			List<IServiceBulletinLink> finalPostSbList,
			ServiceBulletinInvEffectivityImpl sbInvEffectivity,
			String prefixCode) {
			
		sbInvEffectivity.setDUInvCode(prefixCode	+ invariant.getIdentifier());
		
		List<ServiceBulletinSolEffectivityImpl> sbSolEffList = new ArrayList<ServiceBulletinSolEffectivityImpl>();
		for (int i = 0; i < solutionList.size(); i++) {
			ISolution solution = (ISolution) solutionList.get(i);
			ServiceBulletinSolEffectivityImpl sbSolEffectivity = new ServiceBulletinSolEffectivityImpl();
			sbSolEffectivity.setDUSolCode(prefixCode	+ solution.getIdentifier());
			sbSolEffectivity.setListSbApplicability(new ArrayList<ServiceBulletinApplicabilityImpl>());
			sbSolEffList.add(sbSolEffectivity);
		}
		sbInvEffectivity.setMapSbMsn(createSbImpactMap(finalPreSbList, finalPostSbList));
		return sbSolEffList;
	}

	/**
	 * Removes, in each record, the sol effectivity entries whose applicability list is empty.
	 */
	private void deleteEmptySol() {
		for(int i=0;i<this.sbInvEffectivityList.size();i++){
			ServiceBulletinInvEffectivityImpl sbInvEffectivity = this.sbInvEffectivityList.get(i);
			List<ServiceBulletinSolEffectivityImpl> sbSolEffectivityList = sbInvEffectivity.getListSbSolEffectivity();
			for(int j=0;j<sbSolEffectivityList.size();j++){
				ServiceBulletinSolEffectivityImpl sbSolEffectivity = sbSolEffectivityList.get(j);
				if(sbSolEffectivity.getSbApplicabilityList().equals(new ArrayList<ServiceBulletinApplicabilityImpl>())){
					sbSolEffectivityList.remove(sbSolEffectivity);
					// stay on the same index, the next element has shifted into it
					j--;
				}
			}
		}
	}

	/**
	 * Finds the clone of the given solution by its id + ".ALT"; null when no clone was made.
	 */
	private ISolution findClonedSolution(List clonedSolution, String identifier) {
		for(int i=0;i<clonedSolution.size();i++){
			ISolution solution = (ISolution) clonedSolution.get(i);
			if(solution.getIdentifier().equals(identifier + ".ALT")){
				return solution;
			}
		}
		return null;
	}

	/**
	 * Renvoie l'id de la formule selon sa formule de sb.
	 * 
	 * @param mapSbAircraft
	 * @return
	 */
	private String findFormulaNewId(Map mapSbAircraft) {
		// Takes the id of the first formula, in set iteration order, that compareFormula deems
		// equal; "" when none does.
		String newId = "";
		Iterator<ServiceBulletinFormulaImpl> it = sbFormulas.iterator();
		while(it.hasNext()){
			IServiceBulletinFormula sbFormula = it.next();
			if (compareFormula(sbFormula.getMapSbAircraft(), mapSbAircraft)) {
				newId = sbFormula.getId();
				break;
			} 									
		}
		return newId;
	}

	/**
	 * Find Applicability if there is a no formula applied among applicabilities
	 * @param newSbApplicabilityList
	 * @return
	 */
	private ServiceBulletinApplicabilityImpl findNoSBAppliedApplicability(List<ServiceBulletinApplicabilityImpl> newSbApplicabilityList) {
		// First applicability whose formula map is empty, i.e. the one holding aircraft with no SB
		// applied; null if there is none.
		ServiceBulletinApplicabilityImpl newSbApplicability = null;
		for(int i=0;i<newSbApplicabilityList.size();i++){
			ServiceBulletinApplicabilityImpl sbApplicability = newSbApplicabilityList.get(i);
			if(sbApplicability.getIServiceBulletinFormula().getMapSbAircraft().equals(new HashMap())){
				newSbApplicability = sbApplicability;
				break;
			}
		}
		return newSbApplicability;
	}

	/**
	 * Find in Applicabilities if there is one possessing the same sbId list
	 * @param sbIdList
	 * @param newSbApplicabilityList
	 * @return
	 */
	private ServiceBulletinApplicabilityImpl findSameSbInFormula(List<String> sbIdList, List<ServiceBulletinApplicabilityImpl> newSbApplicabilityList) {
		// Matches the first applicability whose formula has as many SB keys as sbIdList and whose
		// key ids all appear in sbIdList; null if none does.
		ServiceBulletinApplicabilityImpl newSbApplicability = null;
		boolean found = false;
		for (int i = 0; i < newSbApplicabilityList.size(); i++) {			
			ServiceBulletinApplicabilityImpl sbApplicability = newSbApplicabilityList.get(i);
			IServiceBulletinFormula sbFormula = sbApplicability.getIServiceBulletinFormula();
			Set sbSet = sbFormula.getMapSbAircraft().keySet();
			Iterator sbIt = sbSet.iterator();
			if(sbSet.size() == sbIdList.size()){
				boolean same = true;
				while (sbIt.hasNext()) {
					ServiceBulletinImpl sb = (ServiceBulletinImpl) sbIt.next();
					if(!sbIdList.contains(sb.getId())){
						same = false;
						break;
					}
				}	
				if(same){
					newSbApplicability = sbApplicability;
					found = true;
				}
			}
			if(found){
				break;
			}
		}
		return newSbApplicability;
	}

	/**
	 * Renvoie la liste des sol effectivité (hors formule) pour un invariant.
	 * 
	 * @param identifier
	 * @return
	 */
	private List<ServiceBulletinApplicabilityImpl> findSbSolEffectivity(String identifier, List<ServiceBulletinSolEffectivityImpl> sbSolEffList) {
		// When no entry has the code prefix + identifier, a new empty list is returned, so
		// additions to it are not kept in sbSolEffList.
		String prefixCode = productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_";
		for(int i=0;i<sbSolEffList.size();i++){
			ServiceBulletinSolEffectivityImpl sbSolEffectivity = sbSolEffList.get(i);
			if(sbSolEffectivity.getDUSolCode().equals(prefixCode + identifier)){
				return sbSolEffectivity.getSbApplicabilityList();
			}
		}
		return new ArrayList<ServiceBulletinApplicabilityImpl>();
	}

	/**
	 * Search for existing tdu Service Bulletin invariant effectivity
	 * @param identifier
	 * @return
	 */
	private ServiceBulletinInvEffectivityImpl findTduSbInvEffectivity(String identifier) {
		// The identifier must already carry the prefix, as record codes do; the first record with
		// that code is returned.
		for(int i=0;i<this.sbInvEffectivityList.size();i++){
			ServiceBulletinInvEffectivityImpl sbInvEffectivity = this.sbInvEffectivityList.get(i);
			if(sbInvEffectivity.getDUInvCode().equals(identifier)){
				return sbInvEffectivity;
			}
		}
		return null;
	}

	/**
	 * Retrieve the id list of the given service bulletins
	 * @param sbLinks
	 * @return
	 */
	private List getListSbId(Set<IServiceBulletinLink> sbLinks) {
		// SB ids in link set iteration order, duplicates kept; used for membership tests only.
		List sbIdList = new ArrayList();
		Iterator<IServiceBulletinLink> it = sbLinks.iterator();			
		while(it.hasNext()){
			IServiceBulletinLink sbLink = it.next();				
			sbIdList.add(sbLink.getServiceBulletin().getCritId());			
		}		
		return sbIdList;
	}
	

	/**
	 * Rebuilds the map with only the codes still present in the list; a code missing from the old
	 * map maps to null.
	 */
	private Map<String, GDUSolution> getMapGduSol(
			Map<String, GDUSolution> mapGduSol,
			List<ServiceBulletinSolEffectivityImpl> listSbSolEffectivity) {
		Map<String, GDUSolution> newMapGduSol = new HashMap<String, GDUSolution>();
		for(int i=0;i<listSbSolEffectivity.size();i++){
			ServiceBulletinSolEffectivityImpl sbSolEffectivity = listSbSolEffectivity.get(i);
			newMapGduSol.put(sbSolEffectivity.getDUSolCode(), mapGduSol.get(sbSolEffectivity.getDUSolCode()));
		}
		return newMapGduSol;
	}

	/**
	 * get the msn list from a solution list
	 * @param solutionList
	 * @return
	 */
	private List<String> getMsnList(List solutionList) {
		// Distinct MSNs in first-seen order, reading each solution's actual group and then its
		// scheduled group; e.g. S1 actual [001] and scheduled [002] with S2 actual [002, 003] give
		// [001, 002, 003].
		List<String> msnList = new ArrayList<String>();
		for(int i=0;i<solutionList.size();i++){
			ISolution solution = (ISolution) solutionList.get(i);
			EffectivityGroup effectivityGroup = solution.getEffectivityGroup();
			if(effectivityGroup != null){
				Set aircrafts = effectivityGroup.getAircrafts();
				Iterator aircraftIt = aircrafts.iterator();
				while(aircraftIt.hasNext()){
					Aircraft aircraft = (Aircraft) aircraftIt.next();					
					if(!msnList.contains(aircraft.getMsn())){
						msnList.add(aircraft.getMsn());
					}
				}
			}
			effectivityGroup = solution.getEffectivityScheduledGroup();
			if(effectivityGroup != null){
				Set aircrafts = effectivityGroup.getAircrafts();
				Iterator aircraftIt = aircrafts.iterator();
				while(aircraftIt.hasNext()){
					Aircraft aircraft = (Aircraft) aircraftIt.next();					
					if(!msnList.contains(aircraft.getMsn())){
						msnList.add(aircraft.getMsn());
					}
				}
			}
		}
		return msnList;
	}	
	
	/**
	 * Get all sb combination from a sb impacted list
	 * @param sbImpactedMsnList
	 * @return
	 */
	private List<List> getSbCombinationList(List<Object> sbImpactedMsnList) {
		// Starts with the empty combination, then for each size from 1 to n adds one list per
		// index array the generator yields, filled with the SB ids at those indices. With no SB
		// ids the result is the empty combination alone.
		List<List> sbCombinationList = new ArrayList<List>();
		
		// creation/ajout de toutes les combinaisons de service bulletin impactant le msn
		sbCombinationList.add(new ArrayList());
		for (int i = 1; i <= sbImpactedMsnList.size(); i++) {
			CombinationGenerator x;
			
			x = new CombinationGenerator(sbImpactedMsnList.size(), i);			
			
			while (x.hasMore()) {
				List<Object> combination = new ArrayList<Object>();
				
				int[] indices = x.getNext();
				for (int j = 0; j < indices.length; j++) {
					combination.add(sbImpactedMsnList.get(indices[j]));
				}
				sbCombinationList.add(combination);
			}
		}
		return sbCombinationList;
	}
	
	/**
	 * SB ids for which a pre link's pre group or a post link's scheduled group contains the MSN;
	 * embodied groups are not consulted. E.g. pre link A listing 001 and post link B scheduling
	 * 002 give {A} for MSN 001.
	 */
	private Set getSbImpactedMsnList(String currentMsn, Collection<IServiceBulletinLink> preSbList,
			Collection<IServiceBulletinLink> postSbList) {
		Set sbImpactedList = new HashSet();
		Iterator<IServiceBulletinLink> preIt = preSbList.iterator();
		while (preIt.hasNext()) {
			IServiceBulletinLink preLink = preIt.next();
			Set effectivityPre = preLink.getPreEffectivityGroup();
			Iterator aircraftIt = effectivityPre.iterator();
			while(aircraftIt.hasNext()){
				Aircraft aircraft = (Aircraft) aircraftIt.next();
				if(aircraft.getMsn().equals(currentMsn)){
					sbImpactedList.add(preLink.getServiceBulletin().getCritId());
					break;
				}
			}
		}

		Iterator<IServiceBulletinLink> postIt = postSbList.iterator();
		while (postIt.hasNext()) {
			IServiceBulletinLink postLink = postIt.next();
			Set effectivityScheduled = postLink.getPostScheduledEffectivityGroup();
			Iterator aircraftIt = effectivityScheduled.iterator();
			while(aircraftIt.hasNext()){
				Aircraft aircraft = (Aircraft) aircraftIt.next();
				if(aircraft.getMsn().equals(currentMsn)){
					sbImpactedList.add(postLink.getServiceBulletin().getCritId());
					break;
				}
			}			
		}				
		return sbImpactedList;
	}

	/**
	 * A solution is valid as it stands when no pre link with an SB id in the combination lists the
	 * MSN in its pre group, no post link with an SB id in the combination lists it in its post
	 * scheduled group, and its own effectivity group contains the MSN. E.g. a pre link A listing
	 * 001 rejects MSN 001 under [A] but not under [].
	 */
	private boolean isApplicableSolutionActual(ISolution solution, String currentMsn, List sbCombination) {
		boolean isApplicable = true;
		// On teste l'effectivite de la solution, les preSb et les postSb
		//
		EffectivityGroup effectivityGroup = solution.getEffectivityGroup();
		Set<IServiceBulletinLink> preSbLinks = solution.getPreSbLinks();
		Set<IServiceBulletinLink> postSbLinks = solution.getPostSbLinks();

		Iterator<IServiceBulletinLink> preIt = preSbLinks.iterator();
		Iterator<IServiceBulletinLink> postIt = postSbLinks.iterator();
		// pour chaque preSb on regarde si la solution est applicable
		// donc est-ce que le MSN est compris dans les msn faisant parties de la
		// combinaison et faisant parties du preEffectivitygroup du preSb
		while (preIt.hasNext()) {
			IServiceBulletinLink preLink = preIt.next();
			if (sbCombination.contains(preLink.getServiceBulletin().getCritId())) {
				Set preEffectivity = preLink.getPreEffectivityGroup();
				Iterator aircraftsIt = preEffectivity.iterator();
				while (aircraftsIt.hasNext()) {
					Aircraft aircraft = (Aircraft) aircraftsIt.next();
					if (aircraft.getMsn().equals(currentMsn)) {
						isApplicable = false;
						break;
					}
				}
			}
			if (!isApplicable) {
				break;
			}
		}

		if (isApplicable) {
			// pour chaque postSb on regarde si la solution est applicable
			// donc est-ce que le MSN est compris dans les msn faisant parties de la
			// combinaison et faisant parties du
			// postEffectivitygroupScheduled du postSb
			while (postIt.hasNext()) {
				IServiceBulletinLink postLink = postIt.next();
				if (sbCombination.contains(postLink.getServiceBulletin().getCritId())) {
					Set postEffectivityScheduled = postLink.getPostScheduledEffectivityGroup();
					Iterator aircraftsIt = postEffectivityScheduled.iterator();
					while (aircraftsIt.hasNext()) {
						Aircraft aircraft = (Aircraft) aircraftsIt.next();
						if (aircraft.getMsn().equals(currentMsn)) {
							isApplicable = false;
							break;
						}
					}
				}
				if (!isApplicable) {
					break;
				}
			}
		}

		// Reached only when no SB link rejected the MSN; a null effectivity group makes the
		// solution inapplicable.
		if (isApplicable) {
			boolean found = false;
			if (effectivityGroup != null) {
				Iterator it = effectivityGroup.getAircrafts().iterator();
				while (it.hasNext()) {
					Aircraft aircraft = (Aircraft) it.next();
					if (aircraft.getMsn().equals(currentMsn)) {
						found = true;
						break;
					}
				}
			}
			isApplicable = found;
		}
		return isApplicable;
	}

	/**
	 * Valid after SB when the MSN is in the scheduled group, each SB scheduling this MSN through
	 * the post links is in the combination, and no SB listing the MSN in a pre link's pre group
	 * is. E.g. post link B scheduling 001 passes under [B] and fails under []; a pre link B
	 * listing 001 would fail it under [B] too.
	 */
	private boolean isApplicableSolutionPost(ISolution solution, String currentMsn, List sbCombination) {
		
		boolean isApplicable = true;
		
		Set<IServiceBulletinLink> postSbLinks = solution.getPostSbLinks();
		Set<IServiceBulletinLink> preSbLinks = solution.getPreSbLinks();

		boolean isInScheduledEffect = false;
		EffectivityGroup effectivityGroup = solution.getEffectivityScheduledGroup();
		if (effectivityGroup != null) {
			Iterator effectivityIt = effectivityGroup.getAircrafts().iterator();
			while (effectivityIt.hasNext()) {
				Aircraft aircraft = (Aircraft) effectivityIt.next();
				if (aircraft.getMsn().equals(currentMsn)) {
					isInScheduledEffect = true;
					break;
				}
			}
		}

		if (isInScheduledEffect) {
			Set postScheduledSb = getSbImpactedMsnList(currentMsn, new ArrayList<IServiceBulletinLink>(),
					postSbLinks);
			Iterator postIt = postScheduledSb.iterator();
			while (postIt.hasNext()) {
				String postSbId = (String) postIt.next();
				if (!sbCombination.contains(postSbId)) {
					isApplicable = false;
					break;
				}
			}
			// Est ce qu'il existe un preSb qui a la sb dzns la combinaison ?						
			Set preScheduledSb = getSbImpactedMsnList(currentMsn, preSbLinks, new ArrayList<IServiceBulletinLink>());
			Iterator preIt = preScheduledSb.iterator();
			while (preIt.hasNext()) {
				String preSbId = (String) preIt.next();
				if (sbCombination.contains(preSbId)) {
					isApplicable = false;
					break;
				}
			}
		} else {
			isApplicable = false;
		}

		return isApplicable;
	}

	/**
	 * Valid when the MSN is in the actual group and some SB id of the combination appears among
	 * both the pre link ids and the post link ids; the empty combination cannot pass.
	 */
	private boolean isApplicableSolutionPrePost(ISolution solution, String currentMsn, List sbCombination) {
		
		boolean isApplicable = false;

		// test si prePost applicable
		boolean isInActualEffect = false;
		Set<IServiceBulletinLink> postSbLinks = solution.getPostSbLinks();
		Set<IServiceBulletinLink> preSbLinks = solution.getPreSbLinks();
		
		EffectivityGroup effectivityGroup = solution.getEffectivityGroup();
		if (effectivityGroup != null) {
			Iterator effectivityIt = effectivityGroup.getAircrafts().iterator();
			while (effectivityIt.hasNext()) {
				Aircraft aircraft = (Aircraft) effectivityIt.next();
				if (aircraft.getMsn().equals(currentMsn)) {
					isInActualEffect = true;
					break;
				}
			}
		}
		
		if(isInActualEffect){
			for(int i =0;i<sbCombination.size();i++){
				String sbId = (String) sbCombination.get(i);
				List preSbIdList = getListSbId(preSbLinks);
				List postSbIdList = getListSbId(postSbLinks);
				if(preSbIdList.contains(sbId) && postSbIdList.contains(sbId)){
					isApplicable = true;
					return isApplicable;
				}
			}
		}
		
		return isApplicable;
	}
	
	
	/**
	 * Merges the gdu solutions having the same solution list
	 * @param mapGduSol
	 * @return 
	 */
	private List<ServiceBulletinSolEffectivityImpl> reduceGduSolutionSolList(Map<String, GDUSolution> mapGduSol,
			List<ServiceBulletinSolEffectivityImpl> listSbSolEffectivity) {
		// Merges entries whose GDU solutions have equal, order-sensitive solution lists: each
		// entry absorbs the applicabilities of later equal ones through compute. E.g. with
		// GDU_sol_1 and GDU_sol_3 equal, GDU_sol_1 keeps both sets of applicabilities and
		// GDU_sol_3 is dropped.
		List<ServiceBulletinSolEffectivityImpl> newSbSolEffList = new ArrayList<ServiceBulletinSolEffectivityImpl>();
		List<ServiceBulletinSolEffectivityImpl> sbSolToRemove = new ArrayList<ServiceBulletinSolEffectivityImpl>();
		for(int i=0;i<listSbSolEffectivity.size();i++){
			ServiceBulletinSolEffectivityImpl sbSolEffectivity = listSbSolEffectivity.get(i);
			GDUSolution gduSolution = mapGduSol.get(sbSolEffectivity.getDUSolCode());
			List solutionList = gduSolution.getSolList();
			for(int j=i+1;j<listSbSolEffectivity.size();j++){
				ServiceBulletinSolEffectivityImpl sbSolEffectivity2 = listSbSolEffectivity.get(j);
				GDUSolution gduSolution2 = mapGduSol.get(sbSolEffectivity2.getDUSolCode());
				List solutionList2 = gduSolution2.getSolList();
				if(solutionList.equals(solutionList2)){
					List<ServiceBulletinApplicabilityImpl> sbApplicabilityList = sbSolEffectivity.getSbApplicabilityList();
					List<ServiceBulletinApplicabilityImpl> sbApplicabilityList2 = sbSolEffectivity2.getSbApplicabilityList();
					
					List<ServiceBulletinApplicabilityImpl> newSbApplicabilityList = compute(sbApplicabilityList, sbApplicabilityList2);
					
					sbSolEffectivity.setListSbApplicability(newSbApplicabilityList);
					
					sbSolToRemove.add(sbSolEffectivity2);
				}
			}	
			newSbSolEffList.add(sbSolEffectivity);
			// Absorbed entries are removed from the input list after each pass, so later
			// iterations do not see them; the caller's list is changed.
			listSbSolEffectivity.removeAll(sbSolToRemove);
		}		
		return newSbSolEffList;
	}
	
	/**
	 * Reduction de la liste des sbProductFormuales par suppression des doublons
	 * Attribution des identifiantts
	 */
	private void reduceSbFormulas() {
		// Rebuilds the set: the no-SB formulas (empty map) collapse into one formula with no map
		// set, and the others are kept once per compareFormula match, numbered 1, 2, ... in
		// iteration order of the old set.
		Set<ServiceBulletinFormulaImpl> newSbFormulas = new HashSet<ServiceBulletinFormulaImpl>();
		int compteur = 1;
		boolean noSbAppliedExist = false;
		Iterator<ServiceBulletinFormulaImpl> it = sbFormulas.iterator();
		
		while(it.hasNext()){			
			IServiceBulletinFormula sbFormula = it.next();
			ServiceBulletinFormulaImpl newSbFormula = new ServiceBulletinFormulaImpl();			
			if(sbFormula.getMapSbAircraft().equals(new HashMap())){
				if(!noSbAppliedExist){
					newSbFormula.setId(Integer.toString(compteur));
					newSbFormulas.add(newSbFormula);
					noSbAppliedExist = true;
					compteur++;
				}
			}
			else{				
				boolean sameFormulaInSet = sameFormulaExist(sbFormula.getMapSbAircraft(), newSbFormulas);
				if(!sameFormulaInSet){
					newSbFormula.setId(Integer.toString(compteur));
					newSbFormula.setMapSbAircraft(sbFormula.getMapSbAircraft());
					
					newSbFormulas.add(newSbFormula);
					compteur++;
				}
			}					
		}		
		this.sbFormulas = newSbFormulas;
	}

	private List<ServiceBulletinSolEffectivityImpl> reduceSbSolEffectivityList(List<ServiceBulletinSolEffectivityImpl> sbSolEffList) {
		List<ServiceBulletinSolEffectivityImpl> sbSolEffectivityReduce = new ArrayList<ServiceBulletinSolEffectivityImpl>();
		for (int i = 0; i < sbSolEffList.size(); i++) {
			ServiceBulletinSolEffectivityImpl sbSolEffectivity = sbSolEffList.get(i);
			List<ServiceBulletinApplicabilityImpl> sbApplicabilityList = sbSolEffectivity.getSbApplicabilityList();
			Collection aircraftListNoSBApplied = new HashSet();
			List<String> aircraftMsnNoSbApplied = new ArrayList<String>();
			List<ServiceBulletinApplicabilityImpl> newSbApplicabilityList = new ArrayList<ServiceBulletinApplicabilityImpl>();
			for (int j = 0; j < sbApplicabilityList.size(); j++) {									
				ServiceBulletinApplicabilityImpl sbApplicability = sbApplicabilityList.get(j);
				ServiceBulletinFormulaImpl sbFormula = (ServiceBulletinFormulaImpl) sbApplicability.getIServiceBulletinFormula();
				if (sbFormula.getMapSbAircraft().equals(new HashMap())) {
					Collection aircrafts = sbApplicability.getIEffectivityGroup().getAircrafts();
					Iterator aircraftsIt = aircrafts.iterator();
					while (aircraftsIt.hasNext()) {
						IAircraft aircraft = (IAircraft) aircraftsIt.next();
						if (!aircraftMsnNoSbApplied.contains(aircraft.getMsn())) {
							aircraftListNoSBApplied.add(aircraft);
							aircraftMsnNoSbApplied.add(aircraft.getMsn());
						}
					}
				}
				else {
					Collection<ServiceBulletinApplicabilityImpl> applicabilityToRemove = new ArrayList<ServiceBulletinApplicabilityImpl>();
					for (int k = j + 1; k < sbApplicabilityList.size(); k++) {
						ServiceBulletinApplicabilityImpl sbApplicability2 = sbApplicabilityList.get(k);
						
						sbFormula = (ServiceBulletinFormulaImpl) sbApplicability.getIServiceBulletinFormula();
						Map mapSbAircraft = sbFormula.getMapSbAircraft();
						Set sbSet = mapSbAircraft.keySet();
						List<String> sbIdList = new ArrayList<String>();
						Iterator sbIt = sbSet.iterator();
						while (sbIt.hasNext()) {
							ServiceBulletinImpl sb = (ServiceBulletinImpl) sbIt.next();
							sbIdList.add(sb.getId());
						}
						boolean sameSbInFormula = true;
						Map mapSbAircraft2 = sbApplicability2.getIServiceBulletinFormula().getMapSbAircraft();
						// An empty map is never absorbed into an SB applicability; it stays for
						// the no-SB gathering.
						if(mapSbAircraft2.equals(new HashMap())){
							sameSbInFormula = false;
						}
						Set sbSet2 = mapSbAircraft2.keySet();								
						Iterator sbIt2 = sbSet2.iterator();
						while (sbIt2.hasNext()) {
							ServiceBulletinImpl sb = (ServiceBulletinImpl) sbIt2.next();
							if(!sbIdList.contains(sb.getId())){
								sameSbInFormula = false;
								break;
							}
						}
						if(sameSbInFormula){
							IEffectivityGroup effectivityGroup = sbApplicability2.getIEffectivityGroup();
							Iterator aircraftsIt = effectivityGroup.getAircrafts().iterator();
							while (aircraftsIt.hasNext()) {
								IAircraft aircraft = (IAircraft) aircraftsIt.next();
								Collection aircrafts = sbApplicability.getIEffectivityGroup().getAircrafts();
								boolean aircraftAlreadyIn = false;
								Iterator it = aircrafts.iterator();
								while(it.hasNext()){
									IAircraft effectivityAircraft = (IAircraft) it.next();
									if(effectivityAircraft.getMsn().equals(aircraft.getMsn())){
										aircraftAlreadyIn = true;
										break;
									}
								}
								if(!aircraftAlreadyIn){
									aircrafts.add(aircraft);
								}
							}
							sbApplicability.setFormula(createNewFormula(sbFormula,
									sbApplicability2.getIServiceBulletinFormula()));
							applicabilityToRemove.add(sbApplicability2);
						}												
					}
					// Absorbed applicabilities leave the input list, so the outer loop does not
					// add them again.
					sbApplicabilityList.removeAll(applicabilityToRemove);
					newSbApplicabilityList.add(sbApplicability);
				}				
			}
			
			if (aircraftListNoSBApplied.size() != 0) {
				ServiceBulletinApplicabilityImpl sbApplicabilityNoSBApplied = new ServiceBulletinApplicabilityImpl();

				ServiceBulletinFormulaImpl sbFormula = new ServiceBulletinFormulaImpl();
				sbFormula.setId(Integer.toString(sbFormulas.size() + 1));

				sbApplicabilityNoSBApplied.setFormula(sbFormula);
				sbFormulas.add(sbFormula);
				EffectivityGroupImpl effectivityGroup = new EffectivityGroupImpl();

				effectivityGroup.setAircrafts(aircraftListNoSBApplied);

				sbApplicabilityNoSBApplied.setEffectivityGroup(effectivityGroup);

				newSbApplicabilityList.add(sbApplicabilityNoSBApplied);
			}
			sbSolEffectivity.setListSbApplicability(newSbApplicabilityList);

			sbSolEffectivityReduce.add(sbSolEffectivity);						
		}
		return sbSolEffectivityReduce;
	}
	
	/**
	 * Rename then gdu solution given by permutation of solution sets;
	 * @param gdu
	 * @param listSbSolEffectivity
	 * @param mapGduSol
	 * @return
	 */
	private Map<String, GDUSolution> renameGduSolution(GDU gdu, List<ServiceBulletinSolEffectivityImpl> listSbSolEffectivity, Map<String, GDUSolution> mapGduSol) {
		
		// Renames in list order to gduId_1, gduId_2, ...; each GDU solution also takes the GDU's
		// title, and the entry's code becomes the new id. E.g. GDU "G1" with entries GDU_sol_1 and
		// GDU_sol_4 gives "G1_1" and "G1_2".
		Map<String, GDUSolution> newMapGduSol = new HashMap<String, GDUSolution>();
		String id = gdu.getIdentifier();
		String title = gdu.getTitle();
		int compteur = 0 ;
		Iterator<ServiceBulletinSolEffectivityImpl> iter = listSbSolEffectivity.iterator();
		while(iter.hasNext()){
			ServiceBulletinSolEffectivityImpl sbSolEffectivity = iter.next();			
			compteur++;
			String gduSolutionId = id + "_" + String.valueOf(compteur);
			GDUSolution gduSolution = mapGduSol.get(sbSolEffectivity.getDUSolCode());
			gduSolution.setIdentifier(gduSolutionId);
			gduSolution.setTitle(title);	
			
			newMapGduSol.put(gduSolutionId, gduSolution);
			sbSolEffectivity.setDUSolCode(gduSolutionId);						
		}		
		
		return newMapGduSol;
	}
	
	/**
	 * Prefixes codes that lack the prefix, leaving codes starting with "TOPIC_TDU" alone; prefixed
	 * codes are untouched, so repeated calls do not stack prefixes.
	 */
	private void renameWellSol() {
		String prefixCode = productHelper.getManualName() + "_" + productHelper.getAircraftProgram() + "_";
		for(int i=0;i<this.sbInvEffectivityList.size();i++){
			ServiceBulletinInvEffectivityImpl sbInvEffectivity = this.sbInvEffectivityList.get(i);
			List<ServiceBulletinSolEffectivityImpl> sbSolEffectivityList = sbInvEffectivity.getListSbSolEffectivity();
			for(int j=0;j<sbSolEffectivityList.size();j++){
				ServiceBulletinSolEffectivityImpl sbSolEffectivity = sbSolEffectivityList.get(j);
				if(!sbSolEffectivity.getDUSolCode().startsWith(prefixCode)  && !sbSolEffectivity.getDUSolCode().startsWith("TOPIC_TDU")){
					sbSolEffectivity.setDUSolCode(prefixCode+sbSolEffectivity.getDUSolCode());
				}
			}
		}
	}

	/**
	 * True when any formula in the set matches by compareFormula.
	 */
	private boolean sameFormulaExist(Map mapSbAircraft, Set<ServiceBulletinFormulaImpl> newSbFormulas) {
		boolean sameFormulaInSet = false;
		Iterator<ServiceBulletinFormulaImpl> it = newSbFormulas.iterator();
		while(it.hasNext()){
			ServiceBulletinFormulaImpl sbFormula = it.next();
			if(compareFormula(sbFormula.getMapSbAircraft(), mapSbAircraft)){
				sameFormulaInSet = true;
			}			
		}
		return sameFormulaInSet;
	}

	/**
	 * Order-preserving union: the first list as it is, then MSNs of the second list not yet
	 * present.
	 */
	private List<String> union(List<String> msnList, List<String> tduMsnList) {
		List<String> finalMsnList = new ArrayList<String>();
		finalMsnList.addAll(msnList);
		for(int i=0;i<tduMsnList.size();i++){
			String msn = tduMsnList.get(i);
			if(!finalMsnList.contains(msn)){
				finalMsnList.add(msn);
			}
		}
		return finalMsnList;
	}

	/**
	 * Starts from the first list and indexes it by SB id, the last link per id winning. A
	 * second-list link with a new SB id is added; with a known id it is added when its scheduled
	 * group differs, and when both links have non-empty embodied groups the embodied groups must
	 * differ too. E.g. same id, same scheduled, different embodied: not added.
	 */
	private List<IServiceBulletinLink> unionPostSbList(
			List<IServiceBulletinLink> postSbList,
			List<IServiceBulletinLink> tduPostSbList) {
		List<IServiceBulletinLink> finalSbList = new ArrayList<IServiceBulletinLink>();
		finalSbList.addAll(postSbList);
		
		Map<String, IServiceBulletinLink> mapSbIdAircraft = new HashMap<String, IServiceBulletinLink>();
		for(int i=0;i<finalSbList.size();i++){
			IServiceBulletinLink postLink = finalSbList.get(i);
			mapSbIdAircraft.put(postLink.getServiceBulletin().getCritId(), postLink);
		}
		
		for(int i=0;i<tduPostSbList.size();i++){
			IServiceBulletinLink postLink = tduPostSbList.get(i);
			if(mapSbIdAircraft.containsKey(postLink.getServiceBulletin().getCritId())){
				IServiceBulletinLink postLink2 = mapSbIdAircraft.get(postLink.getServiceBulletin().getCritId());
				if(postLink.getPostEmbodiedEffectivityGroup().size() != 0 && postLink2.getPostEmbodiedEffectivityGroup().size() != 0){
					if (!postLink.getPostScheduledEffectivityGroup().equals(postLink2.getPostScheduledEffectivityGroup()) && !postLink.getPostEmbodiedEffectivityGroup().equals(postLink2.getPostEmbodiedEffectivityGroup())) {
						finalSbList.add(postLink);
					}
				}
				else{
					if (!postLink.getPostScheduledEffectivityGroup().equals(postLink2.getPostScheduledEffectivityGroup())) {
						finalSbList.add(postLink);
					}						
				}					
			}
			else {
				finalSbList.add(postLink);
			}
		}
		return finalSbList;
	}

	/**
	 * Same union for pre links: a second-list link is added when its SB id is new or its pre group
	 * differs from that of the indexed link for the id.
	 */
	private List<IServiceBulletinLink> unionPreSbList(
			List<IServiceBulletinLink> preSbList,
			List<IServiceBulletinLink> tduPreSbList) {
		List<IServiceBulletinLink> finalSbList = new ArrayList<IServiceBulletinLink>();
		finalSbList.addAll(preSbList);
		
		Map<String, IServiceBulletinLink> mapSbIdAircraft = new HashMap<String, IServiceBulletinLink>();
		for(int i=0;i<finalSbList.size();i++){
			IServiceBulletinLink preLink = finalSbList.get(i);
			mapSbIdAircraft.put(preLink.getServiceBulletin().getCritId(), preLink);
		}
		
		for(int i=0;i<tduPreSbList.size();i++){
			IServiceBulletinLink preLink = tduPreSbList.get(i);
			if(mapSbIdAircraft.containsKey(preLink.getServiceBulletin().getCritId())){
				IServiceBulletinLink preLink2 = mapSbIdAircraft.get(preLink.getServiceBulletin().getCritId());
				if(!preLink.getPreEffectivityGroup().equals(preLink2.getPreEffectivityGroup())){					
					finalSbList.add(preLink);
				}					
			}
			else{
				finalSbList.add(preLink);
			}
		}
		return finalSbList;
	}

	/**
	 * Swaps each applicability's effectivity group for the group the effectivity service returns
	 * for its aircraft set, in place; the returned list holds the same entries, and callers here
	 * rely on the in-place change rather than the result.
	 */
	private List<ServiceBulletinSolEffectivityImpl> updateEffectivityGroup(
			List<ServiceBulletinSolEffectivityImpl> sbSolEffectivityReduce) {
		List<ServiceBulletinSolEffectivityImpl> newSbSolEffectivityList = new ArrayList<ServiceBulletinSolEffectivityImpl>();
		
		for(int i=0;i<sbSolEffectivityReduce.size();i++){
			ServiceBulletinSolEffectivityImpl sbSolEffectivity = sbSolEffectivityReduce.get(i);
			List<ServiceBulletinApplicabilityImpl> sbApplicabilityList = sbSolEffectivity.getSbApplicabilityList();
			List<ServiceBulletinApplicabilityImpl> newSbApplicabilityList = new ArrayList<ServiceBulletinApplicabilityImpl>();
			
			for(int j=0;j<sbApplicabilityList.size();j++){
				ServiceBulletinApplicabilityImpl sbApplicability = sbApplicabilityList.get(j);
				IEffectivityGroup effectivityGroup = sbApplicability.getIEffectivityGroup();
				IEffectivityGroup newEffectivityGroup = effectivityService.updateEffectivityGroup((Set) effectivityGroup.getAircrafts());
				sbApplicability.setEffectivityGroup(newEffectivityGroup);
				newSbApplicabilityList.add(sbApplicability);
			}			
			sbSolEffectivity.setListSbApplicability(newSbApplicabilityList);
			newSbSolEffectivityList.add(sbSolEffectivity);
		}	
		
		return newSbSolEffectivityList;
		
	}	
	
	
}
