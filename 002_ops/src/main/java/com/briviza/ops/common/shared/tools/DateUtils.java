package com.briviza.ops.common.shared.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Class and helper to manage and display Date.
 *
 */
public final class DateUtils {
  /**
   * Date pattern for XML date formatting.
   * <p/>
   * e.g. "09 Jul 2010"
   */
  public static final String DATE_PATTERN = "dd MMM yyyy";

  /**
   * Date pattern for XML date formatting.
   * <p/>
   * e.g. "09 Jul 2010"
   */
  public static final String XML_DATE_PATTERN = DATE_PATTERN;

  /**
   * Date pattern for XML date formatting with time.
   * <p/>
   * e.g. "2010-07-09T14:12:56"
   */
  public static final String XML_DATES_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

  /**
   * Not used private constructor.
   */
  private DateUtils() {
  }

  /**
   * To string, return a String with DATE_PATTERN formated date.
   *
   * @param date the date
   * @return the string
   */
  public static String dateToString(final Date date) {
    // The month abbreviation follows the default locale, giving "09 Jul 2010" in English. A null
    // date gives "<no date>".
    String dateString;

    if (date != null) {
      // TODO: use Calendar or JodaTime for other (French, etc.) formatting
      final DateFormat df = new SimpleDateFormat(DATE_PATTERN);
      dateString = df.format(date);
    } else {
      dateString = "<no date>";
    }

    return dateString;
  }

  /**
   * To XML Date, return a XML treatable String with XML_DATE_PATTERN formated date.
   *
   * @param date the date
   * @return the string
   * @see javax.xml.datatype.XMLGregorianCalendar#toXMLFormat()
   */
  public static String dateToXml(final Date date) {
    // XML_DATE_PATTERN equals DATE_PATTERN, so this returns the same text as dateToString(Date).
    String dateString;

    if (date != null) {
      // TODO: use Calendar or JodaTime for other (French, etc.) formatting
      final DateFormat df = new SimpleDateFormat(XML_DATE_PATTERN);
      dateString = df.format(date);
    } else {
      dateString = "<no date>";
    }

    return dateString;
  }

  /**
   * Formats a date with XML_DATES_PATTERN after checking it maps to an XML dateTime.
   *
   * @param date the date
   * @return the formatted date, or an empty string if date is null
   * @throws Exception if the date is not an XML dateTime or no datatype factory is available
   */
  public static String FospDateToXml(final Date date) throws Exception {
    if (date == null) {
      return "";
    } else {
      try {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);

        // A calendar built from a full GregorianCalendar carries date, time and zone. The check
        // below throws with the schema type name as its message whenever the type is not dateTime.
        XMLGregorianCalendar xmlGc = DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);

        if (!DatatypeConstants.DATETIME.getLocalPart().equals(xmlGc.getXMLSchemaType().getLocalPart())) {
          throw new Exception(xmlGc.getXMLSchemaType().getLocalPart());
        }

        // The output has no zone offset and uses the default time zone, for example
        // "2010-07-09T14:12:56".
        SimpleDateFormat simpleFormat = new SimpleDateFormat(XML_DATES_PATTERN);
        return simpleFormat.format(date);
      } catch (DatatypeConfigurationException e) {
        throw new Exception(e);
      }
    }
  }

  /**
   * This parses xsd lexical text and drops any zone before conversion. "2010-07-09T14:12:56+02:00"
   * therefore becomes 14:12:56 in the default time zone. Date-only text such as "2010-07-09" is
   * rejected with the message "date".
   */
  public static Date FospXmlToDate(final String text) throws Exception {
    if (text == null) {
      return null;
    } else {
      try {
        XMLGregorianCalendar cal = DatatypeFactory.newInstance().newXMLGregorianCalendar(text);
        cal.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        if (!DatatypeConstants.DATETIME.getLocalPart().equals(cal.getXMLSchemaType().getLocalPart())) {
          throw new Exception(cal.getXMLSchemaType().getLocalPart());
        }
        // normalize returns a new calendar, so the result must be reassigned.
        cal = cal.normalize();
        return cal.toGregorianCalendar().getTime();
      } catch (DatatypeConfigurationException e) {
        throw new Exception(e);
      }
    }
  }

  /**
   * To Date, return a Date object for the formated text.
   *
   * @param text the text
   * @return the date
   * @see dateToString(Date)
   */
  public static Date xmlToDate(final String text) {
    Date date;

    final DateFormat df = new SimpleDateFormat(DATE_PATTERN);

    try {
      // DateFormat.parse does not need to consume the whole text, so trailing characters after a
      // valid date are ignored. Unparseable text gives null.
      date = df.parse(text);
    } catch (final ParseException e) {
      date = null;
    }

    return date;
  }

  /**
   * To Date, return a Date object for the formated text.
   *
   * @param text the text
   * @return the date
   * @see dateToString(Date)
   */
  public static Date stringToDate(final String text) {
    Date date;

    final DateFormat df = new SimpleDateFormat(DATE_PATTERN);

    try {
      date = df.parse(text);
    } catch (final ParseException e) {
      date = null;
    }

    return date;
  }

  /**
   * Should replace now usage of {@link #dateToString(Date)} and {@link #dateToXml(Date)}.
   *
   * @param date                    the date time
   * @param standardDatePattern expected pattern
   * @return the date representative text
   * @see {@link SimpleDateFormat#format()}
   */
  public static String dateToString(final Date date, final String standardDatePattern) {
    // Unlike dateToString(Date), a null date gives "" here.
    String dateString = "";

    if (date != null) {
      // TODO: use Calendar or JodaTime for other (French, etc.) formatting
      final DateFormat df = new SimpleDateFormat(standardDatePattern, Locale.getDefault());
      dateString = df.format(date);
    }

    return dateString;
  }

  /**
   * Get a Date from text.
   *
   * @param text                    text to be parsed
   * @param standardDatePattern expected pattern
   * @return the generated date
   * @throws ParseException the parse exception
   * @see {@link SimpleDateFormat#parse(String)}
   */
  public static Date stringToDate(final String text, final String standardDatePattern) throws ParseException {

    // A null text returns null, but an unparseable text throws ParseException.
    if (text == null) {
      return null;
    }

    final DateFormat df = new SimpleDateFormat(standardDatePattern, Locale.getDefault());

    return df.parse(text);
  }

  /**
   * Get a Date from text. The long pattern is used when the text is two characters shorter than it,
   * otherwise the text is cut to the length of the short pattern.
   *
   * @param text            text to be parsed
   * @param longDatePattern the long pattern
   * @param shortDatePattern the short pattern
   * @return the date
   * @throws ParseException the parse exception
   */
  public static Date stringToDate(final String text, final String longDatePattern, final String shortDatePattern) throws ParseException {

    Date result = null;

    // Text shorter than the short pattern gives null. The "- 2" allows for the two quote
    // characters: with "yyyy-MM-dd'T'HH:mm:ss" (21 characters), "2010-07-09T14:12:56" (19) uses
    // the long pattern. Any other length is cut, so with "yyyy-MM-dd" only "2010-07-09" is parsed.
    if (text != null && text.length() >= shortDatePattern.length()) {
      if (text.length() == longDatePattern.length() - 2) {
        final DateFormat df = new SimpleDateFormat(longDatePattern, Locale.getDefault());
        result = df.parse(text);
      } else {
        final String stringDate = text.substring(0, shortDatePattern.length());

        final DateFormat df = new SimpleDateFormat(shortDatePattern, Locale.getDefault());
        result = df.parse(stringDate);
      }
    } // else : text too short

    return result;
  }

}
