/*
 * Tests one rule condition, a field, operator and value triple, against a MimeMessage. matches
 * picks the header named by field and reduces it to text. It hands that text to a string operator
 * or, for date, to a date operator. Value and field comparisons are case-sensitive, while operator
 * names match ignoring case. Date values are either m/d/y dates or a day count such as "7 days".
 * toXml writes the triple as article, adjective and literal elements, expanding dates into month,
 * day and year.
 */
package com.quadaria.bikini.rules;

import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.mail.MessageInfo;
import com.quadaria.bikini.table.TooltipLabelRenderer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.mail.internet.MimeMessage;

import org.jdom.Element;

public class MailCondition {

	private String field;
	private String operator;
	private String value;

	private Date evaluationDate;
	/**
	 * One day in milliseconds, 86,400,000; the day-count tests multiply an int by this long, so
	 * the product is computed as a long.
	 */
	long millisPerDay = 24*60*60*1000;

	public MailCondition(String field, String operator, String value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public Vector toVector() {
		Vector vector = new Vector();
		vector.add (field);
		vector.add (operator);
		vector.add (value);
		return vector;
	}

	/**
	 * Stamps evaluationDate first so day-count tests measure age from this call. Unknown field
	 * names return false, and the to, cc and "to or cc" fields pass every header value through
	 * matchesAnyAddress.
	 */
	public boolean matches(MimeMessage message) {
		evaluationDate = new Date();
		if (field.equals("subject")) {
			return matchesText(message);
		} else if (field.equals("sender")) {
			String fromAddress = MessageInfo.getFromAddress(message);
			return matchesAddressField(fromAddress);
		} else if (field.equals("to")) {
			String[] toHeader = MessageInfo.getToHeaders(message);
			return matchesAnyAddress(new String[][] {toHeader});
		} else if (field.equals("cc")) {
			String[] ccHeader = MessageInfo.getCcHeaders(message);
			return matchesAnyAddress(new String[][] {ccHeader});
		} else if (field.equals("to or cc")) {
			String[] toHeader = MessageInfo.getToHeaders(message);
			String[] ccHeader = MessageInfo.getCcHeaders(message);
			return matchesAnyAddress(new String[][] {toHeader, ccHeader});
		} else if (field.equals("date")) {
			String dateText = MessageInfo.getDateText(message);
			return matchesDate(dateText);
		}

		return false;
	}

	private boolean matchesText(MimeMessage message) {
		String subject = MessageInfo.getSubjectText(message);
		return matchesString(subject);
	}

	/**
	 * Splits the address text with TooltipLabelRenderer.splitTooltip and tests the first piece,
	 * then the second if there is one; either match makes the result true. With "isn't", for
	 * example, a mismatch on just one piece is enough.
	 */
	private boolean matchesAddressField(String addressField) {
		String[] addressParts  = TooltipLabelRenderer.splitTooltip(addressField);
		boolean result = matchesString(addressParts[0]);
		if (result)
			return result;

		if (addressParts.length > 1)
			result = matchesString(addressParts[1]);
		return result;
	}

	/**
	 * Walks every group and every entry in order and returns true at the first matching entry;
	 * empty groups give false.
	 */
	private boolean matchesAnyAddress(String[][] groups) {
		boolean result = false;
		String text  = null;

		for (int i = 0; i < groups.length; i++) {
			String[] group = groups[i];
			for (int j = 0; j < group.length; j++) {
				text = group[j];
				result = matchesAddressField(text);
				if (result)	return result;
			}
		}

		return result;
	}

	/**
	 * Any exception from MailUtils.parseDate, including index errors on short text, makes the
	 * condition false.
	 */
	private boolean matchesDate(String dateText) {
		GregorianCalendar gc = null;

		try {
			gc = MailUtils.parseDate(dateText);
		} catch (StringIndexOutOfBoundsException sioobe) {
			return false;
		} catch (Exception e) {
			return false;
		}

		return matchesCalendar(gc);
	}

	/**
	 * Maps operator names to tests of the text against value; a date operator such as "is older
	 * than" falls through to false here.
	 */
	private boolean matchesString(String subject) {

		if ("is".equalsIgnoreCase(operator)) {
			return equalsValue(subject);
		} else if ("isn't".equalsIgnoreCase(operator)) {
			return notEqualsValue (subject);
		} else if ("starts with".equalsIgnoreCase(operator)) {
			return startsWithValue (subject);
		} else if ("ends with".equalsIgnoreCase(operator)) {
			return endsWithValue (subject);
		} else if ("contains".equalsIgnoreCase(operator)) {
			return containsValue (subject);
		} else if ("doesn't contain".equalsIgnoreCase(operator)) {
			return notContainsValue (subject);
		}

		return false;
	}

	private boolean equalsValue(String text) {
		return (text.equals(value));
	}

	private boolean notEqualsValue(String text) {
		return (! equalsValue (text));
	}

	private boolean containsValue(String text) {
		return (text.indexOf(value) > -1);
	}

	private boolean notContainsValue(String text) {
		return (! containsValue(text));
	}

	private boolean startsWithValue(String text) {
		return text.startsWith(value);
	}

	private boolean endsWithValue(String text) {
		return text.endsWith(value);
	}

	/**
	 * Calendar.MONTH is 0-based, so 1 is added to compare with the 1-based month parsed from
	 * value; March gives 2 + 1 = 3.
	 */
	private boolean matchesCalendar(GregorianCalendar gc) {
		if (null == gc) return false;

		int month = gc.get(Calendar.MONTH) + 1;
		int date = gc.get(Calendar.DATE);
		int year = gc.get(Calendar.YEAR);

		if ("is".equalsIgnoreCase(operator)) {
			return isDate (month, date, year);
		} else if ("isn't".equalsIgnoreCase(operator)) {
			return isNotDate (month, date, year);
		} else if  ("is older than".equalsIgnoreCase(operator)) {
			return isOlderThan (month, date, year);
		} else if ("is younger than".equalsIgnoreCase(operator)) {
			return isYoungerThan(month, date, year);
		}

		return false;
	}

	private boolean isDate(int month, int date, int year) {
		int[] theDate = parseDate(value);
		return (month==theDate[0] && date==theDate[1] && year==theDate[2]);
	}

	private boolean isNotDate(int month, int date, int year) {
		return (! isDate(month, date, year));
	}

	/**
	 * With a day count, age is the evaluation time minus the mail's local midnight. For "7 days",
	 * a mail dated eight days ago is older because its age exceeds 604,800,000 ms. With a date,
	 * the mail is older only if its day is strictly earlier. A value with neither a slash nor
	 * "days" gives false.
	 */
	private boolean isOlderThan(int month, int date, int year) {
		// month is 1-based here, the calendar expects 0-based months
		GregorianCalendar mailDate = new GregorianCalendar(year, month - 1, date);
		int[] theDate = parseDate(value);

		if (theDate.length == 1) {
			if (value.indexOf("days") > -1) {
				int daysIndex = value.indexOf("days");
				String daysText = value.substring(0, daysIndex).trim();
				int days = new Integer(daysText).intValue();
				return ((evaluationDate.getTime() - mailDate.getTimeInMillis()) > (days * millisPerDay) );
			}
		} else if (theDate.length > 1) {
			GregorianCalendar thatDate = new GregorianCalendar(theDate[2], theDate[0] - 1, theDate[1]);
			return mailDate.getTimeInMillis() < thatDate.getTimeInMillis();
		}
		return false;
	}

	/**
	 * Mirrors isOlderThan with the comparisons reversed, so a mail on exactly the given date is
	 * neither older nor younger.
	 */
	private boolean isYoungerThan(int month, int date, int year) {
		// month is 1-based here, the calendar expects 0-based months
		GregorianCalendar mailDate = new GregorianCalendar(year, month - 1, date);
		int[] theDate = parseDate(value);

		if (theDate.length == 1) {
			if (value.indexOf("days") > -1) {
				int daysIndex = value.indexOf("days");
				String daysText = value.substring(0, daysIndex).trim();
				int days = new Integer(daysText).intValue();
				return ((evaluationDate.getTime() - mailDate.getTimeInMillis()) < (days * millisPerDay) );
			}
		} else if (theDate.length > 1) {
			GregorianCalendar thatDate = new GregorianCalendar(theDate[2], theDate[0] - 1, theDate[1]);
			return mailDate.getTimeInMillis() > thatDate.getTimeInMillis();
		}
		return false;
	}

	/**
	 * Splits the text on its first two slashes: "12/25/2004" gives {12, 25, 2004}. Text without a
	 * slash gives the one-element {0}, which the age tests treat as a day count.
	 */
	private int[] parseDate (String dateText) {
		int firstSlash = dateText.indexOf("/");

		if (firstSlash < 0) return new int[] {0};

		int secondSlash = dateText.indexOf("/", firstSlash+1);
		int mm = new Integer(dateText.substring(0, firstSlash)).intValue();
		int dd = new Integer(dateText.substring(firstSlash+1, secondSlash)).intValue();
		int yy = new Integer(dateText.substring(secondSlash+1, dateText.length())).intValue();

		return new int[] {mm, dd, yy};
	}

	/**
	 * field goes into article and operator into adjective as plain text; value is wrapped in CDATA
	 * unless field is date.
	 */
	public Element toXml() {
		Element condition = new Element("condition");
		Element article = new Element("article");
		Element adjective = new Element("adjective");
		Element literal = new Element("literal");

		article.setText(field);
		adjective.setText(operator);

		if (field.equals("date")) {
			literal.addContent(dateToXml());
		} else {
			literal.addContent(new org.jdom.CDATA(value));
		}

		condition.addContent(article);
		condition.addContent(adjective);
		condition.addContent(literal);
		return condition;
	}

	private Element dateToXml() {
		// Values containing "days" are written as a day count and skip the date parsing.
		if (value.indexOf("days") > -1)
			return daysToXml();

		int[] dateArray = parseDate(value);
		Element date = new Element ("date");
		Element month = new Element ("month");
		month.setText(String.valueOf(dateArray[0]));
		Element day = new Element ("day-of-month");
		day.setText(String.valueOf(dateArray[1]));
		Element year = new Element ("year");
		year.setText(String.valueOf(dateArray[2]));

		date.addContent(month);
		date.addContent(day);
		date.addContent(year);
		return date;
	}

	/**
	 * Keeps only the trimmed text before "days", so "30 days" is written as "30".
	 */
	private Element daysToXml() {
		Element days = new Element("days");
		int daysIndex = value.indexOf("days");
		String daysText = value.substring(0, daysIndex).trim();
		days.setText(daysText);
		return days;
	}

}
