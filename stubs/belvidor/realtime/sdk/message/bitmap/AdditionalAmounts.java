/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: field 54, a list of additional
 * amounts of 20 characters each.
 */
package belvidor.realtime.sdk.message.bitmap;

import java.util.ArrayList;

public class AdditionalAmounts
{
	private static final int AMOUNT_LEN = 20;
	private final ArrayList<AdditionalAmount> amounts = new ArrayList<>();

	public AdditionalAmounts()
	{
	}

	public AdditionalAmounts(String data)
	{
		for (int offset = 0; offset < data.length(); offset += AMOUNT_LEN)
			amounts.add(new AdditionalAmount(data.substring(offset, Math.min(offset + AMOUNT_LEN, data.length()))));
	}

	public void addAdditionalAmount(AdditionalAmount amount)
	{
		amounts.add(amount);
	}

	public int getNrAdditionalAmounts()
	{
		return amounts.size();
	}

	/**
	 * The first amount, from index start on, of that account type, amount type and currency; a
	 * null one matches any. Null when there is none.
	 */
	public AdditionalAmount searchAdditionalAmount(String account_type, String amount_type, String currency_code,
			int start)
	{
		String[] wanted = {account_type, amount_type, currency_code};
		for (int i = start; i < amounts.size(); i++)
		{
			AdditionalAmount amount = amounts.get(i);
			boolean matches = true;
			for (int part = 0; part < wanted.length; part++)
				matches &= wanted[part] == null || wanted[part].equals(amount.parts[part]);
			if (matches)
				return amount;
		}
		return null;
	}

	public String toString()
	{
		StringBuilder data = new StringBuilder();
		for (AdditionalAmount amount : amounts)
			data.append(amount);
		return data.toString();
	}
}
