/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the base of every SDK exception.
 */
package belvidor.realtime.sdk.util;

public class XBelvidor extends Exception
{
	public XBelvidor(String msg)
	{
		super(msg);
	}
}
