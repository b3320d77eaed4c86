package belvidor.realtime.base24ath;

/**
 * Field 125 of a Base24-POS message: the settlement data, kept whole.
 */
public class Base24PosSettlementData extends Base24StructuredField
{
	public Base24PosSettlementData()
	{
		super(new String[] {},
			new int[] {}, ' ');
	}
}
