package belvidor.realtime.base24ath;

/**
 * Field 43: the card acceptor's name and location, 40 characters.
 */
public class Base24CardAcceptorNameLocation extends Base24StructuredField
{
	public Base24CardAcceptorNameLocation()
	{
		super(new String[] {"Owner", "City", "State", "Country"},
			new int[] {22, 13, 3, 2}, ' ');
	}
}
