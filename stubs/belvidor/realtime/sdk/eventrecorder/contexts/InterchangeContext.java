/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the interchange an event happened on.
 */
package belvidor.realtime.sdk.eventrecorder.contexts;

import belvidor.realtime.sdk.eventrecorder.AContext;

public class InterchangeContext extends AContext
{
	private final String interchange_name;

	public InterchangeContext(String interchange_name)
	{
		this.interchange_name = interchange_name;
	}

	public String toString()
	{
		return "interchange " + interchange_name;
	}
}
