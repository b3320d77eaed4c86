package belvidor.realtime.base24ath;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import belvidor.realtime.host.InterchangeHost;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.PosDataCode;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * Runs the driver in the host stand-in and reads back what the host printed.
 */
final class HostRun
{
	static final String USER_PARAMETER = "5 0 150 0 base24ath.log";

	/** The sample ATM cash withdrawal of Base24ATH.main, as a remote event. */
	static final String SAMPLE_0200 = "remote ISO0140000500200B23A840128E18000000000000500000401000000000100000012282040280704801540281228122812280511110000000054374875976500133413=220260114009000000000054230019630054392300000                  ATH  B.XYZ  LABORATORIO100100BOGOTACNTCO02730000000000000000000000030017016487597650013340018000000000000000000054& 0000200054! QT00032 0110000000000000000000000000000 ";

	/** The sample reversal (msg_reverso) of Base24ATH.main, as a remote event. */
	static final String SAMPLE_0420 = "remote ISO0140000500420B23A84012E818000000000420400000001100000000100000012282040370704511540281228122812280511110000000054374915110110016287=15122210000000000000005423001931244410210054392300000   0440052000000003000000000000000000000000000000017002000054230019311228154028001228000000000000000000000000000000000000000000000000000018000000007102624435";

	private HostRun()
	{
	}

	static String run(String... events) throws Exception
	{
		return runWith(USER_PARAMETER, events);
	}

	/**
	 * Hands the events to a new host of the driver with that user parameter; gives what the host
	 * printed, which must hold no error.
	 */
	static String runWith(String user_parameter, String... events) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InterchangeHost.run(new String[] {"ATH01", user_parameter, "ATHSRC", "ATHSNK"},
				new BufferedReader(new StringReader(String.join("\n", events))),
				new PrintStream(out, true, StandardCharsets.ISO_8859_1));
		String printed = out.toString(StandardCharsets.ISO_8859_1);
		assertFalse(printed.lines().anyMatch(line -> line.startsWith("error:")), printed);
		return printed;
	}

	/**
	 * The printed lines that start with prefix, without it.
	 */
	static List<String> lines(String printed, String prefix)
	{
		return printed.lines().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
	}

	static List<Iso8583Base24> toRemote(String printed) throws Exception
	{
		List<Iso8583Base24> msgs = new ArrayList<>();
		for (String raw : lines(printed, "to remote: "))
		{
			Iso8583Base24 msg = new Iso8583Base24();
			msg.fromMsg(raw);
			msgs.add(msg);
		}
		return msgs;
	}

	static List<Iso8583Post> toTranmgr(String printed) throws Exception
	{
		List<Iso8583Post> msgs = new ArrayList<>();
		for (String raw : lines(printed, "to tranmgr: "))
		{
			Iso8583Post msg = new Iso8583Post();
			msg.fromMsg(raw);
			msgs.add(msg);
		}
		return msgs;
	}

	/**
	 * Each message as its type followed by the given fields, such as "0810 001 00".
	 */
	static List<String> summary(List<? extends Iso8583> msgs, int... fields)
	{
		List<String> summaries = new ArrayList<>();
		for (Iso8583 msg : msgs)
		{
			String text = Iso8583.MsgType.toString(msg.getMsgType());
			for (int field : fields)
				text += " " + msg.getField(field);
			summaries.add(text);
		}
		return summaries;
	}

	/**
	 * A remote event: a Base24 message whose header has that product indicator, originator 5 and
	 * responder 0, with fields given as number, value pairs.
	 */
	static String remote(String product, int msg_type, Object... fields) throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		msg.getHeader().fromMsg(("ISO" + product + "5000050").getBytes(StandardCharsets.ISO_8859_1), 0);
		msg.putMsgType(msg_type);
		return "remote " + Transform.getString(put(msg, fields).toMsg());
	}

	/**
	 * The remote event with the fields given as number, value pairs put in its message.
	 */
	static String edit(String remote_event, Object... fields) throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		msg.fromMsg(remote_event.substring("remote ".length()));
		return "remote " + Transform.getString(put(msg, fields).toMsg());
	}

	/**
	 * A tranmgr event: a message of that terminal type ("02" an ATM, "01" a POS) and switch key,
	 * with fields given as number, value pairs.
	 */
	static String tranmgr(String terminal_type, String switch_key, int msg_type, Object... fields) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(msg_type);
		msg.putPosDataCode(new PosDataCode("2", "1", "0", "1", "0", "1", "2", "1", "4", "1", "4", "C", "1", terminal_type));
		msg.putPrivField(2, switch_key);
		return "tranmgr " + Transform.getString(put(msg, fields).toMsg());
	}

	private static <T extends Iso8583> T put(T msg, Object... fields) throws Exception
	{
		for (int i = 0; i < fields.length; i += 2)
			msg.putField((Integer) fields[i], (String) fields[i + 1]);
		return msg;
	}
}
