package belvidor.realtime.base24ath;

/**
 * Field 60 of a Base24-ATM message: the terminal's FIID, network and time offset.
 */
public class Base24AtmTerminalData extends Base24StructuredField
{
	public Base24AtmTerminalData()
	{
		super(new String[] {"ATM FIID", "ATM Network", "ATM Time Offset"},
			new int[] {Iso8583Base24.Length.TERM_FIID_LEN, Iso8583Base24.Length.TERM_NWK_LEN, 4}, ' ');
	}
}
