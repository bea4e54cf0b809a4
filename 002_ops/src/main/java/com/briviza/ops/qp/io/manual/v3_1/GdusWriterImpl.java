/*
 * Turns a list of GDU objects into a versioned XML document and writes it to a stream as UTF-8.
 * write gets a fresh DOM from the parser base's document builder and builds a "gdus" root with one
 * "gdu" element per item and one "invariant" element per invariant id. manualName and
 * aircraftProgram are passed down unchanged and only used at the invariant level, where they
 * prefix each id. Only the serialization step is guarded: its failures are logged, traced,
 * reported to the error manager and rethrown as an IOException.
 */
package com.briviza.ops.qp.io.manual.v3_1;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.manual.IGdu;
import com.briviza.ops.ct.shared.domain.manual.impl.GduImpl;
import com.briviza.ops.ct.shared.io.manual.v3_1.AbstractGdusParser;
import com.briviza.ops.qp.io.manual.IGdusWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ITrace;

public class GdusWriterImpl extends AbstractGdusParser implements IGdusWriter
{

  public GdusWriterImpl()
  {
    super();
  }

  /**
   * Write a GDUs list
   */
  @Override
  public void write(OutputStream outputStream, List<GduImpl> gdus, String manualName, String aircraftProgram) throws IOException
  {
    Document document = getDocumentBuilder().newDocument();

    // Creation of GDUs root node
    Element gdusXMLElement = createGdusXMLElement(document, gdus, manualName, aircraftProgram);

    // The root must be attached before serialization, or the writer would get a document with no
    // content.
    document.appendChild(gdusXMLElement);

    // Errors raised while building the tree, such as a null item in the list, are outside this try
    // and propagate without logging.
    try
    {
      // then we set the output;
      XMLUtils.writeXml (document, outputStream, "UTF-8", false);
    }
    catch (Exception e)
    {
      String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3001");
      // The logged "QE3001" text plus the cause message becomes the trace text and the IOException
      // message.
      message += e.getMessage();
      FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "write", "out, gdus");
      ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
      IOException ioe = new IOException(message);
      // The original exception is kept as the cause, so its stack trace survives the rethrow.
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * Creates the XML element containing GDUs
   */
  private Element createGdusXMLElement(Document document, List<GduImpl> gdus, String manualName, String aircraftProgram)
  {

    Element gdusXMLElement = document.createElement("gdus");
    gdusXMLElement.setAttribute("version", "3.1");

    // A null list still produces a "gdus" root carrying only the version attribute.
    if (gdus != null)
    {
      for (Iterator<GduImpl> i = gdus.iterator(); i.hasNext();)
      {
        IGdu gdu = i.next();
        Element gduXMLElement = createGduXMLElement(document, gdu, manualName, aircraftProgram);
        gdusXMLElement.appendChild(gduXMLElement);
      }
    }
    
    return gdusXMLElement;

  }
  
  /**
   * Creates the XML element containing a GDU
   */
  private Element createGduXMLElement(Document document, IGdu gdu, String manualName, String aircraftProgram)
  {
    
    Element gduXMLElement = document.createElement("gdu");
    gduXMLElement.setAttribute("id", gdu.getId());
  
    for (Iterator i = gdu.getInvariantIds().iterator(); i.hasNext();)
    {
        // Each invariant id is cast to String, so any other element type throws
        // ClassCastException.
        String invariantId = (String)i.next();
        // invariant element
        Element invariantXMLElement = createInvariantXMLElement(document, invariantId, manualName, aircraftProgram);
        gduXMLElement.appendChild(invariantXMLElement);
    }
    
    return gduXMLElement;
  }
  


  /**
   * Creates the XML element representing an invariant of the manual
   */
  private Element createInvariantXMLElement(Document document, String invariantId, String manualName, String aircraftProgram)
  {


    // invariant element
    Element invariantXMLElement = document.createElement("invariant");
    // Example: manualName "M", aircraftProgram "P" and invariantId "I1" give id "M_P_I1" and
    // anchor "I1".
    invariantXMLElement.setAttribute("id", manualName + '_' + aircraftProgram + '_' + invariantId);
    invariantXMLElement.setAttribute("anchor", invariantId);

    return invariantXMLElement;
  }

}
