/*
 * Checks that Iso8583Base24 reads and writes the 12-character Base24 header ahead of the message
 * type. It also covers the structured classes for the card acceptor name and location, the
 * original data elements, the ATM additional response data and the replacement amounts. Parsing
 * the host samples, building a reversal and reading it back show how unset or short subfields are
 * padded on output. The last test covers a field that can't be built and a header that is too
 * short.
 */
package belvidor.realtime.base24ath;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import belvidor.realtime.sdk.message.bitmap.XBitmapUnableToConstruct;
import belvidor.realtime.sdk.message.stream.XStreamUnableToExtract;

class Iso8583Base24Test
{
	/**
	 * The host events carry a "remote " prefix, which is stripped here to leave the raw message.
	 */
	static final String SAMPLE_0200 = HostRun.SAMPLE_0200.substring("remote ".length());
	static final String SAMPLE_0420 = HostRun.SAMPLE_0420.substring("remote ".length());

	@Test
	void samplesParseWithHeaderAndStructuredFields() throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		// fromMsg on a string returns the number of characters it consumed, which here is the
		// whole sample.
		assertEquals(SAMPLE_0200.length(), msg.fromMsg(SAMPLE_0200));
		Header hdr = msg.getHeader();
		// The header fields are, in order: ISO literal (3), product indicator (2), release number
		// (2), status (3), originator (1) and responder (1), 12 characters in all.
		String[] expected = {"ISO", "01", "40", "000", "5", "0"};
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], hdr.getField(i));
		assertEquals(0x200, msg.getMsgType());
		Base24CardAcceptorNameLocation name_loc = msg.getBase24CardAcceptorNameLocation();
		// Field 43 splits 22 + 13 + 3 + 2. The owner therefore ends at "LABORATORI", and its last
		// letter "O" starts the city.
		assertEquals("ATH  B.XYZ  LABORATORI", name_loc.getField("Owner"));
		assertEquals("O100100BOGOTA", name_loc.getField("City"));
		assertEquals("CNT", name_loc.getField("State"));
		assertEquals("CO", name_loc.getField("Country"));

		Iso8583Base24 reversal = new Iso8583Base24();
		reversal.fromMsg(SAMPLE_0420);
		Base24OriginalDataElements orig = reversal.getBase24OriginalDataElements();
		assertEquals("0200", orig.getField("Tran Type"));
		assertEquals("005423001931", orig.getField("Seq Nr"));
		assertEquals("1228", orig.getField("Tran Date"));
		assertEquals("15402800", orig.getField("Tran Time"));
		assertEquals("1228", orig.getField("Date Capture"));
	}

	@Test
	void toMsgWritesHeaderInFrontAndFromMsgReadsItAndAPutFieldBack() throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		Header hdr = new Header();
		hdr.putField(Header.Field.ISO_LITERAL, "ISO");
		hdr.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.ATM);
		hdr.putField(Header.Field.RELEASE_NUMBER, "50");
		hdr.putField(Header.Field.STATUS, "000");
		hdr.putField(Header.Field.ORIGINATOR_CODE, "5");
		hdr.putField(Header.Field.RESPONDER_CODE, "0");
		msg.putHeader(hdr);
		msg.putMsgType(0x420);
		Base24OriginalDataElements orig = new Base24OriginalDataElements();
		orig.putField("Tran Type", "0200");
		orig.putField("Seq Nr", "5423001931");
		orig.putField("Tran Time", "154028");
		msg.putBase24OriginalDataElements(orig);

		String raw = new String(msg.toMsg(), "ISO-8859-1");
		// toMsg writes the header fields end to end, here "ISO015000050", before the 4-digit
		// message type.
		assertTrue(raw.startsWith("ISO015000050" + "0420"), raw);

		Iso8583Base24 back = new Iso8583Base24();
		// fromMsg on bytes with a start offset returns the offset where reading ended, not a
		// count. Starting at 2 therefore gives the raw length plus 2.
		assertEquals(raw.length() + 2, back.fromMsg(("XX" + raw).getBytes("ISO-8859-1"), 2));
		assertEquals("ISO", back.getHeader().getField(Header.Field.ISO_LITERAL));
		assertEquals(0x420, back.getMsgType());
		// Reading again into the same object replaces what the first read left.
		assertEquals(raw.length(), back.fromMsg(raw));
		assertEquals("01", back.getHeader().getField(Header.Field.PRODUCT_INDICATOR));
		assertEquals("0", back.getHeader().getField(Header.Field.RESPONDER_CODE));
		Base24OriginalDataElements read = back.getBase24OriginalDataElements();
		assertEquals("0200", read.getField("Tran Type"));
		// On output, numeric subfields are zero-padded on the left to their width. For example,
		// 5423001931 becomes 12 digits, 154028 becomes 8 digits, and the unset Tran Date is
		// written as 0000.
		assertEquals("005423001931", read.getField("Seq Nr"));
		assertEquals("00154028", read.getField("Tran Time"));
		assertEquals("0000", read.getField("Tran Date"));
	}

	@Test
	void structuredFieldsPadByKindNullPutClearsAndShortHeaderFails() throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		Base24CardAcceptorNameLocation name_loc = new Base24CardAcceptorNameLocation();
		name_loc.putField("Owner", "ATH");
		name_loc.putField("Country", "CO");
		msg.putBase24CardAcceptorNameLocation(name_loc);
		// Owner is left-justified to 22 characters, and the unset City and State are written as 13
		// and 3 spaces.
		assertEquals(String.format("%-22s%13s%3sCO", "ATH", "", ""), msg.getField(43));

		Base24AtmAdditionalResponseData rsp_data = new Base24AtmAdditionalResponseData();
		// The 4-character input leaves Avail Bal unset. Putting it in the message still writes the
		// full 25-character field, with zeros where nothing was read.
		rsp_data.fromMsg("1012");
		assertEquals("12", rsp_data.getField("Ledger Bal"));
		assertFalse(rsp_data.isFieldSet("Avail Bal"));
		msg.putBase24AtmAdditionalResponseData(rsp_data);
		assertEquals("1000000000012000000000000", msg.getField(44));

		msg.putBase24ReplacementAmounts(new Base24ReplacementAmounts());
		// An empty replacement amounts object is still written at its full 42 characters.
		assertEquals(42, msg.getField(95).length());
		// Putting null clears field 95, so neither the field nor the object comes back.
		msg.putBase24ReplacementAmounts(null);
		assertFalse(msg.isFieldSet(95));
		assertNull(msg.getBase24ReplacementAmounts());

		msg.putField(104, "1234567890123456789012345");
		// A 25-character field 104 makes building the bitmap message throw instead of writing it.
		assertThrows(XBitmapUnableToConstruct.class, () -> msg.toMsg());
		// This string is 11 characters, one short of the 12-character header, so extraction fails.
		assertThrows(XStreamUnableToExtract.class, () -> new Iso8583Base24().fromMsg("ISO01400000"));
	}
}
