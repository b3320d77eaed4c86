/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the authorization profile that a
 * message asks the transaction manager to use, carried whole in a private field.
 */
package belvidor.realtime.sdk.message.bitmap;

public class AuthProfile
{
	private final String profile;

	public AuthProfile(String profile)
	{
		this.profile = profile;
	}

	public String toString()
	{
		return profile;
	}
}
