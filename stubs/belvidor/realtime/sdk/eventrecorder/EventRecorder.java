/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the recorder of events, writing one
 * line an event to standard output.
 */
package belvidor.realtime.sdk.eventrecorder;

import java.util.ArrayList;
import java.util.List;

public class EventRecorder
{
	/**
	 * Writes, for example,
	 * "event 0x400003E8 (1000) Base24ATHInterface [Informational, Initialization] {Base24ATH, 5 0 150 0 base24ath.log} <interchange ATH01>":
	 * the event and support IDs, the support interface, the categories, the details parameters and
	 * the contexts.
	 */
	public static void recordEvent(AEventRecord event)
	{
		List<String> category_names = new ArrayList<>();
		for (ACategory category : event.categories)
			category_names.add(category.getName());

		List<String> details = new ArrayList<>();
		for (Object param : event.details_params)
			details.add(String.valueOf(param));

		StringBuilder line = new StringBuilder(String.format("event 0x%08X (%d) %s [%s] {%s}",
				event.event_id, event.support_id, event.support_interface,
				String.join(", ", category_names), String.join(", ", details)));
		for (AContext context : event.contexts)
			line.append(" <").append(context).append(">");

		System.out.println(line);
	}
}
