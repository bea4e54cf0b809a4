/*
 * Parses a thesaurus XML stream into a ThesaurusImpl that holds three maps: preferred terms keyed
 * by id, term groups keyed by id, and internal conditions keyed by code. read first parses the
 * whole stream with a DocumentBuilder that is created lazily and kept in the documentBuilder
 * field. It then walks the DOM three times. The term pass has to run before the group pass,
 * because groups resolve their members through the thesaurus's term map. A parse or setup failure
 * is reported to the error manager and rethrown as an IOException.
 */
package com.briviza.ops.qp.io.thesaurus.v1_0;

import com.briviza.ops.qp.domain.thesaurus.ITerm;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.domain.thesaurus.impl.InternalConditionImpl;
import com.briviza.ops.qp.domain.thesaurus.impl.TermGroupImpl;
import com.briviza.ops.qp.domain.thesaurus.impl.TermImpl;
import com.briviza.ops.qp.domain.thesaurus.impl.ThesaurusImpl;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.qp.io.thesaurus.IThesaurusReader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * <P>
 * Title :ThesaurusReaderImpl.java
 * </p>
 * 
 */
public class ThesaurusReaderImpl implements IThesaurusReader
{
    /**
     * The tag PREFEREDTERM.
     */
    private static final String PREFEREDTERM_TAG = "PREFEREDTERM";

    /**
     * The tag GROUP.
     */
    private static final String GROUP_TAG = "GROUP";

    /**
     * The tag INTERNALCONDITION.
     */
    private static final String INTERNALCONDITION_TAG = "INTERNALCONDITION";

    /**
     * The tag TERM.
     */
    private static final String TERM_TAG = "TERM";

    /**
     * The attribut ID.
     */
    private static final String ID_ATTRIBUT = "id";

    /**
     * The attribut VALUE.
     */
    private static final String VALUE_ATTRIBUT = "value";

    /**
     * The attribut TEXT.
     */
    private static final String TEXT_ATTRIBUT = "text";

    /**
     * The attribut CODE.
     */
    private static final String CODE_ATTRIBUT = "code";

    /** The document builder. */
    private DocumentBuilder documentBuilder;

    /**
     * Returns the document builder.
     * 
     * @return the documentBuilder.
     */
    private DocumentBuilder getDocumentBuilder()
    {
        // The builder is created once and then reused by every later read call on this instance.
        if (this.documentBuilder == null)
        {
            try
            {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // external entities are not resolved
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                this.documentBuilder = documentBuilderFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e)
            {
                // A builder setup failure or an unsupported feature lands here. read calls this
                // method inside its own try, so that catch takes the RuntimeException and reports
                // it a second time as an IOException.
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new RuntimeException(e);
            }
        }
        return this.documentBuilder;
    }

    /*
     * @see com.briviza.ops.qp.io.thesaurus.IThesaurusReader#read(java.io.InputStream, java.lang.String)
     */
    @Override
    public IThesaurus read(InputStream in, String path) throws IOException
    {
        ThesaurusImpl thesaurus = new ThesaurusImpl();
        Map<String, TermImpl> terms = new HashMap<String, TermImpl>();
        Map<String, InternalConditionImpl> conds = new HashMap<String, InternalConditionImpl>();
        Map termGroups = new HashMap();

        Document doc = null;
        // Both the path handling and the builder setup sit inside this try, so a null path
        // (NullPointerException from replace) or a setup failure also ends in the IOException
        // below.
        try
        {
            // the directory path is used as the base for relative references
            path = path.replace('\\', '/');
            // Example: "C:\data\thes" becomes "C:/data/thes/". The trailing slash keeps the last
            // segment as a directory when relative references in the document are resolved against
            // this base.
            if (!path.endsWith("/"))
                path = path + "/";
            doc = getDocumentBuilder().parse(in, path);

        } catch (Exception e)
        {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);

            // The logged text for code QE3021, followed by the parser's own message, becomes the
            // IOException message. initCause keeps the original exception for callers.
            String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3021");
            message += e.getMessage();
            FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(), "read", "in");
            IOException ioe = new IOException(message);
            ioe.initCause(e);
            throw ioe;
        }

        NodeList nodeList = doc.getElementsByTagName(PREFEREDTERM_TAG);
        // The loop runs in reverse document order, and a later put replaces an earlier one, so for
        // a duplicate id the first PREFEREDTERM in the document is the one kept. Example: two
        // entries with id "t1" and values "a" then "b" leave "t1" mapped to the term with value
        // "a".
        for (int i = nodeList.getLength() - 1; i >= 0; --i)
        {
            Element elem = (Element) nodeList.item(i);

            // creation terms
            TermImpl term = new TermImpl();
            term.setValue(elem.getAttribute(VALUE_ATTRIBUT));
            terms.put(elem.getAttribute(ID_ATTRIBUT), term);
        }
        // The map is set before the group pass, which reads it back through getTerm.
        thesaurus.setTerms(terms);

        nodeList = doc.getElementsByTagName(GROUP_TAG);
        for (int i = nodeList.getLength() - 1; i >= 0; --i)
        {
            Element elem = (Element) nodeList.item(i);

            // creation termGroups
            NodeList nodeListTerm = elem.getElementsByTagName(TERM_TAG);
            // TERM elements are collected from all descendants of the group, not only its direct
            // children. Each one is matched by id against the preferred terms, and whatever
            // getTerm returns is added as it is, keeping document order within the group.
            String idTermGroup = elem.getAttribute(ID_ATTRIBUT);
            List<ITerm> termList = new ArrayList<ITerm>();
            int termCount = nodeListTerm.getLength();
            for (int j = 0; j < termCount; j++)
            {
                Element termOfGroup = (Element) nodeListTerm.item(j);
                termList.add(thesaurus.getTerm(termOfGroup.getAttribute(ID_ATTRIBUT)));
            }
            TermGroupImpl termGroupImpl = new TermGroupImpl();
            termGroupImpl.setTerms(termList);
            // The same duplicate rule applies here: the first GROUP in the document with a given
            // id is the one kept.
            termGroups.put(idTermGroup, termGroupImpl);
        }

        thesaurus.setTermGroups(termGroups);

        nodeList = doc.getElementsByTagName(INTERNALCONDITION_TAG);
        for (int i = nodeList.getLength() - 1; i >= 0; --i)
        {
            Element elem = (Element) nodeList.item(i);

            // creation internalConditions
            InternalConditionImpl cond = new InternalConditionImpl();
            cond.setText(elem.getAttribute(TEXT_ATTRIBUT));
            String code = elem.getAttribute(CODE_ATTRIBUT);
            cond.setCode(code);
            // Conditions are keyed by their code attribute, not by id. A duplicate code again
            // resolves to the first element in the document.
            conds.put(code, cond);
        }

        thesaurus.setInternalConditions(conds);

        return thesaurus;

    }

}
