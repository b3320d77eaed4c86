/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: typed reading of the Java system
 * properties.
 */
package belvidor.realtime.sdk.env;

public class SystemProperties
{
	/**
	 * Gives true for "true" in any case, false for any other value, and default_value when the
	 * property is not set.
	 */
	public static boolean getAsBoolean(String name, boolean default_value)
	{
		String value = System.getProperty(name);
		if (value == null)
			return default_value;

		return Boolean.parseBoolean(value);
	}
}
