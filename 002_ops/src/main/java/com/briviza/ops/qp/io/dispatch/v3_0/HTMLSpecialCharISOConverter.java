/*
 * Prepares text for HTML by replacing each character in a fixed table, and that character's named
 * entity, with a decimal numeric reference. One instance, created when the class initialises and
 * reached through getInstance, owns the table: the private constructor fills it once and convert
 * only reads it. Convert applies the table entry by entry, skipping '&' and the one other key it
 * tests, then handles "&apos;", "&amp;" and "&nbsp;" in fixed steps after the loop.
 */
package com.briviza.ops.qp.io.dispatch.v3_0;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Rewrites special characters and their named HTML entities into numeric character references. For
 * example, "é" and "&eacute;" both become "&#233;". There is one shared instance, and its table is
 * filled once in the constructor.
 */
public class HTMLSpecialCharISOConverter {

    /**
     * Maps each raw character to a pair of its named entity (null where none is listed) and its
     * decimal reference. Keys and entities are passed to replaceAll as regular expressions, which
     * works because none of them contains a regex metacharacter; a new key such as '.' or '?'
     * would need Pattern.quote.
     */
    private Map<Character, HTMLEntityISOCodePair> codes = new HashMap<Character, HTMLEntityISOCodePair>();
    /**
     * Built during class initialisation, so every caller of getInstance shares one filled table.
     */
    private static HTMLSpecialCharISOConverter instance = new HTMLSpecialCharISOConverter();

    /**
     * Each put adds one character, and a repeated key would replace the earlier pair.
     */
    private HTMLSpecialCharISOConverter() {
        codes.put('–', new HTMLEntityISOCodePair("&ndash;", "&#8211;"));
        codes.put('—', new HTMLEntityISOCodePair("&mdash;", "&#8212;"));
        codes.put('¡', new HTMLEntityISOCodePair("&iexcl;", "&#161;"));
        codes.put('¿', new HTMLEntityISOCodePair("&iquest;", "&#191;"));
        codes.put('"', new HTMLEntityISOCodePair("&quot;", "&#34;"));
        codes.put('“', new HTMLEntityISOCodePair("&ldquo;", "&#8220;"));
        codes.put('”', new HTMLEntityISOCodePair("&rdquo;", "&#8221;"));
        // This pair has no named entity, so the loop only converts the bare character. "&apos;" is
        // handled after the loop.
        codes.put('\'', new HTMLEntityISOCodePair(null, "&#39;"));
        codes.put('‘', new HTMLEntityISOCodePair("&lsquo;", "&#8216;"));
        codes.put('’', new HTMLEntityISOCodePair("&rsquo;", "&#8217;"));
        codes.put('«', new HTMLEntityISOCodePair("&laquo;", "&#171;"));
        codes.put('»', new HTMLEntityISOCodePair("&raquo;", "&#187;"));
        codes.put(' ', new HTMLEntityISOCodePair("&nbsp;", "&#160;"));
        // Replacing the bare '&' would corrupt every reference already written. For example,
        // "&#8211;" would become "&#38;#8211;".
        codes.put('&', new HTMLEntityISOCodePair("&amp;", "&#38;"));
        codes.put('¢', new HTMLEntityISOCodePair("&cent;", "&#162;"));
        codes.put('©', new HTMLEntityISOCodePair("&copy;", "&#169;"));
        codes.put('÷', new HTMLEntityISOCodePair("&divide;", "&#247;"));
        codes.put('>', new HTMLEntityISOCodePair("&gt;", "&#62;"));
        codes.put('<', new HTMLEntityISOCodePair("&lt;", "&#60;"));
        codes.put('µ', new HTMLEntityISOCodePair("&micro;", "&#181;"));
        codes.put('·', new HTMLEntityISOCodePair("&middot;", "&#183;"));
        codes.put('¶', new HTMLEntityISOCodePair("&para;", "&#182;"));
        codes.put('±', new HTMLEntityISOCodePair("&plusmn;", "&#177;"));
        codes.put('€', new HTMLEntityISOCodePair("&euro;", "&#8364;"));
        codes.put('£', new HTMLEntityISOCodePair("&pound;", "&#163;"));
        codes.put('®', new HTMLEntityISOCodePair("&reg;", "&#174;"));
        codes.put('§', new HTMLEntityISOCodePair("&sect;", "&#167;"));
        codes.put('™', new HTMLEntityISOCodePair("&trade;", "&#8482;"));
        codes.put('¥', new HTMLEntityISOCodePair("&yen;", "&#165;"));
        codes.put('á', new HTMLEntityISOCodePair("&aacute;", "&#225;"));
        codes.put('Á', new HTMLEntityISOCodePair("&Aacute;", "&#193;"));
        codes.put('à', new HTMLEntityISOCodePair("&agrave;", "&#224;"));
        codes.put('À', new HTMLEntityISOCodePair("&Agrave;", "&#192;"));
        codes.put('â', new HTMLEntityISOCodePair("&acirc;", "&#226;"));
        codes.put('Â', new HTMLEntityISOCodePair("&Acirc;", "&#194;"));
        codes.put('å', new HTMLEntityISOCodePair("&aring;", "&#229;"));
        codes.put('Å', new HTMLEntityISOCodePair("&Aring;", "&#197;"));
        codes.put('ã', new HTMLEntityISOCodePair("&atilde;", "&#227;"));
        codes.put('Ã', new HTMLEntityISOCodePair("&Atilde;", "&#195;"));
        codes.put('ä', new HTMLEntityISOCodePair("&auml;", "&#228;"));
        codes.put('Ä', new HTMLEntityISOCodePair("&Auml;", "&#196;"));
        codes.put('æ', new HTMLEntityISOCodePair("&aelig;", "&#230;"));
        codes.put('Æ', new HTMLEntityISOCodePair("&AElig;", "&#198;"));
        codes.put('ç', new HTMLEntityISOCodePair("&ccedil;", "&#231;"));
        codes.put('Ç', new HTMLEntityISOCodePair("&Ccedil;", "&#199;"));
        codes.put('é', new HTMLEntityISOCodePair("&eacute;", "&#233;"));
        codes.put('É', new HTMLEntityISOCodePair("&Eacute;", "&#201;"));
        codes.put('è', new HTMLEntityISOCodePair("&egrave;", "&#232;"));
        codes.put('È', new HTMLEntityISOCodePair("&Egrave;", "&#200;"));
        codes.put('ê', new HTMLEntityISOCodePair("&ecirc;", "&#234;"));
        codes.put('Ê', new HTMLEntityISOCodePair("&Ecirc;", "&#202;"));
        codes.put('ë', new HTMLEntityISOCodePair("&euml;", "&#235;"));
        codes.put('Ë', new HTMLEntityISOCodePair("&Euml;", "&#203;"));
        codes.put('í', new HTMLEntityISOCodePair("&iacute;", "&#237;"));
        codes.put('Í', new HTMLEntityISOCodePair("&Iacute;", "&#205;"));
        codes.put('ì', new HTMLEntityISOCodePair("&igrave;", "&#236;"));
        codes.put('Ì', new HTMLEntityISOCodePair("&Igrave;", "&#204;"));
        codes.put('î', new HTMLEntityISOCodePair("&icirc;", "&#238;"));
        codes.put('Î', new HTMLEntityISOCodePair("&Icirc;", "&#206;"));
        codes.put('ï', new HTMLEntityISOCodePair("&iuml;", "&#239;"));
        codes.put('Ï', new HTMLEntityISOCodePair("&Iuml;", "&#207;"));
        codes.put('ñ', new HTMLEntityISOCodePair("&ntilde;", "&#241;"));
        codes.put('Ñ', new HTMLEntityISOCodePair("&Ntilde;", "&#209;"));
        codes.put('ó', new HTMLEntityISOCodePair("&oacute;", "&#243;"));
        codes.put('Ó', new HTMLEntityISOCodePair("&Oacute;", "&#211;"));
        codes.put('ò', new HTMLEntityISOCodePair("&ograve;", "&#242;"));
        codes.put('Ò', new HTMLEntityISOCodePair("&Ograve;", "&#210;"));
        codes.put('ô', new HTMLEntityISOCodePair("&ocirc;", "&#244;"));
        codes.put('Ô', new HTMLEntityISOCodePair("&Ocirc;", "&#212;"));
        codes.put('ø', new HTMLEntityISOCodePair("&oslash;", "&#248;"));
        codes.put('Ø', new HTMLEntityISOCodePair("&Oslash;", "&#216;"));
        codes.put('õ', new HTMLEntityISOCodePair("&otilde;", "&#245;"));
        codes.put('Õ', new HTMLEntityISOCodePair("&Otilde;", "&#213;"));
        codes.put('ö', new HTMLEntityISOCodePair("&ouml;", "&#246;"));
        codes.put('Ö', new HTMLEntityISOCodePair("&Ouml;", "&#214;"));
        codes.put('ß', new HTMLEntityISOCodePair("&szlig;", "&#223;"));
        codes.put('ú', new HTMLEntityISOCodePair("&uacute;", "&#250;"));
        codes.put('Ú', new HTMLEntityISOCodePair("&Uacute;", "&#218;"));
        codes.put('ù', new HTMLEntityISOCodePair("&ugrave;", "&#249;"));
        codes.put('Ù', new HTMLEntityISOCodePair("&Ugrave;", "&#217;"));
        codes.put('û', new HTMLEntityISOCodePair("&ucirc;", "&#251;"));
        codes.put('Û', new HTMLEntityISOCodePair("&Ucirc;", "&#219;"));
        codes.put('ü', new HTMLEntityISOCodePair("&uuml;", "&#252;"));
        codes.put('Ü', new HTMLEntityISOCodePair("&Uuml;", "&#220;"));
        codes.put('ÿ', new HTMLEntityISOCodePair("&yuml;", "&#255;"));
        // The acute accent and the backtick have no named entity here, so only their bare
        // characters are converted.
        codes.put('´', new HTMLEntityISOCodePair(null, "&#180;"));
        codes.put('`', new HTMLEntityISOCodePair(null, "&#96;"));
    }

    /**
     * Returns the shared instance; the private constructor is called only by the static field.
     */
    public static HTMLSpecialCharISOConverter getInstance() {
        return instance;
    }

    /**
     * Returns a new string in which each table character and its named entity become the numeric
     * reference. For example, "Café&eacute;<b>" becomes "Caf&#233;&#233;&#60;b&#62;". The result
     * does not depend on the HashMap's iteration order, because each replacement only adds '&',
     * '#', digits and ';', and the loop matches none of these.
     */
    public String convert(final String stringToConvert) {
        // A null argument throws a NullPointerException here, before any replacement.
        String working = new String(stringToConvert);
        Set<Map.Entry<Character, HTMLEntityISOCodePair>> entries = codes.entrySet();
        for (Map.Entry<Character, HTMLEntityISOCodePair> entry : entries) {
            Character unescaped = entry.getKey();
            HTMLEntityISOCodePair escaped = entry.getValue();
            String regex = unescaped.toString();
            // The two keys tested here are left to the fixed steps after the loop, so references
            // written by earlier iterations keep their leading '&'.
            if(!"&".equals(regex) && !" ".equals(regex)) {
                String replacement = escaped.getISOCode();
                // Every occurrence is replaced; for example, '<' turns "a<b" into "a&#60;b".
                working = working.replaceAll(regex, replacement);
                // Only the apostrophe, acute accent and backtick entries have a null entity and
                // skip this step.
                if(escaped.getHTMLEntity() != null && escaped.getHTMLEntity().length() > 0) {
                    working = working.replaceAll(escaped.getHTMLEntity(), replacement);
                }
            }
        }
        // "&apos;" is not in the table, so it is mapped here to the apostrophe's reference
        // "&#39;".
        HTMLEntityISOCodePair apostrophe = codes.get('\'');
        working = working.replaceAll("&apos;", apostrophe.getISOCode());
        HTMLEntityISOCodePair ampersand = codes.get('&');
        // "&amp;" becomes "&#38;" and "&nbsp;" becomes "&#160;". A lone '&' in the input is left
        // as it is.
        working = working.replaceAll(ampersand.getHTMLEntity(), ampersand.getISOCode());
        // Runs last; none of the three post-loop patterns can appear in the output of another, so
        // their order does not change the result.
        HTMLEntityISOCodePair space = codes.get(' ');
        working = working.replaceAll(space.getHTMLEntity(), space.getISOCode());

        return working;
    }

    /**
     * Pairs a named entity, which may be null, with a decimal reference that convert needs to be
     * non-null.
     */
    class HTMLEntityISOCodePair {

        private String HTMLEntity;
        private String ISOCode;

        public HTMLEntityISOCodePair() {
        }

        /**
         * Convert passes the reference to replaceAll as the replacement, so a pair built with a
         * null reference would make convert throw.
         */
        public HTMLEntityISOCodePair(String HTMLEntity, String ISOCode) {
            this.HTMLEntity = HTMLEntity;
            this.ISOCode = ISOCode;
        }

        /**
         * @return the hTMLEntity
         */
        public String getHTMLEntity() {
            return HTMLEntity;
        }

        /**
         * @param hTMLEntity
         *            the hTMLEntity to set
         */
        public void setHTMLEntity(final String hTMLEntity) {
            HTMLEntity = hTMLEntity;
        }

        /**
         * @return the iSOCode
         */
        public String getISOCode() {
            return ISOCode;
        }

        /**
         * @param iSOCode
         *            the iSOCode to set
         */
        public void setISOCode(final String iSOCode) {
            ISOCode = iSOCode;
        }

    }
}
