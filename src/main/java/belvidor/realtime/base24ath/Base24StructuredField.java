package belvidor.realtime.base24ath;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import belvidor.realtime.sdk.util.convert.Pack;

/**
 * A Base24 field split into fixed-width named subfields. Each subclass gives its layout: the names,
 * their widths and the pad of an unset or short subfield, '0' for numeric layouts (padded on the
 * left) and ' ' for text (padded on the right). A layout with no names keeps the field whole.
 */
public abstract class Base24StructuredField
{
	private final String[] names;
	private final int[] widths;
	private final char pad;
	private final HashMap<String, String> values = new HashMap<>();
	private String whole_field = "";

	protected Base24StructuredField(String[] names, int[] widths, char pad)
	{
		this.names = names;
		this.widths = widths;
		this.pad = pad;
	}

	/**
	 * Splits the field into its subfields; those past the end of data stay unset, and data past the
	 * layout is not kept.
	 */
	public void fromMsg(String data)
	{
		values.clear();
		whole_field = data;
		for (int i = 0, start = 0; i < names.length && start < data.length(); start += widths[i], i++)
			values.put(names[i], data.substring(start, Math.min(start + widths[i], data.length())));
	}

	/**
	 * The subfields in order, each resized to its width; an unset one is all pad.
	 */
	public byte[] toMsg()
	{
		if (names.length == 0)
			return whole_field.getBytes(StandardCharsets.ISO_8859_1);

		String data = "";
		for (int i = 0; i < names.length; i++)
			data += Pack.resize(isFieldSet(names[i]) ? getField(names[i]) : "", widths[i], pad, pad == ' ');
		return data.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * A null value leaves the subfield unset.
	 */
	public void putField(String name, String value)
	{
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
	}

	public String getField(String name)
	{
		return values.get(name);
	}

	public boolean isFieldSet(String name)
	{
		return values.containsKey(name);
	}
}
