/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: an ISO 8583 message in ASCII. It is
 * the message type (four digits), the primary bitmap, the secondary bitmap when a field from 65 to
 * 128 is set, then the fields in order, each in its ISO 8583:1987 format unless the template gives
 * it another.
 */
package belvidor.realtime.sdk.message.bitmap;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import belvidor.realtime.sdk.message.FieldFormatter;
import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.message.LengthFormatter;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.XStreamBase;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.XInputParameterError;
import belvidor.realtime.sdk.util.convert.Transform;

public class Iso8583 implements IMessage
{
	/**
	 * The ISO 8583:1987 formats of fields 2 to 128 in order: kind, then ".." (2-digit length
	 * prefix) or "..." (3-digit) and the longest length, or the fixed length; "*n" repeats a format
	 * n times. Kind b counts bytes, xn is a C or D sign and digits, z is track data.
	 */
	private static final String ISO_FORMATS =
		"n..19 n6 n12*3 n10 n8*3 n6*2 n4*6 n3*6 n2*2 n1 xn9*4 n..11*2 ans..28 z..37 n...104 an12 an6 "
		+ "an2 an3 ans8 ans15 ans40 an..25 an..76 an...999*3 an3*3 b8 n16 an...120 ans...999*9 b8 b8 n1 "
		+ "n2 n3*3 n4*2 n6 n10*8 n12*4 n16*4 n42 an1 an2 an5 an7 an42 b8 xn17 ans25 n..11*2 ans..17 "
		+ "ans..28*2 ans...100 ans...999*23 b8";

	private static final Formatter[] ISO_FORMATTERS = new Formatter[129];

	static
	{
		int field = 2;
		for (String format : ISO_FORMATS.split(" "))
		{
			String[] repeat = format.split("\\*");
			String kind = repeat[0].replaceAll("[0-9.]", "");
			String length = repeat[0].substring(kind.length());
			int digits = length.lastIndexOf('.') + 1;
			LengthFormatter length_formatter = digits == 0
				? LengthFormatter.getFixed(Integer.parseInt(length))
				: LengthFormatter.getVar(digits, Integer.parseInt(length.substring(digits)));
			Validator validator = kind.equals("n") ? Validator.getN()
				: kind.equals("an") ? Validator.getAn()
				: kind.equals("ans") ? Validator.getAns()
				: kind.equals("z") ? new Validator("[0-9=D]*")
				: kind.equals("xn") ? new Validator("[CD][0-9]*")
				: Validator.getNone();
			int times = repeat.length > 1 ? Integer.parseInt(repeat[1]) : 1;
			for (int i = 0; i < times; i++)
				ISO_FORMATTERS[field++] = new Formatter(length_formatter, FieldFormatter.getNone(),
						validator, kind.equals("b"));
		}
	}

	private final Template template;
	private int msg_type;
	private final String[] fields = new String[129];

	public Iso8583(Template template)
	{
		this.template = template;
	}

	//========================= Template ================================
	/**
	 * How a kind of message is written: its encodings and the formats that replace the ISO ones.
	 */
	public static class Template
	{
		private static final int BITMAP = 3;
		private static final int BINARY = 8;

		/**
		 * Encodings of, in order: message type, length prefixes, numeric fields, bitmaps, track
		 * data, amounts, text, other fields, binary fields. 0 is ASCII, one character a byte; 2 is
		 * hex text, which only bitmaps and binary fields may take.
		 */
		private final int[] encodings;
		/**
		 * When true, toMsg checks each field against its format.
		 */
		private final boolean check_fields;
		private final Formatter[] formatters = new Formatter[129];

		public Template(int msg_type, int length, int numeric, int bitmap, int track, int amount,
				int text, int other, int binary, boolean check_fields)
			throws XInputParameterError
		{
			encodings = new int[] {msg_type, length, numeric, bitmap, track, amount, text, other, binary};
			for (int i = 0; i < encodings.length; i++)
			{
				boolean may_be_hex = i == BITMAP || i == BINARY;
				if (encodings[i] != 0 && !(may_be_hex && encodings[i] == 2))
					throw new XInputParameterError("Unsupported encoding " + encodings[i] + " at " + i);
			}
			this.check_fields = check_fields;
		}

		public void putFieldFormatter(int field, Formatter formatter)
		{
			formatters[field] = formatter;
		}

		private Formatter getFieldFormatter(int field)
		{
			return formatters[field] != null ? formatters[field] : ISO_FORMATTERS[field];
		}

		private boolean isHex(int part)
		{
			return encodings[part] == 2;
		}
	}

	//========================= Fields ================================
	public int getMsgType()
	{
		return msg_type;
	}

	/**
	 * @param msg_type the message type as an int whose hex digits are the type: 0x200 is 0200
	 */
	public void putMsgType(int msg_type)
	{
		this.msg_type = msg_type;
	}

	public String getField(int field)
	{
		return fields[field];
	}

	/**
	 * A null value clears the field.
	 */
	public void putField(int field, String value) throws XBitmapFieldUpdateFailure
	{
		if (field < 2 || field > 128 || field == 65)
			throw new XBitmapFieldUpdateFailure("No such field: " + field);
		fields[field] = value;
	}

	public boolean isFieldSet(int field)
	{
		return fields[field] != null;
	}

	public void clearField(int field)
	{
		fields[field] = null;
	}

	/**
	 * Gives this message the field of msg, or clears it when msg does not have it.
	 */
	public void copyFieldFrom(int field, Iso8583 msg) throws XBitmapFieldUpdateFailure
	{
		putField(field, msg.getField(field));
	}

	public ProcessingCode getProcessingCode()
	{
		return fields[3] == null ? null : new ProcessingCode(fields[3]);
	}

	public void putProcessingCode(ProcessingCode processing_code) throws XBitmapFieldUpdateFailure
	{
		putField(3, processing_code == null ? null : processing_code.toString());
	}

	public PosEntryMode getPosEntryMode()
	{
		return fields[22] == null ? null : new PosEntryMode(fields[22].substring(0, 2), fields[22].substring(2));
	}

	public void putPosEntryMode(PosEntryMode pos_entry_mode) throws XBitmapFieldUpdateFailure
	{
		putField(22, pos_entry_mode == null ? null : pos_entry_mode.toString());
	}

	public Track2 getTrack2Data()
	{
		return fields[35] == null ? null : new Track2(fields[35]);
	}

	//========================= Packing ================================
	public byte[] toMsg() throws XBelvidor
	{
		return pack(template.check_fields).getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * The message as it stands, its fields unchecked; null when it can't be written.
	 */
	public byte[] getBinaryData()
	{
		try
		{
			return pack(false).getBytes(StandardCharsets.ISO_8859_1);
		}
		catch (Exception x)
		{
			return null;
		}
	}

	private String pack(boolean check) throws XBitmapUnableToConstruct
	{
		long[] bitmaps = new long[2];
		StringBuilder body = new StringBuilder();
		for (int field = 2; field <= 128; field++)
		{
			if (fields[field] == null)
				continue;
			bitmaps[(field - 1) / 64] |= 1L << (63 - (field - 1) % 64);
			body.append(packField(field, fields[field], check));
		}
		if (bitmaps[1] != 0)
			bitmaps[0] |= 1L << 63;

		return MsgType.toString(msg_type) + packBitmap(bitmaps[0])
			+ (bitmaps[1] != 0 ? packBitmap(bitmaps[1]) : "") + body;
	}

	private String packBitmap(long bitmap)
	{
		String hex = String.format("%016X", bitmap);
		return template.isHex(Template.BITMAP) ? hex : Transform.fromHexToBin(hex);
	}

	private String packField(int field, String value, boolean check) throws XBitmapUnableToConstruct
	{
		Formatter formatter = template.getFieldFormatter(field);
		LengthFormatter length_formatter = formatter.length_formatter;
		int length = value.length();

		if (check)
		{
			boolean fits = length_formatter.getDigits() == 0
				? length == length_formatter.getLength()
				: length <= length_formatter.getLength();
			if (!fits)
				throw new XBitmapUnableToConstruct("Field " + field + " has length " + length
						+ " where " + length_formatter.getLength() + " is allowed: [" + value + "]");
			if (!formatter.validator.isValid(value))
				throw new XBitmapUnableToConstruct("Field " + field + " holds a character its format does not allow: ["
						+ value + "]");
		}

		String prefix = length_formatter.getDigits() == 0 ? ""
			: String.format("%0" + length_formatter.getDigits() + "d", length);
		boolean hex = formatter.binary && template.isHex(Template.BINARY);
		return prefix + (hex ? Transform.fromBinToHex(value) : value);
	}

	//========================= Parsing ================================
	public int fromMsg(byte[] msg) throws XBitmapUnableToExtract, XStreamBase, XBelvidor
	{
		return fromMsg(msg, 0);
	}

	public int fromMsg(String msg) throws XBitmapUnableToExtract, XStreamBase, XBelvidor
	{
		return fromMsg(msg.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Reads the message that starts at offset, in place of everything this message held.
	 *
	 * @return the offset just past the last field read
	 */
	public int fromMsg(byte[] msg, int offset) throws XBitmapUnableToExtract, XStreamBase, XBelvidor
	{
		String text = Transform.getString(msg);
		Arrays.fill(fields, null);
		int position = offset;
		try
		{
			msg_type = Integer.parseInt(text.substring(position, position + 4), 16);
			position += 4;

			int bitmap_len = template.isHex(Template.BITMAP) ? 16 : 8;
			long[] bitmaps = new long[2];
			for (int i = 0; i < 2 && (i == 0 || bitmaps[0] < 0); i++)
			{
				String bitmap = text.substring(position, position + bitmap_len);
				bitmaps[i] = Long.parseUnsignedLong(bitmap_len == 16 ? bitmap : Transform.fromBinToHex(bitmap), 16);
				position += bitmap_len;
			}

			for (int field = 2; field <= 128; field++)
			{
				if ((bitmaps[(field - 1) / 64] & (1L << (63 - (field - 1) % 64))) == 0)
					continue;

				Formatter formatter = template.getFieldFormatter(field);
				LengthFormatter length_formatter = formatter.length_formatter;
				int length = length_formatter.getLength();
				if (length_formatter.getDigits() > 0)
				{
					length = Integer.parseInt(text.substring(position, position + length_formatter.getDigits()));
					position += length_formatter.getDigits();
					if (length > length_formatter.getLength())
						throw new XBitmapUnableToExtract("Field " + field + " is " + length + " long, over "
								+ length_formatter.getLength() + ", at " + position);
				}

				boolean hex = formatter.binary && template.isHex(Template.BINARY);
				int width = hex ? 2 * length : length;
				String value = text.substring(position, position + width);
				fields[field] = hex ? Transform.fromHexToBin(value) : value;
				position += width;
			}
		}
		catch (IndexOutOfBoundsException | NumberFormatException x)
		{
			throw new XBitmapUnableToExtract("Can't read the message at " + position + ": " + x.getMessage());
		}

		return position;
	}

	/**
	 * The message type, then one line a field, its value between brackets (a binary one in hex).
	 */
	public String toString()
	{
		StringBuilder text = new StringBuilder("msg type: " + MsgType.toString(msg_type) + "\n");
		for (int field = 2; field <= 128; field++)
		{
			if (fields[field] == null)
				continue;
			String value = template.getFieldFormatter(field).binary ? Transform.fromBinToHex(fields[field]) : fields[field];
			text.append(String.format("%5d: [%s]\n", field, value));
		}
		return text.toString();
	}

	//========================= Codes ================================
	public static class TranType
	{
		public static boolean isDebit(String tran_type)
		{
			return isBetween(tran_type, 0, 19);
		}

		public static boolean isCredit(String tran_type)
		{
			return isBetween(tran_type, 20, 29);
		}

		public static boolean isInquiry(String tran_type)
		{
			return isBetween(tran_type, 30, 39);
		}

		public static boolean isTransfer(String tran_type)
		{
			return isBetween(tran_type, 40, 49);
		}

		private static boolean isBetween(String tran_type, int low, int high)
		{
			if (!Validator.isValidN(tran_type))
				return false;
			int type = Integer.parseInt(tran_type);
			return type >= low && type <= high;
		}
	}

	public static class RspCode
	{
		/**
		 * The ISO 8583:1987 approvals: 00, 08 (with identification), 10 (partial), 11 (VIP) and 16
		 * (update track 3).
		 */
		public static boolean isApprove(String rsp_code)
		{
			return Arrays.asList("00", "08", "10", "11", "16").contains(rsp_code);
		}
	}

	public static class MsgType
	{
		/**
		 * 0x200 gives "0200".
		 */
		public static String toString(int msg_type)
		{
			return String.format("%04x", msg_type);
		}
	}
}
