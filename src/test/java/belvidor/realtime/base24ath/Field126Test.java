/*
 * Checks that Field126 splits a field 126 string into a header token followed by one token per id,
 * finds tokens by id, and rebuilds the exact input with toString. It also checks how the C0, BM,
 * QX, QY and QZ token classes split their value into subfields. The amount test shows the field
 * rebuilds its text from the same token objects that getTokenById returns, so a setter on a token
 * changes the field's output without tokenizing again.
 */
package belvidor.realtime.base24ath;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import belvidor.realtime.base24ath.token.FieldToken;
import belvidor.realtime.base24ath.token.FieldTokenBM;
import belvidor.realtime.base24ath.token.FieldTokenC0;
import belvidor.realtime.base24ath.token.FieldTokenQT;
import belvidor.realtime.base24ath.token.FieldTokenQX;
import belvidor.realtime.base24ath.token.FieldTokenQY;
import belvidor.realtime.base24ath.token.FieldTokenQZ;

class Field126Test
{
	/**
	 * The sample is 54 characters: a 12-character header whose length part is 00054, then a QT
	 * token written as "! ", its id, a 5-digit length and a space, followed by its 32-character
	 * value.
	 */
	static final String SAMPLE = "& 0000200054! QT00032 0110000000000000000000000000000 ";

	@Test
	void sampleSplitsIntoHeaderAndQtAndRebuilds() throws Exception
	{
		Field126 field = new Field126();
		assertTrue(field.doTokenizer(SAMPLE));
		// The header counts as a token and sits at index 0, so the QT token is the second entry.
		assertEquals(2, field.getTokenList().size());
		FieldToken header = field.getTokenList().get(0);
		assertEquals("& ", header.getTokenId());
		assertEquals("00002", header.getValue());
		assertEquals("00054", header.getLength());
		FieldTokenQT qt = (FieldTokenQT)field.getTokenById("QT");
		assertEquals(1, qt.getIndex());
		assertEquals("00032", qt.getLength());
		// The 32-character QT value splits as 6 + 12 + 12 + 1 + 1: process code, reference,
		// amount, state and separator.
		assertEquals("011000", qt.getProcessCode());
		assertEquals("000000000000", qt.getReferenceNr());
		assertEquals("000000000000", qt.getAmmount());
		assertEquals("0", qt.getState());
		assertEquals(" ", qt.getSeparator());
		assertEquals(SAMPLE, field.toString());
	}

	/**
	 * setAmmount writes the amount in cents with no point, zero-padded to 12 digits. For example,
	 * 1.5 becomes 150 and 12.34 becomes 1234.
	 */
	@Test
	void qtAmountDropsThePointPadsTo12AndRebuildsTheValue() throws Exception
	{
		Field126 field = new Field126();
		field.doTokenizer(SAMPLE);
		FieldTokenQT qt = (FieldTokenQT)field.getTokenById("QT");
		qt.setAmmount(1.5);
		assertEquals("000000000150", qt.getAmmount());
		// The value is rebuilt as process code + reference + new amount + state + separator, so it
		// stays 32 characters long.
		assertEquals("011000000000000000000000000150" + "0 ", qt.getValue());
		assertEquals("& 0000200054! QT00032 011000000000000000000000000150" + "0 ", field.toString());
		qt.setAmmount(12.34);
		assertEquals("000000001234", qt.getAmmount());
		// 0.1 + 0.2 is not exactly 0.3 as a double, yet the result is 30 cents, so the amount is
		// cut to two decimals rather than printed in full.
		qt.setAmmount(0.1 + 0.2);
		assertEquals("000000000030", qt.getAmmount());
	}

	@Test
	void otherTokensAreKeptWholeAndRebuilt() throws Exception
	{
		String value = "& 0000300080! QT00032 0110000000000000000000000000000 ! C000026 12340000000000000000000001";
		Field126 field = new Field126();
		assertTrue(field.doTokenizer(value));
		FieldToken c0 = field.getTokenById("C0");
		// Here the tokenizer makes a plain FieldToken for C0, not a FieldTokenC0, and keeps its
		// value whole.
		assertFalse(c0 instanceof FieldTokenC0);
		assertEquals(2, c0.getIndex());
		assertEquals("12340000000000000000000001", c0.getValue());
		assertEquals(value, field.toString());
		// An id with no token in the list gives null rather than an exception.
		assertNull(field.getTokenById("QY"));
	}

	@Test
	void c0SplitAndCavvSettersRebuildTheValue()
	{
		FieldTokenC0 c0 = new FieldTokenC0();
		// The subfields are taken at fixed offsets: cvv2 0-3, resub status 4, resub counter 5-7,
		// postal code 8-17, e-commerce flag 18, fraud flag 24 and CAVV result 25. The trailing
		// "9X" falls outside all of them.
		c0.setValue("123a456PPPPPPPPPPbcdefghij9X");
		c0.splitToSubfields();
		assertEquals("123a", c0.getCvv2());
		assertEquals("4", c0.getResubStat());
		assertEquals("56P", c0.getResubCntr());
		assertEquals("PPPPPPPPPb", c0.getTermPostCode());
		assertEquals("c", c0.geteComFlg());
		assertEquals("i", c0.getFrdPrnFlg());
		assertEquals("j", c0.getCavvRsltCode());
		c0.setCavvPassedValidationValue();
		// The CAVV setters rebuild the value only up to the result code and set that code to 2
		// (passed) or 1 (failed). The 28-character input therefore comes back as 26 characters.
		assertEquals("123a456PPPPPPPPPPbcdefghi2", c0.getValue());
		c0.setCavvFailedValidationValue();
		assertEquals("123a456PPPPPPPPPPbcdefghi1", c0.getValue());
	}

	@Test
	void bmQxQyQzSplitAtTheirOffsets()
	{
		FieldTokenBM bm = new FieldTokenBM();
		// BM splits 4 + 6 + 6 + 20.
		bm.setValue("SUBTACQ001ISS002" + "U".repeat(20));
		bm.splitToSubfields();
		assertEquals("SUBT", bm.getTxSubtype());
		assertEquals("ACQ001", bm.getAcqProcCode());
		assertEquals("ISS002", bm.getIssProcCode());
		assertEquals("U".repeat(20), bm.getUserField());

		FieldTokenQX qx = new FieldTokenQX();
		// QX splits 2 + 2 + 1 + 1.
		qx.setValue("DSBAFU");
		qx.splitToSubfields();
		assertEquals("DS" + "BA" + "F" + "U", qx.getDataSetID() + qx.getBusApplD() + qx.getSrcOfFound() + qx.getUsrFldACI());

		FieldTokenQY qy = new FieldTokenQY();
		qy.setValue("VV" + "R".repeat(16) + "A".repeat(34) + "N".repeat(30) + "D".repeat(35) + "C".repeat(25)
				+ "BB" + "CCC" + "DD" + "P".repeat(30) + "K".repeat(20) + "G");
		qy.splitToSubfields();
		assertEquals("VV", qy.getDataSetID());
		assertEquals("R".repeat(16), qy.getSendRefNum());
		assertEquals("A".repeat(34), qy.getSendAcctNum());
		assertEquals("N".repeat(30), qy.getSendNam());
		assertEquals("D".repeat(35), qy.getSendAddr());
		assertEquals("C".repeat(25), qy.getSendCity());
		assertEquals("BB", qy.getSendSt());
		assertEquals("CCC", qy.getSendCntry());
		assertEquals("DD", qy.getFundSrc());
		assertEquals("P".repeat(30), qy.getRecipName());
		assertEquals("K".repeat(20), qy.getClaimCde());
		assertEquals("G", qy.getUserFldAci());

		FieldTokenQZ qz = new FieldTokenQZ();
		// QZ splits 2 + 99 + 1.
		qz.setValue("VV" + "F".repeat(99) + "X");
		qz.splitToSubfields();
		assertEquals("VV", qz.getDataSetId());
		assertEquals("F".repeat(99), qz.getFreeFormData());
		assertEquals("X", qz.getReserved());
	}

	@Test
	void tokenizerRefusesNullShortAndHeadlessValues()
	{
		Field126 field = new Field126();
		assertFalse(field.doTokenizer(null));
		assertFalse(field.doTokenizer("&"));
		assertFalse(field.doTokenizer("! QT00032 0110000000000000000000000000000 "));
		assertTrue(field.getTokenList().isEmpty());
	}
}
