package belvidor.realtime.base24ath;

/**
 * The echo data that goes to the transaction manager: the retrieval reference number, the
 * transaction time and date, the capture date and the processing code.
 */
public class Base24EchoData extends Base24StructuredField
{
	public static final class Field
	{
		public static final String RETRIEVAL_REF_NR	= "Retrieval Ref Nr";
		public static final String TRAN_TIME		= "Tran Time";
		public static final String TRAN_DATE		= "Tran Date";
		public static final String DATE_CAPTURE	= "Date Capture";
		public static final String PROCESSING_CODE	= "Processing Code";
	}

	public Base24EchoData()
	{
		super(new String[] {Field.RETRIEVAL_REF_NR, Field.TRAN_TIME, Field.TRAN_DATE, Field.DATE_CAPTURE, Field.PROCESSING_CODE},
			new int[] {12, 6, 4, 4, 6}, ' ');
	}
}
