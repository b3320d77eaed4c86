/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the host's store of the transactions
 * passed to the transaction manager, keyed by node name and switch key.
 */
package belvidor.realtime.sdk.extract;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import belvidor.realtime.sdk.message.bitmap.Iso8583Post;

public class TranExtract
{
	private static final HashMap<List<String>, Iso8583Post> trans = new HashMap<>();

	/**
	 * Keeps msg under the node name and switch key, in place of any earlier one.
	 */
	public static void putTran(String node_name, String switch_key, Iso8583Post msg)
	{
		trans.put(Arrays.asList(node_name, switch_key), msg);
	}

	public static Iso8583Post getTran(String node_name, String switch_key) throws XExtractTranNotFound
	{
		Iso8583Post msg = trans.get(Arrays.asList(node_name, switch_key));
		if (msg == null)
			throw new XExtractTranNotFound("no transaction of node " + node_name + " with switch key " + switch_key);

		return msg;
	}
}
