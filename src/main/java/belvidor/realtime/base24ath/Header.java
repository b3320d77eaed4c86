package belvidor.realtime.base24ath;

import java.nio.charset.StandardCharsets;

import belvidor.realtime.sdk.message.stream.XStreamUnableToExtract;
import belvidor.realtime.sdk.util.convert.Pack;

/**
 * The 12-character header in front of every Base24 message: the "ISO" literal, product indicator,
 * release number, status, originator code and responder code, for example "ISO014000050".
 */
public class Header
{
	public static final class Field
	{
		public static final int ISO_LITERAL			= 0;
		public static final int PRODUCT_INDICATOR	= 1;
		public static final int RELEASE_NUMBER		= 2;
		public static final int STATUS				= 3;
		public static final int ORIGINATOR_CODE		= 4;
		public static final int RESPONDER_CODE		= 5;
	}

	public static final class ProductIndicator
	{
		public static final String NETWORK	= "00";
		public static final String ATM		= "01";
		public static final String POS		= "02";
	}

	private static final int[] FIELD_LEN = {3, 2, 2, 3, 1, 1};
	private static final int HEADER_LEN = 12;

	private final String[] fields = new String[FIELD_LEN.length];

	public Header()
	{
	}

	public Header(Header header)
	{
		System.arraycopy(header.fields, 0, fields, 0, fields.length);
	}

	public void putField(int field, String value)
	{
		fields[field] = value;
	}

	public String getField(int field)
	{
		return fields[field];
	}

	/**
	 * Reads the header at offset.
	 *
	 * @return the number of bytes read, always 12
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamUnableToExtract
	{
		if (msg.length - offset < HEADER_LEN)
			throw new XStreamUnableToExtract("A Base24 header needs 12 bytes, " + (msg.length - offset) + " left");

		String text = new String(msg, offset, HEADER_LEN, StandardCharsets.ISO_8859_1);
		for (int i = 0, start = 0; i < fields.length; start += FIELD_LEN[i], i++)
			fields[i] = text.substring(start, start + FIELD_LEN[i]);
		return HEADER_LEN;
	}

	/**
	 * The fields in order, each resized to its length; an unset one is spaces.
	 */
	public byte[] toMsg()
	{
		String text = "";
		for (int i = 0; i < fields.length; i++)
			text += Pack.resize(fields[i] == null ? "" : fields[i], FIELD_LEN[i], ' ', true);
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * The fields separated by "/", such as "ISO/01/40/000/5/0", on a line of their own.
	 */
	public String toString()
	{
		return "header: " + String.join("/", fields) + "\n";
	}
}
