/*
 * Converts messages between a BASE24-style ISO 8583 remote interchange and the transaction
 * manager. Each process*FromTranmgr handler turns an Iso8583Post into an Iso8583Base24 for the
 * remote, and each process*FromInterchange handler does the reverse; the handlers put the result
 * in the second Action argument (remote) or the first (transaction manager). A request sent to the
 * remote leaves a Base24SinkSaveData in sink_hashtable under its field 11, and a request from the
 * remote leaves its original message in source_hashtable under the switch key in private field 2;
 * the matching response handler removes that entry and builds its reply from it, and sends nothing
 * when the entry is gone. Sign-on, sign-off, echo and key exchange state lives in instance fields
 * driven by commands, timers and 0800/0810 traffic. init must run first, since it fills the header
 * codes, cost and log settings that the builders read.
 */
package belvidor.realtime.base24ath;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import belvidor.realtime.base24ath.eventrecorder.events.RuntimeInterchangeLoaded;
import belvidor.realtime.base24ath.eventrecorder.events.XUserParametersNotConfigured;
import belvidor.realtime.base24ath.token.FieldTokenQT;
import belvidor.realtime.sdk.crypto.DesKwp;
import belvidor.realtime.sdk.env.SystemProperties;
import belvidor.realtime.sdk.eventrecorder.AEventRecord;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.eventrecorder.contexts.InterchangeContext;
import belvidor.realtime.sdk.extract.TranExtract;
import belvidor.realtime.sdk.extract.XExtractTranNotFound;
import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmount;
import belvidor.realtime.sdk.message.bitmap.AdditionalAmounts;
import belvidor.realtime.sdk.message.bitmap.AuthProfile;
import belvidor.realtime.sdk.message.bitmap.CardAcceptorNameLocation;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.OriginalDataElements;
import belvidor.realtime.sdk.message.bitmap.PosData;
import belvidor.realtime.sdk.message.bitmap.PosDataCode;
import belvidor.realtime.sdk.message.bitmap.PosEntryMode;
import belvidor.realtime.sdk.message.bitmap.PosGeographicData;
import belvidor.realtime.sdk.message.bitmap.ProcessingCode;
import belvidor.realtime.sdk.message.bitmap.ReplacementAmounts;
import belvidor.realtime.sdk.message.bitmap.StructuredData;
import belvidor.realtime.sdk.message.bitmap.Track2;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.node.XNodeParameterUnknown;
import belvidor.realtime.sdk.node.XNodeParameterValueInvalid;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.XBelvidor;
import belvidor.realtime.sdk.util.convert.Pack;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * One instance serves one interchange and reports itself as not free-threaded. Every field below
 * is a plain instance field with no locking, except the static log stream, which all instances
 * share.
 */
public class Base24ATH extends AInterchangeDriver8583
{

	/**
	 * recordEvent attaches this to any event that has no InterchangeContext. It stays null until
	 * init runs, and until then recordEvent adds no context.
	 */
	protected InterchangeContext interchange_context = null;// Context ID (name of interchange used in messages)

	
	// Timed transaction hashtables
	TimedHashtable sink_hashtable = new TimedHashtable(Iso8583Base24.Constant.RETENTION_PERIOD);
	/**
	 * Both tables keep an entry for RETENTION_PERIOD, 20 minutes. sink_hashtable is keyed by field
	 * 11 of messages sent to the remote, and source_hashtable by the switch key in private field 2
	 * of messages passed to the transaction manager.
	 */
	TimedHashtable source_hashtable = new TimedHashtable(Iso8583Base24.Constant.RETENTION_PERIOD);

	// configuration items
	boolean cfg_initiate_sign_on = true;
	/**
	 * When true, a sign-on response starts key exchanges for the roles not yet keyed. With the
	 * default false, only a sign-on request from the remote or a key request starts them.
	 */
	boolean cfg_init_xkeys = false;
	/**
	 * Fill FIID and Network of the card issuer blocks sent to the remote. No method here assigns
	 * them, so they hold null unless set from elsewhere.
	 */
	String cfg_card_fiid = null;
	String cfg_card_nwk = null;
	/**
	 * Written into the ATM and POS terminal data blocks as owner FIID and logical network, with
	 * the same null default.
	 */
	String cfg_term_fiid = null;
	String cfg_term_nwk = null;
	/**
	 * Sent as field 48 of each sign-on request, both the automatic one after connect and the one
	 * from the open command.
	 */
	String cfg_additional_data = null;
	/**
	 * Taken from the first two user parameter values by init and put into default_header, so every
	 * header built afterwards carries them.
	 */
	String cfg_originator_code;
	String cfg_responder_code;
	/**
	 * getSourceNodeSinkNodeNames copies both names from the environment during init.
	 * getOriginalTranFromDatabase looks transactions up under source_node_name.
	 */
	String sink_node_name = null;
	String source_node_name = null;

	/**
	 * Each of these is 1 while its request is outstanding and 0 otherwise. The matching command
	 * sends nothing while the state is 1, so a lost response blocks a repeat until the state is
	 * reset by its timeout timer.
	 */
	int signon_state = 0;
	int signoff_state = 0;
	int echo_test_state = 0;
	/**
	 * Third user parameter. processAtmTranReqRspFromTranmgr parses it and divides by 100 for the
	 * QT token, so "1500" gives 15.0.
	 */
	String cfg_tx_cost = null;
	/**
	 * Set by a sign-on request or sign-on response. Cleared by a disconnect, the close command and
	 * a sign-off request from the remote. isSignedOn returns it.
	 */
	boolean signed_on = false;
	/**
	 * Set only when the remote answers a key exchange of that role as successful. While a flag is
	 * false, a sign-on starts an exchange for its role.
	 */
	boolean has_xkey_sink = false;
	boolean has_xkey_source = false;
	/**
	 * Selects the older switch key layout, which has the message type where the last four PAN
	 * digits would go. The TEST set command toggles it.
	 */
	boolean use_old_switch_key = false; 
	/**
	 * True only when the fourth user parameter equals Iso8583Base24.Constant.ON exactly. print
	 * writes nothing while it is false.
	 */
	boolean log_active = false;

	/**
	 * Each instance has its own header, so each interchange keeps the originator and responder
	 * codes of its own init; the construct*Header methods copy from it.
	 */
	Header default_header;
	
	/**
	 * Name of the system property that constructOriginalKeyToTranmgr reads, with default false.
	 * When it is true, keys found in the transaction database are tried first.
	 */
	public static String BASE24_ATH_USE_TM_TRANS = "belvidor.realtime.base24ATH.use_tm_trans"; 
	/**
	 * Minimum number of user parameter values that init accepts. init ignores any values after the
	 * fifth.
	 */
	int numero_parametros = 5;
	/**
	 * Fifth user parameter: the path print opens on its first write with logging on.
	 */
	String URL_log = null;
	/**
	 * Static, so the first instance that logs opens the stream at its own URL_log. Every later
	 * instance in the same JVM writes to that same file, whatever its own path is.
	 */
	private static FileOutputStream file_out = null; 
	/**
	 * Close the connection.
	 * 
	 */
	public void close() throws Exception{
		// Nothing is released here; the static log stream stays open.
		return;
	}

	/**
	 * Initialize the connection.
	 * 
	 * @param interchange - the interchange driver environment
	 */
	
	//Interfaz de integración
	public void init(AInterchangeDriverEnvironment interchange) throws Exception{

		// Created before anything that can throw, so events recorded later through recordEvent
		// carry this interchange name.
		interchange_context = new InterchangeContext(interchange.getName()); //Contexto de eventos
		// The raw text is kept for the load event and the error message. runtime_parms holds the
		// values that Pack.splitParams splits out of it.
		String params = interchange.getUserParameter();
		String[] runtime_parms = Pack.splitParams(params);
		
		// This event goes to EventRecorder directly, so recordEvent does not add the context to
		// it.
		EventRecorder.recordEvent(new RuntimeInterchangeLoaded(new String[] {interchange.getName(),params} ));
		// Runs before runtime_parms[3] sets log_active. On a first init log_active is still false,
		// so nothing is written here.
		print(interchange.getSourceNodeName()); // Nombre de fuente
		// Must run before any original-key database lookup, because that lookup reads
		// source_node_name.
		getSourceNodeSinkNodeNames(interchange);
		
		// The count check runs only for a non-null parameter. With fewer than numero_parametros
		// values, init records the event and throws before the header and settings are filled.
		if(interchange.getUserParameter() != null)
		{
			if(runtime_parms.length < numero_parametros)
			{
				EventRecorder.recordEvent(new XUserParametersNotConfigured(new String[] {interchange.getName(), params}));
				throw new XBelvidor("The user parameter needs " + numero_parametros + " values: " + params);
			}
		}
		
		default_header = new Header();

		// Values are read by position: 0 originator code, 1 responder code, 2 transaction cost, 3
		// log switch, 4 log path.
		cfg_originator_code = runtime_parms[0];
		cfg_responder_code = runtime_parms[1];
		cfg_tx_cost = runtime_parms[2];	
		// Any other value, including ON in a different letter case, leaves logging off.
		log_active = runtime_parms[3].equals(Iso8583Base24.Constant.ON);
		URL_log =  runtime_parms[4];

		// constructAtmHeader, constructPosHeader and constructNetworkHeader copy default_header,
		// so both codes reach every outgoing header.
		default_header.putField(Header.Field.ORIGINATOR_CODE, cfg_originator_code);
		default_header.putField(Header.Field.RESPONDER_CODE, cfg_responder_code);

	}
		
	
	public boolean isFreeThreaded() {
		return false;
	}
	
	/**
	 * Returns the instance flag; the interchange argument is not consulted.
	 */
	public boolean isSignedOn(AInterchangeDriverEnvironment interchange) {
		return signed_on;
	}

	/**
	 * Create new message.
	 * 
	 */
	public IMessage newMsg(byte[] data) throws Exception 
	{
		
		// The bytes are parsed into a new Iso8583Base24. If parsing throws, the exception
		// propagates before anything is logged.
		Iso8583Base24 msg = newMsg();
		msg.fromMsg(data);
		// When logging is on, every raw inbound message is written to the log file, its card
		// number, tracks and PIN block masked.
		print(maskCardData(new String(data), msg));
		
		return msg;
	}

	/**
	 * Every Iso8583Base24 in this class comes from this method, so a subclass that overrides it
	 * changes the message class used everywhere here.
	 */
	public Iso8583Base24 newMsg() throws Exception
	{
		return new Iso8583Base24();
	}


	
	/**
	 * Called when the link comes up. A sign-on with code 001 is sent only when
	 * cfg_initiate_sign_on is set, and the AUTO_SIGN_ON timer is armed for
	 * NWRK_MNG_MSG_TIMEOUT_PERIOD. Otherwise the message built here is dropped and an empty Action
	 * is returned.
	 */
	public Action processInterchangeConnected(AInterchangeDriverEnvironment interchange)throws Exception 
	{
		Action action = new Action();
		Iso8583Base24 msg = constructNwrkMngReqToRemote("001");

		// Field 48 carries cfg_additional_data, the same as in processOpenCommand.
		msg.putField(48, cfg_additional_data);	


		if (cfg_initiate_sign_on) 
		{
			action.putMsgToRemote(msg);
			action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.AUTO_SIGN_ON,
					Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
					null));
			// signon_state 1 means a sign-on is outstanding, and processOpenCommand sends no
			// further sign-on until the state returns to 0. It returns to 0 on the sign-on
			// response or on the AUTO_SIGN_ON or MANUAL_SIGN_ON timeout.
			signon_state = 1;
		} 

		return action;
	}

	/**
	 * Only signed_on changes. signon_state and the key flags keep their values, so a pending
	 * sign-on still blocks the open command until its timer resets the state.
	 */
	public Action processInterchangeDisconnected(AInterchangeDriverEnvironment interchange) throws Exception {
		signed_on = false;
		return new Action();
	}


	/**
	 * Manual sign-on: the same message as on connect, but armed with MANUAL_SIGN_ON. Returns an
	 * empty Action while another sign-on is outstanding.
	 */
	public Action processOpenCommand(AInterchangeDriverEnvironment interchange) throws Exception {
		Action action = new Action();

		if (signon_state == 0) 
		{
			Iso8583Base24 msg = constructNwrkMngReqToRemote("001");

			msg.putField(48, cfg_additional_data);	

			action.putMsgToRemote(msg);
			action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.MANUAL_SIGN_ON,
					Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
					null));
			signon_state = 1;
		}

		return action;
	}

	/**
	 * Sends sign-off code 002 and clears signed_on at once, before any reply arrives. Further
	 * close commands are ignored until the sign-off response or the MANUAL_SIGN_OFF timeout sets
	 * signoff_state back to 0.
	 */
	public Action processCloseCommand(AInterchangeDriverEnvironment interchange) throws Exception {
		Action action = new Action();

		if (signoff_state == 0) {
			action.putMsgToRemote(constructNwrkMngReqToRemote("002"));
			action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.MANUAL_SIGN_OFF,
					Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
					null));
			signed_on = false;

			signoff_state = 1;
		}

		return action;
	}

	/**
	 * Process get request from user interface.
	 * 
	 * @param interchange - The interchange the command was requested for.
	 * @param param - The parameter name.
	 * @throws XNodeParameterUnknown - If the <code>param</code> is not recognized.
	 * @throws Exception - Thrown by methods that are called within this method.
	 */
	public String processGetCommand(AInterchangeDriverEnvironment interchange,
			String param) throws XNodeParameterUnknown, Exception {
		// No parameter name is recognized. null is returned for every name, and
		// XNodeParameterUnknown is not thrown here.
		return null;
	}

	/**
	 * The name is upper-cased before comparing, so a comparison constant only matches if it is
	 * upper case itself. An unknown name returns an empty Action and raises no error; a null name
	 * throws NullPointerException.
	 */
	public Action processSetCommand(AInterchangeDriverEnvironment interchange,
			String param, String value) throws XNodeParameterUnknown,
			XNodeParameterValueInvalid, Exception {
		Action action = new Action();

		if (param.toUpperCase().equals(Iso8583Base24.Command.ECHO)) 
		{
			if (echo_test_state == 0) 
			{
				// Echo test with code 301. processEchoTestReqRspFromInterchange or the
				// MANUAL_ECHO_TEST timeout resets echo_test_state.
				action.putMsgToRemote(constructNwrkMngReqToRemote("301"));
				action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.MANUAL_ECHO_TEST,
						Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
						null));
				echo_test_state = 1;
			}

		} 
		else if (param.toUpperCase().equals("TEST")) //TODO Hacer pendiente anexar comando en tablas
		{
			// The value ON, in any letter case, turns the old key layout on; any other value turns
			// it off. A null value throws NullPointerException.
			use_old_switch_key = value.toUpperCase().equals("ON");

		}

		return action;
	}

	public Action processTimeout(AInterchangeDriverEnvironment interchange,
			String user_ref, Object data) throws Exception
	{
		Action action = new Action();

		// Only the sign-on timers and the manual sign-off and echo test timers change state. A
		// key-exchange timer sends that key again: the one its data holds when the exchange was not
		// answered, or a new one when the scheduled renewal is due. Any other user_ref returns an
		// empty Action.
		if (user_ref.equals(Iso8583Base24.Constant.MANUAL_SIGN_ON) || user_ref.equals(Iso8583Base24.Constant.AUTO_SIGN_ON))
		{
			signon_state = 0;
		}
		if (user_ref.equals(Iso8583Base24.Constant.MANUAL_SIGN_OFF))
		{
			signoff_state = 0;
		}
		
		if (user_ref.equals(Iso8583Base24.Constant.MANUAL_ECHO_TEST))
		{
			echo_test_state = 0;
		}

		// The timer data is the text of field 120 followed by field 123, saved when the key was
		// sent. The String overloads split it again at position 6, so the resend carries the same
		// key material under a fresh field 11.
		if (user_ref.equals(Iso8583Base24.Constant.SOURCE_NODE_KEY_EXCHANGE) || user_ref.equals(Iso8583Base24.Constant.SINK_NODE_KEY_EXCHANGE))
		{
			Iso8583Base24 base24_msg = null;
			if (user_ref.equals(Iso8583Base24.Constant.SOURCE_NODE_KEY_EXCHANGE))
				base24_msg = data == null ? constructSourceNodeExchangeKwpMsgToRemote(interchange)
						: constructSourceNodeExchangeKwpMsgToRemote(interchange, (String) data);
			else
				base24_msg = data == null ? constructSinkNodeExchangeKwpMsgToRemote(interchange)
						: constructSinkNodeExchangeKwpMsgToRemote(interchange, (String) data);
			action.putMsgToRemote(base24_msg);
			// The timer is armed again under the same name and with the same data, so each firing
			// sends the message and arms the next firing.
			action.putTimerAction(new Action.Timer(user_ref, Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
					base24_msg.getField(120) + base24_msg.getField(123)));
		}

		return action;
	}

	/**
	 * POS authorisation requests are converted, sent to the remote and leave a sink record under
	 * field 11. ATM requests produce no message and leave no record.
	 */
	public Action processAuthReqFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception 
	{

		Iso8583Base24 msg_to_remote = newMsg();
		if (isAtmMsgFromTranmgr(msg)) 
		{
			// A null in the remote slot of the Action means nothing is sent.
			msg_to_remote = null; 	

		} 
		else 
		{
			msg_to_remote = processPosAuthReqFromTranmgr(msg);		
			// Stored after conversion so that the remote's response, matched by its field 11, can
			// recover the switch key.
			putRecordIntoSinkHashtable(msg);
			ProcessingCode proc_code = msg_to_remote.getProcessingCode();
			// For transaction type 31, field 4 is replaced by twelve zeros. An amount of
			// 000000005000, for example, goes out as 000000000000.
			if(proc_code != null && "31".equals(proc_code.getTranType()))
			{
				msg_to_remote.putField(4, Pack.resize("", 12, '0', false));
			}			
		}						

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Finds the remote's original by private field 2 and removes it. With no original, because it
	 * expired after RETENTION_PERIOD or was already used, nothing is sent. ATM responses are never
	 * forwarded from this handler.
	 */
	public Action processAuthReqRspFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception 
	{
		Iso8583Base24 msg_to_remote = newMsg();
		Iso8583Base24 orig_msg = getRecordFromSourceHashtable(msg);

		if (orig_msg != null) 
		{
			if (isAtmMsgFromTranmgr(msg)) 
			{
				
				msg_to_remote = null;
				
			} 
			else 
			{
				msg_to_remote = processPosAuthReqRspFromTranmgr(msg, orig_msg);	
			}
		} 
		else 
		{			
			msg_to_remote = null;
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Same flow as processAuthReqFromTranmgr, without the type 31 amount rule.
	 */
	public Action processAuthAdvFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		if (isAtmMsgFromTranmgr(msg)) 
		{
			msg_to_remote = null;
		} 
		else 
		{
			msg_to_remote = processPosAuthAdvFromTranmgr(msg);
			putRecordIntoSinkHashtable(msg);
		}						

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * The lookup removes the original from source_hashtable even when the ATM branch then sends
	 * nothing.
	 */
	public Action processAuthAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		Iso8583Base24 orig_msg = getRecordFromSourceHashtable(msg);

		if (orig_msg != null) 
		{
			if (isAtmMsgFromTranmgr(msg)) 
			{
				msg_to_remote = null;
			} 
			else 
			{
				msg_to_remote = processPosAuthAdvRspFromTranmgr(msg, orig_msg);	
			}
		} 
		else 
		{
			msg_to_remote = null;
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Transaction requests from the transaction manager are not handled here, and null is
	 * returned.
	 */
	public Action processTranReqFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception 
	{
		return null;
	}

	/**
	 * Unlike the authorisation responses, ATM transaction responses are converted too. The message
	 * sent is also written to the log with its card data masked.
	 */
	public Action processTranReqRspFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception 
	{
		Iso8583Base24 msg_to_remote = newMsg();
		Iso8583Base24 orig_msg = getRecordFromSourceHashtable(msg);

		if (orig_msg != null) 
		{
			if (isAtmMsgFromTranmgr(msg)) 
			{
				msg_to_remote = processAtmTranReqRspFromTranmgr(msg, orig_msg);	
			} 
			else 
			{
				msg_to_remote = processPosTranReqRspFromTranmgr(msg, orig_msg);
			}
		} 
		else 
		{
			msg_to_remote = null;
		}

		// Logged only when a message is actually going to the remote.
		if (msg_to_remote != null)
		{
			print(maskCardData(msg_to_remote.toString(), msg_to_remote));
		}
		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Completions and completion responses from the transaction manager return null.
	 */
	public Action processTranCmpFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception {
		
		return null;
	}

	public Action processTranCmpRspFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception {
		
		return null;
	}

	/**
	 * Both ATM and POS advices go to the remote. The sink record is stored whichever branch built
	 * the message, so the remote's response can be matched by field 11.
	 */
	public Action processTranAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		if (isAtmMsgFromTranmgr(msg)) 
		{
			msg_to_remote = processAtmTranAdvFromTranmgr(msg);

		} else {
			msg_to_remote = processPosTranAdvFromTranmgr(msg);
		}

		putRecordIntoSinkHashtable(msg);
		return new Action(null, msg_to_remote, null, null);

	}

	/**
	 * Removes the stored original and builds the ATM or POS advice response from it. Nothing is
	 * sent when no original is stored.
	 */
	public Action processTranAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		Iso8583Base24 orig_msg = getRecordFromSourceHashtable(msg);

		if (orig_msg != null) {
			if (isAtmMsgFromTranmgr(msg)) {
				msg_to_remote = processAtmTranAdvRspFromTranmgr(msg, orig_msg);
			} else {
				msg_to_remote = processPosTranAdvRspFromTranmgr(msg, orig_msg);
			}
		} else {
			msg_to_remote = null;
		}

		return new Action(null, msg_to_remote, null, null);
	}
	
	

	/**
	 * Reversal advices of either kind go to the remote. The sink record holds the switch key,
	 * which the remote's response needs to find its way back.
	 */
	public Action processAcquirerRevAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		Iso8583Base24 msg_to_remote = newMsg();

		if (isAtmMsgFromTranmgr(msg)) 
		{
			msg_to_remote = processAtmAcquirerRevAdvFromTranmgr(msg);
		} 
		else 
		{
			msg_to_remote = processPosAcquirerRevAdvFromTranmgr(msg);			
		}
		
		 putRecordIntoSinkHashtable(msg);
		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Same lookup-then-build flow as the other response handlers, with the original removed by the
	 * lookup.
	 */
	public Action processAcquirerRevAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception 
	{
		Iso8583Base24 msg_to_remote = newMsg();
		Iso8583Base24 orig_msg = getRecordFromSourceHashtable(msg);

		if (orig_msg != null) 
		{
			if (isAtmMsgFromTranmgr(msg)) 
			{
				msg_to_remote = processAtmAcquirerRevAdvRspFromTranmgr(msg, orig_msg);
			} 
			else 
			{
				msg_to_remote = processPosAcquirerRevAdvRspFromTranmgr(msg, orig_msg);
			}
		} 
		else 
		{
			msg_to_remote = null;
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Card issuer reversal advices and their responses are not handled.
	 */
	public Action processCardIssuerRevAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {
		return null;
	}

	public Action processCardIssuerRevAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		return null;
	}

	/**
	 * Reconciliation request responses and reconciliation advice responses from the transaction
	 * manager return null.
	 */
	public Action processAcquirerReconReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		return null;
	}

	public Action processCardIssuerReconReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		return null;
	}

	/**
	 * The advice is answered straight back to the transaction manager in the first Action
	 * argument; nothing goes to the remote.
	 */
	public Action processAcquirerReconAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		// A separate Iso8583Post is filled from the serialized form of msg, so the changes below
		// never touch the incoming message.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// message type is changed to 1328
		// field 39 is set to '06'
		// field 66 is set to '0'
		msg_to_tranmgr.fromMsg(msg.toMsg());
		msg_to_tranmgr.putMsgType(1328); // for acquirer recon advice
		msg_to_tranmgr.putField(39, "06");
		msg_to_tranmgr.putField(66, "0");

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerReconAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		return null;
	}

	/**
	 * Same as processAcquirerReconAdvFromTranmgr for card issuer advices, answered with type 1330.
	 */
	public Action processCardIssuerReconAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// message type is changed to 1330
		// field 39 is set to '06'
		// field 66 is set to '0'
		msg_to_tranmgr.fromMsg(msg.toMsg());
		msg_to_tranmgr.putMsgType(1330); // for cardissuer recon advice
		msg_to_tranmgr.putField(39, "06");
		msg_to_tranmgr.putField(66, "0");

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processCardIssuerReconAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		return null;
	}

	/**
	 * Authorisation and transaction notifications are not handled.
	 */
	public Action processAuthNotificationFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		return null;
	}

	public Action processTranNotificationFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception {

		return null;
	}

	/**
	 * POS authorisation requests are converted, and the original is saved under the converted
	 * message's switch key. The later response from the transaction manager rebuilds fields from
	 * that original. ATM requests are dropped.
	 */
	public Action processAuthReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// The cast needs an Iso8583Base24, which newMsg(byte[]) makes for every inbound message.
		// The product indicator in its header decides between ATM and POS.
		if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) {
			msg_to_tranmgr = null;
		} else {
			msg_to_tranmgr = processPosAuthReqFromInterchange(msg);			
			// Stored after conversion, because the key is read from the converted message.
			putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
		}				

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * The response is matched to the sink record by its field 11, so the remote must return the
	 * field 11 it was sent. The lookup removes the record, so a repeated response finds nothing
	 * and is dropped.
	 */
	public Action processAuthReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg)throws Exception 
	{

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		Base24SinkSaveData sink_save_data =
			getRecordFromSinkHashtable(msg.getField(11));

		if (sink_save_data != null) {
			if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) {
				msg_to_tranmgr = null;
			} else {
				msg_to_tranmgr = processPosAuthReqRspFromInterchange(msg, sink_save_data);

			}
		} else {
			msg_to_tranmgr = null;
		}

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Authorisation advices follow the request path: POS only, original saved under its switch
	 * key.
	 */
	public Action processAuthAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) {
			msg_to_tranmgr = null;
		} else {
			msg_to_tranmgr = processPosAuthAdvFromInterchange(msg);
			putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
		}						

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Same matching as the authorisation response, by field 11 with the record removed.
	 */
	public Action processAuthAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		Base24SinkSaveData sink_save_data =
			getRecordFromSinkHashtable(msg.getField(11));

		if (sink_save_data != null) {
			if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) {
				msg_to_tranmgr = null;				
			} else {
				msg_to_tranmgr = processPosAuthAdvRspFromInterchange(msg, sink_save_data);

			}
		} else {
			msg_to_tranmgr = null;
		}

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Both ATM and POS requests are converted and stored under their switch key. The transaction
	 * manager's response returns that key in private field 2, which finds the original again.
	 */
	public Action processTranReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) {
			msg_to_tranmgr = processAtmTranReqFromInterchange(msg);
		} else {
			msg_to_tranmgr = processPosTranReqFromInterchange(msg);
		}		
		putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * The remote's field 11 finds the switch key saved when the request was sent. That key becomes
	 * private field 2, so the transaction manager can pair this response with its request.
	 */
	public Action processTranReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception 
	{		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// Any exception inside is discarded. The Action then carries the empty Iso8583Post created
		// above instead of null.
		try
		{
			Base24SinkSaveData sink_save_data =
				getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null) 
			{
				if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) 
					msg_to_tranmgr = processAtmTranReqRspFromInterchange(msg, sink_save_data.getSwitchKey());
				else 
					msg_to_tranmgr = processPosTranReqRspFromInterchange(msg, sink_save_data.getSwitchKey());

			} 
			else 
				msg_to_tranmgr = null;
			
		} 
		catch(Exception ex)
		{
			//TODO catcher
		}
		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Completions and completion responses from the remote return null.
	 */
	public Action processTranCmpFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception 
	{
		return null;
	}

	public Action processTranCmpRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception 
	{
		return null;
	}

	/**
	 * Advices of either kind are converted, and their originals saved under the switch key.
	 */
	public Action processTranAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) 
	throws Exception 
	{

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) 
		{
			msg_to_tranmgr = processAtmTranAdvFromInterchange(msg);
		} 
		else 
		{
			msg_to_tranmgr = processPosTranAdvFromInterchange(msg);
		}

		putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Matched by field 11 like the request responses, but with no exception guard, so a conversion
	 * failure propagates.
	 */
	public Action processTranAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception 
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		Base24SinkSaveData sink_save_data =
			getRecordFromSinkHashtable(msg.getField(11));

		if (sink_save_data != null) 
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) 
				msg_to_tranmgr = processAtmTranAdvRspFromInterchange(msg, sink_save_data.getSwitchKey());
			else 
				msg_to_tranmgr = processPosTranAdvRspFromInterchange(msg, sink_save_data.getSwitchKey());
		} 
		else 
			msg_to_tranmgr = null;

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * File update requests, advices and their responses from the remote all return null.
	 */
	public Action processAcquirerFileUpdateReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processAcquirerFileUpdateReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processCardIssuerFileUpdateReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception 
	{
		return null;
	}

	public Action processCardIssuerFileUpdateReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception 
	{

		return null;
	}

	public Action processAcquirerFileUpdateAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processAcquirerFileUpdateAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processCardIssuerFileUpdateAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processCardIssuerFileUpdateAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	/**
	 * Reversal requests from the remote are not handled; only acquirer reversal advices are.
	 */
	public Action processAcquirerRevReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processAcquirerRevReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processCardIssuerRevReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processCardIssuerRevReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	/**
	 * No ATM or POS split here. Every acquirer reversal advice from the remote gets the ATM POS
	 * data code and is saved under its own switch key.
	 */
	public Action processAcquirerRevAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(3, msg);
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(15, msg);
		msg_to_tranmgr.copyFieldFrom(17, msg);
		msg_to_tranmgr.copyFieldFrom(22, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(39, msg);
		// Field 41 keeps only its first eight characters, and a shorter value throws.
		msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
		msg_to_tranmgr.copyFieldFrom(48, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(90, msg);
		// Field 95 becomes replacement amounts in which only actual amt has a value.
		msg_to_tranmgr.putReplacementAmounts(constructReplacementAmountsToTranmgr(msg));
		msg_to_tranmgr.copyFieldFrom(102, msg);

		msg_to_tranmgr.putPosDataCode(constructPosDataCodeForAtmToTranmgr());
		msg_to_tranmgr.copyFieldFrom(128, msg);

		// Private field 2 is this reversal's own switch key. Private field 11 is the key rebuilt
		// from field 90, which equals the original request's switch key when its date, time, PAN
		// and sequence number match that request's fields 13, 12, 35 and 37.
		msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
		msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));		

		// Saved so that the transaction manager's response, carrying the same private field 2,
		// finds the reversal again.
		putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		Base24SinkSaveData sink_save_data =
			getRecordFromSinkHashtable(msg.getField(11));

		if (sink_save_data != null) {
			if (isAtmMsgFromInterchange(((Iso8583Base24) msg).getHeader())) {
				msg_to_tranmgr = processAtmAcquirerRevAdvRspFromInterchange(msg, sink_save_data.getSwitchKey());
			} else {
				msg_to_tranmgr = processPosAcquirerRevAdvRspFromInterchange(msg, sink_save_data.getSwitchKey());
			}
		} else {
			msg_to_tranmgr = null;
		}

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Card issuer reversal advices from the remote return null.
	 */
	public Action processCardIssuerRevAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processCardIssuerRevAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	/**
	 * The reply goes back to the remote through putMsgToRemote, built as a new 1296 message. Only
	 * fields 11, 15, 50, 97 and 99 come from the request; the transaction manager is not told.
	 */
	public Action processAcquirerReconReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {		
		Action actRet = new Action();
		Iso8583Base24 msg_to_remote = newMsg();
		DateTime date_time_gmt = new DateTime(0);

		msg_to_remote.putHeader(constructNetworkHeader());
		msg_to_remote.putMsgType(1296);
		// Field 7 is the time of this reply from DateTime(0), not the time carried in the request.
		msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss"));
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(50, msg);
		msg_to_remote.putField(66, "9");
		msg_to_remote.copyFieldFrom(97, msg);
		msg_to_remote.copyFieldFrom(99, msg);
		actRet.putMsgToRemote(msg_to_remote);

		return actRet;
	}

	public Action processAcquirerReconReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	/**
	 * The whole request is copied back to the remote, so every field returns unchanged except 39
	 * and 66. The header is replaced and the type set to 1298.
	 */
	public Action processCardIssuerReconReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.fromMsg(msg.toMsg());

		msg_to_remote.putHeader(constructNetworkHeader());

		msg_to_remote.putMsgType(1298);
		msg_to_remote.putField(39, "06");
		msg_to_remote.putField(66, "0");

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Answers a response from the remote with a new 1280 message, built the same way
	 * processAcquirerReconReqFromInterchange builds its reply.
	 */
	public Action processCardIssuerReconReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {
		Action actRet = new Action();
		Iso8583Base24 msg_to_remote = newMsg();
		DateTime date_time_gmt = new DateTime(0);

		msg_to_remote.putHeader(constructNetworkHeader());
		msg_to_remote.putMsgType(1280);
		msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss"));
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(50, msg);
		msg_to_remote.putField(66, "9");
		msg_to_remote.copyFieldFrom(97, msg);
		msg_to_remote.copyFieldFrom(99, msg);
		actRet.putMsgToRemote(msg_to_remote);

		return actRet;
	}

	/**
	 * A copy of the advice goes back to the remote with type 1328, field 39 set to 06 and field 66
	 * to 0. The transaction manager gets nothing.
	 */
	public Action processAcquirerReconAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.fromMsg(msg.toMsg());

		msg_to_remote.putHeader(constructNetworkHeader());

		msg_to_remote.putMsgType(1328);
		msg_to_remote.putField(39, "06");
		msg_to_remote.putField(66, "0");

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processAcquirerReconAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	/**
	 * Card issuer counterpart, answered with type 1330.
	 */
	public Action processCardIssuerReconAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.fromMsg(msg.toMsg());

		msg_to_remote.putHeader(constructNetworkHeader());

		msg_to_remote.putMsgType(1330);
		msg_to_remote.putField(39, "06");
		msg_to_remote.putField(66, "0");

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processCardIssuerReconAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	/**
	 * Administrative requests, advices and their responses from the remote return null.
	 */
	public Action processAdminReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processAdminReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processAdminAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processAdminAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	/**
	 * Routes on field 70 parsed as an int, so "001" and "1" select the same case. A missing or
	 * non-numeric field 70 throws NumberFormatException. An unknown code returns an empty Action
	 * and sends no reply.
	 */
	public Action processNwrkMngReqFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		Action action = new Action();

		// network management information code (field 70)
		switch (Integer.parseInt(msg.getField(70))) {

		case Iso8583Base24.InfoCode.SIGN_ON:
			// Written only when logging is on.
			print("Entro al metodo de los 800");
			action = processSignOnReqFromInterchange(interchange, msg);
			break;

		case Iso8583Base24.InfoCode.SIGN_OFF:
			action = processSignOffReqFromInterchange(interchange, msg);
			break;

		case Iso8583Base24.InfoCode.ECHO_TEST:
			action = processEchoTestReqFromInterchange(interchange, msg);
			break;

		case Iso8583Base24.InfoCode.CHANGE_KEY:
			action = processKeyRequestReqFromInterchange(interchange, msg);
			break;

		case Iso8583Base24.InfoCode.INITIATE_CUTOFF:
			action = processInitCutoffReqFromInterchange(interchange, msg);
			break;
		default:
			break;
		}//TODO Hacer Info Code Default response

		return action;
	}

	/**
	 * Responses are routed the same way, with NEW_KEY for key exchange replies where requests use
	 * CHANGE_KEY. Any other code returns an empty Action.
	 */
	public Action processNwrkMngReqRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception 
	{

		Action action = new Action();

		switch (Integer.parseInt(msg.getField(70))) 
		{

		case Iso8583Base24.InfoCode.SIGN_ON:
			action = processSignOnReqRspFromInterchange(interchange, msg);
			break;
		case Iso8583Base24.InfoCode.SIGN_OFF:
			action = processSignOffReqRspFromInterchange(interchange, msg);
			break;
		case Iso8583Base24.InfoCode.ECHO_TEST:
			action = processEchoTestReqRspFromInterchange(interchange, msg);
			break;
		case Iso8583Base24.InfoCode.NEW_KEY:
			action = processKeyExchangeReqRspFromInterchange(interchange, msg);
			break;
		default:
			break;
		}

		return action;
	}


	/**
	 * Network management advices and their responses return null.
	 */
	public Action processNwrkMngAdvFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	public Action processNwrkMngAdvRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) throws Exception {

		return null;
	}

	/**
	 * Builds the 0800 (2048) request used for sign-on, sign-off and echo. Field 11 is local
	 * HHmmss, so 14:30:05 gives 143005, and two requests sent in the same second share a field 11.
	 */
	public Iso8583Base24 constructNwrkMngReqToRemote(String info_code) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.putHeader(constructNetworkHeader());
		msg_to_remote.putMsgType(2048);
		DateTime date_time_gmt = new DateTime(0);
		DateTime date_time_local = new DateTime();

		// Field 7 comes from DateTime(0) and field 11 from the no-argument DateTime.
		msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss"));
		msg_to_remote.putField(11, date_time_local.get("HHmmss"));
		msg_to_remote.putField(70, info_code);

		return msg_to_remote;
	}

	/**
	 * Replies approved with field 48 echoed and marks the link signed on at once. It then starts a
	 * key exchange for each role the environment plays that has no key yet. Unlike the sign-on
	 * response, this path ignores cfg_init_xkeys.
	 */
	public Action processSignOnReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception 
	{
		Action action = new Action();
		Iso8583Base24 response = constructNwrkMngMsgRspToRemote(msg);		
		response.copyFieldFrom(48, msg);
		action.putMsgToRemote(response);
		signed_on = true;
		Iso8583Base24 base24_msg = null;


		// The sign-on reply is already in the Action before any key exchange message is added.
		if (!has_xkey_sink && interchange.isSinkNode()) 
		{
			// The timer data is field 120 followed by field 123, so processTimeout can resend the
			// same key if no answer comes.
			action.putMsgToRemote(base24_msg = constructSinkNodeExchangeKwpMsgToRemote(interchange));
			action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.SINK_NODE_KEY_EXCHANGE,
					Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
					base24_msg.getField(120) + base24_msg.getField(123)));
		}

		if (!has_xkey_source && interchange.isSourceNode()) 
		{
			action.putMsgToRemote(base24_msg = constructSourceNodeExchangeKwpMsgToRemote(interchange));
			action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.SOURCE_NODE_KEY_EXCHANGE,
					Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
					base24_msg.getField(120) + base24_msg.getField(123)));
		}

		return action;

	}

	public Action processSignOffReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception {
		// Written only when logging is on.
		print("processSignOffReqFromInterchange-jdoe");
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote(msg);

		// Only the flag changes; timers and key flags are left as they were.
		signed_on = false;

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Echo requests get the plain approved reply and change no state.
	 */
	public Action processEchoTestReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception 
	{
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote(msg);
		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * The reply echoes fields 53, 64, 120, 123 and 128 of the key request. Then a newly generated
	 * key is sent for each role the environment plays, whether or not that role was already keyed.
	 */
	public Action processKeyRequestReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception {
		Action action = new Action();
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote(msg);

		msg_to_remote.copyFieldFrom(53, msg);
		msg_to_remote.copyFieldFrom(64, msg);
		msg_to_remote.copyFieldFrom(120, msg);
		msg_to_remote.copyFieldFrom(123, msg);
		msg_to_remote.copyFieldFrom(128, msg);

		action.putMsgToRemote(msg_to_remote);

		// Source first, then sink, so a node playing both roles sends two exchanges in that order,
		// each with its own retry timer.
		if (interchange.isSourceNode()) {
			Iso8583Base24 source_msg = null;
			action.putMsgToRemote(source_msg = constructSourceNodeExchangeKwpMsgToRemote(interchange));
			action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.SOURCE_NODE_KEY_EXCHANGE,
					Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
					source_msg.getField(120) + source_msg.getField(123)));
		}

		if (interchange.isSinkNode()) {
			Iso8583Base24 sink_msg = null;
			action.putMsgToRemote(sink_msg = constructSinkNodeExchangeKwpMsgToRemote(interchange));
			action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.SINK_NODE_KEY_EXCHANGE,
					Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
					sink_msg.getField(120) + sink_msg.getField(123)));
		}

		return action;
	}

	/**
	 * Cutoff requests get the plain approved reply; no totals or state change here.
	 */
	public Action processInitCutoffReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception {

		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote(msg);

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Notification responses from the remote return null.
	 */
	public Action processRevNotificationRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) {
		return null;
	}

	public Action processTranNotificationRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) {
		return null;
	}

	public Action processAdminAdvFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception {

		return null;
	}

	public Action processAdminAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) {

		return null;
	}

	/**
	 * Picks the ATM or POS admin builder and stores a sink record whichever branch ran. The
	 * builders in this class return null, so no message goes to the remote.
	 */
	public Action processAdminReqFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		if (isAtmMsgFromTranmgr(msg)) {
			msg_to_remote = processAtmAdminReqFromTranmgr(msg);
		} else {
			msg_to_remote = processPosAdminReqFromTranmgr(msg);
		}
		putRecordIntoSinkHashtable(msg);

		return new Action(null, msg_to_remote, null, null);
	}

	public Iso8583Base24 processAtmAdminReqFromTranmgr(Iso8583Post msg) throws Exception {
		return null;
	}

	public Iso8583Base24 processPosAdminReqFromTranmgr(Iso8583Post msg) throws Exception {

		return null;
	}

	/**
	 * Removes the stored original before choosing a builder; with the builders in this class the
	 * result is null.
	 */
	public Action processAdminReqRspFromTranmgr(AInterchangeDriverEnvironment interchange,
			Iso8583Post msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		Iso8583Base24 orig_msg = getRecordFromSourceHashtable(msg);

		if (orig_msg != null) {
			if (isAtmMsgFromTranmgr(msg)) {
				msg_to_remote = processAtmAdminReqRspFromTranmgr(msg, orig_msg);
			} else {
				msg_to_remote = processPosAdminReqRspFromTranmgr(msg, orig_msg);
			}
		} else {
			msg_to_remote = null;
		}

		return new Action(null, msg_to_remote, null, null);
	}

	public Iso8583Base24 processPosAdminReqRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		return null;
	}

	public Iso8583Base24 processAtmAdminReqRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		return null;
	}

	public Action processAuthNotificationRspFromInterchange(AInterchangeDriverEnvironment interchange,
			Iso8583 msg) {
		return null;
	}

	/**
	 * A transaction manager disconnect needs no action here, and null is returned.
	 */
	public Action processTranmgrDisconnected() {
		return null;
	}

	/**
	 * Shared reply builder: network header, response code 00, and fields 7, 11 and 70 copied from
	 * the request, so the remote can pair the reply with its request by field 11.
	 */
	public Iso8583Base24 constructNwrkMngMsgRspToRemote(Iso8583 msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.putHeader(constructNetworkHeader());
		// 0800 request gets a 0810 response, anything else a 0830
		if (msg.getMsgType() == 2048) {
			msg_to_remote.putMsgType(2064);
		} else {
			msg_to_remote.putMsgType(2096);
		}

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(70, msg);
		msg_to_remote.putField(39, "00");

		return msg_to_remote;
	}

	/**
	 * Any sign-on response counts as success; field 39 is not read. Both sign-on timers are
	 * stopped because either may be the one armed, and signon_state returns to 0 so later open
	 * commands can sign on again.
	 */
	public Action processSignOnReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception {

		Action action = new Action();

		action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.AUTO_SIGN_ON, Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.MANUAL_SIGN_ON, Action.Timer.STOP, null));
		signed_on = true;
		signon_state = 0;

		// Here key exchanges start only when cfg_init_xkeys is set, and only for roles not yet
		// keyed.
		if (cfg_init_xkeys) {
			Iso8583Base24 base24_msg = null;

			if (!has_xkey_sink && interchange.isSinkNode()) {
				action.putMsgToRemote(base24_msg = constructSinkNodeExchangeKwpMsgToRemote(interchange));
				action.putTimerAction(new Action.Timer
						(Iso8583Base24.Constant.SINK_NODE_KEY_EXCHANGE,
								Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
								base24_msg.getField(120) + base24_msg.getField(123)));
			}

			if (!has_xkey_source && interchange.isSourceNode()) {
				action.putMsgToRemote(base24_msg = constructSourceNodeExchangeKwpMsgToRemote(interchange));
				action.putTimerAction(new Action.Timer
						(Iso8583Base24.Constant.SOURCE_NODE_KEY_EXCHANGE,
								Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
								base24_msg.getField(120) + base24_msg.getField(123)));
			}
		}

		return action;
	}

	/**
	 * Stops the sign-off timer and allows the next close command. signed_on was already cleared
	 * when the request was sent.
	 */
	public Action processSignOffReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception {

		Action action = new Action();
		action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.MANUAL_SIGN_OFF, Action.Timer.STOP, null));
		signoff_state = 0;

		return action;
	}

	/**
	 * Stops the echo timer and allows the next echo command; the response code is not checked.
	 */
	public Action processEchoTestReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception {

		Action action = new Action();
		action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.MANUAL_ECHO_TEST, Action.Timer.STOP, null));
		echo_test_state = 0;
		
		return action;
	}

	/**
	 * Handles the reply to a key exchange this driver sent. A reply without field 11 or field 123
	 * is ignored and returns an empty Action.
	 */
	public Action processKeyExchangeReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception {

		Action action = new Action();

		if (!msg.isFieldSet(11)) {
			return action;
		}
		if (!msg.isFieldSet(123)) {
			return action;
		}

		// The result code is the last three characters of the trimmed field 123. A trimmed value
		// shorter than three characters throws StringIndexOutOfBoundsException.
		String reply_service_msg = msg.getField(123).trim();
		int reply_len = reply_service_msg.length();

		reply_service_msg = reply_service_msg.substring(reply_len - 3, reply_len);

		if (reply_service_msg.equals(Iso8583Base24.Constant.SUCCESSFUL_KEY_EXCHANGE)) {
			// The first character of field 11 is the role indicator that
			// construct*ExchangeKwpMsgToRemote put there, so the remote must return field 11
			// unchanged.
			String key_ind = msg.getField(11).substring(0, 1);

			if (key_ind.equals(Iso8583Base24.Constant.SOURCE_KEY_IND)) {
				has_xkey_source = true;
				// A success arms the same timer name for SCHEDULE_KEY_EXCHANGE_TIME with null
				// data. When it fires, processTimeout generates a new key instead of resending
				// this one.
				action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.SOURCE_NODE_KEY_EXCHANGE,
						Iso8583Base24.Constant.SCHEDULE_KEY_EXCHANGE_TIME,
						null));
			}
			if (key_ind.equals(Iso8583Base24.Constant.SINK_KEY_IND)) {
				has_xkey_sink = true;
				action.putTimerAction(new Action.Timer(Iso8583Base24.Constant.SINK_NODE_KEY_EXCHANGE,
						Iso8583Base24.Constant.SCHEDULE_KEY_EXCHANGE_TIME,
						null));
			}
		} else if (reply_service_msg.equals(Iso8583Base24.Constant.KEY_EXCHANGE_FAILED)) {
		}

		// A failed or unrecognized result changes no flag and touches no timer, so whatever timer
		// was armed when the key was sent is left as it was.
		return action;
	}

	/**
	 * Builds a source key exchange for a newly generated key. Field 11 is SOURCE_KEY_IND followed
	 * by local hhmmss without its first character, so 023015 contributes 23015. Field 120 is the
	 * first six check-digit characters, and field 123 is the key under its parent between the CSM
	 * constants.
	 */
	public Iso8583Base24 constructSourceNodeExchangeKwpMsgToRemote
	(AInterchangeDriverEnvironment interchange)	throws Exception 
	{
		// If key generation throws, its exception goes to the caller, since every caller reads
		// the fields of the message.
		interchange.generateSourceNodeKwp();

		// Read after generation, so the message carries the new key.
		DesKwp source_node_key = interchange.getSourceNodeKwp();
		DateTime date_time_local = new DateTime();
		Iso8583Base24 msg_to_remote = constructKeyExchangeNwrkMsgToRemote();

		// The first character is the indicator that processKeyExchangeReqRspFromInterchange reads
		// back from the reply.
		msg_to_remote.putField(11, Iso8583Base24.Constant.SOURCE_KEY_IND + date_time_local.get("hhmmss").substring(1));
		msg_to_remote.putField(120, source_node_key.getCheckDigits().substring(0, 6));
		msg_to_remote.putField(123,
				Iso8583Base24.Constant.CSM_DATA
				+ source_node_key.getValueUnderParent() 
				+ Iso8583Base24.Constant.CSM_SOURCE_KEY_DATA);

		return msg_to_remote;
	}

	/**
	 * Resend form. It rebuilds fields 120 and 123 by splitting the saved timer text at position 6,
	 * and builds a fresh field 11. A text shorter than six characters throws.
	 */
	public Iso8583Base24 constructSourceNodeExchangeKwpMsgToRemote
	(AInterchangeDriverEnvironment interchange,	String source_node_key)
	throws Exception 
	{
		DateTime date_time_local = new DateTime();
		Iso8583Base24 msg_to_remote = constructKeyExchangeNwrkMsgToRemote();

		msg_to_remote.putField(11, Iso8583Base24.Constant.SOURCE_KEY_IND + date_time_local.get("hhmmss").substring(1));
		msg_to_remote.putField(120, source_node_key.substring(0, 6));
		msg_to_remote.putField(123, source_node_key.substring(6));

		return msg_to_remote;
	}

	/**
	 * Sink counterpart of the source exchange, using SINK_KEY_IND and CSM_SINK_KEY_DATA.
	 */
	public Iso8583Base24 constructSinkNodeExchangeKwpMsgToRemote
	(AInterchangeDriverEnvironment interchange) throws Exception {

		interchange.generateSinkNodeKwp();

		DesKwp sink_node_key = interchange.getSinkNodeKwp();
		DateTime date_time_local = new DateTime();
		Iso8583Base24 msg_to_remote = constructKeyExchangeNwrkMsgToRemote();

		msg_to_remote.putField(11, Iso8583Base24.Constant.SINK_KEY_IND + date_time_local.get("hhmmss").substring(1));
		msg_to_remote.putField(120, sink_node_key.getCheckDigits().substring(0, 6));
		msg_to_remote.putField(123,
				Iso8583Base24.Constant.CSM_DATA
				+ sink_node_key.getValueUnderParent()
				+ Iso8583Base24.Constant.CSM_SINK_KEY_DATA);

		return msg_to_remote;
	}

	/**
	 * Sink counterpart of the resend form, splitting the saved text at the same position.
	 */
	public Iso8583Base24 constructSinkNodeExchangeKwpMsgToRemote
	(AInterchangeDriverEnvironment interchange,	String sink_node_key)
	throws Exception {

		DateTime date_time_local = new DateTime();
		Iso8583Base24 msg_to_remote = constructKeyExchangeNwrkMsgToRemote();

		msg_to_remote.putField(11, Iso8583Base24.Constant.SINK_KEY_IND + date_time_local.get("hhmmss").substring(1));
		msg_to_remote.putField(120, sink_node_key.substring(0, 6));
		msg_to_remote.putField(123, sink_node_key.substring(6));

		return msg_to_remote;
	}

	/**
	 * Common 0800 body for key exchanges: field 7 from DateTime(0), fixed fields 48 and 53, and
	 * field 70 set to NEW_KEY, the code processNwrkMngReqRspFromInterchange routes replies on. The
	 * caller sets field 11.
	 */
	public Iso8583Base24 constructKeyExchangeNwrkMsgToRemote() throws Exception {

		DateTime date_time_gmt = new DateTime(0);

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.putHeader(constructNetworkHeader());
		msg_to_remote.putMsgType(2048);

		msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss"));
		msg_to_remote.putField(48, Iso8583Base24.Constant.KEY_EXCHANGE_ADDN_DATA);
		msg_to_remote.putField(53, Iso8583Base24.Constant.KEY_EXCHANGE_SECURITY_INFO);
		msg_to_remote.putField(70, Iso8583Base24.Constant.NEW_KEY);

		return msg_to_remote;
	}

	/**
	 * Returns null; ATM requests are not built here.
	 */
	public Iso8583Base24 processAtmTranReqFromTranmgr(Iso8583Post msg) throws Exception {

		return null;
	}

	/**
	 * Combines the transaction manager's response with the remote's stored original. The response
	 * supplies codes, amounts and response data; the original supplies 17, 32, 35, 37, 41, 48 and
	 * 102, so the remote gets its own values back.
	 */
	public Iso8583Base24 processAtmTranReqRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg)
	throws Exception 
	{

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructAtmHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(3, msg);
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(22, msg);
		msg_to_remote.copyFieldFrom(38, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(17, orig_msg);
		msg_to_remote.copyFieldFrom(32, orig_msg);
		msg_to_remote.copyFieldFrom(35, orig_msg);
		msg_to_remote.copyFieldFrom(37, orig_msg);
		msg_to_remote.copyFieldFrom(40, msg);
		msg_to_remote.copyFieldFrom(41, orig_msg);
		msg_to_remote.copyFieldFrom(44, msg);
		msg_to_remote.copyFieldFrom(48, orig_msg);
		msg_to_remote.copyFieldFrom(54, msg);
		msg_to_remote.copyFieldFrom(63, msg);
		msg_to_remote.copyFieldFrom(102, orig_msg);
		// Field 126 goes back only if the original had one. If it holds a QT token, the token's
		// amount becomes the configured cost; otherwise the original text is returned unchanged.
		if (orig_msg.isFieldSet(126)) 
		{
			Field126 field_126 = new Field126();
			field_126.doTokenizer(orig_msg.getField(126));
			FieldTokenQT qtToken = (FieldTokenQT) field_126.getTokenById("QT");
			if(qtToken != null)
			{
				// cfg_tx_cost is parsed and divided by 100, so "1500" gives 15.0. A non-numeric or
				// null setting throws here.
				double cost = Double.parseDouble(cfg_tx_cost)/100;
				String institutionId = "";
				String bin = "";
				if(orig_msg.isFieldSet(32))
					institutionId = orig_msg.getField(32);
				// The BIN is the first eight PAN digits, so a PAN shorter than eight throws.
				if(orig_msg.isFieldSet(35))
					 bin = orig_msg.getTrack2Data().getPan().substring(0, 8);
				
				// no transaction cost for these BINs of this acquiring institution
				if(institutionId.equals("10000000064") && (bin.equals("48759775") || bin.equals("48759778") || bin.equals("48759770")))
				{
					// Evaluates to 0.0, so for these cards the token carries a zero cost.
					cost = Double.parseDouble("000")/100;
				}
				qtToken.setAmmount(cost);
				// The changed token replaces the one at its own index before field 126 is rebuilt
				// as text.
				field_126.replaceToken(qtToken.getIndex(), qtToken);
				msg_to_remote.putField(126, field_126.toString());
			}
			else
				msg_to_remote.putField(126, orig_msg.getField(126));
		}

		return msg_to_remote;
	}

	/**
	 * Builds the ATM advice for the remote from the transaction manager message alone. Field 17
	 * takes the value of field 15, field 4 prefers the replacement amount, and field 123 carries
	 * field 4 only for transaction type 21.
	 */
	public Iso8583Base24 processAtmTranAdvFromTranmgr(Iso8583Post msg) throws Exception 
	{

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructAtmHeader());

		msg_to_remote.putMsgType(msg.getMsgType());


		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		msg_to_remote.putProcessingCode(constructSinkProcessingCodeToRemote(msg));
		msg_to_remote.putField(4, constructAmountTransactionToRemote(msg));
		msg_to_remote.putField(17, msg.getField(15));
		msg_to_remote.putField(35, constructTrack2ToRemote(msg));
		msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
		// An advice without field 39 goes out as 00.
		msg_to_remote.putField(39, constructRspCode(msg));
		msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
		msg_to_remote.putBase24CardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
		msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));
		msg_to_remote.putBase24AtmTerminalData(constructAtmTerminalDataToRemote(msg));
		msg_to_remote.putBase24AtmCardIssuerData(constructAtmCardIssuerDataToRemote(msg));
		msg_to_remote.putBase24OriginalDataElements(constructOriginalDataElementsToRemote(msg));
		msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
		msg_to_remote.putField(103, constructAccountId2ToRemote(msg));
		msg_to_remote.putField(123, constructAtmDepositCreditAmountToRemote(msg));
		msg_to_remote.putField(125, constructAtmAccountIndicatorToRemote(msg));

		return msg_to_remote;
	}
	

	/**
	 * Advice response. Codes and amounts come from the transaction manager; card, terminal and
	 * reference fields come from the stored original; account fields are padded to 28.
	 */
	public Iso8583Base24 processAtmTranAdvRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg)
	throws Exception 
	{

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.putHeader(constructAtmHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(3, msg);
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(32, orig_msg);
		msg_to_remote.copyFieldFrom(35, orig_msg);
		msg_to_remote.copyFieldFrom(37, orig_msg);
		msg_to_remote.copyFieldFrom(41, orig_msg);
		msg_to_remote.copyFieldFrom(43, orig_msg);
		msg_to_remote.copyFieldFrom(49, orig_msg);
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
		msg_to_remote.putField(103, constructAccountId2ToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * ATM reversal advice. Field 90 becomes the original data block and field 95 the replacement
	 * amounts, and field 39 defaults to 00 when unset.
	 */
	public Iso8583Base24 processAtmAcquirerRevAdvFromTranmgr(Iso8583Post msg) 
	throws Exception 
	{

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructAtmHeader());
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.putBase24AtmAdditionalData(constructAtmAdditionalDataToRemote(msg));
		msg_to_remote.copyFieldFrom(49, msg);
		msg_to_remote.putProcessingCode(constructSinkProcessingCodeToRemote(msg));
		msg_to_remote.putField(17, msg.getField(15));
		msg_to_remote.putField(35, constructTrack2ToRemote(msg));
		msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
		msg_to_remote.putField(39, constructRspCode(msg));
		msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
		msg_to_remote.putBase24CardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
		msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));
		msg_to_remote.putBase24AtmTerminalData(constructAtmTerminalDataToRemote(msg));
		msg_to_remote.putBase24AtmCardIssuerData(constructAtmCardIssuerDataToRemote(msg));
		msg_to_remote.putBase24OriginalDataElements(constructOriginalDataElementsToRemote(msg));
		msg_to_remote.putBase24ReplacementAmounts(constructReplacementAmountsToRemote(msg));
		msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
		msg_to_remote.putField(103, constructAccountId2ToRemote(msg));
		msg_to_remote.putField(123, constructAtmDepositCreditAmountToRemote(msg));
		msg_to_remote.putField(125, constructAtmAccountIndicatorToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * Reversal advice response. Only 32, 41, 90, 95 and 128 come from the stored original; the
	 * rest come from the transaction manager.
	 */
	public Iso8583Base24 processAtmAcquirerRevAdvRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception 
	{
		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructAtmHeader());
		msg_to_remote.putMsgType(msg.getMsgType());
		msg_to_remote.copyFieldFrom(3, msg);
		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(22, msg);
		msg_to_remote.copyFieldFrom(35, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(39, msg);		
		msg_to_remote.copyFieldFrom(32, orig_msg);
		msg_to_remote.copyFieldFrom(41, orig_msg);
		msg_to_remote.copyFieldFrom(90, orig_msg);
		msg_to_remote.copyFieldFrom(95, orig_msg);
		msg_to_remote.copyFieldFrom(128, orig_msg);

		return msg_to_remote;
	}

	/**
	 * POS authorisation request built from the transaction manager message. The PIN block goes
	 * from binary to hex, the card issuer block uses the V5 layout, and the terminal id is padded
	 * to 16.
	 */
	public Iso8583Base24 processPosAuthReqFromTranmgr(Iso8583Post msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(22, msg);
		msg_to_remote.copyFieldFrom(27, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);
		msg_to_remote.putProcessingCode(constructSinkProcessingCodeToRemote(msg));

		msg_to_remote.putField(17, msg.getField(15));
		msg_to_remote.putField(35, constructTrack2ToRemote(msg));
		msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
		msg_to_remote.putBase24CardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
		msg_to_remote.putBase24PosAdditionalData(constructPosAdditionalDataToRemote(msg));
		// Null when the transaction manager sent no PIN block.
		msg_to_remote.putField(52, constructPinDataToRemote(msg));
		msg_to_remote.putBase24PosTerminalData(constructPosTerminalDataToRemote(msg));
		msg_to_remote.putBase24PosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
		msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
		msg_to_remote.putBase24PosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
		msg_to_remote.putBase24PosBatchShiftData(constructPosBatchDataToRemote(msg));
		msg_to_remote.putBase24PosSettlementData(constructPosSettlementDataToRemote(msg));		
		msg_to_remote.putBase24PosPreauthData(constructPosPreauthDataToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * POS authorisation response. Amounts and times come from the transaction manager, everything
	 * else from the stored original. The processing code keeps the original's transaction type
	 * with the response's account types.
	 */
	public Iso8583Base24 processPosAuthReqRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(17, orig_msg);
		msg_to_remote.copyFieldFrom(22, orig_msg);
		msg_to_remote.copyFieldFrom(32, orig_msg);
		msg_to_remote.copyFieldFrom(35, orig_msg);
		msg_to_remote.copyFieldFrom(37, orig_msg);
		msg_to_remote.copyFieldFrom(41, orig_msg);
		msg_to_remote.copyFieldFrom(42, orig_msg);
		msg_to_remote.copyFieldFrom(48, orig_msg);
		msg_to_remote.copyFieldFrom(49, orig_msg);
		msg_to_remote.copyFieldFrom(60, orig_msg);
		msg_to_remote.copyFieldFrom(61, orig_msg);
		msg_to_remote.copyFieldFrom(100, orig_msg);
		msg_to_remote.copyFieldFrom(121, orig_msg);
		msg_to_remote.copyFieldFrom(125, orig_msg);

		msg_to_remote.putProcessingCode(constructSourcePosProcessingCodeToRemote(msg, orig_msg));

		// A response with no field 38 gets a generated id when approved, or 000000 otherwise.
		msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * POS authorisation advice. Field 27 is fixed to 6 here, where the request copies it.
	 */
	public Iso8583Base24 processPosAuthAdvFromTranmgr(Iso8583Post msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(22, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);
		msg_to_remote.putProcessingCode(constructSinkProcessingCodeToRemote(msg));
		msg_to_remote.putField(4, constructAmountTransactionToRemote(msg));
		msg_to_remote.putField(17, msg.getField(15));
		msg_to_remote.putField(27, "6");
		msg_to_remote.putField(35, constructTrack2ToRemote(msg));
		msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
		msg_to_remote.putField(39, constructRspCode(msg));
		msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
		msg_to_remote.putBase24CardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
		msg_to_remote.putBase24PosAdditionalData(constructPosAdditionalDataToRemote(msg));
		msg_to_remote.putBase24PosTerminalData(constructPosTerminalDataToRemote(msg));
		msg_to_remote.putBase24PosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
		msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
		msg_to_remote.putBase24PosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
		msg_to_remote.putBase24PosBatchShiftData(constructPosBatchDataToRemote(msg));
		msg_to_remote.putBase24PosSettlementData(constructPosSettlementDataToRemote(msg));		
		msg_to_remote.putBase24PosPreauthData(constructPosPreauthDataToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * When the original had no field 100, eleven zero characters go out instead.
	 */
	public Iso8583Base24 processPosAuthAdvRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);

		msg_to_remote.copyFieldFrom(39, msg);

		msg_to_remote.copyFieldFrom(22, orig_msg);
		msg_to_remote.copyFieldFrom(32, orig_msg);
		msg_to_remote.copyFieldFrom(35, orig_msg);
		msg_to_remote.copyFieldFrom(37, orig_msg);
		msg_to_remote.copyFieldFrom(41, orig_msg);
		msg_to_remote.copyFieldFrom(49, orig_msg);
		msg_to_remote.copyFieldFrom(61, orig_msg);
		if (orig_msg.isFieldSet(100)) {
			msg_to_remote.copyFieldFrom(100, orig_msg);
		} else {
			msg_to_remote.putField(100, Pack.resize("", 11, '0', true));
		}
		msg_to_remote.copyFieldFrom(126, orig_msg);

		msg_to_remote.putProcessingCode(constructSourcePosProcessingCodeToRemote(msg, orig_msg));

		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * Field 4 comes from constructSourcePosAmountTransactionToRemote: the original amount for
	 * types 02 and 22, or a balance for an approved inquiry.
	 */
	public Iso8583Base24 processPosTranReqRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(17, orig_msg);
		msg_to_remote.copyFieldFrom(22, orig_msg);
		msg_to_remote.copyFieldFrom(25, orig_msg);
		msg_to_remote.copyFieldFrom(32, orig_msg);
		msg_to_remote.copyFieldFrom(35, orig_msg);
		msg_to_remote.copyFieldFrom(37, orig_msg);
		msg_to_remote.copyFieldFrom(41, orig_msg);
		msg_to_remote.copyFieldFrom(42, orig_msg);
		msg_to_remote.copyFieldFrom(48, orig_msg);
		msg_to_remote.copyFieldFrom(49, orig_msg);
		msg_to_remote.copyFieldFrom(54, orig_msg);
		msg_to_remote.copyFieldFrom(60, orig_msg);
		msg_to_remote.copyFieldFrom(61, orig_msg);
		msg_to_remote.copyFieldFrom(90, orig_msg);
		msg_to_remote.copyFieldFrom(95, orig_msg);
		msg_to_remote.copyFieldFrom(100, orig_msg);
		msg_to_remote.copyFieldFrom(121, orig_msg);
		msg_to_remote.copyFieldFrom(124, orig_msg);
		msg_to_remote.copyFieldFrom(125, orig_msg);
		msg_to_remote.copyFieldFrom(126, orig_msg);

		msg_to_remote.putProcessingCode(constructSourcePosProcessingCodeToRemote(msg, orig_msg));

		msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));
		msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * POS financial advice. Field 25 goes out only when it is 06, and field 54 carries only the
	 * cash amount.
	 */
	public Iso8583Base24 processPosTranAdvFromTranmgr(Iso8583Post msg) throws Exception
	{
		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(22, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.copyFieldFrom(49, msg);
		msg_to_remote.putProcessingCode(constructSinkProcessingCodeToRemote(msg));
		msg_to_remote.putField(17, msg.getField(15));
		msg_to_remote.putField(25, constructPosConditionCodeToRemote(msg));
		msg_to_remote.putField(27, "6");
		msg_to_remote.putField(35, constructTrack2ToRemote(msg));

		msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
		msg_to_remote.putField(39, constructRspCode(msg));
		msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
		msg_to_remote.putBase24CardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
		msg_to_remote.putBase24PosAdditionalData(constructPosAdditionalDataToRemote(msg));
		msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));
		msg_to_remote.putBase24PosTerminalData(constructPosTerminalDataToRemote(msg));
		msg_to_remote.putBase24PosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
		msg_to_remote.putBase24OriginalDataElements(constructOriginalDataElementsToRemote(msg));
		msg_to_remote.putBase24ReplacementAmounts(constructReplacementAmountsToRemote(msg));
		msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
		msg_to_remote.putBase24PosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
		msg_to_remote.putBase24PosBatchShiftData(constructPosBatchDataToRemote(msg));
		msg_to_remote.putBase24PosSettlementData(constructPosSettlementDataToRemote(msg));
		msg_to_remote.putBase24PosPreauthData(constructPosPreauthDataToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * POS advice response, with field 100 defaulting to eleven zeros as in the authorisation
	 * advice response.
	 */
	public Iso8583Base24 processPosTranAdvRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();
		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(39, msg);

		msg_to_remote.copyFieldFrom(22, orig_msg);
		msg_to_remote.copyFieldFrom(25, orig_msg);
		msg_to_remote.copyFieldFrom(32, orig_msg);
		msg_to_remote.copyFieldFrom(35, orig_msg);
		msg_to_remote.copyFieldFrom(37, orig_msg);
		msg_to_remote.copyFieldFrom(41, orig_msg);
		msg_to_remote.copyFieldFrom(49, orig_msg);
		msg_to_remote.copyFieldFrom(61, orig_msg);
		msg_to_remote.copyFieldFrom(126, orig_msg);

		msg_to_remote.putProcessingCode(constructSourcePosProcessingCodeToRemote(msg, orig_msg));

		msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));

		if (orig_msg.isFieldSet(100)) {
			msg_to_remote.copyFieldFrom(100, orig_msg);
		} else {
			msg_to_remote.putField(100, Pack.resize("", 11, '0', true));
		}

		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * POS reversal advice. Unlike the ATM builder, it copies field 39 with no 00 default and adds
	 * invoice data.
	 */
	public Iso8583Base24 processPosAcquirerRevAdvFromTranmgr(Iso8583Post msg) 
	throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(4, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(13, msg);
		msg_to_remote.copyFieldFrom(12, msg);
		msg_to_remote.copyFieldFrom(14, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(22, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(42, msg);
		msg_to_remote.putBase24AtmAdditionalData(constructAtmAdditionalDataToRemote(msg));
		msg_to_remote.copyFieldFrom(49, msg);
		msg_to_remote.putProcessingCode(constructSinkProcessingCodeToRemote(msg));
		msg_to_remote.putField(17, msg.getField(15));
		msg_to_remote.putField(25, constructPosConditionCodeToRemote(msg));
		msg_to_remote.putField(35, constructTrack2ToRemote(msg));
		msg_to_remote.putField(38, constructAuthIdRspToRemote(msg));
		msg_to_remote.putField(41, constructCardAcceptorTermIdToRemote(msg));
		msg_to_remote.putBase24CardAcceptorNameLocation(constructCardAcceptorNameLocationToRemote(msg));
		msg_to_remote.putBase24PosAdditionalData(constructPosAdditionalDataToRemote(msg));
		msg_to_remote.putField(54, constructAdditionalAmountsToRemote(msg));
		msg_to_remote.putBase24PosTerminalData(constructPosTerminalDataToRemote(msg));
		msg_to_remote.putBase24PosCardIssuerDataV5(constructPosCardIssuerDataToRemoteV5(msg));
		msg_to_remote.putBase24OriginalDataElements(constructOriginalDataElementsToRemote(msg));
		msg_to_remote.putBase24ReplacementAmounts(constructReplacementAmountsToRemote(msg));
		msg_to_remote.putField(100, constructRcvInstIdToRemote(msg));
		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));
		msg_to_remote.putBase24PosAuthIndicators(constructPosAuthIndicatorsToRemote(msg));
		msg_to_remote.putBase24PosInvoiceData(constructPosInvoiceDataToRemote(msg));
		msg_to_remote.putBase24PosBatchShiftData(constructPosBatchDataToRemote(msg));
		msg_to_remote.putBase24PosSettlementData(constructPosSettlementDataToRemote(msg));	
		msg_to_remote.putBase24PosPreauthData(constructPosPreauthDataToRemote(msg));

		return msg_to_remote;
	}
	/**
	 * Reversal response. Field 39 comes from the transaction manager; the identifying fields, 90
	 * included, come from the original.
	 */
	public Iso8583Base24 processPosAcquirerRevAdvRspFromTranmgr(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		Iso8583Base24 msg_to_remote = newMsg();

		msg_to_remote.putHeader(constructPosHeader());

		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);

		msg_to_remote.copyFieldFrom(22, orig_msg);
		msg_to_remote.copyFieldFrom(25, orig_msg);
		msg_to_remote.copyFieldFrom(32, orig_msg);
		msg_to_remote.copyFieldFrom(35, orig_msg);
		msg_to_remote.copyFieldFrom(37, orig_msg);
		msg_to_remote.copyFieldFrom(39, msg);
		msg_to_remote.copyFieldFrom(41, orig_msg);
		msg_to_remote.copyFieldFrom(49, orig_msg);
		msg_to_remote.copyFieldFrom(61, orig_msg);
		msg_to_remote.copyFieldFrom(90, orig_msg);
		msg_to_remote.copyFieldFrom(121, orig_msg);
		msg_to_remote.copyFieldFrom(126, orig_msg);

		msg_to_remote.putProcessingCode(constructSourcePosProcessingCodeToRemote(msg, orig_msg));

		msg_to_remote.putField(4, constructSourcePosAmountTransactionToRemote(msg, orig_msg));

		msg_to_remote.putField(102, constructAccountId1ToRemote(msg));

		return msg_to_remote;
	}

	/**
	 * Converts an ATM request from the remote into transaction manager form. It adds the ATM POS
	 * data code and the switch key that processTranReqFromInterchange stores the original under.
	 */
	public Iso8583Post processAtmTranReqFromInterchange(Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		StructuredData sData = new StructuredData();
		String sBanksData = new String("");

		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(3, msg);
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);

		//22
		msg_to_tranmgr.putPosEntryMode(msg.getPosEntryMode());

		msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
		msg_to_tranmgr.putField(26, constructPosPinCaptureCodeToTranmgr(msg));
		// Passed as is, even when null, where the POS converters use
		// constructAcquiringInstIdCodeToTranMgr.
		msg_to_tranmgr.putField(32, msg.getField(32));
		msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
		msg_to_tranmgr.putField(42, msg.getField(42));
		msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
		// The hex PIN block from the remote becomes binary, the reverse of
		// constructPinDataToRemote.
		msg_to_tranmgr.putField(52, constructPinDataToTranmgr(msg));

		msg_to_tranmgr.putAdditionalAmounts(constructAdditionalAmountsToTranmgr(msg));
		// strData becomes field 60, then ";" and field 125 when 125 is set. For example, 60 = ABC
		// and 125 = XYZ give ABC;XYZ. With neither field set, private field 9 is an empty string.
		String strData = new String("");
		if (msg.isFieldSet(60)) {
			// Field 60 also passes through unchanged as field 60.
			sBanksData = msg.getField(60);
			strData  = msg.getField(60);
			msg_to_tranmgr.putField(60, sBanksData);
		}
		if (msg.isFieldSet(61)) {
			sBanksData = sBanksData + msg.getField(61);
		}	
		if (msg.isFieldSet(125)) {
			strData    = strData + ";" + msg.getField(125);
			msg_to_tranmgr.putPrivField(9, strData);
		}
		msg_to_tranmgr.putPrivField(9, strData);

		msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));
		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
		msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));

		msg_to_tranmgr.putPosDataCode(constructPosDataCodeForAtmToTranmgr());
		// The switch key is built from the original inbound fields, so the response from the
		// transaction manager finds the original again.
		msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
		msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));

		msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

		// The raw fields 41 and 126 travel in structured data, since field 41 above keeps only its
		// first eight characters.
		sData.put("FIELD_41", msg.getField(41));
		sData.put("FIELD_126", msg.getField(126));
		msg_to_tranmgr.putStructuredData(sData);

		return msg_to_tranmgr;
	}

	/**
	 * If a step throws, the catch still sets the switch key and field 59, so the transaction
	 * manager gets a message it can pair with the request. Fields set before the failure stay in
	 * place.
	 */
	public Iso8583Post processAtmTranReqRspFromInterchange(Iso8583 msg, String sink_switch_key)	throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		try
		{
			msg_to_tranmgr.putMsgType(msg.getMsgType());

			msg_to_tranmgr.copyFieldFrom(38, msg);
			msg_to_tranmgr.copyFieldFrom(39, msg);

			// Field 54 becomes a cash amount, and field 44 adds ledger and available balances.
			msg_to_tranmgr.putAdditionalAmounts(constructSinkAtmAdditionalAmountsToTranmgr(msg));
			msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
			msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));		
			// Field 125 passes through as private field 9, as in the request direction.
			msg_to_tranmgr.putPrivField(9, msg.getField(125));		

			msg_to_tranmgr.putPrivField(2, sink_switch_key);
			msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, true));
		}
		catch(Exception ex)
		{			
			msg_to_tranmgr.putPrivField(2, sink_switch_key);
			msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, false));
		}

		return msg_to_tranmgr;
	}

	/**
	 * ATM advice from the remote. Unlike the request, field 22 falls back to a default entry mode
	 * and field 42 to fifteen zeros.
	 */
	public Iso8583Post processAtmTranAdvFromInterchange(Iso8583 msg) throws Exception 
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(3, msg);
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);

		msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
		msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
		msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
		msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
		msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
		msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
		msg_to_tranmgr.putAdditionalAmounts(constructAdditionalAmountsToTranmgr(msg));
		msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));
		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
		msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
		msg_to_tranmgr.putPosDataCode(constructPosDataCodeForAtmToTranmgr());
		msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
		msg_to_tranmgr.putPrivField(9, msg.getField(125));
		msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
		msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

		return msg_to_tranmgr;
	}

	/**
	 * Advice response from the remote, tagged with the switch key saved when the advice was sent.
	 */
	public Iso8583Post processAtmTranAdvRspFromInterchange(Iso8583 msg, String sink_switch_key) throws Exception 
	{

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		msg_to_tranmgr.copyFieldFrom(39, msg);
		msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, true));
		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
		msg_to_tranmgr.putField(103, constructAccountId2ToTranmgr(msg));
		msg_to_tranmgr.putPrivField(2, sink_switch_key);
		msg_to_tranmgr.putPrivField(9, msg.getField(125));

		return msg_to_tranmgr;
	}

	/**
	 * Copies an ATM reversal advice and adds its own switch key and the original key rebuilt from
	 * field 90.
	 */
	public Iso8583Post processAtmAcquirerRevAdvFromInterchange(Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(3, msg);
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(15, msg);
		msg_to_tranmgr.copyFieldFrom(17, msg);
		msg_to_tranmgr.copyFieldFrom(22, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(39, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(48, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(90, msg);
		msg_to_tranmgr.copyFieldFrom(95, msg);

		msg_to_tranmgr.copyFieldFrom(102, msg);
		msg_to_tranmgr.copyFieldFrom(128, msg);

		msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
		msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));

		return msg_to_tranmgr;
	}

	/**
	 * Reversal response: response code, switch key and field 125 as private field 9.
	 */
	public Iso8583Post processAtmAcquirerRevAdvRspFromInterchange(Iso8583 msg, String sink_switch_key) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		
		msg_to_tranmgr.copyFieldFrom(39, msg);
		msg_to_tranmgr.putPrivField(2, sink_switch_key);
		msg_to_tranmgr.putPrivField(9, msg.getField(125));

		return msg_to_tranmgr;
	}

	/**
	 * POS authorisation request from the remote. When the entry mode says so,
	 * setAccountDataToTranmgr splits a pseudo track 2 into fields 2 and 14.
	 */
	public Iso8583Post processPosAuthReqFromInterchange(Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(4, msg);			
		msg_to_tranmgr.copyFieldFrom(7, msg);			
		msg_to_tranmgr.copyFieldFrom(11, msg);			
		msg_to_tranmgr.copyFieldFrom(12, msg);			
		msg_to_tranmgr.copyFieldFrom(13, msg);	
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(27, msg);

		setAccountDataToTranmgr(msg, msg_to_tranmgr);	
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);

		msg_to_tranmgr.putProcessingCode(constructProcessingCodeToTranmgr(msg));	
		msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
		msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
		msg_to_tranmgr.putField(26, constructPosPinCaptureCodeToTranmgr(msg));
		msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
		msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
		msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
		msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
		msg_to_tranmgr.putField(52, constructPinDataToTranmgr(msg));
		// Field 57 is derived from the preauth hold in field 126.
		msg_to_tranmgr.putField(57, constructAuthLifeCycleToTranmgr(msg));

		msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());	
		msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
		msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));
		msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
		msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg)); 

		return msg_to_tranmgr;
	}

	/**
	 * Response from the remote, carried back under the sink record's switch key. The catch keeps
	 * the key and field 59 even when conversion fails.
	 */
	public Iso8583Post processPosAuthReqRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data)
	throws Exception 
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		try
		{
			msg_to_tranmgr.putMsgType(msg.getMsgType());
			msg_to_tranmgr.copyFieldFrom(38, msg);
			msg_to_tranmgr.copyFieldFrom(39, msg);
			msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
			msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
			msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, true));
		}
		catch(Exception ex)
		{
			msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
			msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, false));
		}

		return msg_to_tranmgr;
	}

	/**
	 * POS authorisation advice from the remote; field 38 is copied because an advice already
	 * carries its approval.
	 */
	public Iso8583Post processPosAuthAdvFromInterchange(Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		setAccountDataToTranmgr(msg, msg_to_tranmgr);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);

		msg_to_tranmgr.putProcessingCode(constructProcessingCodeToTranmgr(msg));	
		msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
		msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
		msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
		msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
		msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
		msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));

		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));

		msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());	
		msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
		msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));
		msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
		msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

		return msg_to_tranmgr;
	}

	/**
	 * Advice response with no exception guard; sink_save_data must be non-null.
	 */
	public Iso8583Post processPosAuthAdvRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data)
	throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		msg_to_tranmgr.copyFieldFrom(39, msg);
		msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, true));
		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
		msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());

		return msg_to_tranmgr;
	}

	/**
	 * POS financial request from the remote.
	 */
	public Iso8583Post processPosTranReqFromInterchange(Iso8583 msg) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(msg.getMsgType());

		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(27, msg);
		setAccountDataToTranmgr(msg, msg_to_tranmgr);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);

		// The processing code must be set on msg_to_tranmgr before the next line. That line reads
		// it back and may replace it when field 95 holds an adjusted amount.
		msg_to_tranmgr.putProcessingCode(constructProcessingCodeToTranmgr(msg));
		msg_to_tranmgr.putField(4, constructAmountTransactionToTranmgr(msg, msg_to_tranmgr));
		msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
		msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
		msg_to_tranmgr.putField(26, constructPosPinCaptureCodeToTranmgr(msg));
		msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
		msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
		msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
		msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
		msg_to_tranmgr.putField(52, constructPinDataToTranmgr(msg));

		msg_to_tranmgr.putAdditionalAmounts(constructAdditionalAmountsToTranmgr(msg));
		msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));
		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));

		msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());
		msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
		msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));

		msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
		msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
		msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

		return msg_to_tranmgr;
	}

	/**
	 * Financial response from the remote. For an inquiry, field 4 supplies the balance entry of
	 * the additional amounts.
	 */
	public Iso8583Post processPosTranReqRspFromInterchange(Iso8583 msg, String sink_switch_key) 
	throws Exception 
	{

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		try
		{
			msg_to_tranmgr.putMsgType(msg.getMsgType());

			msg_to_tranmgr.copyFieldFrom(38, msg);
			msg_to_tranmgr.copyFieldFrom(39, msg);			

			msg_to_tranmgr.putAdditionalAmounts(constructSinkPosAdditionalAmountsToTranmgr(msg));		

			msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));			

			msg_to_tranmgr.putPrivField(2, sink_switch_key);
			msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, true));
		}
		catch(Exception ex)
		{			
			msg_to_tranmgr.putPrivField(2, sink_switch_key);
			msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, false));
		}

		return msg_to_tranmgr;
	}

	/**
	 * POS advice from the remote. Again the processing code is set before the amount, which may
	 * rewrite it.
	 */
	public Iso8583Post processPosTranAdvFromInterchange(Iso8583 msg) throws Exception 
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(msg.getMsgType());
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);

		setAccountDataToTranmgr(msg, msg_to_tranmgr);	
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);

		msg_to_tranmgr.putProcessingCode(constructProcessingCodeToTranmgr(msg));	
		msg_to_tranmgr.putField(4, constructAmountTransactionToTranmgr(msg, msg_to_tranmgr));
		msg_to_tranmgr.putPosEntryMode(constructPosEntryModeToTranmgr(msg));
		msg_to_tranmgr.putField(25, constructPosConditionCodeToTranmgr(msg));
		msg_to_tranmgr.putField(32, constructAcquiringInstIdCodeToTranMgr(msg));
		msg_to_tranmgr.putField(41, constructCardAcceptorTermIdToTranmgr(msg));
		msg_to_tranmgr.putField(42, constructCardAcceptorIdCodeToTranmgr(msg));
		msg_to_tranmgr.putCardAcceptorNameLocation(constructPosCardAcceptorNameToTranmgr(msg));
		msg_to_tranmgr.putAdditionalAmounts(constructAdditionalAmountsToTranmgr(msg));

		msg_to_tranmgr.putOriginalDataElements(constructOriginalDataElementsToTranmgr(msg));

		// Only the actual amount carries over from field 95.
		msg_to_tranmgr.putReplacementAmounts(constructReplacementAmountsToTranmgr(msg));
		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));

		msg_to_tranmgr.putPosDataCode(constructPosDataCodeForPosToTranmgr());
		msg_to_tranmgr.putPrivField(2, constructSourceSwitchKey(msg));
		msg_to_tranmgr.putPosData(constructPosDataToTranmgr(msg));
		msg_to_tranmgr.putPrivField(11, constructOriginalKeyToTranmgr(msg));
		msg_to_tranmgr.putPrivField(12, constructTerminalOwnerToTranmgr(msg));
		msg_to_tranmgr.putPosGeographicData(constructPosGeographicDataToTranmgr(msg));

		return msg_to_tranmgr;
	}

	/**
	 * Advice response from the remote, without the exception guard the request responses use.
	 */
	public Iso8583Post processPosTranAdvRspFromInterchange(Iso8583 msg, String sink_switch_key) 
	throws Exception 
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		msg_to_tranmgr.copyFieldFrom(39, msg);
		msg_to_tranmgr.putField(59, constructEchoDataToTranmgrSink(msg, true));
		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
		msg_to_tranmgr.putPrivField(2, sink_switch_key);

		return msg_to_tranmgr;
	}

	/**
	 * Reversal response: response code, account and switch key only.
	 */
	public Iso8583Post processPosAcquirerRevAdvRspFromInterchange(Iso8583 msg, String sink_switch_key) throws Exception {

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		msg_to_tranmgr.copyFieldFrom(39, msg);
		msg_to_tranmgr.putField(102, constructAccountId1ToTranmgr(msg));
		msg_to_tranmgr.putPrivField(2, sink_switch_key);

		return msg_to_tranmgr;
	}	

	/**
	 * ATM when the POS data code's terminal type is 02. A message with no POS data code throws
	 * NullPointerException.
	 */
	public boolean isAtmMsgFromTranmgr(Iso8583Post msg) throws Exception {

		PosDataCode pos_data_code = msg.getPosDataCode();
		return pos_data_code.getTerminalType().equals("02")? true : false;
	}

	/**
	 * Decided only by the header's product indicator. Every indicator other than ATM, the network
	 * one included, counts as POS.
	 */
	public boolean isAtmMsgFromInterchange(Header hdr) throws Exception {

		return hdr.getField(Header.Field.PRODUCT_INDICATOR).equals(Header.ProductIndicator.ATM) ? true : false;
	}

	/**
	 * Each header starts as a copy of default_header, keeping the originator and responder codes.
	 * It then sets the literal, status, product indicator and release number.
	 */
	public Header constructAtmHeader() {

		Header atm_header = new Header(default_header);

		atm_header.putField(Header.Field.ISO_LITERAL, "ISO");
		atm_header.putField(Header.Field.STATUS, "000");
		atm_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.ATM);
		atm_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Base24.Constant.REL_NR_50);

		return atm_header;
	}


	public Header constructPosHeader() {

		Header pos_header = new Header(default_header);

		pos_header.putField(Header.Field.ISO_LITERAL, "ISO");
		pos_header.putField(Header.Field.STATUS, "000");
		pos_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.POS);
		pos_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Base24.Constant.REL_NR_50);

		return pos_header;
	}

	/**
	 * Used for all network management, key exchange and reconciliation messages sent to the
	 * remote.
	 */
	public Header constructNetworkHeader() {

		Header network_header = new Header(default_header);

		network_header.putField(Header.Field.ISO_LITERAL, "ISO");
		network_header.putField(Header.Field.STATUS, "000");
		network_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
		network_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Base24.Constant.REL_NR_50);

		return network_header;
	}


	/**
	 * Takes the transaction type from the original the remote sent and the account types from the
	 * transaction manager's response. An original type of 31 with response accounts 10 and 00
	 * gives 31, 10, 00.
	 */
	public ProcessingCode constructSourcePosProcessingCodeToRemote(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		ProcessingCode tm_proc_code = msg.getProcessingCode();
		ProcessingCode orig_proc_code = orig_msg.getProcessingCode();

		return new ProcessingCode(orig_proc_code.getTranType(), tm_proc_code.getFromAccount(), tm_proc_code.getToAccount());
	}


	/**
	 * Maps transaction manager type codes to the remote's. 02 becomes 01 for ATM or 00 for POS, 22
	 * becomes 21 or 20, and other types pass unchanged. Returns null without field 3.
	 */
	public ProcessingCode constructSinkProcessingCodeToRemote(Iso8583Post msg) throws Exception {

		if (!msg.isFieldSet(3)) {
			return null;
		}

		ProcessingCode tm_proc_code = msg.getProcessingCode();
		String tran_type = tm_proc_code.getTranType();

		if (tran_type.equals("02")) { //02

			if (isAtmMsgFromTranmgr(msg)) 
				tran_type = "01";
			else 
					tran_type = "00"; // TODO mockeada compra de otro ATH
				
		}
		else if (tran_type.equals("22")) {//22
			if (isAtmMsgFromTranmgr(msg))
				tran_type = "21";
			else
				tran_type = "20";
		}
		return new ProcessingCode(tran_type, tm_proc_code.getFromAccount(), tm_proc_code.getToAccount());
	}

	/**
	 * Field 4, unless field 95 is present, in which case its transaction amount is used.
	 */
	public String constructAmountTransactionToRemote(Iso8583Post msg) throws Exception {

		String tran_amt = msg.getField(4);

		if (msg.isFieldSet(95)) {
			tran_amt = msg.getReplacementAmounts().getTranAmount();
		}

		return tran_amt;
	}

	/**
	 * Copies field 28 only when the transaction manager set it.
	 */
	protected void constructAmountTransactionFeeToInterchange(
			Iso8583Post msg_from_tranmgr,
			Iso8583Base24 msg_to_interchange) 
	throws Exception
	{	
		if (msg_from_tranmgr.isFieldSet(28))
		{	
			msg_to_interchange.copyFieldFrom(28, msg_from_tranmgr);			
		}
	}

	/**
	 * Chooses field 4 for responses to the remote. Types 02 and 22 use the original amount. An
	 * approved inquiry uses the available balance from field 54, or field 4 when none is found. A
	 * declined inquiry uses the original amount, and other types keep the response's field 4.
	 */
	public String constructSourcePosAmountTransactionToRemote(Iso8583Post msg, Iso8583Base24 orig_msg) throws Exception {

		ProcessingCode proc_code = new ProcessingCode(msg.getField(3));
		String tran_type = proc_code.getTranType();

		String avail_bal = msg.getField(4);

		if (tran_type.equals("02") || tran_type.equals("22")) {
			avail_bal = orig_msg.getField(4);
		} else if (Iso8583.TranType.isInquiry(proc_code.getTranType())) {
			if (Iso8583.RspCode.isApprove(msg.getField(39))) {
				if (msg.isFieldSet(54)) {
					avail_bal = constructAvailableAmtToRemote(msg);
				}

				if (avail_bal == null) {
					avail_bal = msg.getField(4);
				}
			} else {
				avail_bal = orig_msg.getField(4);
			}
		}

		return avail_bal;
	}

	/**
	 * Finds the type 02 amount in field 54 and puts the converted sign in place of its first
	 * character, keeping the remaining characters. Returns null when field 54 or that amount is
	 * missing.
	 */
	public String constructAvailableAmtToRemote(Iso8583Post msg) throws Exception {

		if (!msg.isFieldSet(54)) {
			return null;
		}

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts(
				msg.getField(54));
		AdditionalAmount available_amt = tm_addn_amts.searchAdditionalAmount(null, "02", null, 0);

		if (available_amt != null) {
			String avail_bal = available_amt.getAmount();
			avail_bal = convertAmountSign(available_amt.getSign()) + avail_bal.substring(1, avail_bal.length());
			return avail_bal;
		}

		return null;
	}
	
	/**
	 * Only condition code 06 is passed on; any other value, or none, gives null.
	 */
	public String constructPosConditionCodeToRemote(Iso8583Post msg) throws Exception {

		if (msg.isFieldSet(25) &&
				msg.getField(25).equals("06")) {
			return msg.getField(25);
		}

		return null;
	}
	
	/**
	 * Sends track 2 as is, or builds a pseudo track 2 from fields 2 and 14 when it is missing.
	 */
	public String constructTrack2ToRemote(Iso8583Post msg) throws Exception {

		if (msg.isFieldSet(35)) {
			return msg.getField(35);
		}

		return createPseudoTrack2(msg.getField(2), msg.getField(14));
	}

	/**
	 * Sets auth profile B0 on the message.
	 */
	protected void constructAuthProfileDeclinedToTransactionManager(Iso8583Post msg_to_tranmgr) 
	throws XBelvidor
	{
		//2 byte
		String auth_profile_str = "B0";
		AuthProfile auth_profile = new AuthProfile(auth_profile_str);
		msg_to_tranmgr.putAuthProfile(auth_profile);

	}
	
	/**
	 * PAN, "=", then expiry, resized to 37 with '0'. A 16-digit PAN and a 4-digit expiry make 21
	 * characters, so 16 fill characters are added.
	 */
	public String createPseudoTrack2(String inputPAN, String inputExpDate) {
		String pseudoTrack2 = inputPAN + "=" + inputExpDate;
		return Pack.resize(pseudoTrack2, 37, '0', true);
	}
	
	/**
	 * Everything before the first "=". A value with no "=" throws, because indexOf returns -1.
	 */
	public String extractPanFromPseudoTrack2(String track2) {
		return track2.substring(0, track2.indexOf("="));
	}
	
	/**
	 * Everything after the first "=", including any fill. With no "=" the whole value is returned.
	 */
	public String extractExpDateFromPseudoTrack2(String track2) {
		return track2.substring(track2.indexOf("=") + 1, track2.length());
	}
	
	/**
	 * Field 38 takes priority. Without it an approval gets the local HHmmss time as its id, for
	 * example 143005, and anything else gets 000000.
	 */
	public String constructAuthIdRspToRemote(Iso8583Post msg) throws Exception {

		String auth_id_rsp = new String("000000");
		if (msg.isFieldSet(38)) {
			auth_id_rsp = msg.getField(38);
		} else if (msg.isFieldSet(39)) {
			if (Iso8583.RspCode.isApprove(msg.getField(39))) {
				auth_id_rsp = new DateTime().get("HHmmss");
			}
		}

		return auth_id_rsp;
	}

	/**
	 * A missing response code defaults to approval, 00.
	 */
	public String constructRspCode(Iso8583Post msg) throws Exception {

		if (msg.isFieldSet(39)) {
			return msg.getField(39);
		}

		return "00";
	}

	/**
	 * Resized to 16 with '0', so an eight-character terminal id gains eight fill characters.
	 */
	public String constructCardAcceptorTermIdToRemote(Iso8583Post msg) throws Exception {

		return Pack.resize(msg.getField(41),
				16, '0', false);
	}

	/**
	 * Owner takes the first 22 characters of the location info, so a shorter value throws; State
	 * gets one trailing space. With no name and location data, an empty object is returned.
	 */
	public Base24CardAcceptorNameLocation constructCardAcceptorNameLocationToRemote(Iso8583Post msg) throws Exception {


		CardAcceptorNameLocation tm_acceptor_name = msg.getCardAcceptorNameLocation();
		Base24CardAcceptorNameLocation acceptor_name = new Base24CardAcceptorNameLocation();

		if (tm_acceptor_name != null) {
			acceptor_name.putField("Owner", tm_acceptor_name.getLocationInfo().substring(0, 22));
			acceptor_name.putField("City", tm_acceptor_name.getCity());
			acceptor_name.putField("State", tm_acceptor_name.getState() + " "); //CO locacion
			acceptor_name.putField("Country", tm_acceptor_name.getCountry());
		}

		return acceptor_name;
	}

	/**
	 * Builds the remote's balance block from field 54 types 01 and 02, each cut to characters 1
	 * through 11 with its sign converted. Usage records which are present, and null is returned
	 * when neither is.
	 */
	public Base24AtmAdditionalResponseData constructAtmAdditionalResponseDataToRemote(Iso8583Post msg) throws Exception {

		if (!msg.isFieldSet(54)) {
			return null;
		}

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
		Base24AtmAdditionalResponseData rsp_data = new Base24AtmAdditionalResponseData();
		boolean ledger_bal_present = false;
		boolean avail_bal_present = false;
		AdditionalAmount addn_amt = tm_addn_amts.searchAdditionalAmount(null, "01", null, 0);

		if (addn_amt != null) {
			rsp_data.putField("Ledger Bal Sign", convertAmountSign(addn_amt.getSign()));
			rsp_data.putField("Ledger Bal", addn_amt.getAmount().substring(1, 12));
			ledger_bal_present = true;
		}

		addn_amt = tm_addn_amts.searchAdditionalAmount(null, "02", null, 0);

		if (addn_amt != null) {
			rsp_data.putField("Avail Bal Sign", convertAmountSign(addn_amt.getSign()));
			rsp_data.putField("Avail Bal", addn_amt.getAmount().substring(1, 12));
			avail_bal_present = true;
		}

		// usage: 4 ledger and available, 1 ledger only, 2 available only
		if (ledger_bal_present && avail_bal_present) {
			rsp_data.putField("Usage", "4");
		} else if (ledger_bal_present) {
			rsp_data.putField("Usage", "1");
		} else if (avail_bal_present) {
			rsp_data.putField("Usage", "2");
		} else {
			rsp_data = null;
		}

		return rsp_data;
	}

	/**
	 * Terminal owner from private field 12, or a single blank, resized to 19 with blanks either
	 * way.
	 */
	public Base24PosAdditionalData constructPosAdditionalDataToRemote(Iso8583Post msg) throws Exception {

		Base24PosAdditionalData add_data = new Base24PosAdditionalData();
		String term_owner = new String(" "); 

		if (msg.isPrivFieldSet(12)) {
			term_owner = msg.getPrivField(12);
			term_owner = Pack.resize(term_owner, 19, ' ', true);
		} else {
			term_owner = Pack.resize(term_owner, 19, ' ', true);
		}

		add_data.putField("ID", term_owner);

		return add_data;
	}

	/**
	 * Copies only the geographic codes that pass Validator.isValidN. Without private field 13, an
	 * empty block is returned.
	 */
	public Base24AtmAdditionalData constructAtmAdditionalDataToRemote(Iso8583Post msg) throws Exception {

		Base24AtmAdditionalData add_data = new Base24AtmAdditionalData();

		if (msg.isPrivFieldSet(13)) {
			PosGeographicData tm_geo_data = msg.getPosGeographicData();

			if (Validator.isValidN(tm_geo_data.getStateCode())) {
				add_data.putField("State", tm_geo_data.getStateCode());
			}
			if (Validator.isValidN(tm_geo_data.getCountyCode())) {
				add_data.putField("County", tm_geo_data.getCountyCode());
			}
			if (Validator.isValidN(tm_geo_data.getCountryCode())) {
				add_data.putField("Country", tm_geo_data.getCountryCode());
			}
		}

		return add_data;
	}

	/**
	 * Binary PIN block to hex text for the remote; null without field 52.
	 */
	public String constructPinDataToRemote(Iso8583Post msg) throws Exception {

		if (msg.isFieldSet(52)) {
			return Transform.fromBinToHex(msg.getField(52));
		}

		return null;
	}


	/**
	 * Only the cash amount, type 40, from field 54 is sent; other amount types are dropped.
	 */
	public String constructAdditionalAmountsToRemote(Iso8583Post msg) throws Exception {

		String addn_amt = null;

		if (msg.isFieldSet(54)) {
			AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
			AdditionalAmount cash_addn_amt = tm_addn_amts.searchAdditionalAmount(null, "40", null, 0);

			if (cash_addn_amt != null) {
				addn_amt = cash_addn_amt.getAmount();
			}
		}

		return addn_amt;
	}

	/**
	 * Same as above, but falls back to the original's raw field 54 when the response has none.
	 */
	public String constructAdditionalAmountsToRemote(Iso8583Post msg, Iso8583 orig_msg) throws Exception {

		String addn_amt = null;

		if (msg.isFieldSet(54)) {
			AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
			AdditionalAmount cash_addn_amt = tm_addn_amts.searchAdditionalAmount(null, "40", null, 0);

			if (cash_addn_amt != null) {
				addn_amt = cash_addn_amt.getAmount();
			}
		} else {
			addn_amt = orig_msg.getField(54);
		}

		return addn_amt;
	}


	/**
	 * The time offset is fixed at +000, and the configured FIID and network may be null.
	 */
	public Base24AtmTerminalData constructAtmTerminalDataToRemote(Iso8583Post msg) throws Exception {

		Base24AtmTerminalData term_data = new Base24AtmTerminalData();

		term_data.putField("ATM FIID", cfg_term_fiid);
		term_data.putField("ATM Network", cfg_term_nwk);
		term_data.putField("ATM Time Offset", "+000"); //GMT > Local

		return term_data;
	}


	/**
	 * Like the ATM block, plus a pseudo terminal id of 0000.
	 */
	public Base24PosTerminalData constructPosTerminalDataToRemote(Iso8583Post msg) throws Exception {

		Base24PosTerminalData term_data = new Base24PosTerminalData();

		term_data.putField(Base24PosTerminalData.Field.TERM_OWNER_FIID, cfg_term_fiid);
		term_data.putField(Base24PosTerminalData.Field.TERM_LOGICAL_NWK, cfg_term_nwk);
		term_data.putField(Base24PosTerminalData.Field.TERM_TIME_OFFSET, "+000"); //GMT > Local
		term_data.putField(Base24PosTerminalData.Field.PSEUDO_TERM_ID, "0000");

		return term_data;
	}


	/**
	 * Acct Ind joins the from and to account codes, so 10 and 00 give 1000. Field 3 must be set.
	 */
	public Base24AtmCardIssuerData constructAtmCardIssuerDataToRemote(Iso8583Post msg) throws Exception {

		ProcessingCode proc_code = new ProcessingCode(msg.getField(3));
		Base24AtmCardIssuerData card_data = new Base24AtmCardIssuerData();

		card_data.putField("FIID", cfg_card_fiid);
		card_data.putField("Network", cfg_card_nwk);
		card_data.putField("Acct Ind",
				proc_code.getFromAccount() + proc_code.getToAccount());
		card_data.putField("Authoriser",
				Iso8583Base24.Constant.AUTHORISER_PRIMARY);

		return card_data;
	}

	/**
	 * The V4 and V5 blocks are filled the same way; the builders in this class call only V5.
	 */
	public Base24PosCardIssuerDataV4 constructPosCardIssuerDataToRemoteV4(Iso8583Post msg) throws Exception {

		Base24PosCardIssuerDataV4 card_data = new Base24PosCardIssuerDataV4();

		card_data.putField("FIID", cfg_card_fiid);
		card_data.putField("Network", cfg_card_nwk);
		card_data.putField("Category", Iso8583Base24.Constant.CATEGORY_PRIMARY);
		card_data.putField("Acct Ind", getMainAccountType(msg));

		return card_data;
	}

	public Base24PosCardIssuerDataV5 constructPosCardIssuerDataToRemoteV5(Iso8583Post msg) throws Exception {

		Base24PosCardIssuerDataV5 card_data = new Base24PosCardIssuerDataV5();

		card_data.putField("FIID", cfg_card_fiid);
		card_data.putField("Network", cfg_card_nwk);
		card_data.putField("Category", Iso8583Base24.Constant.CATEGORY_PRIMARY);
		card_data.putField("Acct Ind", getMainAccountType(msg));

		return card_data;
	}

	/**
	 * Builds the remote's original data block from field 90. The sink record under the original
	 * audit number supplies the reference, date, time and capture date when it is still present,
	 * and the lookup removes it. Otherwise this message's own fields are used. The time gains 00,
	 * so 143005 becomes 14300500.
	 */
	public Base24OriginalDataElements constructOriginalDataElementsToRemote(Iso8583Post msg) 
	throws Exception 
	{

		if (!msg.isFieldSet(90)) {
			return null;
		}

		Base24OriginalDataElements orig_data = new Base24OriginalDataElements();
		OriginalDataElements tm_orig_data = msg.getOriginalDataElements();

		orig_data.putField("Tran Type", tm_orig_data.getMsgType());

		String orig_rrn = msg.getField(37);
		String tran_date = msg.getField(13);
		String tran_time = msg.getField(12) + "00";
		String date_capture = msg.getField(15);

		Base24SinkSaveData sink_save_data =
			getRecordFromSinkHashtable(tm_orig_data.getSysTraceAuditNr());

		if (sink_save_data != null) {
			orig_rrn = sink_save_data.getRetrievalRefNr();
			tran_date = sink_save_data.getTranDate();
			tran_time = sink_save_data.getTranTime() + "00";
			date_capture = sink_save_data.getDateCapture();
		}

		orig_data.putField("Seq Nr", orig_rrn);
		orig_data.putField("Tran Date", tran_date);
		orig_data.putField("Tran Time", tran_time);
		orig_data.putField("Date Capture", date_capture);

		return orig_data;
	}

	public Base24ReplacementAmounts constructReplacementAmountsToRemote(Iso8583Post msg) throws Exception {

		if (!msg.isFieldSet(95)) {
			return null;
		}

		ReplacementAmounts tm_replacement_amts = msg.getReplacementAmounts();

		Base24ReplacementAmounts replacement_amts = new Base24ReplacementAmounts();

		// Set first, then overwritten below for a partial reversal.
		replacement_amts.putField("actual amt", tm_replacement_amts.getTranAmount());		
		// partial reversal (0420/0421 with response code 32): adjust the actual amount by the fee
		if((1056 == msg.getMsgType() || 1057 == msg.getMsgType())
				&& "32".equals(msg.getField(39)))
		{
			// Example: amount 000000010000 and fee 000000000500 with fee sign D give 10500, sent
			// as 000000010500 with fee sign 0. Any other fee sign gives 9500 with fee sign -.
			long tran_amount = Long.valueOf(tm_replacement_amts.getTranAmount());
			long tran_fee =  Long.valueOf(tm_replacement_amts.getTranFee());
			long adjusted_tran_amount = 0;
			
			if("D".equals(tm_replacement_amts.getTranFeeSign()))
			{
				replacement_amts.putField("tran fee sign", "0");
				adjusted_tran_amount = tran_amount + tran_fee;
			}
			else
			{
				replacement_amts.putField("tran fee sign", "-");
				adjusted_tran_amount = tran_amount - tran_fee;
			}					
			replacement_amts.putField("tran fee", tm_replacement_amts.getTranFee());
			replacement_amts.putField("actual amt", Pack.resize(String.valueOf(adjusted_tran_amount), 12, '0', false));									

		}
			

		return replacement_amts;
	}

	/**
	 * Eleven zero characters when field 100 is missing.
	 */
	public String constructRcvInstIdToRemote(Iso8583Post msg) throws Exception {

		if (msg.isFieldSet(100)) {
			return msg.getField(100);
		}

		return Pack.resize("", 11, '0', true);
	}

	/**
	 * Padded to 28 with blanks; the inbound converters trim them off again.
	 */
	public String constructAccountId1ToRemote(Iso8583Post msg) throws Exception {

		if (msg.isFieldSet(102)) {
			return Pack.resize(msg.getField(102), 28, ' ', true);
		}

		return null;
	}

	public String constructAccountId2ToRemote(Iso8583Post msg) throws Exception {

		if (msg.isFieldSet(103)) {
			return Pack.resize(msg.getField(103), 28, ' ', true);
		}

		return null;
	}

	/**
	 * Clerk is the first six characters of the POS operator id in private field 4, so a shorter id
	 * throws. Without that field the block is empty.
	 */
	public Base24PosAuthIndicators constructPosAuthIndicatorsToRemote(Iso8583Post msg) 
	throws Exception 
	{
		Base24PosAuthIndicators auth_ind = new Base24PosAuthIndicators();

		if (msg.isPrivFieldSet(4)) 
		{
			PosData pos_data = msg.getPosData();
			auth_ind.putField("Clerk",
					pos_data.getPOSOperatorId().substring(0, 6));         
		}

		return auth_ind;
	}

	/**
	 * Only type 21 carries field 4 here. The processing code must be present, or this throws.
	 */
	public String constructAtmDepositCreditAmountToRemote(Iso8583Post msg) throws Exception {


		if (msg.getProcessingCode().getTranType().equals("21")) {
			return msg.getField(4);
		}

		return null;
	}

	/**
	 * Returned empty, as is the settlement block below.
	 */
	public Base24PosInvoiceData constructPosInvoiceDataToRemote(Iso8583Post msg) 
	throws Exception 
	{
		Base24PosInvoiceData invoice_data = new Base24PosInvoiceData();

		return invoice_data;
	}

	/**
	 * Seq nr is field 11 from its fourth character on, so 070480 gives 480. Batch and shift are
	 * three zeros each.
	 */
	public Base24PosBatchShiftData constructPosBatchDataToRemote(Iso8583Post msg) throws Exception {

		Base24PosBatchShiftData batch_data = new Base24PosBatchShiftData();

		batch_data.putField("Seq nr", msg.getField(11).substring(3));
		//no se incluye en el mensaje ISO que armamos el batch number
		batch_data.putField("Batch nr", Pack.resize("", 3, '0', true));
		batch_data.putField("Shift nr", Pack.resize("", 3, '0', true));

		return batch_data;
	}

	/**
	 * Transfer is tested before debit and credit, so a type that several tests accept takes the
	 * first match. A type that none accepts gives null.
	 */
	public String constructAtmAccountIndicatorToRemote(Iso8583Post msg) throws Exception {

		String acct_ind = null;
		String tran_type = msg.getProcessingCode().getTranType();

		if (Iso8583.TranType.isTransfer(tran_type)) {
			acct_ind = "0";
		} else if (Iso8583.TranType.isDebit(tran_type)) {
			acct_ind = "1";
		} else if (Iso8583.TranType.isCredit(tran_type)) {
			acct_ind = "2";

		}

		return acct_ind;
	}

	public Base24PosSettlementData constructPosSettlementDataToRemote(Iso8583Post msg) 
	throws Exception 
	{
		Base24PosSettlementData settle_data = new Base24PosSettlementData();

		return settle_data;
	}

	/**
	 * The hold digit becomes 3 minus itself, followed by the next two characters, so 105 gives
	 * 205. constructAuthLifeCycleToTranmgr applies the same step, so 205 comes back as 105.
	 */
	public Base24PosPreauthData constructPosPreauthDataToRemote(Iso8583Post msg) throws Exception {

		Base24PosPreauthData preauth_data = new Base24PosPreauthData();

		if (msg.isFieldSet(57)) {
			String tm_auth = msg.getField(57);
			String preauth_hold = Integer.toString(3 - Integer.parseInt(tm_auth.substring(0, 1)));
			preauth_data.putField(Base24PosPreauthData.Field.PREAUTH_HOLD,
					preauth_hold + tm_auth.substring(1, 3));
		}

		return preauth_data;
	}

	/**
	 * Inbound mapping: 02 and cash advance adjustment become 22, 22 becomes 02, mail becomes 00,
	 * and others pass unchanged. Unlike the outbound mapping, it does not look at ATM or POS.
	 */
	public ProcessingCode constructProcessingCodeToTranmgr(Iso8583 msg) throws Exception {
		ProcessingCode base24_proc_code = msg.getProcessingCode();
		String tran_type = base24_proc_code.getTranType();
		if (tran_type.equals("02") ||
				tran_type.equals(Iso8583Base24.TranType.CASH_ADVANCE_ADJUSTMENT)) {
			tran_type = "22";
		} else if (tran_type.equals("22")) {
			tran_type = "02";
		} else if (tran_type.equals(Iso8583Base24.TranType.MAIL)) {
			tran_type = "00";
		}

		return new ProcessingCode(tran_type, base24_proc_code.getFromAccount(), base24_proc_code.getToAccount());
	}

	/**
	 * For types 02 and 22 with field 95, sends the difference between field 4 and actual amt.
	 * 000000010000 minus 000000007500 gives 2500, sent as 000000002500. If actual amt were 12000,
	 * the difference -2000 becomes 2000, the type flips and the accounts swap.
	 */
	public String constructAmountTransactionToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) 
	throws Exception 
	{

		String tran_amt = msg.getField(4);

		if (msg_to_tranmgr.isFieldSet(3) &&
				msg.isFieldSet(95)) {
			ProcessingCode tm_proc_code = msg_to_tranmgr.getProcessingCode();
			String tran_type = tm_proc_code.getTranType();
			if (tran_type.equals("02") || tran_type.equals("22")) {
				Base24ReplacementAmounts replace_amt = ((Iso8583Base24)msg).getBase24ReplacementAmounts();
				String actual_amt = replace_amt.getField("actual amt");
				// Integer.parseInt limits both amounts to 2147483647; a larger twelve-digit amount
				// throws NumberFormatException.
				int calc_amt = Integer.parseInt(tran_amt) - Integer.parseInt(actual_amt);

				// a negative difference flips the adjustment direction and swaps the accounts
				if (calc_amt < 0) {
					calc_amt = - calc_amt;

					if (tran_type.equals("02")) {
						tran_type = "22";
					} else {
						tran_type = "02";
					}

					msg_to_tranmgr.putProcessingCode(new ProcessingCode(tran_type,
							tm_proc_code.getToAccount(), tm_proc_code.getFromAccount()));
				}

				return Pack.resize(Integer.toString(calc_amt), 12, '0', false);
			}
		}

		return tran_amt;
	}

	/**
	 * Default entry mode: 00 with 0 when field 22 is missing.
	 */
	public PosEntryMode constructPosEntryModeToTranmgr(Iso8583 msg) 
	throws Exception 
	{
		if (msg.isFieldSet(22)) {
			return msg.getPosEntryMode();
		}

		return new PosEntryMode("00", "0");
	}

	public String constructPosConditionCodeToTranmgr(Iso8583 msg) throws Exception {
		
		if (msg.isFieldSet(25)) {
			return msg.getField(25);
		}

		return "00";
	}

	/**
	 * Returns 12 whenever a PIN block is present, and null otherwise.
	 */
	public String constructPosPinCaptureCodeToTranmgr(Iso8583 msg) throws Exception {
		if (msg.isFieldSet(52)) {
			return "12";
		}

		return null;
	}

	/**
	 * Null when field 32 is missing.
	 */
	public String constructAcquiringInstIdCodeToTranMgr(Iso8583 msg) throws Exception {

		if (msg.isFieldSet(32)) {
			return msg.getField(32);
		}

		return null;
	}


	/**
	 * Keeps the first eight characters, so a shorter field 41 throws. The value is logged. Returns
	 * eight blanks when the field is missing.
	 */
	public String constructCardAcceptorTermIdToTranmgr(Iso8583 msg) throws Exception {
		String tempCardAcceptorTermId = null;
		if (msg.isFieldSet(41)) {
			tempCardAcceptorTermId = msg.getField(41).substring(0, 8);
			print("campo 41: " + tempCardAcceptorTermId);
			return tempCardAcceptorTermId;
		}
		return Pack.resize("", 8, ' ', true);
	}

	/**
	 * Fifteen zero characters when field 42 is missing.
	 */
	public String constructCardAcceptorIdCodeToTranmgr(Iso8583 msg) throws Exception {

		if (msg.isFieldSet(42)) {
			return msg.getField(42);
		}

		return Pack.resize("", 15, '0', true);
	}

	/**
	 * Reverse of constructCardAcceptorNameLocationToRemote: Owner gains one space and State is cut
	 * to two characters.
	 */
	public CardAcceptorNameLocation constructPosCardAcceptorNameToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(43)) {
			return null;
		}

		Base24CardAcceptorNameLocation acceptor_name = ((Iso8583Base24)msg).getBase24CardAcceptorNameLocation();

		return new CardAcceptorNameLocation(
				acceptor_name.getField("Owner") + " ",
				acceptor_name.getField("City"),
				acceptor_name.getField("State").substring(0, 2),
				acceptor_name.getField("Country"));
	}

	/**
	 * Hex text from the remote back to binary; null without field 52.
	 */
	public String constructPinDataToTranmgr(Iso8583 msg) throws Exception {

		if (msg.isFieldSet(52)) {
			return Transform.fromHexToBin(msg.getField(52));
		}

		return null;
	}

	/**
	 * Only the cash amount is carried over, as a debit of type 40.
	 */
	public AdditionalAmounts constructAdditionalAmountsToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(54)) {
			return null;
		}

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();
		tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));

		return tm_addn_amts;
	}

	/**
	 * For an inquiry, field 4 holds a balance whose first character is the sign and next eleven
	 * the digits. A sign followed by 00000012345 becomes amount 000000012345 of type 02. A cash
	 * amount from field 54 is added, and null is returned when neither applies.
	 */
	public AdditionalAmounts constructSinkPosAdditionalAmountsToTranmgr(Iso8583 msg) throws Exception {

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();

		if (msg.isFieldSet(3) &&
				msg.isFieldSet(4) &&
				msg.isFieldSet(49) &&
				Iso8583.TranType.isInquiry(msg.getProcessingCode().getTranType())) {

			String bal_sign = convertAmountSign(
					msg.getField(4).substring(0, 1));
			String balance = "0" +
				msg.getField(4).substring(1, 12);

			tm_addn_amts.addAdditionalAmount(new AdditionalAmount(
					getMainAccountType(msg),
					"02",
					msg.getField(49), //Cod moneda EEUU, COP, etc
					bal_sign,
					balance));
		}

		if (msg.isFieldSet(54)) {
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));
		}

		if (tm_addn_amts.getNrAdditionalAmounts() > 0) {
			return tm_addn_amts;
		}

		return null;
	}

	/**
	 * Null when neither field 54 nor field 44 is set. Otherwise returns cash from 54 plus the
	 * ledger and available balances that field 44's usage names.
	 */
	public AdditionalAmounts constructSinkAtmAdditionalAmountsToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(54) &&
				!msg.isFieldSet(44)) {
			return null;
		}

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();

		if (msg.isFieldSet(54)) {
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));
		}

		if (msg.isFieldSet(44)) {
			// A blank first character overwrites field 44 of the inbound message itself, not a
			// copy. Anything that reads field 44 later sees the default value.
			// blank response data is replaced by a default value
			if (msg.getField(44).substring(0, 1).equals(" ") ) {
				msg.putField(44, "4000000000000000000000000");
			}

			// Parsed after the blank check, so a blank field 44 is read as the default value.
			Base24AtmAdditionalResponseData addn_rsp_data =
				((Iso8583Base24)msg).getBase24AtmAdditionalResponseData();

			if (addn_rsp_data.isLedgerBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances()) {
				tm_addn_amts.addAdditionalAmount(constructLedgerBalanceToTranmgr(msg, addn_rsp_data));
			}

			if (addn_rsp_data.isAvailableBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances()) {
				tm_addn_amts.addAdditionalAmount(constructAvailableBalanceToTranmgr(msg, addn_rsp_data));
			}
		}

		return tm_addn_amts;
	}

	/**
	 * The sign is D and the amount is field 54 as received.
	 */
	public AdditionalAmount constructCashAdditionalAmountToTranmgr(Iso8583 msg) throws Exception {

		return new AdditionalAmount(
				getMainAccountType(msg),
				"40",
				msg.getField(49),
				"D",
				msg.getField(54));
	}

	/**
	 * Ledger balance resized to 12 with '0' and tagged 01; the available balance below is tagged
	 * 02.
	 */
	public AdditionalAmount constructLedgerBalanceToTranmgr(Iso8583 msg, Base24AtmAdditionalResponseData addn_rsp_data) throws Exception {

		String bal_sign = convertAmountSign(
				addn_rsp_data.getField("Ledger Bal Sign"));
		
		String balance = Pack.resize(
				addn_rsp_data.getField("Ledger Bal"),
				12, '0', false);

		return new AdditionalAmount(
				getMainAccountType(msg),
				"01",
				msg.getField(49),
				bal_sign,
				balance);
	}

	public AdditionalAmount constructAvailableBalanceToTranmgr(Iso8583 msg, Base24AtmAdditionalResponseData addn_rsp_data) throws Exception {

		String bal_sign = convertAmountSign(
				addn_rsp_data.getField("Avail Bal Sign"));
		String balance = Pack.resize(
				addn_rsp_data.getField(
				"Avail Bal"), 
				12, '0', false);

		return new AdditionalAmount(
				getMainAccountType(msg),
				"02",
				msg.getField(49),
				bal_sign,
				balance);
	}


	/**
	 * Null without field 126. Returns LL when 126 has no preauth hold; otherwise applies the
	 * inverse of the outbound hold step.
	 */
	public String constructAuthLifeCycleToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(126)) {
			return null;
		}

		Base24PosPreauthData preauth_data = ((Iso8583Base24)msg).getBase24PosPreauthData();

		String preauth_hold = "LL";

		if (preauth_data.isFieldSet(Base24PosPreauthData.Field.PREAUTH_HOLD)) {
			preauth_hold =
				preauth_data.getField(Base24PosPreauthData.Field.PREAUTH_HOLD);
			String preauth_hold_time_interval =
				Integer.toString(3 - Integer.parseInt(preauth_hold.substring(0, 1)));
			preauth_hold = preauth_hold_time_interval + preauth_hold.substring(1, 3);
		}

		return preauth_hold;
	}


	/**
	 * Missing time, date and capture date fall back to zeros before the echo block is serialized.
	 */
	public String constructEchoDataToTranmgr(Iso8583 msg) throws Exception {

		Base24EchoData echo_data = new Base24EchoData();
		String tran_local_time = msg.getField(12);

		if( tran_local_time == null )
		{
			tran_local_time = "000000";
		}

		String tran_local_date = msg.getField(13);
		if( tran_local_date == null )
		{
			tran_local_date = "0000";
		}

		String date_capture = msg.getField(17);
		if( date_capture == null )
		{
			date_capture = "0000";
		}

		echo_data.putField(Base24EchoData.Field.RETRIEVAL_REF_NR, msg.getField(37));

		echo_data.putField(Base24EchoData.Field.TRAN_TIME, tran_local_time);
		echo_data.putField(Base24EchoData.Field.TRAN_DATE, tran_local_date);

		echo_data.putField(Base24EchoData.Field.DATE_CAPTURE, date_capture);
		echo_data.putField(Base24EchoData.Field.PROCESSING_CODE, msg.getField(3));

		return Transform.getString(echo_data.toMsg());
	}


	/**
	 * Returns null for every message, so field 59 carries no value; should_parse_token_data is not
	 * read.
	 */
	public String constructEchoDataToTranmgrSink(Iso8583 msg, boolean should_parse_token_data) 
	throws Exception
	{

		return null;

	}

	/**
	 * Tran Type is parsed with Integer.parseInt. The audit number is Seq Nr from character 6 on,
	 * the last six of twelve. The date and time join Tran Date with the first six characters of
	 * Tran Time, and both institution ids are eleven zeros.
	 */
	public OriginalDataElements constructOriginalDataElementsToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(90)) {
			return null;
		}

		Base24OriginalDataElements orig_data = ((Iso8583Base24)msg).getBase24OriginalDataElements();

		int tran_type = Integer.parseInt(orig_data.getField("Tran Type"));
		String audit_nr = orig_data.getField("Seq Nr").substring(6); 
		String date_time = orig_data.getField("Tran Date") + 
		orig_data.getField("Tran Time").substring(0, 6);

		return new OriginalDataElements(tran_type,
				audit_nr,
				date_time,
				Pack.resize("", 11, '0', true), 
				Pack.resize("", 11, '0', true));
	}

	/**
	 * Only actual amt carries a value; the other amounts are zero-filled with sign C.
	 */
	public ReplacementAmounts constructReplacementAmountsToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(95)) {
			return null;
		}

		Base24ReplacementAmounts replacement_amounts =
			((Iso8583Base24)msg).getBase24ReplacementAmounts();

		return new ReplacementAmounts(
				replacement_amounts.getField("actual amt"),
				Pack.resize("", 12, '0', true),
				"C",
				Pack.resize("", 8, '0', true),
				"C",
				Pack.resize("", 8, '0', true));
	}

	/**
	 * Trims the blanks that the outbound side pads to 28.
	 */
	public String constructAccountId1ToTranmgr(Iso8583 msg) throws Exception {

		if (msg.isFieldSet(102)) {
			return msg.getField(102).trim();
		}

		return null;
	}

	public String constructAccountId2ToTranmgr(Iso8583 msg) throws Exception {

		if (msg.isFieldSet(103)) {
			return msg.getField(103).trim();
		}

		return null;
	}

	/**
	 * Fixed POS data code for every POS message sent to the transaction manager.
	 */
	public PosDataCode constructPosDataCodeForPosToTranmgr() throws Exception {

		return new PosDataCode("2", "1", "0", "1", "0", "1", "2", "1", "4", "1", "4", "C", "1", "01");
	}

	/**
	 * Fixed code for ATM messages and for every acquirer reversal advice from the remote.
	 */
	public PosDataCode constructPosDataCodeForAtmToTranmgr() throws Exception {
		
		return new PosDataCode("2", "1", "1", "2", "0", "1", "2", "1", "0", "1", "4", "C", "0", "02");
	}

	/**
	 * Builds the key that pairs a message with its response: fields 13 and 12, the last four PAN
	 * digits from track 2, and field 37, joined by colons, for example ...:5678:000012345678. A
	 * PAN of four or fewer digits is used whole, and with no track 2 the PAN part is empty.
	 */
	public String constructSourceSwitchKey(Iso8583 msg) throws Exception {

		String pan = "";

		if( use_old_switch_key )
		{
			// The old layout puts the message type text where the PAN digits go.
			return msg.getField(13) + ":" +
			msg.getField(12) + ":" +
			Iso8583.MsgType.toString(msg.getMsgType()) + ":" +
			msg.getField(37);
		}

		if (msg.isFieldSet(35)) 
		{
			pan = new Track2(msg.getField(35)).getPan();

			if (pan != null) 
			{
				pan = pan.length() > 4 ? pan.substring(pan.length() - 4) : pan;
			}
		}

		return msg.getField(13) + ":" +
		msg.getField(12) + ":" +
		pan + ":" + msg.getField(37);
	}

	/**
	 * Needs field 121 with a Clerk value. Clerk is followed by two blanks, and the other two parts
	 * are blank.
	 */
	public PosData constructPosDataToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(121)) { 
			return null;
		}

		Base24PosAuthIndicators auth_ind = ((Iso8583Base24)msg).getBase24PosAuthIndicators();
		if (!auth_ind.isFieldSet("Clerk")) {
			return null;
		}

		return new PosData(
				Pack.resize("", 8, ' ', true),
				Pack.resize("", 6, ' ', true),
				auth_ind.getField("Clerk") + Pack.resize("", 2, ' ', true)); //TODO verificarClerk

	}

	/**
	 * Construct original key to use for accessing original transaction
	 * from database using getOriginalTranFromDatabase().
	 * 
	 * For acquirer reversal advices the original message type is first
	 * tried as 0220; if that transaction is not found, the base message
	 * type of the original is used.
	 * 
	 * @param msg
	 * @return orig_switch_key
	 * @throws Exception
	 */
	protected String constructOriginalKeyToTranmgrOld(Iso8583 msg) throws Exception {

		// A recorded type 0201 that is not found as 0220 gives 0200. Any message type other than
		// 1056 and 1057 keeps the recorded type.
		int msg_tran_type = msg.getMsgType();
		Base24OriginalDataElements orig_data = ((Iso8583Base24) msg).getBase24OriginalDataElements();

		String orig_tran_type = orig_data.getField("Tran Type");
		if (msg_tran_type == 1056
				|| msg_tran_type == 1057) {

			orig_tran_type = Iso8583.MsgType.toString(544);

			String orig_switch_key = orig_data.getField("Tran Date") + ":" +
			orig_data.getField("Tran Time").substring(0, 6) + ":" +
			orig_tran_type + ":" +
			orig_data.getField("Seq Nr");

			if (!getOriginalTranFromDatabase(orig_switch_key)) {
				orig_tran_type = constructBaseMsgType(orig_data.getField("Tran Type"));
			}
		}

		return orig_data.getField("Tran Date") + ":" +
		orig_data.getField("Tran Time").substring(0, 6) + ":" +
		orig_tran_type + ":" +
		orig_data.getField("Seq Nr");
	}


	/**
	 * Returns null without field 90. When the system property is on, a key from
	 * constructOriginalKeyToTranmgrOld is used only if the database holds it. Otherwise the key
	 * follows the layout of constructSourceSwitchKey, so it equals the original request's switch
	 * key when the date, time, PAN and sequence number match.
	 */
	public String constructOriginalKeyToTranmgr(Iso8583 msg) throws Exception 
	{
		if (!msg.isFieldSet(90))
		{
		return null;
		}
		Base24OriginalDataElements orig_data = ((Iso8583Base24)msg).getBase24OriginalDataElements();

		if( SystemProperties.getAsBoolean(BASE24_ATH_USE_TM_TRANS, false) )
		{
			String orig_switch_key = constructOriginalKeyToTranmgrOld(msg);

			if( orig_switch_key != null )
			{
				if( getOriginalTranFromDatabase(orig_switch_key) )
				{
					return orig_switch_key;
				}
			}
		}

		String pan = "";

		if (msg.isFieldSet(35)) 
		{
			pan = new Track2(msg.getField(35)).getPan();

			if (pan != null) 
			{
				pan = pan.length() > 4 ? pan.substring(pan.length() - 4) : pan;
			}
		}

		return orig_data.getField("Tran Date") + ":" +
		orig_data.getField("Tran Time").substring(0, 6) + ":" +
		pan + ":" +
		orig_data.getField("Seq Nr");
	}

	/**
	 * Terminal owner ID from the field 48 additional data; null without field 48.
	 */
	public String constructTerminalOwnerToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(48)) {
			return null;
		}

		Base24PosAdditionalData add_data = ((Iso8583Base24)msg).getBase24PosAdditionalData();
		return add_data.getField("ID");
	}

	/**
	 * Needs numeric state and country. County is three zeros, the postal code is the first nine
	 * characters of field 62 or nine blanks, and country gains one space.
	 */
	public PosGeographicData constructPosGeographicDataToTranmgr(Iso8583 msg) throws Exception {

		if (!msg.isFieldSet(43)) {
			return null;
		}

		Base24CardAcceptorNameLocation acceptor_name = ((Iso8583Base24)msg).getBase24CardAcceptorNameLocation();

		String term_state = acceptor_name.getField("State").substring(0, 2);
		String term_county = Pack.resize("", 3, '0', true);
		String term_country = acceptor_name.getField("Country");
		String term_postal_code = Pack.resize("", 9, ' ', true);

		if (Validator.isValidN(term_state) && Validator.isValidN(term_country)) {
			if (msg.isFieldSet(62)) {
				term_postal_code = msg.getField(62).substring(0, 9);
			}

			return new PosGeographicData(term_state, term_county, term_postal_code, term_country + " ");
		}

		return null;
	}

	void setAccountDataToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) 
	throws Exception
	{
		//Chequear pan entry mode, si es pseudo track2, se agrega el bit 2 y 14 del pseudo track2 y se borra el bit 35
		PosEntryMode entryMode = msg.getPosEntryMode();
		// The split needs an "=" in field 35. A message with no entry mode copies track 2 as is.
		if(entryMode != null && entryMode.getPanEntryMode().equals("01")){
			msg_to_tranmgr.putField(2, extractPanFromPseudoTrack2(msg.getField(35)));
			msg_to_tranmgr.putField(14, extractExpDateFromPseudoTrack2(msg.getField(35)));			
			msg_to_tranmgr.clearField(35);	
		}				
		else{
			msg_to_tranmgr.copyFieldFrom(35, msg);
		}
	}

	/**
	 * Called by init, and must run before getOriginalTranFromDatabase, which reads
	 * source_node_name.
	 */
	public void getSourceNodeSinkNodeNames(AInterchangeDriverEnvironment interchange) throws Exception {

		source_node_name = interchange.getSourceNodeName();
		sink_node_name = interchange.getSinkNodeName();
	}

	/**
	 * Get Original transaction from database based on original key
	 *
	 * @param source_switch_key
	 * @return boolean
	 * @throws Exception
	 */
	public boolean getOriginalTranFromDatabase(String source_switch_key) throws Exception 
	{
		try 
		{
			// Looks up by source_node_name, which init sets through getSourceNodeSinkNodeNames.
			// Only XExtractTranNotFound becomes false; any other exception from the lookup
			// propagates to the caller.
			TranExtract.getTran(source_node_name, source_switch_key);

		} 
		catch (XExtractTranNotFound e) 
		{
			return false;
		}

		return true;
	}

	/**
	 * Construct the base msg type by clearing the lowest bit (odd types become even)
	 *
	 * @param orig_tran_type
	 * @return Adjusted orig_tran_type
	 */
	public String constructBaseMsgType(String orig_tran_type) 
	{
		// Parsed as a decimal int, so 0221 gives 221, which is odd, becomes 220 and is padded back
		// to 0220.
		int tran_type = Integer.parseInt(orig_tran_type);

		if ((tran_type & 1) == 1) 
		{
			tran_type--;
		}

		return Pack.resize(Integer.toString(tran_type), 4, '0', false);
	}


	/**
	 * Converts both ways: the remote's debit and credit constants become D and C, D becomes the
	 * debit constant, and anything else, C included, becomes the credit constant.
	 */
	public String convertAmountSign(String sign) {

		if (sign.equals(Iso8583Base24.Sign.DEBIT)) {
			return "D";
		} else if (sign.equals(Iso8583Base24.Sign.CREDIT)) {
			return "C";
		} else if (sign.equals("D")) {
			return Iso8583Base24.Sign.DEBIT;
		}

		return Iso8583Base24.Sign.CREDIT;
	}

	/**
	 * Credit types use the to account and all others the from account; returns 00 without field 3.
	 */
	public String getMainAccountType(Iso8583 msg) throws Exception {

		String main_acct = new String("00");

		if (msg.isFieldSet(3)) {
			if (Iso8583.TranType.isCredit(msg.getProcessingCode().getTranType())) {
				main_acct = msg.getProcessingCode().getToAccount();
			} else {
				main_acct = msg.getProcessingCode().getFromAccount();
			}
		}

		return main_acct;
	}
	
	/**
	 * Logs the key and the masked message before storing them.
	 */
	public void putRecordIntoSourceHashtable(String key, Iso8583 msg) throws Exception {
		print("putRecordIntoSourceHashtable");
		print("key: "+key +"msg: "+maskCardData(msg.toString(), msg));
		source_hashtable.put(key, msg);
	}

	/**
	 * Looks up by private field 2 and removes the entry, so each original serves one response
	 * only.
	 */
	public Iso8583Base24 getRecordFromSourceHashtable(Iso8583Post msg) throws Exception {

		Iso8583Base24 orig_msg = (Iso8583Base24)source_hashtable.get(msg.getPrivField(2));

		if (orig_msg != null) {
			source_hashtable.remove(msg.getPrivField(2));
		}

		return orig_msg;
	}

	/**
	 * Keyed by field 11. The record keeps fields 37, 12, 13 and 15 and the switch key, for the
	 * response and for later original data blocks.
	 */
	public void putRecordIntoSinkHashtable(Iso8583Post msg) throws Exception {

		sink_hashtable.put(
				msg.getField(11), 
				constructSinkSaveDataToRemote(msg));
	}

	public Base24SinkSaveData constructSinkSaveDataToRemote(Iso8583Post msg) throws Exception {

		return new Base24SinkSaveData(
				msg.getField(37),
				msg.getField(12),
				msg.getField(13),
				msg.getField(15),
				msg.getPrivField(2));
	}

	/**
	 * Removes the record it finds, so a repeated response with the same field 11 finds nothing.
	 */
	public Base24SinkSaveData getRecordFromSinkHashtable(String systems_trace_audit_nr) {

		Base24SinkSaveData sink_save_data = (Base24SinkSaveData)sink_hashtable.get(systems_trace_audit_nr);

		if (sink_save_data != null) {
			sink_hashtable.remove(systems_trace_audit_nr);
		}

		return sink_save_data;
	}

	/**
	 * Adds the interchange context only when the event has none and init has created it.
	 */
	protected void recordEvent(AEventRecord event) {
		if (event.getContext(InterchangeContext.class) == null
				&& interchange_context != null)
			event.addContext(interchange_context);
		EventRecorder.recordEvent(event);
	}
	
	/**
	 * Gives text with each value of the card number, track 2, track 1 and PIN block fields of msg
	 * (2, 35, 45 and 52) replaced by as many "*", so that the log holds none of them.
	 */
	String maskCardData(String text, Iso8583 msg)
	{
		// Each value is replaced wherever it appears in the text, so a 16-digit PAN becomes 16
		// asterisks.
		for (int field : new int[] {2, 35, 45, 52})
			if (msg.isFieldSet(field))
				text = text.replace(msg.getField(field), "*".repeat(msg.getField(field).length()));
		return text;
	}

	/**
	 * Writes one line prefixed with the time in the pattern <yyyy-MM-dd HH:mm:ss.SSS>, ends it
	 * with CR LF, and flushes after each write.
	 */
	public  void print(String text) throws IOException
	{	
		try
        {
			if(log_active)
			{

				if(file_out == null)
				{
					// FileOutputStream opens the path from the start and replaces earlier content.
					// A path that cannot be opened throws FileNotFoundException, which is printed;
					// file_out stays null, so the next call tries again.
					file_out = new FileOutputStream(URL_log);
				}
				 // Any IOException other than FileNotFoundException from write or flush propagates
				 // to the caller.
				 file_out.write((new DateTime().get("<yyyy-MM-dd HH:mm:ss.SSS>") + text + "\r\n").getBytes());
				 file_out.flush();
			}
		}catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Parses a fixed sample message without any interchange, and prints what fromMsg returns and
	 * the parsed message.
	 */
	public static void main(String[] args) throws Exception
	{
		Iso8583Base24 msgBase24ath= new Iso8583Base24();
		String field11 = "070480";
		String field37 ="005423001963";
		String msg_reverso = "ISO0140000500420B23A84012E818000000000420400000001100000000100000012282040370704511540281228122812280511110000000054374915110110016287=15122210000000000000005423001931244410210054392300000   0440052000000003000000000000000000000000000000017002000054230019311228154028001228000000000000000000000000000000000000000000000000000018000000007102624435";
		String msg = "ISO0140000500200B23A840128E1800000000000050000040100000000010000001228204028" + field11
				+ "1540281228122812280511110000000054374875976500133413=22026011400900000000" + field37
				+ "0054392300000                  ATH  B.XYZ  LABORATORIO100100BOGOTACNTCO02730000000000000000000000030017016487597650013340018000000000000000000054& 0000200054! QT00032 0110000000000000000000000000000 ";
		System.out.println(msgBase24ath.fromMsg(msg));
		System.out.println(msgBase24ath.toString());
	}
	
}
