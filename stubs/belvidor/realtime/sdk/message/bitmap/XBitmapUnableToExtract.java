/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a bitmap message could not be read.
 */
package belvidor.realtime.sdk.message.bitmap;

import belvidor.realtime.sdk.util.XBelvidor;

public class XBitmapUnableToExtract extends XBelvidor
{
	public XBitmapUnableToExtract(String msg)
	{
		super(msg);
	}
}
