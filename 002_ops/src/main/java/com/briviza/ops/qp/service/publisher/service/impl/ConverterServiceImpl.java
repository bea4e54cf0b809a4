/*
 * Converts publisher-side manual data (aircraft, effectivity groups, dispatch items and
 * assessments, condition alerts, GDU solutions) into the shared output domain objects. The setters
 * for manual name, aircraft program, manual effectivity state, product and publish context must be
 * called before conversion, because the keys built by the dispatch conversions and the choices
 * made in convertAircrafts and convertEffectivities read those fields. convertEffectivities passes
 * each group's aircraft through convertAircrafts, which reuses one output aircraft per input
 * aircraft through an instance-level cache. convertDispatchItem also reads the dispatch item's XML
 * file, using a lazily built parser, to decide which conditions have an operational procedure.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchAssessmentImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchConditionImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.domain.ecam.impl.EcamAlertImpl;
import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;
import com.briviza.ops.ct.shared.domain.effectivity.impl.EffectivityGroupImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DispatchCondition;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ICdlItem;
import com.briviza.ops.fosp.shared.domain.manual.IDispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.TaskRef;
import com.briviza.ops.qp.domain.bmr.BMREffectivityGroupComparator;
import com.briviza.ops.qp.domain.du.TemporaryGDUSolution;
import com.briviza.ops.qp.domain.thesaurus.IInternalCondition;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.service.publisher.PublisherException;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.awt.Color;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * Holds conversion state per instance, so one instance serves one manual and aircraft program at a
 * time; the class's own code never clears the aircraft cache.
 */
public class ConverterServiceImpl implements IConverterService {

	/** The aircraft program. */
	private String aircraftProgram;
	
	/** The aircraft map. */
	private final Map<FospAircraft, AircraftImpl> aircrafts = new HashMap<FospAircraft, AircraftImpl>();
	
	/** The document builder. */
	private DocumentBuilder documentBuilder;
	
	/** The manual effectivity state. */
	private boolean manualEffectivityState = false;
	
	/** The manual name. */
	private String manualName;

	/** Context. */
	private PublishContext context;
	
	/** Product. */
	private IProduct product;

	/**
	 * Appends the conditions of the INV item to the collection returned by
	 * gduDispatchItem.getDispatchConditions(), first giving each the effectivity group of the GDU
	 * item's last condition in iteration order. The GDU item must have at least one condition,
	 * otherwise the array index is -1 and an ArrayIndexOutOfBoundsException is thrown. The INV
	 * conditions are changed in place.
	 */
	@Override
	public void concatDispatchItems(final DispatchItemImpl gduDispatchItem, final DispatchItemImpl invDispatchItem){
		Collection<DispatchConditionImpl> gduDispatchConditions = gduDispatchItem.getDispatchConditions();
		Collection<DispatchConditionImpl> invDispatchCondition = invDispatchItem.getDispatchConditions();
		//Get the last dispatch condition and its effectivity ID
		IDispatchCondition gduDispatchCondition = (IDispatchCondition) gduDispatchConditions.toArray()[gduDispatchConditions.size()-1];
		String effectivity = gduDispatchCondition.getEffectivityGroupID();
		//For all the INV dispatch condition, change the effectivity ID by the one of the GDU last condition
		Iterator<DispatchConditionImpl> iter = invDispatchCondition.iterator();
		while (iter.hasNext()) {
			DispatchConditionImpl dispatchCondition = iter.next();
			dispatchCondition.setEffectivityGroupID(effectivity);
			gduDispatchConditions.add(dispatchCondition);
		}
	}
	
	/**
	 * Converts an aircraft in UFM format into an aircraft in STR format.
	 * @param bmrAircraft the aircraft UFM.
	 * @return the aircraft STR.
	 */
	public IAircraft convertAircraft(final FospAircraft bmrAircraft) {
		// The cache is keyed by the input object, so repeated calls with an equal FospAircraft
		// return the same AircraftImpl instance and only the first call copies MSN and ACN.
		AircraftImpl aircraftSTR = aircrafts.get(bmrAircraft);
		if (aircraftSTR == null) {
			aircraftSTR = new AircraftImpl();
			aircraftSTR.setMsn(bmrAircraft.getMsn());
			aircraftSTR.setAcn(bmrAircraft.getAcn());
			aircrafts.put(bmrAircraft, aircraftSTR);
		}
		return aircraftSTR;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IConverterService#convertAircrafts(java.util.Set)
	 */
	@Override
	public Set convertAircrafts(final Set bmrAircrafts) {
		// In work-order manual mode the input set is ignored and a single placeholder aircraft
		// with empty MSN and ACN is returned; it is built fresh on each call and not cached.
		// Otherwise each input aircraft goes through convertAircraft.
		Set strAircrafts = new HashSet();
		//if Manual effectivity in WO Context
		if (this.isWOEffectivityManual()) {
			AircraftImpl aircraftSTR = new AircraftImpl();
			aircraftSTR.setAcn("");
			aircraftSTR.setMsn(""); 
			strAircrafts.add(aircraftSTR);
		} else {
			Iterator j = bmrAircrafts.iterator();
			while (j.hasNext()) {
				FospAircraft currentAircraft = (FospAircraft) j.next();
				IAircraft aircraftSTR = convertAircraft(currentAircraft);
				strAircrafts.add(aircraftSTR);
			}
		}
		return strAircrafts;
	}
		

	
	/**
	 * Convert thesaurus condition to gru ecam alert
	 * 
	 * @param condition
	 * @return ecam alert
	 */
	@Override
	public IEcamAlert convertConditionToAlert(final IInternalCondition condition, final String ecamImportance) {
		// The importance code is mapped to a color by getColorFromECAMImportance; an unknown or
		// null code leaves the alert importance null.
		EcamAlertImpl alert = new EcamAlertImpl();
		
		alert.setCode(condition.getCode());
		alert.setMessage(condition.getText());
		alert.setImportance(getColorFromECAMImportance(ecamImportance));
		
		return alert;
	}
	
	
	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IConverterService#convertDispatchAssessment(com.briviza.ops.fosp.shared.domain.manual.IDispatchAssessment, java.lang.String, java.lang.String)
	 */
	@Override
	public IDispatchAssessment convertDispatchAssessment(final com.briviza.ops.fosp.shared.domain.manual.IDispatchAssessment bmrDispatchAssessment, 
			final String parentId, final String effectivityGroup) {
		// Keys follow manualName_aircraftProgram_id, e.g. manual "FCOM", program "A3XX" and parent
		// "P1" give key "FCOM_A3XX_P1", and identifier "SOL3" gives solKey "FCOM_A3XX_SOL3". If
		// the setters were not called, the text "null" appears in the key. The key stays unset
		// when parentId is null.
		DispatchAssessmentImpl strDispatchAssessment = new DispatchAssessmentImpl();
		if (parentId != null) {
			strDispatchAssessment.setKey(this.manualName + '_' + this.aircraftProgram + '_' + parentId);
		}
		strDispatchAssessment.setFaultCode(bmrDispatchAssessment.getFaultCode());
		strDispatchAssessment.setTitle(bmrDispatchAssessment.getTitle());
		// In work-order manual mode the effectivity group is left unset.
		if (!isWOEffectivityManual()) {
			strDispatchAssessment.setEffectivityGroup(effectivityGroup);
		}
		strDispatchAssessment.setSolKey(this.manualName + '_' + this.aircraftProgram + '_' + bmrDispatchAssessment.getIdentifier());
		return strDispatchAssessment;
	}
		
	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IConverterService#convertDispatchCdl(com.briviza.ops.fosp.shared.domain.manual.ICdlItem, java.lang.String)
	 */
	@Override
	public IDispatchAssessment convertDispatchCdl(final ICdlItem bmrDispatchCdl,
			final String parentId) {
		// Uses the same key rule as convertDispatchAssessment but copies only the fault code;
		// title, effectivity group and solution key stay unset.
		DispatchAssessmentImpl strDispatchAssessment = new DispatchAssessmentImpl();
		if (parentId != null) {
			strDispatchAssessment.setKey(this.manualName + '_' + this.aircraftProgram + '_' + parentId);
		}
		strDispatchAssessment.setFaultCode(bmrDispatchCdl.getFaultCode());
		
		return strDispatchAssessment;
	}
	
	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IConverterService#convertDispatchItem(com.briviza.ops.fosp.shared.domain.manual.DUSolution, java.lang.String, java.lang.String)
	 */
	@Override
	public DispatchItemImpl convertDispatchItem(final DUSolution bmrItem, final String bmrItemPath, final String effectivityGroupId){
		DispatchItemImpl strDispatchItem = new DispatchItemImpl();
		// The key of the solution's topic in the manual view, e.g. FCOM_A3XX_SOL3.
		strDispatchItem.setSolutionKey(manualName + "_" + aircraftProgram + "_" + bmrItem.getIdentifier());

		// isCdl starts true and is cleared only for IDispatchItem inputs; any other DUSolution is
		// cast to ICdlItem, which throws ClassCastException if it is neither.
		boolean isCdl = true;
		Collection<String> opsprocRefTab = new ArrayList<String>();
		Collection<DispatchCondition> bmrDispatchConditionIds;
		if (bmrItem instanceof IDispatchItem) {
			bmrDispatchConditionIds = ((IDispatchItem)bmrItem).getDispatchConditions();
			isCdl = false;
			if (!bmrDispatchConditionIds.isEmpty()) {
				// The XML file is looked up by the content path's file name inside bmrItemPath,
				// not at the content path itself; if it is absent, no condition gets an
				// operational procedure.
				String contentPath = bmrItem.getContentPath();
				File duFile = new File(contentPath);
				File dispatch = new File( bmrItemPath, duFile.getName());
				if (dispatch.exists()) {
					try {
						Document document = getDocumentBuilder().parse(dispatch);
						// Each dispcond element whose subtree holds an opsproc-ref with a duref
						// below it contributes its dispcond-id, which is later matched against the
						// condition ids from the model.
						NodeList dispconds = document.getElementsByTagName("dispcond");
						for (int l = 0; l < dispconds.getLength(); l++) {
							Node condition = dispconds.item(l);
							if (isOpsprocAvailable(condition)) {
								String identifier = condition.getAttributes().getNamedItem("dispcond-id").getNodeValue();
								opsprocRefTab.add(identifier);
							}
						}
					} catch (final Exception e) {
						// Parse errors, including a builder that cannot be created, are logged and
						// reported to the error handler but do not stop conversion; opsprocRefTab
						// keeps whatever ids were collected before the failure.
						PublisherLogger.log(MessageFormat.format("##   PublisherImpl: Error while parsing a dispatch item, Exception = {0}", new Object[] { e.getMessage() }), AbstractLogger.ERROR_LEVEL);
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					}
				}
			}
		} else {
			bmrDispatchConditionIds = ((ICdlItem)bmrItem).getDispatchConditions();
		}
		List<DispatchConditionImpl> strDispatchConditions = new ArrayList<DispatchConditionImpl>();
		// Only unlabelled conditions use and advance the letter, starting at 'a'; e.g. three
		// conditions where only the second has label "X" get exception IDs "a", "X", "b".
		char exceptionId = 'a';
		String dispcondLabel = null;
		String dispatchItemFuncCode;
		if (isCdl) {
			dispatchItemFuncCode = ((ICdlItem) bmrItem).getFuncCode();
		} else {
			dispatchItemFuncCode = ((IDispatchItem) bmrItem).getFuncCode();
		}
		String dispatchItemTitle = bmrItem
		.getTitle();
		
		Iterator<DispatchCondition> i = bmrDispatchConditionIds.iterator();
		while (i.hasNext()) {
			DispatchConditionImpl dispatchCondition = new DispatchConditionImpl();
			DispatchCondition bmrDispatchCondition = i.next();
			String dispatchConditionId = bmrDispatchCondition.getId();
			dispatchCondition.setKey(dispatchConditionId);
			dispatchCondition.setEffectivityGroupID(effectivityGroupId);
			dispatchCondition.setMelTitle(dispatchItemTitle);
			// FUNCT_CODE IS SPECIAL: IT CAN CONTAIN SOMETHING else than int
			// BUT we want the xml to display just what has been loaded,
			// nothing else is allowed
			dispatchCondition.setFunctCode(String.valueOf(dispatchItemFuncCode));
			Collection<TaskRef> taskrefSet = bmrDispatchCondition.getTaskrefs();
			TaskrefComparator taskrefComparator=new TaskrefComparator();
			// The TreeSet orders taskrefs by TaskrefComparator and drops any taskref that the
			// comparator finds equal to one already added.
			SortedSet taskrefSorted=new TreeSet(taskrefComparator);
			// Should sort for taskrefs to be ok
			Iterator<TaskRef> j = taskrefSet.iterator();
			while (j.hasNext()) {
				TaskRef taskref = j.next();
				taskrefSorted.add(taskref);
			}
			dispatchCondition.setTaskrefs(taskrefSorted);
			dispatchCondition.setRepairInterval(bmrDispatchCondition.getRectificationInterval());

			// CDL conditions never have an operational procedure; a dispatch item condition has
			// one only if its id was found in the parsed XML.
			if (isCdl || !opsprocRefTab.contains(dispatchConditionId)) {
				dispatchCondition.setOperationalProcedureAvailable(false);
			} else {
				dispatchCondition.setOperationalProcedureAvailable(true);
			}
			dispcondLabel = bmrDispatchCondition.getLabel();
			if (dispcondLabel != null) {
				dispatchCondition.setExceptionID(dispcondLabel);
			} else {
				dispatchCondition.setExceptionID(String.valueOf(exceptionId));
				exceptionId++;
			}
			// Item type 2 marks CDL conditions and 1 marks dispatch item conditions.
			if (isCdl) {
				dispatchCondition.setItemType(2);
			} else {
				dispatchCondition.setItemType(1);
			}
			strDispatchConditions.add(dispatchCondition);
		}
		strDispatchItem.setDispatchConditions(strDispatchConditions);
		
		return strDispatchItem;
	}
	
	@Override
	public Set<IEffectivityGroup> convertEffectivities(final EffectivityGroupSet effectivityBMRSet, final Map<EffectivityGroup, IEffectivityGroup> effectivityGroupMap) {
		ArrayList effectivityBMR = new ArrayList(effectivityBMRSet.getEffectivityGroups());
		// Scans for a group flagged as all, stopping at the first one and skipping elements that
		// are not EffectivityGroup.
		boolean alreadyContainsAll = false;
		Iterator iterator = effectivityBMR.iterator();
		while (iterator.hasNext() && !alreadyContainsAll) {
			Object object = iterator.next();
			if (object instanceof EffectivityGroup) {
				EffectivityGroup eg = (EffectivityGroup) object;
				if (eg.isAll()) {
					alreadyContainsAll = true;
				}
			}
		}

		// When no all group exists, the product has actual effectivity and the context's mode is
		// auto, a synthetic all group holding the product's aircraft is added; its identifier "1"
		// is replaced during numbering like every other group's.
		if (!alreadyContainsAll) {
			if (product != null && product.hasEffectivityActual() && context != null) {
				EffectivityMode effectivityMode = context.getEffectivityMode();
				if (effectivityMode.isAuto()) {
					EffectivityGroup eg = new EffectivityGroup();
					eg.setIdentifier("1");
					eg.setAll(true);
					Set aircrafts = product.getAircrafts();
					eg.setAircrafts(aircrafts);
					effectivityBMR.add(eg);
				}
			}
		}

		// Groups are sorted with BMREffectivityGroupComparator before numbering, so identifiers
		// follow that order rather than the input set's order.
		Collections.sort(effectivityBMR, new BMREffectivityGroupComparator());
		Set<IEffectivityGroup> strEffectivityGroups = new HashSet<IEffectivityGroup>();
		Iterator<EffectivityGroup> i = effectivityBMR.iterator();
		while (i.hasNext()) {
			EffectivityGroup currentEffectivityGroupBMR = i.next();
			EffectivityGroupImpl effectivityGroupSTR = new EffectivityGroupImpl();
			// Identifiers come from the running size of the result set: with three groups, the
			// sorted groups get "1", "2" and "3", and the map links each input group to its
			// converted group.
			effectivityGroupSTR.setIdentifier(String.valueOf(strEffectivityGroups.size()+1));
			Set bmrAircrafts = currentEffectivityGroupBMR.getAircrafts();
			Set strAircrafts = this.convertAircrafts(bmrAircrafts);
			effectivityGroupSTR.setAircrafts(strAircrafts);
			strEffectivityGroups.add(effectivityGroupSTR);
			effectivityGroupMap.put(currentEffectivityGroupBMR, effectivityGroupSTR);
		}
		// Adding the common section, "no filtering" effectivity group
		final EffectivityGroupImpl noFilteringImpl=new EffectivityGroupImpl();
		noFilteringImpl.setIdentifier("0");
		final HashSet<AircraftImpl> newAircrafts=new HashSet<AircraftImpl>();
		noFilteringImpl.setAircrafts(newAircrafts);
		strEffectivityGroups.add(noFilteringImpl);

		return strEffectivityGroups;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IConverterService#convertToGDUSolution(com.briviza.ops.qp.domain.du.TemporaryGDUSolution)
	 */
	@Override
	public GDUSolution convertToGDUSolution(final TemporaryGDUSolution computedGduSolution){
		// Copies the identifier and title, and the DU list becomes the solution list.
		GDUSolution gduSolution = new GDUSolution();
		gduSolution.setIdentifier(computedGduSolution.getIdentifier());
		gduSolution.setTitle(computedGduSolution.getTitle());
		gduSolution.setSolList(computedGduSolution.getDuList());
		return gduSolution;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IConverterService#setAircraftProgram(java.lang.String)
	 */
	@Override
	public void setAircraftProgram(final String aircraftProgramParam) {
		this.aircraftProgram = aircraftProgramParam;
	}
	
	/**
	 * SET init effectivity for WO format,
	 * @param state state of the publication: a one-aircraft effectivity or none effectivity 
	 */
	@Override
	public void setManualEffectivityState(final boolean state) {
		this.manualEffectivityState = state;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.qp.service.publisher.service.IConverterService#setManualName(java.lang.String)
	 */
	@Override
	public void setManualName(final String manualNameParam) {
		this.manualName = manualNameParam;
	}

	/**
	 * Method to convert ecam importance to color
	 * 
	 * @param ecamImportance
	 * @return color
	 */
	private Color getColorFromECAMImportance(final String ecamImportance) {
		// Codes match case-insensitively, e.g. "bk" gives BLACK; each test compares the whole
		// string, so at most one test matches, and a code outside the ten listed leaves the result
		// null.
		Color color = null;
		
		if (ecamImportance != null && ecamImportance != "") {
			if ("A".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.AMBER;
			if ("C".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.CYAN;
			if ("M".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.MAGENTA;
			if ("G".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.GREEN;
			if ("R".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.RED;
			if ("W".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.WHITE;
			if ("BK".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.BLACK;
			if ("GY".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.GREY;
			if ("Y".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.YELLOW;
			if ("BU".equalsIgnoreCase(ecamImportance))
				color = EcamAlertImpl.BLUE;
		}
		return color;
	}

	/** The document builder. */
	private DocumentBuilder getDocumentBuilder() throws PublisherException {
		// The builder is created on first use and reused, and it is non-validating. A
		// configuration failure is logged, reported to the error handler and rethrown as
		// PublisherException; the next call tries again because the field stays null.
		if (documentBuilder == null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				// External entities are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				final String message = "Unable to create a document builder instance :" + e.getMessage();
				if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new PublisherException(message, e);
			}
		}
		return documentBuilder;
	}

	/** The node child by tag. */
	private Node getNodeChildByTag(final Node node, final String tag) {
		// Searches depth first in document order, matching names case-insensitively, and returns
		// the first match or null; the loop ends as soon as a result is found.
		Node result = null;
		NodeList children = node.getChildNodes();
		for (int q = 0; (q < children.getLength()) && (result == null); q++) {
			Node child = children.item(q);
			if (child.getNodeName().equalsIgnoreCase(tag)) {
				result = child;
			} else if (child.hasChildNodes()) {
				result = getNodeChildByTag(child, tag);
			}
		}
		return result;
	}

	/**
	 * Is there an operational Procedure attached to this dispcond ?
	 * @param node
	 * @return
	 */
	private boolean isOpsprocAvailable(final Node node) {
		// An opsproc-ref child counts only if some descendant is named duref; an opsproc-ref
		// without one does not end the search, which goes on through later siblings and their
		// subtrees.
		boolean found = false;
		NodeList children = node.getChildNodes();
		for (int q = 0; (q < children.getLength()) && (!found); q++) {
			Node child = children.item(q);
			if (child.getNodeName().equalsIgnoreCase("opsproc-ref")) {
				Node duref = getNodeChildByTag(child, "duref");
				if (duref != null) {
					found = true;
				}
			} else if (child.hasChildNodes()) {
				found = isOpsprocAvailable(child);
			}
		}
		return found;
	}

	/**
	 * return manual's effectivity type.
	 * Effectivity in workorder context : Use only one fictive aircraft
	 * @return
	 */
	private boolean isWOEffectivityManual() {
		// True after setManualEffectivityState(true); it switches convertAircrafts to the
		// placeholder aircraft and makes convertDispatchAssessment skip the effectivity group.
		return this.manualEffectivityState;
	}
	
	/**
	 * Set the current product. 
	 */
	@Override
	public void setProduct(final IProduct product) {
		// Read only by convertEffectivities, which needs both product and context to be non-null
		// before it can add the synthetic all group.
		this.product = product;
	}
	
	/**
	 * Set the current publish context. 
	 */
	@Override
	public void setPublishContext(final PublishContext context) {
		this.context = context;
	}
}
