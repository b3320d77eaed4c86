/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a bitmap message could not be built.
 */
package belvidor.realtime.sdk.message.bitmap;

import belvidor.realtime.sdk.util.XBelvidor;

public class XBitmapUnableToConstruct extends XBelvidor
{
	public XBitmapUnableToConstruct(String msg)
	{
		super(msg);
	}
}
