/*
 * Serializes one deferred item into a UTF-8 XML document whose root is a Dispatch_Condition
 * element with one child per field. write builds an empty DOM from the inherited document builder,
 * fills it through createDeferredItemXMLelement and hands it to XMLUtils for output. Some fields
 * are always written and others only when present, so readers of this output must accept missing
 * optional elements. Any failure while building or writing is logged under FZ4007 and reaches the
 * caller as one IOException that carries the original cause.
 */
package com.briviza.ops.ct.io.deferreditem.impl;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.domain.deferredItem.IDeferredItem;
import com.briviza.ops.ct.io.deferreditem.IDeferredItemsWriter;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * <p>
 * ADCT-CT Next
 * </p>
 * <p>
 * Deferred item writer interface implementation
 * </p>
 */

public class DeferredItemsWriterImpl extends AbstractDeferredItemsParser implements IDeferredItemsWriter {

	public DeferredItemsWriterImpl() {
		super();
	}
	
	@Override
	public void write(OutputStream out, IDeferredItem deferredItem) throws IOException {
		// The catch takes every Exception, so runtime failures from the item getters also reach
		// callers as an IOException.
		try {
			Document document = this.getDocumentBuilder().newDocument();
			document.appendChild(this.createDeferredItemXMLelement(document, deferredItem));
			XMLUtils.writeXml(document, out, "UTF-8");
		} catch (Exception cause) {
			CtIoLoggerTracer.getInstance().error("FZ4007", null, null, ILogger.INTERNAL_CONTEXT, cause);
			String message = CtIoResource.getInstance().getMessage("FZ4007");
			IOException ex = new IOException(message);
			ex.initCause(cause);
			throw ex;
		}
	}
	
	/**
	 * Children are appended in a fixed order: Manual_Type, Disp_Cond_Id, Functional_Code, optional
	 * Repair_Interval, Ops_Proc_Available, Checked, Exception, Item_Title, then optional
	 * Amm_Task_Nbr and Cdl_Missing_Nbr.
	 */
	private Element createDeferredItemXMLelement(Document document, IDeferredItem deferredItem) {
		Element element = document.createElement(DISPATCH_CONDITION_TAG_NAME);
		
		Element manualType = document.createElement(MANUAL_TYPE_TAG_NAME);
		manualType.setTextContent(deferredItem.getManualType());
		element.appendChild(manualType);
		
		Element dispCondId = document.createElement(DISPCOND_ID_TAG_NAME);
		dispCondId.setTextContent(deferredItem.getDispCondId());
		element.appendChild(dispCondId);
		
		Element functionalCode = document.createElement(FUNCTIONAL_CODE_TAG_NAME);
		functionalCode.setTextContent(deferredItem.getFunctionalCode());
		element.appendChild(functionalCode);
		
		// Repair_Interval is left out when it is null or empty, while Amm_Task_Nbr below is left
		// out only when it is null.
		if (deferredItem.getRepairInterval() != null && !deferredItem.getRepairInterval().isEmpty()) {
			Element repairInterval = document.createElement(REPAIR_INTERVAL_TAG_NAME);
			repairInterval.setTextContent(deferredItem.getRepairInterval());
			element.appendChild(repairInterval);
		}
		
		Element opsProcAvailable = document.createElement(OPS_PROC_AVAILABLE_TAG_NAME);
		// Booleans are written as the text true or false.
		opsProcAvailable.setTextContent(String.valueOf(deferredItem.isOpsProcAvailable()));
		element.appendChild(opsProcAvailable);	
		
		Element checked = document.createElement(CHECKED_TAG_NAME);
		checked.setTextContent(String.valueOf(deferredItem.isChecked()));
		element.appendChild(checked);	
		
		Element exception = document.createElement(EXCEPTION_TAG_NAME);
		exception.setTextContent(deferredItem.getException());
		element.appendChild(exception);
		
		Element title = document.createElement(ITEM_TITLE_TAG_NAME);
		title.setTextContent(deferredItem.getItemTitle());
		element.appendChild(title);
		
		if (deferredItem.getAmmTaskNbr() != null) {
			Element ammTaskNbr = document.createElement(AMM_TASK_NBR_TAG_NAME);
			ammTaskNbr.setTextContent(deferredItem.getAmmTaskNbr());
			element.appendChild(ammTaskNbr);
		}
		
		// A negative count means no element, so -1 is omitted and 0 is written as 0. A null count
		// throws here, and write reports it as an FZ4007 IOException.
		if (deferredItem.getCdlMissingNbr().intValue() > -1) {
			Element cdlMissingNbr = document.createElement(CDL_MISSING_NBR_TAG_NAME);
			cdlMissingNbr.setTextContent(String.valueOf(deferredItem.getCdlMissingNbr()));
			element.appendChild(cdlMissingNbr);
		}
		
		return element;
	}
}
