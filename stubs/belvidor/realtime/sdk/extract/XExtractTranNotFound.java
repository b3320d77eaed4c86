/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the host holds no transaction under the key asked for.
 */
package belvidor.realtime.sdk.extract;

import belvidor.realtime.sdk.util.XBelvidor;

public class XExtractTranNotFound extends XBelvidor
{
	public XExtractTranNotFound(String msg)
	{
		super(msg);
	}
}
