/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: named values that a message carries
 * for the transaction manager in a private field. Each is written as its name's length (2 digits),
 * the name, its value's length (5 digits) and the value.
 */
package belvidor.realtime.sdk.message.bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class StructuredData
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

	/**
	 * A null value removes the name.
	 */
	public void put(String name, String value)
	{
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
	}

	public String toString()
	{
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet())
			data.append(String.format("%02d%s%05d%s", entry.getKey().length(), entry.getKey(),
					entry.getValue().length(), entry.getValue()));
		return data.toString();
	}
}
