/*
 * Parses a service bulletin formulas XML document into a map from formulaId to
 * IServiceBulletinFormula. Each formula holds a map from sbId to a list of aircraft, or an empty
 * map when the formula is marked noSBApplied. read parses the stream and hands the root to
 * readSBFormulas, which calls readFormula for each sbFormula element; readFormula in turn uses
 * readSbId and readAircraftList. Any failure along that path reaches the caller as an IOException
 * with reason FZ2021.
 */
package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.io.serviceBulletin.IServiceBulletinFormulasReader;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinAircraftImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;
import com.briviza.ops.ct.shared.io.serviceBulletin.v1_0.AbstractServiceBulletinFormulasParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * The ServiceBulletinFormulasReaderImpl implements the IServiceBulletinFormulasReader interface and reads the service bulletin formulas
 */
public class ServiceBulletinFormulasReaderImpl extends AbstractServiceBulletinFormulasParser implements IServiceBulletinFormulasReader {

    /**
     * {@inheritDoc}
     */
    @Override
    public Map read(final InputStream inputStream) throws IOException {

        // Assigned only inside the try; a failed parse always throws, so a return always carries a
        // fully built map.
        Map serviceBulletinsFormulas;
        try {
            final Element rootElement = getDocumentBuilder().parse(inputStream).getDocumentElement();
            serviceBulletinsFormulas = readSBFormulas(rootElement);
        } catch (final Exception e) {  // pour remonter toutes type de problemes en IOException
            // Both parse errors and the IOExceptions thrown by the helpers with their own reasons
            // are logged and wrapped under FZ2021, with the original kept as the cause.
            final String reason = "FZ2021";
            CtIoLoggerTracer.getInstance().bite(reason, null, null, ILogger.INTERNAL_CONTEXT, e);
            final String errorMsg = CtIoResource.getInstance().getMessage(reason);
            final IOException ioException = new IOException(errorMsg);
            ioException.initCause(e);
            throw ioException;
        }

        return serviceBulletinsFormulas;
    }

    /**
     * Logs the given reason through bite and throws an IOException with that reason's message when
     * a mandatory element list is empty.
     */
    private void checkNodeListNotEmpty(final NodeList nl,final String reason) throws IOException {
        if (nl.getLength() == 0) {
            final String errorMsg = CtIoResource.getInstance().getMessage(reason);
            final IOException ioe = new IOException(errorMsg);
            CtIoLoggerTracer.getInstance().bite(reason, null, null, ILogger.INTERNAL_CONTEXT, ioe);
            throw ioe;
        }
    }

    private List readAircraftList(final Element sbElement) throws IOException {

        final List listSbAircraft = new ArrayList();

        // Takes aircraft elements at any depth under the sb element; each one must carry msn and
        // aircraft-type attributes, and at least one must be present (FZ2027).
        final NodeList listAircraft = sbElement.getElementsByTagName("aircraft"); // NOSONAR
        // the mandatory elements must be present
        checkNodeListNotEmpty(listAircraft, "FZ2027");

        for (int i = 0; i < listAircraft.getLength(); i++) {
            final Element aircraftElement = (Element) listAircraft.item(i);
            final String msn = aircraftElement.getAttribute("msn");
            XmlIoUtils.checkAttribute("msn", msn);
            final String aircraftType = aircraftElement.getAttribute("aircraft-type");
            XmlIoUtils.checkAttribute("aircraft-type", aircraftType);

            final ServiceBulletinAircraftImpl serviceBulletinAircraft = new ServiceBulletinAircraftImpl();
            serviceBulletinAircraft.setAircraftType(aircraftType);
            serviceBulletinAircraft.setMsn(msn);
            listSbAircraft.add(serviceBulletinAircraft);
        }

        return listSbAircraft;
    }

    private IServiceBulletinFormula readFormula(final Element formulaBody) throws IOException {

        final ServiceBulletinFormulaImpl newFormula = new ServiceBulletinFormulaImpl();

        newFormula.setId(readFormulaId(formulaBody));

        // read the SbId and aircraftList:
        final NodeList nlSBId = formulaBody.getElementsByTagName("sb");
        // A formula needs either at least one sb element or exactly one noSBApplied element. For
        // example, zero sb and two noSBApplied fails with FZ2026, while zero sb and one
        // noSBApplied passes.
        final NodeList nlNoSBApplied = formulaBody.getElementsByTagName("noSBApplied");

        // either sb elements or a single noSBApplied element must be present
        if ((nlSBId.getLength() == 0) && (1 != nlNoSBApplied.getLength())) {
            final String errorMsg = CtIoResource.getInstance().getMessage("FZ2026");
            final IOException ioException = new IOException(errorMsg);
            CtIoLoggerTracer.getInstance().bite("FZ2026", null, null, ILogger.INTERNAL_CONTEXT, ioException);
            throw ioException;
        }

        final Map mapSbAircraft = new HashMap();
        // A single noSBApplied takes precedence: with three sb elements and one noSBApplied, the
        // formula gets an empty map and the sb elements are ignored.
        if (1 == nlNoSBApplied.getLength()) {
            newFormula.setMapSbAircraft(mapSbAircraft);
        } else {
            // Each sb element adds its sbId and its aircraft list; a repeated sbId replaces the
            // earlier list.
            for (int i = 0; i < nlSBId.getLength(); i++) {
                final Element sbElt = (Element) nlSBId.item(i);
                mapSbAircraft.put(readSbId(sbElt), readAircraftList(sbElt));
            }
            newFormula.setMapSbAircraft(mapSbAircraft);
        }

        return newFormula;
    }

    /**
     * Validates the formulaId attribute and returns it. readSBFormulas calls this for the map key,
     * and readFormula calls it again for the formula's own id, so both always match.
     */
    private String readFormulaId(final Element formulaBody) throws IOException {
        final String formulaId = formulaBody.getAttribute("formulaId");
        XmlIoUtils.checkAttribute("formulaId", formulaId);
        return formulaBody.getAttribute("formulaId");
    }

    private Map readSBFormulas(final Element sbfRootElement) throws IOException {

        final Map serviceBulletinFormulas = new HashMap();

        // The root must be named sbFormulas and carry a version attribute, and it must contain at
        // least one sbFormula (FZ2025).
        XmlIoUtils.checkTagName("sbFormulas", sbfRootElement.getNodeName());
        XmlIoUtils.checkAttribute("version", sbfRootElement.getAttribute("version"));

        final NodeList nl = sbfRootElement.getElementsByTagName("sbFormula"); // NOSONAR
        // the mandatory elements must be present
        checkNodeListNotEmpty(nl, "FZ2025");

        for (int i = 0; i < nl.getLength(); i++) {
            final Element element = (Element) nl.item(i);
            final String formulaId = readFormulaId(element);

            // A repeated formulaId overwrites the earlier formula in the HashMap, so the last one
            // in document order wins.
            serviceBulletinFormulas.put(formulaId, readFormula(element));
        }

        return serviceBulletinFormulas;
    }

    /**
     * Validates the sbId attribute of an sb element and returns its value for use as a map key.
     */
    private String readSbId(final Element formulaBody) throws IOException {
        final String sbId = formulaBody.getAttribute("sbId");
        XmlIoUtils.checkAttribute("sbId", sbId);
        return formulaBody.getAttribute("sbId");
    }
}
