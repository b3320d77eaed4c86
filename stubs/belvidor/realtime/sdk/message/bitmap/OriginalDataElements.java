/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: field 90, the original's message type
 * (4), trace number (6), transmission date and time (10), acquiring and forwarding institution ids
 * (11 each).
 */
package belvidor.realtime.sdk.message.bitmap;

public class OriginalDataElements
{
	private static final int[] WIDTHS = {4, 6, 10, 11, 11};
	private final String[] parts;

	/**
	 * @param msg_type the type's digits read as a decimal number: 200 for 0200
	 */
	public OriginalDataElements(int msg_type, String sys_trace_audit_nr, String transmission_date_time,
			String acquiring_inst_id, String forwarding_inst_id)
	{
		parts = new String[] {String.format("%04d", msg_type), sys_trace_audit_nr, transmission_date_time,
				acquiring_inst_id, forwarding_inst_id};
	}

	OriginalDataElements(String data)
	{
		parts = FixedLayout.split(data, WIDTHS);
	}

	/**
	 * The four digits of the original's type, such as "0200".
	 */
	public String getMsgType()
	{
		return parts[0];
	}

	public String getSysTraceAuditNr()
	{
		return parts[1];
	}

	public String toString()
	{
		return FixedLayout.join(WIDTHS, '0', parts);
	}
}
