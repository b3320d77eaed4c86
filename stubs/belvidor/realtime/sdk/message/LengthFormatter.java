/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: how long a field is, either fixed or
 * variable behind a length prefix of a given number of digits.
 */
package belvidor.realtime.sdk.message;

public class LengthFormatter
{
	private final int digits;
	private final int length;

	private LengthFormatter(int digits, int length)
	{
		this.digits = digits;
		this.length = length;
	}

	public static LengthFormatter getFixed(int length)
	{
		return new LengthFormatter(0, length);
	}

	/**
	 * @param digits digits of the length prefix: 2 for LLVAR, 3 for LLLVAR
	 * @param max the longest value allowed
	 */
	public static LengthFormatter getVar(int digits, int max)
	{
		return new LengthFormatter(digits, max);
	}

	/**
	 * The digits of the length prefix, 0 for a fixed field.
	 */
	public int getDigits()
	{
		return digits;
	}

	/**
	 * The fixed length, or the longest a variable field may be.
	 */
	public int getLength()
	{
		return length;
	}
}
