/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: what the host tells a driver about
 * the interchange it runs, and the node keys it makes for it.
 */
package belvidor.realtime.sdk.node;

import belvidor.realtime.sdk.crypto.DesKwp;

public abstract class AInterchangeDriverEnvironment
{
	public abstract String getName();

	public abstract String getUserParameter();

	public abstract String getSourceNodeName();

	public abstract String getSinkNodeName();

	public abstract boolean isSourceNode();

	public abstract boolean isSinkNode();

	/**
	 * Makes a new source node key; getSourceNodeKwp gives it from then on.
	 */
	public abstract void generateSourceNodeKwp() throws Exception;

	public abstract DesKwp getSourceNodeKwp();

	/**
	 * Makes a new sink node key; getSinkNodeKwp gives it from then on.
	 */
	public abstract void generateSinkNodeKwp() throws Exception;

	public abstract DesKwp getSinkNodeKwp();
}
