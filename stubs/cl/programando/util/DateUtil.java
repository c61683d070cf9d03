/*
 * Stand-in for the DateUtil class of the cl.programando.util library (not served by any registry):
 * only the members this project calls. Each one writes the date in the pattern its name says.
 */
package cl.programando.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getDateTimeYYYYMMDDHHMMSS(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	public static String getDateTimeMMDDYYYY(Date date) {
		return new SimpleDateFormat("MMddyyyy").format(date);
	}

	public static String getDateTimeYYYYMMDDHHMMSSSlash(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
	}

}
