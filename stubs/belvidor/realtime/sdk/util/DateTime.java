/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the time of its making, in local time
 * or at a given offset from GMT.
 */
package belvidor.realtime.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateTime
{
	private final Date date_time = new Date();
	private final TimeZone zone;

	public DateTime()
	{
		zone = TimeZone.getDefault();
	}

	/**
	 * @param gmt_offset hours from GMT; 0 gives GMT itself
	 */
	public DateTime(int gmt_offset)
	{
		zone = new SimpleTimeZone(gmt_offset * 60 * 60 * 1000, "GMT" + gmt_offset);
	}

	/**
	 * Formats the time with a SimpleDateFormat pattern, such as "MMddHHmmss".
	 */
	public String get(String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(zone);
		return format.format(date_time);
	}
}
