package com.quadaria.bikini.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for building SQL WHERE conditions.
 */
public abstract class SqlBuilder {
	/**
	 * Return the name unchanged.
	 * 
	 * @param name
	 *            table or column name.
	 */
	public static String identity(String name) {
		// Returns the name as given, with no quoting or escaping.
		return name;
	}

	/**
	 * Build equality condition for string value.
	 * 
	 * @param col
	 *            column name.
	 * @param val
	 *            string value.
	 */
	protected String equalsString(String col, String val) {
		StringBuffer sb = new StringBuffer(32);

		// val is placed between quotes, with each quote inside val doubled.
		sb.append(col).append(" = '").append(escapeQuotes(val)).append("'");

		return sb.toString();
	}

	/**
	 * Build equality condition for int value.
	 * 
	 * @param col
	 *            column name.
	 * @param i
	 *            int value.
	 */
	protected String equalsInt(String col, int i) {
		StringBuffer sb = new StringBuffer(32);

		sb.append(col).append(" = ").append(i);

		return sb.toString();
	}

	/**
	 * Build equality condition for boolean value.
	 * 
	 * @param col
	 *            column name.
	 * @param b
	 *            boolean value.
	 */
	protected String equalsBoolean(String col, boolean b) {
		StringBuffer sb = new StringBuffer(32);

		// Produces col = true or col = false.
		sb.append(col).append(" = ").append(String.valueOf(b));

		return sb.toString();
	}

	/**
	 * Build equality condition for a list of values.
	 * 
	 * @param col
	 *            column name.
	 * @param l
	 *            list of values.
	 */
	protected String inList(String col, List l) {
		StringBuffer sb = new StringBuffer(71);

		// Builds an IN list. For example, ["a","b"] gives col IN ('a', 'b'). An empty list matches nothing.
		if ((l == null) || (l.size() < 1)) {
			return "1 = 0";
		}

		sb.append(col).append(" IN (");

		Iterator i = l.iterator();

		while (i.hasNext()) {
			sb.append("'").append(escapeQuotes((String) i.next())).append("'");
			if (i.hasNext()) {
				sb.append(", ");
			}
		}

		sb.append(")");

		return sb.toString();
	}

	/**
	 * Double each single quote in a string value.
	 */
	private static String escapeQuotes(String s) {
		return (s == null) ? null : s.replaceAll("'", "''");
	}

	/**
	 * Pass each String of a List through identity.
	 * 
	 * @param strings
	 *            strings to process.
	 * @return list of processed strings.
	 */
	protected List quoteAll(List strings) {
		// Each element is passed through identity and is therefore unchanged. A non-String element
		// throws ClassCastException.
		List s = new ArrayList(strings.size());

		int len = strings.size();
		int i = 0;

		while (i < len) {
			s.add(identity((String) strings.get(i)));
			i++;
		}

		return s;
	}

	/**
	 * Takes List of Strings and joins them by "," (with surrounding quotes)
	 * 
	 * @param l
	 *            list to join
	 */
	protected String joinQuoted(List l) {
		String joined = "";

		// A null or empty list gives an empty string, leaving the condition with nothing after the
		// equals sign.
		if ((l == null) || (l.size() < 1)) {
			return joined;
		}

		StringBuffer sb = new StringBuffer(71);

		Iterator i = l.iterator();

		// Open the quotation.
		sb.append("'");

		while (i.hasNext()) {
			sb.append(identity((String) i.next())).append(", ");
		}

		// Remove the ", " and append an end quotation.
		joined = sb.substring(0, sb.lastIndexOf(",")) + "'";

		return joined;
	}

	/**
	 * Describe the parameters of this class.
	 */
	public abstract String describeSettings();

	/**
	 * Get brief description of class name with parameters.
	 */
	public abstract String describeWithName();
}
