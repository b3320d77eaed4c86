/*
 * Runs the driver end to end through HostRun: each test hands run a list of events (console
 * commands, timeouts, connection changes, messages from the remote built by remote and from the
 * transaction manager built by tranmgr). It then picks the printed output apart with toRemote,
 * toTranmgr and lines, and compares short summaries of the fields it names. The tests cover the
 * sign on, sign off and echo timers, network management, key exchange, ATM and POS traffic both
 * ways, reversals, reconciliation and test mode. The user parameter, given to runWith or to the
 * child process, sets the header's originator and responder codes, the cost in field 126 and the
 * log.
 */
package belvidor.realtime.base24ath;

import static belvidor.realtime.base24ath.HostRun.SAMPLE_0200;
import static belvidor.realtime.base24ath.HostRun.SAMPLE_0420;
import static belvidor.realtime.base24ath.HostRun.edit;
import static belvidor.realtime.base24ath.HostRun.lines;
import static belvidor.realtime.base24ath.HostRun.remote;
import static belvidor.realtime.base24ath.HostRun.run;
import static belvidor.realtime.base24ath.HostRun.summary;
import static belvidor.realtime.base24ath.HostRun.toRemote;
import static belvidor.realtime.base24ath.HostRun.toTranmgr;
import static belvidor.realtime.base24ath.HostRun.tranmgr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvidor.realtime.sdk.message.bitmap.Iso8583Post;

/**
 * The driver's jobs, run in the host stand-in the way the framework joins it.
 */
class Base24ATHJobsTest
{
	/**
	 * The switch key the driver gives SAMPLE_0200 in private field 2, which the tranmgr's response
	 * quotes back; its last part is the request's field 37, 005423001963.
	 */
	static final String SAMPLE_KEY = "1228:154028:3413:005423001963";

	/**
	 * Runs the host's main in a JVM of its own, as the README does, since the log file is static.
	 */
	@Test
	void initTakesTheUserParameterAndRecordsTheLoadedEvent(@TempDir Path dir) throws Exception
	{
		// Clear card data that must never reach the log; the PIN block goes into field 52 of the
		// withdrawal.
		String track_2 = "4875976500133413=22026011400900000000", pin_block = "1A2B3C4D5E6F7081";
		String withdrawal = edit(SAMPLE_0200, 52, pin_block);
		// The logged form expected when logging is on: the event without its "remote " prefix,
		// with the 37-character track 2 and the 16-character PIN block each replaced by as many
		// asterisks.
		String masked = withdrawal.substring("remote ".length()).replace(track_2, "*".repeat(37)).replace(pin_block, "*".repeat(16));
		// Runs once with the log switch off and once with it on, each writing to its own file so
		// that one run can't satisfy the other's check.
		for (String log_switch : new String[] {"0", "1"})
		{
			// Tokens in order: originator code, responder code, the cost figure (see the
			// withdrawal test), the log switch and the log file name.
			String user_parameter = "7 3 150 " + log_switch + " base24ath" + log_switch + ".log";
			// Starts the host from the running JVM with the same class path, giving it the
			// interchange name, the user parameter and the source and sink node names; using the
			// temp directory as working directory keeps the log file there.
			Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), "belvidor.realtime.host.InterchangeHost", "ATH01", user_parameter,
					"ATHSRC", "ATHSNK").directory(dir.toFile()).redirectErrorStream(true).start();
			// The host reads one event per line from its input; closing the stream ends that
			// input, so the host exits and readAllBytes returns.
			host.getOutputStream().write(("open\n" + withdrawal + "\n").getBytes(StandardCharsets.ISO_8859_1));
			host.getOutputStream().close();
			// Error output is merged in, so any stack trace shows in the assertion messages that
			// print this text.
			String printed = new String(host.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);

			assertEquals(0, host.waitFor(), printed);
			// The first printed line is event 1000 from Base24ATHInterface; only its start and its
			// end (the interchange name with the exact user parameter) are checked, not the
			// bracketed part between them.
			assertTrue(printed.startsWith("event 0x400003E8 (1000) Base24ATHInterface ["), printed);
			assertTrue(printed.lines().findFirst().get().endsWith("] {ATH01, " + user_parameter + "}"), printed);
			// The first message to the remote carries the codes from the first two user parameter
			// tokens.
			Header header = toRemote(printed).get(0).getHeader();
			assertEquals("7", header.getField(Header.Field.ORIGINATOR_CODE));
			assertEquals("3", header.getField(Header.Field.RESPONDER_CODE));
			Path log = dir.resolve("base24ath" + log_switch + ".log");
			// A missing log file counts as an empty log, so with logging off either no file or an
			// empty one passes.
			String logged = Files.exists(log) ? Files.readString(log, StandardCharsets.ISO_8859_1) : "";
			// The masked withdrawal is in the log exactly when the switch is 1, while the next
			// check holds for both switch values.
			assertEquals(log_switch.equals("1"), logged.contains(masked));
			// Neither switch value lets the clear track 2 or the PIN block into the log.
			assertTrue(!logged.contains(track_2) && !logged.contains(pin_block), logged);
		}
	}

	@Test
	void signsOnAndOffAndEchoesOnCommandAndOnConnectingAndTimeoutsFreeTheCommands() throws Exception
	{
		// Each pair of identical commands checks that the second is held back while the first
		// one's timer runs; the timeout then frees the command, and the third one sends again.
		// Both spellings of echo count as the same command. Connecting sends its own sign on under
		// the auto sign on timer, and an open after that timer ends is a manual sign on again.
		String printed = run("open", "open", "timeout manual sign on", "open",
				"close", "close", "timeout manual sign off", "close",
				"set ECHO x", "set echo x", "timeout manual echo test", "set echo x",
				"disconnected", "connected", "timeout auto sign on", "open");

		// Field 70 of the 0800s: 001 for open and connecting, 002 for close, 301 for echo, two of
		// each because the held-back command sends nothing.
		assertEquals(List.of("0800 001", "0800 001", "0800 002", "0800 002", "0800 301", "0800 301", "0800 001", "0800 001"),
				summary(toRemote(printed), 70));
		assertEquals(List.of("started: manual sign on 30000 ms", "started: manual sign on 30000 ms",
				"started: manual sign off 30000 ms", "started: manual sign off 30000 ms",
				"started: manual echo test 30000 ms", "started: manual echo test 30000 ms",
				"started: auto sign on 30000 ms", "started: manual sign on 30000 ms"), lines(printed, "timer "));
	}

	@Test
	void answersTheRemotesNetworkRequestsAndTakesItsResponses() throws Exception
	{
		// The auto sign on from connecting is still running when open arrives, so only close and
		// echo add requests before the responses. Each 0810 stops its timer, and the 001 response
		// stops both sign on timers. After fresh requests, the remote's own network requests are
		// answered with 0810 and 00, and its sign on also makes the driver send two 0800 162
		// requests, one under each node key exchange timer.
		String printed = run("connected", "open", "close", "set ECHO x",
				remote("00", 0x810, 11, "120000", 39, "00", 70, "001"),
				remote("00", 0x810, 11, "120000", 39, "00", 70, "002"),
				remote("00", 0x810, 11, "120000", 39, "00", 70, "301"),
				"open", "close", "set ECHO x",
				remote("00", 0x800, 7, "1217120000", 11, "120000", 70, "001"),
				remote("00", 0x800, 7, "1217120000", 11, "120000", 70, "002"),
				remote("00", 0x800, 7, "1217120000", 11, "120000", 70, "301"),
				remote("00", 0x800, 7, "1217120000", 11, "120000", 70, "201"));

		List<Iso8583Base24> msgs = toRemote(printed);
		assertEquals(List.of("0800 001 null", "0800 002 null", "0800 301 null", "0800 001 null", "0800 002 null", "0800 301 null",
				"0810 001 00", "0800 162 null", "0800 162 null", "0810 002 00", "0810 301 00", "0810 201 00"),
				summary(msgs, 70, 39));
		// Every 0810 the driver sends echoes the request's field 11.
		assertTrue(msgs.stream().allMatch(msg -> msg.getMsgType() != 0x810 || msg.getField(11).equals("120000")));
		assertEquals(List.of("started: auto sign on 30000 ms", "started: manual sign off 30000 ms",
				"started: manual echo test 30000 ms", "stopped: auto sign on", "stopped: manual sign on",
				"stopped: manual sign off", "stopped: manual echo test", "started: manual sign on 30000 ms",
				"started: manual sign off 30000 ms", "started: manual echo test 30000 ms",
				"started: sink node key exchange 15000 ms", "started: source node key exchange 15000 ms"),
				lines(printed, "timer "));
	}

	@Test
	void exchangesKeys() throws Exception
	{
		// The remote's 0800 161 asks for keys. Three 0810 162 responses then come back, their
		// field 11 values 100000 and 200000 matching the leading digits the driver gave its two
		// requests. The RSM ones restart that node's timer for a day (86400000 ms), and the ESM
		// one starts none. The final sign on is answered but brings no new key requests.
		String printed = run(
				remote("00", 0x800, 7, "1217120000", 11, "120000", 53, "0002000000000000", 70, "161", 120, "A1B2C3",
						123, "CSM(MCL/RSI RCV/1111 ORG/0000 )"),
				remote("00", 0x810, 11, "100000", 39, "00", 70, "162", 123, "CSM(MCL/RSM RCV/1111 ORG/0000) RSM"),
				remote("00", 0x810, 11, "200000", 39, "00", 70, "162", 123, "CSM(MCL/ESM RCV/1111 ORG/0000) ESM"),
				remote("00", 0x810, 11, "200000", 39, "00", 70, "162", 123, "CSM(MCL/RSM RCV/1111 ORG/0000) RSM"),
				remote("00", 0x800, 7, "1217120000", 11, "120000", 70, "001"));

		List<Iso8583Base24> msgs = toRemote(printed);
		// The 0810 161 and both 0800 162 requests carry the remote's field 53 unchanged.
		assertEquals(List.of("0810 161 00 0002000000000000", "0800 162 null 0002000000000000",
				"0800 162 null 0002000000000000", "0810 001 00 null"), summary(msgs, 70, 39, 53));
		// The 161 response echoes fields 120 and 123 as received.
		assertEquals("A1B2C3", msgs.get(0).getField(120));
		assertEquals("CSM(MCL/RSI RCV/1111 ORG/0000 )", msgs.get(0).getField(123));
		// Each key request has a field 11 starting with its own digit, a six-hex-digit field 120,
		// and a CSM in field 123 with RCV and ORG swapped from the remote's, a 16-hex-digit KD and
		// a CTP counting from 0.
		for (int i = 1; i <= 2; i++)
		{
			assertEquals(String.valueOf(i), msgs.get(i).getField(11).substring(0, 1));
			assertTrue(msgs.get(i).getField(120).matches("[0-9A-F]{6}"), msgs.get(i).getField(120));
			assertTrue(msgs.get(i).getField(123).matches("CSM\\(MCL/KSM RCV/0000 ORG/1111 KD/[0-9A-F]{16} CTP/" + (i - 1) + " \\)"),
					msgs.get(i).getField(123));
		}
		assertEquals(List.of("started: source node key exchange 15000 ms", "started: sink node key exchange 15000 ms",
				"started: source node key exchange 86400000 ms", "started: sink node key exchange 86400000 ms"),
				lines(printed, "timer "));
	}

	@Test
	void passesAnAtmWithdrawalToTheTranmgrAndItsApprovalWithTheCostBack() throws Exception
	{
		// Differs from the sample in fields 32 and 35 and has its own retrieval reference, so it
		// gets a key of its own; its approval carries no cost.
		String exempt = edit(SAMPLE_0200, 32, "10000000064", 35, "4875977500133413=22026011400900000000", 37, "005423001964");
		String printed = run(SAMPLE_0200, tranmgr("02", SAMPLE_KEY, 0x210, 39, "00"),
				exempt, tranmgr("02", "1228:154028:3413:005423001964", 0x210, 39, "00"));

		List<Iso8583Post> to_tranmgr = toTranmgr(printed);
		assertEquals(List.of("0200 005423001963", "0200 005423001964"), summary(to_tranmgr, 37));
		// Both withdrawals reach the tranmgr as 0200 with terminal type 02 and the switch key in
		// private field 2.
		assertEquals(SAMPLE_KEY, to_tranmgr.get(0).getPrivField(2));
		assertEquals("02", to_tranmgr.get(0).getPosDataCode().getTerminalType());
		List<Iso8583Base24> to_remote = toRemote(printed);
		assertEquals(List.of("0210 00 005423001963", "0210 00 005423001964"), summary(to_remote, 39, 37));
		// The response header's product indicator is 01, the ATM one.
		assertEquals("01", to_remote.get(0).getHeader().getField(Header.Field.PRODUCT_INDICATOR));
		// Field 126 of each approval is the "& " header token followed by a QT token whose last
		// digits carry the cost: 1500 for the sample and zeros for the exempt card.
		assertEquals("& 0000200054! QT00032 0110000000000000000000000001500 ", to_remote.get(0).getField(126));
		assertEquals("& 0000200054! QT00032 0110000000000000000000000000000 ", to_remote.get(1).getField(126));

		// With 1000000000 as the third token, the same place shows 10000000000, past the int
		// range, where 150 gave 1500.
		printed = HostRun.runWith("5 0 1000000000 0 base24ath.log", SAMPLE_0200, tranmgr("02", SAMPLE_KEY, 0x210, 39, "00"));
		assertEquals("& 0000200054! QT00032 0110000000000000000010000000000 ", toRemote(printed).get(0).getField(126));
	}

	@Test
	void passesPosRequestsAndAdvicesToTheTranmgrAndItsResponsesBack() throws Exception
	{
		// Every POS event has field 37 000000000001, so each one's switch key ends in it.
		String key = "1228:154028:3413:000000000001";
		List<String> events = new ArrayList<>();
		// Requests 0x100 and 0x200 and advices 0x120 and 0x220, each followed by the tranmgr's
		// response, whose type is the request's plus 0x10.
		for (int msg_type : new int[] {0x100, 0x200, 0x120, 0x220})
		{
			events.add(remote("02", msg_type, 3, "000000", 4, "000000010000", 7, "1228204028", 11, "000001", 12, "154028",
					13, "1228", 22, "051", 32, "10000000054", 35, "4875976500133413=2202", 37, "000000000001",
					41, "0054392300000   ", 49, "170"));
			events.add(tranmgr("01", key, msg_type + 0x10, 3, "000000", 4, "000000010000", 39, "00"));
		}
		// a repeated response finds its request gone
		events.add(events.get(events.size() - 1));
		String printed = run(events.toArray(new String[0]));

		List<Iso8583Post> to_tranmgr = toTranmgr(printed);
		assertEquals(List.of("0100 000000010000", "0200 000000010000", "0120 000000010000", "0220 000000010000"),
				summary(to_tranmgr, 4));
		for (Iso8583Post msg : to_tranmgr)
		{
			assertEquals(key, msg.getPrivField(2));
			// Terminal type 01 is POS here, against 02 for the ATM withdrawal.
			assertEquals("01", msg.getPosDataCode().getTerminalType());
		}
		List<Iso8583Base24> to_remote = toRemote(printed);
		assertEquals(List.of("0110 000000 00 000000000001", "0210 000000 00 000000000001", "0130 000000 00 000000000001",
				"0230 000000 00 000000000001"), summary(to_remote, 3, 39, 37));
		// POS responses carry product indicator 02 in the header.
		assertTrue(to_remote.stream().allMatch(msg -> msg.getHeader().getField(Header.Field.PRODUCT_INDICATOR).equals("02")));
	}

	@Test
	void passesTheRemotesReversalToTheTranmgrAndItsResponseBack() throws Exception
	{
		// Field 90 splits by Base24OriginalDataElements as type 0200, sequence 005423001963, date
		// 1228, time 15402800, capture date 1228 and a zero filler. Field 95 holds an actual
		// amount of 000000040000, with zero settlement amounts and fees.
		String reversal = edit(SAMPLE_0420, 90, "020000542300196312281540280012280000000000",
				95, "000000040000000000000000000000000000000000");
		// The tranmgr answers only the first reversal; the second is the same reversal without
		// field 95.
		String printed = run(reversal, tranmgr("02", "1228:154028:6287:005423001931", 0x430, 39, "00"), edit(reversal, 95, null));

		List<Iso8583Post> to_tranmgr = toTranmgr(printed);
		// Toward the tranmgr, field 95's sign digits 0 turn into C, and without field 95 none is
		// sent.
		assertEquals(List.of("0420 000000040000000000000000C00000000C00000000", "0420 null"), summary(to_tranmgr, 95));
		for (Iso8583Post msg : to_tranmgr)
		{
			// Private field 11 holds the original's switch key, whose last part is field 90's
			// sequence number, while private field 2 is the reversal's own key.
			assertEquals("1228:154028:6287:005423001931", msg.getPrivField(2));
			assertEquals("1228:154028:6287:005423001963", msg.getPrivField(11));
		}
		// Only the answered reversal goes back, as a 0430 with fields 90 and 95 as the remote sent
		// them.
		assertEquals(List.of("0430 00 020000542300196312281540280012280000000000 000000040000000000000000000000000000000000"),
				summary(toRemote(printed), 39, 90, 95));
	}

	@Test
	void passesTheTranmgrsPosRequestsAdvicesAndReversalsToTheRemoteAndItsResponsesBack() throws Exception
	{
		List<String> events = new ArrayList<>();
		// A request from an ATM terminal, which sends nothing to the remote: only the four POS
		// messages below reach it.
		events.add(tranmgr("02", "TM0100 ATM", 0x100, 3, "000000", 11, "123456", 41, "TERM0001"));
		for (int msg_type : new int[] {0x100, 0x120, 0x220, 0x420})
		{
			// The switch key, TM plus the hex type such as TM100, comes back in private field 2 of
			// each response, which itself carries only fields 11 and 39.
			events.add(tranmgr("01", "TM" + Integer.toHexString(msg_type), msg_type, 3, "000000", 4, "000000010000",
					7, "1228204028", 11, "123456", 12, "154028", 13, "1228", 15, "1228", 22, "051", 32, "10000000054",
					35, "4875976500133413=2202", 37, "000000654321", 41, "TERM0001", 49, "170"));
			events.add(remote("02", msg_type + 0x10, 11, "123456", 39, "00"));
		}
		// a repeated response finds its request gone
		events.add(events.get(events.size() - 1));
		String printed = run(events.toArray(new String[0]));

		List<Iso8583Base24> to_remote = toRemote(printed);
		// Field 41 reaches the remote padded on the left with zeros to 16 characters, and field
		// 100 is 11 zeros.
		assertEquals(List.of("0100 123456 00000000TERM0001 00000000000", "0120 123456 00000000TERM0001 00000000000",
				"0220 123456 00000000TERM0001 00000000000", "0420 123456 00000000TERM0001 00000000000"),
				summary(to_remote, 11, 41, 100));
		for (Iso8583Base24 msg : to_remote)
		{
			assertEquals("02", msg.getHeader().getField(Header.Field.PRODUCT_INDICATOR));
			assertEquals("        +0000000", msg.getField(60));
			// Field 124 reads as batch 000, shift 000 and sequence 456, the end of field 11's
			// 123456.
			assertEquals("000000456", msg.getField(124));
		}
		List<Iso8583Post> to_tranmgr = toTranmgr(printed);
		assertEquals(List.of("0110 00", "0130 00", "0230 00", "0430 00"), summary(to_tranmgr, 39));
		assertEquals(List.of("TM100", "TM120", "TM220", "TM420"), to_tranmgr.stream().map(msg -> msg.getPrivField(2)).toList());
	}

	@Test
	void answersReconciliationFromBothSides() throws Exception
	{
		// The same fields serve every message type; field 97 is a sign followed by 16 digits.
		Object[] fields = {11, "000001", 15, "1228", 50, "170", 97, "C0000000000010000", 99, "10000000054"};
		String printed = run(remote("00", 0x500, fields), remote("00", 0x502, fields), remote("00", 0x512, fields),
				remote("00", 0x520, fields), remote("00", 0x522, fields),
				tranmgr("01", "TM0520", 0x520, fields), tranmgr("01", "TM0522", 0x522, fields));

		// One message goes back for each remote message, in order. Those answering 0502, 0520 and
		// 0522 carry field 39 06 and field 66 0; the others carry no field 39 and field 66 9.
		assertEquals(List.of("0510 000001 null 9 C0000000000010000", "0512 000001 06 0 C0000000000010000",
				"0500 000001 null 9 C0000000000010000", "0530 000001 06 0 C0000000000010000",
				"0532 000001 06 0 C0000000000010000"), summary(toRemote(printed), 11, 39, 66, 97));
		// Every raw message to the remote starts with a network header: product indicator 00,
		// release 50, status 000, originator 5 and responder 0.
		assertTrue(lines(printed, "to remote: ").stream().allMatch(raw -> raw.startsWith("ISO005000050")), printed);
		// The tranmgr's own 0520 and 0522 are answered back to it with 0530 and 0532, and nothing
		// of theirs goes to the remote.
		assertEquals(List.of("0530 000001 06 0 C0000000000010000", "0532 000001 06 0 C0000000000010000"),
				summary(toTranmgr(printed), 11, 39, 66, 97));
	}

	@Test
	void usesTheOldSwitchKeyOnTestAndFindsOriginalsAmongTheTranmgrsTransactions() throws Exception
	{
		String reversal = edit(SAMPLE_0420, 90, "020000542300196312281540280012280000000000");
		// The property is set before run and cleared in finally, so it can't leak into later tests
		// in the same JVM.
		System.setProperty(Base24ATH.BASE24_ATH_USE_TM_TRANS, "true");
		String printed;
		try
		{
			// In test mode, the key's third part is the message type instead of the usual value,
			// and the reversal's original is found among the tranmgr's transactions; after TEST
			// off, the usual key returns.
			printed = run("set TEST ON", SAMPLE_0200, reversal, "set TEST off", edit(SAMPLE_0200, 37, "005423001964"));
		}
		finally
		{
			System.clearProperty(Base24ATH.BASE24_ATH_USE_TM_TRANS);
		}

		List<Iso8583Post> to_tranmgr = toTranmgr(printed);
		assertEquals("1228:154028:0200:005423001963", to_tranmgr.get(0).getPrivField(2));
		assertEquals("1228:154028:0420:005423001931", to_tranmgr.get(1).getPrivField(2));
		// The reversal's private field 11 is the test-mode key of the withdrawal it reverses.
		assertEquals("1228:154028:0200:005423001963", to_tranmgr.get(1).getPrivField(11));
		assertEquals("1228:154028:3413:005423001964", to_tranmgr.get(2).getPrivField(2));
	}
}
