/*
 * Defines an event record for the Base24ATHInterface with a fixed event id, four categories and
 * null parameter sources and close lists. Every overload forwards to the three-argument
 * constructor and puts null in place of omitted context, details or raw bytes. Only that
 * constructor calls the AEventRecord constructor.
 */
package belvidor.realtime.base24ath.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.Initialization;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.SystemicAlert;

public class IsSignOnHelloInterface extends AEventRecord
{
	/**
	 * This is null, unlike the sibling events in this package, so the base class is given null
	 * parameter sources even when detailsParams is supplied.
	 */
	private static final Object[] PARAM_SOURCES = null;
	
	public static final int EVENT_ID = 0x400003EB;
	/**
	 * Computed once at class load from EVENT_ID by the inherited getLowWord.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	
	private static final int[] CLOSES = null;
				
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Base24ATHInterface";
	
	public IsSignOnHelloInterface()
	{
		this(null, null, null);
	}

	public IsSignOnHelloInterface(AContext[] context, Object[] detailsParams, byte[] rawDetails)
	{
		// A fresh category array is passed to the base class for each instance.
		super(IsSignOnHelloInterface.EVENT_ID, 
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

			
	public IsSignOnHelloInterface(AContext[] context, Object[] detailsParams)
	{
		this(context, detailsParams, null);
	}

	
	public IsSignOnHelloInterface(Object[] detailsParams)
	{
		this(null, detailsParams, null);
	}

	public IsSignOnHelloInterface(Object[] detailsParams, byte[] rawDetails)
	{
		this(null, detailsParams, rawDetails);
	}

	public IsSignOnHelloInterface(AContext[] context)
	{
		this(context, null, null);
	}

	public IsSignOnHelloInterface(AContext[] context, byte[] rawDetails)
	{
		this(context, null, rawDetails);
	}

	public IsSignOnHelloInterface(byte[] rawDetails)
	{
		this(null, null, rawDetails);
	}
			
}
