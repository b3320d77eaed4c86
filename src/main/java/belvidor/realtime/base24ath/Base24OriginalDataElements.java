package belvidor.realtime.base24ath;

/**
 * Field 90, 42 digits: the original's message type, sequence number (its retrieval reference),
 * transaction date and time, capture date and a filler.
 */
public class Base24OriginalDataElements extends Base24StructuredField
{
	public Base24OriginalDataElements()
	{
		super(new String[] {"Tran Type", "Seq Nr", "Tran Date", "Tran Time", "Date Capture", "Filler"},
			new int[] {4, 12, 4, 8, 4, 10}, '0');
	}
}
