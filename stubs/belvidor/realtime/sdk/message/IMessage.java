/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: what every message of the framework
 * is.
 */
package belvidor.realtime.sdk.message;

public interface IMessage
{
}
