/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the format of one field of a bitmap
 * message, its length, its formatting and its characters.
 */
package belvidor.realtime.sdk.message.bitmap;

import belvidor.realtime.sdk.message.FieldFormatter;
import belvidor.realtime.sdk.message.LengthFormatter;
import belvidor.realtime.sdk.message.Validator;

public class Formatter
{
	final LengthFormatter length_formatter;
	final FieldFormatter field_formatter;
	final Validator validator;
	/**
	 * A binary field holds one byte a character and its length counts bytes; the template says
	 * how the bytes are written.
	 */
	final boolean binary;

	public Formatter(LengthFormatter length_formatter, FieldFormatter field_formatter, Validator validator)
	{
		this(length_formatter, field_formatter, validator, false);
	}

	Formatter(LengthFormatter length_formatter, FieldFormatter field_formatter, Validator validator, boolean binary)
	{
		this.length_formatter = length_formatter;
		this.field_formatter = field_formatter;
		this.validator = validator;
		this.binary = binary;
	}
}
