/*
 * Edits the DOM of the document shown in an FSHTMLViewer's XHTML panel, then reloads, revalidates
 * or repaints the panel so each change shows. For highlight removal and some queries it also works
 * on the viewer's original document. Features are driven by element ids and class attributes:
 * expandable paragraphs and their button_ toggles, CRM table columns, DU info and applicability
 * divs, revision-mark divs, search highlights wrapped in em elements with id highlight,
 * abbreviation classes, dispatch-condition checkboxes, effectivity-group filtering, and one
 * zoomable, rotatable image with its hotspot map. State is kept in instance fields across calls,
 * among them the scanned paragraph ids, zoom step and original image size, rotation angle, hotspot
 * coordinate lists and the highlighted flag. Image calls depend on order: initImages records the
 * image's original size, and displayImages and zoom then scale from it.
 */
package com.briviza.ops.ct.viewer.service.impl;

import com.briviza.ops.ct.viewer.service.IFSViewerService;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xhtmlrenderer.layout.PaintingInfo;
import org.xhtmlrenderer.render.Box;
import com.briviza.ops.shared.reporting.ILogger;

public class FSViewerServiceImpl implements IFSViewerService {
    /**
     * The three class values revmark_setup treats as revision-mark divs; each matching div is
     * rewritten to revmark or bar_revmark depending on whether marks are activated.
     */
    private static final String REVMARK = "revmark";
    private static final String BAR_REVMARK = "bar_revmark";
    private static final String REVMARK_NEW = "revmark_new";

    /**
     * URL protocol used to indicates the user click on an embedded media.
     */
    private final String EMBEDDED_MEDIA = "javascript:loadEmbeddedMedia";

    /**
     * Expandable paragraphs
     */
    private List<String> expandablePara;
    /**
     * Ids expanded through expandableParagrah, in call order. Expanding the same id twice adds it
     * twice, while a collapse rebuilds the list without any case-insensitive match, so one
     * collapse clears every copy. getExpandParas hands out a copy.
     */
    private List<String> _expandParas;

    public static final String ECAM_SEARCH_TYPE = "ecamSearch";

    /**
     * CRM column displayed
     */
    private boolean crmDisplayActivated = false;
    /**
     * Colors written inline into every new highlight em. doHighlight and doHighlightDuCode replace
     * both before searching, and the em builders read the fields at creation time, so older
     * highlights keep their colors.
     */
    private String highlightTextBackgroundColor = "rgb(255,255,0)";// yellow
    private String highlightTextColor = "rgb(0,0,255)"; // blue
    /**
     * Raised when a highlight pass starts and lowered by removeHighlight, which does nothing while
     * it is false; setHighlighted can also change it from outside.
     */
    private boolean highlighted = false;

    /**
     * The DU information view flag
     */
    private boolean duInfoActivated = false;

    /**
     * The revmark view flag
     */
    private boolean revisionMarksActivated = false;

    /**
     * Id of the revision mark element
     */
    private String _revmarkID = "revmark666";

    /**
     * zoom ratio
     */
    private float ZoomRatio = 0.20f;
    /**
     * zoom ratio back up to be restored
     */
    private float ZoomRatioBkup = 0.20f;
    /**
     * variable That indicate the actual zoom in/out
     */
    private float zoomact = 0;

    /**
     * Image sizes in pixels. The Max pair is the size read from the image style at init and caps
     * zoomhelper's output; the plain pair is the size zoomhelper last wrote, which drawHotSpots
     * scales hotspots against; originalImgW and originalImgH are the base that zoomCalcul
     * multiplies.
     */
    private float imageEmbededMediaMaxHeight = 0;
    private float imageEmbededMediaMaxWidth = 0;
    private float imageEmbededMediaWidth = 0;
    private float imageEmbededMediaHeight = 0;
    private float originalImgW = 0;
    private float originalImgH = 0;
    /**
     * Id and color handed to FSHotSpot when resizeImage creates the hotspot layer; displayImages
     * empties the element with this id before redrawing, and setHotspotColor replaces the color
     * unless given null.
     */
    private String hotspotID = "hotspot666";
    private String hotspotColor = "#e3e60e";

    /**
     * Raw coords strings of the map1 areas, one per area in document order; resizeImage scales
     * entry i and writes it to the i-th area. originalHotspotObject keeps the first list read, so
     * later passes reuse unscaled values instead of reading coords that resizeImage has already
     * rewritten.
     */
    List<String> hotspotObject;
    List<FSImageHotspot> hotspotImgList = new ArrayList<FSImageHotspot>();
    List<String> originalHotspotObject = null;

    /**
     * Both flags are reset to true by init; displayImages clears the first and displayImgInline
     * the second on their first run.
     */
    boolean isFirstLauch = true;
    boolean isFirstLauch2 = true;

    String _url = "";
    Element _mainNodeBody = null;

    /**
     * Effectivity group stored by initDispatchConditions and passed to the dispatch emitter on
     * each toggle; null until initDispatchConditions runs.
     */
    private String effectivityGroupId = null;

    /**
     * Path markers changeImgSrc looks for, in this order, to cut a document path down to the base
     * folder that relative image sources are joined to.
     */
    String dirILLUS = "../ILLUS/";
    String dirCOMMUN = "../common/";

    String dirBaseILLUS = "/ILLUS/";
    /**
     * Marker isImgPathFound looks for anywhere in an img src to treat it as relative.
     */
    String dirRELATIF = "../";

    private boolean linearMode = true;

    //attribut for expand/collapsed paragraph
    private ArrayList<String> expandElems = new ArrayList<>();

    private String highlightBackgroundColor;
    /**
     * Set only by setRevisionMarks and read by displayRevisionMarks; it is separate from
     * revisionMarksActivated, which showRevisionMarks and hideRevisionMarks drive and which
     * revmark_setup reads.
     */
    private boolean _revisionMarks;

    private String fsHotspotColor;

    /**
     * fsHotSpot is created lazily by resizeImage and dropped by init; fsPositonDivImg holds the
     * div and image left/top offsets resizeImage falls back on when a style value is missing.
     */
    private FSHotSpot fsHotSpot;
    private FSPositonDivImg fsPositonDivImg;
    private FSImageHotspot fsImageHotspot; // for Inline Image
    private FSHTMLViewer fshtmlViewer;

    /**
     * Layout boxes of revision-mark elements, raw Set of Box. revmark_setup replaces it with an
     * empty set and the tasks it queues on the Swing event thread fill it through
     * traiterRevmarkBoxes.
     */
    private Set RevmarkBoxes = new HashSet();
    /**
     * Rotation in degrees; rotate steps it by 90 and wraps at 360, so it cycles 0, 90, 180, 270.
     * At 90 and 270 the fit calculations and label sizes swap width and height.
     */
    private double currentAngle = 0;
    private String titleAirnav = null;

    /**
     * Markers shared by the two effectivity filters: effectivityGroups elements carry a value
     * attribute with group codes, and a div whose style equals display:none, ignoring case, as a
     * direct child of such an element holds topic links.
     */
    public static final String EFFECTIVITY_GROUPS_TAG_NODE_NAME = "effectivityGroups";
    public static final String DIV_TAG_NODE_NAME = "div";
    public static final String DIV_TAG_STYLE_ATTRIBUTE = "style";
    public static final String DIV_TAG_STYLE_FOR_TOPICS_LINKS = "display:none";

    /**
     * Class pair that changeABBClass swaps between; the field abbCurentValue starts on the
     * underlined one.
     */
    public static final String ABB_UNDERLINED_CLASS = "abb_underlined";
    public static final String ABB_CLASS = "abb";

    /**
     * Only div elements are scanned for expandable paragraphs while expandElems holds just this
     * tag. The zoom step comes from the viewer; setZoomRatio keeps the 0.20 defaults when the
     * viewer returns null. The viewer argument must not be null.
     */
    public FSViewerServiceImpl(FSHTMLViewer fshtmlViewer) {
        expandablePara = new ArrayList<>();
        _expandParas = new ArrayList<>();
        expandElems.add(DIV_TAG_NODE_NAME);
        this.fshtmlViewer = fshtmlViewer;
        this.setZoomRatio(fshtmlViewer.getFSZoomRatio());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.ct.viewer.service.IFSViewerService#setDay()
     */
    @Override
    public void setDay(String mode) {
        // The first link element of the document is taken as the stylesheet and must carry title
        // and href attributes. Only the first occurrence of the file name is swapped, so asking
        // for the mode already in place leaves href unchanged. Any mode other than night selects
        // day.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        if (doc != null) {
            NamedNodeMap attr = doc.getElementsByTagName("link").item(0).getAttributes();
            // switching the stylesheet between day and night
            if ("night".equals(mode)) {
                attr.getNamedItem("title").setNodeValue("night");
                attr.getNamedItem("href").setNodeValue(attr.getNamedItem("href").getNodeValue().replaceFirst("olb_day.css", "olb_night.css"));
            } else {
                attr.getNamedItem("title").setNodeValue("day");
                attr.getNamedItem("href").setNodeValue(attr.getNamedItem("href").getNodeValue().replaceFirst("olb_night.css", "olb_day.css"));
            }
        }
    }

    @Override
    public void revmark_popup(String elementId, String addrs, int width, int height) {
    }

    @Override
    public void showPopupAbbr(String elementId, int width, int height) {
        getFshtmlViewer().getFsXHTMLPanel().extendABB(elementId, width, height);
    }

    @Override
    public Element getElement(String pElementId, Node node) {
        // Depth-first, pre-order search of node's descendants, not node itself, for an attribute
        // named id equal to pElementId ignoring case. Each child is tested before its own subtree,
        // so a match deep in an earlier sibling wins over a later sibling. Returns null when
        // nothing matches. The cost is linear in the subtree size on every call, and many methods
        // here call it several times per action.
        Object oElt = null;
        NodeList nodeList = node.getChildNodes();
        Node _childnode = null;
        for (int idx = 0; idx < nodeList.getLength(); idx++) {
            _childnode = nodeList.item(idx);
            if (_childnode != null) {
                if (_childnode.hasAttributes()) {
                    if (_childnode.getAttributes().getNamedItem("id") != null) {
                        if (pElementId.equalsIgnoreCase(_childnode.getAttributes().getNamedItem("id").getNodeValue())) {
                            return (Element) _childnode;
                        }
                    }

                }
                if (_childnode.hasChildNodes()) {
                    oElt = getElement(pElementId, _childnode);
                    if (oElt != null) {
                        return (Element) oElt;
                    }
                }

            }

        }
        return (Element) oElt;
    }

    /**
     * Method getting all paragraph detected as expandable paragraph
     */
    public void getExpandableParagrah() {
        // clean the table before filling it
        expandablePara.clear();
        // Rebuilds the id list from the whole document element, not only body: for each tag in
        // expandElems, every element whose id starts with exp_para ignoring case is added in
        // document order. For example exp_para_1 and EXP_PARA_x qualify and exp_par does not,
        // since the id needs at least eight characters. Per the DOM API getAttribute returns an
        // empty string for a missing id, so the null test never filters anything.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        int idx = 0;
        for (int idy = 0; idy < expandElems.size(); idy++) {
            NodeList liste = doc.getDocumentElement().getElementsByTagName(expandElems.get(idy));
            if (liste != null) {
                for (int idx1 = 0; idx1 < liste.getLength(); idx1++) {
                    Node tmpNode = liste.item(idx1);

                    if (tmpNode.hasAttributes()) {
                        Element elt = (Element) liste.item(idx1);
                        if (elt != null) {
                            String tmp = elt.getAttribute("id");
                            if (tmp != null && tmp.length() > 7 && tmp.substring(0, 8).equalsIgnoreCase("exp_para")) {
                                // idx always equals the list size at this point, so this appends.
                                expandablePara.add(idx, tmp);

                                debug("add expandable paragraph : " + tmp);
                                idx++;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void expandOrCollapseAllParagrah(boolean expand) {
        // get all expandable paragraphes
        getExpandableParagrah();
        // The document is rescanned first, so paragraphs added since the previous scan are
        // included; each id is then looked up again by getElement inside expandableParagrah.
        for (int i = 0; i < expandablePara.size(); i++) {
            expandableParagrah(expandablePara.get(i), expand);
        }
    }

    /**
     * Method expanding or collapsing the paragraph and updating its button
     * 
     * @param paragraphId
     *            id of the paragraph
     * @param expand
     *            true to expand, false to collapse
     */
    public void expandableParagrah(String paragraphId, Boolean expand) {
        // Looks up the paragraph and its toggle, whose id is button_ followed by the paragraph id,
        // under the first body element. setVisible replaces the paragraph's whole style attribute,
        // so any other declarations in it are dropped.
        Node doc = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("body").item(0);
        String buttonId = "button_" + paragraphId;

        Element elementParagraphe = getElement(paragraphId, doc);
        Element elementButton = getElement(buttonId, doc);

        setVisible(elementParagraphe, expand);

        if (elementButton != null) {
            if (paragraphId.indexOf("exp_para_annunciation") == -1) {
                String elementButtonClass = elementButton.getAttribute("class");

                if (expand) {
                    // To check the cases where it's not modified
                    if (elementButtonClass != null && !elementButtonClass.isEmpty() && !elementButtonClass.endsWith("_up")) {
                        // Swaps the state suffix of the button class: arrow_down becomes arrow_up.
                        // A class that does not end in _up must contain _down, because lastIndexOf
                        // gives -1 otherwise and substring throws StringIndexOutOfBoundsException.
                        // Classes already ending in _up are left as they are.
                        String elementButtonClassPrefix = elementButtonClass.substring(0, elementButtonClass.lastIndexOf("_down"));
                        elementButton.setAttribute("class", elementButtonClassPrefix + "_up");
                    }
                } else {
                    // To check the cases where it's not modified
                    if (elementButtonClass != null && !elementButtonClass.isEmpty() && !elementButtonClass.endsWith("_down")) {
                        // Mirror of the expand case: arrow_up becomes arrow_down, and a class not
                        // ending in _down must contain _up.
                        String elementButtonClassPrefix = elementButtonClass.substring(0, elementButtonClass.lastIndexOf("_up"));
                        elementButton.setAttribute("class", elementButtonClassPrefix + "_down");
                    }
                }
            } else {
                // for expandable paragraph about annunciation
                if (expand) {
                    // Annunciation buttons get fixed classes instead of a suffix swap.
                    elementButton.setAttribute("class", "arrow_up_annunciation");
                } else {
                    elementButton.setAttribute("class", "arrow_down_annunciation");
                }
            }
        }
        // The expanded-id bookkeeping only changes when the paragraph element exists, so missing
        // ids never enter _expandParas.
        if (elementParagraphe != null) {
            if (expand) {
                _expandParas.add(paragraphId);
                debug(paragraphId + " pushed in table of expanded elt");
            } else {
                List<String> newList = new ArrayList<String>();
                for (int i = 0; i < _expandParas.size(); i++) {
                    if (!_expandParas.get(i).equalsIgnoreCase(paragraphId)) {
                        newList.add(_expandParas.get(i));
                    }
                }
                _expandParas = newList;
            }
        }
    }

    /**
     * Replaces the entire style attribute with display: block or display: none; a null element is
     * ignored, while a null flag throws when it is unboxed.
     */
    public void setVisible(Element pElem, Boolean blnCus) {
        String visible = blnCus ? "block" : "none";
        if (pElem != null) {
            pElem.setAttribute("style", "display: " + visible);
        }
    }

    @Override
    public void expandParagraph(String paragraphId) {
        expandableParagrah(paragraphId, true);
    }

    public void collapseParagraph(String paragraphId) {
        expandableParagrah(paragraphId, false);
    }

    @Override
    public void expandOrCollapseParagraph(String paragraphId) {
        // Toggles by reading the current style text: any occurrence of block counts as expanded,
        // so an element with no style or with display: none is expanded. The id must exist under
        // body, otherwise elt is null and getAttribute throws.
        Node doc = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("body").item(0);
        Element elt = getElement(paragraphId, doc);
        String attr = elt.getAttribute("style");

        if (attr.indexOf("block") != -1) {
            collapseParagraph(paragraphId);
        } else {
            expandParagraph(paragraphId);
        }
    }

    @Override
    public void collapseAnnunciationParas() {
        // Works on the list from the last scan and does not rescan, so getExpandableParagrah or
        // expandOrCollapseAllParagrah must have run before for new paragraphs to be seen.
        for (int idx = 0; idx < expandablePara.size(); idx++) {
            if (expandablePara.get(idx).indexOf("exp_para_annunciation") != -1) {
                collapseParagraph(expandablePara.get(idx));
            }
        }
    }

    /*
     * Expand all paragraphs in the document matching an ecam context
     */
    @Override
    public void expandContextParagrahs(String ecamClass) {
        // The context is prefixed with ecam_ before comparison with table summaries. A paragraph
        // expands when its own nearest enclosing table lists the context or when any nested
        // exp_para element's nearest table does. Every id from the last scan must still exist
        // under body, since a null element makes isNodeMatchingContext throw.
        Node doc = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("body").item(0);

        debug("expand matching paragraphs");
        for (int idx = 0; idx < expandablePara.size(); idx++) {
            if (isNodeMatchingContext("ecam_" + ecamClass, getElement(expandablePara.get(idx), doc)) || hasChildMatching("ecam_" + ecamClass, getElement(expandablePara.get(idx), doc))) {
                expandableParagrah(expandablePara.get(idx), true);
            }
        }
    }

    /**
     * The method checks whether paragraph should be expand
     */
    public boolean isParagraphMatchingContext(String context, String paragraphId) {
        // Same ecam_ prefixing as expandContextParagrahs, but only the paragraph's own ancestors
        // are checked, not nested paragraphs.
        Node doc = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("body").item(0);
        return isNodeMatchingContext("ecam_" + context, getElement(paragraphId, doc));
    }

    /**
     * method checking recursively if the closest enclosing table lists the context in its summary
     * @param ecamContext
     * @param element
     * @return
     */
    public boolean isNodeMatchingContext(String ecamContext, Element element) {

        // Walks up from element to the first table that is element or one of its ancestors and
        // compares ecamContext, ignoring case, with each ;-separated entry of that table's
        // summary. Only the nearest table decides: if it does not list the context the method
        // returns false instead of looking further up. Example: summary ecam_ELEC;ecam_HYD matches
        // ecam_hyd.
        boolean hasClass = false;

        //check for table if the context is found
        if (element.getNodeName() != null) {
            //summary table attribute: list of contexts separated by ';'
            String tableFWCVALLIST = element.getAttribute("summary");

            // Per the DOM API getAttribute returns an empty string for a missing summary, so a
            // table without one splits to a single empty entry that matches no context.
            if ("table".equalsIgnoreCase(element.getNodeName()) && (null != tableFWCVALLIST)) {
                String[] arrayFWCVAL = tableFWCVALLIST.split(";");
                for (int idx = 0; idx < arrayFWCVAL.length; idx++) {
                    if (arrayFWCVAL[idx].equalsIgnoreCase(ecamContext)) {
                        return true;
                    }
                }
            } else {
                //check parent if not a table found
                if (element.getParentNode() instanceof Element) {
                    // The document node is not an Element, so the upward walk ends at the root
                    // with false when no table encloses the element.
                    return isNodeMatchingContext(ecamContext, (Element) element.getParentNode());
                } else {
                    return hasClass;
                }
            }
        }
        return hasClass;
    }

    /**
     * Checks whether an expandable paragraph inside the element matches the context
     * @param ecamClassfication
     * @param element
     * @return
     */
    public boolean hasChildMatching(String ecamClassfication, Element element) {
        // Scans descendants of element, not element itself, with a tag from expandElems and an id
        // starting with exp_para, returning true at the first whose nearest enclosing table lists
        // the context.
        for (int idy = 0; idy < expandElems.size(); idy++) {
            NodeList liste = element.getElementsByTagName(expandElems.get(idy));
            if (liste != null) {
                for (int idx = 0; idx < liste.getLength(); idx++) {
                    Element tmpNode = (Element) liste.item(idx);
                    if (tmpNode != null) {

                        String elementIntegerId = tmpNode.getAttribute("id");
                        if (elementIntegerId != null && elementIntegerId.length() > 7 && "exp_para".equalsIgnoreCase(elementIntegerId.substring(0, 8))
                                && isNodeMatchingContext(ecamClassfication, tmpNode)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Method hide Control Reference Message
     */
    @Override
    public void hideCRM() {
        // hide the column of CRM
        this.setCRMDisplay(false);
        // The flag must be stored before displayCRM, because setCRMVisible and changeCRMClass read
        // the field rather than their Boolean argument.
        displayCRM();
    }

    /**
     * Method show Control Reference Message
     */
    @Override
    public void showCRM() {
        // Display the column of CRM
        this.setCRMDisplay(true);
        displayCRM();
    }

    /**
     * This method displays or hide the column of CRM
     */
    public void displayCRM() {

        // Applies the flag to every table whose class equals table_crm ignoring case, then shows
        // or hides each div with class table_td_left_crm.
        NodeList list = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("table");
        for (int i = 0; i < list.getLength(); i++) {
            Element elmt = (Element) list.item(i);
            String classNameValue = elmt.getAttribute("class");
            if (classNameValue.equalsIgnoreCase("table_crm")) {
                setCRMVisible(elmt, isCRMDisplay());
            }
        }
        displayCRMContent(isCRMDisplay());
    }

    /**
     * @param element
     */
    public void setCRMVisible(Element element, Boolean blnCusCRM) {

        // Takes the first two col children of the table, in order, as the text column and the CRM
        // column. Their widths become 100% and 0% when CRM is off, 88% and 12% when on; the choice
        // reads crmDisplayActivated, so blnCusCRM does not change the result. The table needs at
        // least two direct col children, otherwise one reference stays null and setAttribute
        // throws.
        Element elemXCol = null;
        Element elemYCol = null;
        NodeList listeNode = element.getChildNodes();
        // number of col elements found, the search stops at two
        int nbColFound = 0;
        // The loop condition stops as soon as the second col is found.
        for (int idx = 0; idx < listeNode.getLength() && nbColFound != 2; idx++) {
            Node tmp = listeNode.item(idx);
            if ("col".equalsIgnoreCase(tmp.getNodeName())) {
                if (nbColFound == 0) {
                    elemXCol = (Element) tmp;
                    nbColFound = 1;
                } else {
                    elemYCol = (Element) tmp;
                    nbColFound = 2;
                }
            }
        }

        if (crmDisplayActivated != true) {
            elemXCol.setAttribute("width", "100%");
            elemYCol.setAttribute("width", "0%");
        } else {
            elemXCol.setAttribute("width", "88%");
            elemYCol.setAttribute("width", "12%");
        }

        changeCRMClass(element, crmDisplayActivated);
    }

    /**
     * Replaces the style of every div whose class equals table_td_left_crm ignoring case with a
     * display value matching the flag.
     */
    public void displayCRMContent(Boolean blnCusCRM) {
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        NodeList liste = doc.getDocumentElement().getElementsByTagName(DIV_TAG_NODE_NAME);
        Node tmpNode = null;
        for (int idx = 0; idx < liste.getLength(); idx++) {
            tmpNode = liste.item(idx);
            Element elmt = (Element) tmpNode;

            if ("table_td_left_crm".equalsIgnoreCase(elmt.getAttribute("class"))) {
                setVisible(elmt, blnCusCRM);
            }
        }
    }

    /**
     * Returns the first direct child whose node name equals tagName exactly, case-sensitive, or
     * null when none does.
     */
    public Node foundChildTag(Node element, String tagName) {
        Node tmpElt = null;

        for (int idx = 0; idx < element.getChildNodes().getLength(); idx++) {
            if (element.getChildNodes().item(idx).getNodeName().equals(tagName)) {
                tmpElt = element.getChildNodes().item(idx);
                break;
            }
        }
        return tmpElt;
    }

    /**
     * @param element
     */
    public void changeCRMClass(Element element, Boolean blnCusCRM) {
        // Descends table, then its tbody child, then the first tr, and takes the first two td
        // cells. The table needs an explicit tbody child; otherwise foundChildTag returns null and
        // the next lookup throws. With CRM on the cells get margin-right-crm and
        // table_td_left_crm; with CRM off both lose their class attribute.
        Node tmpNode = foundChildTag(element, "tbody");
        tmpNode = foundChildTag(tmpNode, "tr");
        // number of td elements found, the search stops at two
        int nbTdFound = 0;
        Element elemXCol = null;
        Element elemYCol = null;
        NodeList listeNode = tmpNode.getChildNodes();
        for (int idx = 0; idx < listeNode.getLength() && nbTdFound != 2; idx++) {
            tmpNode = listeNode.item(idx);

            if ("td".equalsIgnoreCase(tmpNode.getNodeName())) {
                if (nbTdFound == 0) {
                    elemXCol = (Element) tmpNode;
                    nbTdFound = 1;
                } else {
                    elemYCol = (Element) tmpNode;
                    nbTdFound = 2;
                }
            }
        }

        if (crmDisplayActivated != true) {
            elemXCol.removeAttribute("class");
            elemYCol.removeAttribute("class");
        } else {
            elemXCol.setAttribute("class", "margin-right-crm");
            elemYCol.setAttribute("class", "table_td_left_crm");
        }

    }

    public Boolean isCRMDisplay() {
        return crmDisplayActivated;
    }

    @Override
    public void setCRMDisplay(Boolean blnCusCRM) {
        // Stores the flag only; nothing is redrawn until displayCRM runs.
        crmDisplayActivated = blnCusCRM;

    }

    @Override
    public void doHighlight(String ParMotsClef, boolean phrase, String wordHighLightColor, String buttonTextBackgroundColor) {
        // Keywords arrive joined by @@. Once a body exists they are split again and deduplicated
        // through a HashSet, so the order of the terms is not kept; input without @@ leaves one
        // element, the whole string, which is what the phrase search receives.
        String[] arrParMotsClef = null;

        Node doc = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("body").item(0);

        if (phrase) {
            arrParMotsClef = new String[1];
            arrParMotsClef[0] = ParMotsClef;

        } else {
            arrParMotsClef = ParMotsClef.split("@@");
        }

        // doc here is the first body element, null when the document has none, in which case
        // nothing is highlighted.
        if (doc != null) {

            List liste = Arrays.asList(ParMotsClef.split("@@"));
            Set motsCles = new HashSet(liste);
            arrParMotsClef = new String[motsCles.size()];

            motsCles.toArray(arrParMotsClef);
            // Colors are stored before searching because the em builders read these fields when
            // they create each highlight.
            setHighlightTextColor(wordHighLightColor);
            setHighlightTextBackgroundColor(buttonTextBackgroundColor);
            // Method which removes all the highlighted words before starting
            // the search
            removeHighlight();

            try {

                // The flag is raised before the search so a later removeHighlight also clears a
                // partial result left when an exception ends the search here silently.
                this.highlighted = true;
                if (phrase) {

                    searchHighlightForExactPhrase(doc, arrParMotsClef[0]);
                } else {
                    searchHighlightText(doc, arrParMotsClef);
                }

            } catch (Exception ex) {
                return;
            }

        }
    }

    @Override
    public void doHighlightDuCode(String msn, String wordHighLightColor, String buttonTextBackgroundColor) {
        // Collects every div with class DUInfo first, clears earlier highlights, then marks msn
        // inside each div in turn. An exception stops the remaining divs from being processed.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

        if (doc != null) {

            NodeList liste = doc.getElementsByTagName(DIV_TAG_NODE_NAME);
            List duInfoDivs = new ArrayList();

            for (int idx = 0; idx < liste.getLength(); idx++) {
                Element elmt = (Element) liste.item(idx);
                if (elmt.getAttribute("class").equalsIgnoreCase("DUInfo")) {
                    duInfoDivs.add(elmt);
                }
            }
            removeHighlight();
            this.highlighted = true;

            Iterator iterateur = duInfoDivs.iterator();

            while (iterateur.hasNext()) {
                Element elementStyle = (Element) iterateur.next();

                if (elementStyle != null) {

                    setHighlightTextColor(wordHighLightColor);
                    setHighlightTextBackgroundColor(buttonTextBackgroundColor);
                    try {
                        searchHighlightDuCode(elementStyle, msn);
                    } catch (Exception ex) {
                        return;
                    }

                }
            }

        }

    }

    /**
     * @param wordsHighlightBackgroundColor the highlightBackgroundColor to set
     */
    private void setHighlightTextBackgroundColor(String wordsHighlightBackgroundColor) {
        this.highlightTextBackgroundColor = wordsHighlightBackgroundColor;
    }

    /**
     * @param wordsHighlightColor the wordsHighlightColor to set
     */
    private void setHighlightTextColor(String wordsHighlightColor) {
        this.highlightTextColor = wordsHighlightColor;
    }

    /**
     * @return the highlightBackgroundColor
     */
    private String getHighlightTextBackgroundColor() {
        return highlightTextBackgroundColor;
    }

    private String getHighlightTextColor() {
        return highlightTextColor;
    }

    /**
     * Removes the highlight elements from the displayed and the original documents.
     */
    @Override
    public void removeHighlight() {

        // The em elements are gathered into a list first and removed afterwards, because
        // getElementsByTagName returns a live list that would shift as nodes are removed. The same
        // cleanup then runs on the viewer's original document, which the viewer may also hold
        // highlights in.
        if (highlighted) {
            highlighted = false;

            Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
            List liste = new ArrayList();
            // First the displayed document
            if (doc != null) {

                NodeList rootList = doc.getDocumentElement().getElementsByTagName("em");
                for (int idx = 0; idx < rootList.getLength(); idx++) {
                    Element elmt = (Element) rootList.item(idx);
                    if ("highlight".equalsIgnoreCase(elmt.getAttribute("id"))) {
                        liste.add(elmt);

                    }
                }

                Iterator iterateur = liste.iterator();
                while (iterateur.hasNext()) {
                    Node highlightedNode = (Node) iterateur.next();
                    removeHighlightedNode(doc, highlightedNode);
                }

            }

            // Second the original document
            doc = getFshtmlViewer().getOriginalDoc();
            liste = new ArrayList();
            if (doc != null) {

                NodeList rootList = doc.getDocumentElement().getElementsByTagName("em");
                for (int idx = 0; idx < rootList.getLength(); idx++) {
                    Element elmt = (Element) rootList.item(idx);
                    if ("highlight".equalsIgnoreCase(elmt.getAttribute("id"))) {
                        liste.add(elmt);

                    }
                }

                Iterator iterateur = liste.iterator();
                while (iterateur.hasNext()) {
                    Node highlightedNode = (Node) iterateur.next();
                    removeHighlightedNode(doc, highlightedNode);
                }

            }
        }
    }

    /**
     * Unwraps one em by merging its text with adjacent text siblings into a single new text node,
     * so repeated passes do not leave the text fragmented. Example: text ab, em cd, text ef
     * becomes one node abcdef. Only the em's text content survives, so markup inside it is
     * flattened. The new node is inserted before the neighbour that is then removed, which keeps
     * its position.
     */
    private void removeHighlightedNode(Document doc, Node em) {
        Node nodeTextBefore = null;
        Node nodeTextAfter = null;
        Node parentNode = em.getParentNode();

        if (em.getPreviousSibling() != null && em.getPreviousSibling() != em && em.getPreviousSibling() instanceof Text && em.getNextSibling() != null && em.getNextSibling() instanceof Text) {
            nodeTextBefore = em.getPreviousSibling();
            nodeTextAfter = em.getNextSibling();
            parentNode.insertBefore(doc.createTextNode(nodeTextBefore.getTextContent() + em.getTextContent() + nodeTextAfter.getTextContent()), nodeTextBefore);
            parentNode.removeChild(nodeTextBefore);
            parentNode.removeChild(nodeTextAfter);
            parentNode.removeChild(em);
        } else if (em.getPreviousSibling() != null && em.getPreviousSibling() != em && em.getPreviousSibling() instanceof Text) {
            nodeTextBefore = em.getPreviousSibling();
            parentNode.insertBefore(doc.createTextNode(nodeTextBefore.getTextContent() + em.getTextContent()), nodeTextBefore);
            parentNode.removeChild(nodeTextBefore);
            parentNode.removeChild(em);
        } else if (em.getNextSibling() != null && em.getNextSibling() instanceof Text) {
            nodeTextAfter = em.getNextSibling();
            parentNode.insertBefore(doc.createTextNode(em.getTextContent() + nodeTextAfter.getTextContent()), em);
            parentNode.removeChild(nodeTextAfter);
            parentNode.removeChild(em);
        } else {
            parentNode.insertBefore(doc.createTextNode(em.getTextContent()), em);
            parentNode.removeChild(em);
        }
    }

    /**
     * @param node
     * @return true if the node is a highlight em element
     */
    public boolean isHighlightNode(Node node) {

        // True only for an em element whose id attribute equals highlight ignoring case, the same
        // test removeHighlight uses to find what to unwrap.
        boolean isMsn = false;
        Node tmp = null;

        if ("em".equalsIgnoreCase(node.getNodeName())) {
            tmp = node.getAttributes().getNamedItem("id");
            if (tmp != null) {
                if ("highlight".equalsIgnoreCase(tmp.getNodeValue())) {
                    isMsn = true;

                }
            }

        }

        return isMsn;
    }

    /**
     * @return the highlightBackgroundColor
     */
    private String getHighlightBackgroundColor() {
        return highlightBackgroundColor;
    }

    /**
     * @param highlightBackgroundColor the highlightBackgroundColor to set
     */
    public void setHighlightBackgroundColor(String highlightBackgroundColor) {
        this.highlightBackgroundColor = highlightBackgroundColor;
    }

    /**
     * Hides the DU information and applicability.
     */
    @Override
    public void hideDUInfo() {
        // setDUInfo takes a string, so the literal goes through its case-insensitive comparison.
        this.setDUInfo("false");
        displayDUInfo();
    }

    /**
     * Shows the DU information and applicability.
     */
    @Override
    public void showDUInfo() {
        this.setDUInfo("true");
        displayDUInfo();
    }

    /**
     * This method displays or hide the DU information and Applicability
     */
    public void displayDUInfo() {
        // When an element with id DUInfo exists under body, only it is shown or hidden. Otherwise
        // each div is checked by class: DUInfo divs follow the flag, and the three applicability
        // divs are shown only when the flag is on and the viewer's DU info option is 0, 1 or 2
        // respectively, so at most one applicability kind is visible. Example: option 1 with DU
        // info on shows applicabilityAllMSN and hides the other two.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        if (doc != null) {

            Element elemDUINFO = getElement("DUInfo", doc.getDocumentElement().getElementsByTagName("body").item(0));
            if (elemDUINFO != null) {
                setVisible(elemDUINFO, this.isDUInfo());
            } else {
                NodeList listeElemApplicability = doc.getElementsByTagName(DIV_TAG_NODE_NAME);
                for (int idx = 0; idx < listeElemApplicability.getLength(); idx++) {
                    Element elemApplicability = (Element) listeElemApplicability.item(idx);
                    String classe = elemApplicability.getAttribute("class");

                    if (classe.equalsIgnoreCase("DUInfo")) {
                        setVisible(elemApplicability, this.isDUInfo());
                    }
                    // applicability shown according to the DU info option
                    if (classe.equalsIgnoreCase("applicabilityMSNByRange")) {
                        setVisible(elemApplicability, fshtmlViewer.getDUInfoOption().equalsIgnoreCase("0") && this.isDUInfo());

                    }
                    if (classe.equalsIgnoreCase("applicabilityAllMSN")) {
                        setVisible(elemApplicability, fshtmlViewer.getDUInfoOption().equalsIgnoreCase("1") && this.isDUInfo());
                    }
                    if (classe.equalsIgnoreCase("applicabilityAllACN")) {
                        setVisible(elemApplicability, fshtmlViewer.getDUInfoOption().equalsIgnoreCase("2") && this.isDUInfo());
                    }

                }
            }
        }

    }

    @Override
    public Boolean isDUInfo() {
        return duInfoActivated;
    }

    @Override
    public void setDUInfo(String duInfoVal) {
        // Any string other than true, ignoring case, clears the flag; null throws.
        if (duInfoVal.equalsIgnoreCase("true")) {
            duInfoActivated = true;
        } else {
            duInfoActivated = false;
        }
    }

    @Override
    public void hideRevisionMarks() {

        // The panel's revmark popup panel is dropped before the setup pass rewrites the classes
        // back to revmark.
        getFshtmlViewer().getFsXHTMLPanel().setRevmarkPanel(null);

        this.revisionMarksActivated = false;
        revmark_setup();

    }

    @Override
    public void showRevisionMarks() {

        this.revisionMarksActivated = true;
        revmark_setup();

    }

    // call back method
    @Override
    public void revmark_setup() {

        // Target class is revmark when marks are off and bar_revmark when on. Every div carrying
        // one of the three revision classes is rewritten to it, so a revmark_new class does not
        // survive the first pass.
        String className = "revmark";
        if (revisionMarksActivated) {
            className = BAR_REVMARK;
        }

        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        if (doc != null) {
            NodeList rootList = doc.getDocumentElement().getElementsByTagName(DIV_TAG_NODE_NAME);
            // The box set is replaced before any task is queued, so boxes from an earlier pass are
            // dropped and the queued tasks fill the new set.
            setRevmarkBoxes(new HashSet());
            for (int idx = 0; idx < rootList.getLength(); idx++) {
                if (rootList.item(idx).hasAttributes()) {
                    final Element elmt = (Element) rootList.item(idx);
                    if (elmt.getAttributeNode("class") != null) {

                        if (elmt.getAttribute("class").equalsIgnoreCase(REVMARK) || elmt.getAttribute("class").equalsIgnoreCase(BAR_REVMARK) || elmt.getAttribute("class").equalsIgnoreCase(REVMARK_NEW)) {
                            elmt.setAttribute("class", className);
                            if (revisionMarksActivated) {
                                // Box lookup for each marked div is queued on the Swing event
                                // thread instead of being done inline; every task walks the box
                                // tree from the root for its one element.
                                SwingUtilities.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        traiterRevmarkBoxes(elmt, getFshtmlViewer().getFsXHTMLPanel().getRootBox());
                                    }
                                });
                            }

                        }
                    }

                }
            }

            // Both states revalidate the document and then queue a repaint of the panel on the
            // event thread.
            if (revisionMarksActivated) {
                getFshtmlViewer().validateDoc();
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        getFshtmlViewer().getFsXHTMLPanel().repaint();
                    }
                });
            } else {
                getFshtmlViewer().validateDoc();
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        getFshtmlViewer().getFsXHTMLPanel().repaint();
                    }
                });
            }

        }
    }

    /**
     * Depth-first walk of the box tree: at the first box that returns element boxes for elmt,
     * those boxes are processed and the walk does not descend further; otherwise each child is
     * searched. Each found box is moved to absolute x 10, and its aggregate paint bounds start at
     * that x plus its left margin with width and height kept; a left margin of 5 gives bounds at x
     * 15. Each box is then recorded in the shared revmark set.
     */
    private void traiterRevmarkBoxes(Element elmt, Box box) {
        if (box != null) {
            List listElementBox = box.getElementBoxes(elmt);
            if (listElementBox.size() > 0) {
                for (int i = 0; i < listElementBox.size(); i++) {
                    Box elementBox = (Box) listElementBox.get(i);
                    elementBox.setAbsX(10);
                    PaintingInfo pi = elementBox.getPaintingInfo();
                    float newAgBx = 0;

                    if (elementBox.getMargin(null) != null) {
                        newAgBx = elementBox.getAbsX() + elementBox.getMargin(null).left();
                    } else {
                        newAgBx = elementBox.getAbsX();
                    }

                    pi.setAggregateBounds(new Rectangle((int) newAgBx, elementBox.getAbsY(), pi.getAggregateBounds().width, pi.getAggregateBounds().height));
                    getRevmarkBoxes().add(elementBox);
                }
            } else { // find recursively all related boxes
                for (int i = 0; i < box.getChildCount(); i++) {
                    Box eltBox = box.getChild(i);
                    traiterRevmarkBoxes(elmt, eltBox);
                }
            }
        }
    }

    @Override
    public void setRevisionMarks(String blnCus) {
        // Only the exact, case-sensitive string true sets the flag; the display is left untouched.
        boolean _blnCus = false;
        if ("true".equals(blnCus)) {
            _blnCus = true;
        }
        _revisionMarks = _blnCus;

    }

    public boolean isRevisionMarks() {
        debug("isRevisionMarks : " + _revisionMarks);
        return _revisionMarks;
    }

    public void displayRevisionMarks() {
        // When _revisionMarks is on this reruns revmark_setup, which follows
        // revisionMarksActivated, a separate flag. When off it empties the element whose id is
        // _revmarkID through the stored FSHotSpot, which must already have been created by
        // resizeImage.
        Element elemDocument = null;
        Node doc = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("body").item(0);

        if (isRevisionMarks()) {
            revmark_setup();
        } else {

            elemDocument = getElement(_revmarkID, doc);
            if (elemDocument != null) {
                getFsHotSpot().KillChildNode(elemDocument);
            }
        }
    }

    public Float getZoomRatio() {
        return ZoomRatio;
    }

    @Override
    public void setZoomRatio(String value) {

        // Parses value as the zoom step; a malformed string throws NumberFormatException to the
        // caller and null is ignored. The backup lets displayEmbeddedMedia restore the step later.
        if (value != null) {
            ZoomRatio = Float.parseFloat(value);
            // backup of the original value
            ZoomRatioBkup = ZoomRatio;
        }
    }

    // Method to zoom in a image a page
    @Override
    public void zoom(String id, String mode) {
        // zoomact is the zoom relative to the original size: 0 shows 100%, -0.2 shows 80%. in adds
        // one step only while the zoomed size is below the original on both axes, so zooming in is
        // possible only after zooming out; out removes one step while both sides exceed 10 px and
        // zoomact minus two steps stays above -1; restore recomputes the fit-to-pane value. Any
        // other mode only redraws.
        debug("zoom(" + id + ", " + mode + ")");

        try {
            Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

            Element docElem = doc.getDocumentElement();
            Element elem = getElement(id, docElem);

            if (elem == null) {
                return;
            }
            // Extraction of the width of the parent element
            NamedNodeMap attrMap = elem.getParentNode().getAttributes();
            // Reads the first declaration of the parent's style as the width; width: 640px;
            // height: 480px gives 640. It only decides, below, whether zoom is reset. A parent
            // without a style attribute throws, which the catch logs.
            String width = attrMap.getNamedItem("style").getNodeValue().split(";")[0].split(":")[1].trim().replaceAll("px", "");

            // Zoom calcul
            int zoomedWidth = zoomCalcul(originalImgW);
            int zoomedHeight = zoomCalcul(originalImgH);

            if (("in".equals(mode)) && zoomedWidth < originalImgW && zoomedHeight < originalImgH) {
                zoomact += ZoomRatio;

            } else if ("out".equals(mode) && zoomedWidth > 10 && zoomedHeight > 10 && (zoomact - (2 * ZoomRatio)) > -1) {
                // With a step of 0.2 starting at 0, zoom-out goes to -0.2, -0.4, -0.6 and then
                // stops, since -0.6 minus 0.4 is not above -1 (float rounding aside); the image
                // bottoms out near 40% of its original size.
                zoomact -= ZoomRatio;

            } else if ("restore".equals(mode)) {
                if ((currentAngle == 90) || (currentAngle == 270)) {
                    // rotated image: width and height are swapped
                    zoomact = zoomFactorCalcul(originalImgH, originalImgW);
                } else {
                    zoomact = zoomFactorCalcul(originalImgW, originalImgH);
                }

            }

            // An empty width in the parent style resets the zoom to the original size before the
            // resize.
            if ("".equals(width)) {
                zoomact = 0;
            }

            debug("zoom(): Zoom | taille: " + zoomedWidth + " " + zoomedHeight + " max: " + imageEmbededMediaMaxWidth + " " + imageEmbededMediaMaxHeight);
            debug("zoom(): Zoom | _zoomact: " + zoomact + " | _zoomfactor: " + ZoomRatio);

            // Resizes the image and hotspots, reloads the document into the panel, and only then
            // reapplies the label sizing for a rotated image.
            zoomhelper(id);
            getFshtmlViewer().getFsXHTMLPanel().reloadDocument(doc);
            if (currentAngle > 0) {
                applyRotation();
            }

        } catch (Exception e) {
            // Errors are logged through the viewer and not rethrown, so zoomact keeps any value
            // already changed above.
            getFshtmlViewer().logError("VH3509", e.toString(), e.getMessage());

        }
    }

    // Method to rotate the embedded media image
    @Override
    public void rotate(String id) {

        // The angle cycles 0, 90, 180, 270, 0. The fit value is recomputed for the new orientation
        // only when the displayed size gives a non-zero fit value, and zoom restore then resizes
        // and redraws.
        currentAngle = ((currentAngle + 90) % 360);
        getFshtmlViewer().getFsXHTMLPanel().getDocument();
        if ((currentAngle == 90) || (currentAngle == 270)) {
            // rotated image: width and height are swapped
            if (zoomFactorCalcul(imageEmbededMediaHeight, imageEmbededMediaWidth) != 0) {
                zoomact = zoomFactorCalcul(originalImgH, originalImgW);
            }
        } else {
            if (zoomFactorCalcul(imageEmbededMediaWidth, imageEmbededMediaHeight) != 0) {
                zoomact = zoomFactorCalcul(originalImgW, originalImgH);
            }
        }
        if (zoomact == 200) {
            return;
        }

        zoom("imageEmbeddedMedia", "restore");
    }

    private void applyRotation() {

        // No pixels are transformed: the panel is repainted and each JLabel child is resized from
        // its preferred size, with width and height swapped at 90 and 270 degrees. A label
        // preferring 400x300 becomes 300x400.
        getFshtmlViewer().getFsXHTMLPanel().repaint();

        if ((currentAngle == 90) || (currentAngle == 270)) {
            for (int idx = 0; idx < getFshtmlViewer().getFsXHTMLPanel().getComponents().length; idx++) {
                Component comp = getFshtmlViewer().getFsXHTMLPanel().getComponent(idx);

                if (comp instanceof JLabel) {

                    comp.setSize(comp.getPreferredSize().height, comp.getPreferredSize().width);
                }

            }
        } else {
            for (int idx = 0; idx < getFshtmlViewer().getFsXHTMLPanel().getComponents().length; idx++) {
                Component comp = getFshtmlViewer().getFsXHTMLPanel().getComponent(idx);

                if (comp instanceof JLabel) {
                    comp.setSize(comp.getPreferredSize().width, comp.getPreferredSize().height);
                }

            }
        }

    }

    @Override
    public double getCurrentAngle() {
        return currentAngle;
    }

    @Override
    public void setCurrentAngle(double currentAngle) {
        this.currentAngle = currentAngle;
    }

    // Zoom calculation method
    private int zoomCalcul(float imgWidthOrHeight) {

        // Scales one side by 1 plus zoomact and rounds to whole pixels: 500 at zoomact -0.2 gives
        // 400.
        return Math.round(imgWidthOrHeight + (imgWidthOrHeight * zoomact));

    }

    /**
     * Returns the zoomact that fits width x height inside the scroll pane less 30 px horizontally
     * and 75 px vertically: the smaller ratio among overflowing sides, or 1 when the image fits,
     * minus 1, rounded to two decimals. Example: pane 800x600 and image 1000x500 give limits
     * 770x525; only width overflows, ratio 0.77, result -0.23. A fitting image gives 0. A missing
     * pane is logged and the unset ratio 0 yields -1.
     */
    private float zoomFactorCalcul(float width, float height) {
        debug("zoomFactorCalcul()");
        int panelw = 0;
        int panelh = 0;
        float zoomfactor = 0;
        // the scroll pane is the area which can contain the image
        JScrollPane scrollPane = getFshtmlViewer().getFsXHTMLPanel().getFsScrollPane();
        try {

            panelw = scrollPane.getWidth();
            panelh = scrollPane.getHeight();
            // margins kept around the image
            int widthMargin = 30;
            int heightMargin = 75;
            int heightLimit = 0;

            // Height limit for the JscrollPane
            heightLimit = panelh - heightMargin;
            // Width limit for the JscrollPane
            int widthLimit = panelw - widthMargin;

            if (height > heightLimit) {
                long tmp = heightLimit;
                // Dividing by the float height keeps the fraction instead of truncating to an
                // integer.
                zoomfactor = tmp / height;
            }
            if (width > widthLimit) {
                float widthRatio = (float) widthLimit / width;
                // taking the smaller value
                if (widthRatio < zoomfactor || zoomfactor == 0f) {
                    zoomfactor = widthRatio;
                }
            }

            // the image fits in the pane
            if (height <= heightLimit && width <= widthLimit) {

                zoomfactor = 1;
            }

        } catch (Exception e) {
            getFshtmlViewer().logError("VH3508", e.toString(), e.getMessage());
        }

        // relative to the original size, rounded to two decimals
        return ((float) Math.round((zoomfactor - 1.0f) * 100.0f) / 100.0f);
    }

    // Method for changing the size of the zoomed image
    private void zoomhelper(String id) {
        // Writes the size from zoomCalcul into the element's style, capped at the stored maximum
        // when both sides exceed it, remembers it as the displayed size and redraws the hotspots
        // against it. The style is replaced, so left and top declarations are dropped.
        debug("zoomhelper(" + id + ")");

        try {
            Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

            Element docElem = doc.getDocumentElement();
            Element elem = getElement(id, docElem);

            float imgZoomWidth = zoomCalcul(originalImgW);
            float imgZoomHeight = zoomCalcul(originalImgH);

            if (imgZoomWidth > imageEmbededMediaMaxWidth && imgZoomHeight > imageEmbededMediaMaxHeight) {
                imgZoomWidth = imageEmbededMediaMaxWidth;
                imgZoomHeight = imageEmbededMediaMaxHeight;
            }

            // Applying the style to the image
            String width = new String(imgZoomWidth + "px;");
            String height = new String(imgZoomHeight + "px;");
            // Float sizes print with a decimal part, for example width: 640.0px; height: 480.0px;.
            elem.getAttributes().getNamedItem("style").setNodeValue("width: " + width + " height: " + height + "");

            imageEmbededMediaWidth = imgZoomWidth;
            imageEmbededMediaHeight = imgZoomHeight;

            // Call method to reajust the hot spot
            drawHotSpots();

        } catch (Exception e) {
            getFshtmlViewer().logError("VH3509", e.toString(), e.getMessage());
        }

    }

    public void debug(String message) {
        getFshtmlViewer().debug(message);
    }

    /**
     * Resets image state between documents: first-launch flags, hotspot layer, coords lists,
     * cached original coords, default offsets, and the panel's abbreviation and revmark popups.
     * initImages calls it only once cached original coords exist.
     */
    private void init() {
        isFirstLauch = true;
        isFirstLauch2 = true;
        fsHotSpot = null;
        if (hotspotObject != null) {
            hotspotObject.clear();
        }
        setFsPositonDivImg(null);
        if (hotspotImgList != null) {
            hotspotImgList.clear();
        }
        if (originalHotspotObject != null) {
            originalHotspotObject = null;
        }
        getFshtmlViewer().getFsXHTMLPanel().setAbbrPanel(null);
        getFshtmlViewer().getFsXHTMLPanel().setRevmarkPanel(null);
    }

    // For initialise the images
    @Override
    public void initImages() {

        // Picks one image mode by priority: embedded media, then the search image, then inline
        // images. Exceptions are printed and not rethrown, so a failed init leaves the previous
        // sizes in place.
        debug("initImages()");

        try {
            if (originalHotspotObject != null) {
                init();
            }

            Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
            Element elemEmbedImg = getElement("imageEmbeddedMedia", doc.getDocumentElement());
            Element elemSearchImg = getElement("imageInterfaceSearch", doc.getDocumentElement());

            if (elemEmbedImg != null) {
                // Embeded image page
                initEmbeddedMedia();
            } else if (elemSearchImg != null) {
                initInterfaceSearch();
            } else if (this.isInlinePage()) {
                initImgInline(doc);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // For initialise the embedded media
    private void initEmbeddedMedia() {

        // Reads width and height from the first two declarations of the image style, so width:
        // 640px; height: 480px gives 640 and 480, and records them as both the original and the
        // maximum size. A style in any other order or with non-numeric values throws, which
        // initImages catches. Unlike the search-image init, the displayed size fields are left as
        // they were.
        debug("initEmbeddedMedia()");

        Document doc = this.getFshtmlViewer().getFsXHTMLPanel().getDocument();
        Element elemEmbedImg = getElement("imageEmbeddedMedia", doc.getDocumentElement());
        if (elemEmbedImg == null) {
            return;
        }

        NamedNodeMap attrMap = elemEmbedImg.getAttributes();
        String styleMap = attrMap.getNamedItem("style").getNodeValue();
        String[] separate = styleMap.split(";");
        String imgWidth = separate[0].split(":")[1].trim().replaceAll("px", "");
        String imgHeight = separate[1].split(":")[1].trim().replaceAll("px", "");

        originalImgW = Float.valueOf(imgWidth);
        originalImgH = Float.valueOf(imgHeight);

        // Backup of the Right dimensions
        imageEmbededMediaMaxWidth = originalImgW;
        imageEmbededMediaMaxHeight = originalImgH;
    }

    // For initialise the Search Interface
    private void initInterfaceSearch() {

        // Same positional parsing as initEmbeddedMedia, but the displayed size also starts at the
        // original size, since no fit-to-pane step follows for this image.
        debug("initInterfaceSearch()");

        Document doc = this.getFshtmlViewer().getFsXHTMLPanel().getDocument();
        Element elemSearchImg = getElement("imageInterfaceSearch", doc.getDocumentElement());
        if (elemSearchImg == null) {
            return;
        }

        NamedNodeMap attrMap = elemSearchImg.getAttributes();
        String styleMap = attrMap.getNamedItem("style").getNodeValue();
        String[] separate = styleMap.split(";");
        String imgWidth = separate[0].split(":")[1].trim().replaceAll("px", "");
        String imgHeight = separate[1].split(":")[1].trim().replaceAll("px", "");

        originalImgW = Float.valueOf(imgWidth);
        originalImgH = Float.valueOf(imgHeight);

        imageEmbededMediaWidth = originalImgW;
        imageEmbededMediaHeight = originalImgH;
        // Backup of the Right dimensions
        imageEmbededMediaMaxWidth = originalImgW;
        imageEmbededMediaMaxHeight = originalImgH;
    }

    /**
     * Method for checking if the page considered contains inline images. @returns true: If it contains inline images.
     */
    private boolean isInlinePage() {

        // Returns true at the first div whose id contains div_imageEmbeddedMedia, for example
        // div_imageEmbeddedMedia2, and false when no div has such an id.
        String divId = "div_imageEmbeddedMedia";
        String id = null;
        Document doc = this.getFshtmlViewer().getFsXHTMLPanel().getDocument();
        NodeList elemDivImg = doc.getDocumentElement().getElementsByTagName(DIV_TAG_NODE_NAME);
        for (int idx = 0; idx < elemDivImg.getLength(); idx++) {
            Node tmpDiv = elemDivImg.item(idx);
            if (tmpDiv != null) {
                if (tmpDiv.getAttributes() != null) {
                    if (tmpDiv.getAttributes().getNamedItem("id") != null) {
                        id = tmpDiv.getAttributes().getNamedItem("id").getNodeValue();
                        if (id != null) {
                            if (id.lastIndexOf(divId) >= 0) {
                                if ((id.substring(divId.length(), id.length())) != "1") {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Method for the inline images.
     * 
     * @param doc
     *            the document.
     */
    private void initImgInline(Document doc) {

        debug("initImgInline()");

        if (!isInlinePage()) {
            return;
        }
    }

    private Element _getEmbededMediaDiv(Document doc) {
        return getElement("div_imageEmbeddedMedia", doc.getDocumentElement());
    }

    private Element _getInterfaceSearchDiv(Document doc) {
        return getElement("div_imageInterfaceSearch", doc.getDocumentElement());
    }

    /**
     * Chooses what to fit: the embedded image with div_imageEmbeddedMedia, else the search image
     * with div_imageInterfaceSearch. With neither, an inline page redraws each image recorded in
     * hotspotImgList. In the single-image case map1 supplies the areas and the displayed size is
     * the base for scaling.
     */
    private void drawHotSpots() {

        debug("drawHotSpots()");

        try {
            Element elemTmp = null;

            Document doc = this.getFshtmlViewer().getFsXHTMLPanel().getDocument();
            Element elemDivImg = _getEmbededMediaDiv(doc);
            Element elemEmbedImg = getElement("imageEmbeddedMedia", doc.getDocumentElement());
            Element elemSearchImg = getElement("imageInterfaceSearch", doc.getDocumentElement());
            if (elemEmbedImg == null && elemSearchImg != null) {
                elemEmbedImg = elemSearchImg;
                elemDivImg = _getInterfaceSearchDiv(doc);
            }
            boolean isInline = this.isInlinePage();
            if (elemEmbedImg == null && elemSearchImg == null) {
                if (isInline) {
                    drawHotSpotsAllImage();
                }
            } else {

                elemTmp = getElement("map1", doc.getDocumentElement());

                // Calculation Algorithm
                fsHotSpot = resizeImage(true, elemDivImg, elemEmbedImg, this.imageEmbededMediaWidth, this.imageEmbededMediaHeight, elemTmp, this.fsHotSpot, this.hotspotObject,
                        this.getFsPositonDivImg());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draw the hot spot for the case of inline images
     */
    private void drawHotSpotsAllImage() {
        // For each inline image recorded by initHotspotPosition, looks up its div (div_ plus the
        // image id), the image and its map, then runs resizeImage with the image's stored size.
        // Stored offsets are turned back into px strings so resizeImage can use them as fallbacks.
        debug("drawHotSpotsAllImage()");

        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

        try {
            for (int index = 0; index < hotspotImgList.size(); index++) {

                final String imgId = hotspotImgList.get(index).getId();
                float width = hotspotImgList.get(index).getWidth();
                float height = hotspotImgList.get(index).getHeight();
                List hotspot = (List) hotspotImgList.get(index).getListCoords();
                String mapname = hotspotImgList.get(index).getMapname();

                Element elemDivImg = getElement("div_" + hotspotImgList.get(index).getId(), doc.getDocumentElement());
                Element elemImg = getElement(imgId, doc.getDocumentElement());
                Element elemMap = getElement(mapname, doc.getDocumentElement());

                String _divLeft = hotspotImgList.get(index).getDivLeft() + "px";
                String _divTop = hotspotImgList.get(index).getDivTop() + "px";
                String _imgLeft = hotspotImgList.get(index).getImgLeft() + "px";
                String _imgTop = hotspotImgList.get(index).getImgTop() + "px";
                setFsPositonDivImg(new FSPositonDivImg(_divLeft, _divTop, _imgLeft, _imgTop));

                setFsHotSpot(resizeImage(true, elemDivImg, elemImg, width, height, elemMap, this.getFsHotSpot(), hotspot, this.getFsPositonDivImg()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function that performs all the calculation to the size of the hotspot
     * @param pFlag determine if we need the makeover of the image
     * @param pElemDiv the Document element of the div
     * @param pElemImage the element of the image
     * @param pImageWidth The true image width before the style modification of any type
     * @param pImageHeight The true image height before the style modification of any type
     * @param pElemMap the element of the map
     * @param pFsHotspot the Hotspot object already created
     * @param pHotspotObject the List of all hotspot which has to be reused.
     * @param pFsPositonDivImg default positions of the div and the image
     */
    private FSHotSpot resizeImage(boolean pFlag, Element pElemDiv, Element pElemImage, float pImageWidth, float pImageHeight, Element pElemMap, FSHotSpot pFsHotspot, List<String> pHotspotObject,
                                  FSPositonDivImg pFsPositonDivImg) {

        debug("resizeImage()");

        try {

            // Nothing is changed when pFlag is false; the stored hotspot layer is still returned.
            if (pFlag) {
                // div Dimensions
                List<String> divDimList = getStyleDim(pElemDiv.getAttributes().getNamedItem("style"));
                // div width / height
                float divW = Float.parseFloat(divDimList.get(0));
                float divH = Float.parseFloat(divDimList.get(1));

                // Image Dimensions
                float coeffHeight = pImageHeight / divH;
                float coeffWidth = pImageWidth / divW;
                // The scale is the smaller of image height over div height and image width over
                // div width. Example: a 1000x500 image in a 500x500 div gives 1.0 for height and
                // 2.0 for width, so the scale is 1.0 and the scaled image is 1000x500.
                float coeffLimiteur = Math.min(coeffHeight, coeffWidth);
                float imgH = pImageHeight * coeffLimiteur;
                float imgW = pImageWidth * coeffLimiteur;
                // returning style of the Image object
                Node imgStyleNode = pElemImage.getAttributes().getNamedItem("style");
                List<String> imgDimList = getStyleDim(imgStyleNode);
                String w = imgDimList.get(0);
                String h = imgDimList.get(1);

                float newXDiv = 0;
                float newYDiv = 0;

                // The offset goes on the axis of the smaller ratio: in the example above left
                // becomes (500 - 1000) / 2 = -250 and top stays 0.
                if (coeffHeight < coeffWidth) {
                    newXDiv = (divW - imgW) / 2;
                } else {
                    newYDiv = (divH - imgH) / 2;
                }
                // Width and height are written back as read from the image's own style; only left
                // and top are recalculated.
                imgStyleNode.setNodeValue("width: " + w + "px; height: " + h + "px; left: " + newXDiv + "px; top: " + newYDiv + "px;");

                // reseting the previous HotSpot
                if (pFsHotspot == null) {
                    // The first call creates the hotspot layer in the displayed document and
                    // stores it; later calls clear the existing layer by id instead of creating
                    // another one.
                    pFsHotspot = new FSHotSpot(hotspotID, hotspotColor, getFshtmlViewer().getFsXHTMLPanel().getDocument());
                    setFsHotSpot(pFsHotspot);
                } else {
                    pFsHotspot.clear(hotspotID, getFshtmlViewer().getFsXHTMLPanel().getDocument());
                }

                float _scaleFac = coeffLimiteur;
                if (pElemMap != null && _scaleFac != 0) {
                    // Position left and top of the div and the image containing
                    // the image sourced object.
                    float offSetL = 0;
                    float offSetT = 0;

                    offSetL += Float.parseFloat((divDimList.get(2) != "") ? divDimList.get(2) : pFsPositonDivImg.getDivLeft());
                    offSetL += Float.parseFloat((imgDimList.get(2) != "") ? imgDimList.get(2) : pFsPositonDivImg.getImgLeft());

                    offSetT += Float.parseFloat((divDimList.get(3) != "") ? divDimList.get(3) : pFsPositonDivImg.getDivTop());
                    offSetT += Float.parseFloat((imgDimList.get(3) != "") ? imgDimList.get(3) : pFsPositonDivImg.getImgTop());

                    // Entries are matched to areas by index, so the list must follow the map's
                    // area order. Components must be plain integers, otherwise parseInt throws and
                    // the catch prints it, leaving later areas unchanged.
                    for (int i = 0; i < pHotspotObject.size(); i++) {
                        String[] spot = pHotspotObject.get(i).split(",");
                        if (spot.length > 4) {
                            ArrayList polyX = new ArrayList();
                            ArrayList polyY = new ArrayList();
                            getCoordsPoly(pHotspotObject.get(i), _scaleFac, polyX, polyY, offSetT, offSetL);
                        }

                        String newCoord = "";
                        // A coords string with a single component is left unchanged.
                        if (spot.length > 1) {
                            for (int ii = 0; ii < spot.length; ii++) {

                                // Each component is multiplied by the scale and rounded:
                                // 10,20,30,40 at 0.5 becomes 5,10,15,20, and 15 at 0.5 rounds 7.5
                                // up to 8.
                                newCoord += Math.round(Integer.parseInt(spot[ii]) * _scaleFac);

                                if (ii < (spot.length - 1))
                                    newCoord += ",";
                            }

                            pElemMap.getElementsByTagName("area").item(i).getAttributes().getNamedItem("coords").setNodeValue(newCoord);

                            debug(newCoord);
                        }
                    }
                }

                // Reloading the displayed document makes the panel lay out the new image style and
                // area coords.
                getFshtmlViewer().getFsXHTMLPanel().reloadDocument(getFshtmlViewer().getFsXHTMLPanel().getDocument());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Callers pass the stored hotspot layer in, so the field returned here is the same object
        // as pFsHotspot after creation.
        return this.getFsHotSpot();
    }

    /**
     * Splits a flat coords list into alternating x and y values, scaling each and adding the left
     * offset to x and the top offset to y before rounding. Example: 10,20,30,40 at scale 2 with
     * left 5 and top 7 gives x values 25 and 65 and y values 47 and 87.
     */
    private void getCoordsPoly(String hotspotObject, float _scaleFor, List<Integer> polyX, List<Integer> polyY, float offSetT, float offSetL) {

        String[] spot = hotspotObject.split(",");
        boolean isX = true;
        int idx = 0;
        int idy = 0;
        for (int i = 0; i < spot.length; i++) {

            if (isX) {
                // pure x point here
                polyX.add(idx, Integer.valueOf(Math.round((Integer.parseInt(spot[i]) * _scaleFor + offSetL))));
                idx++;
                isX = false;
            } else {
                // pure y point here
                polyY.add(idy, Integer.valueOf(Math.round((Integer.parseInt(spot[i]) * _scaleFor + offSetT))));
                idy++;
                isX = true;
            }
        }

    }

    /**
     * Get the style dimension: width, height, left and top
     */
    private List<String> getStyleDim(Node elemStyle) {

        // Parses a style by position: the first declaration is the width, the second the height,
        // the third left and the fourth top, each with px stripped. left and top default to 0 when
        // the words are absent but must sit third and fourth when present. Example: width: 300px;
        // height: 200px; left: 10px; top: 5px; gives 300, 200, 10, 5, and width: 300px; height:
        // 200px gives 300, 200, 0, 0. Returns null for a null node.
        if (elemStyle != null) {
            List<String> styleDim = new ArrayList<String>();
            String value = elemStyle.getNodeValue();

            String[] separate = value.split(";");

            styleDim.add(separate[0].split(":")[1].trim().replaceAll("px", "")); // width
            styleDim.add(separate[1].split(":")[1].trim().replaceAll("px", "")); // height

            String left = "0";
            if (value.indexOf("left") > -1) {
                left = separate[2].split(":")[1].trim().replaceAll("px", "");
            }
            String top = "0";
            if (value.indexOf("top") > -1) {
                top = separate[3].split(":")[1].trim().replaceAll("px", "");
            }
            styleDim.add(left);
            styleDim.add(top);

            return styleDim;
        }

        return null;
    }

    // Function that get the all the hot spot coordinate and put it into a list
    private void initHotspotPosition() {

        // Gathers hotspot inputs for the current page. For a single embedded or search image it
        // records the div and image offsets and the map1 coords, reusing the first list read on
        // later calls. For an inline page it rebuilds hotspotImgList with one entry per img that
        // has a usemap whose map element exists, holding id, map name, coords, size and offsets.
        debug("initHotspotPosition()");
        Document doc = this.getFshtmlViewer().getFsXHTMLPanel().getDocument();

        Element elemTmp = null;

        String imgWidth = "0";
        String imgHeight = "0";
        int imgIdx = 0;

        String inlineDivLeft = "0";
        String inlineDivTop = "0";
        String inlineImgLeft = "0";
        String inlineImgTop = "0";

        Element elemEmbedImg = getElement("imageEmbeddedMedia", doc.getDocumentElement());
        Element elemSearchImg = getElement("imageInterfaceSearch", doc.getDocumentElement());
        try {

            if (elemEmbedImg == null && elemSearchImg != null) {
                elemEmbedImg = elemSearchImg;
            }

            boolean isInline = this.isInlinePage();

            if (elemEmbedImg != null) {
                String id = elemEmbedImg.getAttribute("id");
                Element elemDiv = getElement("div_" + id, doc.getDocumentElement());
                Element elemImg = elemEmbedImg;

                // Each getStyleDim call parses the style again; index 2 is left and index 3 is
                // top.
                String divLeft = getStyleDim(elemDiv.getAttributes().getNamedItem("style")).get(2);
                String divTop = getStyleDim(elemDiv.getAttributes().getNamedItem("style")).get(3);
                String imgLeft = getStyleDim(elemImg.getAttributes().getNamedItem("style")).get(2);
                String imgTop = getStyleDim(elemImg.getAttributes().getNamedItem("style")).get(3);
                setFsPositonDivImg(new FSPositonDivImg(divLeft, divTop, imgLeft, imgTop));

                if (originalHotspotObject == null) {
                    elemTmp = getElement("map1", doc.getDocumentElement());
                    hotspotObject = new ArrayList<String>();
                    if (elemTmp != null) {
                        NodeList nodeListChilds = elemTmp.getElementsByTagName("area");

                        for (int FsIdx = 0; FsIdx < nodeListChilds.getLength(); FsIdx++) {
                            hotspotObject.add(FsIdx, nodeListChilds.item(FsIdx).getAttributes().getNamedItem("coords").getNodeValue());
                        }
                    }
                    originalHotspotObject = hotspotObject;
                } else {

                    hotspotObject = originalHotspotObject;
                }

            } else if (isInline) {

                hotspotImgList.clear();
                NodeList listImg = doc.getElementsByTagName("img");
                if (listImg != null) {

                    for (int idx = 0; idx < listImg.getLength(); idx++) {
                        Node tmpImg = listImg.item(idx);
                        Node hotspotAttr = tmpImg.getAttributes().getNamedItem("usemap");
                        if (hotspotAttr != null) {
                            // The img must have an id attribute, otherwise getNamedItem returns
                            // null and getNodeValue throws; the catch then ends the whole scan.
                            String imgId = tmpImg.getAttributes().getNamedItem("id").getNodeValue();
                            if (imgId != null) {

                                Element elemDiv = getElement("div_" + imgId, doc.getDocumentElement());
                                Element elemImg = getElement(imgId, doc.getDocumentElement());
                                // Position top and left
                                inlineDivLeft = getStyleDim(elemDiv.getAttributes().getNamedItem("style")).get(2);
                                inlineDivTop = getStyleDim(elemDiv.getAttributes().getNamedItem("style")).get(3);
                                inlineImgLeft = getStyleDim(elemImg.getAttributes().getNamedItem("style")).get(2);
                                inlineImgTop = getStyleDim(elemImg.getAttributes().getNamedItem("style")).get(3);

                            }

                            // Retrieving Width and Height
                            Node hotspotStyle = tmpImg.getAttributes().getNamedItem("style");
                            // Width and height keep the previous image's values when this img has
                            // no style, because the variables live outside the loop; the offsets
                            // carry over the same way.
                            if (hotspotStyle != null) {

                                imgWidth = getStyleDim(hotspotStyle).get(0);
                                imgHeight = getStyleDim(hotspotStyle).get(1);

                            }

                            int len = hotspotAttr.getNodeValue().length();
                            // map name without the leading '#'
                            String hotname = hotspotAttr.getNodeValue().substring(1, len);

                            if (hotspotAttr != null) {
                                List listTmp = new ArrayList();
                                Element elemTmp1 = getElement(hotname, doc.getDocumentElement());
                                if (elemTmp1 != null) {
                                    NodeList nodeListChilds = elemTmp1.getElementsByTagName("area");

                                    for (int FsIdx = 0; FsIdx < nodeListChilds.getLength(); FsIdx++) {
                                        listTmp.add(FsIdx, nodeListChilds.item(FsIdx).getAttributes().getNamedItem("coords").getNodeValue());
                                    }
                                    setFsImageHotspot(new FSImageHotspot(imgId, hotname, listTmp, Float.parseFloat(imgWidth), Float.parseFloat(imgHeight), Float.parseFloat(inlineDivLeft),
                                            Float.parseFloat(inlineDivTop), Float.parseFloat(inlineImgLeft), Float.parseFloat(inlineImgTop)));
                                    // imgIdx equals the list size here, so this appends in
                                    // document order.
                                    hotspotImgList.add(imgIdx, this.getFsImageHotspot());
                                    imgIdx++;
                                }
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for displaying the Embedded Media image
     * @return True if the display is ok and on the contrary.
     */
    private boolean displayEmbeddedMedia() {

        // Resets zoom to the original size and the step to its backup, writes the maximum size
        // with zero offsets into the image style, gathers hotspot data, computes the fit value and
        // lets zoom restore apply it.
        debug("displayEmbeddedMedia()");
        final Element elemEmbedImg = getElement("imageEmbeddedMedia", getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement());
        if (elemEmbedImg == null)
            return false;

        zoomact = (float) 0;
        ZoomRatio = ZoomRatioBkup;

        float imgZoomWidth = imageEmbededMediaMaxWidth;
        float imgZoomHeight = imageEmbededMediaMaxHeight;

        final String width = new String(imgZoomWidth + "px");
        final String height = new String(imgZoomHeight + "px");
        int newX = 0;
        int newY = 0;

        // setting the true width and it will be changed later.
        Node attrNode = elemEmbedImg.getAttributes().getNamedItem("style");
        // Example: a 640x480 maximum gives width: 640.0px; height: 480.0px; left: 0px; top: 0px;.
        attrNode.setNodeValue("width: " + width + "; height: " + height + "; left: " + newX + "px; top: " + newY + "px;");

        initHotspotPosition();

        // Runs after the style reset and hotspot gathering, since zoom restore resizes the image
        // and redraws the hotspots from these values.
        zoomact = zoomFactorCalcul(imageEmbededMediaMaxWidth, imageEmbededMediaMaxHeight);
        if (this.zoomact == 200)
            return false;

        zoom("imageEmbeddedMedia", "restore");

        return true;
    }

    /**
     * displaying the Interface searching image
     */
    private void displayInterfaceSearch() {

        // The search image keeps its style size: no fit or zoom step runs, only hotspot gathering
        // and drawing.
        debug("displayInterfaceSearch()");

        try {
            Element elem = getElement("imageInterfaceSearch", getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement());
            if (elem == null)
                return;

            initHotspotPosition();

            drawHotSpots();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Function that display the inline image and all associated hotspot and map.
    private void displayImgInline() {
        // Gathers the inline hotspot data and draws it; the first call also clears isFirstLauch2.
        try {
            debug("displayImgInline()");

            if (!isInlinePage()) {
                return;
            }

            if (isFirstLauch2) {
                initHotspotPosition();
                drawHotSpots();
                isFirstLauch2 = false;
            } else {
                initHotspotPosition();
                drawHotSpots();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean displayImages() {

        // Empties the hotspot layer element, then displays the page's image with the same priority
        // as initImages. Returns false when there is no document, when the embedded image could
        // not be shown, or on an exception; the finally block logs the id of each map element in
        // every case where a document exists.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

        if (doc != null) {
            try {
                if (isFirstLauch) {
                    isFirstLauch = false;
                }
                debug("displayImages()");

                boolean imgFound = true;
                Element elemDivZoomImage = getElement(hotspotID, doc.getDocumentElement());
                if (elemDivZoomImage != null) {
                    // reset existing hotspots
                    FSHotSpot hotspot = new FSHotSpot();
                    hotspot.KillChildNode(elemDivZoomImage);
                }
                Element elemEmbedImg = getElement("imageEmbeddedMedia", doc.getDocumentElement());
                Element elemSearchImg = getElement("imageInterfaceSearch", doc.getDocumentElement());

                if (elemEmbedImg != null) {
                    imgFound = this.displayEmbeddedMedia();

                } else if (elemSearchImg != null) {
                    displayInterfaceSearch();
                } else if (this.isInlinePage()) {
                    displayImgInline();
                }

                if (!imgFound)
                    return false;
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                NodeList tmpMap = doc.getElementsByTagName("map");
                for (int idx = 0; idx < tmpMap.getLength(); idx++) {
                    debug(tmpMap.item(idx).getAttributes().getNamedItem("id").getNodeValue());
                }
            }
        }

        return false;
    }

    private void finishTreatment() {
        debug("finishTreatment()");
    }

    /**
     * Cuts path back to a base folder and prefixes it to each img src containing ../. The base is
     * path up to the last ../ILLUS/, else up to ../common/, else through /ILLUS/, else through the
     * last slash. Example: /data/doc/ILLUS/a.html gives /data/doc/ILLUS/, and src ../img/x.png
     * becomes /data/doc/ILLUS/../img/x.png. Every img needs a src attribute, otherwise the
     * exception stops the remaining replacements.
     */
    private Node changeImgSrc(Element main, String path) {
        debug("changeImgSrc(main," + path + ")");

        try {

            // Generate the base path.
            int idx = path.lastIndexOf(dirILLUS);
            if (idx >= 0) {
                path = path.substring(0, idx);
            } else {
                idx = path.lastIndexOf(dirCOMMUN);
                if (idx >= 0) {
                    path = path.substring(0, idx);
                } else {
                    idx = path.lastIndexOf(dirBaseILLUS);
                    if (idx >= 0) {
                        path = path.substring(0, idx + dirBaseILLUS.length());
                    } else {
                        idx = path.lastIndexOf("/");
                        path = path.substring(0, idx + 1);
                    }
                }
            }

            // changing the path of the relative image sources
            NodeList nodeListChilds = main.getElementsByTagName("img");
            if (nodeListChilds.getLength() != 0) {

                for (int idy = 0; idy < nodeListChilds.getLength(); idy++) {
                    Node tmpImg = nodeListChilds.item(idy);
                    String src = tmpImg.getAttributes().getNamedItem("src").getNodeValue();

                    boolean isPathFound = isImgPathFound(src);

                    if (isPathFound) {
                        String path2 = path + src;
                        debug("changeImgSrc(): Path:" + path2);
                        tmpImg.getAttributes().getNamedItem("src").setNodeValue(path2);
                    }

                }

                debug("all images were replaced");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return main;
    }

    // Clones an array
    @SuppressWarnings("unchecked")
    private List cloneArray(List src) {
        // Shallow copy: the pieces are shared, so em nodes keep their identity between term
        // passes.
        List dest = new ArrayList();
        for (int idx = 0; idx < src.size(); idx++) {
            dest.add(idx, src.get(idx));
        }
        return dest;
    }

    /**
     * True when ../ appears anywhere in the path, not only at its start.
     */
    private boolean isImgPathFound(String imgPath) {
        if (imgPath.lastIndexOf(dirRELATIF) >= 0) {
            // relative path
            return true;
        }
        return false;
    }

    @Override
    public void setLinearMode(boolean mode) {
        linearMode = mode;
    }

    /**
     * @return the fsHotspotColor
     */
    public String getFsHotspotColor() {
        return fsHotspotColor;
    }

    /**
     * @param fsHotspotColor the fsHotspotColor to set
     */
    public void setFsHotspotColor(String fsHotspotColor) {
        this.fsHotspotColor = fsHotspotColor;
    }

    @Override
    public void setHotspotColor(String color) {
        // A null color keeps the current one. The new color is used when resizeImage next creates
        // a hotspot layer; an existing layer is only cleared, not recolored.
        debug("setHotspotColor(" + color + ")");
        if (color != null) {
            hotspotColor = color;
        }
    }

    @Override
    public void loadRefintEmbed(String popupId, String divIntSourceRefintId, int x, int y) {
        // Shows a deep copy of the source element in a single refint-popup div, created at the end
        // of body_content on first use and emptied on each call. The copy gets class
        // highlight_popup and style display:block in place of its own. The popup sits at the
        // horizontal scroll offset plus 4 px and at y: offset 120 and y 300 give
        // left:124px;top:300px;. The document is set on the panel again so it is laid out anew.
        debug("show refint " + divIntSourceRefintId + " in popup");
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

        /*
         * Search for the default pop-up (if it has already exists)
         */
        Element elemEmbedPopRefint = getElement("refint-popup", doc.getDocumentElement());
        Element elemEmbedDivSourceRefint = getElement(divIntSourceRefintId, doc.getDocumentElement());
        Element pElement = getElement(popupId, doc.getDocumentElement());
        debug("create pop-up for " + pElement);

        /*
         * create the refint popup if it's not already exist
         */
        if (elemEmbedPopRefint == null) {

            debug("create refint popup div");
            Element docBody = getElement("body_content", doc.getDocumentElement());
            elemEmbedPopRefint = doc.createElement(DIV_TAG_NODE_NAME);
            elemEmbedPopRefint.setAttribute("id", "refint-popup");
            docBody.appendChild(elemEmbedPopRefint);
            debug("refint popup div added");
        }

        debug("refint popup add text content");

        /*
         * set the dynamic css to display the pop-up
         */
        elemEmbedDivSourceRefint = (Element) elemEmbedDivSourceRefint.cloneNode(true);
        JScrollPane scrollPane = getFshtmlViewer().getFsXHTMLPanel().getFsScrollPane();

        Attr attr = doc.createAttribute("class");
        attr.setValue("highlight_popup");

        Attr attr2 = doc.createAttribute("style");
        attr2.setValue("display:block;");

        elemEmbedDivSourceRefint.removeAttribute("class");
        elemEmbedDivSourceRefint.removeAttribute("style");
        elemEmbedDivSourceRefint.setAttributeNode(attr);
        elemEmbedDivSourceRefint.setAttributeNode(attr2);
        new FSHotSpot().KillChildNode(elemEmbedPopRefint);
        /*
         * Insert the text of the RefInt in the pop-up
         */
        elemEmbedPopRefint.appendChild(doc.importNode(elemEmbedDivSourceRefint, true));

        elemEmbedPopRefint.removeAttribute("style");
        elemEmbedPopRefint.setAttribute("style", "left:" + (scrollPane.getHorizontalScrollBar().getValue() + 4) + "px;top:" + y + "px;");
        //assign the doc
        getFshtmlViewer().getFsXHTMLPanel().setDocument(doc);

    }

    @Override
    public void setScrollBarPosition(final int positionX, final int positionY, int width, int height) {
        // The panel is resized and the pane repainted at once, while the scroll is queued on the
        // event thread, so it runs after events already waiting there.
        debug("setScrollBarPosition(" + positionX + ", " + positionY + ")");
        getFshtmlViewer().getFsXHTMLPanel().setSize(width, height);
        getFshtmlViewer().getFsXHTMLPanel().getFsScrollPane().repaint();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                getFshtmlViewer().getFsXHTMLPanel().scrollTo(new Point(positionX, positionY));
            }
        });
    }

    @Override
    public void setTDUHeadbandVisible() {
        debug("set Headband visible method");

        // Shows every div whose id equals duLinkedToTdu ignoring case and refreshes the images
        // once per div found.
        String headbandId = "duLinkedToTdu";
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        NodeList list = doc.getDocumentElement().getElementsByTagName(DIV_TAG_NODE_NAME);

        Element divElm = null;
        String divId = "";

        for (int idx = 0; idx < list.getLength(); idx++) {
            divElm = (Element) list.item(idx);
            divId = divElm.getAttribute("id");
            if (divId != null && divId.equalsIgnoreCase(headbandId)) {
                setVisible(divElm, true);
                this.displayImages();
            }
        }
        debug("set Headband visible method done");
    }

    @Override
    public boolean isTDUHeadbandVisible() {
        // A headband without a style attribute counts as hidden, because false is passed as the
        // default.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        if (doc != null) {
            NodeList docList = doc.getDocumentElement().getElementsByTagName("body");
            Element elemHeadband = getElement("duLinkedToTdu", docList.item(0));
            if (elemHeadband != null) {
                return isVisible(elemHeadband, false);
            }
        }
        return false;
    }

    /**
     * Visible unless the style text contains none anywhere; an empty style returns defaultValue
     * and a null element returns null.
     */
    public Boolean isVisible(Element pElem, Boolean defaultValue) {
        Boolean visible = null;
        if (pElem != null) {
            // style="display: block" or none
            String visibility = pElem.getAttribute("style");
            if (visibility == null || visibility.isEmpty()) {
                visible = defaultValue;
            } else {
                visible = visibility.contains("none") == false;
            }

        }
        return visible;
    }

    @Override
    public String initDispatchConditions(Collection dispatchCondition, String checkedDispCond, String pilotApprovalRequired, String selectedEffGroupId) {
        // Unchecks each id in dispatchCondition, then checks checkedDispCond unless it is empty;
        // the effectivity group is stored for later toggles. Unchecking also removes each id from
        // the viewer's list for the displayed source.
        this.effectivityGroupId = selectedEffGroupId;
        debug("checkCheckbox to (re)set:" + dispatchCondition.size() + " selectedId:" + checkedDispCond);
        Iterator it = dispatchCondition.iterator();
        String id = null;
        while (it.hasNext()) {
            id = (String) it.next();
            // always remove the checkbox first then apply the selected one.
            checkDispatchCondition(id, false, pilotApprovalRequired);
        }
        if (!"".equals(checkedDispCond)) {
            checkDispatchCondition(checkedDispCond, true, pilotApprovalRequired);
        }
        return "true";
    }

    @Override
    public void checkOrUncheckDispatchCondition(String dispatchConditionID) {
        // Acts only when the panel sits inside one of the access panels checkTabbedPanelActive
        // accepts. The new state is the opposite of the current one, read from the checkbox class
        // when the checkbox is in the body, otherwise from whether the viewer's list for the
        // displayed source contains the id. The change itself is delegated to the dispatch
        // emitter, not applied to the DOM here.
        if (checkTabbedPanelActive(getFshtmlViewer().getFsXHTMLPanel())) {
            // get the root document and extract the body
            Node doc = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("body").item(0);
            Element checkboxElt = getElement(dispatchConditionID, doc);
            boolean toCheck = false;
            if (checkboxElt != null) {
                toCheck = (checkboxElt.getAttribute("class").equalsIgnoreCase("checkbox_checked") || checkboxElt.getAttribute("class").equalsIgnoreCase("checkbox_checked_pilot")) == false;
            } else {
                List checkedCondition = (List) fshtmlViewer.getDispConditions().get(fshtmlViewer.getDisplayedSource());
                toCheck = checkedCondition == null || checkedCondition.contains(dispatchConditionID) == false;
            }
            getFshtmlViewer().getFSDispatchConditionEmitter().checkOrUncheck(dispatchConditionID, toCheck, this.effectivityGroupId);
        }
    }

    @Override
    public void updateCheckedOrUncheckedDispatchCondition(String dispatchConditionID, String pilotApprovalRequired) {
        // Passes the conditions recorded for the displayed source to checkDispatchCondition with
        // false, then checks dispatchConditionID with the pilot class only when
        // pilotApprovalRequired is true ignoring case.
        List checkedConditions = (List) fshtmlViewer.getDispConditions().get(fshtmlViewer.getDisplayedSource());

        for (int idx = 0; checkedConditions != null && idx < checkedConditions.size(); idx++) {
            String tmpId = (String) checkedConditions.get(idx);
            checkDispatchCondition(tmpId, false, "true");
        }
        if (pilotApprovalRequired.equalsIgnoreCase("true")) {
            checkDispatchCondition(dispatchConditionID, true, "true");
        }
    }

    /**
     * Acts only when a checkbox with that id exists in the body. Checking sets checkbox_checked,
     * or checkbox_checked_pilot when pilotApprovalRequired is true ignoring case, and adds the id
     * once to the viewer's list for the displayed source, creating that list on first use.
     * Unchecking sets checkbox_unchecked and removes the id. The title attribute follows the new
     * state.
     */
    public void checkDispatchCondition(String dispatchCondition, Boolean blnCus, String pilotApprovalRequired) {
        // get the root document and extract the body
        Node doc = getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentElement().getElementsByTagName("body").item(0);

        debug("checkCheckbox:" + dispatchCondition + " to checked :" + blnCus);
        Element checkboxElt = getElement(dispatchCondition, doc);
        if (checkboxElt != null) {
            String classValue = null;
            String title = null;
            Object docSrc = fshtmlViewer.getDisplayedSource();
            if (blnCus) {
                title = "Tick to uncheck";
                if (pilotApprovalRequired.equalsIgnoreCase("true")) {
                    classValue = "checkbox_checked_pilot";
                } else {
                    classValue = "checkbox_checked";
                }
                if (fshtmlViewer.getDispConditions().containsKey(docSrc)) {
                    List conditions = (List) fshtmlViewer.getDispConditions().get(docSrc);
                    if (!conditions.contains(dispatchCondition)) {
                        conditions.add(dispatchCondition);
                    }
                } else {
                    List conditions = new ArrayList();
                    conditions.add(dispatchCondition);
                    fshtmlViewer.getDispConditions().put(docSrc, conditions);
                }
            } else {
                title = "Tick to apply";
                classValue = "checkbox_unchecked";
                if (fshtmlViewer.getDispConditions().containsKey(docSrc)) {
                    List conditions = (List) fshtmlViewer.getDispConditions().get(docSrc);
                    if (conditions.contains(dispatchCondition)) {
                        conditions.remove(dispatchCondition);
                    }
                }
            }
            checkboxElt.setAttribute("class", classValue);
            checkboxElt.setAttribute("title", title);
        }
    }

    /**
     * Visits the children of docElem, replacing each text node that contains duCode with pieces:
     * text before, an em holding duCode, and text after the first occurrence only. A text equal to
     * duCode becomes one em. Non-text children are searched recursively. duCode is used as a regex
     * in both the pattern and the splits, so regex characters in it act as patterns.
     */
    public void searchHighlightDuCode(Node docElem, String duCode) {

        NodeList liste = docElem.getChildNodes();
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

        for (int idSource = 0; idSource < liste.getLength(); idSource++) {
            Node tmpNode = liste.item(idSource);

            if (tmpNode != null && tmpNode.getNodeType() == Node.TEXT_NODE && tmpNode.getParentNode() != null) {
                // objects replacing the original text node: Strings for plain text, Nodes for highlights
                List newPieces = new ArrayList();
                if (tmpNode.getNodeValue() instanceof String) {
                    String textMatched = tmpNode.getNodeValue();
                    // A text starting with Criteria or Applicable ends the scan of the current
                    // child list, leaving its later siblings unhighlighted.
                    if (textMatched != null && (textMatched.startsWith("Criteria") || textMatched.startsWith("Applicable"))) {
                        return;
                    }

                    Pattern pattern = Pattern.compile("[^\\.]*" + duCode + ".*");
                    Matcher match = pattern.matcher(textMatched);
                    if (match.find()) {
                        // Example: x MSN1 y with code MSN1 splits into x and y, giving pieces x,
                        // em MSN1, y; a text ending in the code yields an empty after-piece.
                        String[] tempKey = textMatched.split(duCode);

                        String textMatched2 = textMatched;
                        if (tempKey.length == 0) {
                            // creating the highlight node
                            Element emElement = doc.createElement("em");
                            emElement.setAttribute("style", "color:" + this.getHighlightTextColor() + "; background-color:" + this.getHighlightTextBackgroundColor() + "; white-space:normal;");
                            emElement.setAttribute("id", "highlight");
                            emElement.appendChild(doc.createTextNode(textMatched2));

                            newPieces.add(emElement);
                        } else {

                            newPieces.add(tempKey[0]);
                            // creating the highlight node
                            Element emElement = doc.createElement("em");
                            emElement.setAttribute("style", "color:" + this.getHighlightTextColor() + "; background-color:" + this.getHighlightTextBackgroundColor() + "; white-space:normal;");
                            emElement.setAttribute("id", "highlight");
                            emElement.appendChild(doc.createTextNode(duCode));
                            newPieces.add(emElement);

                            String[] testKey = textMatched.split(tempKey[0] + duCode);
                            newPieces.add(testKey.length == 0 ? "" : testKey[1]);
                        }
                    } else {
                        newPieces.add(tmpNode.getNodeValue());
                    }
                } else {
                    newPieces.add(tmpNode);
                }

                // The substitution of the text-node goes here
                Node parentNode = tmpNode.getParentNode();

                for (int idX = 0; idX < newPieces.size(); idX++) {
                    if (newPieces.get(idX) instanceof String) {
                        parentNode.insertBefore(doc.createTextNode((String) newPieces.get(idX)), tmpNode);
                    } else {
                        parentNode.insertBefore((Node) newPieces.get(idX), tmpNode);
                    }
                }

                parentNode.removeChild(tmpNode);

            } else if (tmpNode.hasChildNodes()) {
                this.searchHighlightDuCode(tmpNode, duCode);
            }
        }

    }

    public FSHotSpot getFsHotSpot() {
        return fsHotSpot;
    }

    public void setFsHotSpot(FSHotSpot fsHotSpot) {
        this.fsHotSpot = fsHotSpot;
    }

    public FSPositonDivImg getFsPositonDivImg() {
        return fsPositonDivImg;
    }

    public void setFsPositonDivImg(FSPositonDivImg fsPositonDivImg) {
        this.fsPositonDivImg = fsPositonDivImg;
    }

    public FSImageHotspot getFsImageHotspot() {
        return fsImageHotspot;
    }

    public void setFsImageHotspot(FSImageHotspot fsImageHotspot) {
        this.fsImageHotspot = fsImageHotspot;
    }

    /**
     * @return the fshtmlViewer
     */
    public FSHTMLViewer getFshtmlViewer() {
        return fshtmlViewer;
    }

    /**
     * @param fshtmlViewer the fshtmlViewer to set
     */
    public void setFshtmlViewer(FSHTMLViewer fshtmlViewer) {
        this.fshtmlViewer = fshtmlViewer;
    }

    @Override
    public List<String> getExpandablePara() {
        return expandablePara;
    }

    /**
     * @param expandablePara the expandablePara to set
     */
    public void setExpandablePara(List<String> expandablePara) {
        this.expandablePara = expandablePara;
    }

    @Override
    public List<String> getExpandParas() {
        // Returns a copy, so callers cannot change the expanded-id list through it.
        List<String> newList = new ArrayList<String>();
        for (int idx = 0; _expandParas != null && idx < _expandParas.size(); idx++) {
            newList.add(_expandParas.get(idx));
        }
        return newList;
    }

    @Override
    public void revmark_popup(Element elementSelect) {
        // Places a single revmark-popup div holding a deep copy of elementSelect, given class
        // highlight_popup and style display:block, just before elementSelect's parent inside the
        // grandparent. An existing popup is emptied and reused, and insertBefore moves it from its
        // earlier place. elementSelect needs a parent and a grandparent.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        Element elemRevmapPop = getElement("revmark-popup", doc.getDocumentElement());
        if (elemRevmapPop == null) {
            debug("create popup div");
            elemRevmapPop = doc.createElement(DIV_TAG_NODE_NAME);
            elemRevmapPop.setAttribute("id", "revmark-popup");
            elemRevmapPop.setAttribute("style", "position: absolute; left: 20px;");
        }
        Element element = (Element) elementSelect.cloneNode(true);

        Attr attr = doc.createAttribute("class");
        attr.setValue("highlight_popup");

        Attr attr2 = doc.createAttribute("style");
        attr2.setValue("display:block;");

        element.removeAttribute("class");
        element.removeAttribute("style");
        element.setAttributeNode(attr);
        element.setAttributeNode(attr2);
        new FSHotSpot().KillChildNode(elemRevmapPop);
        elemRevmapPop.appendChild(element);
        Node revParent = elementSelect.getParentNode().getParentNode();
        revParent.insertBefore(elemRevmapPop, elementSelect.getParentNode());
        //assign the doc
        getFshtmlViewer().getFsXHTMLPanel().setDocument(doc);

    }

    /**
     * Removes the revmark popup.
     */
    @Override
    public void hideRevmarkPopup() {
        // Detaches the popup from its parent; the panel's document is not set again here.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        Element elemRevmapPop = getElement("revmark-popup", doc.getDocumentElement());
        if (elemRevmapPop != null) {
            elemRevmapPop.getParentNode().removeChild(elemRevmapPop);
        }
    }

    @Override
    public void showOrHideClass(String classType, Boolean activated) {

        // Uses a substring test on the class, so classType layer1 also matches layer10 or
        // NOS_layer1; each matching div has its style replaced with display block or none.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
        NodeList docList = doc.getDocumentElement().getElementsByTagName(DIV_TAG_NODE_NAME);
        if (docList != null) {
            for (int idx = 0; idx < docList.getLength(); idx++) {

                Element highlightedElement = (Element) docList.item(idx);

                String cssClass = highlightedElement.getAttribute("class");
                if (cssClass != null && !"".equalsIgnoreCase(cssClass)) {

                    if (cssClass.contains(classType)) {
                        setVisible(highlightedElement, activated);

                    }
                }
            }
        }
    }

    @Override
    public void removeOSLayerDivs(String os, String layer) {
        // Runs the viewer's transformer over the displayed document with os and layer parameters
        // and loads the output as the new document, keeping the old document URI. The parameters
        // stay set on the transformer after the call.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DOMSource source = new DOMSource(getFshtmlViewer().getFsXHTMLPanel().getDocument());
            StreamResult result = new StreamResult(baos);
            getFshtmlViewer().getTransformer().setParameter("os", os);
            getFshtmlViewer().getTransformer().setParameter("layer", layer);
            getFshtmlViewer().getTransformer().transform(source, result);

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            try {
                getFshtmlViewer().getFsXHTMLPanel().setDocument(bais, getFshtmlViewer().getFsXHTMLPanel().getDocument().getDocumentURI());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (TransformerException tex) {
            tex.printStackTrace();
        }
    }

    @Override
    public void filterLiminaryPages(Collection<String> effectGroups) {

        // Nodes are collected during the walk and removed afterwards, so removal does not shift
        // the child indexes the recursion relies on. A removed effectivityGroups element takes its
        // whole subtree with it.
        try {
            Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
            Set<Node> nodesToDelete = new HashSet<Node>();
            filterNodes(doc.getDocumentElement(), effectGroups, nodesToDelete);
            for (Node nodeDel : nodesToDelete) {
                Node parent = nodeDel.getParentNode();
                if (parent != null) {
                    parent.removeChild(nodeDel);
                }
            }
            getFshtmlViewer().getFsXHTMLPanel().setDocument(doc);
        } catch (Exception e) {
            FSHtmlViewerLoggerTracer.getInstance().error("VH6504", null, null,
                    ILogger.INTERNAL_CONTEXT, e);
        }
    }

    /*
     * Collects the effectivity group nodes whose value matches none of the given codes
     * @param n: the node to be filtered
     * @param effectGroups: the list of codes to filter with.
     * @param nodesToDelete: the nodes to remove
     */
    private void filterNodes(Node n, Collection<String> effectGroups, Set<Node> nodesToDelete) {
        // Keeps an effectivityGroups element when any code matches its value attribute: the
        // trimmed value is all or equals the code, or the value is a comma list with the code as a
        // trimmed item. With code A320, values A320, all and A319, A320 are kept while A3200 or B
        // are dropped. An empty code collection drops every such element, including all. The
        // element must have a value attribute.
        if (EFFECTIVITY_GROUPS_TAG_NODE_NAME.equals(n.getNodeName())) {
            boolean del = true;
            String eS = n.getAttributes().getNamedItem("value").getNodeValue();
            for (String eSEl : effectGroups) {
                if (eS != null) {
                    if (eS.contains(eSEl) && !eS.trim().equals(eSEl)) {
                        if (eS.contains(",")) {
                            String[] effGr = eS.split(",");
                            for (String tmpEffGR : effGr) {
                                if ((eSEl.equals(tmpEffGR.trim()))) {
                                    del = false;
                                }
                            }
                        }
                    } else if (eS != null && ("all".equals(eS.trim()) || eS.trim().equals(eSEl))) {
                        del = false;
                    }
                }
            }
            if (del) {
                nodesToDelete.add(n);
                return;
            }
        }

        for (int i = 0; n.hasChildNodes() && i < n.getChildNodes().getLength(); i++) {
            Node child = n.getChildNodes().item(i);
            filterNodes(child, effectGroups, nodesToDelete);
        }
    }

    @Override
    public boolean[] getLayersAvailabality(String os) {
        // Reads the original document's divs: a class equal to layer1, layer2 or layer3 marks that
        // layer, and a class containing os marks every layer name it contains. Class NOS_layer2
        // with os NOS sets the second flag. All three stay false when there is no original
        // document.
        boolean[] layers = new boolean[]{false, false, false};
        Document doc = getFshtmlViewer().getOriginalDoc();
        if (doc != null) {
            NodeList list = doc.getDocumentElement().getElementsByTagName(DIV_TAG_NODE_NAME);
            String layersTags[] = new String[]{"layer1", "layer2", "layer3"};
            for (int idx = 0; idx < list.getLength(); idx++) {
                Element elmt = (Element) list.item(idx);
                String classNameValue = elmt.getAttribute("class");
                if (classNameValue != null && !"".equalsIgnoreCase(classNameValue)) {
                    for (int idy = 0; idy < layersTags.length; idy++) {
                        if (classNameValue.equalsIgnoreCase(layersTags[idy])) {
                            layers[idy] = true;
                        } else {
                            if (classNameValue.contains(os)) {
                                for (int idz = 0; idz < layersTags.length; idz++) {
                                    if (classNameValue.contains(layersTags[idz])) {
                                        layers[idz] = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return layers;
    }

    @Override
    public boolean isAvailibleForOS(String os, String layer) {
        // First looks inside divs whose class contains layer for an anchor whose href starts with
        // the embedded-media prefix and contains os. Failing that, such an anchor anywhere counts
        // when no ancestor div has a class containing NOS, ROS or MOS. Returns false for a null
        // os; with a non-null os the original document must exist.
        if (os != null) {
            String layerClassName = layer;
            Document doc = getFshtmlViewer().getOriginalDoc();

            NodeList list = doc.getDocumentElement().getElementsByTagName(DIV_TAG_NODE_NAME);

            //check in layerClassName for the os availability
            for (int idx = 0; idx < list.getLength(); idx++) {
                Element elmt = (Element) list.item(idx);
                String classNameValue = elmt.getAttribute("class");
                if (classNameValue != null && !"".equalsIgnoreCase(classNameValue)) {
                    if (classNameValue.contains(layerClassName)) {
                        NodeList listA = elmt.getElementsByTagName("a");
                        for (int idy = 0; idy < listA.getLength(); idy++) {
                            Element elmtA = (Element) listA.item(idy);
                            classNameValue = elmtA.getAttribute("href");
                            if (classNameValue != null && classNameValue.startsWith(EMBEDDED_MEDIA) && classNameValue.contains(os)) {
                                return true;
                            }

                        }
                    }
                }
            }

            // the os can be also in NOS, MOS, ROS layer
            NodeList listA = doc.getDocumentElement().getElementsByTagName("a");
            for (int idx = 0; idx < listA.getLength(); idx++) {
                Element elmt = (Element) listA.item(idx);
                String classNameValue = elmt.getAttribute("href");
                if (classNameValue != null && classNameValue.startsWith(EMBEDDED_MEDIA) && classNameValue.contains(os)) {
                    // check if the element is not surrounded by any layer tags
                    Node node = elmt.getParentNode();
                    boolean isAvailableAllOs = true;

                    while (node != null) {
                        if (DIV_TAG_NODE_NAME.equalsIgnoreCase(node.getNodeName())) {
                            classNameValue = ((Element) node).getAttribute("class");
                            if (classNameValue != null && !"".equalsIgnoreCase(classNameValue)) {
                                if (classNameValue.contains("NOS")
                                        || classNameValue.contains("ROS")
                                        || classNameValue.contains("MOS")) {
                                    isAvailableAllOs = false;
                                    break;
                                }
                            }
                        }
                        node = node.getParentNode();
                    }
                    if (isAvailableAllOs) {
                        return true;
                    }

                }

            }

        }
        return false;
    }

    @Override
    public Set getRevmarkBoxes() {
        return RevmarkBoxes;
    }

    public void setRevmarkBoxes(Set revmarkBoxes) {
        RevmarkBoxes = revmarkBoxes;
    }

    @Override
    public boolean isRevisionMarksActivated() {
        return this.revisionMarksActivated;
    }

    /**
     * Builds the highlight wrapper that removeHighlight recognises: an em with id highlight and
     * inline colors taken from the current fields.
     */
    private Element createEmElement(Document doc, String elementText) {

        // setting the predefined style of the Hight light
        Element emElement = doc.createElement("em");
        emElement.setAttribute("style", "color:" + this.getHighlightTextColor() + "; background-color:" + this.getHighlightTextBackgroundColor() + "; white-space:normal;");
        emElement.setAttribute("id", "highlight");

        // setting the text element the em element
        emElement.appendChild(doc.createTextNode(elementText));

        return emElement;
    }

    public void searchHighlightForExactPhrase(Node rootdoc, String term) {

        // Matches the phrase across consecutive text nodes: each node must match a further part of
        // the remaining phrase, and every part except the last must reach its node's end. Once the
        // whole phrase is consumed the matched spans are wrapped in em elements and matching
        // restarts for further occurrences. Matching ignores case.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

        // Traverser over the text and CDATA nodes of the document
        DocumentTraversal documentTraversal = (DocumentTraversal) doc;
        DocumentRange documentRange = (DocumentRange) doc;
        // A fresh range starts and ends at the start of the document, so its common ancestor is
        // the document itself and the iterator covers every text and CDATA node in document order.
        Node nodeR = documentRange.createRange().getCommonAncestorContainer();

        NodeIterator elementIterator = documentTraversal.createNodeIterator(nodeR, NodeFilter.SHOW_TEXT | NodeFilter.SHOW_CDATA_SECTION, null, false);

        // text nodes holding a part of the phrase, and the pattern to highlight in each
        List nodeWaitingForDeletion = new ArrayList();
        List syntaxExp = new ArrayList();

        // remaining part of the phrase still to be found
        String check4Search = term;
        for (Node currentNode = elementIterator.nextNode(); currentNode != null; currentNode = elementIterator.nextNode()) {

            // skip blank nodes, keeping them when a partial match is in progress
            while (currentNode != null && currentNode.getTextContent().trim().isEmpty()) {
                // Blank nodes inside a partial match are kept and joined by a whitespace pattern;
                // before any match they are skipped.
                if (nodeWaitingForDeletion.isEmpty() == false) {
                    nodeWaitingForDeletion.add(currentNode);
                    syntaxExp.add("\\s+");
                }
                currentNode = elementIterator.nextNode();
            }
            if (currentNode == null) {
                break;
            }
            Text currentTextNode = (Text) currentNode;

            int idExp = 0;
            String regexPatternTemp = "";
            String tempTotalNode = "";
            boolean isMatching = true;

            // extend the pattern char by char as long as it matches the node text
            for (int i = 0; i < check4Search.length() && (idExp < currentTextNode.getTextContent().length()) && isMatching; i++) {
                isMatching = false;
                char currentChar = check4Search.charAt(i);
                tempTotalNode += currentChar;

                // Builds the regex one phrase character at a time: parentheses are quoted and
                // padded with optional non-word characters, punctuation and Cyrillic characters
                // are quoted, other non-word characters such as spaces become \W, and the rest is
                // appended as is. Growth stops when the pattern no longer matches, the phrase is
                // used up, or the match reaches the end of the node.
                if ("(".equals(String.valueOf(currentChar))) {
                    String patternHack = "\\W*";
                    regexPatternTemp += patternHack + Pattern.quote(String.valueOf(currentChar)) + patternHack;
                } else if (")".equals(String.valueOf(currentChar))) {
                    String patternHack = "\\W*";
                    regexPatternTemp += patternHack + Pattern.quote(String.valueOf(currentChar)) + patternHack;
                } else if (String.valueOf(currentChar).matches("\\p{Punct}")) {
                    // punctuation characters
                    regexPatternTemp += Pattern.quote(String.valueOf(currentChar));
                } else if (String.valueOf(currentChar).matches("\\p{InCyrillic}")) {
                    regexPatternTemp += Pattern.quote(String.valueOf(currentChar));
                } else if (String.valueOf(currentChar).matches("\\W")) {
                    regexPatternTemp += "\\W";
                } else {
                    regexPatternTemp += currentChar;
                }

                //add flag to ignore case sensitive
                Pattern patternNew = Pattern.compile(regexPatternTemp, Pattern.CASE_INSENSITIVE);
                Matcher matchNew = patternNew.matcher(currentTextNode.getTextContent());
                if (matchNew.find()) {
                    isMatching = true;
                    idExp = matchNew.end();
                }

            }

            // Accepts the part when it still matches and either ends at the node's end or covers
            // all that remains of the phrase. Example: phrase engine fire over check engine and
            // fire now: engine ends the first node and fire covers the rest.
            if (regexPatternTemp.isEmpty() == false && tempTotalNode.isEmpty() == false && isMatching && (idExp == currentTextNode.getTextContent().length() || check4Search.matches(regexPatternTemp) || check4Search.isEmpty() || tempTotalNode.equals(check4Search))) {

                // remove the found part from the remaining search
                check4Search = check4Search.replaceFirst(Pattern.quote(tempTotalNode), "").trim();

                // A remainder made only of punctuation is absorbed into this part, so fire.
                // completes on a node containing fire.
                if (check4Search.isEmpty() == false && check4Search.matches("[\\p{Punct}]+")) {
                    // add remaining punctuation characters.
                    tempTotalNode += check4Search;
                    check4Search = check4Search.replaceFirst("[\\p{Punct}]+", "").trim();
                }

                String singlePatternStr = "";
                // word boundaries only where the phrase starts or ends
                if (nodeWaitingForDeletion.isEmpty() && check4Search.isEmpty()) {
                    // Word boundaries are used only where the phrase starts or ends, and optional
                    // non-word runs at the joins. In the example the patterns are \bengine\W* for
                    // the first node and \W*fire\b for the second.
                    singlePatternStr = (String.valueOf(tempTotalNode.charAt(0)).matches("\\p{Punct}") ? "" : "\\b") + regexPatternTemp + (String.valueOf(tempTotalNode.charAt(tempTotalNode.length() - 1)).matches("\\p{Punct}") ? "" : "\\b");
                } else if (nodeWaitingForDeletion.isEmpty()) {
                    singlePatternStr = (String.valueOf(tempTotalNode.charAt(0)).matches("\\p{Punct}") ? "" : "\\b") + regexPatternTemp + "\\W*";
                } else if (check4Search.isEmpty()) {
                    singlePatternStr = "\\W*" + regexPatternTemp + (String.valueOf(tempTotalNode.charAt(tempTotalNode.length() - 1)).matches("\\p{Punct}") ? "" : "\\b");
                } else { // handle middle words
                    singlePatternStr = "\\W*" + regexPatternTemp + "\\W*";
                }

                //add flag to ignore case sensitive
                Pattern pattern = Pattern.compile(singlePatternStr, Pattern.CASE_INSENSITIVE);
                Matcher match = pattern.matcher(currentTextNode.getTextContent());
                // Records the node once, with its pattern, however many times the pattern matches
                // in it.
                while (match.find()) {
                    if (!nodeWaitingForDeletion.contains(currentNode)) {
                        nodeWaitingForDeletion.add(currentNode);
                        syntaxExp.add(singlePatternStr);
                    }
                }

            } else {
                // if we match wrong text pattern, restart the search
                check4Search = term;
                // A node that breaks the phrase discards the partial match; that node itself is
                // not retested as the start of a new match.
                syntaxExp.clear();
                nodeWaitingForDeletion.clear();
            }

            // the whole phrase was found: modify the tree
            if (check4Search.isEmpty()) {
                // A phrase inside one node has every match of its pattern wrapped, with the text
                // between matches kept as plain nodes.
                if (nodeWaitingForDeletion.size() == 1) {
                    // the phrase is in a single node
                    Node nodeToBeDeleted = (Node) nodeWaitingForDeletion.get(0);
                    Node nodeParentForDeletion = nodeToBeDeleted.getParentNode();
                    Text tempText = (Text) nodeToBeDeleted;
                    Pattern pattern = Pattern.compile(syntaxExp.get(0).toString(), Pattern.CASE_INSENSITIVE);
                    Matcher match = pattern.matcher(tempText.getTextContent());
                    int lastEnd = 0;
                    while (match.find()) {
                        int matchStart = match.start();
                        int matchEnd = match.end();
                        String textBeforeMatched = tempText.getTextContent().substring(lastEnd, matchStart);
                        String matchedText = tempText.getTextContent().substring(matchStart, matchEnd);
                        lastEnd = matchEnd;

                        Element emElement = createEmElement(doc, matchedText);
                        if (!textBeforeMatched.isEmpty())
                            nodeParentForDeletion.insertBefore(doc.createTextNode(textBeforeMatched), nodeToBeDeleted);

                        nodeParentForDeletion.insertBefore(emElement, nodeToBeDeleted);
                    }
                    String textAfterMatched = tempText.getTextContent().substring(lastEnd, tempText.getTextContent().length());

                    if (!textAfterMatched.isEmpty()) {
                        nodeParentForDeletion.insertBefore(doc.createTextNode(textAfterMatched), nodeToBeDeleted);
                    }

                    nodeParentForDeletion.removeChild(nodeToBeDeleted);
                }

                // the phrase spans several nodes
                for (int docCount = 0; docCount < nodeWaitingForDeletion.size() && nodeWaitingForDeletion.size() > 1; docCount++) {
                    // A phrase across nodes is wrapped piece by piece. In the example the result
                    // is check , em engine, em  fire, then  now.
                    Node nodeToBeDeleted = (Node) nodeWaitingForDeletion.get(docCount);
                    Node nodeParentForDeletion = nodeToBeDeleted.getParentNode();
                    String singlePatternStr = (String) syntaxExp.get(docCount);

                    Text tempText = (Text) nodeToBeDeleted;
                    Pattern pattern = Pattern.compile(singlePatternStr, Pattern.CASE_INSENSITIVE);
                    Matcher match = pattern.matcher(tempText.getTextContent());
                    int matchStart = 0;
                    int matchEnd = 0;

                    if (docCount == 0) {
                        // the first node keeps its last match
                        while (match.find()) {
                            matchStart = match.start();
                            matchEnd = match.end();
                        }
                        String firstPart = tempText.getTextContent().substring(0, matchStart);

                        Element emElement1 = createEmElement(doc, tempText.getTextContent().substring(matchStart, matchEnd));

                        if (!firstPart.isEmpty())
                            nodeParentForDeletion.insertBefore(doc.createTextNode(firstPart), nodeToBeDeleted);
                        nodeParentForDeletion.insertBefore(emElement1, nodeToBeDeleted);
                        nodeParentForDeletion.removeChild(nodeToBeDeleted);

                    } else {
                        // Later nodes wrap their first match and keep the text after it as a plain
                        // node.
                        match.find();
                        int start = match.start();
                        int end = match.end();

                        String secondPart = tempText.getTextContent().substring(start, end);
                        String lastPart = tempText.getTextContent().substring(end, tempText.getTextContent().length());

                        nodeParentForDeletion.insertBefore(createEmElement(doc, secondPart), nodeToBeDeleted);

                        if (!lastPart.isEmpty())
                            nodeParentForDeletion.insertBefore(doc.createTextNode(lastPart), nodeToBeDeleted);

                        nodeParentForDeletion.removeChild(nodeToBeDeleted);
                    }
                }
                // reset shared variable
                nodeWaitingForDeletion.clear();
                // Resets the shared state so later nodes can start a new occurrence of the phrase.
                syntaxExp.clear();
                check4Search = term;
            }
        }
    }

    /**
     * Wraps each whole-word, case-insensitive occurrence of each term in a highlight em. Each text
     * node becomes a list of pieces: plain Strings and em nodes. Terms are applied one after
     * another to the String pieces only, so text already highlighted by an earlier term is not
     * searched again. Terms are quoted in the pattern, so regex characters inside a term match
     * literally; only the wildcards \S and \S+ that clearWordSearch puts in stay patterns.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void searchHighlightText(Node rootdoc, String[] termArr) {

        NodeList liste = rootdoc.getChildNodes();
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

        for (int idSource = 0; idSource < liste.getLength(); idSource++) {
            Node tmpNode = liste.item(idSource);

            if (tmpNode != null) {
                if (tmpNode.getNodeType() == Node.TEXT_NODE && tmpNode.getParentNode() != null) {
                    //list of objects that will replace the original text node (Strings for plain text, Nodes for highlights)
                    List currentPieces = new ArrayList();
                    //list built while processing the current term
                    List newPieces = new ArrayList();
                    //Put the original string of the text Node in the list
                    currentPieces.add(tmpNode.getNodeValue());
                    for (int idY = 0; idY < termArr.length; idY++) {
                        for (int idF = 0; idF < currentPieces.size(); idF++) {
                            if (currentPieces.get(idF) instanceof String) {
                                // matching element
                                String singlePatternStr = "(?i)\\b" + Pattern.quote(termArr[idY]).replaceAll("\\\\S\\+?", "\\\\E$0\\\\Q") + "\\b";

                                // Example: term fuel gives (?i)\b\Qfuel\E\b. The pattern string is
                                // read back so the split below uses the same expression as the
                                // find.
                                Pattern pattern = Pattern.compile(singlePatternStr);
                                singlePatternStr = pattern.toString();
                                String textMatched = (String) currentPieces.get(idF);
                                Matcher match = pattern.matcher(textMatched);
                                if (match.find()) {

                                    // Splitting on the pattern gives the text between matches; a
                                    // leading match leaves a leading empty string and trailing
                                    // empties are dropped. Low fuel in fuel tank with fuel splits
                                    // into Low , in and tank.
                                    String[] tempKey = textMatched.split(singlePatternStr);
                                    String textMatched2 = textMatched;
                                    if (tempKey.length == 0) {
                                        // creating the highlight node
                                        Element emElement = doc.createElement("em");
                                        emElement.setAttribute("style", "color:" + this.getHighlightTextColor() + "; background-color:" + this.getHighlightTextBackgroundColor() + "; white-space:normal;");
                                        emElement.setAttribute("id", "highlight");
                                        emElement.appendChild(doc.createTextNode(textMatched2));

                                        newPieces.add(emElement);
                                    }
                                    // Walks the split parts, cutting the consumed text off
                                    // textMatched2. For the example above it yields Low , em fuel,
                                    // in, em fuel, tank, and the last part equals the remaining
                                    // text so no em follows it.
                                    for (int idz = 0; idz < tempKey.length; idz++) {
                                        if (!"".equalsIgnoreCase(tempKey[idz])) {
                                            int currentIndex = textMatched2.indexOf(tempKey[idz]);
                                            if (currentIndex == 0) {
                                                newPieces.add(tempKey[idz]);

                                                if (!tempKey[idz].equals(textMatched2)) {
                                                    Element emElement = doc.createElement("em");
                                                    emElement.setAttribute("style", "color:" + this.getHighlightTextColor() + "; background-color:" + this.getHighlightTextBackgroundColor() + "; white-space:normal;");
                                                    emElement.setAttribute("id", "highlight");
                                                    emElement.appendChild(doc.createTextNode(textMatched2.substring(
                                                            tempKey[idz].length(),
                                                            tempKey[idz].length()
                                                                    + termArr[idY].length())));

                                                    textMatched2 = textMatched2.substring(termArr[idY].length() + tempKey[idz].length(), textMatched2.length());
                                                    newPieces.add(emElement);
                                                }
                                            }
                                            // Handles a leading match: fuel low splits into an
                                            // empty part and  low, so the empty part is skipped
                                            // and this branch emits em fuel followed by  low.
                                            if (currentIndex > 0) {
                                                Element emElement = doc.createElement("em");
                                                emElement.setAttribute("style", "color:" + this.getHighlightTextColor() + "; background-color:" + this.getHighlightTextBackgroundColor() + "; white-space:normal;");
                                                emElement.setAttribute("id", "highlight");
                                                emElement.appendChild(doc.createTextNode(textMatched2.substring(0,
                                                        termArr[idY].length())));
                                                newPieces.add(emElement);
                                                newPieces.add(tempKey[idz]);
                                                textMatched2 = textMatched2.substring(termArr[idY].length() + tempKey[idz].length(), textMatched2.length());
                                                if (idz == tempKey.length - 1 && !textMatched2.isEmpty()) {
                                                    newPieces.add(createEmElement(doc, textMatched2));
                                                }
                                            }

                                        }
                                    }

                                } else {// otherwise we add the current object String
                                    newPieces.add(currentPieces.get(idF));
                                }

                            } else {// otherwise we add the current object/element (text node)
                                newPieces.add(currentPieces.get(idF));
                            }
                        }
                        // Swapping the lists
                        currentPieces = cloneArray(newPieces);
                        newPieces = new ArrayList();
                    }

                    // The substitution of the text-node goes here
                    Node parentNode = tmpNode.getParentNode();

                    // The pieces replace the original text node in place, in order, before it is
                    // removed.
                    for (int idX = 0; idX < currentPieces.size(); idX++) {
                        if (currentPieces.get(idX) instanceof String) {
                            parentNode.insertBefore(doc.createTextNode((String) currentPieces.get(idX)), tmpNode);
                        } else {
                            parentNode.insertBefore((Node) currentPieces.get(idX), tmpNode);
                        }
                    }

                    parentNode.removeChild(tmpNode);

                } else {
                    if (tmpNode.hasChildNodes()) {
                        this.searchHighlightText(tmpNode, termArr);
                    }
                }
            }

        }
    }

    /**
     * When true, abbreviation elements are meant to carry the underlined class; activeABB derives
     * the class to search for from it.
     */
    private boolean abbActivated = false;

    public Boolean isABBActived() {
        return abbActivated;
    }

    public void setABBActived(Boolean ABBMode) {
        abbActivated = ABBMode;
    }

    /**
     * Class value applyABB searches for; activeABB sets it to the class that is about to be
     * replaced.
     */
    private String abbCurentValue = ABB_UNDERLINED_CLASS;

    public String getAbbCurentValue() {
        return abbCurentValue;
    }

    public void setAbbCurentValue(String value) {
        this.abbCurentValue = value;
    }

    /**
     * Swaps abb to abb_underlined when active and abb_underlined back to abb when inactive,
     * ignoring case; other classes are left alone.
     */
    public void changeABBClass(Element div) {

        if (isABBActived() && div.getAttribute("class").equalsIgnoreCase(ABB_CLASS)) {
            div.setAttribute("class", ABB_UNDERLINED_CLASS);
        } else if (!isABBActived() && div.getAttribute("class").equalsIgnoreCase(ABB_UNDERLINED_CLASS)) {
            div.setAttribute("class", ABB_CLASS);
        }
    }

    public void activeABB() {

        // Activation targets elements with class abb, deactivation those with abb_underlined.
        Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();

        // class to be replaced
        if (isABBActived()) {
            setAbbCurentValue(ABB_CLASS);

        } else {

            setAbbCurentValue(ABB_UNDERLINED_CLASS);

        }

        applyABB(doc.getDocumentElement());
    }

    public void applyABB(Node currentNode) {

        // Depth-first over element children: a matching element is switched and its subtree is not
        // entered, so nested abbreviation elements keep their class. Text and other non-element
        // children are skipped.
        if (currentNode.hasChildNodes()) {
            NodeList listChild = currentNode.getChildNodes();
            for (int i = 0; i < listChild.getLength(); i++) {
                Node currentChild = listChild.item(i);
                if (currentChild instanceof Element) {
                    Element currentDiv = (Element) currentChild;
                    if (currentDiv.getAttribute("class").equalsIgnoreCase(getAbbCurentValue())) {
                        changeABBClass(currentDiv);
                    } else {
                        applyABB(currentChild);
                    }
                }

            }
        }

    }

    @Override
    public void activateABB() {

        // The flag must be set before activeABB, which picks the target class from it.
        this.setABBActived(true);
        activeABB();

    }

    @Override
    public void deactivateABB() {

        this.setABBActived(false);
        activeABB();

    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Check if the currently displayed component is a XHTMLPanel,
     * regardless of which tab is displayed (Search, Quick Access, Manuals ...)
     * @param component Component to check
     * @return true if the currently displayed view is a XHTMLPanel
     */
    private boolean checkTabbedPanelActive(Component component) {
        // Walks up the component's parents by name: a search panel met first gives false, any
        // listed access panel gives true, and reaching the top gives false. The nearest named
        // match wins, so a search panel nested inside an access panel still yields false.
        if (component.getName() != null && component.getName().equals("com.briviza.ops.ct.access.search.gui.SearchPanel")) {
            return false;
        }
        if (component.getName() != null &&
                (component.getName().equals("com.briviza.ops.ct.access.quickaccess.gui.QuickAccessPanel") ||
                        component.getName().equals("com.briviza.ops.ct.access.manuals.view.ManualsAccessPanel") ||
                        component.getName().equals("com.briviza.ops.ct.access.alerts.gui.AircraftAlertsAccessPanel") ||
                        component.getName().equals("com.briviza.ops.ct.access.logbook.gui.LogbookAccessPanel") ||
                        component.getName().equals("com.briviza.ops.ct.access.aircraftlinks.AircraftlinksAccessPanel") ||
                        component.getName().equals("com.briviza.ops.ct.access.bookmark.BookmarkAccessPanel") ||
                        component.getName().equals("com.briviza.ops.ct.access.ecamEvents.gui.EcamEventsAccessPanel") ||
                        component.getName().equals("com.briviza.ops.ct.access.about.gui.CtAccessAboutPanel"))) {
            return true;
        } else {
            return component.getParent() != null && checkTabbedPanelActive(component.getParent());
        }
    }

    @Override
    public String getTitleAirnav() {
        return titleAirnav;
    }

    @Override
    public void setTitleAirnav(String title) {
        this.titleAirnav = title;
    }

    @Override
    public void filterSOHForTopicLinks() {
        // Acts only when some effectivityGroups element directly contains a div styled
        // display:none. Then each effectivityGroups element whose first div child is not such a
        // div is removed, and those whose first div is have the div's children moved up into the
        // group. Removal is deferred until after the walk, as in filterLiminaryPages, and errors
        // are logged rather than thrown.
        try {
            Document doc = getFshtmlViewer().getFsXHTMLPanel().getDocument();
            if (topicLinkExistsInSOH(doc.getDocumentElement())) {
                Set<Node> nodesToDelete = new HashSet<Node>();
                filterSOHForTopicNodes(doc.getDocumentElement(), nodesToDelete);
                for (Node nodeDel : nodesToDelete) {
                    Node parent = nodeDel.getParentNode();
                    if (parent != null) {
                        parent.removeChild(nodeDel);
                    }
                }
                getFshtmlViewer().getFsXHTMLPanel().setDocument(doc);
            }
        } catch (Exception e) {
            FSHtmlViewerLoggerTracer.getInstance().error("VH6505", null, null,
                    ILogger.INTERNAL_CONTEXT, e);
        }
    }

    private boolean topicLinkExistsInSOH(Node n) {
        // Pre-order search returning true at the first div whose style equals display:none
        // ignoring case and whose parent is an effectivityGroups element.
        boolean topicLinksExists = false;

        if (DIV_TAG_NODE_NAME.equalsIgnoreCase(n.getNodeName())) {
            Node styleAttr = n.getAttributes().getNamedItem(DIV_TAG_STYLE_ATTRIBUTE);
            if (styleAttr != null) {
                String styleValue = styleAttr.getNodeValue();
                if (styleValue.equalsIgnoreCase(DIV_TAG_STYLE_FOR_TOPICS_LINKS)) {
                    Node parent = n.getParentNode();
                    if (parent != null) {
                        if (parent.getNodeName().equalsIgnoreCase(EFFECTIVITY_GROUPS_TAG_NODE_NAME)) {
                            return true;
                        }
                    }
                }
            }
        }
        for (int i = 0; n.hasChildNodes() && i < n.getChildNodes().getLength(); i++) {
            Node child = n.getChildNodes().item(i);
            topicLinksExists = topicLinkExistsInSOH(child);
            if (topicLinksExists) {
                return topicLinksExists;
            }
        }
        return topicLinksExists;
    }

    private void filterSOHForTopicNodes(Node n, Set<Node> nodesToDelete) {
        // Only the first div child of a group is examined. Its children are copied to a list
        // before the div is removed, because appending them elsewhere would take them out of the
        // div's live child list during iteration. Moved children go after the group's other
        // children. A kept group is still walked, so nested groups are filtered too.
        if (EFFECTIVITY_GROUPS_TAG_NODE_NAME.equalsIgnoreCase(n.getNodeName())) {
            boolean del = true;
            if (n.hasChildNodes()) {
                for (int i = 0; i < n.getChildNodes().getLength(); i++) {
                    Node child = n.getChildNodes().item(i);
                    if (DIV_TAG_NODE_NAME.equalsIgnoreCase(child.getNodeName())) {
                        Node styleAttr = child.getAttributes().getNamedItem(DIV_TAG_STYLE_ATTRIBUTE);
                        if (styleAttr != null && styleAttr.getNodeValue().equalsIgnoreCase(DIV_TAG_STYLE_FOR_TOPICS_LINKS)) {
                            del = false;
                            // move the topic links up into the effectivity group
                            List<Node> topicLinksList = new ArrayList<Node>();
                            if (child.hasChildNodes()) {
                                for (int j = 0; j < child.getChildNodes().getLength(); j++) {
                                    topicLinksList.add(child.getChildNodes().item(j));
                                }
                            }
                            n.removeChild(child);
                            for (Node topicLink : topicLinksList) {
                                n.appendChild(topicLink);
                            }

                        }
                        // only the first div is considered
                        break;
                    }
                }
            }
            if (del) {
                nodesToDelete.add(n);
                return;
            }
        }
        for (int i = 0; n.hasChildNodes() && i < n.getChildNodes().getLength(); i++) {
            Node child = n.getChildNodes().item(i);
            filterSOHForTopicNodes(child, nodesToDelete);
        }
    }
}
