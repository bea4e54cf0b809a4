/*
 * Reads a library view XML whose AIB_VIEW root lists MANUAL entries, and turns each entry into an
 * ILibraryManual: a full manual plus the incremental manuals found next to it on disk. read parses
 * the DOM and readLibraryManuals walks the MANUAL elements. readLibraryManual resolves the entry's
 * path, loads the full manual through getManual, and asks getListReadableManuals to collect,
 * chain, sort, check and trim its incrementals. An incremental joins the chain when its functional
 * identifier matches the full manual's and its previous revision date equals the revision date of
 * the last linked manual. Each accepted full manual is also registered in the current
 * FoctSession's manual list.
 */
package com.briviza.ops.ct.io.library.v2_3;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.common.io.impl.ParserFactoryImpl;
import com.briviza.ops.common.io.impl.XmlParserFactoryImpl;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.domain.library.ILibraryManual;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.domain.library.impl.LibraryManualImpl;
import com.briviza.ops.ct.domain.library.impl.ReadableManualImpl;
import com.briviza.ops.ct.io.CTIoConfigurationLoader;
import com.briviza.ops.ct.io.library.ILibraryManualsReader;
import com.briviza.ops.ct.io.manual.IManualReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * A Reader of Manual v2_5. It will read and give a List of @link
 * ILibraryManuals
 */
public class LibraryManualsReaderImpl extends AbstractLibraryManualsParser implements ILibraryManualsReader {

    /**
     * Joins the non-empty parts of a functional identifier in getFunctionalIdentifier.
     */
    private final String    UNDERSCORE_SEPARATOR = "_";
    private final String    DATE_FORMAT_PATTERN  = "yyyy-MM-dd";
    /**
     * Used only to format dates inside log message arguments. SimpleDateFormat is not thread-safe;
     * read is synchronized, which serializes calls made through it on one instance.
     */
    private DateFormat      dateFormat           = new SimpleDateFormat(DATE_FORMAT_PATTERN);

    // --------------------------- //
    // --- ILibraryManualsReader --- //
    // --------------------------- //
    @Override
    public synchronized List read(final InputStream pInputStream) throws IOException {
        List result = new ArrayList();
        try {
            DocumentBuilder documentBuilder = getDocumentBuilder();
            Document doc = documentBuilder.parse(pInputStream);
            Element racine = doc.getDocumentElement();
            result = readLibraryManuals(racine);
            return result;

        }
        catch (final Exception e) {
            // Any Exception is rewrapped here under FZ2005 with the original kept as cause. This
            // includes the FZ2009 IOExceptions from readLibraryManuals and readLibraryManual.
            CtIoLoggerTracer.getInstance().bite("FZ2005", null, null, ILogger.INTERNAL_CONTEXT, e);
            String errorMessage = CtIoResource.getInstance().getMessage("FZ2005");
            IOException ioException = new IOException(errorMessage);
            ioException.initCause(e);
            throw ioException;
        }
    }

    private List readLibraryManuals(Element racine) throws IOException {

        // The root must be AIB_VIEW. This check is outside the try, so anything it throws skips
        // the FZ2009 wrapping here and is wrapped only by read.
        XmlIoUtils.checkTagName(AIB_VIEW_TAG_NAME, racine.getNodeName());

        List libraryManuals = new ArrayList();
        ILibraryManual libraryManual;
        NodeList libraryManualsList = null;

        try {
            libraryManualsList = racine.getChildNodes();
            for (int i = 0; i <= libraryManualsList.getLength() - 1; i++) {

                if (libraryManualsList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    // Reading de manual
                    libraryManual = readLibraryManual((Element) libraryManualsList.item(i));
                    // readLibraryManual returns null when the full manual cannot be loaded or is
                    // itself incremental. Such entries are left out instead of failing the whole
                    // read.
                    if (libraryManual != null) {
                        libraryManuals.add(libraryManual);
                    }
                } // node is element
                else if (libraryManualsList.item(i).getNodeType() != Node.COMMENT_NODE) {
                    // Whitespace text between MANUAL elements is ignored. Only non-blank text is
                    // reported as unexpected.
                    String chData = libraryManualsList.item(i).getNodeValue();
                    if (null != chData && chData.trim().length() > 0) {
                        XmlIoUtils.traceUnexpectedNode(chData);
                    }
                }

            }
            return libraryManuals;

        }
        catch (Exception ex) {
            // The reported location is the root path, for example /AIB_VIEW.
            String xpath = getLibraryManualsPath(racine);
            Object[] args = { xpath };

            CtIoLoggerTracer.getInstance().error("FZ2009", null, args, ILogger.INTERNAL_CONTEXT, ex);
            String message = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), args);
            IOException ioException = new IOException(message);
            ioException.initCause(ex);

            throw ioException;
        }

    }

    private ILibraryManual readLibraryManual(Element child) throws IOException {
        LibraryManualImpl libraryManual = null;

        XmlIoUtils.checkTagName(MANUAL_TAG_NAME, child.getNodeName());
        // Path Access
        String curr_path = "";
        try {
            curr_path = child.getAttribute(PATH_ATTRIBUTE_NAME);
            XmlIoUtils.checkAttribute(PATH_ATTRIBUTE_NAME, curr_path);

            // A path that is not an existing file is looked up as a class loader resource. A file
            // URL is converted through its URI, which decodes escapes such as %20; other protocols
            // keep the raw URL path. When no resource is found, the path is kept as written.
            if (!new File(curr_path).exists()) {
                URL resource = ClassLoaderSingleton.getInstance().getClassLoader().getResource(curr_path);

                if (resource != null) {
                    curr_path = "file".equals(resource.getProtocol()) ? new File(resource.toURI()).getPath()
                            : new File(resource.getPath()).getPath();
                    CtIoLoggerTracer.getInstance().trace("Classloader path : " + curr_path, null);
                }

            }

            // The view attribute names the manual document inside the directory given by path.
            String view = child.getAttribute(VIEW_ATTRIBUTE_NAME);
            XmlIoUtils.checkAttribute(VIEW_ATTRIBUTE_NAME, view);

            // getManual returns null when the document cannot be loaded. That case drops the entry
            // without an error of its own here.
            IManual fullManual = getManual(FileUtils.getPath(curr_path, view));
            if (fullManual == null) {
                return null;
            }

            // A MANUAL entry must point at a full manual. An incremental manual is logged under
            // FZ3013 with its functional identifier and the entry is skipped.
            if (fullManual.isIncremental()) {
                CtIoLoggerTracer.getInstance().error("FZ3013",
                        null,
                        new Object[] { getFunctionalIdentifier(fullManual) },
                        ILogger.INTERNAL_CONTEXT,
                        null);
                return null;
            }

            libraryManual = new LibraryManualImpl();
            libraryManual.setView(view);

            // Never null: either it holds at least the full manual, or it is empty when that
            // manual cannot be reloaded or the list is trimmed down.
            List readableManuals = getListReadableManuals(curr_path, view);
            // The library manual takes the path of the first readable manual after sorting and
            // trimming. It falls back to the declared path when the list is empty.
            libraryManual.setPath(readableManuals != null && readableManuals.size() > 0
                    ? ((IReadableManual) readableManuals.get(0)).getPath() : curr_path);
            libraryManual.setReadableManuals(readableManuals);

            NodeList manualsList = child.getChildNodes();
            for (int i = 0; i <= manualsList.getLength() - 1; i++) {

                // Comments are passed over. Any other child whose value has non-blank text is
                // reported. Elements have a null node value in DOM, so nested elements are not
                // reported.
                if (manualsList.item(i).getNodeType() == Node.COMMENT_NODE) {

                }
                else {
                    String chData = manualsList.item(i).getNodeValue();
                    if (null != chData && chData.trim().length() > 0) {
                        XmlIoUtils.traceUnexpectedNode(chData);
                    }
                }
            }

            // Get exact manual (the full manual could have same revision date
            // than one of the incremental ones)
            if (!curr_path.equals(libraryManual.getPath())) {
                // When the first readable manual lives in another directory, the manual is
                // reloaded from there. This makes the key, dates and language copied below
                // describe that entry.
                fullManual = getManual(FileUtils.getPath(libraryManual.getPath(), libraryManual.getView()));
            }
            // Add available editions
            ManualImpl manual = new ManualImpl();
            // Only key, unique key, revision date, aircraft set and language are copied into the
            // ManualImpl registered in the session.
            manual.setKey(fullManual.getKey());
            manual.setUniqueKey(fullManual.getUniqueKey());
            manual.setRevisionDate(fullManual.getRevisionDate());
            manual.setAircraftSet(fullManual.getAircraftSet());
            manual.setLang(fullManual.getLang());
            // The session list is checked with contains before adding, so a manual that is already
            // equal to a listed one is not added again.
            if (!FoctSession.getCurrentSession().getListManuals().contains(manual)) {
                FoctSession.getCurrentSession().getListManuals().add(manual);
                // Adding a CJK manual sets the session's CJK flag and refreshes its font elements.
                if (manual.isCJK()) {
                    FoctSession.getCurrentSession().setExistsCJKManual(true);
                    FoctSession.getCurrentSession().setFontElements();
                }

            }

        }
        catch (Exception ex) {
            // The location has the form /AIB_VIEW/MANUAL[@path= value], built from the parent tag
            // and the path attribute.
            String xpath = getLibraryManualPath(child);
            Object[] args = { xpath };

            CtIoLoggerTracer.getInstance().error("FZ2009", null, args, ILogger.INTERNAL_CONTEXT, ex);
            String message = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2009"), args);
            IOException ioException = new IOException(message);
            ioException.initCause(ex);
            ex.printStackTrace();
            throw ioException;
        }

        return libraryManual;
    }

    /**
     * Builds the readable manuals for one full manual. The list holds the full manual itself plus
     * incrementals from sibling directories that share its functional identifier. These are
     * chained by revision dates, sorted, checked for gaps and trimmed to the configured maximum.
     * Returns an empty list when the full manual cannot be loaded.
     */
    private List<IReadableManual> getListReadableManuals(String fulManualPath, String view) throws IOException {
        List<IReadableManual> readableManuals = new ArrayList<IReadableManual>();
        IManual fullManual = getManual(FileUtils.getPath(fulManualPath, view));
        if (fullManual != null) {
            Calendar prevRevDate = fullManual.getRevisionDate();
            Calendar prevRevDateTime = fullManual.getRevisionDateTime();
            Calendar aux = prevRevDate;
            String fullManualID = getFunctionalIdentifier(fullManual);
            // The full manual enters first, with its incremental flag false. Each chained
            // incremental is inserted at index 0, so during the directory scan the full manual
            // stays last.
            readableManuals.add(new ReadableManualImpl(fullManualID,
                    fulManualPath,
                    prevRevDate,
                    prevRevDateTime,
                    fullManual.getPreviousRevisionDate(),
                    false));
            File file = new File(fulManualPath);
            String parentPath = file.getParent();
            // Get the name of the Full Manual
            String fullManualName = file.getName();
            // A directory named MAN_FULL gives the prefix MAN_, so siblings such as MAN_INCR_01
            // match. A name without FULL, or one that starts with it, is used whole as the prefix.
            int incrPos = file.getName().lastIndexOf("FULL");
            if (incrPos > 0) {
                // the name is "LIB_3_INCR_04_00XX_FULL"
                fullManualName = file.getName().substring(0, incrPos);
            }

            // Get the incremental Manuals
            String[] children = new File(parentPath).list();
            IManual manual = null;
            String functionalIdentifier = null;
            Calendar revDate = null;
            Calendar revDateTime = null;
            Calendar prevRevDateIncr = null;
            String pathIncr = null;

            // Incrementals that cannot be chained during the scan are parked here, keyed by their
            // previous revision date. TreeMap keeps Calendar keys in ascending order. manualsPaths
            // holds each parked manual's directory under the same key, so a later manual with an
            // equal key replaces the earlier one in both maps.
            SortedMap sortedMap = new TreeMap();
            Map<Calendar, String> manualsPaths = new HashMap<Calendar, String>();

            // In OIS or MDS mode, the first branch takes siblings named prefix plus INCR. Outside
            // OIS mode, any sibling starting with the prefix reaches the second branch, including
            // the full manual's own directory; that directory is later skipped because it is not
            // incremental. Both branches apply the same checks.
            for (int i = 0; children != null && i < children.length; i++) {
                //Incrementales de OIS
                if ((FoctSession.getCurrentSession().isFromOISMode() || FoctSession.getCurrentSession().isFromMDSMode())
                        && children[i].startsWith(fullManualName + "INCR")) {
                    String incMan = FileUtils.getPath(parentPath, children[i]);
                    // Only sibling directories are read; plain files with a matching name are
                    // ignored.
                    if (new File(incMan).isDirectory()) {
                        pathIncr = incMan;
                        manual = getManual(FileUtils.getPath(pathIncr, view));
                        if (manual == null) {
                            continue;
                        }

                        functionalIdentifier = getFunctionalIdentifier(manual);
                        // Compare Manuals ID
                        if (functionalIdentifier != null && functionalIdentifier.equals(fullManualID)) {
                            // Valid Incremental
                            if (!manual.isIncremental()) {
                                // A sibling with the same identifier that is not incremental, such
                                // as the full manual itself, is skipped without logging.
                                continue;
                            }                         
                            
                            
                            // Avoid two incremental manuals with the same revision dates
                            IReadableManual readableManual = sameRevDateExist(manual, readableManuals);
                            if (readableManual != null) {
                                CtIoLoggerTracer.getInstance().error("FZ3009", null,
                                        new Object[] { 
                                            functionalIdentifier,
                                            pathIncr,
                                            readableManual.getPath(),
                                            dateFormat.format(manual.getRevisionDate().getTime())
                                        }, ILogger.INTERNAL_CONTEXT, null);
                                continue;
                            }
                           

                            revDate = manual.getRevisionDate();
                            revDateTime = manual.getRevisionDateTime();
                            prevRevDateIncr = manual.getPreviousRevisionDate();

                            // Example: the full manual is revised 1 Jan. B has previous date 1 Jan
                            // and revision 1 Feb; C has previous date 1 Feb and revision 1 Mar. If
                            // C is listed first, aux is still 1 Jan, so C is parked. B then chains
                            // and moves aux to 1 Feb, and the second pass chains C. An incremental
                            // revised before the full manual is parked rather than chained here.
                            if ((prevRevDate.before(revDate) || prevRevDate.equals(revDate))
                                    && aux.equals(prevRevDateIncr)) {
                                readableManuals.add(0, new ReadableManualImpl(functionalIdentifier,
                                        pathIncr,
                                        revDate,
                                        revDateTime,
                                        manual.getPreviousRevisionDate(),
                                        manual.isIncremental()));
                                aux = revDate;
                            }
                            else {
                                sortedMap.put(prevRevDateIncr, manual);
                                manualsPaths.put(prevRevDateIncr, pathIncr);
                            }

                        }
                        else {
                            // A loaded sibling whose functional identifier differs from the full
                            // manual's is logged under FZ3011 and ignored.
                            CtIoLoggerTracer.getInstance().error("FZ3011",
                                    null,
                                    new Object[] { functionalIdentifier },
                                    ILogger.INTERNAL_CONTEXT,
                                    null);
                        }
                    }
                    
                } else if(!FoctSession.getCurrentSession().isFromOISMode() && children[i].startsWith(fullManualName)) {
                    //Incrementales fuera de OIS
                    String incMan = FileUtils.getPath(parentPath, children[i]);
                    // Same checks as the branch above, applied to any sibling starting with the
                    // prefix when not in OIS mode.
                    if (new File(incMan).isDirectory()) {
                        pathIncr = incMan;
                        manual = getManual(FileUtils.getPath(pathIncr, view));
                        if (manual == null) {
                            continue;
                        }

                        functionalIdentifier = getFunctionalIdentifier(manual);
                        // Compare Manuals ID
                        if (functionalIdentifier != null && functionalIdentifier.equals(fullManualID)) {
                            // Valid Incremental
                            if (!manual.isIncremental()) {
                                continue;
                            }                         
                            
                            
                            // Avoid two incremental manuals with the same revision dates
                            IReadableManual readableManual = sameRevDateExist(manual, readableManuals);
                            if (readableManual != null) {
                                CtIoLoggerTracer.getInstance().error("FZ3009", null,
                                        new Object[] { 
                                            functionalIdentifier,
                                            pathIncr,
                                            readableManual.getPath(),
                                            dateFormat.format(manual.getRevisionDate().getTime())
                                        }, ILogger.INTERNAL_CONTEXT, null);
                                continue;
                            }
                           

                            revDate = manual.getRevisionDate();
                            revDateTime = manual.getRevisionDateTime();
                            prevRevDateIncr = manual.getPreviousRevisionDate();

                            if ((prevRevDate.before(revDate) || prevRevDate.equals(revDate))
                                    && aux.equals(prevRevDateIncr)) {
                                readableManuals.add(0, new ReadableManualImpl(functionalIdentifier,
                                        pathIncr,
                                        revDate,
                                        revDateTime,
                                        manual.getPreviousRevisionDate(),
                                        manual.isIncremental()));
                                aux = revDate;
                            }
                            else {
                                sortedMap.put(prevRevDateIncr, manual);
                                manualsPaths.put(prevRevDateIncr, pathIncr);
                            }

                        }
                        else {
                            CtIoLoggerTracer.getInstance().error("FZ3011",
                                    null,
                                    new Object[] { functionalIdentifier },
                                    ILogger.INTERNAL_CONTEXT,
                                    null);
                        }
                    }

                }
                
                    
            }

            // Sort List
            addIncrementalManualsSorted(sortedMap, manualsPaths, aux, readableManuals);

            // The final order follows ReadableManualImpl's natural ordering. The trimming below
            // removes entries from the front of this order.
            Collections.sort(readableManuals);

            // Runs after sorting, so the previous-date links are checked in the final order.
            checkPreviousRevDate(readableManuals);

            // Incremental Manuals Management
            try {
                // A configured maximum that is not a number logs FZ3015 and leaves the list
                // untrimmed.
                Integer incMax = new Integer(CTIoConfigurationLoader.getInstance().getIncrementMax());

                // One entry beyond incMax is allowed. Entries are removed from the front until
                // size minus one is at most incMax, and each one is logged under FZ3014. For
                // example, incMax 2 with five entries removes two.
                while ((readableManuals.size() - 1) > incMax.intValue()) {
                    IReadableManual man = readableManuals.remove(0);
                    CtIoLoggerTracer.getInstance().error("FZ3014",
                            null,
                            new Object[] { man.getFunctionalIdentifier(), man.getPath() },
                            ILogger.INTERNAL_CONTEXT,
                            null);
                }
            }
            catch (NumberFormatException ex) {
                CtIoLoggerTracer.getInstance().error("FZ3015", null, new Object[0], ILogger.INTERNAL_CONTEXT, null);
            }
        }
        return readableManuals;
    }

    /**
     * Walks neighbouring pairs in list order. FZ3010 is logged when an entry's previous revision
     * date is null, or when it differs from the next entry's revision date according to
     * Calendar.equals. The list always holds the full manual when this is called, so get(0) has an
     * element.
     */
    private void checkPreviousRevDate(List<IReadableManual> readableManuals) {
        IReadableManual readableManual = readableManuals.get(0);
        // Check the Previous Revision Dates
        for (int i = 1; i < readableManuals.size(); i++) {
            IReadableManual nextReadableManual = readableManuals.get(i);
            if (readableManual.getPrevRevDate() != null
                    && !readableManual.getPrevRevDate().equals(nextReadableManual.getRevDate())) {
                CtIoLoggerTracer.getInstance().error("FZ3010",
                        null,
                        new Object[] { nextReadableManual.getFunctionalIdentifier(),
                                dateFormat.format(readableManual.getPrevRevDate().getTime()),
                                dateFormat.format(nextReadableManual.getRevDate().getTime()) },
                        ILogger.INTERNAL_CONTEXT,
                        null);
            }
            else if (readableManual.getPrevRevDate() == null) {
                CtIoLoggerTracer.getInstance().error("FZ3010",
                        null,
                        new Object[] { nextReadableManual.getFunctionalIdentifier(), "", "" },
                        ILogger.INTERNAL_CONTEXT,
                        null);
            }

            readableManual = nextReadableManual;

        }
    }

    /**
     * Returns the first incremental entry whose revision date equals the manual's and whose
     * revision date-time is equal, or null on both sides. The loop stops before the last entry,
     * which during the scan is the full manual; null means no match.
     */
    private IReadableManual sameRevDateExist(IManual manual, List<IReadableManual> readableManuals) {
        IReadableManual readableManualSelected = null;
        for (int i = 0; i < readableManuals.size() - 1; i++) {
            IReadableManual readableManual = readableManuals.get(i);
            if (readableManual.isIncremental() && 
                    (manual.getRevisionDate() != null) && manual.getRevisionDate().equals(readableManual.getRevDate())) {
                
                if(((readableManual.getRevDateTime() != null) && readableManual.getRevDateTime().equals(manual.getRevisionDateTime()))
                 || ((readableManual.getRevDateTime() == null) && (readableManual.getRevDateTime() == manual.getRevisionDateTime()))) {
                    readableManualSelected = readableManual;
                    break;
                }                
            }
        }

        return readableManualSelected;
    }

    /**
     * Loads a manual document at pathManual through a ClasspathStreamSource. The reader is chosen
     * by the XML parser factory from the registered versions 2.1, 2.5, 2.8 and 2.9. Any failure is
     * logged under FZ2006 and yields null, which callers treat as a missing manual. The stream is
     * closed in every case, and closeQuietly accepts null.
     */
    private IManual getManual(String pathManual) throws IOException {
        InputStream is = null;
        IManual manual = null;

        IStreamSource source = new ClasspathStreamSource(pathManual);
        try {
            ParserFactoryImpl parserFactory = new ParserFactoryImpl();
            parserFactory.putParser("2.1", "com.briviza.ops.ct.io.manual.v2_1.ManualReaderImpl");
            parserFactory.putParser("2.5", "com.briviza.ops.ct.io.manual.v2_5.ManualReaderImpl");
            parserFactory.putParser("2.8", "com.briviza.ops.ct.io.manual.v2_8.ManualReaderImpl");
            parserFactory.putParser("2.9", "com.briviza.ops.ct.io.manual.v2_9.ManualReaderImpl");

            XmlParserFactoryImpl xmlParserFactoryImpl = new XmlParserFactoryImpl(parserFactory);
            final IManualReader manualReader = (IManualReader) xmlParserFactoryImpl.getParser(source);
            is = source.getInputStream();

            manual = manualReader.read(is);
        }
        catch (Exception e) {
            Object[] args = new Object[] { source.getName() };
            CtIoLoggerTracer.getInstance().bite("FZ2006", null, args, ILogger.INTERNAL_CONTEXT, e);

            String errorMessage = MessageFormat.format(CtIoResource.getInstance().getMessage("FZ2006"), args);

        }
        finally {
            IOUtils.closeQuietly(is);
        }

        return manual;
    }

   

    /**
     * Concatenates aircraft set, key, doc id, aircraft set type and value, each followed by an
     * underscore only when non-empty, then the norm. For example, aircraft set A, key K, norm N
     * and the other parts empty give A_K_N. Null parts count as empty, so the result is never
     * null.
     */
    private String getFunctionalIdentifier(IManual pManual) {

        StringBuffer functionalIdentifier = new StringBuffer();

        String aircraftSet = pManual.getAircraftSet() != null ? pManual.getAircraftSet() : "";

        String key = pManual.getKey() != null ? pManual.getKey() : "";

        String docId = pManual.getDocId() != null ? pManual.getDocId() : "";

        String acSetType = pManual.getAcSetType() != null ? pManual.getAcSetType() : "";

        String acSetValue = pManual.getAcSetValue() != null ? pManual.getAcSetValue() : "";

        String norm = pManual.getNorm() != null ? pManual.getNorm() : "";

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

    // ----------- Tools
    private String getLibraryManualsPath(Element tagLibraryManuals) {
        String tagName = tagLibraryManuals.getNodeName();
        // Produces the root location, for example /AIB_VIEW for the root element.
        return MessageFormat.format("/{0}", tagName);
    } // getLibraryManualsPath( ... )

    private String getLibraryManualPath(Element tagLibraryManual) {

        String xpathManuals = getLibraryManualsPath((Element) tagLibraryManual.getParentNode());
        String tagName = tagLibraryManual.getNodeName();
        String keyName = PATH_ATTRIBUTE_NAME;
        String keyValue = tagLibraryManual.getAttribute(keyName);
        // Example result: /AIB_VIEW/MANUAL[@path= manuals/M1], with the path attribute value
        // quoted as found.
        return MessageFormat.format("{0}/{1}[@{2}= {3}]", xpathManuals, tagName, keyName, keyValue);

    }

    public float getVersion() {
        // Converts the VERSION text to a float, giving 2.5.
        return new Float(VERSION).floatValue();
    }

    /**
     * Second pass over the parked incrementals in ascending order of previous revision date. It
     * starts from the chain end prevRevDate reached during the scan. A manual whose previous
     * revision date equals the current end is inserted at index 0 and becomes the new end; any
     * other is logged under FZ3008 and dropped. Each parked manual is compared only once, at its
     * turn in key order.
     */
    private void addIncrementalManualsSorted(SortedMap<Calendar, IManual> manualsSorted, Map<Calendar, String> paths,
            Calendar prevRevDate, List<IReadableManual> readableManuals ) {
        
        if(manualsSorted != null && manualsSorted.size()>0){
            Calendar revDate = null;
            Calendar revDateTime = null;
            Calendar prevRevDateIncr = prevRevDate;
            Calendar aux = prevRevDate;
            IManual manual = null;
            String functionalIdentifier = null;
            String path = null;
            
            Iterator<IManual> it = manualsSorted.values().iterator();
            while(it.hasNext()) {
                manual = it.next();
                revDate = manual.getRevisionDate();
                revDateTime = manual.getRevisionDateTime();
                prevRevDateIncr = manual.getPreviousRevisionDate();
                functionalIdentifier = getFunctionalIdentifier(manual);
                // The directory is found under the same previous revision date key the manual was
                // parked with.
                path = paths.get(prevRevDateIncr);
                
                if(aux.equals(prevRevDateIncr)){
                    readableManuals.add(0, new ReadableManualImpl(functionalIdentifier,
                            path,
                            revDate,
                            revDateTime,
                            prevRevDateIncr,
                            manual.isIncremental()));
                    aux = revDate;
                }
                else {
                    CtIoLoggerTracer.getInstance().error("FZ3008",
                        null,
                        new Object[] { functionalIdentifier, path,  dateFormat.format(revDate.getTime())
                                },
                        ILogger.INTERNAL_CONTEXT,
                        null);
                }
            }
        }        
    }
}
