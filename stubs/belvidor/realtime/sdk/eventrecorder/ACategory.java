/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a category an event is filed under.
 */
package belvidor.realtime.sdk.eventrecorder;

public abstract class ACategory
{
	private final String name;

	protected ACategory(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
