/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: where the terminal is, its state code
 * (2), county code (3), postal code (9) and country code (3), in a private field.
 */
package belvidor.realtime.sdk.message.bitmap;

public class PosGeographicData
{
	private static final int[] WIDTHS = {2, 3, 9, 3};
	private final String[] parts;

	public PosGeographicData(String state_code, String county_code, String postal_code, String country_code)
	{
		parts = new String[] {state_code, county_code, postal_code, country_code};
	}

	PosGeographicData(String data)
	{
		parts = FixedLayout.split(data, WIDTHS);
	}

	public String getStateCode()
	{
		return parts[0];
	}

	public String getCountyCode()
	{
		return parts[1];
	}

	public String getCountryCode()
	{
		return parts[3];
	}

	public String toString()
	{
		return FixedLayout.join(WIDTHS, ' ', parts);
	}
}
