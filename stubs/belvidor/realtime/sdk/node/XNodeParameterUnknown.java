/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: an operator command names a parameter the node does not know.
 */
package belvidor.realtime.sdk.node;

import belvidor.realtime.sdk.util.XBelvidor;

public class XNodeParameterUnknown extends XBelvidor
{
	public XNodeParameterUnknown(String msg)
	{
		super(msg);
	}
}
