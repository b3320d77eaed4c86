/*
 * Runs the main methods of Base24ATH and Iso8583Base24 with System.out and System.err redirected,
 * and checks the text each prints.
 */
package belvidor.realtime.base24ath;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MainsTest
{
	/**
	 * A custom interface is needed because run may throw checked exceptions, which Runnable does
	 * not allow.
	 */
	interface Main
	{
		void run() throws Exception;
	}

	/** Runs main and gives what it printed to System.out, then to System.err after a "|". */
	static String capture(Main main) throws Exception
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream out_bytes = new ByteArrayOutputStream(), err_bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out_bytes, true));
		System.setErr(new PrintStream(err_bytes, true));
		try
		{
			main.run();
		}
		finally
		{
			// The streams are restored in finally, so a main that throws does not leave the other
			// tests writing into these buffers.
			System.setOut(out);
			System.setErr(err);
		}
		// Carriage returns are dropped so the expected "\n" text matches on any platform line
		// separator.
		return out_bytes.toString().replace("\r", "") + "|" + err_bytes;
	}

	@Test
	void base24athMainPrintsTheOffsetAndTheParsed0200() throws Exception
	{
		String printed = capture(() -> Base24ATH.main(new String[0]));
		// The leading 366 is the length fromMsg returned, followed by the header fields joined by
		// "/".
		assertTrue(printed.startsWith("366\nheader: ISO/01/40/000/5/0\nmsg type: 0200\n    3: [010000]\n    4: [000001000000]\n"), printed);
		assertTrue(printed.contains("   11: [070480]\n"), printed);
		assertTrue(printed.contains("   37: [005423001963]\n"), printed);
		assertTrue(printed.contains("   43: [ATH  B.XYZ  LABORATORIO100100BOGOTACNTCO]\n"), printed);
		// Nothing follows the "|", so main wrote nothing to System.err.
		assertTrue(printed.endsWith("  126: [& 0000200054! QT00032 0110000000000000000000000000000 ]\n\n|"), printed);
	}

	@Test
	void iso8583base24MainPrintsThe0100AndField104AndParsesItBack() throws Exception
	{
		String printed = capture(() -> Iso8583Base24.main(new String[0]));
		assertEquals("header: ISO/02/50/000/6/6\nmsg type: 0100\n  104: [111122223333444422]\n\n111122223333444422\n|", printed);
	}
}
