/*
 * Defines an event record for the Base24ATHInterface with a fixed event id, four categories, one
 * parameter source and null close lists. Every constructor forwards to the three-argument
 * constructor and fills any omitted context, details or raw bytes with null. Only that constructor
 * calls the AEventRecord constructor.
 */
package belvidor.realtime.base24ath.eventrecorder.events;

import belvidor.realtime.sdk.eventrecorder.ACategory;
import belvidor.realtime.sdk.eventrecorder.AContext;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.categories.Informational;
import belvidor.realtime.sdk.eventrecorder.categories.Initialization;
import belvidor.realtime.sdk.eventrecorder.categories.OperationalIssue;
import belvidor.realtime.sdk.eventrecorder.categories.SystemicAlert;

public class InterfaceDisconnected extends AEventRecord
{
	/**
	 * A single parameter source, the Integer 0, is handed to the base class along with
	 * detailsParams.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{	
			new Integer(0)
	};
	
	public static final int EVENT_ID = 0x400003EA;
	/**
	 * Computed once at class load from EVENT_ID by the inherited getLowWord and passed to the base
	 * class as the support id.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	
	/**
	 * Both close arrays stay null and reach the base constructor unchanged.
	 */
	private static final int[] CLOSES = null;
				
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Base24ATHInterface";
	
	public InterfaceDisconnected()
	{
		this(null, null, null);
	}

	public InterfaceDisconnected(AContext[] context, Object[] detailsParams, byte[] rawDetails)
	{
		// A new category array is built for each instance.
		super(InterfaceDisconnected.EVENT_ID, 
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

			
	public InterfaceDisconnected(AContext[] context, Object[] detailsParams)
	{
		this(context, detailsParams, null);
	}

	
	public InterfaceDisconnected(Object[] detailsParams)
	{
		this(null, detailsParams, null);
	}

	public InterfaceDisconnected(Object[] detailsParams, byte[] rawDetails)
	{
		this(null, detailsParams, rawDetails);
	}

	public InterfaceDisconnected(AContext[] context)
	{
		this(context, null, null);
	}

	public InterfaceDisconnected(AContext[] context, byte[] rawDetails)
	{
		this(context, null, rawDetails);
	}

	public InterfaceDisconnected(byte[] rawDetails)
	{
		this(null, null, rawDetails);
	}
			
}
