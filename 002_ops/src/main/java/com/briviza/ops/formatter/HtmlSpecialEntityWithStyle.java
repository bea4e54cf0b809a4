package com.briviza.ops.formatter;

import com.briviza.ops.fosp.shared.service.businessmodelcreator.HtmlSpecialEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class HtmlSpecialEntityWithStyle.
 */
public enum HtmlSpecialEntityWithStyle {
	
	/** The Greek letter "Alpha". */
	ALPHA(HtmlSpecialEntity.ALPHA, "<span style=\"font-family:sans-serif;\">\u03B1</span>"),

	/** The left arrow ("U+2190"). */
	LEFT_ARROW(HtmlSpecialEntity.LEFT_ARROW, "<span class=\"arrow_font\">\u2190</span>"),
	/** The up arrow ("U+2191"). */
	UP_ARROW(HtmlSpecialEntity.UP_ARROW, "<span class=\"arrow_font\">\u2191</span>"),
	/** The right arrow ("U+2192"). */
	RIGHT_ARROW(HtmlSpecialEntity.RIGHT_ARROW, "<span class=\"arrow_font\">\u2192</span>"),
	/** The down arrow ("U+2193"). */
	DOWN_ARROW(HtmlSpecialEntity.DOWN_ARROW, "<span class=\"arrow_font\">\u2193</span>"),

	/** The tilde ("U+223c"). */
	TILDE(HtmlSpecialEntity.TILDE, "<span class=\"operator_font\">\u223C</span>"),
	/** The identical to sign ("U+2261"). */
	IDENTICAL_TO(HtmlSpecialEntity.IDENTICAL_TO, "<span class=\"arrow_font\">\u2261</span>"),

	/** The black square ("U+25A0"). */
	BLACK_SQUARE(HtmlSpecialEntity.BLACK_SQUARE, "<span class=\"square_font\">\u25A0</span>"),
	/** The black up triangle ("U+25B4"). */
	BLACK_UP_POINTING_SMALL_TRIANGLE(HtmlSpecialEntity.BLACK_UP_POINTING_SMALL_TRIANGLE, "<span class=\"square_font\">\u25B4</span>"),
	/** The white down triangle ("U+25BF"). */
	WHITE_DOWN_POINTING_SMALL_TRIANGLE(HtmlSpecialEntity.WHITE_DOWN_POINTING_SMALL_TRIANGLE, "<span class=\"square_font\">\u25BF</span>"),
	/** The black down triangle ("U+25BE"). */
	BLACK_DOWN_POINTING_SMALL_TRIANGLE(HtmlSpecialEntity.BLACK_DOWN_POINTING_SMALL_TRIANGLE, "<span class=\"square_font\">\u25BE</span>"),
	/** The white left triangle ("U+25C3"). */
	WHITE_LEFT_POINTING_SMALL_TRIANGLE(HtmlSpecialEntity.WHITE_LEFT_POINTING_SMALL_TRIANGLE, "<span class=\"square_font\">\u25C3</span>"),
	/** The black left triangle ("U+25C2"). */
	BLACK_LEFT_POINTING_SMALL_TRIANGLE(HtmlSpecialEntity.BLACK_LEFT_POINTING_SMALL_TRIANGLE, "<span class=\"square_font\">\u25C2</span>"),
	/** The black right triangle ("U+25B8"). */
	BLACK_RIGHT_POINTING_SMALL_TRIANGLE(HtmlSpecialEntity.BLACK_RIGHT_POINTING_SMALL_TRIANGLE, "<span class=\"square_font\">\u25B8</span>"),
	/** The white up triangle ("U+25B5"). */
	WHITE_UP_POINTING_SMALL_TRIANGLE(HtmlSpecialEntity.WHITE_UP_POINTING_SMALL_TRIANGLE, "<span class=\"square_font\">\u25B5</span>");
	
	/** The original entity. */
	private HtmlSpecialEntity entity;
	
	/** The html representation of the special entity with style. */
	private String entityWithStyle;
	
	/**
	 * Instantiates a new html special entity with style.
	 *
	 * @param entity the entity
	 * @param entityWithStyle the entity with style
	 */
	HtmlSpecialEntityWithStyle(final HtmlSpecialEntity entity, final String entityWithStyle){
		// Each constant pairs one HtmlSpecialEntity with the HTML that replaces its character.
		this.entity = entity;
		this.entityWithStyle = entityWithStyle;
	}

	/**
	 * Gets the entity.
	 *
	 * @return the entity
	 */
	public HtmlSpecialEntity getEntity() {
		return entity;
	}

	/**
	 * Gets the entity with style.
	 *
	 * @return the entity with style
	 */
	public String getEntityWithStyle() {
		return entityWithStyle;
	}
	
	/**
	 * Adds the style.
	 *
	 * @param content the content
	 * @param entity the entity
	 * @return the string
	 */
	public static String addStyle(final String content, final HtmlSpecialEntityWithStyle entity){
		// The character matches only in text that lies between a '>' and the next '<', so
		// occurrences inside tags or attribute values are not restyled.
		final String pattern = "(>[^<]*)(" + entity.getEntity().getUnicode() + ")([^<]*<)";
		// The entity's unicode value is inserted into the regex without quoting.
		Pattern pat = Pattern.compile(pattern);
		Matcher m = pat.matcher(content);
		String newContent = content;
		StringBuffer sb = new StringBuffer();
		// Matching runs on the original content, so the inserted span markup is never rescanned.
		// Each match is replaced only at the position where it was found.
		while(m.find()){
			String currentGroup = m.group(0);
			m.appendReplacement(sb, Matcher.quoteReplacement(currentGroup.replace(entity.getEntity().getUnicode(), entity.getEntityWithStyle())));
		}
		m.appendTail(sb);
		newContent = sb.toString();
		return newContent;
	}
	
	
}
