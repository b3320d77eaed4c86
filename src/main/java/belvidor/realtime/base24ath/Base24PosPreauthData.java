package belvidor.realtime.base24ath;

/**
 * Field 126 of a Base24-POS message: the preauthorisation hold, its interval digit and two more.
 */
public class Base24PosPreauthData extends Base24StructuredField
{
	public static final class Field
	{
		public static final String PREAUTH_HOLD	= "Preauth Hold";
	}

	public Base24PosPreauthData()
	{
		super(new String[] {Field.PREAUTH_HOLD},
			new int[] {3}, ' ');
	}
}
