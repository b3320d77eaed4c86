/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the category of an event that warns.
 */
package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

public class Warning extends ACategory
{
	private static final Warning instance = new Warning();

	private Warning()
	{
		super("Warning");
	}

	public static Warning getInstance()
	{
		return instance;
	}
}
