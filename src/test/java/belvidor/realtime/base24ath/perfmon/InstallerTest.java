/*
 * Checks that Installer.main with -install writes a tab-separated registration line to
 * perfmon.registrations, and that -uninstall empties it, whatever the case of the switch. It also
 * checks that an unknown switch prints an error and the usage. Any registrations file that existed
 * before the test is saved and put back afterwards.
 */
package belvidor.realtime.base24ath.perfmon;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class InstallerTest
{
	/**
	 * The path is relative, so it is resolved against the working directory the tests run in.
	 */
	static final Path REGISTRATIONS = Path.of("perfmon.registrations");

	static String run(String sw)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			Installer.main(new String[] {sw});
		}
		finally
		{
			System.setOut(out);
		}
		return bytes.toString().replace("\r", "");
	}

	@Test
	void installUninstallAndUnknownSwitch() throws Exception
	{
		byte[] saved = Files.exists(REGISTRATIONS) ? Files.readAllBytes(REGISTRATIONS) : null;
		// The test starts without the file, so the expected content is exactly the one line that
		// install writes.
		Files.deleteIfExists(REGISTRATIONS);
		try
		{
			assertEquals("Base24ATH installed: task type Interchange, performance definitions null\n", run("-install"));
			assertEquals("Base24ATH\tInterchange\tnull", Files.readString(REGISTRATIONS).trim());
			// the switch is matched in any case
			assertEquals("Base24ATH uninstalled\n", run("-UNINSTALL"));
			assertEquals("", Files.readString(REGISTRATIONS).trim());
			assertEquals("Unknown switch '-x'\n\nUsage: Installer <-install|-uninstall>\n", run("-x"));
		}
		finally
		{
			// The test's own file is removed first, then the saved content, if there was any, is
			// written back.
			Files.deleteIfExists(REGISTRATIONS);
			if (saved != null)
				Files.write(REGISTRATIONS, saved);
		}
	}
}
