package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.ct.shared.domain.manual.impl.ManualGraphicField;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualGraphicInfoImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.AcSetType;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.qp.domain.automaticlist.impl.RevMarkPathsImpl;
import com.briviza.ops.qp.io.automaticlist.IRevMarkXsltWriter;
import com.briviza.ops.qp.io.automaticlist.impl.RevMarkXsltWriterImpl;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.conf.reporting.SharedConfWarningResource;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SortedMap;
import java.util.StringTokenizer;

/**
 * Publishes a manual: fills the manual object's attributes and graphic cover information from the
 * product, and writes the XSLT used for revision marks. The flags below are static, so every
 * instance shares one draft, integrity and modified state.
 */
public class PublisherImpl implements IPublisher {

	/**
	 * Tag that determine the last manual information modification
	 */

	protected static boolean	draft			= false;
	protected static boolean	integrityManualAssured	= true;
	protected static boolean	modified		= false;
	private String				currentLayerManagement	= null;

	protected String			dataFormatVersion;

	protected AbstractListAutoServices			listAutoServices;
	protected IPublisherService		publisherService;

	/**
	 * Must be set before updating an AFM manual, because its layout flag is read while building
	 * the cover lines.
	 */
	protected void setListAutoServices				(AbstractListAutoServices listAutoServices) {
		this.listAutoServices = listAutoServices;
	}

	/**
	 * This is the method that coordonate the writing of the XSLT for rev mark.
	 * 
	 * @throws PublisherException
	 *             Thrown if an error occurs while writing the XSLT
	 */
	protected void publishXSLTRevMarkList(String solutionPath, SortedMap revMarkPathsMap) throws PublisherException {
		// Stays null until the stream opens, so the finally block closes only a stream that was
		// actually opened.
		FileOutputStream fos = null;

		if(PublisherLogger.isLoggable(6)) {

			String pattern 	= "--     PublisherImpl: PublisherImpl XSLT rev marks";
			PublisherLogger.log(pattern, 6);
		}
		PublisherConfigurationLoader configuration = PublisherConfigurationLoader.getInstance();
		String xsltFileName = configuration.getString("PUBLISH_REVMARK_FILE_NAME");
		RevMarkPathsImpl xsltImpl = new RevMarkPathsImpl();
		File xsltFile = new File(solutionPath, xsltFileName);
		xsltImpl.setRevMarkPathsMap(revMarkPathsMap);
		String pcdataList = configuration.getString("PUBLISH_PCDATA_ELT_LIST");
		xsltImpl.setPcdataList(pcdataList);
		try {
			fos = new FileOutputStream(xsltFile);
			IRevMarkXsltWriter xsltWriter = new RevMarkXsltWriterImpl();
			xsltWriter.write(fos, xsltImpl);
		} catch (Exception e) {

			if (FormatterLogger.isLoggable(3)) {
				String pattern = "##   FormatterImpl: Error while writing xslt for rev mark, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				FormatterLogger.log(MessageFormat.format(pattern, arguments), 3);
			}
			// The error is reported to the handler before being rethrown, so callers see both.
			ErrorManager.getInstance().getErrorHandler().processError(2);

			throw(new PublisherException(e));
		} finally {
			// A close failure throws from finally, and that exception replaces any exception
			// already leaving the catch block.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					if (FormatterLogger.isLoggable(3)) {
						String pattern = "##   FormatterImpl: Error while closing xslt for rev mark , Exception = {0}";
						Object[] arguments = { e.getMessage() };
						FormatterLogger.log(MessageFormat.format(pattern, arguments), 3);
					}
					ErrorManager.getInstance().getErrorHandler().processError(2);
					throw(new PublisherException(e));
				}
			}
		}
	}

	/**
	 * This is the method that update all attributes of the manual object from
	 * the project in progress.
	 * 
	 * @param manual
	 *            Manual to be updated.
	 * @param product
	 *            project in progress.
	 * @param hasIndex
	 *            a boolean to determine if an index must be generated
	 * @throws PublisherException
	 *             Thrown if an error occurs during updating.
	 */
	protected void updateManualAttributes(ManualImpl manual, IProduct product, boolean hasIndex) throws PublisherException {
		// Every exception, including a null dereference, is logged, reported as error 2 and
		// rethrown as a PublisherException with the cause.
		try {
			PublisherConfigurationLoader conf = PublisherConfigurationLoader.getInstance();

			manual.setFormatVersion(dataFormatVersion);
			String currentOpsLibraryPublisherVersion = conf.getString("OLP_VERSION");
			manual.setOpsLibraryPublisherVersion(currentOpsLibraryPublisherVersion);
			// product.getManual() must not be null here, even though it is null-checked further
			// down; a null ends in the PublisherException below.
			String aircraftType = product.getManual().getAcProgram();
			manual.setAircraftSet(aircraftType);
			// The revision date is required, both here and for the issue date below. The previous
			// revision date is optional and is left unset when absent.
			Date slgRevDate = product.getRevDate();
			Calendar strRevDate = Calendar.getInstance();
			strRevDate.setTime(slgRevDate);
			manual.setRevisionDate(strRevDate);
			if (product.getPrevRevDate() != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(product.getPrevRevDate());
				manual.setPreviousRevisionDate(cal);
			}
			manual.setIncremental(product.isIncremental());
			manual.setRestricted(computeRestricted(product.getElements()));

			//Add manual information directly to the manual
			String code = product.getCode();
			// A null product value leaves the manual's current value in place instead of clearing
			// it.
			if (code != null) {
				manual.setCode(code);
			}

			String docId = product.getManual().getDocId();
			if (docId != null) {
				manual.setDocId(docId);
			}

			String docType = product.getDocType();
			if (docType != null) {
				manual.setDocType(docType);
			}

			String issue = product.getIssue();
			if (issue != null) {
				manual.setIssue(issue);
			}

			String spl = product.getSupplierCode();
			if (spl != null) {
				manual.setSpl(spl);
			}

			String prodType = product.getProductType();
			if (prodType != null) {
				manual.setProdType(prodType);
			}

			Manual productManual = product.getManual();
			if (productManual != null) {
				AcSetType acSetType = productManual.getAcSetType();
				if (acSetType != null) {
					manual.setAcSetType(acSetType.getLabel());
				}
				String acSetValue = productManual.getAcSetValue();
				if (acSetValue != null) {
					manual.setAcSetValue(acSetValue);
				}
				String acSetDesignation = productManual.getAcSetDesignation();
				if (acSetDesignation != null) {
					manual.setAcSetDesignation(acSetDesignation);
				}
				String norm = productManual.getNorm();
				if (norm != null) {
					manual.setNorm(norm);
				}
				String cusCode = productManual.getCusCode();
				if (cusCode != null) {
					manual.setCusCode(cusCode);
				}
				String cusName = productManual.getCusName();
				if (cusName != null) {
					manual.setCusName(cusName);
				}
				String lang = productManual.getLang();
				if (lang != null) {
					manual.setLang(lang);
				}
			}

			manual.setDocumentsDirectoryName(conf.getPublishDataPath());

			if (hasIndex) {
				manual.setIndexDirectoryRootName(conf.getPublishIndexPath());
				manual.setIndexDirectoryName(conf.getPublishSearchIndexPath());
			}

			// CSS and image directories are set only for these four layer modes and cleared for
			// any other mode, including null.
			if ("STATIC-DYNAMIC".equals(currentLayerManagement) || "DYNAMIC-ALL".equals(currentLayerManagement) || "DYNAMIC-DYNAMIC-ALL".equals(currentLayerManagement) || "DYNAMIC-V9".equals(currentLayerManagement)) {
				manual.setCssDirectoryName(conf.getPublishCssPath());
				manual.setImgDirectoryName(conf.getPublishImgPath());
			}
			else {
				manual.setCssDirectoryName(null);
				manual.setImgDirectoryName(null);
			}

			manual.setEffectivityGroupsFileName(conf.getPublishEffectivityGroupFileName());

			ManualGraphicInfoImpl manualInfo = new ManualGraphicInfoImpl();

			// Manual Information
			String customizedManual = product.getCustomizedManual();
			// The English locale fixes the month abbreviation whatever the default locale is. The
			// result is a two-digit day, three-letter month and four-digit year, then upper-cased.
			SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", new Locale("EN"));
			String issueDate = df.format(product.getRevDate()).toUpperCase();

			String marque = "";
			String manualAFM = conf.getAfmManual();
			final String draftStatus = conf.getDraftStatus();
			final String inApprobationStatus = conf.getInApprobationStatus();
			final String packageDoctype = conf.getPackageDoctype();
			final String approvedStatus = conf.getApprovedStatus();
			final String modifiedStatus = conf.getModifiedStatus();
			final String approvedToBeStatus = conf.getApprovedToBeStatus();

			// The authority is concatenated before checking for null; a null authority gives "null
			// APPROVED", which marque only takes through the guarded branch below.
			final String approvedMilitaryStatus = product.getAuthoApprobMil(packageDoctype) + " " + "APPROVED";

			// packageDoctype is a comma-separated list. The doc type must match one token exactly:
			// with "A,B", doc type "B" matches and "AB" does not. A null doc type throws here and
			// ends in the PublisherException below.
			StringTokenizer st = new StringTokenizer(packageDoctype, ",");
			boolean isPackageDocType = false;
			String currentDocType = product.getDocType();
			while (st.hasMoreTokens()) {
				String currentToken = st.nextToken();
				if (currentDocType.equals(currentToken)) {
					isPackageDocType = true;
				}
			}

			// The approbation cover lines are built only when the customized manual equals the
			// configured AFM manual. Any other manual gets empty fields except ROW3R and ROW3L.
			if (manualAFM.equals(customizedManual)) {
			// Military products are checked for both civil and military approbations, all others
			// for civil only. These warnings are only logged and never stop publishing.
			if (prodType != null && "military".equals(prodType)) {
				if (product.getNbApprobMilDU(packageDoctype) > 1) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_054");
					PublisherLogger.log(message, 4);
				}
				if (product.getNbApprobCivilDU(packageDoctype) > 1) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_053");
					PublisherLogger.log(message, 4);
				}
				if (product.getNbApprobCivilDU(packageDoctype) == 0) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_051");
					PublisherLogger.log(message, 4);
				}
				if (product.getNbApprobMilDU(packageDoctype) == 0) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_052");
					PublisherLogger.log(message, 4);
				}
				if (product.getNbApprobCivilDU(packageDoctype) != 0 && (product.getAuthoApprobCivil(packageDoctype) == null || "".equals(product.getAuthoApprobCivil(packageDoctype))) || product.getNbApprobMilDU(packageDoctype) != 0 && (product.getAuthoApprobMil(packageDoctype) == null || "".equals(product.getAuthoApprobMil(packageDoctype)))) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_048");
					PublisherLogger.log(message, 4);
				}
				// Environment-data and revision-number warnings are skipped for package doc types.
				if (!product.isPackageDoctype(packageDoctype) && (product.getNbApprobCivilDU(packageDoctype) != 0 && (product.getEnvDataCivil(packageDoctype)) == false || product.getNbApprobMilDU(packageDoctype) != 0 && (product.getEnvDataMil(packageDoctype)) == false)) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_049");
					PublisherLogger.log(message, 4);
				}
				if (!product.isPackageDoctype(packageDoctype) && (((product.getNbApprobCivilDU(packageDoctype) != 0 && (product.getRevNumCivil(packageDoctype) == null || "".equals(product.getRevNumCivil(packageDoctype)))) || (product.getNbApprobMilDU(packageDoctype) != 0 && (product.getRevNumMil(packageDoctype) == null || "".equals(product.getRevNumMil(packageDoctype)))))))  {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_047");
					PublisherLogger.log(message, 4);
				}

				} else{
				if (product.getNbApprobCivilDU(packageDoctype) > 1) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_053");
					PublisherLogger.log(message, 4);
				}
				if (product.getNbApprobCivilDU(packageDoctype) == 0) {
					final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_051");
					PublisherLogger.log(message, 4);
				}else{
					if (product.getAuthoApprobCivil(packageDoctype) == null || "".equals(product.getAuthoApprobCivil(packageDoctype))) {
						final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_048");
						PublisherLogger.log(message, 4);
					}
					if (!product.isPackageDoctype(packageDoctype) && (product.getEnvDataCivil(packageDoctype)) == false) {
						final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_049");
						PublisherLogger.log(message, 4);
					}
					if (!product.isPackageDoctype(packageDoctype) && ((product.getRevNumCivil(packageDoctype) == null || "".equals(product.getRevNumCivil(packageDoctype))))) {
						final String message = SharedConfWarningResource.getInstance().getMessage("OLPUB_WRN_047");
						PublisherLogger.log(message, 4);
					}
				}
			}

				// Without hash codes no status is computed, so marque stays empty and both colours
				// stay empty.
				if (publisherService.getHashCodes() != null) {
					// The status shown in ROW2 is chosen in this order: draft first, then approved
					// or blank when the manual is unmodified and its integrity is assured,
					// otherwise the modified status.
					if (draft) {
						marque = draftStatus;

					} else if (!modified && integrityManualAssured) {
						if (prodType != null && "military".equals(prodType)) {
							// The approved-to-be layout overrides the approbation data. Otherwise
							// more than one approbation DU gives a blank status, and a missing
							// authority gives draft.
							if(listAutoServices.gblApprToBeLayout) {
								marque = approvedToBeStatus;
							} else {
								if (product.getNbApprobMilDU(packageDoctype) > 1) {						
									marque = "";
								} else if (product.getAuthoApprobMil(packageDoctype) == null) {
									marque = draftStatus;		
								} else {
									// Only reached when the military authority is non-null, so the
									// status never reads "null APPROVED".
									marque = approvedMilitaryStatus;
								}
							}
						} else {
							if(listAutoServices.gblApprToBeLayout) {
								marque = approvedToBeStatus;
							} else {
								if (product.getNbApprobCivilDU(packageDoctype) > 1) {							
									marque = "";
								} else if (product.getAuthoApprobCivil(packageDoctype) == null) {
									marque = draftStatus;
								} else {
									marque = approvedStatus;
								}
							}
						}
					} else {
						marque = modifiedStatus;

					}
				} else {
					if(PublisherLogger.isLoggable(6)) {
						String pattern = "##   PublisherImpl: Approbation status can't be calculated because hashcode isn't present in entry manual";
						PublisherLogger.log(pattern, 6);
					}
				}
				manualInfo.put(ManualGraphicField.ROW2, marque);
				// Amber/Blue color
				String nightColor = "";
				String dayColor = "";
				// Approved statuses are shown in blue and draft, in-approbation or modified in
				// amber. Any other value, including an empty marque, leaves both colours empty.
				if (approvedStatus.equals(marque) || approvedMilitaryStatus.equals(marque) || approvedToBeStatus.equals(marque)) {
					dayColor = conf.getString("BLUE_COLOR_DAY");
					nightColor = conf.getString("BLUE_COLOR_NIGHT");
				} else if (draftStatus.equals(marque) | inApprobationStatus.equals(marque) | modifiedStatus.equals(marque)) {
					dayColor = conf.getString("AMBER_COLOR_DAY");
					nightColor = conf.getString("AMBER_COLOR_NIGHT");
				}
				manualInfo.put(ManualGraphicField.CLRN, nightColor);
				manualInfo.put(ManualGraphicField.CLRD, dayColor);

				manualInfo.put(ManualGraphicField.ROW3R, getModelProduct(product, isPackageDocType));
				manualInfo.put(ManualGraphicField.ROW3L, customizedManual);

				// Package doc types get an empty ROW4R. An empty date gives a single space instead
				// of the "Issue Date:" label.
				if (isPackageDocType) {
					manualInfo.put(ManualGraphicField.ROW4R, "");
				} else if ("".equals(issueDate)) {
					manualInfo.put(ManualGraphicField.ROW4R, " ");
				} else {
					manualInfo.put(ManualGraphicField.ROW4R, "Issue Date: " + issueDate);
				}

				// Keeps the first two characters of the issue, so "0.3" gives "0.". An issue
				// shorter than two characters gives "", which never matches "0.".
				String chkProductIssue = "";
				if (product.getIssue() != null && product.getIssue().length() >= 2) {
					chkProductIssue = product.getIssue().substring(0, 2);
				}
				if (isPackageDocType) {
					manualInfo.put(ManualGraphicField.ROW4L, "");
				} else if (prodType != null && "military".equals(prodType)) {
					if(listAutoServices.gblApprToBeLayout && "0.".equals(chkProductIssue) && product.getIssue() != null && product.getIssue().trim().length() != 0) {
						manualInfo.put(ManualGraphicField.ROW4L, "Rev: " + product.getIssue());
					} else if (product.getRevNumMil(packageDoctype) != null && !"".equals(product.getRevNumMil(packageDoctype)) && product.getNbApprobMilDU(packageDoctype) <= 1) {
						// In the approved-to-be layout with an issue not starting with "0.", ROW4L
						// is a single space instead of the revision.
						if(listAutoServices.gblApprToBeLayout && !"0.".equals(chkProductIssue)) {
							manualInfo.put(ManualGraphicField.ROW4L, " ");
						} else {
							manualInfo.put(ManualGraphicField.ROW4L, "Rev: " + product.getRevNumMil(packageDoctype));
						}
					} else {
						manualInfo.put(ManualGraphicField.ROW4L, "");
					}
				} else {
					if(listAutoServices.gblApprToBeLayout && "0.".equals(chkProductIssue) && product.getIssue() != null && product.getIssue().trim().length() != 0) {
						manualInfo.put(ManualGraphicField.ROW4L, "Rev: " + product.getIssue());
					} else if (product.getRevNumCivil(packageDoctype) != null && !"".equals(product.getRevNumCivil(packageDoctype)) && product.getNbApprobCivilDU(packageDoctype) <= 1) {
						if(listAutoServices.gblApprToBeLayout && !"0.".equals(chkProductIssue)) {
							manualInfo.put(ManualGraphicField.ROW4L, " ");
						} else {
							manualInfo.put(ManualGraphicField.ROW4L, "Rev: " + product.getRevNumCivil(packageDoctype));
						}
					} else {
						manualInfo.put(ManualGraphicField.ROW4L, "");
					}
				}
				
				// Cover page lines for military approbation
				if (prodType != null && "military".equals(prodType)) {	
					if (isPackageDocType) {
						manualInfo.put(ManualGraphicField.ROW5R, "");
						manualInfo.put(ManualGraphicField.ROW5L, "");
					} else if (listAutoServices.gblApprToBeLayout && !"0.".equals(chkProductIssue)) {
						manualInfo.put(ManualGraphicField.ROW5R, "");
						manualInfo.put(ManualGraphicField.ROW5L, "");
					} else {
					// Military approbation
					if (product.getNbApprobMilDU(packageDoctype) == 0) {						
						manualInfo.put(ManualGraphicField.ROW5R, "");
						
					} else if (product.getAuthoApprobMil(packageDoctype) == null || "".equals(product.getAuthoApprobMil(packageDoctype))) {
						manualInfo.put(ManualGraphicField.ROW5R, "");
					} else{
						if (product.getRevNumMil(packageDoctype) == null || "".equals(product.getRevNumMil(packageDoctype))) {
							manualInfo.put(ManualGraphicField.ROW5R, "");
						} else {
							// For example, authority AUTH and revision 3 give "AUTH Rev: 3". The
							// line is left empty if the count is zero or the authority or revision
							// is missing.
							manualInfo.put(ManualGraphicField.ROW5R, product.getAuthoApprobMil(packageDoctype) + " " + "Rev:" + " " + product.getRevNumMil(packageDoctype));	
						}
					}
					// Civil approbation
					if (product.getNbApprobCivilDU(packageDoctype) == 0) {
						manualInfo.put(ManualGraphicField.ROW5L, "");
						
					} else if (product.getAuthoApprobCivil(packageDoctype) == null || "".equals(product.getAuthoApprobCivil(packageDoctype))) {						
						manualInfo.put(ManualGraphicField.ROW5L, "");	
					
					} else {
						if (product.getRevNumCivil(packageDoctype) == null || "".equals(product.getRevNumCivil(packageDoctype))) {
							manualInfo.put(ManualGraphicField.ROW5L, "");
						} else {
							manualInfo.put(ManualGraphicField.ROW5L, product.getAuthoApprobCivil(packageDoctype) + " " + "Rev:" + " " + product.getRevNumCivil(packageDoctype));
						}
					}
				}
				} else {
					manualInfo.put(ManualGraphicField.ROW5R, "");
					manualInfo.put(ManualGraphicField.ROW5L, "");
				}
			} else {
				// Manual != AFM
				manualInfo.put(ManualGraphicField.ROW2, "");
				manualInfo.put(ManualGraphicField.CLRN, "");
				manualInfo.put(ManualGraphicField.CLRD, "");

				manualInfo.put(ManualGraphicField.ROW3R, getModelProduct(product, isPackageDocType));

				// For other manuals the date is appended to the customized manual name, joined by
				// "-".
				manualInfo.put(ManualGraphicField.ROW3L, customizedManual + "-" + issueDate);

				manualInfo.put(ManualGraphicField.ROW4R, "");
				manualInfo.put(ManualGraphicField.ROW4L, "");
				manualInfo.put(ManualGraphicField.ROW5R, "");
				manualInfo.put(ManualGraphicField.ROW5L, "");
			}
			// The graphic info is attached only after every field is filled. If an exception
			// occurs, the manual keeps the attributes already set but gets no new graphic info.
			manual.setGraphicInfo(manualInfo);
		} catch (Exception e) {
			String message = "Unable to update manual attributes :" + e.getMessage();
			if (PublisherLogger.isLoggable(3))
				PublisherLogger.log(message, 3);
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw(new PublisherException(message, e));
		}
	}

}
