package com.briviza.ops.qp.domain.highlight;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.HlEffect;
import com.briviza.ops.fosp.shared.domain.revision.HlMove;
import com.briviza.ops.fosp.shared.domain.revision.HlRename;
import com.briviza.ops.fosp.shared.domain.revision.Item;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.fosp.shared.domain.revision.RevDesc;
import com.briviza.ops.fosp.shared.domain.revision.UnList;
import com.briviza.ops.qp.service.publisher.HighlightAttributesList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Builds the highlight messages of revision marks.
 */
public class HighlightContent {


    /**
     * A utility method to determine the name of an attribute from a given path
     *
     * @param path
     *            The path that points to the attribute
     * @return the name of the attribute pointed to by the path, or null
     */
    public static String getAttributePath(String path) {
        // Handles both the abbreviated form (@name) and the axis form (attribute::name). When both
        // occur, a name found after a later attribute:: replaces the @ one. An '@' at index 0 is
        // not considered, so a bare "@type" gives null.
        int lastIndexOfAttributes = path.lastIndexOf("@");
        String attribute = null;
        if (lastIndexOfAttributes > 0) {
            String string = path.substring(lastIndexOfAttributes + 1, path.length());
            lastIndexOfAttributes = string.indexOf("=");
            // A '=' after the name means the path tests a value, as in para[@type='x'], so null is
            // kept. Example: "//para/@type" gives "type".
            if (lastIndexOfAttributes < 0) {
                // Selecting an attribute, not value
                attribute = string;
            }
        }
        lastIndexOfAttributes = path.lastIndexOf("attribute::");
        if (lastIndexOfAttributes > 0) {
            // 11 is the length of "attribute::", so "child::para/attribute::lang" gives "lang".
            String string = path.substring(lastIndexOfAttributes + 11, path.length());
            lastIndexOfAttributes = string.indexOf("=");
            if (lastIndexOfAttributes < 0) {
                // Selecting an attribute, not value
                attribute = string;
            }
        }
        return attribute;
    }


    /**
     * Returns the highlight(s) content contained in an HlDelete object
     *
     * @param auto
     *            Automatic object
     * @param belongIndicator
     *            the belongIndicator
     * @param productElementType
     *            the productElementType
     */
	public static List<String> getAutomaticHlDelContent(Automatic auto, String belongIndicator, String productElementType) {
        // The caller must pass an HlDel. A content element is checked first, then deleted
        // attributes, then a structural element by its type. The returned list is never empty;
        // when no message applies it holds one empty string.
        HlDel hlDelObj = (HlDel) auto;
        // obtaining list of deleted attributes
        Collection<String> attributesList = hlDelObj.getAttributes();
        String elemId = hlDelObj.getElemId();
        String elemType = hlDelObj.getTypeElemId();
        String title = hlDelObj.getTitle();
        String highlightContent = "";
        boolean found = false;
        List<String> hlContents = new ArrayList<String>();
        // A missing title prints as nothing rather than as "null" in the part message.
        if (title == null) {
            title = "";
        }

        if (hlDelObj.isContentElem()) {
            highlightContent = HighlightMessages.MESSAGE_DELETION_OF_TEXT;
        } else if (!attributesList.isEmpty()) {
            // only attributes of the highlight attributes list are reported
        	Iterator<String> iterAttributes = attributesList.iterator();
        	// One message is built per deleted attribute, but only for names in the highlight
        	// attributes list. Unlisted names are dropped without a message.
        	while (iterAttributes.hasNext()) {
        		String attribute = iterAttributes.next();
        		if (HighlightAttributesList.getInstance().contains(attribute)) {
	            	StringBuffer buffer = new StringBuffer(HighlightMessages.START_MESS_ATTRIBUTE);
	            	buffer.append(XMLUtils.replaceHtmlChars(attribute));
	                buffer.append(HighlightMessages.END_MESS_ATTRIBUTE);
	                hlContents.add(buffer.toString());
        		}
        	}
        } else if (elemId != null) {
            // deletion of a structural element
            if ("psl".equals(elemType) || ("du-inv".equals(elemType) && "gdu".equals(productElementType)) ||
                ("du-sol".equals(elemType) && ("GDU".equals(belongIndicator) || "gdu".equals(productElementType) || "psl".equals(belongIndicator))) || "group".equals(elemType) ||
                ("PSL".equals(belongIndicator) && ("du-inv".equals(elemType) || "du-sol".equals(elemType))) || ("du-sol".equals(elemType) && "gdusolution".equals(belongIndicator))) {
                // Both values are HTML-escaped before formatting. Example: id P1 with title Engine
                // gives: deletion of the "P1 Engine" part.
                highlightContent = MessageFormat.format(HighlightMessages.MESSAGE_DELETION_OF_PART,
                        XMLUtils.replaceHtmlChars(elemId), XMLUtils.replaceHtmlChars(title));
            } else if ("anchor".equals(elemType)) {
                highlightContent = HighlightMessages.MESSAGE_DELETION_OF_TEXT;
            }

        }
        // Reached when no listed attribute was deleted or no other branch built a message. The
        // list then carries the single, possibly empty, highlightContent.
        if (hlContents.size() == 0) {
        	hlContents.add(highlightContent);
        }
        return hlContents;

    }


    /**
     * Returns the highlight text for an added attribute
     *
     * @param attribute
     *            the attribute name
     */
    public static String getAutomaticHlAddContent(String attribute) {
    	StringBuffer buffer = new StringBuffer(HighlightMessages.START_ADD_ATTRIBUTE);
    	buffer.append(XMLUtils.replaceHtmlChars(attribute));
    	buffer.append(HighlightMessages.END_ADD_ATTRIBUTE);
        return buffer.toString();

    }


    /**
     * Returns the highlight text for an updated attribute
     *
     * @param attribute
     *            the attribute name
     */
    public static String getAutomaticHlUpdContent(String attribute) {
    	StringBuffer buffer = new StringBuffer(HighlightMessages.START_UPDATE_ATTRIBUTE);
    	buffer.append(XMLUtils.replaceHtmlChars(attribute));
    	buffer.append(HighlightMessages.END_UPDATE_ATTRIBUTE);
        return buffer.toString();

    }


    /**
     * Returns the highlight text contained in an HlEffect object (for an aat)
     *
     * @param auto
     *            Automatic object of an AAT
     */
    public static String getAutomaticHlEffectAat(Automatic auto) {
        // The caller must pass an HlEffect. Each MSN is followed by a space, so adds ["1","2"] and
        // removals ["5"] give "Fleet changed: MSN 1 2 added, MSN 5 removed." Returns "" when both
        // lists are null.
        HlEffect effect = (HlEffect) auto;
        String[] msnAddList = null;
        String[] msnDelList = null;
        String highlightContent = "";

        msnAddList = effect.getMsnAddList();
        msnDelList = effect.getMsnDelList();

        if (msnAddList != null) {
            highlightContent = "Fleet changed: MSN ";
            for (int i = 0; i < msnAddList.length; i++) {
                String s = msnAddList[i];
                highlightContent = highlightContent + s + " ";
            }
            highlightContent = highlightContent + "added";

            if (msnDelList != null) {
                highlightContent = highlightContent + ", MSN ";
                for (int i = 0; i < msnDelList.length; i++) {
                    String s = msnDelList[i];
                    highlightContent = highlightContent + s + " ";
                }

                highlightContent = highlightContent + "removed.";
            } else {
                highlightContent = highlightContent + ".";
            }

        } else if (msnDelList != null) {
            msnDelList = effect.getMsnDelList();

            highlightContent = "Fleet changed: MSN ";
            for (int i = 0; i < msnDelList.length; i++) {
                String s = msnDelList[i];
                highlightContent = highlightContent + s + " ";
            }
            highlightContent = highlightContent + "removed.";
        }

        return highlightContent;

    }


    /**
     * Returns the highlight text contained in an HlEffect object
     *
     * @param auto
     *            Automatic object
     */
    public static String getAutomaticHlEffectInDu(Automatic auto) {
        // The caller must pass an HlEffect. The all-MSN flags take precedence over the explicit
        // lists, and adding all takes precedence over removing all.
        HlEffect effect = (HlEffect) auto;
        String[] msnAddList = null;
        String[] msnDelList = null;
        String highlightContent = "";

        msnAddList = effect.getMsnAddList();
        msnDelList = effect.getMsnDelList();

        if (effect.isMsnAddAll()) {
            highlightContent = "Effectivity update: the information now applies to ALL MSN.";
        } else if (effect.isMsnDelAll()) {
            highlightContent = "Effectivity update: the information no longer applies to ALL MSN.";
        } else if (msnAddList != null) {
            highlightContent = "Effectivity update: the information now also applies to MSN ";
            for (int i = 0; i < msnAddList.length; i++) {
                highlightContent += msnAddList[i] + ", ";
            }

            // Drops the ", " left after the last MSN, so ["1","2"] gives "...also applies to MSN
            // 1, 2."
            if (highlightContent.length() > 2) {
                highlightContent = highlightContent.substring(0, highlightContent.length() - 2) + ".";
            }

            // Removals are appended as a second sentence after the additions.
            if (msnDelList != null) {
                highlightContent += " The information no longer applies to MSN ";
                for (int i = 0; i < msnDelList.length; i++) {
                    highlightContent += msnDelList[i] + ", ";
                }
                if (highlightContent.length() > 2) {
                    highlightContent = highlightContent.substring(0, highlightContent.length() - 2) + ".";
                }

            }

        } else if (msnDelList != null) {
            msnDelList = effect.getMsnDelList();
            highlightContent = "Effectivity update: the information no longer applies to MSN ";
            for (int i = 0; i < msnDelList.length; i++) {
                highlightContent += msnDelList[i] + ", ";
            }
            if (highlightContent.length() > 2) {
                highlightContent = highlightContent.substring(0, highlightContent.length() - 2) + ".";
            }
        }

        return highlightContent;

    }


    /**
     * Returns the highlight text for a move change creating a highlight string specific to the type of tag that
     * support it.
     *
     * @param auto
     *            the auto change object representing the move change
     * @param product
     *            the product holding the structural elements
     * @param doc
     *            the document used to read element titles
     * @param isOnMovedElement
     *            true if the highlight is set on the moved element itself
     * @return the highlight message for the move
     */
    public static String getAutomaticHlMoveContent(Automatic auto, IProduct product, Document doc,
                                                   boolean isOnMovedElement) {
        // The caller must pass an HlMove. A non-null product must be a Product. idFrom must be
        // non-null for the equality checks below.
        HlMove moveObj = (HlMove) auto;
        String elemId = moveObj.getElemId();
        String idFrom = moveObj.getIdFrom();
        String idTo = moveObj.getIdTo();
        String elemType = moveObj.getTypeElemId();
        String titleElemId = "";
        String titleIdFrom = "";
        String titleIdTo = "";
        String highlightContent = "";
        Map productElements = null;
        StructuralElement se = null;

        // Except for anchor elements, the titles of elemId, idFrom and idTo are read from the product elements.
        if (!"anchor".equals(elemType) && product != null) {
            // Anchors carry no structural element, so their titles are not looked up. An id
            // missing from the product keeps an empty title.
            productElements = ((Product) product).getElements();

            if (elemId != null && productElements.get(elemId) != null) {
                se = (StructuralElement) productElements.get(elemId);
                if (se != null) {
                    titleElemId = se.getTitle();
                }
            }
            if (idFrom != null && productElements.get(idFrom) != null) {
                se = (StructuralElement) productElements.get(idFrom);
                if (se != null) {
                    titleIdFrom = se.getTitle();
                }
            }
            if (idTo != null && productElements.get(idTo) != null) {
                se = (StructuralElement) productElements.get(idTo);
                if (se != null) {
                    titleIdTo = se.getTitle();
                }
            }
        }

        if (isStructuralProductType(elemType)) {
            // For a move within the same container, a highlight on the moved element itself gets
            // no text. Only a highlight placed elsewhere gets the "moved inside" message.
            if (idFrom.equals(idTo) && !isOnMovedElement) {
                highlightContent =
                    MessageFormat.format("Documentation update: the \"{0}\" part moved inside \"{1}\".", XMLUtils.replaceHtmlChars(titleElemId),
                            XMLUtils.replaceHtmlChars(titleIdTo));
            } else if (idFrom.equals(idTo) && isOnMovedElement) {
                highlightContent = "";
            } else if (!titleIdFrom.isEmpty()) {
                highlightContent =
                    MessageFormat.format("Documentation update: the \"{0}\" part moved from \"{1}\" to \"{2}\".", XMLUtils.replaceHtmlChars(titleElemId),
                            XMLUtils.replaceHtmlChars(titleIdFrom), XMLUtils.replaceHtmlChars(titleIdTo));
            } else {
                // The source title is unknown, so only the destination is named.
                highlightContent = MessageFormat.format("Documentation update: the \"{0}\" part moved to \"{1}\".",
                                                        XMLUtils.replaceHtmlChars(titleElemId), XMLUtils.replaceHtmlChars(titleIdTo));
            }
        } else {
            // Non-structural types, including du-sol, ignore the product titles and read text from
            // the document instead. Without a document, all three values stay empty.
            titleIdFrom = "";
            titleIdTo = "";

            String content = "";
            if (doc != null) {
                content = HighlightContent.getFirstCharOfElementTitle(doc, elemId);
                titleIdFrom = HighlightContent.getFirstCharOfElementTitle(doc, idFrom);
                titleIdTo = HighlightContent.getFirstCharOfElementTitle(doc, idTo);
            }
            // These values come from getFirstCharOfElementTitle, which already HTML-escapes them,
            // so they are not escaped again here.
            if (idFrom.equals(idTo)) {
                highlightContent =
                    MessageFormat.format("Documentation update: Information \"{0}\" moved inside \"{1}\".", content,
                            titleIdTo);
            } else if (!titleIdFrom.isEmpty()) {
                highlightContent =
                    MessageFormat.format("Documentation update: Information \"{0}\" moved from \"{1}\" to \"{2}\".",
                            content, titleIdFrom, titleIdTo);
            } else {
                highlightContent = MessageFormat.format("Documentation update: Information \"{0}\" moved to \"{1}\".", content,
                            titleIdTo);
            }
        }

        return highlightContent;

    }

    /**
     * Returns the highlight text contained in an HlRename object.
     *
     * @param auto
     *            Automatic object
     */
    public static String getAutomaticHlRenameContent(Automatic auto, IProduct product, Document doc) {
        // The caller must pass an HlRename. The current title is read from the document, looked up
        // by lid and then by code.
        HlRename hlRnObj = (HlRename) auto;
        String oldTitle = hlRnObj.getOldTitle();
        String oldCode = hlRnObj.getOldCode();
        String elemId = hlRnObj.getElemId();
        String elemType = hlRnObj.getTypeElemId();
        String title = "";
        String highlightContent = null;
        // The current title is read from the document to be written into the revmark.
        if (doc != null) {
            title = HighlightContent.getFirstCharOfElementTitle(doc, elemId);
        }

        // There are three message forms: old and new titles, old title only, or neither title
        // known.
        if (oldTitle != null && !oldTitle.isEmpty() && title != null && !title.isEmpty()) {
            // Message contains old title and actual title
            highlightContent =
                MessageFormat.format("Documentation update: Information \"{0}\" renamed in \"{1}\".", XMLUtils.replaceHtmlChars(oldTitle),
                        title);
        } else {
            if (oldTitle != null && !oldTitle.isEmpty() && (title == null || title.isEmpty())) {
                // Only the old title is known, not the new title.
                highlightContent = MessageFormat.format("Documentation update: Information \"{0}\" renamed.",
                        XMLUtils.replaceHtmlChars(oldTitle));
            } else {
                highlightContent = "Documentation update: Information renamed.";
            }
        }
        // The revmark may cover both title and code updates.
        if (oldCode != null && !oldCode.isEmpty()) {
            // A code change adds a second line naming the code attribute of the element type:
            // PSLCODE for psl, GROUPCODE for group, CODE for any other type.
            if ("psl".equals(elemType)) {
                highlightContent += "\n" + "Documentation update: Update of attribute PSLCODE.";
            } else if ("group".equals(elemType)) {
                highlightContent += "\n" + "Documentation update: Update of attribute GROUPCODE.";
            } else if ("du-inv".equals(elemType) || "du-sol".equals(elemType)) {
                highlightContent += "\n" + "Documentation update: Update of attribute CODE.";
            } else {
                highlightContent += "\n" + "Documentation update: Update of attribute CODE.";
            }
        }

        return highlightContent;

    }

    /**
     * Returns the highlight text for an added attribute.
     *
     * @param attribute
     *            the attribute name
     */
    public static String getAutomaticHlRenameContent(String attribute) {
    	// Produces the same text as getAutomaticHlAddContent for the same name.
    	StringBuffer buffer = new StringBuffer(HighlightMessages.START_ADD_ATTRIBUTE);
    	buffer.append(XMLUtils.replaceHtmlChars(attribute));
    	buffer.append(HighlightMessages.END_ADD_ATTRIBUTE);
        return buffer.toString();
    }


    /**
     * Returns if an element type is a structural one.
     *
     * @param elemType
     *            the String containing the element type to test
     * @return true if it is a structural element
     */
    public static boolean isStructuralProductType(String elemType) {
        // du-sol is not in this list, so moves of du-sol elements take the document-text branch.
        // null gives false.
        return "psl".equals(elemType) || "du-inv".equals(elemType) ||
            "group".equals(elemType) ? true : false;
    }

    /**
     * Utility method which retrieves a list of Revision Description and constructs, for a XML revision mark, the
     * corresponding highlight content, in internal format (ie &apos;, &amp;, and so on ) to be stored in DB
     *
     * @param revDescList
     *            The list of revision description
     * @return the associated highlight content
     */
    public static String getAuthoringHlContent(Collection<RevDesc> revDescList) {
        String highlightText = "";
        String highlightContent = "";
        RevDesc revDesc = null;
        ParaHl paraHl = null;
        UnList unlist = null;
        Collection<Item> itemList = null;
        Collection<ParaHl> parahlList = null;
        Item item = null;
        boolean foundContent = false;


        // Every entry that is not a ParaHl must be an UnList, or the cast fails. Example: one
        // ParaHl with text "A & B" gives "<parahl>A &amp; B</parahl>".
        for (Iterator<RevDesc> iter3 = revDescList.iterator(); iter3.hasNext();) {
            revDesc = iter3.next();
            if (revDesc instanceof ParaHl) {
                // the rev desc contains a parahl
                paraHl = (ParaHl) revDesc;
                highlightText = paraHl.getHighlightText();
                highlightText = replaceReservedCharactersRevMark(highlightText);
                // foundContent records whether any text is non-empty. Markup alone does not count.
                if (highlightText != null && !highlightText.equals("")) {
                    foundContent = true;
                }
                StringBuffer buffer = new StringBuffer(highlightContent);
                buffer.append("<parahl>");
                buffer.append(highlightText);
                buffer.append("</parahl>");
                highlightContent = buffer.toString();
            } else {
                // the rev desc contains an unlist
                unlist = (UnList) revDesc;
                itemList = unlist.getItemList();
                StringBuffer buffer = new StringBuffer(highlightContent);
                buffer.append("<unlist>");
                // The ParaHl texts of an item are joined with no separator inside one item
                // element.
                for (Iterator<Item> iter4 = itemList.iterator(); iter4.hasNext();) {
                    item = iter4.next();
                    buffer.append("<item>");
                    int i = 0;
                    parahlList = item.getParaHlList();
                    int nbParaHlOfItem = parahlList.size();
                    for (Iterator<ParaHl> iter5 = parahlList.iterator(); iter5.hasNext();) {
                        paraHl = iter5.next();
                        i++;
                        highlightText = paraHl.getHighlightText();
                        highlightText = replaceReservedCharactersRevMark(highlightText);
                        if (highlightText != null && !highlightText.equals("")) {
                            foundContent = true;
                        }
                        if (i < nbParaHlOfItem) {
                            buffer.append(highlightText);
                        } else {
                            buffer.append(highlightText);
                        }
                    }
                    buffer.append("</item>");

                }
                buffer.append("</unlist>");
                highlightContent = buffer.toString();
            }
        }

        // Markup that holds only empty texts collapses to EMPTY_HIGHLIGHT, which getHlNewRevmark
        // passes through unchanged.
        if (foundContent) {
            return highlightContent;
        } else {
            return HighlightMessages.EMPTY_HIGHLIGHT;
        }
    }


    /**
     * Returns the first characters of the element with the given lid (or code), HTML-escaped.
     *
     */
    public static String getFirstCharOfElementTitle(Document doc, String elementId) {
        String path = MessageFormat.format("//*[@lid=''{0}'']", elementId);
        String elementTitle = RevmarkUtils.getFirstPCDATACharacters(doc, path);
        if (elementTitle == null) {
            path = MessageFormat.format("//*[@code=''{0}'']", elementId);
            elementTitle = RevmarkUtils.getFirstPCDATACharacters(doc, path);
        }
        // No match on either attribute yields "", never null. The returned text is already
        // HTML-escaped.
        if (elementTitle == null) {
            elementTitle = "";
        }
        return XMLUtils.replaceHtmlChars(elementTitle);
    }

    /**
     * Utility method which retrieves a string containing XML characters and returns it with them converted.
     *
     * @param string
     *            the title to be converted
     *
     * @return the converted string
     */
    public static String replaceReservedCharactersRevMark(String string) {
        String result = "";
        if (string != null) {
            // & must be replaced first; if it ran later, it would also rewrite the & of the
            // entities just produced. Example: a<b&c gives a&lt;b&amp;c. null gives "".
            result = string.replaceAll("&", "&amp;");
            result = result.replaceAll("'", "&apos;");
            result = result.replaceAll("\"", "&quot;");
            result = result.replaceAll("<", "&lt;");
            result = result.replaceAll(">", "&gt;");

        }
        return result;
    }

    /**
     * Replaces back the reserved characters in Revision Mark (from internal format ie &apos;, &amp;, to real one) to a
     * well formatted XML document string
     *
     * @param string
     *            the string which the reserved characters should be replaced
     * @return the corrected string
     */
    public static String replaceReservedCharactersSOH(String string) {
        String result = "";
        if (string != null) {
            // Reverses the five entities produced by replaceReservedCharactersRevMark. null gives
            // "".
            result = string.replaceAll("&apos;", "'");
            result = result.replaceAll("&quot;", "\"");
            result = result.replaceAll("&lt;", "<");
            result = result.replaceAll("&gt;", ">");
            result = result.replaceAll("&amp;", "&");
        }
        return result;
    }
    /*
     * Formats the "new revmark no Highlight" message in internal format
     */
    public static String getHlNewRevmark(String content, boolean isSoh) {

        // null content is treated like empty content.
        if (content == null) {
            content = "";
        }

        // EMPTY_HIGHLIGHT passes through as is, and empty content gives the fixed empty-content
        // message. Any other content is escaped into the pattern, so "Check valve" gives: addition
        // of text "Check valve ...".
        if (content.equals(HighlightMessages.EMPTY_HIGHLIGHT)) {
            return HighlightMessages.EMPTY_HIGHLIGHT;
        } else if (content.isEmpty()) {
            return isSoh ? HighlightMessages.SOH_REVMARK_NEW_EMPTY_CONTENT
                         : HighlightMessages.REVMARK_NEW_EMPTY_CONTENT;
        } else {
            // isSoh only chooses between the SOH pattern constant and the plain one.
            return MessageFormat.format(isSoh ? HighlightMessages.SOH_REVMARK_NEW_NO_HL
                                              : HighlightMessages.REVMARK_NEW_NO_HL,
                                        XMLUtils.replaceHtmlChars(content));
        }
    }
}
