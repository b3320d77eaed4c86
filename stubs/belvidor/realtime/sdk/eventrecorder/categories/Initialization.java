/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the category of an event of a component's initialization.
 */
package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

public class Initialization extends ACategory
{
	private static final Initialization instance = new Initialization();

	private Initialization()
	{
		super("Initialization");
	}

	public static Initialization getInstance()
	{
		return instance;
	}
}
