/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the point-of-service data of a
 * private field, three parts of 8, 6 and 8 characters, the third the POS operator's id. The
 * stand-in gives the first two no meaning of their own; they are carried as they are.
 */
package belvidor.realtime.sdk.message.bitmap;

public class PosData
{
	private static final int[] WIDTHS = {8, 6, 8};
	private final String[] parts;

	public PosData(String first_part, String second_part, String pos_operator_id)
	{
		parts = new String[] {first_part, second_part, pos_operator_id};
	}

	PosData(String data)
	{
		parts = FixedLayout.split(data, WIDTHS);
	}

	public String getPOSOperatorId()
	{
		return parts[2];
	}

	public String toString()
	{
		return FixedLayout.join(WIDTHS, ' ', parts);
	}
}
