/*
 * Calls Base24ATH's conversion and bookkeeping methods directly on hand-built messages and checks
 * the results: processing codes, amounts, track 2, signs, balances, preauthorisation holds,
 * replacement amounts, the sink and source tables, the command timers, the header codes and key
 * generation failures. Environment gives the driver a fixed interchange name, node names and user
 * parameter, and optionally an exception to throw from node key generation. Tests that build
 * network messages or handle commands call init with one first.
 */
package belvidor.realtime.base24ath;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import belvidor.realtime.sdk.crypto.DesKwp;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.PosDataCode;
import belvidor.realtime.sdk.message.bitmap.ReplacementAmounts;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;

class Base24ATHRulesTest
{
	/**
	 * Originator 5, responder 0 and logging off, shared by the tests that need no failure.
	 */
	static final AInterchangeDriverEnvironment ENV = new Environment("5 0 150 0 base24ath.log", null);

	/** An interchange with that user parameter, whose node key generation throws kwp_failure when it isn't null. */
	static class Environment extends AInterchangeDriverEnvironment
	{
		final String user_parameter;
		final Exception kwp_failure;

		Environment(String user_parameter, Exception kwp_failure)
		{
			this.user_parameter = user_parameter;
			this.kwp_failure = kwp_failure;
		}

		public String getName()
		{
			return "ATH01";
		}

		public String getUserParameter()
		{
			return user_parameter;
		}

		public String getSourceNodeName()
		{
			return "ATHSRC";
		}

		public String getSinkNodeName()
		{
			return "ATHSNK";
		}

		public boolean isSourceNode()
		{
			return true;
		}

		public boolean isSinkNode()
		{
			return true;
		}

		/**
		 * Throws the given instance itself, so a test can check that it arrives unchanged.
		 */
		public void generateSourceNodeKwp() throws Exception
		{
			if (kwp_failure != null)
				throw kwp_failure;
		}

		public DesKwp getSourceNodeKwp()
		{
			return null;
		}

		public void generateSinkNodeKwp() throws Exception
		{
			if (kwp_failure != null)
				throw kwp_failure;
		}

		public DesKwp getSinkNodeKwp()
		{
			return null;
		}
	}

	/**
	 * JUnit makes a new test class instance for each test method by default, so each test starts
	 * with a fresh driver and no state carries over from another test.
	 */
	final Base24ATH driver = new Base24ATH();

	/** A TM message from a terminal of the given type ("02" an ATM). */
	static Iso8583Post tm(String terminal_type) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		// The first thirteen positions are all "1"; these tests read back only the last one, the
		// terminal type.
		msg.putPosDataCode(new PosDataCode("1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", terminal_type));
		return msg;
	}

	@Test
	void processingCodeMapsToTranmgrAndToRemoteByTerminalType() throws Exception
	{
		// Toward the tranmgr only the first two digits change: 02 and 14 become 22, 22 becomes 02,
		// 80 becomes 00, and 01 stays.
		String[][] to_tranmgr = {{"021000", "221000"}, {"141000", "221000"}, {"220010", "020010"}, {"801000", "001000"}, {"011000", "011000"}};
		for (String[] c : to_tranmgr)
		{
			Iso8583Base24 msg = new Iso8583Base24();
			msg.putField(3, c[0]);
			assertEquals(c[1], driver.constructProcessingCodeToTranmgr(msg).toString(), c[0]);
		}
		// Toward the remote the result depends on the terminal type: 02 turns 02 into 01 and 22
		// into 21, 01 turns them into 00 and 20, and 31 stays.
		String[][] to_remote = {{"02", "021000", "011000"}, {"01", "021000", "001000"}, {"02", "220010", "210010"},
				{"01", "220010", "200010"}, {"02", "311000", "311000"}};
		for (String[] c : to_remote)
		{
			Iso8583Post msg = tm(c[0]);
			msg.putField(3, c[1]);
			assertEquals(c[2], driver.constructSinkProcessingCodeToRemote(msg).toString(), c[0] + " " + c[1]);
		}
		// Without field 3 there is no processing code.
		assertNull(driver.constructSinkProcessingCodeToRemote(tm("02")));
	}

	@Test
	void amountIsField4LessTheActualAmountAndANegativeOneSwapsTheAccounts() throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		msg.putField(4, "000000010000");
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putField(3, "221020");
		// Without field 95 the amount is field 4 as it stands.
		assertEquals("000000010000", driver.constructAmountTransactionToTranmgr(msg, msg_to_tranmgr));

		Base24ReplacementAmounts replacement = new Base24ReplacementAmounts();
		replacement.putField("actual amt", "000000007500");
		msg.putBase24ReplacementAmounts(replacement);
		// 10000 less an actual amount of 7500 is 2500, and the processing code is kept.
		assertEquals("000000002500", driver.constructAmountTransactionToTranmgr(msg, msg_to_tranmgr));
		assertEquals("221020", msg_to_tranmgr.getField(3));

		replacement.putField("actual amt", "000000012500");
		msg.putBase24ReplacementAmounts(replacement);
		// With an actual amount of 12500 the difference is -2500. The amount is its size, 2500,
		// and the code 221020 becomes 022010: type 22 turns into 02, and accounts 10 and 20 trade
		// places.
		assertEquals("000000002500", driver.constructAmountTransactionToTranmgr(msg, msg_to_tranmgr));
		assertEquals("022010", msg_to_tranmgr.getField(3));

		msg_to_tranmgr.putField(3, "311000");
		// Processing code 311000 takes field 4 untouched, even with field 95 set.
		assertEquals("000000010000", driver.constructAmountTransactionToTranmgr(msg, msg_to_tranmgr));
	}

	@Test
	void entryMode01TakesPanAndExpiryFromThePseudoTrackAndOthersCopyTrack2() throws Exception
	{
		// The pseudo track is the PAN, "=", the expiry and 16 zeros.
		assertEquals("4875976500133413=2202" + "0".repeat(16), driver.createPseudoTrack2("4875976500133413", "2202"));

		Iso8583Base24 msg = new Iso8583Base24();
		msg.putField(22, "011");
		msg.putField(35, "4875976500133413=2202");
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putField(35, "4875976500133413=2202");
		// Entry mode 011 splits the tranmgr message's track 2 into PAN (field 2) and expiry (field
		// 14), then drops field 35.
		driver.setAccountDataToTranmgr(msg, msg_to_tranmgr);
		assertEquals("4875976500133413", msg_to_tranmgr.getField(2));
		assertEquals("2202", msg_to_tranmgr.getField(14));
		assertFalse(msg_to_tranmgr.isFieldSet(35));

		msg.putField(22, "051");
		msg_to_tranmgr = new Iso8583Post();
		// Entry mode 051 copies the remote's track 2 into field 35 and sets no PAN.
		driver.setAccountDataToTranmgr(msg, msg_to_tranmgr);
		assertEquals("4875976500133413=2202", msg_to_tranmgr.getField(35));
		assertFalse(msg_to_tranmgr.isFieldSet(2));
	}

	@Test
	void amountSignConvertsBothWays()
	{
		// "-" and D map to each other, as do 0 and C; anything else gives 0.
		assertEquals("D", driver.convertAmountSign("-"));
		assertEquals("C", driver.convertAmountSign("0"));
		assertEquals("-", driver.convertAmountSign("D"));
		assertEquals("0", driver.convertAmountSign("C"));
		assertEquals("0", driver.convertAmountSign("x"));
	}

	@Test
	void balancesComeFromField44ByUsageAndABlankOneTakesTheDefault() throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		msg.putField(3, "011000");
		msg.putField(49, "170");
		// No field 44 gives no additional amounts.
		assertNull(driver.constructSinkAtmAdditionalAmountsToTranmgr(msg));
		// Each entry is account type 10 (digits 3 and 4 of field 3), amount type 01 for ledger or
		// 02 for available, currency 170 from field 49, a C or D sign and 12 digits.
		String ledger = "1001170C000000012345", available = "1002170D000000067890";
		String[][] cases = {{"4", ledger + available}, {"1", ledger}, {"2", available}, {"0", ""}};
		for (String[] c : cases)
		{
			// Field 44 is the usage digit, then ledger 12345 with sign 0 and available 67890 with
			// sign -, each as a sign and 11 digits. Usage 4 gives both entries, 1 gives ledger, 2
			// gives available, and 0 gives an empty list.
			msg.putField(44, c[0] + "000000012345-00000067890");
			assertEquals(c[1], driver.constructSinkAtmAdditionalAmountsToTranmgr(msg).toString(), c[0]);
		}
		msg.putField(44, " ".repeat(25));
		// A blank field 44 is read as usage 4 with zero balances and 0 signs, giving C entries,
		// and is written back into the message in that form.
		assertEquals("1001170C000000000000" + "1002170C000000000000", driver.constructSinkAtmAdditionalAmountsToTranmgr(msg).toString());
		assertEquals("4000000000000000000000000", msg.getField(44));
	}

	@Test
	void preauthHoldIs3MinusDBothWaysAndLlWithoutAHold() throws Exception
	{
		Iso8583Post msg_from_tranmgr = new Iso8583Post();
		// Without field 57 the hold stays unset.
		assertFalse(driver.constructPosPreauthDataToRemote(msg_from_tranmgr).isFieldSet(Base24PosPreauthData.Field.PREAUTH_HOLD));
		msg_from_tranmgr.putField(57, "148");
		Base24PosPreauthData preauth = driver.constructPosPreauthDataToRemote(msg_from_tranmgr);
		// The hold's first digit becomes 3 minus itself, so 1 turns into 2, and the way back turns
		// 2 into 1 again.
		assertEquals("248", preauth.getField(Base24PosPreauthData.Field.PREAUTH_HOLD));

		Iso8583Base24 msg = new Iso8583Base24();
		// No field 126 gives no life cycle, and an empty field 126 gives LL.
		assertNull(driver.constructAuthLifeCycleToTranmgr(msg));
		msg.putBase24PosPreauthData(preauth);
		assertEquals("148", driver.constructAuthLifeCycleToTranmgr(msg));
		msg.putEmptyField(126);
		assertEquals("LL", driver.constructAuthLifeCycleToTranmgr(msg));
	}

	@Test
	void partialReversalAdjustsTheActualAmountByTheFee() throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x420);
		// Without field 95 there are no replacement amounts; with field 95 but no field 39, the
		// actual amount passes through.
		assertNull(driver.constructReplacementAmountsToRemote(msg));
		msg.putReplacementAmounts(new ReplacementAmounts("000000010000", "000000010000", "D", "00000150", "D", "00000150"));
		assertEquals("000000010000", driver.constructReplacementAmountsToRemote(msg).getField("actual amt"));

		msg.putField(39, "32");
		Base24ReplacementAmounts amounts = driver.constructReplacementAmountsToRemote(msg);
		// With field 39 32 on a 0420, a D fee of 150 is added (10000 + 150 = 10150), and the fee's
		// sign turns to 0.
		assertEquals("000000010150", amounts.getField("actual amt"));
		assertEquals("0", amounts.getField("tran fee sign"));
		assertEquals("00000150", amounts.getField("tran fee"));

		msg.putMsgType(0x421);
		msg.putReplacementAmounts(new ReplacementAmounts("000000010000", "000000010000", "C", "00000150", "C", "00000150"));
		amounts = driver.constructReplacementAmountsToRemote(msg);
		// On a 0421 a C fee is subtracted (10000 - 150 = 9850), and the sign turns to -.
		assertEquals("000000009850", amounts.getField("actual amt"));
		assertEquals("-", amounts.getField("tran fee sign"));

		msg.putMsgType(0x400);
		// On a 0400 no adjustment happens, even with field 39 32 still set.
		assertEquals("000000010000", driver.constructReplacementAmountsToRemote(msg).getField("actual amt"));
	}

	@Test
	void timedTablesGiveAnEntryOnlyOnce() throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putField(11, "070480");
		msg.putField(37, "005423001963");
		msg.putField(13, "1228");
		msg.putPrivField(2, "KEY1");
		// The sink table is keyed by field 11 and keeps fields 37 and 13 and the switch key; a
		// second read finds nothing, because reading removes the entry.
		driver.putRecordIntoSinkHashtable(msg);
		Base24SinkSaveData saved = driver.getRecordFromSinkHashtable("070480");
		assertEquals("005423001963", saved.getRetrievalRefNr());
		assertEquals("1228", saved.getTranDate());
		assertEquals("KEY1", saved.getSwitchKey());
		assertNull(driver.getRecordFromSinkHashtable("070480"));

		Iso8583Base24 orig = new Iso8583Base24();
		// The source table is keyed by the switch key, looked up through the message's private
		// field 2, and returns the very object stored, once.
		driver.putRecordIntoSourceHashtable("KEY1", orig);
		assertSame(orig, driver.getRecordFromSourceHashtable(msg));
		assertNull(driver.getRecordFromSourceHashtable(msg));
	}

	@Test
	void signOnAndEchoHoldBackASecondRequestUntilTheManualTimerRunsOut() throws Exception
	{
		driver.init(ENV);
		// Open sends a 001 and starts the manual sign on timer; a second open during that timer
		// sends nothing, and after its timeout one open sends again. Echo behaves the same in
		// either spelling.
		Action action = driver.processOpenCommand(ENV);
		assertEquals("001", action.getMsgsToRemote().get(0).getField(70));
		assertEquals("manual sign on", action.getTimers().get(0).getUserRef());
		assertTrue(driver.processOpenCommand(ENV).getMsgsToRemote().isEmpty());
		driver.processTimeout(ENV, "manual sign on", null);
		assertEquals(1, driver.processOpenCommand(ENV).getMsgsToRemote().size());

		action = driver.processSetCommand(ENV, "echo", null);
		assertEquals("301", action.getMsgsToRemote().get(0).getField(70));
		assertEquals("manual echo test", action.getTimers().get(0).getUserRef());
		assertTrue(driver.processSetCommand(ENV, "ECHO", null).getMsgsToRemote().isEmpty());
		driver.processTimeout(ENV, "manual echo test", null);
		assertEquals(1, driver.processSetCommand(ENV, "ECHO", null).getMsgsToRemote().size());
	}

	@Test
	void eachInterchangeKeepsTheHeaderCodesOfItsOwnInit() throws Exception
	{
		Base24ATH other = new Base24ATH();
		// The other driver's init comes first, so its codes 7 and 3 surviving the second init show
		// that the codes belong to each instance.
		other.init(new Environment("7 3 150 0 base24ath.log", null));
		driver.init(ENV);
		Header header = other.constructNwrkMngReqToRemote("001").getHeader();
		assertEquals("7", header.getField(Header.Field.ORIGINATOR_CODE));
		assertEquals("3", header.getField(Header.Field.RESPONDER_CODE));
		assertEquals("5", driver.constructNwrkMngReqToRemote("001").getHeader().getField(Header.Field.ORIGINATOR_CODE));
	}

	@Test
	void aFailingKeyGenerationReachesTheCallerWithItsOwnError() throws Exception
	{
		Exception no_parent_key = new Exception("no parent key");
		Environment env = new Environment("5 0 150 0 base24ath.log", no_parent_key);
		driver.init(env);
		Iso8583Base24 sign_on = new Iso8583Base24();
		sign_on.putMsgType(0x800);
		sign_on.putField(70, "001");
		// Both the sign-on and key request paths pass the environment's exception out as the same
		// object, not wrapped.
		assertSame(no_parent_key, assertThrows(Exception.class, () -> driver.processSignOnReqFromInterchange(env, sign_on)));
		assertSame(no_parent_key, assertThrows(Exception.class, () -> driver.processKeyRequestReqFromInterchange(env, sign_on)));
	}
}
