/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the category of an event that informs.
 */
package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

public class Informational extends ACategory
{
	private static final Informational instance = new Informational();

	private Informational()
	{
		super("Informational");
	}

	public static Informational getInstance()
	{
		return instance;
	}
}
