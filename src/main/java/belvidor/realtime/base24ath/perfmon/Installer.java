package belvidor.realtime.base24ath.perfmon;

/*
 *					Installer.java
 *
 *	Description: 	Install/uninstall a Belvidor Realtime node for performance
 *					monitoring.
 *
 */
public class Installer
{
	/*===============================   CONSTANTS   =================================*/
	
	private static final String	COMPONENT_NAME			=	"Base24ATH";
	private static final String	TASK_TYPE				=	"Interchange";
	private static final String	PERF_DEFNS				=	null;
	
	/*===============================   METHODS   =================================*/

	private static void showUsage(String aErrMsg)
	{
		System.out.println(aErrMsg);
		System.out.println();
		System.out.println("Usage: Installer <-install|-uninstall>");
	}	// Installer.showUsage()
	
	/**
	 * Application entry point.
	 *
	 * @param args	Command line arguments.
	 */
	public static void main(String[] args)
	{
		// Exit with -1 before args[0] is read, so an empty or null argument list never reaches the
		// switch.
		if (args == null || args.length < 1)
		{
			showUsage("Insufficient arguments");
			System.exit(-1);
		}	// if: no parms
		
		// Only the first argument is used and it is matched case-insensitively; any further
		// arguments are ignored.
		String sw = args[0];
		if (sw.equalsIgnoreCase("-install"))
		{
			belvidor.realtime.sdk.node.perfmon.Installer.install(COMPONENT_NAME, TASK_TYPE, PERF_DEFNS);
		}
		else if (sw.equalsIgnoreCase("-uninstall"))
		{
			belvidor.realtime.sdk.node.perfmon.Installer.uninstall(COMPONENT_NAME);
		}
		else
		{
			// An unknown switch prints usage, but main then returns normally instead of calling
			// System.exit.
			showUsage("Unknown switch '" + sw + "'");
		}
		
	}	// Installer.main()
	
}	// class Installer
