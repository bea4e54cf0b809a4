/*
 * Serialises an in-memory manual into a UTF-8 XML document in the 2.5 layout. write first builds
 * the full DOM tree from a MANUAL_VIEW root and only then passes it to XMLUtils, so a failure
 * while building leaves the stream untouched. Building recurses from the manual through nested
 * folders to items, from each item to its topics, and from each topic to one reference element,
 * with a shared dispatch method choosing folder or item for every child. The root carries
 * graphic-info attributes, a title normalised to capitalised words and a fixed version "2.5";
 * items may also carry linked-tdu-id and linear flags.
 */
package com.briviza.ops.qp.io.manual.v2_5;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.IManualGraphicInfo;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualGraphicField;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.shared.io.manual.v2_5.AbstractManualParser;
import com.briviza.ops.qp.io.manual.IManualWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Implementation of {@link IManualWriter}.
 */
public class ManualWriterImpl extends AbstractManualParser implements IManualWriter {

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(final OutputStream out, final IManual manual, final boolean isNewViewFile) throws IOException {
        // 1. create new document
        Document document = getDocumentBuilder().newDocument();

        // 2. create root node
        Element manualXMLElement = createManualXMLElement(document, manual);
        // The tree is finished before anything is written, so an IOException from an unsupported
        // element type leaves out untouched.
        document.appendChild(manualXMLElement);

        // Any exception from serialisation, checked or runtime, is converted into an IOException,
        // so callers handle a single failure type.
        try {
            XMLUtils.writeXml(document, out, "UTF-8"); //$NON-NLS-1$
        } catch (Exception e) {
            // on log une erreur critique
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3001"); //$NON-NLS-1$
            // The cause's message is appended to the QE3001 text. The combined message is then
            // traced and the error handler notified, and the original exception is kept as the
            // cause of the rethrown IOException.
            message = message + e.getMessage();
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "write", "out, manual"); //$NON-NLS-1$ //$NON-NLS-2$ 
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            IOException ioe = new IOException(message);
            ioe.initCause(e);
            throw ioe;

        }
    }

    // ///////////Manual ///////////////////
    private Element createManualXMLElement(final Document document, final IManual manual) throws IOException {
        Element manualXMLElement = document.createElement("MANUAL_VIEW"); //$NON-NLS-1$
        // key
        manualXMLElement.setAttribute("key", manual.getKey()); //$NON-NLS-1$

        // op-std
        if ("M".equals(manual.getAircraftSet())) { //$NON-NLS-1$
            // op-std is written only when the aircraft set is exactly "M"; because the comparison
            // starts from the literal, a null aircraft set just skips it. The value is "1" when
            // isOpStd is true, otherwise "0".
            String opStd = "0";
            if (manual.isOpStd()) {
                opStd = "1";
            }
            manualXMLElement.setAttribute("op-std", opStd); //$NON-NLS-1$
        }

        // title
        String title = manual.getTitle();
        // The title is rewritten as capitalised words, e.g. "FLIGHT  crew manual" becomes "Flight
        // Crew Manual". A null title makes split throw NullPointerException.
        manualXMLElement.setAttribute("title", firstLetterUpperCase(title)); //$NON-NLS-1$

        // revision date du manuel
        Date revisionDate = manual.getRevisionDate().getTime();
        // The date is formatted with the date format inherited from AbstractManualParser. The
        // version attribute after it is always "2.5", whatever the manual itself reports.
        manualXMLElement.setAttribute("rev-date", //$NON-NLS-1$
                this.getDateFormat().format(revisionDate));

        // version
        manualXMLElement.setAttribute("version", "2.5"); //$NON-NLS-1$

        // manual graphic info
        IManualGraphicInfo manualInfo = manual.getGraphicInfo();
        // The seven graphic-info values are copied one to one, keyed by ManualGraphicField.
        // getGraphicInfo must return an object here, or this line throws NullPointerException.
        manualXMLElement.setAttribute("row4Left", manualInfo.get(ManualGraphicField.ROW4L)); //$NON-NLS-1$
        manualXMLElement.setAttribute("row4Right", manualInfo.get(ManualGraphicField.ROW4R)); //$NON-NLS-1$
        manualXMLElement.setAttribute("row3Right", manualInfo.get(ManualGraphicField.ROW3R)); //$NON-NLS-1$
        manualXMLElement.setAttribute("row3Left", manualInfo.get(ManualGraphicField.ROW3L)); //$NON-NLS-1$
        manualXMLElement.setAttribute("row2", manualInfo.get(ManualGraphicField.ROW2)); //$NON-NLS-1$
        manualXMLElement.setAttribute("status_color_night", manualInfo.get(ManualGraphicField.CLRN)); //$NON-NLS-1$
        manualXMLElement.setAttribute("status_color_day", manualInfo.get(ManualGraphicField.CLRD)); //$NON-NLS-1$

        // Index attributes are written only when the root name is set. indexDirectoryName falls
        // back to an empty string when the search index name is null. Every file path is prefixed
        // with the root name, e.g. root "idx" and "links.xml" give "idx/links.xml".
        if (manual.getIndexDirectoryRootName() != null) {
            String indexRootName = manual.getIndexDirectoryRootName();
            String searchIndexName = "";
            if (manual.getIndexDirectoryName() != null) {
                searchIndexName = manual.getIndexDirectoryName();
            }
            manualXMLElement.setAttribute("indexDirectoryName", searchIndexName); //$NON-NLS-1$

            // Effectivity group filename
            manualXMLElement.setAttribute("effectivityGroupsFileName", //$NON-NLS-1$
                    indexRootName + '/' + manual.getEffectivityGroupsFileName());

            // Dispatch Item filename
            if (manual.getDispatchItemsFileName() != null) {
                // Each of the three dispatch files is optional and is omitted when its name is
                // null.
                manualXMLElement.setAttribute("dispatchItemsFileName", //$NON-NLS-1$
                        indexRootName + '/' + manual.getDispatchItemsFileName());
            }

            // Dispatch link filename
            if (manual.getDispatchLinksFileName() != null) {
                manualXMLElement.setAttribute("dispatchLinksFileName", //$NON-NLS-1$
                        indexRootName + '/' + manual.getDispatchLinksFileName());
            }

            // Dispatch Assessment filename
            if (manual.getDispatchAssessmentsFileName() != null) {
                manualXMLElement.setAttribute("dispatchAssessmentsFileName", //$NON-NLS-1$
                        indexRootName + '/' + manual.getDispatchAssessmentsFileName());
            }
        }

        // Documents directory name
        manualXMLElement.setAttribute("documentsDirectoryName", manual.getDocumentsDirectoryName()); //$NON-NLS-1$

        // aircraft set
        if (manual.getAircraftSet() != null) {
            // aircraft-set is written only when present, whereas documentsDirectoryName above is
            // always set.
            manualXMLElement.setAttribute("aircraft-set", manual.getAircraftSet()); //$NON-NLS-1$ 
        }
        // elements
        for (Iterator<IManualElement> i = manual.getManualElements().iterator(); i.hasNext();) {
            // Top-level elements are converted in collection order, and an unsupported element
            // type aborts the whole write.
            IManualElement manualElement = i.next();

            // create manual element
            Element manualElementXMLElement = createManualElementXMLElement(document, manualElement);
            manualXMLElement.appendChild(manualElementXMLElement);

        }

        return manualXMLElement;
    }

    /**
     * Splits on single spaces, upper-cases the first character of each non-empty part, lower-cases
     * the rest and rejoins the parts with single spaces. Runs of spaces yield empty parts that are
     * dropped, so "ops  MANUAL" splits to ["ops", "", "MANUAL"] and becomes "Ops Manual". An empty
     * or all-space title gives "".
     */
    private String firstLetterUpperCase(final String title) {
        StringBuffer formatTitle = new StringBuffer(""); //$NON-NLS-1$
        String[] partTitle = title.split(" "); //$NON-NLS-1$
        for (int i = 0; i < partTitle.length; i++) {
            if (partTitle[i].length() != 0) {
                formatTitle.append(partTitle[i].substring(0, 1).toUpperCase());
                formatTitle.append(partTitle[i].substring(1, partTitle[i].length()).toLowerCase());
                // A separator follows every non-empty part except the last array entry. Since
                // split discards trailing empty strings, that last entry is non-empty whenever
                // there is any word, so no trailing space is produced.
                if (i != partTitle.length - 1) {
                    formatTitle.append(" "); //$NON-NLS-1$
                }
            }
        }
        return formatTitle.toString();
    }

    // //////////Folder /////////////////////////
    private Element createFolderXMLElement(final Document document, final IFolder folder) throws IOException {
        Element folderXMLElement = document.createElement("FOLDER"); //$NON-NLS-1$
        folderXMLElement.setAttribute("key", folder.getKey()); //$NON-NLS-1$
        folderXMLElement.setAttribute("title", folder.getTitle()); //$NON-NLS-1$

        // The raw iterator's elements are cast to IManualElement, so an object of any other class
        // fails with ClassCastException instead of reaching the QE3009 path.
        for (@SuppressWarnings("rawtypes")
        Iterator iter = folder.getManualElements().iterator(); iter.hasNext();) {
            IManualElement manualElement = (IManualElement) iter.next();
            // create manual element
            Element manualElementXMLElement = createManualElementXMLElement(document, manualElement);
            // Going back through the dispatch method lets a folder hold items as well as further
            // folders.
            folderXMLElement.appendChild(manualElementXMLElement);

        }

        return folderXMLElement;
    }

    // ///////////////Item////////////////
    /**
     * Creates the Xml <code>Element</code> for the given <code>IManualElement</code>.
     * 
     * @param document document that must contains the manual view entry <code>Element</code>
     * @param manualElement is the manual element to manage
     * @return created manual element, item or folder
     * @throws IOException that should be thrown when the creation failed
     */
    private Element createManualElementXMLElement(final Document document, final IManualElement manualElement) throws IOException {
        Element manuelElementXMLElement;
        // Folder is tested before item, so an object implementing both interfaces is written as a
        // FOLDER.
        if (manualElement instanceof IFolder) {
            IFolder folder = (IFolder) manualElement;
            manuelElementXMLElement = createFolderXMLElement(document, folder);
        } else if (manualElement instanceof IItem) {
            IItem item = (IItem) manualElement;
            manuelElementXMLElement = createItemXMLElement(document, item);
        } else {
            // Any other element type is logged with QE3009, traced and reported to the error
            // handler, then turned into an IOException that propagates out of write.
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3009", new Object[] { manualElement }); //$NON-NLS-1$
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "createManualElementXMLElement", //$NON-NLS-1$
                    "document, manualElement"); //$NON-NLS-1$
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IOException(message);
        }
        return manuelElementXMLElement;
    }

    private Element createItemXMLElement(final Document document, final IItem item) {
        // item
        Element itemXMLElement = document.createElement("ITEM"); //$NON-NLS-1$
        itemXMLElement.setAttribute("key", item.getKey()); //$NON-NLS-1$
        itemXMLElement.setAttribute("title", item.getTitle()); //$NON-NLS-1$

        // Only set the linked-tdu-id attribute if a value is present
        if (item.getLinkedTduId() != null) {
            itemXMLElement.setAttribute("linked-tdu-id", item.getLinkedTduId()); //$NON-NLS-1$
        }

        // linear attribute
        if (!item.isLinear()) {
            // This line is reached only for non-linear items, so the value is always "false";
            // linear items carry no linear attribute.
            itemXMLElement.setAttribute("linear", new Boolean(item.isLinear()).toString()); //$NON-NLS-1$
        }

        // topics
        for (Iterator<TopicImpl> i = item.getTopics().iterator(); i.hasNext();) {
            // Each topic becomes a TOPIC child in the order returned by getTopics.
            ITopic topic = i.next();
            // create topic
            Element topicXMLElement = createTopicXMLElement(document, topic);
            itemXMLElement.appendChild(topicXMLElement);
        }

        return itemXMLElement;
    }

    // /////////////Topic //////////////////////////
    private Element createTopicXMLElement(final Document document, final ITopic topic) {
        Element topicXMLElement = document.createElement("TOPIC"); //$NON-NLS-1$
        topicXMLElement.setAttribute("key", topic.getKey()); //$NON-NLS-1$
        topicXMLElement.setAttribute("effectivity-group", topic.getEffectivityGroupId()); //$NON-NLS-1$

        // The title is optional and is trimmed, so "  Engine fire " is written as "Engine fire".
        if (topic.getTitle() != null) {
            topicXMLElement.setAttribute("title", topic.getTitle().trim()); //$NON-NLS-1$
        }

        // Comments that are null, empty or whitespace-only are skipped; otherwise the text is
        // added as an XML comment node placed before the reference element.
        if (StringUtils.isNotBlank(topic.getComment())) {
            Comment comment = document.createComment(topic.getComment());
            topicXMLElement.appendChild(comment);
        }

        // reference
        Element referenceXMLElement = createReferenceXMLElement(document, topic.getReference());
        // Each topic gets exactly one reference child, appended after any comment.
        topicXMLElement.appendChild(referenceXMLElement);

        return topicXMLElement;
    }

    // //////////Reference /////////////////////////////////////
    private Element createReferenceXMLElement(final Document document, final IReference reference) {
        // Unlike the other tags, this element name is lowercase, and it carries only the parameter
        // attribute.
        Element referenceXMLElement = document.createElement("reference"); //$NON-NLS-1$
        referenceXMLElement.setAttribute("parameter", reference.getParameter()); //$NON-NLS-1$

        return referenceXMLElement;
    }
}
