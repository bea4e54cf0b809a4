/*
 * Parses a service bulletin effectivities XML document into a list of inventory effectivities,
 * each holding a map of bulletin ids to aircraft and a list of solution effectivities that point
 * to formulas and effectivity groups. The formula map, the effectivity group collection and the
 * manual unique key are not read from the stream, so they must be set through their setters before
 * read is called. read parses the stream to a DOM root and descends through readSBEffectivities,
 * readSBInvEffectivity, readMapSbMsn, readListSBSolEffectivity and readListSBApplicability. Any
 * failure along that path ends up as an IOException carrying reason FZ2028.
 */
package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinEffectivitiesReader;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinApplicability;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinInvEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinSolEffectivity;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinAircraftImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinApplicabilityImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinSolEffectivityImpl;
import com.briviza.ops.ct.shared.io.serviceBulletin.v1_0.AbstractServiceBulletinEffectivitiesParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * The ServiceBulletinEffectivitiesReaderImpl implements the IServiceBulletinEffectivitiesReader interface and reads the service bulletin effectivities
 */
public class ServiceBulletinEffectivitiesReaderImpl extends AbstractServiceBulletinEffectivitiesParser implements IServiceBulletinEffectivitiesReader {

    /**
     * Maps formulaId strings to IServiceBulletinFormula objects; readSBApplicability resolves
     * every sbApplicability formulaId against it and fails with FZ2034 when the id is absent.
     */
    private Map serviceBulletinFormulas;
    /**
     * Holds IEffectivityGroup objects that readSBApplicability scans for the group whose
     * identifier matches the effectivity-group attribute.
     */
    private Collection effectivityGroupsCollection;

    /**
     * Prefix joined with '_' to every du-inv-code and du-sol-code read, so codes from different
     * manuals stay distinct.
     */
    private String manualUniqueKey;

    public Collection getEffectivityGroupsCollection() {
        return effectivityGroupsCollection;
    }

    public Map getServiceBulletinFormulas() {
        return serviceBulletinFormulas;
    }

    @Override
    public List read(final InputStream inputStream) throws IOException {
        // Every exception is caught here, including the IOExceptions the helpers throw with their
        // own reasons and a NullPointerException if the formula map or group collection was never
        // set. Each one is logged and rethrown as an IOException with reason FZ2028, keeping the
        // original as its cause. A helper failure such as FZ2034 is therefore logged twice and
        // reaches the caller only as the cause.
        try {
            final Element rootElement = getDocumentBuilder().parse(inputStream).getDocumentElement();
            return readSBEffectivities(rootElement, getManualUniqueKey());
        } catch (final Exception e) { // wrap in the closest IO exception
            final String reason = "FZ2028";
            CtIoLoggerTracer.getInstance().bite(reason, null, null, ILogger.INTERNAL_CONTEXT, e);
            final String errorMsg = CtIoResource.getInstance().getMessage(reason);
            final IOException ioe = new IOException(errorMsg); // NOSONAR
            ioe.initCause(e);
            throw ioe;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEffectivityGroupsCollection(final Collection effectivityGroups) {
        effectivityGroupsCollection = effectivityGroups;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setServiceBulletinFormulas(final Map sbr) {
        serviceBulletinFormulas = sbr;
    }

    /**
     * Rejects a mandatory element list that has no nodes: it logs the given reason through bite,
     * then throws an IOException whose message is that reason's resource text.
     */
    private void checkNodeListNotEmpty(final NodeList nl,final String reason) throws IOException {
        if (nl.getLength() == 0) {
            final String errorMsg = CtIoResource.getInstance().getMessage(reason);
            final IOException ioe = new IOException(errorMsg);
            CtIoLoggerTracer.getInstance().bite(reason, null, null, ILogger.INTERNAL_CONTEXT, ioe);
            throw ioe;
        }
    }

    private List readListSBApplicability(final Element parentElement) throws IOException {

        final List listSBApplicabilities = new ArrayList();
        // getElementsByTagName matches every descendant in document order, not just direct
        // children, so sbApplicability elements nested at any depth under this sbSolEffectivity
        // are collected.
        final NodeList listSbApplicabilities = parentElement.getElementsByTagName("sbApplicability"); // NOSONAR

        // the mandatory elements must be present
        checkNodeListNotEmpty(listSbApplicabilities, "FZ2033");

        // Each element is converted in document order; the first invalid one throws, and nothing
        // built so far is returned.
        for (int i = 0, n = listSbApplicabilities.getLength(); i < n; i++) {
            listSBApplicabilities.add(readSBApplicability((Element) listSbApplicabilities.item(i)));
        }

        return listSBApplicabilities;
    }

    private List readListSBSolEffectivity(final Element parentElement, final String keyOfDocument) throws IOException {

        final List listSbSolEffectivities = new ArrayList();
        final NodeList listSbSolEffectivity = parentElement.getElementsByTagName("sbSolEffectivity"); // NOSONAR

        // the mandatory elements must be present
        checkNodeListNotEmpty(listSbSolEffectivity, "FZ2030");

        for (int i = 0, n = listSbSolEffectivity.getLength(); i < n; i++) {
            listSbSolEffectivities.add(readSBSolEffectivity((Element) listSbSolEffectivity.item(i), keyOfDocument));

        }

        return listSbSolEffectivities;
    }

    private Map readMapSbMsn(final Element parentElement) throws IOException {

        final Map mapSbMsn = new HashMap();
        // Zero sbImpact elements and two or more are both rejected with FZ2031, because the code
        // below reads only item(0).
        final NodeList listSbImpact = parentElement.getElementsByTagName("sbImpact"); // NOSONAR

        // exactly one sbImpact element must be present
        if (1 != listSbImpact.getLength()) {
            final String errorMsg = CtIoResource.getInstance().getMessage("FZ2031");
            final IOException ioe = new IOException(errorMsg);
            CtIoLoggerTracer.getInstance().bite("FZ2031", null, null, ILogger.INTERNAL_CONTEXT, ioe);
            throw ioe;
        }

        // Every sb descendant of the single sbImpact becomes one map entry whose key is its sbId
        // and whose value is its aircraft list.
        final NodeList listSbElement = ((Element) listSbImpact.item(0)).getElementsByTagName("sb");
        for (int i = 0, n = listSbElement.getLength(); i < n; i++) {
            // retrieve the serviceBulletin identifier
            final Element serviceBulletinElement = (Element) listSbElement.item(i);
            String sbId = serviceBulletinElement.getAttribute("sbId");
            XmlIoUtils.checkAttribute("sbId", sbId);

            // HashMap.put replaces an earlier entry, so when two sb elements share an sbId, only
            // the aircraft of the later one are kept.
            mapSbMsn.put(serviceBulletinElement.getAttribute("sbId"), readSbElement(serviceBulletinElement));
        }

        return mapSbMsn;
    }

    private IServiceBulletinApplicability readSBApplicability(final Element sbApplicabilityElement) throws IOException {

        final ServiceBulletinApplicabilityImpl serviceBulletinApplicability = new ServiceBulletinApplicabilityImpl();

        // Both attributes are validated with XmlIoUtils.checkAttribute before either is used to
        // look up a formula or a group.
        final String effectivityGroupId = sbApplicabilityElement.getAttribute("effectivity-group");
        XmlIoUtils.checkAttribute("effectivity-group", effectivityGroupId);
        final String formulaAttribute = sbApplicabilityElement.getAttribute("formulaId");
        XmlIoUtils.checkAttribute("formulaId", formulaAttribute);

        // set the formula
        if (!serviceBulletinFormulas.containsKey(sbApplicabilityElement.getAttribute("formulaId"))) {
            final String errorMsg = CtIoResource.getInstance().getMessage("FZ2034");
            final IOException ioe = new IOException(errorMsg);
            CtIoLoggerTracer.getInstance().bite("FZ2034", null, null, ILogger.INTERNAL_CONTEXT, ioe);
            throw ioe;
        }

        // The containsKey check above guarantees that this lookup finds the formula named by
        // formulaId.
        serviceBulletinApplicability.setFormula((IServiceBulletinFormula) serviceBulletinFormulas.get(sbApplicabilityElement.getAttribute("formulaId")));

        // set the effectivity group:
        boolean foundEffectivityGroup = false;
        // Linear scan that stops at the first group whose identifier equals the attribute; if
        // several groups share an identifier, the earliest one in iteration order is used.
        for (final Iterator it = effectivityGroupsCollection.iterator(); it.hasNext() && !foundEffectivityGroup;) {
            final IEffectivityGroup eg = (IEffectivityGroup) it.next();
            if (eg.getIdentifier().equals(effectivityGroupId)) {
                serviceBulletinApplicability.setEffectivityGroup(eg);
                foundEffectivityGroup = true;
            }
        }

        // An effectivity-group id that matches no group in the collection is rejected with FZ2035,
        // so every returned applicability has both a formula and a group.
        if (!foundEffectivityGroup) {
            final String errorMsg = CtIoResource.getInstance().getMessage("FZ2035");
            final IOException ioe = new IOException(errorMsg);
            CtIoLoggerTracer.getInstance().bite("FZ2035", null, null, ILogger.INTERNAL_CONTEXT, ioe);
            throw ioe;
        }

        return serviceBulletinApplicability;
    }

    private List readSBEffectivities(final Element sbeElement, final String keyOfDocument) throws IOException {
        final List listSbInvEffectivities = new ArrayList();

        // The root must be named sbEffectivities and carry a version attribute before any
        // sbInvEffectivity is read.
        XmlIoUtils.checkTagName("sbEffectivities", sbeElement.getNodeName());
        XmlIoUtils.checkAttribute("version", sbeElement.getAttribute("version"));

        // Collects sbInvEffectivity elements at any depth under the root; at least one is required
        // (FZ2029).
        final NodeList listSBInvEffectivities = sbeElement.getElementsByTagName("sbInvEffectivity"); // NOSONAR

        // the mandatory elements must be present
        checkNodeListNotEmpty(listSBInvEffectivities, "FZ2029");

        for (int i = 0, n = listSBInvEffectivities.getLength(); i < n; i++) {
            listSbInvEffectivities.add(readSBInvEffectivity((Element) listSBInvEffectivities.item(i), keyOfDocument));
        }

        return listSbInvEffectivities;
    }

    /**
     * Builds one ServiceBulletinAircraftImpl per aircraft descendant of an sb element. This format
     * names the type attribute acType, while the formulas reader expects aircraft-type.
     */
    private List readSbElement(final Element serviceBulletinElement) throws IOException {

        final List listSbAircraft = new ArrayList();

        // An sb element with no aircraft is rejected with reason FZ2031, the same reason used for
        // a wrong sbImpact count.
        final NodeList listAircraft = serviceBulletinElement.getElementsByTagName("aircraft"); // NOSONAR

        // the mandatory elements must be present
        checkNodeListNotEmpty(listAircraft, "FZ2031");

        for (int i = 0, n = listAircraft.getLength(); i < n; i++) {
            final Element aircraftElement = (Element) listAircraft.item(i);
            final String msn = aircraftElement.getAttribute("msn");
            XmlIoUtils.checkAttribute("msn", msn);
            final String aircraftType = aircraftElement.getAttribute("acType");
            XmlIoUtils.checkAttribute("acType", aircraftType);

            final ServiceBulletinAircraftImpl serviceBulletinAircraft = new ServiceBulletinAircraftImpl();
            serviceBulletinAircraft.setAircraftType(aircraftType);
            serviceBulletinAircraft.setMsn(msn);
            listSbAircraft.add(serviceBulletinAircraft);
        }

        return listSbAircraft;
    }

    private IServiceBulletinInvEffectivity readSBInvEffectivity(final Element sbInvEffectivityElement, final String keyOfDocument) throws IOException {

        final ServiceBulletinInvEffectivityImpl serviceBulletinInvEffectivity = new ServiceBulletinInvEffectivityImpl();
        final String duInvCode = sbInvEffectivityElement.getAttribute("du-inv-code");
        XmlIoUtils.checkAttribute("du-inv-code", duInvCode);
        // With manualUniqueKey "M1" and du-inv-code "INV7", the stored code is "M1_INV7"; if the
        // key was never set, string concatenation gives "null_INV7".
        serviceBulletinInvEffectivity.setDUInvCode(keyOfDocument + '_' + duInvCode);
        // The sbImpact map is read before the solution effectivities, so an sbImpact error is
        // reported even when the sbSolEffectivity elements are also invalid.
        serviceBulletinInvEffectivity.setMapSbMsn(readMapSbMsn(sbInvEffectivityElement));
        serviceBulletinInvEffectivity.setListSbSolEffectivity(readListSBSolEffectivity(sbInvEffectivityElement, keyOfDocument));

        return serviceBulletinInvEffectivity;
    }

    private IServiceBulletinSolEffectivity readSBSolEffectivity(final Element sbSolEffectivityElement, final String keyOfDocument) throws IOException {
        final ServiceBulletinSolEffectivityImpl serviceBulletinSolEffectivity = new ServiceBulletinSolEffectivityImpl();
        final String duSolCode = sbSolEffectivityElement.getAttribute("du-sol-code");
        XmlIoUtils.checkAttribute("du-sol-code", duSolCode);
        // Uses the same key-and-underscore prefix as the inventory code, for example "M1_SOL3".
        serviceBulletinSolEffectivity.setDUSolCode(keyOfDocument + '_' + duSolCode);
        // At least one sbApplicability must appear under this element, otherwise FZ2033 is thrown.
        serviceBulletinSolEffectivity.setListSbApplicability(readListSBApplicability(sbSolEffectivityElement));
        return serviceBulletinSolEffectivity;
    }

    public String getManualUniqueKey() {
        return manualUniqueKey;
    }

    @Override
    public void setManualUniqueKey(final String manualUniqueKey) {
        this.manualUniqueKey = manualUniqueKey;
    }
}
