package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

import com.briviza.ops.common.shared.tools.DateUtils;
import com.briviza.ops.common.shared.tools.MIMEUtils;
import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.docobj.DO;
import com.briviza.ops.fosp.shared.domain.manual.docobj.IllustrationDO;
import com.briviza.ops.fosp.shared.domain.manual.docobj.XmlDO;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtObject;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.Illustration;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.OtherExtDoc;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.HtmlSpecialEntity;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.ExtDocNotFoundException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.TagNotSupportedException;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser extracting metadata from solution (so called 'dunote')
 *
 */
public class SolContentParser extends SaxMapper implements SolutionParserConsts {

    private boolean parseDO = false;
    private boolean parseExtDoc = false;

    /*
     * Solution object that will be returned by the parser
     */
    private DUSolution solution = null;

    /*
     * Path to the SOL file on disk
     */
    private String solPath = null;

    /*
     * stack used to count open tags and to push updated document objects of attributes parsing
     */
    private Stack<Serializable> pushFlags;

    /*
     * stack of objects to fill
     */
    private Stack<Object> stack;

    /*
     * Map of imported document objects : key = DO code, value = DO object
     */
    private Map<String, DO> doMap;

    /*
     * if not null, the title of the illustration must take the value of the title of the parent illustration
     */
    private String illustrationTitle = null;

    private ProductParser parent;

    public SolContentParser(boolean parseDO, boolean parseExtDoc, ProductParser productParser) throws SAXException {
        this.parseDO = parseDO;
        this.parseExtDoc = parseExtDoc;
        doMap = new HashMap<String, DO>();
        pushFlags = new Stack<Serializable>();
        stack = new Stack<Object>();
        parent = productParser;
    }

    public SolContentParser(boolean parseDO, boolean parseExtDoc) throws SAXException {
        this(parseDO, parseExtDoc, null);
    }

    public ProductParser getParent() {
        return parent;
    }

    /**
     * Without a parent there is no context, so forced incremental mode is off.
     */
    private boolean isForcedIncremental () {
        boolean b = false;
        if (parent != null) {
            b = parent.getContext().isForcedIncremental();
        }
        return b;
    }

    /**
     * doMap lives across parses, so a DO code met in several solutions maps to one object; clear
     * it to start anew.
     */
    public void clearMaps() {
        doMap.clear();
    }

    /**
     *
     * @param sol - the solution object to fill with metadata during parsing of SOL file.
     * You must not use a new created object because all objects relative to the solution must be linked to this solution.
     */
    public void setSolution(DUSolution sol) {
        solution = sol;
    }

    /**
     *
     * @param solutionPath : path to parse
     */
    public void setSolPath(String solutionPath) {
        solPath = solutionPath;
    }

    public Map<String, DO> getDoMap() {
        return doMap;
    }

    public boolean isParseDO() {
        return parseDO;
    }

    @Override
    public Object getMappedObject() {
        // reset pushFlags and stack
        pushFlags.clear();
        // Both stacks are cleared so the next file starts empty; doMap and illustrationTitle are
        // kept.
        stack.clear();
        return solution;
    }

    @Override
    public TagTracker createTagTrackerNetwork() {

        // root
        TagTracker root = new TagTracker();
        TagTracker rootTracker = new TagTracker() {

            @Override
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {

                pushFlags.push(localName);

                // Requires setSolution before parsing. item-list-nbr is read only for these du
                // types; when it is absent, the solution keeps its current value.
                if ("CDL".equals(solution.getDuType()) || "DIS".equals(solution.getDuType()) || "POP".equals(solution.getDuType())) {
                    // parse item list nbr
                    String itemListNbr = attr.getValue("item-list-nbr");
                    if (itemListNbr != null) {
                        solution.setItemListNbr(itemListNbr);
                    }
                }

                try {
                    // revision date of DO is linked to DUnote element
                    String date = attr.getValue("revdate");
                    // An empty date counts as absent. A parse failure is wrapped in a SAXException
                    // and ends the parse.
                    if (date != null && !"".equals(date)) {
                        solution.setContentRevDate(DateUtils.FospXmlToDate(date));
                    }

                    date = attr.getValue("prev-revdate");
                    if (date != null && !"".equals(date)) {
                        solution.setContentPrevRevDate(DateUtils.FospXmlToDate(date));
                    }
                } catch (Exception e) {
                    throw new SAXException(e);
                }

            }
        };
        root.track("*", rootTracker);

        TagTracker doTracker = new TagTracker() {

            @Override
            public void startElement(String namespaceURI, String localName, String qName, Attributes attr, Stack tagStack) throws SAXException {

                // When parseExtDoc is false nothing is pushed on tagStack, and endElement skips
                // its pop under the same flag, so tagStack stays balanced. By pushing itself, this
                // tracker handles every nested element at any depth.
                if (parseExtDoc) {
                    onDeactivate();
                    onStart(namespaceURI, localName, qName, attr);
                    tagStack.push(this);
                }
            }

            @Override
            public void endElement(String namespaceURI, String localName, String qName, CharArrayWriter contents, Stack tagStack) throws SAXException {

                if (parseExtDoc) {
                    onEnd(namespaceURI, localName, qName, contents);
                    tagStack.pop();
                    // Hands control back to the tracker of the enclosing element.
                    TagTracker activeTracker = (TagTracker) tagStack.peek();
                    if (activeTracker != null) {
                        activeTracker.onReactivate();
                    }
                }
            }

            // Every branch pushes exactly one entry onto pushFlags: the tag name, or the object
            // the tag opened. An entry goes onto stack as well only when it is a DO. onEnd relies
            // on this to pop both stacks in step. Tags other than those named below become an
            // OtherExtDoc when they carry href, and an XmlDO when they carry code.
            @Override
            public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {

                if (parseExtDoc) {
                    if (localName.equals("illustration")) {

                        // create object
                        String doCode = attr.getValue("code");
                        DO doObj = createDO(doCode, localName, solution, parseDO);

                        // add relation between child DO and DUnote/DUmodule
                        if (parseDO) {
                            // Called before the DO is pushed, so linkDOAndParent finds the
                            // enclosing DO on top of stack, not the new one.
                            linkDOAndParent(solution, doObj);
                        }

                        // add containers to stack
                        pushFlags.push(doObj);
                        stack.push(doObj);

                    } else if (localName.equals("sheet")) {

                        // create an illustration without attributes.
                        Illustration illus = new Illustration();

                        // add containers to stack
                        pushFlags.push(illus);

                    } else if (localName.equals("extobject")) {

                        // create object
                        String doCode = attr.getValue("code");
                        DO doObj = createDO(doCode, localName, solution, parseDO);

                        // add relation between child DO and DUnote/DUmodule
                        if (parseDO) {
                            linkDOAndParent(solution, doObj);
                        }

                        // add containers to stack
                        pushFlags.push(doObj);
                        stack.push(doObj);

                    } else if (localName.equals("gcompanionref")) {

                        // Valid only directly inside a sheet, whose Illustration is then on top of
                        // pushFlags; anywhere else the parse is aborted.
                        Object obj = pushFlags.peek();
                        if (obj instanceof Illustration) {

                            // get file and set path
                            String href = attr.getValue("href");
                            ((Illustration) obj).setCompanionFilePath(href);

                        } else {
                            if (obj != null) {
                                throw new SAXException(new TagNotSupportedException(solution.getIdentifier(), obj.toString(), "gcompanionref"));
                            } else {
                                throw new SAXException(new TagNotSupportedException(null, "gcompanionref"));
                            }
                        }
                        pushFlags.push(localName);

                    } else if (localName.equals("heading-image")) {

                        // create object
                        String doCode = attr.getValue("code");
                        DO doObj = createDO(doCode, localName, solution, parseDO);

                        // add relation between child DO and DUnote/DUmodule
                        if (parseDO) {
                            linkDOAndParent(solution, doObj);
                        }

                        // add containers to stack
                        pushFlags.push(doObj);
                        stack.push(doObj);

                    } else if (localName.equals("fileref")) {

                        Object obj = pushFlags.peek();
                        // A sheet pushes a bare Illustration, so a fileref directly inside a sheet
                        // lands here; title and path are set on that Illustration before it is
                        // looked up among the product's extdocs.
                        if (obj instanceof Illustration) {

                            String href = attr.getValue("href");
                            // check file exists
                            File extDocFile = new File(solPath, href);
                            if (!extDocFile.exists()) {
                                // A missing file is an error only for a full import. In
                                // incremental or forced incremental mode it is accepted, and
                                // File.length() then gives a size of 0.
                                if (!solution.getProduct().isIncremental() && !isForcedIncremental()) {
                                    throw new SAXException(new ExtDocNotFoundException(href));
                                }
                            }

                            // Title of the illustration set with the previously get illus-title,
                            // or with the filePath when no title was set.
                            if (illustrationTitle != null && !illustrationTitle.trim().equals("")) {
                                ((Illustration) obj).setTitle(illustrationTitle);
                            } else {
                                ((Illustration) obj).setTitle(href);
                            }
                            ((Illustration) obj).setFilePath(href);
                            // type and size filled from file reference :
                            ((Illustration) obj).setType(MIMEUtils.getType(((Illustration) obj).getFormat()));
                            ((Illustration) obj).setFileSize(new File(solPath, href).length());

                            // creation or linking solution and illustration
                            Illustration illus = (Illustration) createExtDoc(((Illustration) obj));
                            // createExtDoc may return an equal Illustration already held by the
                            // product, so the links are made on that shared instance, not on the
                            // sheet's own object.
                            linkSolutionAndExtDoc(solution, illus);
                            // creation or linking DO and illustration
                            if (parseDO) {
                                // Requires the nearest enclosing DO on stack to be an
                                // IllustrationDO. Links are added in both directions, each only
                                // once.
                                IllustrationDO doObj = (IllustrationDO) stack.peek();
                                if (!doObj.getExtDocs().contains(illus)) {
                                    doObj.getExtDocs().add(illus);
                                }
                                if (!illus.getDoList().contains(doObj)) {
                                    illus.getDoList().add(doObj);
                                }
                            }

                        } else if (obj instanceof XmlDO) {
                            // A fileref directly inside a tag carrying code yields an ExtObject,
                            // linked only to the solution.
                            String href = attr.getValue("href");
                            // check file exists
                            File extDocFile = new File(solPath, href);
                            if (!extDocFile.exists()) {
                                if (!solution.getProduct().isIncremental() && !isForcedIncremental()) {
                                    throw new SAXException(new ExtDocNotFoundException(href));
                                }
                            }
                            // creation or linking document object and extdoc
                            ExtDoc extDoc = new ExtObject();
                            extDoc.setTitle(href);
                            extDoc.setFilePath(href);
                            extDoc.setType(MIMEUtils.getType(extDoc.getFormat()));
                            extDoc.setFileSize(new File(solPath, href).length());
                            extDoc = createExtDoc(extDoc);
                            // creation or linking solution and document object
                            linkSolutionAndExtDoc(solution, extDoc);

                        } else {

                            // look for the nearest xml DO in the stack, popped objects are pushed back later
                            Stack<Object> toPushLaterStack = new Stack<Object>();
                            Object xmlDOToSeek = null;
                            // Popped objects, including the XmlDO found, go to toPushLaterStack;
                            // pushing them back in LIFO order restores stack to its former order.
                            // Only the presence of an enclosing XmlDO is checked: the ExtObject is
                            // linked to the solution, not to that DO.
                            while (!stack.isEmpty() && !(xmlDOToSeek instanceof XmlDO)) {
                                xmlDOToSeek = stack.pop();
                                toPushLaterStack.push(xmlDOToSeek);
                            }
                            if (xmlDOToSeek == null || !(xmlDOToSeek instanceof XmlDO)) {
                                throw new SAXException(new TagNotSupportedException(obj.toString(), "fileref"));
                            } else {
                                String href = attr.getValue("href");
                                // check file exists
                                File extDocFile = new File(solPath, href);
                                if (!extDocFile.exists()) {
                                    if (!solution.getProduct().isIncremental() && !isForcedIncremental()) {
                                        throw new SAXException(new ExtDocNotFoundException(href));
                                    }
                                }
                                // creation or linking document object and extdoc
                                ExtDoc extDoc = new ExtObject();
                                extDoc.setTitle(href);
                                extDoc.setFilePath(href);
                                extDoc.setType(MIMEUtils.getType(extDoc.getFormat()));
                                extDoc.setFileSize(new File(solPath, href).length());
                                extDoc = createExtDoc(extDoc);
                                // creation or linking solution and document object
                                linkSolutionAndExtDoc(solution, extDoc);

                            }
                            // push back popped objects
                            while (!toPushLaterStack.isEmpty()) {
                                xmlDOToSeek = toPushLaterStack.pop();
                                stack.push(xmlDOToSeek);
                            }

                        }

                        pushFlags.push(localName);

                    } else {

                        // other kind of document

                        String href = attr.getValue("href");
                        // Any other tag with href becomes an OtherExtDoc of the solution and is
                        // not linked to a DO.
                        if (href != null) {

                            // check file exists
                            File extDocFile = new File(solPath, href);
                            if (!extDocFile.exists()) {
                                if (!solution.getProduct().isIncremental() && !isForcedIncremental()) {
                                    throw new SAXException(new ExtDocNotFoundException(href));
                                }
                            }

                            // creation or linking solution and external document
                            ExtDoc extDoc = new OtherExtDoc();
                            extDoc.setTitle(href);
                            extDoc.setFilePath(href);
                            extDoc.setType(MIMEUtils.getType(extDoc.getFormat()));
                            extDoc.setFileSize(new File(solPath, href).length());
                            extDoc = createExtDoc(extDoc);
                            // do not try to link extdoc with a DO

                            linkSolutionAndExtDoc(solution, extDoc);

                        }

                        // A code attribute turns the tag into an XmlDO container for the DOs
                        // nested in it.
                        String doCode = attr.getValue("code");
                        if (doCode != null) {
                            if (!pushFlags.empty()) {
                                // create DO only when inside an open tag
                                DO doObj = createDO(doCode, localName, solution, parseDO);

                                // add relation between child DO and DUnote/DUmodule
                                if (parseDO) {
                                    linkDOAndParent(solution, doObj);
                                }

                                // add containers to stack
                                pushFlags.push(doObj);
                                stack.push(doObj);
                            } else {
                                // do nothing other than pushing its name
                                pushFlags.push(localName);
                            }
                        } else {
                            // do nothing other than pushing its name
                            pushFlags.push(localName);
                        }
                    }

                }

                // Read outside the parseExtDoc check. An absent attribute sets null on the
                // solution.
                if (localName.equals("ecam-data")) {
                    String ecamDataType = attr.getValue("type");
                    solution.setEcamDataType(ecamDataType);
                    // importance attribute of ecamdata tag in XML
                    String ecamImportance = attr.getValue("ecamimportance");
                    solution.setEcamImportance(ecamImportance);
                }
            }

            // The closing tag's own entry is popped first, so a closing title then peeks at its
            // enclosing element. stack is popped last, and only when the popped entry was a DO,
            // which keeps stack equal to the DOs held in pushFlags.
            @Override
            public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {

                if (parseExtDoc) {
                    boolean toPop = false;
                    Object obj = pushFlags.pop();
                    if (obj instanceof DO) {
                        toPop = true;
                    }

                    if (localName.equals("title")) {
                        obj = pushFlags.peek();
                        if (obj instanceof DO) {
                            DO doObj = (DO) obj;
                            // escapeXml runs before replaceEntities, so for example the text "A<B"
                            // reaches it as "A&lt;B".
                            doObj.setTitle(HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString())));
                            if (obj instanceof IllustrationDO) {
                                // Kept as the title of the filerefs in this illustration's sheets.
                                // It applies only to filerefs that come after the title closes.
                                illustrationTitle = HtmlSpecialEntity.replaceEntities(StringEscapeUtils.escapeXml(contents.toString()));
                            }
                        }
                    } else {
                        // Cleared when the illustration closes, so its title never reaches a later
                        // illustration.
                        if (localName.equals("illustration")) {
                            illustrationTitle = null;
                        }
                    }

                    if (toPop) {
                        stack.pop();
                    }
                }
            }
        };
        rootTracker.track("*", doTracker);

        return root;
    }

    /**
     * create a document object and add its to the doMap or retrieve it if already created
     *
     * @param doCode the document object code to search or to create
     * @param tagName the tag name deciding the type of document object to create if any (illustration or xml)
     * @param sol the solution whose product is set on a created document object
     * @param updateLink whether the product is set on a created document object
     * @return the document object found or created
     */
    private DO createDO(String doCode, String tagName, DUSolution sol, boolean updateLink) {

        // The first tag met for a code decides the DO type; later tags with the same code get the
        // stored object whatever their name.
        DO docObjOfMap = doMap.get(doCode);
        if (docObjOfMap == null) {
            DO docObj = null;
            if ("illustration".equals(tagName)) {
                docObj = new IllustrationDO();
            } else {
                docObj = new XmlDO();
            }
            docObj.setCode(doCode);
            if (updateLink) {
                docObj.setProduct(sol.getProduct());
            }
            doMap.put(doCode, docObj);
            return docObj;
        } else {
            return docObjOfMap;
        }
    }

    /**
     * add an external document to the external documents of the product or retrieve it if already there
     *
     * @param newExtDoc the external document to search or to add
     * @return the external document found or added
     */
    private ExtDoc createExtDoc(ExtDoc newExtDoc) {

        Set<ExtDoc> extDocs = solution.getProduct().getExtDocs();
        // Set has no get, so the equal element is found by iterating; this relies on ExtDoc equals
        // and hashCode. Returning the stored instance makes every solution share one object.
        if (extDocs.contains(newExtDoc)) {
            for (Iterator<ExtDoc> itExtDoc = extDocs.iterator(); itExtDoc.hasNext();) {
                ExtDoc e = itExtDoc.next();
                if (newExtDoc.equals(e)) {
                    // use the already existing object
                    newExtDoc = e;
                    break;
                }
            }
        } else {
            // no extDoc found : let the new one.
            extDocs.add(newExtDoc);
        }

        return newExtDoc;
    }

    /**
     * create a link between a solution and an external document
     *
     * @param sol : solution to link
     * @param extDoc : external document to link
     */
    private void linkSolutionAndExtDoc(DUSolution sol, ExtDoc extDoc) {

        // Links both ways, each at most once, so meeting the same extdoc again in a solution adds
        // nothing.
        if (!sol.getExtDocs().contains(extDoc)) {
            sol.getExtDocs().add(extDoc);
        }
        if (!extDoc.getSolList().contains(sol)) {
            extDoc.getSolList().add(sol);
        }
    }

    /**
     * add DO to the list of child of the last DO/DOC in the stack stack or of the solution if no DO/DOC are in the stack.
     *
     * @param sol : solution attached to the DO/DOC passed in parameter
     * @param doObj the DO/DOC to attach to its parent
     */
    private void linkDOAndParent(DUSolution sol, DO doObj) {

        // DO or DOC
        if (!doObj.getSolList().contains(sol)) {
            doObj.getSolList().add(sol);
        }
        // set DO as DO or DOC as DOC in DO or DOC parent
        if (stack.empty()) {
            // create relation between sol and parsed DO
            if (!sol.getDoList().contains(doObj)) {
                sol.getDoList().add(doObj);
            }

        } else {
            // create relation between parent and parsed DO or DOC
            DO parentDo = (DO) stack.peek();
            // Top-level DOs go into the solution's list, nested ones into the list of the nearest
            // enclosing DO on stack.
            if (!parentDo.getDoList().contains(doObj)) {
                parentDo.getDoList().add(doObj);
            }
        }
    }

}
