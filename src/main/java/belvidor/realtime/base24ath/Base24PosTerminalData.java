package belvidor.realtime.base24ath;

/**
 * Field 60 of a Base24-POS message: the terminal owner's FIID, its logical network, its time
 * offset and the pseudo terminal id.
 */
public class Base24PosTerminalData extends Base24StructuredField
{
	public static final class Field
	{
		public static final String TERM_OWNER_FIID	= "Term Owner FIID";
		public static final String TERM_LOGICAL_NWK	= "Term Logical Nwk";
		public static final String TERM_TIME_OFFSET	= "Term Time Offset";
		public static final String PSEUDO_TERM_ID	= "Pseudo Term ID";
	}

	public Base24PosTerminalData()
	{
		super(new String[] {Field.TERM_OWNER_FIID, Field.TERM_LOGICAL_NWK, Field.TERM_TIME_OFFSET, Field.PSEUDO_TERM_ID},
			new int[] {Iso8583Base24.Length.TERM_FIID_LEN, Iso8583Base24.Length.TERM_NWK_LEN, 4, 4}, ' ');
	}
}
