package belvidor.realtime.base24ath;

/**
 * Field 61 of a Base24-POS message in its version 5 form, with the subfields of version 4.
 */
public class Base24PosCardIssuerDataV5 extends Base24PosCardIssuerDataV4
{
}
