/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: field 43, the location (23
 * characters), city (13), state (2) and country (2) of the card acceptor.
 */
package belvidor.realtime.sdk.message.bitmap;

public class CardAcceptorNameLocation
{
	private static final int[] WIDTHS = {23, 13, 2, 2};
	private final String[] parts;

	public CardAcceptorNameLocation(String location_info, String city, String state, String country)
	{
		parts = new String[] {location_info, city, state, country};
	}

	CardAcceptorNameLocation(String data)
	{
		parts = FixedLayout.split(data, WIDTHS);
	}

	public String getLocationInfo()
	{
		return parts[0];
	}

	public String getCity()
	{
		return parts[1];
	}

	public String getState()
	{
		return parts[2];
	}

	public String getCountry()
	{
		return parts[3];
	}

	public String toString()
	{
		return FixedLayout.join(WIDTHS, ' ', parts);
	}
}
