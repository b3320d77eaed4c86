/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a table whose entries are gone once
 * they are older than its retention period.
 */
package belvidor.realtime.sdk.util;

import java.util.HashMap;

public class TimedHashtable
{
	private final long retention_ms;
	private final HashMap<Object, Object> values = new HashMap<>();
	private final HashMap<Object, Long> put_times = new HashMap<>();

	public TimedHashtable(long retention_ms)
	{
		this.retention_ms = retention_ms;
	}

	public synchronized void put(Object key, Object value)
	{
		values.put(key, value);
		put_times.put(key, System.currentTimeMillis());
	}

	/**
	 * Gives null for a key never put, removed, or put longer ago than the retention period.
	 */
	public synchronized Object get(Object key)
	{
		Long put_time = put_times.get(key);
		if (put_time != null && System.currentTimeMillis() - put_time >= retention_ms)
			remove(key);
		return values.get(key);
	}

	public synchronized Object remove(Object key)
	{
		put_times.remove(key);
		return values.remove(key);
	}
}
