package com.briviza.ops.qp.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinAircraft;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;
import com.briviza.ops.ct.shared.io.serviceBulletin.v1_0.AbstractServiceBulletinFormulasParser;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.qp.io.serviceBulletin.IServiceBulletinFormulasWriter;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Writes an sbFormulas root with version "1.0". It holds one sbFormula per formula, in ascending
 * numeric id.
 */
public class ServiceBulletinFormulasWriterImpl extends AbstractServiceBulletinFormulasParser implements IServiceBulletinFormulasWriter{
	
	/******************************
	 * 			PUBLIC			  *
	 ******************************/

	/**
	 * write the service bulletin formulas objects to a service bulletin formula xml file
	 */
	public void write(OutputStream out, Set<ServiceBulletinFormulaImpl> serviceBulletinFormulas) throws IOException {

		Document document = getDocumentBuilder().newDocument();

		// create service bulletin XML element Node
		Element serviceBulletinFormulasTag = createServiceBulletinFormulasXMLElement(document,serviceBulletinFormulas);
						
		document.appendChild(serviceBulletinFormulasTag);

		// Write the xml document
		try {
			// Output is encoded as UTF-8.
			XMLUtils.writeXml(document, out, "UTF-8", false);
		} catch (Exception e) {
			// On failure the message is logged, traced with the exception text, and passed to the
			// error handler. It is then rethrown as an IOException with the original exception as
			// cause.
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
	 * create aircraft element of the service bulletin formula xml
	 * such as: <aircraft msn="00313" aircraft-type="A330"></aircraft>
	 */
	private Node createAircraftElement(Document document, IServiceBulletinAircraft aircraft) {

		Element aircraftTag = document.createElement("aircraft");
		aircraftTag.setAttribute("msn", aircraft.getMsn());
		// This file uses the attribute "aircraft-type", where the effectivity file uses "acType".
		aircraftTag.setAttribute("aircraft-type", aircraft.getAircraftType());

		return aircraftTag;

	}
	
	/**
	 * create no service bulletin applied element
	 * such as: <noSBApplied></noSBApplied>
	 */
	private Node createNoSbAppliedElement(Document document) {
		
		return document.createElement("noSBApplied");
		
	}

	/**
	 * create SB formula element of the service bulletin formula xml
	 * such as: <sbFormula formulaId="1"></sbFormula>
	 */
	private Node createSbFormulaXMLElement(Document document, IServiceBulletinFormula sbFormula) {

		Element sbFormulaTag = document.createElement("sbFormula");

		sbFormulaTag.setAttribute("formulaId", sbFormula.getId());
		
		// Entries follow the map's iteration order.
		Iterator serviceBulletinIterator = sbFormula.getMapSbAircraft().entrySet().iterator();
		
		// A formula with no service bulletins gets a single noSBApplied child, so an sbFormula
		// element is never empty.
		if(!serviceBulletinIterator.hasNext()){
			sbFormulaTag.appendChild(createNoSbAppliedElement(document));
		}
		
		while(serviceBulletinIterator.hasNext()){
			
			Map.Entry serviceBulletin = (Map.Entry)serviceBulletinIterator.next();
			// Keys must be IServiceBulletin and values lists of IServiceBulletinAircraft. Other
			// types fail with a ClassCastException.
			IServiceBulletin sb = (IServiceBulletin)serviceBulletin.getKey();
			List aircraftList = (List)serviceBulletin.getValue();
			
			sbFormulaTag.appendChild(createServiceBulletinElement(document, sb, aircraftList));
			
		}

		return sbFormulaTag;

	}

	/**
	 * create service bulletin element of the service bulletin formula xml
	 * such as: <sb sbId="ABC"></sb>
	 */
	private Node createServiceBulletinElement(Document document, IServiceBulletin sb, List aircraftList) {

		Element sbTag = document.createElement("sb");
		sbTag.setAttribute("sbId", sb.getId());

		for (int i = 0; i < aircraftList.size(); i++) {
			IServiceBulletinAircraft aircraft = (IServiceBulletinAircraft) aircraftList.get(i);

			sbTag.appendChild(createAircraftElement(document, aircraft));
		}

		return sbTag;

	}

	/**
	 * create service bulletin formulas element of the service bulletin formula xml
	 * such as <sbFormulas version="1.0">
	 * 				<sbFormula formulaId="1">
	 * 				</sbFormula>			
	 * 			</sbFormulas>
	 */
	private Element createServiceBulletinFormulasXMLElement(Document document,Set<ServiceBulletinFormulaImpl> serviceBulletinFormulas) {

		Element serviceBulletinFormulasTag = document.createElement("sbFormulas");
		
		serviceBulletinFormulasTag.setAttribute("version", "1.0");
		
		// Formulas are written by numeric id rather than in set iteration order, so the output
		// order does not depend on how the set is hashed.
		List<IServiceBulletinFormula> orderedFormulas = orderFormulas(serviceBulletinFormulas);
		
		for(Iterator<IServiceBulletinFormula> it = orderedFormulas.iterator(); it.hasNext(); ){
			
			IServiceBulletinFormula sbFormula = it.next();
			serviceBulletinFormulasTag.appendChild(createSbFormulaXMLElement(document, sbFormula));
			
		}

		return serviceBulletinFormulasTag;

	}

	/**
	 * Returns the formula whose id is the given number, or null if there is none
	 */
	private IServiceBulletinFormula findFormulaWithId(int formulaId, Set<ServiceBulletinFormulaImpl> serviceBulletinFormulas){

		for(Iterator<ServiceBulletinFormulaImpl> it = serviceBulletinFormulas.iterator(); it.hasNext();){
			IServiceBulletinFormula sbFormula = (IServiceBulletinFormula) it.next();
			// Ids are compared as text against the plain decimal form of the number, so "01" or "
			// 1" never matches 1. With duplicate ids, the first one met in set order wins.
			if(sbFormula.getId().equals(Integer.toString(formulaId)))
				return sbFormula;
		}
		
		return null;
	}

	/**
	 * Creates a list of formulas ordered by formula id, looking up ids 1 to the number of formulas
	 */
	private List<IServiceBulletinFormula> orderFormulas(Set<ServiceBulletinFormulaImpl> serviceBulletinFormulas){
		
		List<IServiceBulletinFormula> orderedFormulas = new ArrayList<IServiceBulletinFormula>();
		int nbFormulas = serviceBulletinFormulas.size();
		// Ids 1 to the set size are looked up first. Formulas with other ids, such as "5" among
		// three formulas, are appended afterwards. Each lookup scans the whole set, so the cost
		// grows with the square of the count.
		for(int i = 1; i < nbFormulas + 1; i++){
			IServiceBulletinFormula sbFormula = findFormulaWithId(i, serviceBulletinFormulas);
			// A missing id only shortens the list; no error is raised.
			if(sbFormula != null)
				orderedFormulas.add(sbFormula);
		}
		List<IServiceBulletinFormula> remainingFormulas = new ArrayList<IServiceBulletinFormula>();
		for(Iterator<ServiceBulletinFormulaImpl> it = serviceBulletinFormulas.iterator(); it.hasNext();){
			IServiceBulletinFormula sbFormula = (IServiceBulletinFormula) it.next();
			if(!orderedFormulas.contains(sbFormula))
				remainingFormulas.add(sbFormula);
		}
		// Shorter ids first, then by text, which is numeric order for plain decimal ids.
		Collections.sort(remainingFormulas, new Comparator<IServiceBulletinFormula>(){
			public int compare(IServiceBulletinFormula f1, IServiceBulletinFormula f2){
				String id1 = String.valueOf(f1.getId());
				String id2 = String.valueOf(f2.getId());
				if(id1.length() != id2.length())
					return id1.length() - id2.length();
				return id1.compareTo(id2);
			}
		});
		orderedFormulas.addAll(remainingFormulas);
		return orderedFormulas;
	}
}
