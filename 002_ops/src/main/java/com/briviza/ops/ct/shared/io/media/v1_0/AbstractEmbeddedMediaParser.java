/*
 * Gathers the HTML element and attribute names that embedded-media parsers inherit from one base
 * class, so subclasses share a single set of names instead of repeating literals. The class holds
 * no state and adds no behaviour beyond what AbstractParser supplies. Element names come first,
 * then attribute names.
 */
package com.briviza.ops.ct.shared.io.media.v1_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractEmbeddedMediaParser extends AbstractParser {

	protected static final String HTML_TAG_NAME                = "html";
	protected static final String HEAD_TAG_NAME                = "head";
	protected static final String TITLE_TAG_NAME               = "title";
	/**
	 * Unlike the names around it, this is text content for the title element rather than an
	 * element or attribute name.
	 */
	protected static final String TITLE_TAG_VALUE              = "Hotspot page!";
	protected static final String HEAD_LINK_TAG                = "link";
	protected static final String HEAD_SCRIPT_TAG              = "script";
	protected static final String BODY_TAG_NAME                = "body";

	protected static final String DIV_TAG_NAME                 = "div";
	protected static final String A_TAG_NAME                   = "a";
	protected static final String IMG_TAG_NAME                 = "img";
	protected static final String BUTTON_TAG_NAME              = "button";
	protected static final String BR_TAG_NAME                  = "br";
	protected static final String MAP_TAG_NAME                 = "map";
	protected static final String AREA_TAG_NAME                = "area";

	protected static final String SRC_ATTRIBUTE_TAG            = "src";
	protected static final String HREF_ATTRIBUTE_TAG           = "href";
	/**
	 * Event attributes such as onclick, onkeypress and onload carry script text as their values,
	 * not plain data.
	 */
	protected static final String ONCLICK_ATTRIBUTE_TAG        = "onclick";
	protected static final String ALT_ATTRIBUTE_TAG            = "alt";
	protected static final String SHAPE_ATTRIBUTE_TAG          = "shape";
	protected static final String COORDS_ATTRIBUTE_TAG         = "coords";
	protected static final String TITLE_ATTRIBUTE_TAG          = "title";
	protected static final String ID_ATTRIBUTE_TAG             = "id";
	protected static final String NAME_ATTRIBUTE_TAG           = "name";
	protected static final String STYLE_ATTRIBUTE_TAG          = "style";
	protected static final String USEMAP_ATTRIBUTE_TAG         = "usemap";
	protected static final String XMLNS_ATTRIBUTE_TAG          = "xmlns";
	protected static final String CLASS_ATTRIBUTE_TAG          = "class";
	protected static final String TYPE_ATTRIBUTE_TAG           = "type";
	protected static final String REL_ATTRIBUTE_TAG            = "rel";
	/**
	 * This name and XML_SPACE_ATTRIBUTE_TAG keep their prefixes, so any lookup by these strings
	 * has to use the full qualified form with the colon.
	 */
	protected static final String XMLNS_XHTML_ATTRIBUTE_TAG    = "xmlns:xhtml";
	protected static final String XML_SPACE_ATTRIBUTE_TAG      = "xml:space";
	protected static final String ONKEYPRESS_ATTRIBUTE_TAG     = "onkeypress";
	protected static final String ONLOAD_ATTRIBUTE_TAG         = "onload";

	/**
	 * Protected, so the class can only be built through a subclass or from within its package.
	 */
	protected AbstractEmbeddedMediaParser() {
		super();
	}
}
