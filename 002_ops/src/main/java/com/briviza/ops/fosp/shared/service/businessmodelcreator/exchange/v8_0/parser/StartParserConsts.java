package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

/**
 * constantes du parser start.xml
 * 
 */
public interface StartParserConsts extends ParserConsts {

  // TAGS
  /** balise du start.xml */
  String START_TAG = "start";

  /** balise du start.xml */
  String STARTER_TAG = "starter";

  /** balise du start.xml */
  String COMPONENTS_PATH_TAG = "components-path";

  /** balise du start.xml */
  String COMPONENT_PATH_TAG = "component-path";

  /** Attribut nature de la balise du start.xml */
  String NATURE_ATT = "nature";

  /** valeur de l'attribut nature : file */
  String COMPONENT_NATURE_FILE = "file";

  /** valeur de l'attribut nature : folder */
  String COMPONENT_NATURE_FOLDER = "folder";

  /** Attribut type de la balise du start.xml */
  String TYPE_ATT = "type";

  /** valeur de l'attribut type : product */
  String COMPONENT_TYPE_PRODUCT = "product";

  /** valeur de l'attribut type : du-content */
  String COMPONENT_TYPE_DUCONTENT = "du-content";
  
 /** valeur de l'attribut du type : du-metadata */
  String COMPONENT_TYPE_DUMDATA = "du-metadata";

  /** valeur de l'attribut type : product-metadata */
  String COMPONENT_TYPE_PRODUCTMDATA = "product-metadata";

  /** valeur de l'attribut type : illustration */
  String COMPONENT_TYPE_ILLUSTRATION = "illustration";

  /** valeur de l'attribut type : extobject */
  String COMPONENT_TYPE_EXTOBJECT = "extobject";

  /** valeur de l'attribut type : model */
  String COMPONENT_TYPE_MODEL = "model";

  /** valeur de l'attribut type : signature */
  String COMPONENT_TYPE_SIGNATURE = "signature";

  /** valeur de l'attribut type : conf-data */
  String COMPONENT_TYPE_CONF_DATA = "conf-data";

  /** valeur de l'attribut type : assoc-files */
  String COMPONENT_TYPE_ASSOC_FILES = "assoc-files";

    /** valeur de l'attribut type : du-link */
  String COMPONENT_TYPE_DU_LINK = "du-link";
    



}
