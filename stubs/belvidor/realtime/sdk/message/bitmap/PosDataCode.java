/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the POS data code, thirteen codes of
 * one character and the terminal type of two ("02" an ATM).
 */
package belvidor.realtime.sdk.message.bitmap;

public class PosDataCode
{
	private static final int[] WIDTHS = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2};
	private final String[] parts;

	public PosDataCode(String card_data_input_capability, String cardholder_auth_capability,
			String card_capture_capability, String operating_environment, String cardholder_present,
			String card_present, String card_data_input_mode, String cardholder_auth_method,
			String cardholder_auth_entity, String card_data_output_capability,
			String terminal_output_capability, String pin_capture_capability, String terminal_operator,
			String terminal_type)
	{
		parts = new String[] {card_data_input_capability, cardholder_auth_capability, card_capture_capability,
				operating_environment, cardholder_present, card_present, card_data_input_mode,
				cardholder_auth_method, cardholder_auth_entity, card_data_output_capability,
				terminal_output_capability, pin_capture_capability, terminal_operator, terminal_type};
	}

	PosDataCode(String data)
	{
		parts = FixedLayout.split(data, WIDTHS);
	}

	public String getTerminalType()
	{
		return parts[13];
	}

	public String toString()
	{
		return FixedLayout.join(WIDTHS, ' ', parts);
	}
}
