/*
 * Turns an IManual into a DOM tree with a MANUAL_VIEW root and writes it as UTF-8 to a stream, in
 * either the 2.9 new-view layout or the 2.8 layout. write builds the document in memory, and
 * createManualXMLElement fills the root attributes from the manual's metadata and graphic info. It
 * then walks the element tree recursively: createManualElementXMLElement sends folders to
 * createFolderXMLElement and items to createItemXMLElement, and each item emits TOPIC children
 * that each hold one reference element. Unpublished items and topics come back as null and are
 * dropped, and folders left without child nodes are dropped as well. The isNewViewFile flag is
 * passed down every call and chooses between new-view and old keys, references and flags.
 */
package com.briviza.ops.qp.io.manual.v2_9;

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
import com.briviza.ops.ct.shared.io.manual.v2_9.AbstractManualParser;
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
 * The document builder, the two date formats and HL_FILE_NAME used below are not declared here and
 * come from the supertypes.
 */
public class ManualWriterImpl extends AbstractManualParser implements IManualWriter
{
    /** Aircraft Set Type : MODEL */
    private static final String AC_SET_TYPE_MODEL = "MODEL";

    /**
     * {@inheritDoc}. Creates the XML file in version 2.9 (new view) or 2.8
     */
    @Override
    public void write(OutputStream out, IManual manual, boolean isNewViewFile) throws IOException
    {
        // The whole tree is built in memory before anything is written, so an IOException thrown
        // while building (an unknown element type) leaves the output stream untouched.
        Document document = getDocumentBuilder().newDocument();
        // <MANUAL_VIEW/> element
        Element manualXMLElement = createManualXMLElement(document, manual, isNewViewFile);
        // The root is attached only after it and all its descendants have been built.
        document.appendChild(manualXMLElement);
        try
        {
            // The encoding and the boolean flag are passed through as given; any Exception raised
            // here, runtime ones included, goes to the catch block below.
            XMLUtils.writeXml(document, out, "UTF-8", false);
        }
        catch (Exception e)
        {
            // Occurs when XML document cannot be written to the stream.
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3001");
            // The reported text is the logged message for code QE3001 followed directly by the
            // underlying exception's message.
            message += e.getMessage();
            FpIoTracer.trace(message,  ITrace.LEVEL3, getClass().getName(), "write", "out, manual");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            // The failure is rethrown as an IOException with the original exception set as its
            // cause, so callers only have to handle IOException.
            IOException ioe = new IOException(message);
            ioe.initCause(e);
            throw ioe;
        }
    }

    /**
     * Create the root element from a manual object.
     * 
     * @param document the XML Document
     * @param manual the {@code IManual} object
     * @param isNewViewFile boolean to know if FpManual_view_new.xml or FpManual.xml is written
     * @return the <MANUAL_VIEW/> XML element
     * @throws IOException if a manual element has an unknown type
     */
    private Element createManualXMLElement(Document document, IManual manual, boolean isNewViewFile)
            throws IOException
    {
        // Create the element.
        Element manualXMLElement = document.createElement("MANUAL_VIEW");

        // Set attributes
        manualXMLElement.setAttribute("olpVersion", manual.getOpsLibraryPublisherVersion());
        // olpVersion and key are always written, whatever the aircraft set.
        manualXMLElement.setAttribute("key", manual.getKey());

        // op-std is only emitted when the aircraft set is exactly "M", and then holds "1" if
        // isOpStd is true and "0" otherwise. Calling equals on the literal means a null aircraft
        // set simply skips this block.
        if("M".equals(manual.getAircraftSet()))
        {
            String opStd = "0";
            if(manual.isOpStd())
            {
                opStd = "1";
            }
            manualXMLElement.setAttribute("op-std", opStd);
        }

        // Revision date, in specific format
        Date revisionDate = manual.getRevisionDate().getTime();
        // rev-date and rev-date-time format the same instant with the two inherited formats.
        // Unlike the previous revision date below, the revision date is read without a null check.
        manualXMLElement.setAttribute("rev-date", getDateFormat().format(revisionDate));
        // Revision date with time
        manualXMLElement.setAttribute("rev-date-time", getDateTimeFormat().format(revisionDate));


        // Previous Rev date, in specific format
        if (manual.getPreviousRevisionDate() != null)
        {
            // prev-revdate is only written when a previous revision date exists.
            Date previousRevisionDate = manual.getPreviousRevisionDate().getTime();
            manualXMLElement.setAttribute("prev-revdate", getDateFormat().format(previousRevisionDate));
        }

        if (manual.isIncremental())
        {
            // This runs only for incremental manuals, so the value written here is "1".
            // Non-incremental manuals carry no incremental attribute at all.
            String incremental = manual.isIncremental() ? "1" : "0";
            manualXMLElement.setAttribute("incremental", incremental);
        }

        if (isNewViewFile)
        {
            // The version attribute is the only place where the layout choice shows up on the root
            // itself.
            manualXMLElement.setAttribute("version", "2.9");
        }
        else
        {
            manualXMLElement.setAttribute("version", "2.8");
        }

        // The descriptive attributes from here on are copied from the manual as they are, with no
        // defaulting.
        String code = manual.getCode();
        manualXMLElement.setAttribute("code", code);

        String docId = manual.getDocId();
        manualXMLElement.setAttribute("doc-id", docId);

        String docType = manual.getDocType();
        manualXMLElement.setAttribute("doc-type", docType);

        String issue = manual.getIssue();
        manualXMLElement.setAttribute("issue", issue);

        String acSetType = manual.getAcSetType();
        manualXMLElement.setAttribute("ac-set-type", acSetType);

        String acSetValue = manual.getAcSetValue();
        manualXMLElement.setAttribute("ac-set-value", acSetValue);

        String title = manual.getTitle();
        // For a MODEL aircraft set, the set value is appended to the title after a space: title
        // "FCOM" with value "A320" gives "FCOM A320". Other set types keep the bare title.
        if (AC_SET_TYPE_MODEL.equals(acSetType))
        	manualXMLElement.setAttribute("title", title + " "
                                                                             + acSetValue);
        else
        	manualXMLElement.setAttribute("title", title);

        String acSetDesignation = manual.getAcSetDesignation();
        manualXMLElement.setAttribute("ac-set-designation", acSetDesignation);

        String norm = manual.getNorm();
        manualXMLElement.setAttribute("norm", norm);

        String spl = manual.getSpl();
        manualXMLElement.setAttribute("spl", spl);

        String prodType = manual.getProdType();
        manualXMLElement.setAttribute("prod-type", prodType);

        String cusCode = manual.getCusCode();
        manualXMLElement.setAttribute("cus-code", cusCode);

        String cusName = manual.getCusName();
        manualXMLElement.setAttribute("cus-name", cusName);

        String lang = manual.getLang();
        manualXMLElement.setAttribute("lang", lang);

        // highlights always holds the same inherited file-name constant, whatever the manual.
        manualXMLElement.setAttribute("highlights",
        		HL_FILE_NAME);
        
        manualXMLElement.setAttribute("restricted",
        		Boolean.toString(manual.isRestricted()));
        
        // Graphic info must be present, because rows 2 and 3 and both status colours are read from
        // it without any condition.
        IManualGraphicInfo manualInfo = manual.getGraphicInfo();
          
        
        // Rows 4 and 5 are only filled for MODEL/MSN aircraft sets or ENVMOD documents
        String row4R = "";
        // Rows 4 and 5 default to empty strings, so their four attributes are always present even
        // when they are not filled.
        String row4L = "";
        String row5R = ""; 
        String row5L = ""; 
        
        // Rows 4 and 5 are taken from graphic info when the aircraft set type is MODEL or MSN, or
        // when the doc type is ENVMOD or ENVMODNORM; any one of these is enough.
        if((manual!=null)&&(AC_SET_TYPE_MODEL.equals(manual.getAcSetType()))|| ("MSN".equals(manual.getAcSetType())) || 
        		"ENVMOD".equals(docType) || "ENVMODNORM".equals(docType)){
   
        	 row4L = manualInfo.get(ManualGraphicField.ROW4L);
        	 row4R = manualInfo.get(ManualGraphicField.ROW4R);
        	 row5L = manualInfo.get(ManualGraphicField.ROW5L);
        	 row5R = manualInfo.get(ManualGraphicField.ROW5R);
        }
        // All four row 4/5 attributes are written in every case, and they are empty strings when
        // the condition above did not match.
        manualXMLElement.setAttribute("row5Left", row5L);
        manualXMLElement.setAttribute("row5Right", row5R);
        manualXMLElement.setAttribute("row4Left", row4L);
        manualXMLElement.setAttribute("row4Right", row4R);
        
        // Rows 2 and 3 and the night and day status colours are written for every manual, straight
        // from graphic info.
        manualXMLElement.setAttribute("row3Right", manualInfo.get(ManualGraphicField.ROW3R));
        manualXMLElement.setAttribute("row3Left", manualInfo.get(ManualGraphicField.ROW3L));
        manualXMLElement.setAttribute("row2", manualInfo.get(ManualGraphicField.ROW2));
        
        manualXMLElement.setAttribute("status_color_night",
                manualInfo.get(ManualGraphicField.CLRN));
        manualXMLElement.setAttribute("status_color_day",
                manualInfo.get(ManualGraphicField.CLRD));

        // Add index directory name
        if (manual.getIndexDirectoryRootName() != null)
        {
            // The whole group of index-related attributes is omitted when there is no index root
            // name. Inside it, every file-name attribute except indexDirectoryName is prefixed
            // with the root and a slash: root "idx" with file "eff.xml" gives "idx/eff.xml".
            String indexRootName = manual.getIndexDirectoryRootName();
            // indexDirectoryName falls back to an empty string, so it is present whenever an index
            // root exists. It is not prefixed with the root.
            String searchIndexName = "";

            if (manual.getIndexDirectoryName() != null)
            {
                searchIndexName = manual.getIndexDirectoryName();
            }
            
            // CSS and image directory names are only part of the 2.9 layout, so they are written
            // only when both the value is present and the new-view file is being written.
            if (manual.getCssDirectoryName() != null
                    && isNewViewFile)
            {
                manualXMLElement.setAttribute("cssDirectoryName",
                        manual.getCssDirectoryName());
            }
            
            if (manual.getImgDirectoryName() != null
                    && isNewViewFile)
            {
                manualXMLElement.setAttribute("imgDirectoryName",
                        manual.getImgDirectoryName());
            }
            
            manualXMLElement.setAttribute("indexDirectoryName",
                    searchIndexName);
            // The effectivity groups path is written unconditionally inside this block, whereas
            // the dispatch, ECAM and GDUS paths below are each written only when their file name
            // is non-null.
            manualXMLElement.setAttribute("effectivityGroupsFileName",
                                          indexRootName + '/'
                                                  + manual.getEffectivityGroupsFileName());
            
            if (manual.getDispatchItemsFileName() != null)
            {
                manualXMLElement.setAttribute("dispatchItemsFileName",
                                              indexRootName + '/'
                                                      + manual.getDispatchItemsFileName());
            }
            
            if (manual.getDispatchLinksFileName() != null)
            {
                manualXMLElement.setAttribute("dispatchLinksFileName",
                                              indexRootName + '/'
                                                      + manual.getDispatchLinksFileName());
            }
            
            if (manual.getDispatchAssessmentsFileName() != null)
            {
                manualXMLElement.setAttribute("dispatchAssessmentsFileName",
                                              indexRootName + '/'
                                                      + manual.getDispatchAssessmentsFileName());
            }
            
            if (manual.getEcamFileName() != null)
            {
                manualXMLElement.setAttribute("ecamMessagesFileName",
                        indexRootName + '/' + manual.getEcamFileName());
            }
            
            if (manual.getGdusFileName() != null)
            {
                manualXMLElement.setAttribute("gdusFileName",
                        indexRootName + '/' + manual.getGdusFileName());
            }
        }

        // documentsDirectoryName is written for every manual, outside the index block and without
        // a root prefix.
        manualXMLElement.setAttribute("documentsDirectoryName",
                                      manual.getDocumentsDirectoryName());

        // aircraft-set is omitted when null.
        if (manual.getAircraftSet() != null)
        {
            manualXMLElement.setAttribute("aircraft-set",
                                          manual.getAircraftSet());
        }

        // Add SB directory name
        if (manual.getSbDirectoryRootName() != null)
        {
            // The service bulletin file attributes follow the same pattern as the index block: all
            // are skipped without a root, and each present file name becomes "root/file".
            String sbRootName = manual.getSbDirectoryRootName();
            
            if (manual.getSblFileName() != null)
            {
                manualXMLElement.setAttribute("SBLFileName",
                                              sbRootName + '/' + manual.getSblFileName());
            }

            if (manual.getSbEffectivitiesFileName() != null)
            {
                manualXMLElement.setAttribute("SBEffectivitiesFileName",
                                              sbRootName
                                                      + '/'
                                                      + manual.getSbEffectivitiesFileName());
            }

            if (manual.getSbFormulasFileName() != null)
            {
                manualXMLElement.setAttribute("SBFormulasFileName",
                                              sbRootName + '/' + manual.getSbFormulasFileName());
            }
        }
        
        // Create and append all manual elements XML elements, skipping empty folders
        Iterator<IManualElement> i = manual.getManualElements().iterator();

        while (i.hasNext())
        {
            IManualElement manualElement = i.next();
            Element manualElementXMLElement = createManualElementXMLElement(document,
                                                                            manualElement, isNewViewFile);

            // A null result means an unpublished item. A FOLDER with no first child had no
            // published descendants. Because inner folders are filtered the same way before being
            // appended, a folder that contains only empty folders also ends up empty and is
            // dropped here.
            if (manualElementXMLElement != null 
            		&& (! manualElementXMLElement.getNodeName().equals("FOLDER") 
            				|| manualElementXMLElement.getFirstChild() !=  null))
            {
                manualXMLElement.appendChild(manualElementXMLElement);
            }
        }

        return manualXMLElement;
    }

    
    /**
     * Create an element from a folder.
     * 
     * @param document
     *            the XML Document
     * @param folder
     *            the {@code IFolder} object
     * @return a <FOLDER/> XML element
     * @throws IOException
     *             if a sub element has an unknown type
     */
    private Element createFolderXMLElement(Document document, IFolder folder, boolean isNewViewFile) throws IOException
    {
        // Create the element.
        Element folderXMLElement = document.createElement("FOLDER");

        // Set attributes

        if (isNewViewFile)
        {
            // The new-view layout uses the folder's separate new-view key, while the 2.8 layout
            // uses the plain key.
            folderXMLElement.setAttribute("key", folder.getKeyNewView());
        }
        else
        {
            folderXMLElement.setAttribute("key", folder.getKey());    
        }
        
        folderXMLElement.setAttribute("title", folder.getTitle());
        // The abbr attribute carries the folder's code.
        folderXMLElement.setAttribute("abbr", folder.getCode());
        
        int packImportance = folder.getPackImportance();

        // Only the red and white importance values produce a pack-importance attribute; any other
        // value leaves it out.
        switch (packImportance)
        {
            case IFolder.RED_PACK_IMPORTANCE:
            {
                folderXMLElement.setAttribute("pack-importance",
                		"red");
                break;
            }
            case IFolder.WHITE_PACK_IMPORTANCE:
            {
                folderXMLElement.setAttribute("pack-importance",
                		"white");
                break;
            }
            default:
            {
                break;
            }
        }

        // Add subelements, skipping empty folders
        Iterator iter = folder.getManualElements().iterator();
        while (iter.hasNext())
        {
            // The raw iterator needs this cast, so a non-IManualElement in the folder's list would
            // fail here with a ClassCastException.
            IManualElement manualElement = (IManualElement) iter.next();
            Element manualElementXMLElement = createManualElementXMLElement(document, manualElement, isNewViewFile);
            
            // This is the same filter as at the root level: unpublished items are skipped, and so
            // are folders that ended up with no child nodes.
            if (manualElementXMLElement != null
            		&& (! manualElementXMLElement.getNodeName().equals("FOLDER")
        				|| manualElementXMLElement.getFirstChild() !=  null))
            {
            	folderXMLElement.appendChild(manualElementXMLElement);
            }
        }

        return folderXMLElement;
    }

    /**
     * Create an element from a manual element object.
     * 
     * @param document
     *            the XML Document
     * @param manualElement
     *            the {@code IManualElement} object
     * @return a <FOLDER/> or <ITEM/> XML element, or null if the item is not published
     * @throws IOException
     *             if the manual element is neither a folder nor an item
     */
    private Element createManualElementXMLElement(Document document, IManualElement manualElement, boolean isNewViewFile) throws IOException
    {
        // A folder always yields an element. null is returned only for an unpublished item,
        // because every other type throws below.
        Element manuelElementXMLElement = null;

        // The folder check comes first, so an object that is both an IFolder and an IItem is
        // written as a folder.
        if (manualElement instanceof IFolder)
        {
            manuelElementXMLElement = createFolderXMLElement(document, (IFolder) manualElement, isNewViewFile);
        }
        else if (manualElement instanceof IItem)
        {
            manuelElementXMLElement = createItemXMLElement(document, (IItem) manualElement, isNewViewFile);
        }
        else
        {
            // Should not happen
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3009", new Object[] {manualElement});
            FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(), "createManualElementXMLElement", "document, manualElement");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IOException(message);
        }

        return manuelElementXMLElement;
    }

    /**
     * Creates an item XML Element from an item object.
     * 
     * @param document
     *            the XML Document
     * @param item
     *            the {@code IItem} object
     * @return an item XML Element, or null if the item is not published
     */
    private Element createItemXMLElement(Document document, IItem item, boolean isNewViewFile)
    {
        // Do not write Preliminary topic in FpManual_view.xml if dynamic preliminary are enabled
        if( (isNewViewFile && item.isToPublish())
                || ((!isNewViewFile)&& (!item.isDynLiminaryP()) && item.isToPublishOldView()))
        {
            // This point is reached for the new view when isToPublish is true. For the old view it
            // is reached when the item is not a dynamic preliminary and isToPublishOldView is
            // true. In every other case the method returns null and the caller drops the item.
            Element itemXMLElement = document.createElement("ITEM");
            if(isNewViewFile)
            {
                // As with folders, each layout uses its own item key.
                itemXMLElement.setAttribute("key", item.getKeyNewView());
            }
            else
            {
                itemXMLElement.setAttribute("key", item.getKey());
            }
            itemXMLElement.setAttribute("title", item.getTitle());

            // linked-tdu-id is optional and written only when present.
            if (item.getLinkedTduId() != null)
            {
                itemXMLElement.setAttribute("linked-tdu-id", item.getLinkedTduId());
            }
            // No need to write the tag if the value is true
            if(isNewViewFile)
            {
                // linear is only written when the flag is false, so the written value is always
                // "false". The new view checks isLinearNewView and the old view checks isLinear.
                if(!item.isLinearNewView())
                {
                    itemXMLElement.setAttribute("linear", Boolean.valueOf(item.isLinearNewView()).toString());
                }
            }
            else
            {
                if(!item.isLinear())
                {
                    itemXMLElement.setAttribute("linear", Boolean.valueOf(item.isLinear()).toString());
                }
            }
            

            // Topics that come back null (unpublished for this layout) are skipped. An item is
            // still emitted even if none of its topics survive, because items are not filtered for
            // emptiness the way folders are.
            Iterator<TopicImpl> i = item.getTopics().iterator();

            while (i.hasNext())
            {
                ITopic topic = i.next();
                Element topicXMLElement = createTopicXMLElement(document, topic, isNewViewFile);

                if (topicXMLElement != null)
                {
                    itemXMLElement.appendChild(topicXMLElement);
                }
            }
            return itemXMLElement ;
        }
        
        return null; 
    }
    

    /**
     * Creates a topic XML Element from a topic object.
     * 
     * @param document
     *            the XML Document
     * @param topic
     *            the {@code ITopic} object
     * @return a topic XML Element, or null if the topic is not published
     */
    private Element createTopicXMLElement(Document document, ITopic topic, boolean isNewViewFile)
    {
        // The new view requires isToPublish on the topic. The old view only excludes dynamic
        // preliminary topics and has no separate publish flag for topics.
        if((isNewViewFile && topic.isToPublish())
                || ((!isNewViewFile)&&(!topic.isDynLiminaryP())))
        {
            Element topicXMLElement = document.createElement("TOPIC");

            if(isNewViewFile)
            {
                // As elsewhere, the key depends on the layout being written.
                topicXMLElement.setAttribute("key", topic.getKeyNewView());
            }
            else
            {
                topicXMLElement.setAttribute("key", topic.getKey());
            }

            // effectivity-group is always set, with no null check.
            topicXMLElement.setAttribute("effectivity-group",
                    topic.getEffectivityGroupId());

            if(topic.getTitle()!=null)
            {
                // The title is trimmed and written only when it is non-null; otherwise the
                // attribute is left out.
                topicXMLElement.setAttribute("title", topic.getTitle().trim());
            }

            // Create and insert reference XML Element into topic XML Element
            Element referenceXMLElement = null;
            if(isNewViewFile)
            {
                // The layout also decides which reference object is used. That reference must be
                // non-null, because createReferenceXMLElement reads its parameter directly.
                referenceXMLElement = createReferenceXMLElement(document, topic.getReferenceNewView());
            }
            else
            {
                referenceXMLElement = createReferenceXMLElement(document, topic.getReference());
            }
            // isNotBlank excludes null, empty and whitespace-only comments. When present, the
            // comment node is appended before the reference, so it is the topic's first child.
            if (StringUtils.isNotBlank(topic.getComment()))
            {
                Comment comment=document.createComment(topic.getComment());
                topicXMLElement.appendChild(comment);
            }
            // Each emitted topic always ends with exactly one reference child.
            topicXMLElement.appendChild(referenceXMLElement);

            return topicXMLElement;
        }
        return null;
    }

    /**
     * Creates a reference XML Element from a reference object.
     * 
     * @param document
     *            the XML Document
     * @param reference
     *            the {@code IReference} object
     * @return a reference XML Element
     */
    private Element createReferenceXMLElement(Document document, IReference reference)
    {
        // Unlike the other element names, this one is lower case. Its only content is the
        // parameter attribute taken from the reference.
        Element referenceXMLElement = document.createElement("reference");
        referenceXMLElement.setAttribute("parameter", reference.getParameter());
        return referenceXMLElement;
    }
}
