package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PublisherImpl implements IPublisher {

	/** The separator_value that has the value the EF BF BD. */
	private static String separator_value = "ï¿½";

	/** The aircraft program. */
	protected String aircraftProgram = "";
	
	/** Whether SB treatment is activated. */
	protected boolean isSBActivated = false;

	/** The name of the manual. */
	protected String manualName = "";
	
	/** The extension of the output MTD files. */
	protected String outputMtdFileExtension;

	/** The publisher service. */
	protected IPublisherService publisherService;

	/**
	 * Builds the model label of the given product from its doc type and
	 * aircraft set.
	 */
	private String getModelProduct(IProduct product, boolean isPackageDocType) {

		String norm = product.getManual().getNorm();
		String space = " ";
		String empty = "";
		PublisherConfigurationLoader.getInstance()
				.getString("US_NORM");
		String eu_norm = PublisherConfigurationLoader.getInstance()
				.getString("EU_NORM");
		String msn_type = PublisherConfigurationLoader.getInstance()
				.getString("MSN_ACSETTYPE");
		String fleet_doctype = PublisherConfigurationLoader.getInstance()
				.getString("FLEET_DOCTYPE");
		String emn_doctype = PublisherConfigurationLoader.getInstance()
				.getString("EMN_DOCTYPE");
		String all_doctype = PublisherConfigurationLoader.getInstance()
				.getString("ALL_DOCTYPE");
		String em_doctype = PublisherConfigurationLoader.getInstance()
				.getString("EM_DOCTYPE");
		String afmManual = PublisherConfigurationLoader.getInstance()
				.getAfmManual();

		String model = "";

		if (norm != null) {
			if (norm.equals(eu_norm)) {
				norm = empty;
			} else {
				norm = space + norm;
			}
		}

		String docType = product.getDocType();

		String acSetType = empty;
		String acSetValue = empty;
		String cusCode = empty;

		if ((product.getManual() != null)
				&& (product.getManual().getAcSetType() != null)
				&& (product.getManual().getAcSetType().getLabel() != null)) {
			acSetType = product.getManual().getAcSetType().getLabel();
		}
		if ((product.getManual() != null)
				&& (product.getManual().getAcSetValue() != null)) {
			acSetValue = product.getManual().getAcSetValue();
		}
		if ((product.getManual() != null)
				&& (product.getManual().getCusCode() != null)) {
			cusCode = product.getManual().getCusCode();
		}

		if (afmManual.equals(product.getCustomizedManual())) {
			// FLEET
			if (fleet_doctype.equalsIgnoreCase(docType)
					&& (msn_type.equalsIgnoreCase(acSetType))) {

				String stringMsn = msn_type + space + acSetValue + space;
				model = stringMsn + product.getManual().getAcSetDesignation();
				if (!"EU".equals(product.getManual().getNorm())) {
					model = model + space + norm;
				}
			} else {
				if (fleet_doctype.equalsIgnoreCase(docType)) {

					model = cusCode + space
							+ product.getManual().getAcSetDesignation();

					if (!"EU".equals(product.getManual().getNorm())) {
						model = model + space + norm;
					}

				} else {
					// EMN
					if (emn_doctype.equals(docType)) {
						// norm is already empty for the EU norm or prefixed with a space, so it is
						// appended directly.
						model = "ENV " + product.getManual().getAcSetDesignation() + norm;
					} else {
						// EM
						if (em_doctype.equals(docType)) {
							model = "ENV "
									+ product.getManual().getAcSetDesignation()
									+ space + "ALL";
						} else {
							// ALL
							if (all_doctype.equals(docType)) {
								model = "ALL";
							} else {
								// When no doc type matches and this is not a package, the model
								// stays empty.
								if (isPackageDocType) {
									String docId = product.getManual().getDocId()
											+ space;
									StringBuffer stringBuffer = new StringBuffer();
									stringBuffer.append(docId);
									String issue = product.getIssue();

									// Without an issue the label keeps only the doc id and a
									// trailing space, e.g. "D1 " rather than "D1 Issue 3".
									if (issue != null)
										stringBuffer.append("Issue ")
												.append(issue);

									model = stringBuffer.toString();
								}
							}
						}
					}
				}
			}
		} else {
			// Manuals other than the AFM manual use the customer code alone.
			model = product.getManual().getCusCode();
		}

		return model;
	}
	
	/**
	 * Publish folder tdu.
	 *
	 * @param tduMap the tdu map
	 * @return the i folder
	 */
	private IFolder publishFolderTDU(LinkedHashMap<String, String> tduMap) {
		Set topics = new LinkedHashSet<TopicImpl>();
		IReference reference = null;
		IReference referenceNewView = null;
		FolderImpl folder = null;
		ItemImpl item = new ItemImpl();
		String mtdName = "";
		List elements = new ArrayList();

		int i = 0;
		int j = 0;

		String invTitle = "";
		String solutionTitle = "";
		String solutionId = "";

		Set tdusId = tduMap.keySet();

		folder = new FolderImpl();
		folder.setKey("FOLDER_TDU_" + manualName + '_' + aircraftProgram);
		folder.setKeyNewView("FOLDER_TDU_" + manualName + '_' + aircraftProgram);
		folder.setTitle("TDU");
		folder.setElements(elements);
		
		String lastInvariant = "";

		Iterator iter = tdusId.iterator();
		while (iter.hasNext()) {

			String tduId = (String) iter.next();

			// Each key must hold at least five fields split on separator_value, which String.split
			// reads as a regular expression: invariant id, effectivity group, solution title,
			// invariant title, solution id. Fewer fields throw ArrayIndexOutOfBoundsException.
			String[] tduIds = tduId.split(separator_value);

			String invariantId = tduIds[0];

			String effectivityGroupId = tduIds[1];

			invTitle = tduIds[3];
			solutionTitle = tduIds[2];
			solutionId = tduIds[4];

			mtdName = tduMap.get(tduId);

			// A new item starts only when the invariant changes, so keys sharing an invariant must
			// be adjacent in the map's insertion order, or that invariant yields several items.
			if (!lastInvariant.equals(invariantId)) {
				// An empty lastInvariant means no item has been opened yet, so nothing is flushed
				// on the first key.
				if (!"".equals(lastInvariant)) {
					item.setTopics(topics);
					elements.add(item);
				}
				item = new ItemImpl();
				item.setKey("ITEM_TDU_" + manualName + '_' + aircraftProgram
						+ '_' + i);
				item.setKeyNewView("ITEM_TDU_" + manualName + '_'
						+ aircraftProgram + '_' + i);
				item.setTitle(invTitle);
				i++;
				topics = new LinkedHashSet<TopicImpl>();
				lastInvariant = invariantId;
			}

			TopicImpl topic = new TopicImpl();

			// outputMtdFileExtension carries its leading dot, which substring(1) drops after
			// "_css.".
			if (mtdName.endsWith("_css." + outputMtdFileExtension.substring(1))) {
				referenceNewView = createDuReference(mtdName);
				// Eight is "_css." plus a three-character extension. With ".xml", "a_css.xml"
				// gives the plain name "a.xml".
				reference = createDuReference(mtdName
						.substring(0, mtdName.length() - 8)+ outputMtdFileExtension);
			} else {

				reference = createDuReference(mtdName);
				// Four is a dot plus a three-character extension. With ".xml", "a.xml" gives
				// "a_css.xml".
				referenceNewView = createDuReference(mtdName
						.substring(0, mtdName.length() - 4) + "_css." + outputMtdFileExtension.substring(1));
			}

			topic.setReferenceNewView(referenceNewView);
			topic.setReference(reference);
			topic.setEffectivityGroupId(effectivityGroupId);

			// j is never reset, so topic keys stay unique across the whole folder, while i numbers
			// only the items.
			topic.setKey("TOPIC_TDU_" + manualName + '_' + aircraftProgram
					+ '_' + j);
			topic.setKeyNewView("TOPIC_TDU_" + manualName + '_'
					+ aircraftProgram + '_' + j);
			topic.setTitle(solutionTitle);
			topics.add(topic);
			item.setTopics(topics);

			if (isSBActivated) {
				// Association solutionId/invariantItem/TopickeyMTD
				publisherService.publishTDUTreatment(invariantId,
						topic.getKey(), item.getKey(), solutionId);
			}

			j++;

		}

		// add the last TDU item
		if (!"".equals(lastInvariant)) {
			item.setTopics(topics);
			elements.add(item);
		}

		return folder;
	}
}
