/*
 * Parses and formats wall-clock times in one fixed pattern, with a fresh formatter for every call.
 * Two such strings can be compared by order or by the seconds between them. Text that does not
 * parse counts as equal, or as zero seconds apart.
 */
package com.lanbemex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm:ss" text, and the differences between two of them.
 */
public class DateUtil {

	/**
	 * A new instance on each call, because SimpleDateFormat keeps parse state and must not be
	 * shared across threads.
	 */
	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	}

	public static String getCurrentTime() {
		return format().format(new Date());
	}

	/** -1 when a is before b, 1 when after, 0 when equal or unreadable. */
	public static int compareDate(String a, String b) {
		try {
			int c = format().parse(a).compareTo(format().parse(b));
			return c < 0 ? -1 : (c > 0 ? 1 : 0);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** As compareDate(a, b); also puts the hours, minutes and seconds from a to b in the buffers. */
	public static int compareDate(String a, String b, StringBuffer hours, StringBuffer minutes,
			StringBuffer seconds) {
		// Example: a 10:00:00 and b 11:30:05 give 5405 s, so 1 hour, 30 minutes and 5 seconds;
		// when b is before a, every non-zero part comes out negative.
		long diff = compareSecond(a, b);
		hours.append(diff / 3600);
		minutes.append(diff % 3600 / 60);
		seconds.append(diff % 60);
		return compareDate(a, b);
	}

	/** Seconds from a to b. */
	public static long compareSecond(String a, String b) {
		try {
			return (format().parse(b).getTime() - format().parse(a).getTime()) / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}
}
