package belvidor.realtime.base24ath;

/**
 * Field 123 of a Base24-POS message: the invoice data, kept whole.
 */
public class Base24PosInvoiceData extends Base24StructuredField
{
	public Base24PosInvoiceData()
	{
		super(new String[] {},
			new int[] {}, ' ');
	}
}
