/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a field of a bitmap message could not be set.
 */
package belvidor.realtime.sdk.message.bitmap;

import belvidor.realtime.sdk.util.XBelvidor;

public class XBitmapFieldUpdateFailure extends XBelvidor
{
	public XBitmapFieldUpdateFailure(String msg)
	{
		super(msg);
	}
}
