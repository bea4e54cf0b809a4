package com.briviza.ops.ct.dao.library.impl;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.library.ILibraryManualsDao;
import com.briviza.ops.ct.dao.library.LibraryManualException;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.domain.library.impl.LibraryManualImpl;
import com.briviza.ops.ct.domain.library.impl.ReadableManualImpl;
import com.briviza.ops.ct.io.CTIoConfigurationLoader;
import com.briviza.ops.ct.io.manual.IManualReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Implementation of a library manuals DAO.
 */
public class LibraryManualsDaoImplLPCNG implements ILibraryManualsDao {

	private BundleContext bc;
	private final String UNDERSCORE_SEPARATOR = "_";
	private final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
	private DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);

	public LibraryManualsDaoImplLPCNG(BundleContext bc) {
		this.bc = bc;
	}

	public BundleContext getBc() {
		return bc;
	}

	/**
	 * {@inheritDoc}
	 */
	public List getLibraryManuals() throws LibraryManualException {

		// HashMap put replaces an earlier entry whose ManualImpl key is equal, so one library
		// entry is kept per equal manual.
		HashMap decompressedManualsMap = new HashMap(); // key = ManualImpl, data = LibraryManualImpl
		List orderedManuals = new ArrayList();

		Bundle[] foctBundles = bc.getBundles();
		for (int i = 0; i < foctBundles.length; i++) {
			String symbolicName = foctBundles[i].getSymbolicName();
			// Only bundles whose symbolic name starts with "foct_manual" are read as manuals.
			if (symbolicName.startsWith("foct_manual")) {
				LibraryManualImpl libM = new LibraryManualImpl();
				try {
					// Incremental manuals are not listed here (FD3013). They are chained onto
					// their base manual by getListReadableManuals.
					IManual foundManual = getManual(FileUtils.getPath(getPath(symbolicName), getKey(symbolicName)));
					if (foundManual != null && foundManual.isIncremental()) {
						CtDaoLoggerTracer.getInstance().error("FD3013", null,
								new Object[] { getFunctionalIdentifier(foundManual) }, ILogger.INTERNAL_CONTEXT, null);
					} else {
						libM.setView(getKey(symbolicName));
						List foundReadableManuals = this.getListReadableManuals(getPath(symbolicName), getKey(symbolicName));
						// Takes the path of the first readable manual after sorting, so the list
						// must not be empty. This needs a readable base manual.
						libM.setPath(((IReadableManual) foundReadableManuals.get(0)).getPath());
						libM.setReadableManuals(foundReadableManuals);

						orderedManuals.add(libM);
					

						// When that first entry lives in another bundle folder, re-read the manual
						// there so the session copy carries that revision's data.
						if (!getPath(symbolicName).equals(libM.getPath())) {
							foundManual = getManual(FileUtils.getPath(libM.getPath(), getKey(symbolicName)));
						}
						// Copy into a ManualImpl, which serves as the session entry and as the map
						// key.
						ManualImpl manual = new ManualImpl();
						manual.setKey(foundManual.getKey());
						manual.setUniqueKey(foundManual.getUniqueKey());
						manual.setRevisionDate(foundManual.getRevisionDate());
						manual.setAircraftSet(foundManual.getAircraftSet());
						manual.setNorm(foundManual.getNorm());
						manual.setAcSetType(foundManual.getAcSetType());
						manual.setDocId(foundManual.getDocId());
						manual.setAcSetValue(foundManual.getAcSetValue());
						manual.setLang(foundManual.getLang());
						List manuals = FoctSession.getCurrentSession().getListManuals();
						// The session list gets each equal manual only once. The CJK flag and
						// fonts are set only when a new CJK manual is added.
						if (!manuals.contains(manual)) {
							FoctSession.getCurrentSession().getListManuals().add(manual);
							if(manual.isCJK()) {
								FoctSession.getCurrentSession().setExistsCJKManual(true);
								FoctSession.getCurrentSession().setFontElements();
							}
						}
						decompressedManualsMap.put(manual, libM);
					}
				} catch (IOException e) {
					// A single unreadable bundle aborts the whole listing.
					throw new LibraryManualException(e.getMessage());
				}
			}
		}

		// The final order comes from the configured criteria applied to the map, not from bundle
		// order.
		return ManualOrderManagerLPCNG.getInstance().orderManualsByCriteria(decompressedManualsMap);
	}

	/**
	 * This method gets the list of all the loaded incremental revisions available
	 * for a given base manual
	 * 
	 * @param libraryRessourcePath The library repository path for this manual
	 * @param libKey               The library unique key for this manual
	 * 
	 * @return The list of all revisions
	 * @throws IOException IO Exception in case of problems accessing the reader.
	 */
	private List<IReadableManual> getListReadableManuals(String libraryRessourcePath, String libKey)
			throws IOException {
		List<IReadableManual> readableManuals = new ArrayList<IReadableManual>(); // list of all revisions
		Calendar revisionDateOfBaseManual = null;
		Calendar revisionDateTimeOfBaseManual = null;

		// No base manual means an empty list is returned.
		IManual baseManual = getManual(FileUtils.getPath(libraryRessourcePath, libKey));

		if (baseManual != null) {
			revisionDateOfBaseManual = baseManual.getRevisionDate();
			revisionDateTimeOfBaseManual = baseManual.getRevisionDateTime();
			// revision date of the last revision chained so far
			Calendar lastChainedRevisionDate = revisionDateOfBaseManual;
			String baseIdentifierOfBaseManual = getFunctionalIdentifier(baseManual);

			// Add a readable manual to the list of readable manuals
			readableManuals.add(new ReadableManualImpl(baseIdentifierOfBaseManual, libraryRessourcePath,
					revisionDateOfBaseManual, revisionDateTimeOfBaseManual, baseManual.getPreviousRevisionDate(),
					false));

			// Worked example: "...\bs\foct_manual_X_FULL\jar0" gives root "...\bs" and prefix
			// "foct_manual_X_", the text before the last "FULL". With no "FULL" after position 0,
			// the whole folder name is the prefix.
			String foldersContainingLibraryPath = new File(libraryRessourcePath).getParent();
			File fileFoldersContLibPath = new File(foldersContainingLibraryPath);
			String foctBundlesRootPath = fileFoldersContLibPath.getParent();
			int positionOfFULLinLibraryPath = fileFoldersContLibPath.getName().lastIndexOf("FULL");
			String libraryRessourcePathInitial = positionOfFULLinLibraryPath > 0
					? fileFoldersContLibPath.getName().substring(0, positionOfFULLinLibraryPath)
					: fileFoldersContLibPath.getName();

			// list all subfolders under the bundles root folder
			String[] allFolderUnderFoctBundlesRootPathAray = new File(foctBundlesRootPath).list();

			Calendar revDate = null;
			IManual manual;
			String baseIdentifier;
			SortedMap incrementalManualImplMap = new TreeMap(); // before we found the appropriate insertion point in
																// the list, store the manuals in this map
			Map incrementalManualPathMap = new HashMap(); // map containing the path corresponding to an incremental
															// manual

			for (int i = 0; (allFolderUnderFoctBundlesRootPathAray != null)
					&& (i < allFolderUnderFoctBundlesRootPathAray.length); i++) {
				// The prefix also matches the base folder itself. That manual is not incremental,
				// so it is skipped below.
				if (allFolderUnderFoctBundlesRootPathAray[i].startsWith(libraryRessourcePathInitial)) // find all folder
																										// with the same
																										// initial
																										// libraryRessourcePath
				{
					String incrementalManualPath = FileUtils.getPath(
							FileUtils.getPath(foctBundlesRootPath, allFolderUnderFoctBundlesRootPathAray[i]), "jar0");
					File incrementalJarManualFolder = new File(incrementalManualPath);
					// Sibling folders without a jar0 subfolder are ignored.
					if (incrementalJarManualFolder.isDirectory()) {
						manual = getManual(FileUtils.getPath(incrementalManualPath, libKey));
						baseIdentifier = getFunctionalIdentifier(manual);

						// A manual with a different functional identifier belongs to another base
						// and is only logged (FD3011).
						if ((baseIdentifier != null) && baseIdentifier.equals(baseIdentifierOfBaseManual)) {
							if (manual.isIncremental()) {

								// An incremental whose revision date and time match an already
								// chained one is logged (FD3009) and dropped.
								IReadableManual readableManual = sameRevDateExist(manual, readableManuals);
								if (readableManual != null) {
									CtDaoLoggerTracer.getInstance().error("FD3009", null, new Object[] {
											baseIdentifier, incrementalManualPath, readableManual.getPath(),
											dateFormat.format(manual.getRevisionDate().getTime()) }, ILogger.INTERNAL_CONTEXT, null);
								} else {
									revDate = manual.getRevisionDate();
									Calendar revDateTime = manual.getRevisionDateTime();
									Calendar previousRevDate = manual.getPreviousRevisionDate();

									// Chain now only if the revision is not older than the base
									// and its previous revision date equals the last chained date.
									// For example, with base R0, A(prev R0) chains, while B(prev
									// A) found before A is parked.
									if ((revisionDateOfBaseManual.before(revDate)
											|| revisionDateOfBaseManual.equals(revDate))
											&& lastChainedRevisionDate.equals(previousRevDate)) {
										// we have found the place in the list where to insert the current manual
										readableManuals.add(0,
												new ReadableManualImpl(baseIdentifier, incrementalManualPath, revDate,
														revDateTime, manual.getPreviousRevisionDate(),
														manual.isIncremental()));
										lastChainedRevisionDate = revDate;
									} else {
										// Parked by previous revision date, ascending. A second
										// parked manual with the same previous date replaces the
										// first.
										incrementalManualImplMap.put(previousRevDate, manual);
										incrementalManualPathMap.put(previousRevDate, incrementalManualPath);
									}
								}
							}
						} else {
							CtDaoLoggerTracer.getInstance().error("FD3011", null, new Object[] { baseIdentifier }, ILogger.INTERNAL_CONTEXT,
									null);
						}
					}
				}
			}

			// Parked manuals are chained only after every folder has been scanned, so folder
			// listing order does not matter for them.
			addIncrementalManualsSorted(incrementalManualImplMap, incrementalManualPathMap, lastChainedRevisionDate,
					readableManuals);

			// Sort the readable manuals by the revision date
			Collections.sort(readableManuals);

			// Check the revisions in case of not sorted incremental manuals
			checkPreviousRevDate(readableManuals);

			// Load only number of last defined incremental manuals
			try {
				// size() - 1 counts incremental entries, because the base is excluded. Entries are
				// removed from the front of the sorted list until at most incrementMax remain. A
				// non-numeric setting skips trimming (FD3015).
				Integer incrementMax = new Integer(CTIoConfigurationLoader.getInstance().getIncrementMax());
				while ((readableManuals.size() - 1) > incrementMax.intValue()) {
					IReadableManual tmpReadableManual = readableManuals.remove(0);
					CtDaoLoggerTracer.getInstance().error("FD3014", null, new Object[] {
							tmpReadableManual.getFunctionalIdentifier(), tmpReadableManual.getPath() }, ILogger.INTERNAL_CONTEXT, null);
				}
			} catch (NumberFormatException nfe) {
				CtDaoLoggerTracer.getInstance().error("FD3015", null, new Object[] {}, ILogger.INTERNAL_CONTEXT, null);
			}
		}

		return readableManuals;
	}

	/**
	 * This methods checks if all revisions are correctly chained
	 * 
	 * @param readableManuals The list of all readable revisions
	 */
	private void checkPreviousRevDate(List readableManuals) {
		// Called only after the base has been added, so index 0 exists.
		IReadableManual revManProcessed = (IReadableManual) readableManuals.get(0);
		IReadableManual revManProcessing;
		for (int i = 1; i < readableManuals.size(); i++) {
			revManProcessing = (IReadableManual) readableManuals.get(i);
			// Each entry's previous revision date must equal the next entry's revision date, so
			// the list is expected newest first. A mismatch is only logged (FD3010); the list is
			// not changed. A null previous date is not checked.
			if ((revManProcessed.getPrevRevDate() != null)
					&& !revManProcessed.getPrevRevDate().equals(revManProcessing.getRevDate())) {
				CtDaoLoggerTracer.getInstance().error("FD3010", null, new Object[] {
						revManProcessing.getFunctionalIdentifier(),
						dateFormat.format(revManProcessed.getPrevRevDate().getTime()),
						dateFormat.format(revManProcessing.getRevDate().getTime()) }, ILogger.INTERNAL_CONTEXT, null);
			}

			revManProcessed = revManProcessing;
		}
	}

	/**
	 * This method checks if the given manual has the same revision date time value
	 * as any of the manuals in the revision list.
	 * 
	 * @param manual          The Manual to check
	 * @param readableManuals The List of ReadableManual
	 * 
	 * @return the first incremental manual of the list with the same revision date
	 *         time, or null if there is none
	 */
	private IReadableManual sameRevDateExist(IManual manual, List readableManuals) {
		int i;
		IReadableManual rm;
		IReadableManual rmResult = null;

		// Stops before the last entry. That entry is the base, because incrementals are always
		// inserted at index 0.
		for (i = 0; i < readableManuals.size() - 1; i++) {
			rm = (IReadableManual) readableManuals.get(i);
			if (rm.isIncremental() && (manual.getRevisionDate() != null)
					&& manual.getRevisionDate().equals(rm.getRevDate())) {
				// A match needs equal revision times or both times null.
				if ((rm.getRevDateTime() != null) && rm.getRevDateTime().equals(manual.getRevisionDateTime())
						|| ((rm.getRevDateTime() == null) && (rm.getRevDateTime() == manual.getRevisionDateTime()))) {
					rmResult = rm;
					break;
				}
			}
		}

		return rmResult;
	}

	/**
	 * Returns a configuration manual from a URL path.
	 * 
	 * @param url the URL path to parse in order to read the underlying manual.
	 * @return a manual.
	 * @exception IOException exception is thrown when the manual cannot be read.
	 */
	private IManual getManual(String url) throws IOException {
		// Delegate to stream source and parser
		InputStream inputStream = null;
		IStreamSource streamSource = new ClasspathStreamSource(url);
		try {

			// Parsers are registered per schema version 2.1, 2.5, 2.8 and 2.9. The factory is
			// rebuilt on every call.
			ParserFactoryImpl parserFactory = new ParserFactoryImpl();
			parserFactory.putParser("2.1", "com.briviza.ops.ct.io.manual.v2_1.ManualReaderImpl");
			parserFactory.putParser("2.5", "com.briviza.ops.ct.io.manual.v2_5.ManualReaderImpl");
			parserFactory.putParser("2.8", "com.briviza.ops.ct.io.manual.v2_8.ManualReaderImpl");
			parserFactory.putParser("2.9", "com.briviza.ops.ct.io.manual.v2_9.ManualReaderImpl");

			IXmlParserFactory xmlParserFactory = new XmlParserFactoryImpl(parserFactory);
			IManualReader reader = (IManualReader) xmlParserFactory.getParser(streamSource);
			inputStream = streamSource.getInputStream();
			return reader.read(inputStream);
		} catch (Exception e) {
			// Any failure, including picking the parser, is rethrown as an IOException with
			// message FD2002 and the original cause.
			Object[] arguments = new Object[] { streamSource.getName() };
			CtDaoLoggerTracer.getInstance().bite("FD2002", null, arguments, ILogger.INTERNAL_CONTEXT, e);
			String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FD2002"), arguments);
			IOException exception = new IOException(errorMessage);
			exception.initCause(e);
			throw exception;
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * The functional identifier (FI) is based on the concatenation of attributes of
	 * a base manual separated by underscore. Optional attributes will only be used
	 * if they do have a value. Only the "NORM" attribute will always be used in the
	 * FI.
	 * 
	 * @param manual The Manual to get the FI from
	 * 
	 * @return the functional identifier
	 */
	private String getFunctionalIdentifier(IManual manual) {
		// Example: aircraftSet "A", key "K", docId empty, acSetType "T", acSetValue empty, norm
		// "N" gives "A_K_T_N". The norm is always appended, even when empty, so norm alone empty
		// gives "A_K_T_".
		StringBuffer functionalIdentifier = new StringBuffer();

		String aircraftSet = (manual.getAircraftSet() != null) ? manual.getAircraftSet() : "";
		String key = (manual.getKey() != null) ? manual.getKey() : "";
		String docId = (manual.getDocId() != null) ? manual.getDocId() : "";
		String acSetType = (manual.getAcSetType() != null) ? manual.getAcSetType() : "";
		String acSetValue = (manual.getAcSetValue() != null) ? manual.getAcSetValue() : "";
		String norm = (manual.getNorm() != null) ? manual.getNorm() : "";

		if (aircraftSet.length() > 0) {
			functionalIdentifier.append(aircraftSet);
			functionalIdentifier.append(UNDERSCORE_SEPARATOR);
		}

		if (key.length() > 0) {
			functionalIdentifier.append(key);
			functionalIdentifier.append(UNDERSCORE_SEPARATOR);
		}

		if (docId.length() > 0) {
			functionalIdentifier.append(docId);
			functionalIdentifier.append(UNDERSCORE_SEPARATOR);
		}

		if (acSetType.length() > 0) {
			functionalIdentifier.append(acSetType);
			functionalIdentifier.append(UNDERSCORE_SEPARATOR);
		}

		if (acSetValue.length() > 0) {
			functionalIdentifier.append(acSetValue);
			functionalIdentifier.append(UNDERSCORE_SEPARATOR);
		}

		functionalIdentifier.append(norm);

		return functionalIdentifier.toString();
	}

	public void setBc(BundleContext bc) {
		this.bc = bc;
	}

	private String getKey(String symbolicName) {
		File folder = new File(getPath(symbolicName));
		File[] listOfViews = folder.listFiles(new ViewFileFilter());
		if (listOfViews != null && listOfViews.length > 0) {
			for (File viewFile : listOfViews) {
				// Prefers a .view file whose name ends in underscore, one uppercase letter, any
				// character, then "view". The dot in the pattern is unescaped.
				if (viewFile.getName().matches(".*_[A-Z].view")) {
					return viewFile.getName();
				}
			}
			// Otherwise returns the first listed file; listFiles gives no defined order.
			return listOfViews[0].getName();
		}
		// Returns null when the folder cannot be listed or holds no view file.
		return null;
	}

	private String getPath(String symbolicName) {
		// Example: symbolic name "foct_manual_X" gives "<user.dir>\fwdir\bs\foct_manual_X\jar0",
		// built with backslash separators.
		return System.getProperty("user.dir") + "\\fwdir\\bs\\" + symbolicName + "\\" + "jar0";
	}

	/**
	 * This methods adds the incremental manual sorted by the revision date to the
	 * given list
	 * 
	 * @param incrementalManualImplMap Map containing all the incremental manuals
	 *                                 that still need to be added to the readable
	 *                                 manuals list
	 * @param incrementalManualPathMap Map containing all the related path for each
	 *                                 incremental manual
	 * @param baseRevisionDate         The revision date of the last chained revision
	 * @param readableManuals          The list of all readable revisions
	 */
	private void addIncrementalManualsSorted(SortedMap incrementalManualImplMap, Map incrementalManualPathMap,
			Calendar baseRevisionDate, List readableManuals) {
		if ((incrementalManualImplMap != null) && (incrementalManualImplMap.size() > 0)) {
			IManual manual;
			String path;
			Calendar revDate = null;
			Calendar revDateTime = null;
			Calendar previousRevDate = null;
			String baseIdentifier = null;
			
			// The TreeMap hands manuals over in ascending previous revision date. Each one chains
			// only when its previous date equals the last chained revision; the rest are logged
			// (FD3008) and dropped.
			Iterator it = incrementalManualImplMap.values().iterator();
			while (it.hasNext()) {
				manual = (IManual) it.next();

				revDate = manual.getRevisionDate();
				revDateTime = manual.getRevisionDateTime();
				previousRevDate = manual.getPreviousRevisionDate();
				
				baseIdentifier = getFunctionalIdentifier(manual);
				// Looked up with the same previous date key used when parking.
				path = (String) incrementalManualPathMap.get(previousRevDate);
				if (baseRevisionDate.equals(previousRevDate)) {
					// we have found the place in the list where to insert the current manual
					readableManuals.add(0, new ReadableManualImpl(baseIdentifier, path, revDate, revDateTime,
							previousRevDate, manual.isIncremental()));
					// The next parked manual must follow this one.
					baseRevisionDate = revDate;
				} else {
					CtIoLoggerTracer.getInstance().error("FD3008", null,
							new Object[] { baseIdentifier, path, dateFormat.format(revDate.getTime()) }, ILogger.INTERNAL_CONTEXT, null);
				}
			}

		}
	}

}
