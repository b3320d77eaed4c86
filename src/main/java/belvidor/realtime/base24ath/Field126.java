/*
 * Splits a string that must begin with "& " on "!" into FieldToken objects and can rebuild the
 * string from them. doTokenizer only appends to tokenList and never clears it, so a second call on
 * the same instance adds to the tokens from the first. getTokenList returns that same list, and
 * replaceToken and toString work on it by position.
 */
package belvidor.realtime.base24ath;

import java.util.ArrayList;
import java.util.StringTokenizer;

import belvidor.realtime.base24ath.token.FieldToken;
import belvidor.realtime.base24ath.token.FieldTokenQT;

public class Field126 
{
	private ArrayList<FieldToken> tokenList = new ArrayList<>();
	
	public boolean doTokenizer(String field_126_value)
	{
		boolean tokenizerResult = false;
		
		if (field_126_value == null)
			return tokenizerResult;
		
		if (field_126_value.length() < 2)
			return tokenizerResult;
		
		if (field_126_value.substring(0, 2).equals("& ") == false)
			return tokenizerResult;
		
		// StringTokenizer skips empty pieces, so "!!" yields no empty token and i counts only
		// non-empty tokens.
		StringTokenizer tokens = new StringTokenizer(field_126_value, "!");
		int tokens_count = tokens.countTokens();
		
		for (int i = 0; i < tokens_count; i++)
		{
			String sToken = tokens.nextToken();
		
			if (sToken.substring(0, 2).equals("& "))
			{
				FieldToken token = new FieldToken();
				token.setIsHeader(true);
				token.setTokenId(sToken.substring(0, 2));
				// Header example: "& 12345678" gives value "12345" and length "678"; a header
				// shorter than seven characters makes substring throw.
				token.setValue(sToken.substring(2, 7));
				token.setLength(sToken.substring(7, sToken.length()));
				token.setIndex(i);
				
				tokenList.add(token);
			}
			else if (sToken.substring(1, 3).equals("QT"))
			{
				FieldTokenQT token = new FieldTokenQT();
				token.setTokenId(sToken.substring(1, 3));
				token.setLength(sToken.substring(3, 8));
				token.setValue(sToken.substring(9, sToken.length()));
				token.setIndex(i);
				
				token.splitToSubfields();
				
				tokenList.add(token);		
			}
			else 
			{
				FieldToken token = new FieldToken();
				// Example: " B200006 ABCDEF" gives id "B2", length "00006" and value "ABCDEF". The
				// characters at offsets 0 and 8 are dropped, and a token shorter than nine
				// characters makes substring throw.
				token.setTokenId(sToken.substring(1, 3));
				token.setLength(sToken.substring(3, 8));
				token.setValue(sToken.substring(9, sToken.length()));
				token.setIndex(i);
				
				tokenList.add(token);		
			}
			
			tokenizerResult = true;
		}
			
		return tokenizerResult;
	}
	
	public ArrayList<FieldToken> getTokenList() {
		return tokenList;
	}

	public void setTokenList(ArrayList<FieldToken> tokenList) {
		this.tokenList = tokenList;
	}

	@Override
	public String toString()
	{
		String sField126 = "";
		
		if (tokenList == null)
			return sField126;

		for (FieldToken token : tokenList)
		{
			// A header is found by its id, not by the isHeader flag, and is written as id, value,
			// then length with no "!". Other tokens get spaces where the parser skipped offsets 0
			// and 8.
			if (token.getTokenId().equals("& "))
			{
				sField126 += token.getTokenId();
				sField126 += token.getValue();
				sField126 += token.getLength();
				continue;
			}
			
			sField126 += "!";
			sField126 += " ";
			sField126 += token.getTokenId();
			sField126 += token.getLength();
			sField126 += " ";
			sField126 += token.getValue();
		}
		
		return sField126;
	}
	
	/**
	 * Returns the first token whose id matches, or null if none does.
	 */
	public FieldToken getTokenById(String tokenId)
	{
		for (FieldToken gToken : tokenList)
		{
			if (gToken.getTokenId().equals(tokenId))
				return gToken;
		}
		
		return null;
	}
	
	public void replaceToken(int index, FieldToken token)
	{
		tokenList.set(index, token);
	}
}
