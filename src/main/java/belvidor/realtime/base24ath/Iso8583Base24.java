package belvidor.realtime.base24ath;

import belvidor.realtime.sdk.message.FieldFormatter;
import belvidor.realtime.sdk.message.LengthFormatter;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.Formatter;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.XBitmapFieldUpdateFailure;
import belvidor.realtime.sdk.message.bitmap.XBitmapUnableToConstruct;
import belvidor.realtime.sdk.message.bitmap.XBitmapUnableToExtract;
import belvidor.realtime.sdk.message.stream.XStreamBase;
import belvidor.realtime.sdk.message.stream.XStreamLogicFailure;
import belvidor.realtime.sdk.message.stream.XStreamUnableToConstruct;
import belvidor.realtime.sdk.message.stream.XStreamUnableToExtract;
import belvidor.realtime.sdk.util.XInputParameterError;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Transform;

public class Iso8583Base24 extends Iso8583
{	
	/**
	 * Each message starts with its own empty header; fromMsg fills it and toMsg writes it in front
	 * of the body.
	 */
	private Header header = new Header();

	public Iso8583Base24()
	{
		// Uses the static template. By the time any instance exists, class initialization has
		// either built it or exited the JVM.
		super(iso_base24_formatters);
	}
		
	/**
	 * Uses the caller's template in place of the class formatters, so the field layouts from
	 * init() apply only if that template carries them.
	 */
	public Iso8583Base24(Iso8583.Template template)
	{
		super(template);
	}
	
	//========================= Constants ================================
	public static final class Bit
	{
		public static final int TERMINAL_DATA						= 60;
		public static final int CARD_ISSUER_DATA					= 61;
		public static final int POSTAL_CODE							= 62;

		public static final int PIN_OFFSET							= 63;
		
		public static final int KEY_MANAGEMENT						= 120;
		public static final int AUTH_INDICATORS						= 121;
		/**
		 * Bits 123, 124 and 125 each carry several names because one bit holds different content
		 * depending on the message kind. The name chosen does not change which field is read or
		 * written.
		 */
		public static final int POS_INVOICE_DATA					= 123;
		public static final int DEPOSIT_CREDIT_AMOUNT				= 123;
		public static final int CRYPTO_SERVICE_MSG					= 123;
		public static final int POS_BATCH_DATA						= 124;
		public static final int DEPOSITORY_TYPE						= 124;
		public static final int POS_SETTLEMENT_DATA					= 125;
		public static final int ATM_ACCOUNT_INDICATOR				= 125;
		public static final int FIELD_126							= 126;

		// ISO bit definitions
		public static final int _007_TRANSMISSION_DATE_AND_TIME		= 7;
		public static final int _011_SYSTEM_TRACE_AUDIT_NUMBER		= 11;
		public static final int _039_RESPONSE_CODE					= 39;
		public static final int _053_SECURITY_RELATED_CONTROL_INFO	= 53;
		public static final int _070_NETWORK_MANAGEMENT_INFO_CODE	= 70;
		public static final int _120_RED_KEY_MANAGEMENT				= 120;
		public static final int _123_CRYPTOGRAPHIC_SERVICE_MESSAGE	= 123;
		public static final int _104_ACCOUNT_IDENTIFICATION			= 104;
	}


//========================= Constants ================================
	public static final class InfoCode 
	{
   	public static final int SIGN_ON							= 1;
   	public static final int SIGN_OFF						= 2;

		public static final int CHANGE_KEY						= 161;
		public static final int NEW_KEY							= 162;
		public static final int VERIFY_KEY						= 164;
		public static final int INITIATE_CUTOFF					= 201;
		public static final int ECHO_TEST						= 301;

		//constants corresponding info code field.
		public static final int _161_CHANGE_KEY					= 161;
		public static final int _162_NEW_KEY					= 162;
		public static final int _163_REPEAT_KEY					= 163;
		public static final int _164_VERIFY_KEY					= 164;
	}
	
	public static final class Constant
	{
		/**
		 * This is 20 minutes in milliseconds: 20 * 60 * 1000 = 1,200,000. The product is computed
		 * in int and then widened to long.
		 */
		public static final long  RETENTION_PERIOD			= 20 * 60 * 1000; 
		/**
		 * These constants are built with new String, so each is a distinct object. Compare them
		 * with equals, since == against a literal or another string with the same text is false.
		 */
		public static final String REL_NR_34				= new String("34");
		public static final String REL_NR_40				= new String("40");
		public static final String REL_NR_50				= new String("50");
		public static final String ON						= new String("1");
	    public static final String OFF						= new String("0");

		public static final String KEY_REQUEST				= new String("161");
		public static final String NEW_KEY					= new String("162");
		public static final String SOURCE_KEY_IND			= new String("1");
		public static final String SINK_KEY_IND				= new String("2");
 
		public static final String FIELD_SEPARATOR			= new String(";");
		public static final String AUTHORISER_PRIMARY		= new String("P");
		public static final String CATEGORY_PRIMARY			= new String("P");

		public static final String KEY_EXCHANGE_FAILED		= new String("ESM");
		public static final String SUCCESSFUL_KEY_EXCHANGE	= new String("RSM");

		public static final String _MASTER_ROLE                      = "M";
		public static final String _SLAVE_ROLE                       = "S";
		public static final String MANUAL_ECHO_TEST	                 = new String("manual echo test");
		public static final String AUTO_SIGN_ON						 = new String("auto sign on");
		public static final String MANUAL_SIGN_ON					 = new String("manual sign on");
		public static final String MANUAL_SIGN_OFF					 = new String("manual sign off");
		public static final String WAITING_FOR_0520_OR_0522_FROM_TM	 = new String("wait for recon msg from TM"); 
		public static final String SOURCE_NODE_KEY_EXCHANGE			 = new String("source node key exchange");
		public static final String SINK_NODE_KEY_EXCHANGE			 = new String("sink node key exchange");

		public static final String KEY_EXCHANGE_ADDN_DATA			 = new String("01M00");
		/**
		 * Exactly 16 digits, to match the fixed 16-character numeric formatter that init() sets on
		 * bit 53.
		 */
		public static final String KEY_EXCHANGE_SECURITY_INFO		 = new String("0002000000000000");
		/**
		 * The parenthesis opened here is closed only by CSM_SOURCE_KEY_DATA or CSM_SINK_KEY_DATA,
		 * so text built from this must end with one of them. Whatever follows "KD/" goes between
		 * the two.
		 */
		public static final String CSM_DATA							 = new String("CSM(MCL/KSM " + 
																			          "RCV/0000 " + 
																			          "ORG/1111 " + 
																			          "KD/");
		public static final String CSM_SOURCE_KEY_DATA				 = new String(" CTP/0 )");
		public static final String CSM_SINK_KEY_DATA				 = new String(" CTP/1 )");
		/**
		 * The periods below are in milliseconds: 30 * 1000 = 30,000 here is 30 seconds, and
		 * KEY_EXCHANGE_WAIT_TIME is 15,000, or 15 seconds.
		 */
		public static final Long NWRK_MNG_MSG_TIMEOUT_PERIOD		 = new Long(30*1000);
		/**
		 * 15 * 60 * 1000 = 900,000 ms, which is 15 minutes.
		 */
		public static final Long WAIT_TIME_FOR_0520_OR_0522_FROM_TM = new Long(15*60*1000);
		/**
		 * This is an Integer, unlike the Long periods around it, so callers that unbox it get an
		 * int of 3,000 ms.
		 */
		public static final Integer KEY_EXCHANGE_INIT_WAIT_TIME		 = new Integer(3*1000);
		public static final Long KEY_EXCHANGE_WAIT_TIME				 = new Long(15*1000);
		/**
		 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. It is computed in int and fits under
		 * Integer.MAX_VALUE (2,147,483,647), but a span of 25 days or more written this way would
		 * overflow before being boxed into Long.
		 */
		public static final Long SCHEDULE_KEY_EXCHANGE_TIME			 = new Long(24*60*60*1000);
	}

	public static final class RuntimeParm
	{
		public static final int ORIGINATOR_CODE = 9;
		public static final int RESPONDER_CODE = 10;
	
		public static final int NR_OF_PARAMETERS_EXPECTED = 11;
		public static final int NR_OF_PARAMETERS_EXPECTED_BICISO = 10;	}
	
	public static final class RspCode
	{
		public static final String _00_SUCCESSFUL = "00";
		public static final String _05_DENIED = "05";
		public static final String _12_BAD_CHECK_DIGITS	= "12";
		public static final String _91_DPC_DOWN	= "91";
	}


	public static final class Length
	{
		public static final int SHARING_GROUP_ID_LEN = 24;

		public static final int CARD_FIID_LEN = 4;
		public static final int CARD_NWK_LEN = 4;
		public static final int TERM_FIID_LEN = 4;
		public static final int TERM_NWK_LEN = 4;
		public static final int SETTLE_CURRENCY_LEN = 3;
	}
	
	public static final class Sign
	{
		/**
		 * Credit is marked with "0", not "+", so a sign test must compare against these constants.
		 */
		public static final String DEBIT = new String("-");
		public static final String CREDIT = new String("0");
	}
	
	public static final class TranType 
	{
		public static final String CASH_ADVANCE_ADJUSTMENT = new String("14");
		public static final String MAIL				  = new String("80");
	}
	
	public static final class SignOnState
	{
	    public static final int IDLE						= 0;
	    public static final int PENDING						= 1;
	}
	
	public static final class SignOffState
	{
	    public static final int IDLE						= 0;
	    public static final int PENDING						= 1;
	}
	
	public static final class EchoTestState
	{
	    public static final int IDLE						= 0;
	    public static final int PENDING						= 1;
	}

	public static final class CutoffState
	{
	    public static final int IDLE						= 0;
	    public static final int WF_0810						= 1;
	    public static final int WF_0510						= 2;
	    public static final int WF_0512						= 3;
	    public static final int WF_0510_AND_0512			= 4;
	}

	public static final class Command
	{
	    public static final String ECHO	= new String("ECHO");
	}

	public int fromMsg(byte[] msg, int offset)
	   throws XBitmapUnableToExtract, XStreamBase, XBelvidor
	{
		// The header is read at offset, and its byte count is added to offset, so the bitmap part
		// is parsed starting just past the header.
		offset += header.fromMsg(msg, offset);
		return super.fromMsg(msg, offset);
	}
	
	public byte[] toMsg()
	   throws XBelvidor
	{
		byte[] msg = super.toMsg();
		byte[] hdr = header.toMsg();

		// Header bytes go first and the ISO body follows. For example, a 12-byte header and a
		// 100-byte body give a 112-byte array whose body starts at index 12.
		byte[] final_msg = new byte[msg.length + hdr.length];
		System.arraycopy(hdr, 0, final_msg, 0, hdr.length);
		System.arraycopy(msg, 0, final_msg, hdr.length, msg.length);
		return final_msg;	
	}
	
	
	public String toString()
	{
		// The header text comes first, in the same order toMsg writes the bytes.
		return header.toString() + super.toString();
	}
	
	public byte[] getBinaryData()
	{
		try
		{
			return toMsg();
		}
		catch(Exception x)
		{
			// As in the base class, null tells that the message can't be written.
			return null;
		}
	}
	
	public void putHeader(Header header)
    {
        // Stores the caller's instance itself, so later changes to that Header object show up in
        // this message's toMsg and toString.
        this.header = header;
    }
 
	public Header getHeader()
	{
		// Returns the live header rather than a copy; edits to it change what toMsg produces.
		return header;
	}
	
	/**
	 * Extracts the additional response data (Bit 44) of a BASE24-ATM message.
	 * Returns null if the field is not set.
	 */
	public final Base24AtmAdditionalResponseData getBase24AtmAdditionalResponseData()
			throws XBitmapUnableToConstruct, XStreamUnableToExtract,
			XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
			XStreamBase
	{
		String data = getField(44);

		// Only an absent field gives null. A field set to an empty string, as putEmptyField does,
		// is still handed to fromMsg.
		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24AtmAdditionalResponseData addn_data = new Base24AtmAdditionalResponseData();
		addn_data.fromMsg(data);
		return addn_data;
	}

	/**
	 * This method constructs Bit 44 from values in the supplied data class and
	 * inserts it into the message. A null value clears the field.
	 */
	public final void putBase24AtmAdditionalResponseData(
			Base24AtmAdditionalResponseData value)
			throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure,
			XStreamLogicFailure, XStreamBase, XBelvidor
	{
		// A null value clears bit 44 rather than storing an empty value; otherwise the serialized
		// bytes are turned into the field string.
		if (value != null)
			putField(44, Transform
					.getString(value.toMsg()));
		else
			clearField(44);
	}
	
	/**
	 * Extracts the additional data private (Bit 48) of a BASE24-ATM message.
	 * Returns null if the field is not set.
	 */
	public final Base24AtmAdditionalData getBase24AtmAdditionalData()
			throws XBitmapUnableToConstruct, XStreamUnableToExtract,
			XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
			XStreamBase
	{
		String data = getField(48);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24AtmAdditionalData addn_data = new Base24AtmAdditionalData();
		addn_data.fromMsg(data);
		return addn_data;
	}

	/**
	 * This method constructs Bit 48 from values in the supplied data class and
	 * inserts it into the message. A null value clears the field.
	 */
	public final void putBase24AtmAdditionalData(
			Base24AtmAdditionalData value)
			throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure,
			XStreamLogicFailure, XStreamBase, XBelvidor
	{
		if (value != null)
			putField(48, Transform
					.getString(value.toMsg()));
		else
			clearField(48);
	}
	
	/**
	 * Extracts the terminal data (Bit 60) of a BASE24-ATM message.
	 * Returns null if the field is not set.
	 */
	public final Base24AtmTerminalData getBase24AtmTerminalData() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
			XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
			XStreamBase
	{
		String data = getField(Iso8583Base24.Bit.TERMINAL_DATA);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24AtmTerminalData term_data = new Base24AtmTerminalData();
		term_data.fromMsg(data);
		return term_data;
	}
	
	/**
	 * This method constructs Bit 60 from values in the supplied data class and
	 * inserts it into the message. A null value clears the field.
	 */
	public final void putBase24AtmTerminalData(Base24AtmTerminalData value)
			throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure,
			XStreamLogicFailure, XBelvidor
	{
		if (value != null)
			putField(Iso8583Base24.Bit.TERMINAL_DATA, Transform.getString(value.toMsg()));
		else
			clearField(Iso8583Base24.Bit.TERMINAL_DATA);
	}
	
	/**
	 * Extracts the card issuer data (Bit 61) of a BASE24-ATM message.
	 * Returns null if the field is not set.
	 */
	public final Base24AtmCardIssuerData getBase24AtmCardIssuerData() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
				XStreamBase
	{
		String data = getField(Iso8583Base24.Bit.CARD_ISSUER_DATA);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24AtmCardIssuerData issuer_data = new Base24AtmCardIssuerData();
		issuer_data.fromMsg(data);
		return issuer_data;
	}
	
	/**
	 * This method constructs Bit 61 from values in the supplied data class and
	 * inserts it into the message. A null value clears the field.
	 */
	public final void putBase24AtmCardIssuerData(Base24AtmCardIssuerData value)
			throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure,
			XStreamLogicFailure, XStreamBase, XBelvidor
	{
		if (value != null)
			putField(Iso8583Base24.Bit.CARD_ISSUER_DATA, Transform.getString(value.toMsg()));
		else
			clearField(Iso8583Base24.Bit.CARD_ISSUER_DATA);
	}
	
	public final Base24OriginalDataElements getBase24OriginalDataElements()
	throws XBitmapUnableToConstruct, XStreamUnableToExtract,
			XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
			XStreamBase
			{
			String data  = getField(90);
				
			if(data == null) return null;
		
			// construct an instance object of the requested type from the field.
			Base24OriginalDataElements orig_data = new Base24OriginalDataElements();
			orig_data.fromMsg(data);
			return orig_data;
			}
	
	public final void putBase24OriginalDataElements(Base24OriginalDataElements value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
	if(value != null)
		  putField(90, Transform.getString(value.toMsg()));
	else
		  clearField(90);
	}
	
	/**
	 * Extracts the additional data (Bit 48) of a BASE24-POS message.
	 * Returns null if the field is not set.
	 */
	public final Base24PosAdditionalData getBase24PosAdditionalData() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
				XStreamBase
	{
		// Bit 48 is also read by getBase24AtmAdditionalData. The field holds a single value, so
		// the caller must pick the parser that matches the message's product, and either put
		// method replaces what the other stored.
		String data = getField(48);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24PosAdditionalData addn_data = new Base24PosAdditionalData();
		addn_data.fromMsg(data);
		return addn_data;
	}
	
	/**
	 * This method constructs Bit 48 from values in the supplied data class and
	 * inserts it into the message. A null value clears the field.
	 */
	public final void putBase24PosAdditionalData(Base24PosAdditionalData value)
			throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure,
			XStreamLogicFailure, XStreamBase, XBelvidor
	{
		if (value != null)
			putField(48, Transform.getString(value.toMsg()));
		else
			clearField(48);
	}
	
	public final Base24AccountIdentification getBase24AccountIdentification() throws
	XBitmapUnableToConstruct, XStreamUnableToExtract,
	XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
	XStreamBase
	{
		String data  = getField(Iso8583Base24.Bit._104_ACCOUNT_IDENTIFICATION);
		
		if(data == null) return null;
		
		// construct an instance object of the requested type from the field.
		Base24AccountIdentification account_identification = new Base24AccountIdentification(); 
		account_identification.fromMsg(data);
		return account_identification;
	}

	public final void putBase24AccountIdentification(Base24AccountIdentification value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
		if(value != null)
		    putField(Iso8583Base24.Bit._104_ACCOUNT_IDENTIFICATION, Transform.getString(value.toMsg()));
		else
			clearField(Iso8583Base24.Bit._104_ACCOUNT_IDENTIFICATION);
	}

	
	public final Base24PosAuthIndicators getBase24PosAuthIndicators() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
				XStreamBase
	{
		String data = getField(Iso8583Base24.Bit.AUTH_INDICATORS);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24PosAuthIndicators auth_indicators = new Base24PosAuthIndicators();
		auth_indicators.fromMsg(data);
		return auth_indicators;
	}
	
	public final void putBase24PosAuthIndicators(Base24PosAuthIndicators value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
		if(value != null)
			putField(Iso8583Base24.Bit.AUTH_INDICATORS, Transform.getString(value.toMsg()));
		else
			clearField(Iso8583Base24.Bit.AUTH_INDICATORS);
	}
	public final Base24PosInvoiceData getBase24PosInvoiceData() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
				XStreamBase

	{
		String data = getField(Iso8583Base24.Bit.POS_INVOICE_DATA);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24PosInvoiceData invoice_data = new Base24PosInvoiceData();
		invoice_data.fromMsg(data);
		return invoice_data;
	}
	
	public final void putBase24PosInvoiceData(Base24PosInvoiceData value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
			if(value != null)
			putField(Iso8583Base24.Bit.POS_INVOICE_DATA, Transform.getString(value.toMsg()));
			else
			clearField(Iso8583Base24.Bit.POS_INVOICE_DATA);
	}

	public final Base24PosBatchShiftData getBase24PosBatchShiftData() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
				XStreamBase

	{
		String data = getField(Iso8583Base24.Bit.POS_BATCH_DATA);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24PosBatchShiftData batch_data = new Base24PosBatchShiftData();
		batch_data.fromMsg(data);
		return batch_data;
	}
	
	public final void putBase24PosBatchShiftData(Base24PosBatchShiftData value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
			if(value != null)
			putField(Iso8583Base24.Bit.POS_BATCH_DATA, Transform.getString(value.toMsg()));
			else
			clearField(Iso8583Base24.Bit.POS_BATCH_DATA);
	}

	public final Base24CardAcceptorNameLocation getBase24CardAcceptorNameLocation() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
				XStreamBase

	{
		String data = getField(43);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24CardAcceptorNameLocation acceptor_name = new Base24CardAcceptorNameLocation();
		acceptor_name.fromMsg(data);
		return acceptor_name;
	}
	
	public final void putBase24CardAcceptorNameLocation(Base24CardAcceptorNameLocation value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
			if(value != null)
			putField(43, Transform.getString(value.toMsg()));
			else
			clearField(43);
	}

	/**
	 * This method constructs the version 4 Base24 Pos Card Issuer Data 
	 * from the Bit61 field of a Base24 transaction.
	 * 
	 * @return A Valid Base24PosCardIssuerDataV4 object or null if there is no Bit 61 data set
	 * @throws XBitmapUnableToConstruct
	 * @throws XStreamUnableToExtract
	 * @throws XStreamLogicFailure
	 * @throws XStreamUnableToConstruct
	 * @throws XStreamBase
	 * @throws XBelvidor
	 */
	public final Base24PosCardIssuerDataV4 getBase24PosCardIssuerDataV4() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XStreamBase,
				XBelvidor
	{
		// Bit 61 is shared with the ATM card issuer data and the V5 layout. Any of their put
		// methods replaces the others, since all write the same field.
		String data = getField(Iso8583Base24.Bit.CARD_ISSUER_DATA);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24PosCardIssuerDataV4 issuer_data = new Base24PosCardIssuerDataV4();
		issuer_data.fromMsg(data);
		return issuer_data;
	}
	
	/**
	 * This method places the version 4 Base24 Pos Card Issuer Data 
	 * on the Bit61 field of a Base24 message. A null value clears the field.
	 */
	public final void putBase24PosCardIssuerDataV4(Base24PosCardIssuerDataV4 value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
			if(value != null)
			putField(Iso8583Base24.Bit.CARD_ISSUER_DATA, Transform.getString(value.toMsg()));
			else
			clearField(Iso8583Base24.Bit.CARD_ISSUER_DATA);
	}
	
	/**
	 * This method constructs the version 5 Base24 Pos Card Issuer Data 
	 * from the Bit61 field of a Base24 transaction.
	 * 
	 * @return A Valid Base24PosCardIssuerDataV5 object or null if there is no Bit 61 data set
	 * @throws XBitmapUnableToConstruct
	 * @throws XStreamUnableToExtract
	 * @throws XStreamLogicFailure
	 * @throws XStreamUnableToConstruct
	 * @throws XStreamBase
	 * @throws XBelvidor
	 */
	public final Base24PosCardIssuerDataV5 getBase24PosCardIssuerDataV5() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XStreamBase,
				XBelvidor
	{
		String data = getField(Iso8583Base24.Bit.CARD_ISSUER_DATA);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24PosCardIssuerDataV5 issuer_data = new Base24PosCardIssuerDataV5();
		issuer_data.fromMsg(data);
		return issuer_data;
	}
	
	/**
	 * This method places the version 5 Base24 Pos Card Issuer Data 
	 * on the Bit61 field of a Base24 message. A null value clears the field.
	 */
	public final void putBase24PosCardIssuerDataV5(Base24PosCardIssuerDataV5 value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
			if(value != null)
			putField(Iso8583Base24.Bit.CARD_ISSUER_DATA, Transform.getString(value.toMsg()));
			else
			clearField(Iso8583Base24.Bit.CARD_ISSUER_DATA);
	}

	public final Base24PosPreauthData getBase24PosPreauthData() 
		throws XBitmapUnableToConstruct, XStreamUnableToExtract,
				XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
				XStreamBase

	{
		String data = getField(Iso8583Base24.Bit.FIELD_126);

		if (data == null)
			return null;

		// Construct an instance object of the requested type from the field.
		Base24PosPreauthData preauth_data = new Base24PosPreauthData();
		preauth_data.fromMsg(data);
		return preauth_data;
	}
	
	public final void putBase24PosPreauthData(Base24PosPreauthData value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XStreamBase, XBelvidor
	{
			if(value != null)
			putField(Iso8583Base24.Bit.FIELD_126, Transform.getString(value.toMsg()));
			else
			clearField(Iso8583Base24.Bit.FIELD_126);
	}

    public final Base24PosSettlementData getBase24PosSettlementData() 
	    throws XBitmapUnableToConstruct, XStreamUnableToExtract,
	    XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
	    XStreamBase

    {
	String data = getField(Iso8583Base24.Bit.POS_SETTLEMENT_DATA);
	
	if (data == null)
	    return null;
	
	// Construct an instance object of the requested type from the field.
	Base24PosSettlementData settle_data = new Base24PosSettlementData();
	settle_data.fromMsg(data);
	return settle_data;
    }
    
    public final void putBase24PosSettlementData(Base24PosSettlementData value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, XStreamLogicFailure, 
	XBelvidor
    {
	if(value != null)
	    putField(Iso8583Base24.Bit.POS_SETTLEMENT_DATA, Transform.getString(value.toMsg()));
	else
	    clearField(Iso8583Base24.Bit.POS_SETTLEMENT_DATA);
    }
    
	/**
     * Extracts the terminal data (Bit 60) of a BASE24-POS message.
     * Returns null if the field is not set.
     */
    public final Base24PosTerminalData getBase24PosTerminalData()
        throws XBitmapUnableToConstruct,XStreamUnableToExtract,
        XStreamLogicFailure,XStreamUnableToConstruct,XBelvidor,
        XStreamBase
    {
        String data  = getField(Iso8583Base24.Bit.TERMINAL_DATA);
                
        if(data == null) return null;
    
		// Construct an instance object of the requested type from the field.
        Base24PosTerminalData term_data = new Base24PosTerminalData();
        term_data.fromMsg(data);
        return term_data;
    }

    /**
     * This method constructs Bit 60 from values in
     * the supplied data class and inserts it into the message.
     * A null value clears the field.
     */
    public final void putBase24PosTerminalData(Base24PosTerminalData value)
        throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, 
        	XStreamLogicFailure,XStreamBase,XBelvidor
    {
        if(value != null)
            putField(Iso8583Base24.Bit.TERMINAL_DATA, Transform.getString(value.toMsg()));
        else
            clearField(Iso8583Base24.Bit.TERMINAL_DATA);
    }
    
    
    /**
     * Puts an empty value into the given field.
     */
    public final void putEmptyField(int IsoField)
    throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure,
           XStreamLogicFailure, XStreamBase,XBelvidor
    {
    	// Unlike clearField, this leaves the field present with an empty value, so the matching
    	// getter passes "" to fromMsg instead of returning null.
    	putField(IsoField,"");
    }
    
	/**
	 * Extracts the replacement amounts (Bit 95) of a message.
	 * Returns null if the field is not set.
	 */

	public final Base24ReplacementAmounts getBase24ReplacementAmounts()
	throws XBitmapUnableToConstruct, XStreamUnableToExtract,
	XStreamLogicFailure, XStreamUnableToConstruct, XBelvidor,
	XStreamBase
	{
	    String data  = getField(95);

	    if(data == null) return null;

	    // construct an instance object of the requested type from the field.
	    Base24ReplacementAmounts replacement_amts = new Base24ReplacementAmounts();
	    replacement_amts.fromMsg(data);
	    return replacement_amts;
	}

	/**
	 * This method constructs Bit 95 from values in
	 * the supplied data class and inserts it into the message.
	 * A null value clears the field.
	 */
	public final void putBase24ReplacementAmounts(Base24ReplacementAmounts value)
	throws XStreamUnableToConstruct, XBitmapFieldUpdateFailure, 
	XStreamLogicFailure, XStreamBase, XBelvidor
	{
	    if(value != null)
	        putField(95, Transform.getString(value.toMsg()));
	    else
	        clearField(95);
	}
   
    
	//====================== FORMATTING =============================
    protected static Iso8583.Template iso_base24_formatters = null;
	
	/**
	 * This block must stay below the declaration of iso_base24_formatters. Static initializers run
	 * in text order, so a "= null" initializer placed after it would wipe out the template that
	 * init() builds.
	 */
	static
	{
		try
		{
			init();
		}
		catch(Exception e)
		{ 
			System.out.println("Could not initialize Iso8583Base24."); 
			// The no-argument constructor depends on this template, so a failure here stops the
			// whole JVM rather than letting the class load without formatters.
			System.exit(1);
		}
	}
	
	private static void init()
	{
		try
		{
			iso_base24_formatters = new Iso8583.Template(
				   0, 0, 0, 2, 0, 0, 0, 0, 2,
				   true);
		}
		catch(XInputParameterError e)
		{
			System.out.println("Could not initialize Iso8583Base24."); 
			// Exiting here also keeps the putFieldFormatter calls below from running on a null
			// template.
			System.exit(1);
		}
	
		// Bit 4 accepts ans characters.
		iso_base24_formatters.putFieldFormatter(4, 
			new Formatter(LengthFormatter.getFixed(12),
						  FieldFormatter.getNone(),
						  Validator.getAns()));
	
		// LLVAR: a 2-digit length prefix and at most 11 characters.
		iso_base24_formatters.putFieldFormatter(32, 
			new Formatter(LengthFormatter.getVar(2, 11),
						  FieldFormatter.getNone(),
						  Validator.getAns()));
	
		iso_base24_formatters.putFieldFormatter(41, 
			new Formatter(LengthFormatter.getFixed(16),
						  FieldFormatter.getNone(),
						  Validator.getAns()));
	
		// Bits 41, 52 and 53 are all fixed at 16 characters. Bit 52 allows letters and digits,
		// while bit 53 allows digits only.
		iso_base24_formatters.putFieldFormatter(52, 
			new Formatter(LengthFormatter.getFixed(16),
						  FieldFormatter.getNone(),
						  Validator.getAn()));
	
		iso_base24_formatters.putFieldFormatter(53, 
			new Formatter(LengthFormatter.getFixed(16),
						  FieldFormatter.getNone(),
						  Validator.getN()));
	
		// Fixed at 42 characters, so the text built by Base24ReplacementAmounts.toMsg must be
		// exactly that long.
		iso_base24_formatters.putFieldFormatter(95, 
			new Formatter(LengthFormatter.getFixed(42),
						  FieldFormatter.getNone(),
						  Validator.getAns()));
	
		// Up to 24 characters behind a 2-digit length, with no character check, so any content
		// passes.
		iso_base24_formatters.putFieldFormatter(104, 
			new Formatter(LengthFormatter.getVar(2, 24),
						  FieldFormatter.getNone(),
						  Validator.getNone()));

		// LLLVAR: a 3-digit length prefix, so up to 999 characters.
		iso_base24_formatters.putFieldFormatter(123, 
			new Formatter(LengthFormatter.getVar(3, 999),
						  FieldFormatter.getNone(),
						  Validator.getAns()));

	}

	/**
	 * Returns the shared static template itself, not a copy.
	 */
	public static Iso8583.Template getTemplate ()
	{
		return iso_base24_formatters;
	}
    
	public static void main(String[] args)
	{

		try
		{		
			Iso8583Base24 base24 = new Iso8583Base24();
			
			Header pos_header = new Header();
			pos_header.putField(Header.Field.ISO_LITERAL,"ISO");
			pos_header.putField(Header.Field.PRODUCT_INDICATOR,"00");
			pos_header.putField(Header.Field.STATUS,"000");
			pos_header.putField(Header.Field.ORIGINATOR_CODE,"6");
			pos_header.putField(Header.Field.RESPONDER_CODE,"6");
			// This replaces the "00" put into the same field above.
			pos_header.putField(Header.Field.PRODUCT_INDICATOR,
								Header.ProductIndicator.POS);
			pos_header.putField(Header.Field.RELEASE_NUMBER,Constant.REL_NR_50);
			base24.putHeader(pos_header);
			 
			// 256 is 0x100; written in hex, its digits read 0100.
			base24.putMsgType(256);
			 
			// 18 characters, within the 24 that bit 104 allows.
			base24.putField(104, "111122223333444422");
			System.out.println(base24);
			System.out.println(base24.getField(104));
			
			byte[] msg = base24.toMsg();
			
			// Parses the bytes just built, header included, to exercise the round trip.
			base24.fromMsg(msg);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

}
