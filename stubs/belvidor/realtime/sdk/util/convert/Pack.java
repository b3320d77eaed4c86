/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: padding and splitting of text values.
 */
package belvidor.realtime.sdk.util.convert;

public class Pack
{
	/**
	 * Gives value at exactly len characters: a shorter one is padded with pad, on the right when
	 * right is true (text) and on the left otherwise (numbers); a longer one keeps its first len.
	 */
	public static String resize(String value, int len, char pad, boolean right)
	{
		if (value.length() >= len)
			return value.substring(0, len);

		String padding = String.valueOf(pad).repeat(len - value.length());
		return right ? value + padding : padding + value;
	}

	/**
	 * Splits a parameter string on white space; null or blank gives no values.
	 */
	public static String[] splitParams(String params)
	{
		if (params == null || params.isBlank())
			return new String[0];

		return params.trim().split("\\s+");
	}
}
