/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the base of an event for the event
 * recorder. Only what the recorder shows is kept: the parameter sources, closed events and raw
 * details are taken but not used.
 */
package belvidor.realtime.sdk.eventrecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AEventRecord
{
	final int event_id;
	final String support_interface;
	final int support_id;
	final ACategory[] categories;
	final List<AContext> contexts = new ArrayList<>();
	final Object[] details_params;

	/**
	 * Any array may be null.
	 */
	protected AEventRecord(int event_id, String support_interface, int support_id, ACategory[] categories,
			AContext[] contexts, Object[] details_params, Object[] param_sources, int[] closes,
			int[] closes_support_ids, byte[] raw_details)
	{
		this.event_id = event_id;
		this.support_interface = support_interface;
		this.support_id = support_id;
		this.categories = categories == null ? new ACategory[0] : categories;
		if (contexts != null)
			this.contexts.addAll(Arrays.asList(contexts));
		this.details_params = details_params == null ? new Object[0] : details_params;
	}

	/**
	 * Gives the low 16 bits of value: 0x400003E8 gives 0x03E8.
	 */
	public static int getLowWord(int value)
	{
		return value & 0xFFFF;
	}

	/**
	 * Gives the event's first context of that class, or null.
	 */
	public AContext getContext(Class<?> context_class)
	{
		for (AContext context : contexts)
			if (context_class.isInstance(context))
				return context;
		return null;
	}

	public void addContext(AContext context)
	{
		contexts.add(context);
	}
}
