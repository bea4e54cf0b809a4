/*
 * Collects the XHTML element and attribute names shared by subclasses of this package-private
 * parser base: head, body, tables, links, styling and an effectivityGroups element with its value
 * attribute. Compared with the list-based bases here, it has no li, ul, align or height names, so
 * it offers no names for bulleted lists.
 */
package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.ct.shared.io.AbstractParser;

@SuppressWarnings("nls")
abstract class AbstractLeTrParser extends AbstractParser
{
  protected static final String HTML_TAG_NAME = "html";

  protected static final String HEAD_TAG_NAME = "head";
  protected static final String HEAD_LINK_TAG = "link";
  protected static final String HEAD_STYLE_TAG = "style";

  protected static final String TITLE_TAG_NAME = "title";
  /**
   * Text content for the title element rather than a tag name.
   */
  protected static final String TITLE_TAG_VALUE = "title XHTML";

  protected static final String BODY_TAG_NAME = "body";

  protected static final String DIV_TAG_NAME = "div";

  protected static final String ID_ATTRIBUTE_TAG = "id";
  protected static final String CLASS_ATTRIBUTE_TAG = "class";

  protected static final String P_TAG_NAME = "p";

  protected static final String TABLE_TAG_NAME = "table";
  protected static final String COL_TAG_NAME = "col";
  protected static final String TBODY_TAG_NAME = "tbody";
  protected static final String TD_TAG_NAME = "td";
  protected static final String TR_TAG_NAME = "tr";
  protected static final String EM_TAG_NAME = "em";

  protected static final String XMLNS_ATTRIBUTE_TAG = "xmlns";
  protected static final String WIDTH_ATTRIBUTE_TAG = "width";
  protected static final String CELLSPACING_ATTRIBUTE_TAG = "cellspacing";

  protected static final String A_TAG_NAME = "a";

  protected static final String XMLNS_XHTML_ATTRIBUTE_TAG = "xmlns:xhtml";
  /**
   * Uses the reserved xml prefix, which XML itself binds, so it needs no xmlns declaration.
   */
  protected static final String XML_SPACE_ATTRIBUTE_TAG = "xml:space";

  protected static final String TITLE_ATTRIBUTE_TAG = "title";
  protected static final String TYPE_ATTRIBUTE_TAG = "type";
  protected static final String REL_ATTRIBUTE_TAG = "rel";
  protected static final String HREF_ATTRIBUTE_TAG = "href";
  protected static final String ONLOAD_ATTRIBUTE_TAG = "onload";
  protected static final String ONKEYPRESS_ATTRIBUTE_TAG = "onkeypress";

  /**
   * Kept apart from the other table names; in HTML this attribute lets a cell span several
   * columns.
   */
  protected static final String COLSPAN_ATTRIBUTE_TAG = "colspan";

  // Effectivity tags
  protected static final String EFFECTIVITY_GROUPS_TAG_NAME = "effectivityGroups";
  protected static final String VALUE_ATTRIBUTE_TAG = "value";

  /**
   * Protected and empty; instances come only from subclasses.
   */
  protected AbstractLeTrParser()
  {
  }
}
