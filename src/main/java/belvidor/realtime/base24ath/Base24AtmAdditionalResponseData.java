package belvidor.realtime.base24ath;

/**
 * Field 44 of a Base24-ATM response: which balances it gives (usage), then the ledger and
 * available balances, each a sign and 11 digits.
 */
public class Base24AtmAdditionalResponseData extends Base24StructuredField
{
	public Base24AtmAdditionalResponseData()
	{
		super(new String[] {"Usage", "Ledger Bal Sign", "Ledger Bal", "Avail Bal Sign", "Avail Bal"},
			new int[] {1, 1, 11, 1, 11}, '0');
	}

	public boolean isLedgerBalanceOnly()
	{
		return "1".equals(getField("Usage"));
	}

	public boolean isAvailableBalanceOnly()
	{
		return "2".equals(getField("Usage"));
	}

	public boolean isLedgerAndAvailableBalances()
	{
		return "4".equals(getField("Usage"));
	}
}
