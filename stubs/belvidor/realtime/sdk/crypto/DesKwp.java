/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: a single-DES key made at random and
 * kept under a parent key.
 */
package belvidor.realtime.sdk.crypto;

import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class DesKwp
{
	private final SecretKey parent_key;
	private final SecretKey key;

	/**
	 * Makes a fresh random DES key under parent_key, itself a DES key.
	 */
	public DesKwp(SecretKey parent_key) throws GeneralSecurityException
	{
		this.parent_key = parent_key;
		key = KeyGenerator.getInstance("DES").generateKey();
	}

	/**
	 * Gives the key's check value: 8 zero bytes encrypted under the key, as 16 upper case hex
	 * digits.
	 */
	public String getCheckDigits() throws GeneralSecurityException
	{
		return encrypt(key, new byte[8]);
	}

	/**
	 * Gives the key's 8 bytes encrypted under the parent key, as 16 upper case hex digits.
	 */
	public String getValueUnderParent() throws GeneralSecurityException
	{
		return encrypt(parent_key, key.getEncoded());
	}

	private static String encrypt(SecretKey with_key, byte[] data) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, with_key);
		return HexFormat.of().withUpperCase().formatHex(cipher.doFinal(data));
	}
}
