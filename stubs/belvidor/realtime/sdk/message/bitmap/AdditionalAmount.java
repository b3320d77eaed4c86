/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: one amount of field 54, its account
 * type (2), amount type (2), currency code (3), sign C or D (1) and amount (12).
 */
package belvidor.realtime.sdk.message.bitmap;

public class AdditionalAmount
{
	private static final int[] WIDTHS = {2, 2, 3, 1, 12};
	final String[] parts;

	public AdditionalAmount(String account_type, String amount_type, String currency_code, String sign,
			String amount)
	{
		parts = new String[] {account_type, amount_type, currency_code, sign, amount};
	}

	AdditionalAmount(String data)
	{
		parts = FixedLayout.split(data, WIDTHS);
	}

	public String getSign()
	{
		return parts[3];
	}

	public String getAmount()
	{
		return parts[4];
	}

	public String toString()
	{
		return FixedLayout.join(WIDTHS, '0', parts);
	}
}
