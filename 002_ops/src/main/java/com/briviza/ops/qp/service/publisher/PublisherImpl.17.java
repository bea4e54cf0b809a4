package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;

public class PublisherImpl implements IPublisher {

	
	public static final String PSL = "psl";

	private static String OUTPUT_NAME_MILITARY = "MIL";

	private List<ISolution> lDefappAppro = new ArrayList<ISolution>();

	protected String manualName = "";
	/**
	 * Match approbation with DU solution
	 * @param DuSol
	 * @return
	 */
	private Approbation findMatchingDefappAppro(DUSolution DuSol) {
		List<ISolution> lstMatchingAppro = new ArrayList<ISolution>();

		List<ISolution> lstSameApproTypeDU = new ArrayList<ISolution>();
		List<ISolution> lstNullApproTypeDU = new ArrayList<ISolution>();

		String duSolOrigin = DuSol.getOrigin();

		String duSolApproType = getApproType(DuSol);

		boolean isDuSolMilitary = isSolMilitary(DuSol);

		Approbation matchingAppro = null;

		for (ISolution soln : lDefappAppro) {
			Approbation appro = (Approbation) soln;

			String duApproOrigin = appro.getOrigin();
			String approDuApproType = getApproType(appro);

			boolean isApproDuMilitary = isSolMilitary(appro);

			// An "airbus" DU origin accepts approbations of any origin. The military flag must
			// agree on both sides.
			if ((duSolOrigin.equalsIgnoreCase(duApproOrigin) || "airbus".equalsIgnoreCase(duSolOrigin)) && isDuSolMilitary == isApproDuMilitary) {
				if (StringUtils.equalsIgnoreCase(duSolApproType, approDuApproType)) {
					lstSameApproTypeDU.add(appro);
				} else if (approDuApproType == null) {
					lstNullApproTypeDU.add(appro);
				}
			}
		}

		// Approbations of the same type win. Untyped ones are used only when none match the type.
		// Approbations of a different type never match.
		if (!lstSameApproTypeDU.isEmpty()) {
			lstMatchingAppro.addAll(lstSameApproTypeDU);
		} else if (!lstNullApproTypeDU.isEmpty()) {
			lstMatchingAppro.addAll(lstNullApproTypeDU);
		}

		matchingAppro = provideBestMtchgAppro(lstMatchingAppro, DuSol);

		return matchingAppro;
	}

	private String getApproType(DUSolution sol) {
		// An empty type becomes null, so empty and missing types both count as untyped.
		return StringUtils.isEmpty(sol.getApprobationType()) ? null : sol.getApprobationType();
	}

	private boolean isSolMilitary(DUSolution sol) {
		// A null criterion counts as non-military.
		return OUTPUT_NAME_MILITARY.equalsIgnoreCase(sol.getCondCritId());
	}

	private Approbation findPackdataMatch(List<ISolution> lstAppro, DUSolution DuSol) {
		String approPackID = "";
		String approPackType = "";
		String approPackIssue = "";
		String duPackID = "";
		String duPackType = "";
		String duPackIssue = "";

		Approbation matchingAppro = null;

		List<ISolution> lstMatchingAppro = new ArrayList<ISolution>();

		Set<DUPack> duPackSet = DuSol.getDuPacks();

		// Each side keeps only the values of the last pack its set yields. An empty set keeps the
		// empty strings.
		for (DUPack duPack : duPackSet) {
			duPackID = duPack.getId();
			duPackType = duPack.getPackType().getType();
			duPackIssue = duPack.getIssue();
		}

		for (ISolution appro : lstAppro) {

			for (DUPack approPackData : appro.getDuPacks()) {
				approPackID = approPackData.getId();
				approPackType = approPackData.getPackType().getType();
				approPackIssue = approPackData.getIssue();
			}

			if (approPackID.equalsIgnoreCase(duPackID) && approPackType.equalsIgnoreCase(duPackType)
					&& approPackIssue.equalsIgnoreCase(duPackIssue)) {
				lstMatchingAppro.add(appro);
			}
		}

		matchingAppro = provideBestMtchgAppro(lstMatchingAppro, DuSol);

		return matchingAppro;

	}

	/*
	 * provide the approbation whose origin matches the one of the duSolution.
	 * In case if there is no matching origin then get the first record from the list.
	 */
	private Approbation provideBestMtchgAppro(List<ISolution> lstMtchgAppros, DUSolution duSol) {
		// An empty list gives null.
		Approbation matchingAppro = null;

		if (!lstMtchgAppros.isEmpty()) {
			for (ISolution approDU : lstMtchgAppros) {
				matchingAppro = (Approbation) approDU;
				String matchingApproOrigin = matchingAppro.getOrigin();
				String duSolOrigin = duSol.getOrigin();
				if (matchingApproOrigin.equalsIgnoreCase(duSolOrigin)) {
					return matchingAppro;
				}
			}
			matchingAppro = (Approbation) lstMtchgAppros.get(0);
		}

		return matchingAppro;
	}
	
	/**
	 * Traversing the product to get the GDU_IFIT
	 * @param genPsl
	 * @return
	 */
	public static GDU findGDUIFIT(PSL genPsl) {
		
		GDU IFITGdu = null;
		List<StructuralElement> productChildren = null;
		productChildren = genPsl.getChildren();
		if (null != productChildren) {
			for (StructuralElement pslChild : productChildren) {
				// The search is depth-first in child order, so a nested PSL is searched before its
				// later siblings.
				if (pslChild instanceof GDU && ((GDU) pslChild).getCode().equals("IFIT")) {
					return (GDU)pslChild; 
				} else if (pslChild instanceof PSL) {
					IFITGdu = findGDUIFIT((PSL) pslChild);
					if(IFITGdu != null) {
						return IFITGdu;
					}
				} 
			}
		}
		return null;
		
	}
	
	/**
	 * This method is used for creating the IFIT Map to XSLTUtils
	 * @param product
	 */
	public void createIFITMap(IProduct product) {
		
		List<PSL> pslList = null;
		PSL genPsl = null;
		List<StructuralElement> productChildren = null;
		GDU IFITGdu = null;
		Map<String, Set<String>> ifitMap = new HashMap<String, Set<String>>();
		//PslTree->GenericTree
		
		pslList = product.getPslList();
		if(null != pslList) {
			for(PSL psl : pslList) {
				IFITGdu = findGDUIFIT(psl);
				if(IFITGdu != null) {
					break;
				}
			}
		}
		
		// Without an IFIT GDU, neither the present flag nor the item map is set.
		if(null == IFITGdu){
			return;
		}
		List<StructuralElement> ifitChildren = null;
		if (null != IFITGdu) {
			ifitChildren = IFITGdu.getChildren(); //DulLsitNode
			XSLTUtils.setIfitPresent(true);
		}
		if (null != ifitChildren) {
			for (StructuralElement duInvarient : ifitChildren) { //DULIst node
				List<DUSolution> duSolutions = null;
				if (null != duInvarient) {
					duSolutions = duInvarient.getChildren();//Associated DUSolutions
				}
				Set<String> effectivities = new HashSet<String>();
				if (null != duSolutions) {
					for (DUSolution duSolution : duSolutions) { //DuSolution node
						// The set is replaced for each solution, so an item only receives the MSNs
						// of the solutions that list it.
						effectivities = XSLTUtils.getAllMsnsByDUSolution(duSolution);
						Map<String, Boolean> ifitItemsMap = duSolution.getIfitItemsMap();

						if (ifitItemsMap != null) {
							Iterator itr = ifitItemsMap.keySet().iterator();
							while (itr.hasNext()) {
								String ifitItem = (String) itr.next();
								boolean isInstalled = ifitItemsMap.get(ifitItem);

								// Keys are upper-cased and trimmed, so "x" and "X " merge into one
								// entry. An installed entry adds its solution's MSNs. A
								// not-installed entry only creates an empty set when the key is
								// new, and never removes MSNs already collected.
								if (ifitMap.containsKey(ifitItem.toUpperCase().trim()) && isInstalled ) {
									ifitMap.get(ifitItem.toUpperCase().trim()).addAll(effectivities);
								} else if (!ifitMap.containsKey(ifitItem.toUpperCase().trim()) && isInstalled) {
									Set<String> efftvties = new HashSet<String>();
									efftvties.addAll(effectivities);
									ifitMap.put(ifitItem.toUpperCase().trim(), efftvties);
								} else if (!ifitMap.containsKey(ifitItem.toUpperCase().trim()) && !isInstalled) {
									ifitMap.put(ifitItem.toUpperCase().trim(), new HashSet<String>());
								}
							}
						}
					}
				}
			}
		}
		Set<String> productMSNs = new HashSet<String>();
		for (Object objAircraft: product.getAircrafts()) {
			FospAircraft fospAircraft = (FospAircraft) objAircraft;
			productMSNs.add( fospAircraft.getMsn());
		}
		for (String ifitItem : ifitMap.keySet()) {
			Set<String> ifitItemEff = ifitMap.get(ifitItem);
			if (ifitItemEff != null && !ifitItemEff.isEmpty()) {
				// When an item's MSN set covers every product MSN, it collapses to the single
				// value "ALL". For example, product MSNs {1, 2} and item MSNs {1, 2, 3} give
				// {"ALL"}. Empty sets stay empty, and with no product aircraft every non-empty set
				// collapses.
				if (!ifitItemEff.contains("ALL") && ifitItemEff.containsAll(productMSNs )) {
					ifitItemEff.clear();
					ifitItemEff.add("ALL");
				}
			}
		}
		XSLTUtils.setIfitItems(ifitMap);
	}
	
	public String getManualName() {
		return manualName;
	}
	
	/**
	 * This method is used for creating the LOM-LOV Map to XSLTUtils
	 * @param product
	 */
	public void createLomItemTitleMap(IProduct product) {
		Map<String, String> lomMap = new HashMap<String, String>();
		// Any IProduct that is not a Product fails this cast.
		Iterator<LomItem> iter = ((Product)product).getLomItems().iterator();
		while (iter.hasNext()) {
			LomItem lomItem = iter.next();
			// A later item with the same criterion id replaces the earlier title.
			lomMap.put(lomItem.getCritId(), lomItem.getTitle());
		}
		XSLTUtils.setLomItem(lomMap);
	}

}
