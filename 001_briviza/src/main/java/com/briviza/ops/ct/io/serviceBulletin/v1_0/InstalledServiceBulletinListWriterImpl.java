/*
 * Serializes an installed service bulletin list to UTF-8 XML in the layout the reader parses. The
 * root installedSBLs element carries the management list id as sbmlId and the version, with one
 * sbl element per id. The DOM is built first and then written, and only failures during writing
 * are logged and wrapped in an IOException that keeps the cause.
 */
package com.briviza.ops.ct.io.serviceBulletin.v1_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.io.serviceBulletin.IInstalledServiceBulletinListWriter;
import com.briviza.ops.shared.reporting.ILogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InstalledServiceBulletinListWriterImpl extends AbstractInstalledServiceBulletinListParser implements IInstalledServiceBulletinListWriter {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void write(OutputStream out, IInstalledServiceBulletinList sbl) throws IOException {

		// Building the tree sits outside the try, so errors there propagate unwrapped and
		// unlogged.
		Document doc = this.getDocumentBuilder().newDocument();
		Element racine = createInstalledSBLSXMLElement(doc, sbl);
		doc.appendChild(racine);
		try {
			XMLUtils.writeXml(doc, out, "UTF-8");
		} catch (Exception exc) {
			final ILogger logger = CtIoLoggerTracer.getInstance();
			final String msgErrK = "FZ2038";

			logger.bite(msgErrK, null, null, ILogger.INTERNAL_CONTEXT, exc);

			final String msgErr = CtIoResource.getInstance().getMessage(msgErrK);
			final IOException res = new IOException(msgErr);
			res.initCause(exc);
			throw res;
		}
	}

	private Element createInstalledSBLSXMLElement(Document doc, IInstalledServiceBulletinList sbl) {
		Element elt = doc.createElement(INSTALLED_MANUALS_TAG_NAME);
		String id = sbl.getServiceBulletinManagementList().getId();
		elt.setAttribute(SBML_ID_ATTRIBUTE_NAME, id);
		elt.setAttribute(VERSION_ATTRIBUTE_NAME, sbl.getVersion());
		// Each list entry is cast to String and written in iteration order, which is the order the
		// reader returns.
		for (Iterator iterator = sbl.getListInstalledServiceBulletinList().iterator(); iterator.hasNext();) {
			elt.appendChild(createSBLElement(doc, (String) iterator.next()));
		}
		return elt;
	}

	private Element createSBLElement(Document doc, String sblId) {
		Element elt = doc.createElement(SBL_TAG_NAME);
		elt.setAttribute(SBL_ID_ATTRIBUTE_NAME, sblId);
		return elt;
	}

}
