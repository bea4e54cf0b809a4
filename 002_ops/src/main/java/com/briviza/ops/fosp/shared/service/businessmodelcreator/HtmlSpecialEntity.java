package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import org.springframework.util.StringUtils;

/**
 * HTML Special Entities Replacement constant values<br>
 */
public enum HtmlSpecialEntity {

    
    ALPHA("&alpha;", "\u03B1", "&#945;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    LEFT_ARROW("&larr;", "\u2190", "&#8592;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    UP_ARROW("&uarr;", "\u2191", "&#8593;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    RIGHT_ARROW("&rarr;", "\u2192", "&#8594;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    DOWN_ARROW("&darr;", "\u2193", "&#8595;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    TILDE("&sim;", "\u223C", "&#8764;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    IDENTICAL_TO("&equiv;", "\u2261", "&#8801;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    /**
     * These entries have an empty name; replaceEntities uses only unicode and number.
     */
    BLACK_SQUARE("", "\u25A0", "&#9632;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    BLACK_UP_POINTING_SMALL_TRIANGLE("", "\u25B4", "&#9652;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    WHITE_DOWN_POINTING_SMALL_TRIANGLE("", "\u25BF", "&#9663;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    BLACK_DOWN_POINTING_SMALL_TRIANGLE("", "\u25BE", "&#9662;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    WHITE_LEFT_POINTING_SMALL_TRIANGLE("", "\u25C3", "&#9667;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    BLACK_LEFT_POINTING_SMALL_TRIANGLE("", "\u25C2", "&#9666;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    BLACK_RIGHT_POINTING_SMALL_TRIANGLE("", "\u25B8", "&#9656;"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    WHITE_UP_POINTING_SMALL_TRIANGLE("", "\u25B5", "&#9653;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    private String name;
    private String unicode;
    private String number;

    HtmlSpecialEntity(String name, String unicode, String number) {
        this.name = name;
        this.unicode = unicode;
        this.number = number;
    }

    /**
     * @return the name value
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the unicode value
     */
    public String getUnicode() {
        return this.unicode;
    }

    /**
     * @return the number value
     */
    public String getNumber() {
        return this.number;
    }

    /**
     * Swaps each listed character for its numeric reference; for example U+2192 becomes "&#8594;".
     * Other characters, a literal "&" included, are left as they are. Spring's replace returns
     * null or empty input unchanged. Entry order does not matter, because no replacement output
     * contains a listed character.
     */
    public static String replaceEntities(String content) {
        
        for (HtmlSpecialEntity entity : HtmlSpecialEntity.values()) {
            content = StringUtils.replace(content, entity.getUnicode(), entity.getNumber());
        }
        return content;
    }
}
