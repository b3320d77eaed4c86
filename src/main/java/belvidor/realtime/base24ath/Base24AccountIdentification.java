package belvidor.realtime.base24ath;

/**
 * Field 104: the account identification, kept whole.
 */
public class Base24AccountIdentification extends Base24StructuredField
{
	public Base24AccountIdentification()
	{
		super(new String[] {},
			new int[] {}, ' ');
	}
}
