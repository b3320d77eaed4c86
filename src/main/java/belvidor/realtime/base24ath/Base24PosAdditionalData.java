package belvidor.realtime.base24ath;

/**
 * Field 48 of a Base24-POS message: the terminal owner's id.
 */
public class Base24PosAdditionalData extends Base24StructuredField
{
	public Base24PosAdditionalData()
	{
		super(new String[] {"ID"},
			new int[] {19}, ' ');
	}
}
