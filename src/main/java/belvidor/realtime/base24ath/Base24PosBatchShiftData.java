package belvidor.realtime.base24ath;

/**
 * Field 124 of a Base24-POS message: the batch, shift and sequence numbers.
 */
public class Base24PosBatchShiftData extends Base24StructuredField
{
	public Base24PosBatchShiftData()
	{
		super(new String[] {"Batch nr", "Shift nr", "Seq nr"},
			new int[] {3, 3, 3}, '0');
	}
}
