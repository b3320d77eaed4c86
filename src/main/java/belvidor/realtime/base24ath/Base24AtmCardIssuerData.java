package belvidor.realtime.base24ath;

/**
 * Field 61 of a Base24-ATM message: the card's FIID and network, the from and to account types,
 * and who authorises.
 */
public class Base24AtmCardIssuerData extends Base24StructuredField
{
	public Base24AtmCardIssuerData()
	{
		super(new String[] {"FIID", "Network", "Acct Ind", "Authoriser"},
			new int[] {Iso8583Base24.Length.CARD_FIID_LEN, Iso8583Base24.Length.CARD_NWK_LEN, 4, 1}, ' ');
	}
}
