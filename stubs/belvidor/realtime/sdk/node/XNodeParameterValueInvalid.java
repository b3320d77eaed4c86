/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: an operator command gives a parameter a value it can't take.
 */
package belvidor.realtime.sdk.node;

import belvidor.realtime.sdk.util.XBelvidor;

public class XNodeParameterValueInvalid extends XBelvidor
{
	public XNodeParameterValueInvalid(String msg)
	{
		super(msg);
	}
}
