/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: how a field's value is changed on its
 * way into and out of a message. This stand-in knows only "none", which leaves the value as it is.
 */
package belvidor.realtime.sdk.message;

public class FieldFormatter
{
	private static final FieldFormatter NONE = new FieldFormatter();

	public static FieldFormatter getNone()
	{
		return NONE;
	}
}
