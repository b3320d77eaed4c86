/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a value does not fit the layout it is written to.
 */
package belvidor.realtime.sdk.message.stream;

public class XStreamUnableToConstruct extends XStreamBase
{
	public XStreamUnableToConstruct(String msg)
	{
		super(msg);
	}
}
