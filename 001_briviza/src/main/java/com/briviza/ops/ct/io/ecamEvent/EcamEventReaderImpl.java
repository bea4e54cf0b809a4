/*
 * Reads an XML event export whose root must be fwsExch into IEcamEvent objects, accumulated in the
 * instance list returned by getEcamEventsItems. read parses with the inherited builder, checks the
 * root name and calls readEcamEventItemsList. That method reads each ecamEvent child through
 * readEcamEventItem, filters and de-duplicates the events, links DM events to matching alerts and
 * appends the result. The list is never cleared, so a second read on the same instance appends to
 * the first result. Failures are logged and rethrown as IOException with key FZ4001.
 */
package com.briviza.ops.ct.io.ecamEvent;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.domain.ecamevent.impl.EcamEventImpl;
import com.briviza.ops.ct.domain.ecamevent.impl.IEcamEvent;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.ILogger;

public class EcamEventReaderImpl extends AbstractEcamEventParser implements IEcamEventReader {

    /**
     * Owned by this reader and returned directly by getEcamEventsItems, so callers see and can
     * change the live list.
     */
    private final List<IEcamEvent> ecamEventsItems = new ArrayList<IEcamEvent>();

	// ================================================================================
	// Implémentation
	// ================================================================================

	@Override
	public void read(InputStream inputStream) throws IOException {

		try {

			DocumentBuilder analyseurDocument = getDocumentBuilder();

			Document docXML = analyseurDocument.parse(inputStream);

			Element root = docXML.getDocumentElement();

			String rootName = root.getNodeName();
			XmlIoUtils.checkTagName(ECAMEVENT_ITEMS_TAG_NAME, rootName);

			// lit les items Ecam Event
			readEcamEventItemsList(root);

		} catch (Exception e) {
			// Any exception, including those from the root-name and attribute checks, is logged
			// and rethrown as one IOException carrying the FZ4001 message, with the original
			// attached as cause.
			CtIoLoggerTracer.getInstance().bite("FZ4001", null, null, ILogger.INTERNAL_CONTEXT, e);
			String message = CtIoResource.getInstance().getMessage("FZ4001");
            IOException bite = new IOException(message);
            bite.initCause(e);
            throw bite;
		}

	}

	/**
	 * lit les données d'un élément Ecam Event
	 * 
	 * @param element
	 * @return
	 * @throws IOException
	 */
	private IEcamEvent readEcamEventItem(Element element) throws IOException {

		// Only the code attribute is copied into the new event; no other attribute of the element
		// is read here.
		IEcamEvent EcamEventItem = new EcamEventImpl();

		final String code = element.getAttribute(CODE_ATTRIBUTE_NAME);

		XmlIoUtils.checkAttribute(CODE_ATTRIBUTE_NAME, code);

		EcamEventItem.setCode(code);

		return EcamEventItem;
	}
	
	@Override
	public List<IEcamEvent> getEcamEventsItems() {

		return ecamEventsItems;
	}
	
	/**
	 * lit les données d'un ensemble d'éléments Ecam Event
	 * 
	 * @param element
	 * @throws IOException
	 */
	private void readEcamEventItemsList(Element element) throws IOException {

		String version = element.getAttribute(VERSION_ATTRIBUTE_NAME);

		XmlIoUtils.checkAttribute(VERSION_ATTRIBUTE_NAME, version);

		NodeList lignes = element.getChildNodes();
        List<IEcamEvent> dmAssociwithEcamAlertEventList = new ArrayList<IEcamEvent>();
        List<IEcamEvent> otherEventList = new ArrayList<IEcamEvent>();
        List<IEcamEvent> eventListToEliminate = new ArrayList<IEcamEvent>();

		for (int i = 0; i < lignes.getLength(); i++) {
			Node subNode = lignes.item(i);

			// Only elements named ecamEvent are read; any other child is ignored.
			if ((subNode instanceof Element) && ECAM_EVENT_ITEM_TAG_NAME.equals(subNode.getNodeName())) {
				IEcamEvent ecamEvent = readEcamEventItem((Element) subNode);
				// Subtitle events, events with no code and the code 3150W100 (in any case) are
				// dropped. Events typed DMAlone or DMAssociatedWithEcamAlert go to the DM list and
				// all others to the other list, each list keeping only the first of entries that
				// equals judges equal.
				if (!"EcamAlertSubTitle".equalsIgnoreCase(ecamEvent.getEcamEventType())
                        && (ecamEvent.getCode() != null && !ecamEvent.getCode().isEmpty()  && !ecamEvent.getCode().equalsIgnoreCase("3150W100"))) {
				    if (!"DMAlone".equals(ecamEvent.getEcamEventType()) && !"DMAssociatedWithEcamAlert".equals(ecamEvent.getEcamEventType())) {
                        if (! otherEventList.contains(ecamEvent)) { //removing duplicated entries of other events
                            otherEventList.add(ecamEvent);
                        }
                    } else {
                        if (! dmAssociwithEcamAlertEventList.contains(ecamEvent)) {
                            dmAssociwithEcamAlertEventList.add(ecamEvent);
                        }
                    }
                }
			}
		}

		//start: association ecamAlerts to FWC dm Associated with ECAM alert
        for (IEcamEvent dmEvt : dmAssociwithEcamAlertEventList) {
            //processing for DM type events only
            if ("DMAssociatedWithEcamAlert".equals(dmEvt.getEcamEventType())) {
                // A probe event carrying only the derived alert code is looked up with contains
                // and indexOf, so whether it matches depends on how the event implementation
                // defines equals.
                EcamEventImpl dummyEcamAlertHead = new EcamEventImpl();
                // derive the alert code from the DM code: H becomes W and the last character becomes 0
                String codeAlertForDMEvt = dmEvt.getCode() != null && dmEvt.getCode().length() > 0 ? dmEvt.getCode().replaceAll("H", "W")
                        .substring(0, dmEvt.getCode().length() - 1).concat("0") : "";
                // Example: DM code 2210H123 becomes 2210W123, is cut to 2210W12 and ends as
                // 2210W120; since replaceAll keeps the length, the cut always drops exactly the
                // last character.
                dummyEcamAlertHead.setCode(codeAlertForDMEvt);
                // Only DM events that have no alert yet are linked, and the alert taken is the
                // first equal entry in the other list.
                if (dmEvt.getEcamAlert() == null && otherEventList.contains(dummyEcamAlertHead)) {
                    IEcamEvent ecamAlert = otherEventList.get(otherEventList.indexOf(dummyEcamAlertHead));
                    dmEvt.setEcamAlert(ecamAlert);
                    //to remove ecam alerts linked to DM Events.
                    eventListToEliminate.add(ecamAlert);
                }
            }
        }
        //end: association ecamAlerts to FWC dm Events

        otherEventList.removeAll(eventListToEliminate);
        //Add DM events and remaining other events to the list of ecam events
        getEcamEventsItems().addAll(dmAssociwithEcamAlertEventList);
        // Final order is all DM events in reading order, then the other events that remain;
        // removeAll above drops every entry equal to a linked alert, not just one.
        getEcamEventsItems().addAll(otherEventList);
	}
}
