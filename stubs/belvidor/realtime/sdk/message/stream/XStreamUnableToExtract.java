/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the data read does not hold what its layout needs.
 */
package belvidor.realtime.sdk.message.stream;

public class XStreamUnableToExtract extends XStreamBase
{
	public XStreamUnableToExtract(String msg)
	{
		super(msg);
	}
}
