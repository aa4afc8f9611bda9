package com.renlelia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between dates, epoch milliseconds and readable timestamps; null gives null.
 */
public final class DateUtil
{
	private DateUtil()
	{
	}

	public static Long millisecondsFrom(final Date date)
	{
		return date != null ? date.getTime() : null;
	}

	/**
	 * Shows epoch milliseconds as local time, for example "2026-12-18 09:30:00.000".
	 */
	public static String showTimestamp(final Long milliseconds)
	{
		return milliseconds != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(milliseconds)) : null;
	}
}
