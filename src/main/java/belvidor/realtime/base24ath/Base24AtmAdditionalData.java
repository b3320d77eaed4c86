package belvidor.realtime.base24ath;

/**
 * Field 48 of a Base24-ATM message, 44 characters: the sharing group, an indicator, the terminal's
 * state, county and country codes, and the routing group.
 */
public class Base24AtmAdditionalData extends Base24StructuredField
{
	public Base24AtmAdditionalData()
	{
		super(new String[] {"Sharing Group", "Indicator", "State", "County", "Country", "Routing Group"},
			new int[] {Iso8583Base24.Length.SHARING_GROUP_ID_LEN, 1, 2, 3, 3, 11}, '0');
	}
}
