package belvidor.realtime.base24ath;

/**
 * Field 95, 42 characters: the actual transaction and settlement amounts, then the transaction
 * and settlement fees, each a sign and 8 digits.
 */
public class Base24ReplacementAmounts extends Base24StructuredField
{
	public Base24ReplacementAmounts()
	{
		super(new String[] {"actual amt", "settle amt", "tran fee sign", "tran fee", "settle fee sign", "settle fee"},
			new int[] {12, 12, 1, 8, 1, 8}, '0');
	}
}
