/*
 * Defines a Base24ATHInterface event record whose only category is Warning, with two parameter
 * sources and null close lists. Each overload delegates to the three-argument constructor with
 * null for whatever it omits. Only that constructor calls the AEventRecord constructor.
 */
package belvidor.realtime.base24ath.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Warning;

public class XUserParametersNotConfigured extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = new Object[]
	{	
			new Integer(0),
			new Integer(1)
	};
	
	/**
	 * The high bit is set, so as a Java int this is negative: 0x80000000 is -2147483648, and
	 * adding 0x3E9 (1001) gives -2147482647.
	 */
	public static final int EVENT_ID = 0x800003E9;
	/**
	 * Computed once at class load from EVENT_ID by the inherited getLowWord.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	
	private static final int[] CLOSES = null;
				
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Base24ATHInterface";
	
	public XUserParametersNotConfigured()
	{
		this(null, null, null);
	}

	public XUserParametersNotConfigured(AContext[] context, Object[] detailsParams, byte[] rawDetails)
	{
		// The category array holds Warning alone, unlike the four categories of the sibling
		// events.
		super(XUserParametersNotConfigured.EVENT_ID, 
				SUPPORT_INTERFACE, 
				SUPPORT_ID,
				new ACategory[]
	 			{
					Warning.getInstance(),
	 	 		},	
	 			context, detailsParams, PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				rawDetails);
	}

			
	public XUserParametersNotConfigured(AContext[] context, Object[] detailsParams)
	{
		this(context, detailsParams, null);
	}

	
	public XUserParametersNotConfigured(Object[] detailsParams)
	{
		this(null, detailsParams, null);
	}

	public XUserParametersNotConfigured(Object[] detailsParams, byte[] rawDetails)
	{
		this(null, detailsParams, rawDetails);
	}

	public XUserParametersNotConfigured(AContext[] context)
	{
		this(context, null, null);
	}

	public XUserParametersNotConfigured(AContext[] context, byte[] rawDetails)
	{
		this(context, null, rawDetails);
	}

	public XUserParametersNotConfigured(byte[] rawDetails)
	{
		this(null, null, rawDetails);
	}
			
}
