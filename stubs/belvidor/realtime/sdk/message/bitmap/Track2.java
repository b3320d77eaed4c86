/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: track 2 data, the PAN, a separator
 * ("=" or "D") and the rest.
 */
package belvidor.realtime.sdk.message.bitmap;

public class Track2
{
	private final String data;

	public Track2(String data)
	{
		this.data = data;
	}

	/**
	 * The digits before the separator; null when there is no separator.
	 */
	public String getPan()
	{
		int separator = data.replace('D', '=').indexOf('=');
		return separator < 0 ? null : data.substring(0, separator);
	}
}
