/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the split and join of the fixed-width
 * parts that the stand-in's value classes are made of.
 */
package belvidor.realtime.sdk.message.bitmap;

import belvidor.realtime.sdk.util.convert.Pack;

final class FixedLayout
{
	/**
	 * Cuts data into parts of the given widths; a part past the end of data is empty.
	 */
	static String[] split(String data, int... widths)
	{
		String[] parts = new String[widths.length];
		int offset = 0;
		for (int i = 0; i < widths.length; i++)
		{
			int end = Math.min(offset + widths[i], data.length());
			parts[i] = data.substring(Math.min(offset, end), end);
			offset = end;
		}
		return parts;
	}

	/**
	 * Joins the parts, each resized to its width with pad: text (pad ' ') on the right, numbers on
	 * the left. A null part is all pad.
	 */
	static String join(int[] widths, char pad, String... parts)
	{
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < widths.length; i++)
			data.append(Pack.resize(parts[i] == null ? "" : parts[i], widths[i], pad, pad == ' '));
		return data.toString();
	}
}
