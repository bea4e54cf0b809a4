package com.briviza.ops.preview.service;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Text;

/**
 * Manual Manager helper process:
 * Helper for create the manual and manual_links files that based on the template files.
 */
public class ManualManagerHelper {

	/** The static title variable */
	protected static final String TITLE_INV = "INV WITH LINEAR SOL + NL SOL (NL DUSOL TITLE IN SOL)";
	protected static final String MANUAL_NAME = "PREVIEW";

	/**
	 * Create opsprocref element and add attributs
	 */
	protected static Element createOpsprocref(String dispcond_id,
			String dispcond_label, String milopscond_label,
			String impactedmilops_label) {
		Element opsprocref = new Element("opsprocref");

		// Null or empty values leave the matching attribute out entirely.
		if (dispcond_id != null && !"".equals(dispcond_id)) {
			opsprocref.setAttribute("dispcond-id", dispcond_id);
		}

		if (dispcond_label != null && !"".equals(dispcond_label)) {
			opsprocref.setAttribute("dispcond-label", dispcond_label);
		}

		if (milopscond_label != null && !"".equals(milopscond_label)) {
			opsprocref.setAttribute("milopscond-label", milopscond_label);
		}

		if (impactedmilops_label != null && !"".equals(impactedmilops_label)) {
			opsprocref.setAttribute("impactedmilops-label",
					impactedmilops_label);
		}
		return opsprocref;
	}

	/**
	 * Create duref element and add attributs
	 */
	protected static Element createDuref(String product,String targetinvid,String psPath,String found)
	{
		Element duref = new Element("duref");
		duref.setAttribute("product", product);
		duref.setAttribute("targetinvid",targetinvid);
		duref.setAttribute("found", found);
		if(psPath != null && !"".equals(psPath))
		{	duref.setAttribute("ps-path", psPath);}
		// invtitle is the target id preceded by one space, for example "X" gives " X".
		duref.setAttribute("invtitle", " " + targetinvid);
		return duref;
	}

	/**
	 * Create tduref element and add attributs
	 */
	protected static Element createTduref(String targetinvid, String found) {
		Element tduref = new Element("tduref");
		tduref.setAttribute("targetinvid", targetinvid);
		tduref.setAttribute("found", found);
		tduref
				.setAttribute("invtitle", " " + targetinvid);
		return tduref;
	}

	/**
	 * Create source element and add attributs
	 */
	protected static Element createSource(String solution_code,
			String inv_id, String func_code) {
		Element source = new Element("source");
		// Retirer la partie du code DU apres le point
		String code = inv_id;
		// Only the part before the first dot is kept for inv-id, for example "ABC.2" gives "ABC".
		// solution-code keeps the full value.
		if (inv_id != null && inv_id.indexOf('.') > -1) {
			code = inv_id.substring(0, inv_id.indexOf('.'));
		}
		source.setAttribute("inv-id", code);
		source.setAttribute("solution-code", solution_code);
		if (func_code != null && !"".equals(func_code)) {
			source.setAttribute("func-code", func_code);
		}
		return source;
	}

	/**
	 * Create du-sol element and add attributs/child
	 */
	@SuppressWarnings("unchecked")
	protected static Element createDuSol(String nameDu, String nameMu,
			String codeDu, String titleDu) {

		Element duSol = new Element("du-sol");
		duSol.setAttribute("code",
				codeDu);

		Element titleDuSol = new Element("title").setText(titleDu);
		duSol.addContent(titleDuSol);

		Element solContentRef = new Element("sol-content-ref");
		solContentRef.setAttribute("href", "./DU/" + nameDu);
		solContentRef.setAttribute("revdate",
				"2005-04-08T00:00:00.0Z");
		duSol.addContent(solContentRef);

		Element solMdataRef = new Element("sol-mdata-ref");
		solMdataRef.setAttribute("href", "./MU/" + nameMu);
		solMdataRef.setAttribute("revdate",
				"2005-04-08T00:00:00.0Z");
		duSol.addContent(solMdataRef);
		return duSol;
	}

	/**
	 * Create du-inv element and add attributs/child
	 */
	protected static Element createDuInv(String codeDu, String titleDu) {
		Element duInv = new Element("du-inv");
		// The code is cut at the first dot, the same way as inv-id in createSource, so du-invs
		// from different revisions share one code.
		String code = (codeDu.indexOf('.') > -1) ? codeDu.substring(0, codeDu.indexOf('.')) : codeDu;
		duInv.setAttribute("code", code);
		Element titleduInv = new Element("title");
		titleduInv.setText(titleDu);
		duInv.addContent(titleduInv);
		return duInv;
	}

	/**
	 * Return the children text of the rootElement
	 *
	 * @param rootElement
	 *            the root element
	 * @return String children text
	 */
	@SuppressWarnings("unchecked")
	protected static String getTextChildren(Element rootElement) {
		String ret = "";

		if (rootElement != null) {
			for (Iterator it = rootElement.getContent().iterator(); it
					.hasNext();) {
				Object child = it.next();
				// Text from nested elements is joined in document order, for example
				// <title>A<b>B</b>C</title> gives "ABC". Other content such as comments is
				// skipped, and a null element gives "".
				if (child instanceof Element)
					// s'il s'agit d'une sous-balise fils
					ret += getTextChildren((Element) child);
				else if (child instanceof Text)
					// sinon si c'est le contenu de la balise

					ret += ((Text) child).getText();
			}
		}
		return ret;
	}

	/**
	 * Test the group children if a duIinv like duInv parameter exist
	 *
	 * @param group
	 *            the group element
	 * @param duInv
	 *            the duInv element
	 * @return Element the duInv Element
	 */
	@SuppressWarnings("unchecked")
	protected static Element existDuInvINGroup(Element group, Element duInv) {

		// tester si le du-inv existe dans le group
		List list = group.getChildren("du-inv");
		Iterator itr = list.iterator();

		while (itr.hasNext()) {

			Element duInvCourant = (Element) itr.next();
			// Only direct du-inv children of the group are compared, on their code attribute. The
			// first match is returned, or null.
			if (duInv.getAttributeValue("code").equals(
					duInvCourant.getAttributeValue("code"))) { // on compare les "code du du"
				return duInvCourant;
			}
		}
		return null;
	}
}
