/*
 * Defines an event record for the Base24ATHInterface with a fixed event id, four categories, two
 * parameter sources and null close lists. Each overload delegates to the three-argument
 * constructor and substitutes null for any context, details or raw bytes it does not take. Only
 * that constructor reaches the AEventRecord constructor.
 */
package belvidor.realtime.base24ath.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.Initialization;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.SystemicAlert;

public class RuntimeInterchangeLoaded extends AEventRecord
{
	/**
	 * There are two parameter sources, the Integers 0 and 1, where InterfaceDisconnected lists
	 * only 0.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{	
			new Integer(0),
            new Integer(1)
	};
	
	public static final int EVENT_ID = 0x400003E8;
	/**
	 * Computed once at class load from EVENT_ID by the inherited getLowWord and passed to the base
	 * class as the support id.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	
	/**
	 * The close arrays are null and go to the base constructor unchanged.
	 */
	private static final int[] CLOSES = null;
				
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Base24ATHInterface";
	
	public RuntimeInterchangeLoaded()
	{
		this(null, null, null);
	}

	public RuntimeInterchangeLoaded(AContext[] context, Object[] detailsParams, byte[] rawDetails)
	{
		// A new category array is created for each instance.
		super(RuntimeInterchangeLoaded.EVENT_ID, 
				SUPPORT_INTERFACE, 
				SUPPORT_ID,
				new ACategory[]
	 			{
					Informational.getInstance(),
					Initialization.getInstance(),
					SystemicAlert.getInstance(),
					OperationalIssue.getInstance(),
	 	 		},	
	 			context, detailsParams, PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				rawDetails);
	}

			
	public RuntimeInterchangeLoaded(AContext[] context, Object[] detailsParams)
	{
		this(context, detailsParams, null);
	}

	
	public RuntimeInterchangeLoaded(Object[] detailsParams)
	{
		this(null, detailsParams, null);
	}

	public RuntimeInterchangeLoaded(Object[] detailsParams, byte[] rawDetails)
	{
		this(null, detailsParams, rawDetails);
	}

	public RuntimeInterchangeLoaded(AContext[] context)
	{
		this(context, null, null);
	}

	public RuntimeInterchangeLoaded(AContext[] context, byte[] rawDetails)
	{
		this(context, null, rawDetails);
	}

	public RuntimeInterchangeLoaded(byte[] rawDetails)
	{
		this(null, null, rawDetails);
	}
			
}
