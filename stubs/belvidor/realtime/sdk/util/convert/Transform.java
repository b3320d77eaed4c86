/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: conversions between bytes, text and
 * hex. Text holds one character a byte (ISO-8859-1), so every byte value survives a round trip.
 */
package belvidor.realtime.sdk.util.convert;

import java.nio.charset.StandardCharsets;

public class Transform
{
	public static String getString(byte[] data)
	{
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	/**
	 * "AB" (bytes 0x41 0x42) gives "4142".
	 */
	public static String fromBinToHex(String bin)
	{
		StringBuilder hex = new StringBuilder();
		for (char c : bin.toCharArray())
			hex.append(String.format("%02X", c & 0xFF));
		return hex.toString();
	}

	/**
	 * "4142" gives "AB"; an odd or non-hex input throws NumberFormatException.
	 */
	public static String fromHexToBin(String hex)
	{
		if (hex.length() % 2 != 0)
			throw new NumberFormatException("odd hex length: " + hex.length());

		StringBuilder bin = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 2)
			bin.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		return bin.toString();
	}
}
