/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the characters a field may hold.
 */
package belvidor.realtime.sdk.message;

import java.util.regex.Pattern;

public class Validator
{
	private static final Validator ANS = new Validator("[^\\x00-\\x1F\\x7F]*");
	private static final Validator AN = new Validator("[A-Za-z0-9 ]*");
	private static final Validator N = new Validator("[0-9]*");
	private static final Validator NONE = new Validator(null);

	private final Pattern pattern;

	/**
	 * @param regex the characters allowed, as a regular expression; null allows anything
	 */
	public Validator(String regex)
	{
		pattern = regex == null ? null : Pattern.compile(regex);
	}

	public boolean isValid(String value)
	{
		return pattern == null || pattern.matcher(value).matches();
	}

	/**
	 * Letters, digits, spaces and other printable characters.
	 */
	public static Validator getAns()
	{
		return ANS;
	}

	/**
	 * Letters and digits, and spaces for padding.
	 */
	public static Validator getAn()
	{
		return AN;
	}

	public static Validator getN()
	{
		return N;
	}

	public static Validator getNone()
	{
		return NONE;
	}

	/**
	 * True for one digit or more; false for null, empty or anything else.
	 */
	public static boolean isValidN(String value)
	{
		return value != null && !value.isEmpty() && N.isValid(value);
	}
}
