/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: field 3, the transaction type and the
 * from and to account types, two digits each.
 */
package belvidor.realtime.sdk.message.bitmap;

public class ProcessingCode
{
	private static final int[] WIDTHS = {2, 2, 2};
	private final String[] parts;

	public ProcessingCode(String tran_type, String from_account, String to_account)
	{
		parts = new String[] {tran_type, from_account, to_account};
	}

	public ProcessingCode(String processing_code)
	{
		parts = FixedLayout.split(processing_code, WIDTHS);
	}

	public String getTranType()
	{
		return parts[0];
	}

	public String getFromAccount()
	{
		return parts[1];
	}

	public String getToAccount()
	{
		return parts[2];
	}

	public String toString()
	{
		return FixedLayout.join(WIDTHS, '0', parts);
	}
}
