package com.briviza.ops.qp.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinApplicability;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinInvEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinSolEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinApplicabilityImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinSolEffectivityImpl;
import com.briviza.ops.ct.shared.io.serviceBulletin.v1_0.AbstractServiceBulletinEffectivitiesParser;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinEffectivitiesWriter;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.briviza.ops.shared.reporting.ITrace;

/***********************************************************************************************
* Writes the service bulletin effectivities objects to a service bulletin effectivity xml file
***********************************************************************************************/
public class ServiceBulletinEffectivitiesWriterImpl extends AbstractServiceBulletinEffectivitiesParser implements IServiceBulletinEffectivitiesWriter{
	
	/******************************
	 * 			PUBLIC			  *
	 ******************************/
	
	/**
	 * write the service bulletin effectivities objects to a service bulletin effectivity xml file
	 */
	public void write(OutputStream out, List<ServiceBulletinInvEffectivityImpl> serviceBulletinInvEffectivities) throws IOException {

		// The tree is built fully in memory first, so a failing model getter throws before
		// anything reaches out.
		Document document = getDocumentBuilder().newDocument();

		Element serviceBulletinEffectivitiesTag = createServiceBulletinEffectivitiesXMLElement(document,serviceBulletinInvEffectivities);
			
		document.appendChild(serviceBulletinEffectivitiesTag);

		// Write the xml document
		try {
			// Output is encoded as UTF-8.
			XMLUtils.writeXml(document, out, "UTF-8", false);
		} catch (Exception e) {
			// A write failure is logged, traced with the exception text appended, and passed to
			// the error handler. It is then rethrown as an IOException that keeps the original
			// exception as its cause.
			String msg = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3001");
			msg += e.getMessage();
			FpIoTracer.trace(msg, ITrace.LEVEL3, this.getClass().getName(), "write", "out, serviceBuleltinFormulas");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			IOException ioe =new IOException(msg);
			ioe.initCause(e);
			throw ioe;
		} 
	}
	
	/******************************
	 * 			PRIVATE			  *
	 ******************************/
	
	/**
	 * create aircraft element of the service bulletin effectivity xml 
	 * such as: <aircraft msn="00313" acType="A320"></aircraft>
	 */
	private Node createAircraftElement(Document document, IServiceBulletinAircraft sbAircraft) {
		
		
		Element aircraftTag = document.createElement("aircraft");
		// msn is written as the given string, so leading zeros such as "00313" are kept.
		aircraftTag.setAttribute("msn", sbAircraft.getMsn());
		aircraftTag.setAttribute("acType", sbAircraft.getAircraftType());
		
		return aircraftTag;
		
	}
	
	/**
	 * create sb-applicability element of the service bulletin effectivity xml
	 * such as: <sbApplicability effectivity-group="group1" formulaId="1">
	 */
	private Node createSbApplicabilityElement(Document document, IServiceBulletinApplicability sbApplicability) {
		
		Element sbApplicabilityTag = document.createElement("sbApplicability");
		// Both values are read through the group object and the formula object. A null group or
		// formula ends in a NullPointerException.
		sbApplicabilityTag.setAttribute("effectivity-group",sbApplicability.getIEffectivityGroup().getIdentifier());
		sbApplicabilityTag.setAttribute("formulaId",sbApplicability.getIServiceBulletinFormula().getId());		
		
		return sbApplicabilityTag;
		
	}
	
	/**
	 * create service bulletin element of the service bulletin effectivity xml
	 * such as: <sb sbId="ABC">
	 */
	private Node createSbElement(Document document, String sbId, List aircraftList) {
		Element sbTag = document.createElement("sb");
		sbTag.setAttribute("sbId", sbId);

		// Aircraft elements follow the order of the given list.
		for (int i = 0; i < aircraftList.size(); i++) {
			IServiceBulletinAircraft sbAircraft = (IServiceBulletinAircraft) aircraftList.get(i);

			sbTag.appendChild(createAircraftElement(document, sbAircraft));
		}

		return sbTag;
	}
	
	/**
	 * create sb-impact element of the service bulletin effectivity xml
	 * such as: <sbImpact>
	 *          		<sb sbId="ABC"></sb> 
	 *          </sbImpact>
	 */
	private Node createSbImpactElement(Document document, Map<String, List> sbImpact) {
		Element sbImpactTag = document.createElement("sbImpact");
		// sb elements follow the map's key iteration order, so a hash-based map gives no fixed
		// order.
		Iterator sbIt = sbImpact.keySet().iterator();
		while (sbIt.hasNext()) {
			String sbId = (String) sbIt.next();
			List aircraftList = sbImpact.get(sbId);

			sbImpactTag.appendChild(createSbElement(document, sbId, aircraftList));
		}		
		return sbImpactTag;		
	}
	
	/**
	 * create sb-Inv-effectivity element of the service bulletin effectivity xml
	 * such as: <sbInvEffectivity du-inv-code="T320STD">
	 * 			</sbInvEffectivity>
	 */
	private Node createSbInvEffectivityXMLElement(Document document,IServiceBulletinInvEffectivity sbInvEffectivity) {

		// Creates the <sbInvEffectivity du-inv-code="T330001">
		Element sbInvEffectivityTag = document.createElement("sbInvEffectivity");
		// Adds the DU InvCode to the <sbInvEffectivity> tag
		sbInvEffectivityTag.setAttribute("du-inv-code", sbInvEffectivity.getDUInvCode());	
		
		// sbImpact is always written, even when the map is empty.
		Map sbImpact=sbInvEffectivity.getMapSbMsn();
		sbInvEffectivityTag.appendChild(createSbImpactElement(document, sbImpact));
		
		
		// For each sb-sol effectivity
		List<ServiceBulletinSolEffectivityImpl> sbSolEffectivityList=sbInvEffectivity.getListSbSolEffectivity();
		// A sol effectivity with no applicabilities is skipped, so the output never holds an empty
		// sbSolEffectivity.
		for (int i = 0; i < sbSolEffectivityList.size(); i++) {
			IServiceBulletinSolEffectivity sbSolEffectivity = sbSolEffectivityList.get(i);
			
			// drop the sbSolEffectivity element with empty sb list
			if( sbSolEffectivity.getSbApplicabilityList().size() != 0 )
			sbInvEffectivityTag.appendChild(createSbSolEffectivityElement(document, sbSolEffectivity));
		}			
			
		return sbInvEffectivityTag;
	}
	
	/**
	 * create sb-Sol-effectivity element of the service bulletin effectivity xml
	 * such as: <sbSolEffectivity du-sol-code="T330006">
	 * 			</sbSolEffectivity>
	 */	
	private Node createSbSolEffectivityElement(Document document, IServiceBulletinSolEffectivity sbSolEffectivity ) {
		
		// Creates the <sbSolEffectivity du-sol-code="T330006">
		Element sbSolEffectivityTag = document.createElement("sbSolEffectivity");
		// Adds the DU SolCode to the <sbSolEffectivity> tag
		sbSolEffectivityTag.setAttribute("du-sol-code", sbSolEffectivity.getDUSolCode());
		
		// For each service bulletin applicability
		List<ServiceBulletinApplicabilityImpl> sbApplicabilityList=sbSolEffectivity.getSbApplicabilityList();
		for (int i = 0; i < sbApplicabilityList.size(); i++) {
			IServiceBulletinApplicability sbApplicability =sbApplicabilityList.get(i);
			sbSolEffectivityTag.appendChild(createSbApplicabilityElement(document, sbApplicability));
		}
		return sbSolEffectivityTag;
		
	}
	

	/**
	 * create service bulletin effectivities element of the service bulletin effectivity xml
	 * such as <sbEffectivities version="1.0">			
	 * </sbEffectivities>
	 */
	private Element createServiceBulletinEffectivitiesXMLElement(Document document,List<ServiceBulletinInvEffectivityImpl> serviceBulletinInvEffectivities) {

		// The version is fixed at "1.0", matching the v1_0 package.
		Element serviceBulletinEffectivitiesTag = document.createElement("sbEffectivities");
		serviceBulletinEffectivitiesTag.setAttribute("version", "1.0");
		
		// For each service bulletin invEffectivity
		for (int i = 0; i < serviceBulletinInvEffectivities.size(); i++) {
			IServiceBulletinInvEffectivity sbInvEffectivity= serviceBulletinInvEffectivities.get(i);
			// drop the sbInvEffectivity element with empty sbSolEffectivity list
			boolean bool=false;
			// An inv effectivity is written only if at least one of its sol effectivities has
			// applicabilities. For example, applicability lists of sizes 0 and 2 keep it, while 0
			// and 0 drop it. This check must stay in step with the skip in
			// createSbInvEffectivityXMLElement, or empty sbInvEffectivity elements appear.
			if (sbInvEffectivity.getListSbSolEffectivity().size() != 0){
				List<ServiceBulletinSolEffectivityImpl>sbSolEffectivityList= sbInvEffectivity.getListSbSolEffectivity();
				for (int j = 0; j < sbSolEffectivityList.size(); j++) {
					IServiceBulletinSolEffectivity sbSolEffectivity=sbSolEffectivityList.get(j);
					if (sbSolEffectivity.getSbApplicabilityList().size() != 0){
						bool=true;
						break;
					}				
				}
				if (bool)
					serviceBulletinEffectivitiesTag.appendChild(createSbInvEffectivityXMLElement(document, sbInvEffectivity));	
			}		
		
				
		
	} 
	
	return serviceBulletinEffectivitiesTag;
	
}

}
