package belvidor.realtime.base24ath;

/**
 * What the sink table keeps of a request sent to the remote, so that its response, reversal or
 * advice can be matched to it.
 */
public class Base24SinkSaveData
{
	private final String retrieval_ref_nr;
	private final String tran_time;
	private final String tran_date;
	private final String date_capture;
	private final String switch_key;

	/**
	 * @param retrieval_ref_nr field 37
	 * @param tran_time field 12
	 * @param tran_date field 13
	 * @param date_capture field 15
	 * @param switch_key private field 2
	 */
	public Base24SinkSaveData(String retrieval_ref_nr, String tran_time, String tran_date, String date_capture,
			String switch_key)
	{
		this.retrieval_ref_nr = retrieval_ref_nr;
		this.tran_time = tran_time;
		this.tran_date = tran_date;
		this.date_capture = date_capture;
		this.switch_key = switch_key;
	}

	public String getRetrievalRefNr()
	{
		return retrieval_ref_nr;
	}

	public String getTranTime()
	{
		return tran_time;
	}

	public String getTranDate()
	{
		return tran_date;
	}

	public String getDateCapture()
	{
		return date_capture;
	}

	public String getSwitchKey()
	{
		return switch_key;
	}
}
