/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the transaction manager's message. It
 * is an ISO 8583 message whose private fields travel in field 127, so a copy through toMsg and
 * fromMsg keeps them. Field 127 holds each private field as its number (2 digits), its length (5
 * digits) and its value.
 */
package belvidor.realtime.sdk.message.bitmap;

import java.util.Map;
import java.util.TreeMap;

import belvidor.realtime.sdk.message.FieldFormatter;
import belvidor.realtime.sdk.message.LengthFormatter;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.util.XInputParameterError;

public class Iso8583Post extends Iso8583
{
	private static final int PRIVATE_FIELDS = 127;
	private static final int PRIV_POS_DATA = 4;
	private static final int PRIV_POS_GEOGRAPHIC_DATA = 13;
	private static final int PRIV_STRUCTURED_DATA = 22;
	private static final int PRIV_AUTH_PROFILE = 23;

	private static final Iso8583.Template post_formatters;

	static
	{
		try
		{
			post_formatters = new Iso8583.Template(0, 0, 0, 2, 0, 0, 0, 0, 2, true);
		}
		catch (XInputParameterError e)
		{
			throw new ExceptionInInitializerError(e);
		}
		post_formatters.putFieldFormatter(PRIVATE_FIELDS,
			new Formatter(LengthFormatter.getVar(6, 999999), FieldFormatter.getNone(), Validator.getNone()));
	}

	public Iso8583Post()
	{
		super(post_formatters);
	}

	//========================= Private fields ================================
	public String getPrivField(int field)
	{
		return getPrivFields().get(field);
	}

	public boolean isPrivFieldSet(int field)
	{
		return getPrivField(field) != null;
	}

	/**
	 * A null value clears the private field.
	 */
	public void putPrivField(int field, String value) throws XBitmapFieldUpdateFailure
	{
		TreeMap<Integer, String> priv_fields = getPrivFields();
		if (value == null)
			priv_fields.remove(field);
		else
			priv_fields.put(field, value);

		StringBuilder data = new StringBuilder();
		for (Map.Entry<Integer, String> entry : priv_fields.entrySet())
			data.append(String.format("%02d%05d%s", entry.getKey(), entry.getValue().length(), entry.getValue()));
		putField(PRIVATE_FIELDS, priv_fields.isEmpty() ? null : data.toString());
	}

	private TreeMap<Integer, String> getPrivFields()
	{
		TreeMap<Integer, String> priv_fields = new TreeMap<>();
		String data = getField(PRIVATE_FIELDS);
		for (int offset = 0; data != null && offset < data.length(); )
		{
			int length = Integer.parseInt(data.substring(offset + 2, offset + 7));
			priv_fields.put(Integer.parseInt(data.substring(offset, offset + 2)), data.substring(offset + 7, offset + 7 + length));
			offset += 7 + length;
		}
		return priv_fields;
	}

	//========================= Structured fields ================================
	private static String text(Object value)
	{
		return value == null ? null : value.toString();
	}

	public PosDataCode getPosDataCode()
	{
		return isFieldSet(123) ? new PosDataCode(getField(123)) : null;
	}

	public void putPosDataCode(PosDataCode value) throws XBitmapFieldUpdateFailure
	{
		putField(123, text(value));
	}

	public CardAcceptorNameLocation getCardAcceptorNameLocation()
	{
		return isFieldSet(43) ? new CardAcceptorNameLocation(getField(43)) : null;
	}

	public void putCardAcceptorNameLocation(CardAcceptorNameLocation value) throws XBitmapFieldUpdateFailure
	{
		putField(43, text(value));
	}

	public void putAdditionalAmounts(AdditionalAmounts value) throws XBitmapFieldUpdateFailure
	{
		putField(54, text(value));
	}

	public OriginalDataElements getOriginalDataElements()
	{
		return isFieldSet(90) ? new OriginalDataElements(getField(90)) : null;
	}

	public void putOriginalDataElements(OriginalDataElements value) throws XBitmapFieldUpdateFailure
	{
		putField(90, text(value));
	}

	public ReplacementAmounts getReplacementAmounts()
	{
		return isFieldSet(95) ? new ReplacementAmounts(getField(95)) : null;
	}

	public void putReplacementAmounts(ReplacementAmounts value) throws XBitmapFieldUpdateFailure
	{
		putField(95, text(value));
	}

	public PosData getPosData()
	{
		return isPrivFieldSet(PRIV_POS_DATA) ? new PosData(getPrivField(PRIV_POS_DATA)) : null;
	}

	public void putPosData(PosData value) throws XBitmapFieldUpdateFailure
	{
		putPrivField(PRIV_POS_DATA, text(value));
	}

	public PosGeographicData getPosGeographicData()
	{
		return isPrivFieldSet(PRIV_POS_GEOGRAPHIC_DATA)
			? new PosGeographicData(getPrivField(PRIV_POS_GEOGRAPHIC_DATA)) : null;
	}

	public void putPosGeographicData(PosGeographicData value) throws XBitmapFieldUpdateFailure
	{
		putPrivField(PRIV_POS_GEOGRAPHIC_DATA, text(value));
	}

	public void putStructuredData(StructuredData value) throws XBitmapFieldUpdateFailure
	{
		putPrivField(PRIV_STRUCTURED_DATA, text(value));
	}

	public void putAuthProfile(AuthProfile value) throws XBitmapFieldUpdateFailure
	{
		putPrivField(PRIV_AUTH_PROFILE, text(value));
	}
}
