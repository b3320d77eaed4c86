/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the category of an event that alerts to the state of the system.
 */
package belvidor.realtime.sdk.eventrecorder.categories;

import belvidor.realtime.sdk.eventrecorder.ACategory;

public class SystemicAlert extends ACategory
{
	private static final SystemicAlert instance = new SystemicAlert();

	private SystemicAlert()
	{
		super("SystemicAlert");
	}

	public static SystemicAlert getInstance()
	{
		return instance;
	}
}
