/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the category of an event of a problem in operation.
 */
package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

public class OperationalIssue extends ACategory
{
	private static final OperationalIssue instance = new OperationalIssue();

	private OperationalIssue()
	{
		super("OperationalIssue");
	}

	public static OperationalIssue getInstance()
	{
		return instance;
	}
}
