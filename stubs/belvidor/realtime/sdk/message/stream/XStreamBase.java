/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a message or field could not be read or written.
 */
package belvidor.realtime.sdk.message.stream;

import belvidor.realtime.sdk.util.XBelvidor;

public class XStreamBase extends XBelvidor
{
	public XStreamBase(String msg)
	{
		super(msg);
	}
}
