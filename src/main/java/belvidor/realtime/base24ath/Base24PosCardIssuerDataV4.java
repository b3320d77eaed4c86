package belvidor.realtime.base24ath;

/**
 * Field 61 of a Base24-POS message: the card's FIID and network, its category and the main
 * account type.
 */
public class Base24PosCardIssuerDataV4 extends Base24StructuredField
{
	public Base24PosCardIssuerDataV4()
	{
		super(new String[] {"FIID", "Network", "Category", "Acct Ind"},
			new int[] {Iso8583Base24.Length.CARD_FIID_LEN, Iso8583Base24.Length.CARD_NWK_LEN, 1, 2}, ' ');
	}
}
