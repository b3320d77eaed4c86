/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: field 22, the PAN entry mode (two
 * digits) and the PIN entry capability (one): "051" is "05" and "1".
 */
package belvidor.realtime.sdk.message.bitmap;

public class PosEntryMode
{
	private final String pan_entry_mode;
	private final String pin_entry_capability;

	public PosEntryMode(String pan_entry_mode, String pin_entry_capability)
	{
		this.pan_entry_mode = pan_entry_mode;
		this.pin_entry_capability = pin_entry_capability;
	}

	public String getPanEntryMode()
	{
		return pan_entry_mode;
	}

	public String toString()
	{
		return pan_entry_mode + pin_entry_capability;
	}
}
