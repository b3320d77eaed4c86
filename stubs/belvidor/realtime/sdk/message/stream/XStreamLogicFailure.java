/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a message was used in a way its layout does not allow.
 */
package belvidor.realtime.sdk.message.stream;

public class XStreamLogicFailure extends XStreamBase
{
	public XStreamLogicFailure(String msg)
	{
		super(msg);
	}
}
