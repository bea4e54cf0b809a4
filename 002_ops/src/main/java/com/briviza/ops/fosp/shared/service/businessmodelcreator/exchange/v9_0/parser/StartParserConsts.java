/*
 * Names the start document's elements, its nature and type attributes, and the type values
 * StartParser compares against, all as compile-time string constants.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

public interface StartParserConsts extends ParserConsts {

    // tags
    String START_TAG = "start";
    String STARTER_TAG = "starter";
    String COMPONENTS_PATH_TAG = "components-path";
    String COMPONENT_PATH_TAG = "component-path";

    // attribute
    String NATURE_ATT = "nature";
    String COMPONENT_NATURE_FILE = "file";
    String COMPONENT_NATURE_FOLDER = "folder";

    // attribute
    String TYPE_ATT = "type";
    /**
     * StartParser gives product, product-metadata, du-content, model and du-link each their own
     * Start slot; the other type values here reach its generic component branch.
     */
    String COMPONENT_TYPE_PRODUCT = "product";
    String COMPONENT_TYPE_DUCONTENT = "du-content";
    String COMPONENT_TYPE_DUMDATA = "du-metadata";
    String COMPONENT_TYPE_PRODUCTMDATA = "product-metadata";
    String COMPONENT_TYPE_ILLUSTRATION = "illustration";
    String COMPONENT_TYPE_EXTOBJECT = "extobject";
    String COMPONENT_TYPE_MODEL = "model";
    String COMPONENT_TYPE_SIGNATURE = "signature";
    String COMPONENT_TYPE_CONF_DATA = "conf-data";
    String COMPONENT_TYPE_ASSOC_FILES = "assoc-files";
    String COMPONENT_TYPE_DU_LINK = "du-link";
}
