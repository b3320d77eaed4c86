package belvidor.realtime.base24ath;

/**
 * Field 121 of a Base24-POS message: the clerk.
 */
public class Base24PosAuthIndicators extends Base24StructuredField
{
	public Base24PosAuthIndicators()
	{
		super(new String[] {"Clerk"},
			new int[] {6}, ' ');
	}
}
