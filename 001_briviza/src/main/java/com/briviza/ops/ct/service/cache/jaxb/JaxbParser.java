package com.briviza.ops.ct.service.cache.jaxb;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.ct.service.cache.jaxb.effectivities.Effectivities;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Utility class to manage the JAXB binding of effectivities xml file.
 *
 */
public class JaxbParser {
  /**
   * Define Effectivities XSD file path.
   */
  private static final String EFFECTIVITIES_XSD_FILE_PATH = "effectivities.xsd";

  /**
   * Save effectivities java objects in a xml file.
   * @param effectivities The effectivities java objects to save.
   * @param xmlEffectivitiesFilePath File path of effectivities xml file to create.
   */
  public static void saveEffectivities(final Effectivities effectivities, final String xmlEffectivitiesFilePath) {
    // Any failure here is logged under FS6005 and not rethrown, so the method returns normally
    // either way. The target file is created or overwritten by marshal.
    File result = new File(xmlEffectivitiesFilePath);
    try {
      JAXBContext jaxbContext =
          JAXBContext.newInstance(Effectivities.class.getPackage().getName(), JaxbParser.class.getClassLoader());
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
      // The XSD is looked up as a classpath resource named effectivities.xsd through
      // ClassLoaderSingleton, so it has to be packaged with the application.
      Schema schema =
          schemaFactory.newSchema(ClassLoaderSingleton.getInstance().getClassLoader().getResource(
              EFFECTIVITIES_XSD_FILE_PATH));
      // With a schema set, marshal validates the objects as it writes them. Violations go to
      // XMLValidationEventHandler, which logs them and asks to continue.
      jaxbMarshaller.setSchema(schema);
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      jaxbMarshaller.setEventHandler(new XMLValidationEventHandler());
      jaxbMarshaller.marshal(effectivities, result);
    } catch (Exception ex) {
      CtServiceLoggerTracer.getInstance().error("FS6005", null, new Object[] {ex.getMessage()},
          ILogger.INTERNAL_CONTEXT, ex);
    }
  }

  /**
   * Get effectivities java objects from xml effectivities file.
   * @param xmlEffectivitiesFilePath File path of effectivities xml file.
   * @return effectivities java objects build from xml, null if xml file don't exist.
   */
  public static Effectivities getEffectivities(final String xmlEffectivitiesFilePath) {
    // Stays null when the file does not exist, or when anything below throws; such errors are
    // logged under FS6006.
    Effectivities result = null;

    try {
      File xmlEffectivitiesfile = new File(xmlEffectivitiesFilePath);
      if (xmlEffectivitiesfile.exists()) {
        // The context is built from the package name of the bound classes, which needs the
        // @XmlRegistry ObjectFactory in that package.
        JAXBContext jaxbContext =
            JAXBContext.newInstance(Effectivities.class.getPackage().getName(), JaxbParser.class.getClassLoader());
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        Schema schema =
            schemaFactory.newSchema(ClassLoaderSingleton.getInstance().getClassLoader().getResource(
                EFFECTIVITIES_XSD_FILE_PATH));
        jaxbUnmarshaller.setSchema(schema);
        jaxbUnmarshaller.setEventHandler(new XMLValidationEventHandler());
        // DTDs and external entities are not resolved while reading the file
        XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Reading through this StAX reader lets the factory settings above apply to parsing,
        // instead of the unmarshaller's own input handling.
        try (FileInputStream inputStream = new FileInputStream(xmlEffectivitiesfile)) {
          XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(inputStream);
          try {
            result = (Effectivities) jaxbUnmarshaller.unmarshal(xmlStreamReader);
          } finally {
            xmlStreamReader.close();
          }
        }
      }
    } catch (Exception ex) {
      CtServiceLoggerTracer.getInstance().error("FS6006", null, new Object[] {ex.getMessage()},
          ILogger.INTERNAL_CONTEXT, ex);
    }

    return result;
  }
}
