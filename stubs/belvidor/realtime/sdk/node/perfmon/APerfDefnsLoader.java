/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the base of a node's loader of
 * performance counter definitions.
 */
package belvidor.realtime.sdk.node.perfmon;

public abstract class APerfDefnsLoader
{
}
