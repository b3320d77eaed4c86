/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: what an event is about, such as the
 * interchange it happened on.
 */
package belvidor.realtime.sdk.eventrecorder;

public abstract class AContext
{
	/**
	 * Gives the context as it is shown with an event.
	 */
	public abstract String toString();
}
