package com.briviza.ops.preview.service;

import com.briviza.ops.preview.AbstractPreview;
import com.briviza.ops.preview.PreviewConfigurationLoader;
import com.briviza.ops.preview.service.interfaces.IManualManager;
import com.briviza.ops.preview.utils.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Manual Manager process: creates the manual, manual_mdata and manual_links files
 * based on the template files.
 * Destination : editor IN directory.
 */

public class ManualManager implements IManualManager {

	/** List contenant les balises Duref contenu dans un DU */
	List<Vector<Element>> listeDuRef = new ArrayList<Vector<Element>>();

	/** List contenant une balise Duref et sa balise Milopscond ou Dispcond*/
	Vector<Element> recordDuRef = new Vector<Element>(2);

	/** Alphabet latin : lettre pour les occurences dans le Manual_Links fichier*/
	static final String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/** The static file paths */
	private static final String BASE_DIRECTORY = "base" +
													File.separator + "DATA";
	private static final String MANUAL_XML = "manual.xml";
	private static final String MANUAL_MDATA = "manual_mdata.xml";
	private static final String MANUAL_LINKS = "manual_links.xml";
	private static final String LANG_ATTRIBUTE = "lang";
	private static final String NON_LATIN_LANGUAGES = "NON_LATIN_CODES";
	private static final String CHINESE_LANG_CODE = "CH";

	private static final String IN_DIRECTORY_PATH = AbstractPreview.TEMP_PATH
													+ "IN";

	/**
	 * Cette fonction récupere les balise Duref dans un DU et les ajoute à une liste
	 * @param racine l'element xml racine
	 * @param pere balise pere de DUref
	 */
	private void getListeDuRef(Element racine, Element pere) {

		if (racine.getChildren() != null) {

			Iterator<?> itr = racine.getChildren().iterator();

			while (itr.hasNext()) {

				Element element = (Element) itr.next();

				// Once a dispcond or milopscond is met, it becomes the father for every later
				// sibling and for their descendants, until another such element replaces it at
				// that level.
				if (element.getName().equals("dispcond")
						|| element.getName().equals("milopscond")) { // on grole la balise
															// fils("dispcond"
															// ou "milopscond")
					pere = element;
				}

				if ("duref".equals(element.getName())) {
					recordDuRef.add(0, element);
					recordDuRef.add(1, pere);
					listeDuRef.add(recordDuRef);
					// A fresh vector is needed because the one just filled is now held by
					// listeDuRef; adding to it again would change that stored record too.
					recordDuRef = new Vector<Element>(2);
				} else {
					// Only non-duref elements are searched, so a duref nested inside another duref
					// is never collected.
					getListeDuRef(element, pere);
				}
			}
		}
	}

	/**
	 * Create the DULinkTable XML files : manual_links.xml
	 *
	 * @param inputDuContentDirectory
	 *            the input du content directory path
	 * @param inputDuContentFilenames
	 *            the input du content filename
	 * @param inputDuMetadataPath
	 *            the input du metadata path
	 * @param inputDuMetadataFilenames
	 *            the input du metadata filename
	 * @param time
	 */
	private void manageDULinkTable(String inputDuContentDirectory,
			String[] inputDuContentFilenames, String inputDuMetadataPath,
			String[] inputDuMetadataFilenames, String time) {

		// parse the template file
		Document document = XMLUtils.parserXML(BASE_DIRECTORY + File.separator + MANUAL_LINKS);

		Element racine = document.getRootElement();
		// supprimer les fils du manual_links.xml
		racine.removeContent();
		for (int i = 0; i < inputDuContentFilenames.length; i++) {
			/*
	       * Obtenir le premier tag de du.xml
	       */
			Element source = null;
			String nameDu = inputDuContentFilenames[i];

			// parse du.xml
			Document docdu = XMLUtils.parserXML(inputDuContentDirectory
					+ File.separator + nameDu);
			Element racDu = docdu.getRootElement();
			String funcCode = racDu.getAttributeValue("func-code");
			// The DU root must carry a code attribute; the same code is used as both solution code
			// and inventory id.
			String codeDu = racDu.getAttribute("code").getValue();
			if (funcCode != null) {
				source = ManualManagerHelper.createSource(codeDu, codeDu, funcCode);
			} else if ("dispatchitem".equals(racDu.getName())) {
				source = ManualManagerHelper.createSource(codeDu, codeDu, "00-00-00");
			} else {
				source = ManualManagerHelper.createSource(codeDu, codeDu, null);
			}
			// lister les dur-ref dans un du.xml
			listeDuRef = new ArrayList<Vector<Element>>();
			getListeDuRef(racDu, null); // // recupérer tous les durefs du fichier du
										// // et les enregistrer dans
										// listeDuRef

			if (listeDuRef != null && !listeDuRef.isEmpty()) { // tester la liste des duref
				// The source is added here only when the DU has durefs. Further down it is added
				// only when there are none, so each DU gets at most one source.
				racine.addContent(source); // ajout source au manual_link
				int occurrence = 0;
				for (int indexDuref = 0; indexDuref < listeDuRef.size(); indexDuref++) { // parcourir
																	// de la
																	// liste
																	// ref
					recordDuRef = listeDuRef.get(indexDuref); // recuprer UN RECORD (Un vecetor de
										// 2 clé : le duref et la balise pere)
					Element duRefCourant = recordDuRef.get(0); // prendre le duref courant
					Element pere = recordDuRef.get(1); // la balise pere
					// créer duref dans source
					Element duRefLink = ManualManagerHelper.createDuref(duRefCourant
							.getAttributeValue("product"), duRefCourant
							.getAttributeValue("ref"), null, "true");
					source.addContent(duRefLink);
					// Remplir Opsprocref si le parent du Duref est opsproc-ref
					Element parentDuRef = (Element) duRefCourant.getParent();
					if ("opsproc-ref".equals(parentDuRef.getName())) {
						if (pere != null && "dispcond".equals(pere.getName())) {
							Element opsprocref = ManualManagerHelper.createOpsprocref(pere
									.getAttributeValue("dispcond-id"), String
									.valueOf(abc.charAt(occurrence++ % abc.length())), null, null);
							duRefLink.addContent(opsprocref);
						} else if (pere != null && "milopscond".equals(pere.getName())) {
							Element opsprocref = ManualManagerHelper.createOpsprocref(null, null,
									pere.getChild("impactedmilops")
											.getAttributeValue(
													"impactedmilops-label"), pere
											.getAttributeValue("milopscond-label"));

							duRefLink.addContent(opsprocref);
						}
					}
				} // for listeref
			} // if nonnull ref

			/*
	       * Obtenir le premier tag du Mu.xml
	       */
			String nameMu = inputDuMetadataFilenames[i];
			// parse mu.xml
			Document docMu = XMLUtils.parserXML(inputDuMetadataPath
					+ File.separator + nameMu);
			Element racMu = docMu.getRootElement();
			String linkedDuIdent = racMu.getAttributeValue("linked-du-ident");
			if (linkedDuIdent != null && !"".equals(linkedDuIdent)) {
				// A DU with no duref but a linked-du-ident still gets its source here, holding
				// just the tduref.
				if (listeDuRef == null || listeDuRef.isEmpty())
					racine.addContent(source);
				Element tduref = ManualManagerHelper.createTduref(linkedDuIdent, "true");
				source.addContent(tduref);
			} // if
		} // for listeDu
		// save manual_links
		DocType docType = new DocType("dulinktable",
				"-//AIRBUS OPS//DTD DULINKTABLE_EXCH-VER7.0.1//EN",
				BASE_DIRECTORY + File.separator + "DTD" + File.separator
						+ "dulinktable-exch.dtd");
		// The file is written only when it validates against the DTD; otherwise no
		// manual_links.xml is produced.
		if (XMLUtils.validateDocument(document, docType))
		{
			XMLUtils.saveDocument(document, IN_DIRECTORY_PATH + File.separator + time
					+ File.separator + "DATA" + File.separator + MANUAL_LINKS);
		}

		return;
	}

	/**
	 * Create the manual XML file : manual.xml
	 *
	 * @param manual
	 *            the manual name
	 * @param inputDuContentDirectory
	 *            the input du content directory path
	 * @param inputDuContentFilenames
	 *            the input du content filename
	 * @param inputDuMetadataPath
	 *            the input du metadata path
	 * @param inputDuMetadataFilenames
	 *            the input du metadata filename
	 */
	private void manageManualXML(String manual,
			String inputDuContentDirectory,
			String[] inputDuContentFilenames,
			String inputDuMetadataPath, String[] inputDuMetadataFilenames,
			String aircraftSet, String time) {
		// XML document build
		
		// parse the template file
		Document document = XMLUtils.parserXML(BASE_DIRECTORY + File.separator + MANUAL_XML);
		
		/*
		 * Obtenir le premier tag de manual.xml
		 */
		/** l'element xml racine */
		Element racine = document.getRootElement();
		// introduire ac-program
		racine.setAttribute("ac-program", aircraftSet);
		// introduire manual
		racine.setAttribute("manual", (manual != null && !""
				.equals(manual)) ? manual : ManualManagerHelper.MANUAL_NAME);

		// chercher psl
		Element psl = racine.getChild("psl");
		// supprimer les fils du psl
		psl.removeContent();

		// créer l'élément title de psl
		Element titlePsl = new Element("title");
		titlePsl.setText("FCOM");
		psl.addContent(titlePsl);

		String nonLatinLanguages = PreviewConfigurationLoader.getInstance()
				.getString(NON_LATIN_LANGUAGES);

		/*
		 * Tester les fichiers du
		 */
		if (inputDuContentFilenames != null
				&& inputDuContentFilenames.length == 1) { // S'il y'a un seul
															// fichier du.xml
			// parse du.xml
			String nameDu = inputDuContentFilenames[0];
			String nameMu = inputDuMetadataFilenames[0];
			Document du = XMLUtils.parserXML(inputDuContentDirectory
					+ File.separator + nameDu);
			Element racDu = du.getRootElement();

			/*
			 * Obtenir le premier xtitle de du.xml s'il existe
			 */
			Element xtitle = racDu.getChild("xtitle");
			// Only the xtitle path is used here. Unlike the several-file branch, a direct title
			// child is not consulted.
			String titledu = (xtitle != null) ?

			xtitle.getChildText("title")
					: ManualManagerHelper.TITLE_INV;

			/*
			 * Obtenir le premier tag du dans du.xml
			 */
			String codeDu = racDu.getAttribute("code").getValue();
			Element duInv = ManualManagerHelper.createDuInv(codeDu, titledu);
			Element duSol = ManualManagerHelper.createDuSol(nameDu, nameMu, codeDu,
					titledu);
			duInv.addContent(duSol);

			psl.addContent(duInv);

			// get lang
			String langValue = getLangValue(inputDuMetadataPath
					+ File.separator + nameMu);
			if (langValue != null) {
				// This is a substring test on the configured list, after lowercasing the MU
				// language. A match sets lang to CH instead of the MU value.
				if (nonLatinLanguages.contains(langValue.toLowerCase())) {
							racine.setAttribute(LANG_ATTRIBUTE,
									CHINESE_LANG_CODE);
						} else {
							racine.setAttribute(LANG_ATTRIBUTE, langValue);
				}
			}
		} else if (inputDuContentFilenames != null
				&& inputDuContentFilenames.length > 1) {

			// créer le group
			Element group = new Element("group");
			group.setAttribute("groupcode", "10");
			group.setAttribute("id", "LG00970");
			// créer l'élément title grp
			Element titleGrp = new Element("title");
			titleGrp.setText(ManualManagerHelper.TITLE_INV);
			group.addContent(titleGrp);
			psl.addContent(group);

			// get lang, a non Latin language takes priority
			String langCode = null;
			boolean checkLang = true;

			// DU and MU names are read at the same index, so both arrays must be aligned.
			for (int i = 0; i < inputDuContentFilenames.length; i++) {
				/*
				 * parse du.xml
				 */
				String nameDu = inputDuContentFilenames[i];
				String nameMu = inputDuMetadataFilenames[i];
				Document du = XMLUtils.parserXML(inputDuContentDirectory
						+ File.separator + nameDu);
				Element racDu = du.getRootElement();

				/*
				 * Obtenir le premier title(Prioritairement s'il y'a un title
				 * dehors xtitle sinon de xtitle) de du.xml s'il existe
				 */
				Element xtitle = racDu.getChild("xtitle");
				Element title = racDu.getChild("title");
				String titledu = "";
				if (title != null) {
					titledu = ManualManagerHelper.getTextChildren(title);
				} else if (xtitle != null) {
					titledu = ManualManagerHelper.getTextChildren(xtitle.getChild("title"));
				}

				if ("".equals(titledu)) {
					titledu = ManualManagerHelper.TITLE_INV;
				}
				if (i == 0) {
					// The group title is the title of the first DU in the list.
					titleGrp.setText(titledu);
				}
				/*
				 * Obtenir le premier du du du.xml
				 */
				String codeDu = racDu.getAttribute("code").getValue();
				Element duInv = ManualManagerHelper.createDuInv(codeDu, titledu);
				// du-inv codes drop everything after the first dot, so "X.1" and "X.2" end up as
				// two du-sol entries under one du-inv. That du-inv keeps the title of the first of
				// them.
				Element duInvexistant = ManualManagerHelper.existDuInvINGroup(group, duInv);
				if (duInvexistant != null) { //tester existance du du-inv dans le group
					Element duSol = ManualManagerHelper.createDuSol(nameDu, nameMu,
							codeDu, titledu);
					duInvexistant.addContent(duSol);

				} else { // le du-inv n'existe pas, l'ajouter
					Element duSol = ManualManagerHelper.createDuSol(nameDu, nameMu,
							codeDu, titledu);
					duInv.addContent(duSol);
					group.addContent(duInv);

				}

				// obtenir la langue dans le Mu du DU : une langue non latine
				// donne lang=CH et arrête la recherche, sinon la dernière langue lue
				if (checkLang) {
					String langValue = getLangValue(inputDuMetadataPath
							+ File.separator + nameMu);
					if (langValue != null) {
						if (nonLatinLanguages.contains(langValue.toLowerCase())) {
									langCode = CHINESE_LANG_CODE;
									checkLang = false;
								} else {
									langCode = langValue;
						}
					} // if (langValue != null)
				} // if (checkLang)

			}// fin boucle
			if (langCode != null) {
				racine.setAttribute(LANG_ATTRIBUTE, langCode);
			}
		}

		// enregistrer le document dans le nouveau fichier manual.xml
		XMLUtils.saveDocument(document, IN_DIRECTORY_PATH + File.separator + time
				+ File.separator + "DATA" + File.separator + MANUAL_XML);

		return;

	}

	/**
	 * Create the manual_mdata XML file : manual_mdata.xml
	 *
	 * @param inputDuContentDirectory
	 *            the input du content directory path
	 * @param time
	 */
	private void manageManualMdataXML(String inputDuContentDirectory,
			String time) {

		boolean mdataFileFound = false;

		File manual_mData = new File(inputDuContentDirectory);
		// The mdata source is looked for in the parent of the DU content directory, not in the
		// directory itself.
		File parent = new File(manual_mData.getParent());

		File[] lstFiles = parent.listFiles();

		for (int u = 0; u < lstFiles.length; u++) {
			// The first file ending in _mdata.xml is copied as manual_mdata.xml and the method
			// returns at once; any other matches are ignored.
			if (lstFiles[u].getName().endsWith("_mdata.xml")) {

				Document document = XMLUtils.parserXML(lstFiles[u].getAbsolutePath());
				XMLUtils.saveDocument(document, IN_DIRECTORY_PATH
						+ File.separator + time + File.separator
						+ "DATA" + File.separator + MANUAL_MDATA);
				mdataFileFound = true;
				return;
			}
		}
		// if the manual_mdata.xml is not found create it
		if (!mdataFileFound) {
			// Without such a file, a default productmdata with fixed values is built and written
			// only if it validates against the DTD.
			DocType docType = new DocType("productmdata",
					"-//AIRBUS OPS//DTD PRODUCTMDATA_EXCH-VER7.0.1//EN",
					BASE_DIRECTORY + File.separator + "DTD"
							+ File.separator + "productmdata-exch.dtd");

			// create racine
			Element racine = new Element("productmdata");
			racine.setAttribute("code", "CUSTO_Fleet_DD_FCOM_AIB_TF_DD_JAA");
			racine.setAttribute("must-be-approved", "false");
			racine.setAttribute("revdate", "2005-09-12T00:00:00.0Z");

			// create aircraft-item
			Element airc = new Element("aircraft-item");
			airc.setAttribute("msn", "0001");
			airc.setAttribute("aircraft-model", "380-841");
			airc.setAttribute("acn", "");

			// create aat
			Element aat = new Element("aat");
			aat.setContent(airc);
			racine.setContent(aat);

			Document document = new Document(racine);

			// validate against the DTD before saving
			if (XMLUtils.validateDocument(document, docType))
				XMLUtils.saveDocument(document,
						IN_DIRECTORY_PATH + File.separator + time
								+ File.separator + "DATA" + File.separator
								+ MANUAL_MDATA);
		}
		return;
	}

	/**
	 * Init manual operation (create repository, copy template file,...)
	 *
	 * @param time
	 *            the timestamp used to create the manual directory
	 */
	private void initManual(String time) {

		File inDuDirectory = new File(IN_DIRECTORY_PATH + File.separator
				+ time + File.separator + "DATA" + File.separator + "DU");
		File inDataDirectory = new File(IN_DIRECTORY_PATH + File.separator
				+ time + File.separator + "DATA");
		File inMuDirectory = new File(IN_DIRECTORY_PATH + File.separator
				+ time + File.separator + "DATA" + File.separator + "MU");

		File inEXTOBJDirectory = new File(IN_DIRECTORY_PATH + File.separator
				+ time + File.separator + "DATA" + File.separator + "EXTOBJ");
		File inILLUSDirectory = new File(IN_DIRECTORY_PATH + File.separator
				+ time + File.separator + "DATA" + File.separator + "ILLUS");


		try {
			// supprimer le repertoire DU si existe
			FileUtils.deleteDirectory(inDuDirectory);
			// on crée le DU
			FileUtils.forceMkdir(inDuDirectory);

			// supprimer le repertoire MU si existe
			FileUtils.deleteDirectory(inMuDirectory);
			// on crée le MU
			FileUtils.forceMkdir(inMuDirectory);

			// supprimer EXTOBJ
			FileUtils.deleteDirectory(inEXTOBJDirectory);
			// on crée le EXTOBJ
			FileUtils.forceMkdir(inEXTOBJDirectory);

			if (!inILLUSDirectory.isDirectory()) {
				FileUtils.forceMkdir(inILLUSDirectory);
			}

			String[] liste = inILLUSDirectory.list();
			for (int i = 0; i < liste.length; i++) {

				File f = new File(inILLUSDirectory + "/" + liste[i]);
				if (!liste[i].equals("logo.cgm"))
					FileUtils.forceDelete(f);

			}

			File startFile = new File("base" + File.separator + "Start.xml");
			File newStartFile = new File(IN_DIRECTORY_PATH + File.separator
					+ time + File.separator + "Start.xml");

			File baseDtd = new File(BASE_DIRECTORY + File.separator + "DTD");
			// The DTD directory is copied under DATA next to the generated files.
			FileUtils.copyDirectoryToDirectory(baseDtd, inDataDirectory);

			FileUtils.copyFile(startFile, newStartFile);

		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The method that performs the entire operation
	 *
	 * @param manual the manual name
	 * @param inputDuContentDirectory the input du directory path
	 * @param inputDuContentFilenames the input du content filenames
	 * @param inputDuMetadataPath the input du metadata path
	 * @param inputDuMetadataFilenames the input du metadata filenames
	 * @param aircraftSet the aircraft program
	 * @param timestamp the timestamp used to name the manual directory
	 * @throws Exception
	 *
	 * @see com.briviza.ops.preview.service.interfaces.IManualManager#createManual(java.lang.String,
	 *      java.lang.String, java.lang.String[], java.lang.String,
	 *      java.lang.String[], java.lang.String, long)
	 */
	public void createManual(String manual, String inputDuContentDirectory,
			String[] inputDuContentFilenames, String inputDuMetadataPath,
			String[] inputDuMetadataFilenames, String aircraftSet,
			long timestamp) throws Exception {

		// get timestamp

		String time = new Long(timestamp).toString();

		// init manual
		initManual(time);

		// manage manual.xml
		manageManualXML(manual, inputDuContentDirectory, inputDuContentFilenames,
				inputDuMetadataPath, inputDuMetadataFilenames, aircraftSet, time);

		// manage managual_mdata.xml
		manageManualMdataXML(inputDuContentDirectory, time);

		// manage manual_links.xml
		manageDULinkTable(inputDuContentDirectory, inputDuContentFilenames,
				inputDuMetadataPath, inputDuMetadataFilenames, time);

		return;
	}

	/**
	 * Return language in MU
	 *
	 * @param fileMu
	 *            mu file
	 */
	private String getLangValue(String fileMu) {
		Document mu = XMLUtils.parserXML(fileMu);
		Element racineMu = mu.getRootElement();
		// Returns null when the MU root has no lang attribute; callers then leave lang unchanged.
		return racineMu.getAttributeValue(LANG_ATTRIBUTE);
	}

}
// ManualManager
