package com.briviza.ops.fosp.shared.tools;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.fosp.shared.tools.messages.IErrorsMessageConstFosp;
import com.briviza.ops.fosp.shared.tools.messages.MessageSourceServiceFosp;

import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Check the dtd conformances and translate dtd xml file to a Xml Schema Xml file using XSLT.
 */
public class DtdSchemaTransformer {

  private final static String DTD2SCHEMA_BUNDLE_NAME = "transformer-dtd2schema";

  private final static String SCHEMA2DTD_BUNDLE_NAME = "transformer-schema2dtd";

  private final static String XML_NS_SUFFIX_KEY      = "_XML_NS";

  private final static String XMLNS_ATT              = "xmlns";

  private final static String XMLNS_XSI_ATT          = "xmlns:xsi";

  private final static String XSI_SCHEMALOCATION_ATT = "xsi:schemaLocation";

  private final static String XS_ID                  = "http://www.w3.org/2001/XMLSchema-instance";

  private final static String SCHEMA_LANGUAGE_KEY          = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

  private final static String SCHEMA_LANGUAGE_VALUE        = "http://www.w3.org/2001/XMLSchema";

  private final static String PUBLIC_ID_SUFFIX_KEY  = "-publicId";

  private final static String SYSTEM_ID_SUFFIX_KEY  = "-systemId";

  private final static String CONVERSION_ERROR      = IErrorsMessageConstFosp.DTD_CONVERT_NOT_FOUND_ERROR;

  /**
   * Bundle to associate the public doctype id with the namespace and the schemaLocation attribute used in the scheme.
   */
  private ResourceBundle dtd2schemaMapping;

  /**
   * Bundle to associate the namespace and the public doctype id and system doctype id used in the dtd.
   */
  private ResourceBundle schema2dtdMapping;

  /**
   * Transformer to convert the dtd xml file in a xml schema file or xml schema file to dtd xml file.
   */
  private Transformer    transformer;

  /**
   * If an error occurs, a ServiceException wrapping the caught exception is thrown.
   *
   * @throws ServiceException
   */
  public DtdSchemaTransformer() throws ServiceException {
    // Any failure, including a missing bundle, is wrapped in a ServiceException.
    try {
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      // No stylesheet is given, so this is an identity transform that copies the DOM to the
      // output. The instance is shared by all conversions.
      transformer = transformerFactory.newTransformer();
      dtd2schemaMapping = ResourceBundle.getBundle(DTD2SCHEMA_BUNDLE_NAME);
      schema2dtdMapping = ResourceBundle.getBundle(SCHEMA2DTD_BUNDLE_NAME);
    }
    catch (Exception e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Creates a document builder factory that keeps DOCTYPE support but does not resolve external entities.
   */
  private static DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // External entities are disabled, but the DOCTYPE declaration is still parsed.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setXIncludeAware(false);
    return factory;
  }

  /**
   * Check the conformity of the file.
   *
   * @throws ServiceException
   */
  public void validateXml(final String contentFile) throws ServiceException {
    try {
      DocumentBuilderFactory factory = newDocumentBuilderFactory();
      // to be compliant, completely
      factory.setValidating(true);
      // Validation checks the document against the DTD it declares.
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.parse(contentFile);
    }
    catch (Exception e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Convert a file having a dtd mention file in the xml file in new file conform with XMLSchema .
   *
   * @param contentFile the path of the original xml file
   * @param namespaceKey the namespace shown in the morphology attribute from the document file including type (optional)
   * @param namespaceVersion the version for this namespace (optional : ignored if namespaceKey it not precised)
   * @param destinationFile the new transformed xml file with XMLSchema
   * @throws ServiceException
   */
  public void convertXmlDtd2Schema(final String contentFile, final String namespaceKey,
                                   final String namespaceVersion, final String destinationFile) throws ServiceException {
    try {
      DocumentBuilderFactory factory = newDocumentBuilderFactory();
      // to ignore dtd
      factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(contentFile);

      // add compliance attributes to transform the xml
      String xmlNs = dtd2schemaMapping.getString(namespaceKey + namespaceVersion + XML_NS_SUFFIX_KEY);
      Element rootNode = doc.getDocumentElement();
      Attr attr = doc.createAttribute(XMLNS_ATT);
      attr.setValue(xmlNs);
      rootNode.setAttributeNode(attr);
      attr = doc.createAttribute(XMLNS_XSI_ATT);
      attr.setValue(XS_ID);
      rootNode.setAttributeNode(attr);
      attr = doc.createAttribute(XSI_SCHEMALOCATION_ATT);
      // The document must have a DOCTYPE. An unmapped public id gives the conversion error.
      String publicIdToSet = dtd2schemaMapping.containsKey(doc.getDoctype().getPublicId())
              ? dtd2schemaMapping.getString(doc.getDoctype().getPublicId()) : null;
      if (publicIdToSet == null) {
        String message = MessageSourceServiceFosp
                .getMessage(CONVERSION_ERROR, new Object[] { contentFile, doc.getDoctype().getPublicId() });
        throw new ServiceException(message);
      }
      // xsi:schemaLocation expects the namespace and the location separated by a space.
      attr.setValue(xmlNs + " " + publicIdToSet);
      rootNode.setAttributeNode(attr);

      // Convert xml
      Source src = new DOMSource(doc);
      Result res = new StreamResult(destinationFile);
      // Writes the modified DOM to the destination file unchanged otherwise.
      transformer.setOutputProperties(null);
      transformer.transform(src, res);
    }
    catch (Exception e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Convert a file having a xsd mention file in the xml file in new file conform for older application .
   * 
   * @param contentFile the path of the original xml file
   * @param namespaceKey the namespace shown in the morphology attribute from the document file including type
   *          (optional)
   * @param namespaceVersion the version for this namespace (optional : ignored if namespaceKey it not precised)
   * @param destinationFile the new xml file with dtd
   * @throws ServiceException
   */
  public void convertXmlDtd2SchemaNoNameSpace(final String contentFile, final String namespaceKey,
                                              final String namespaceVersion, final String destinationFile)
    throws ServiceException {
    try {
      DocumentBuilderFactory factory = newDocumentBuilderFactory();

      // to ignore dtd
      factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(contentFile);

      // Convert xml
      Source src = new DOMSource(doc);
      Result res = new StreamResult(destinationFile);
      // The parsed document is written back without any added attributes.
      transformer.setOutputProperties(null);
      transformer.transform(src, res);

    }
    catch (Exception e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Convert a xsd file in an old DTD file.
   */
  public void convertXmlSchema2Dtd(final String url, final String contentFile, final String destinationFile)
    throws ServiceException {
    try {
      DocumentBuilderFactory factory = newDocumentBuilderFactory();
      factory.setAttribute(SCHEMA_LANGUAGE_KEY, SCHEMA_LANGUAGE_VALUE);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(contentFile);
      Element rootNode = doc.getDocumentElement();
      String xmlNs = rootNode.getAttribute(XMLNS_ATT);
      rootNode.removeAttribute(XMLNS_ATT);
      rootNode.removeAttribute(XMLNS_XSI_ATT);
      String schemaLocation = rootNode.getAttribute(XSI_SCHEMALOCATION_ATT);
      // The schema name is the text after the last '/', or the whole value if there is none. For
      // example, "ns dir/b.xsd" gives "b.xsd".
      String schemaName = schemaLocation.substring(schemaLocation.lastIndexOf("/") + 1);
      rootNode.removeAttribute(XSI_SCHEMALOCATION_ATT);
      // add the DTD information
      String publicId = schema2dtdMapping.getString(xmlNs + "-" + schemaName + PUBLIC_ID_SUFFIX_KEY);
      String systemId = url + schema2dtdMapping.getString(xmlNs + "-" + schemaName + SYSTEM_ID_SUFFIX_KEY);
      // Only the root element is transformed, so the output DOCTYPE comes solely from the output
      // properties.
      Source src = new DOMSource(rootNode);
      Result res = new StreamResult(destinationFile);
      // These properties stay set on the shared transformer until another conversion resets
      // them.
      transformer.setOutputProperty("doctype-public", publicId);
      transformer.setOutputProperty("doctype-system", systemId);
      // Do the transformation.
      transformer.transform(src, res);
    }
    catch (Exception e) {
      throw new ServiceException(e);
    }
  }
}
