/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a parameter given to an SDK member is out of its range.
 */
package belvidor.realtime.sdk.util;

public class XInputParameterError extends XBelvidor
{
	public XInputParameterError(String msg)
	{
		super(msg);
	}
}
