/*
 * Stand-in for the FormatUtil class of the cl.programando.util library (not served by any
 * registry): only the members this project calls.
 */
package cl.programando.util;

public class FormatUtil {

	/**
	 * A Chilean mobile number as 56 followed by its nine digits (which start with 9), whatever
	 * spaces, signs or country code it was written with; null when the value can't be one.
	 */
	public static String formatMSISDN_CL(Object value) {
		if (value == null)
			return null;
		String digits = value.toString().replaceAll("[\\s()+.-]", "");
		if (digits.length() == 11 && digits.startsWith("56"))
			digits = digits.substring(2);
		if (!digits.matches("9[0-9]{8}"))
			return null;
		return "56" + digits;
	}

	public static String formatString(Object value) {
		return value == null ? null : value.toString();
	}

}
