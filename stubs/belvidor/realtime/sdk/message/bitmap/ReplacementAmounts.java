/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: field 95, the actual transaction and
 * settlement amounts (12 each), then the transaction and settlement fees, each a sign C or D and 8
 * digits.
 */
package belvidor.realtime.sdk.message.bitmap;

public class ReplacementAmounts
{
	private static final int[] WIDTHS = {12, 12, 1, 8, 1, 8};
	private final String[] parts;

	public ReplacementAmounts(String tran_amount, String settle_amount, String tran_fee_sign, String tran_fee,
			String settle_fee_sign, String settle_fee)
	{
		parts = new String[] {tran_amount, settle_amount, tran_fee_sign, tran_fee, settle_fee_sign, settle_fee};
	}

	ReplacementAmounts(String data)
	{
		parts = FixedLayout.split(data, WIDTHS);
	}

	public String getTranAmount()
	{
		return parts[0];
	}

	public String getTranFeeSign()
	{
		return parts[2];
	}

	public String getTranFee()
	{
		return parts[3];
	}

	/**
	 * The 42 characters of field 95.
	 */
	public String toString()
	{
		return FixedLayout.join(WIDTHS, '0', parts);
	}
}
