/*
 * Stand-in for the Belvidor Realtime framework, which can't be had: a host that loads the Base24
 * ATH driver for one interchange, whose node is both source and sink, and hands it the events read
 * from standard input, one a line, printing what the driver asks for.
 *
 * Usage: InterchangeHost <interchange name> "<user parameter>" <source node name> <sink node name>
 *
 * Events:
 *   connected | disconnected | open | close
 *   get NAME
 *   set NAME VALUE
 *   timeout USER_REF    the running timer of USER_REF has expired
 *   remote RAW          RAW came from the remote
 *   tranmgr RAW         RAW came from the transaction manager
 * Everything after the event's first space is taken as it is, spaces included (for set, NAME
 * runs to the next space and VALUE is the rest). Blank lines and lines starting with # are skipped.
 * An unknown event or a failing handler prints an error line and the host goes on.
 */
package belvidor.realtime.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import belvidor.realtime.base24ath.Base24ATH;
import belvidor.realtime.sdk.crypto.DesKwp;
import belvidor.realtime.sdk.extract.TranExtract;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.convert.Transform;

public class InterchangeHost
{
	private final Environment env;
	private final AInterchangeDriver8583 driver = new Base24ATH();
	private final PrintStream out;

	/** The data of each running timer, by user ref. */
	private final HashMap<String, Object> timers = new HashMap<>();

	private InterchangeHost(String[] args, PrintStream out) throws Exception
	{
		env = new Environment(args[0], args[1], args[2], args[3]);
		this.out = out;
		driver.init(env);
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length != 4)
		{
			System.err.println("Usage: InterchangeHost <interchange name> \"<user parameter>\" <source node name> <sink node name>");
			System.exit(1);
		}

		run(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.ISO_8859_1)), System.out);
	}

	/**
	 * Loads the driver for the interchange args describe (as for main), then hands it the events
	 * read from in until its end, printing to out.
	 */
	public static void run(String[] args, BufferedReader in, PrintStream out) throws Exception
	{
		InterchangeHost host = new InterchangeHost(args, out);

		String line;
		while ((line = in.readLine()) != null)
		{
			if (line.isBlank() || line.startsWith("#"))
				continue;

			try
			{
				host.handle(line);
			}
			catch (Exception e)
			{
				out.println("error: " + line.split(" ", 2)[0] + ": " + e);
			}
		}
	}

	private void handle(String line) throws Exception
	{
		int space = line.indexOf(' ');
		String event = space < 0 ? line : line.substring(0, space);
		String rest = space < 0 ? null : line.substring(space + 1);

		switch (event)
		{
			case "connected":
				print(driver.processInterchangeConnected(env));
				break;
			case "disconnected":
				print(driver.processInterchangeDisconnected(env));
				break;
			case "open":
				print(driver.processOpenCommand(env));
				break;
			case "close":
				print(driver.processCloseCommand(env));
				break;
			case "get":
				if (rest == null)
					throw new IllegalArgumentException("get needs NAME");
				out.println(rest + " = " + driver.processGetCommand(env, rest));
				break;
			case "set":
				int value_space = rest == null ? -1 : rest.indexOf(' ');
				if (value_space < 0)
					throw new IllegalArgumentException("set needs NAME VALUE");
				print(driver.processSetCommand(env, rest.substring(0, value_space), rest.substring(value_space + 1)));
				break;
			case "timeout":
				if (rest == null || !timers.containsKey(rest))
					throw new IllegalArgumentException("no running timer " + rest);
				print(driver.processTimeout(env, rest, timers.remove(rest)));
				break;
			case "remote":
				if (rest == null)
					throw new IllegalArgumentException("remote needs RAW");
				fromRemote((Iso8583) driver.newMsg(rest.getBytes(StandardCharsets.ISO_8859_1)));
				break;
			case "tranmgr":
				if (rest == null)
					throw new IllegalArgumentException("tranmgr needs RAW");
				Iso8583Post msg = new Iso8583Post();
				msg.fromMsg(rest);
				fromTranmgr(msg);
				break;
			default:
				throw new IllegalArgumentException("unknown event " + event);
		}
	}

	/**
	 * Hands a message from the remote to the handler of its type; a repeat goes where its base
	 * type goes.
	 */
	private void fromRemote(Iso8583 msg) throws Exception
	{
		switch (msg.getMsgType() & ~1)
		{
			case 0x100: print(driver.processAuthReqFromInterchange(env, msg)); break;
			case 0x110: print(driver.processAuthReqRspFromInterchange(env, msg)); break;
			case 0x120: print(driver.processAuthAdvFromInterchange(env, msg)); break;
			case 0x130: print(driver.processAuthAdvRspFromInterchange(env, msg)); break;
			case 0x200: print(driver.processTranReqFromInterchange(env, msg)); break;
			case 0x210: print(driver.processTranReqRspFromInterchange(env, msg)); break;
			case 0x220: print(driver.processTranAdvFromInterchange(env, msg)); break;
			case 0x230: print(driver.processTranAdvRspFromInterchange(env, msg)); break;
			case 0x420: print(driver.processAcquirerRevAdvFromInterchange(env, msg)); break;
			case 0x430: print(driver.processAcquirerRevAdvRspFromInterchange(env, msg)); break;
			case 0x500: print(driver.processAcquirerReconReqFromInterchange(env, msg)); break;
			case 0x502: print(driver.processCardIssuerReconReqFromInterchange(env, msg)); break;
			case 0x512: print(driver.processCardIssuerReconReqRspFromInterchange(env, msg)); break;
			case 0x520: print(driver.processAcquirerReconAdvFromInterchange(env, msg)); break;
			case 0x522: print(driver.processCardIssuerReconAdvFromInterchange(env, msg)); break;
			case 0x800: print(driver.processNwrkMngReqFromInterchange(env, msg)); break;
			case 0x810: print(driver.processNwrkMngReqRspFromInterchange(env, msg)); break;
			default: out.println(String.format("no handler for message type %04X from the remote", msg.getMsgType()));
		}
	}

	/**
	 * Hands a message from the transaction manager to the handler of its type; a repeat goes where
	 * its base type goes.
	 */
	private void fromTranmgr(Iso8583Post msg) throws Exception
	{
		switch (msg.getMsgType() & ~1)
		{
			case 0x100: print(driver.processAuthReqFromTranmgr(env, msg)); break;
			case 0x110: print(driver.processAuthReqRspFromTranmgr(env, msg)); break;
			case 0x120: print(driver.processAuthAdvFromTranmgr(env, msg)); break;
			case 0x130: print(driver.processAuthAdvRspFromTranmgr(env, msg)); break;
			case 0x200: print(driver.processTranReqFromTranmgr(env, msg)); break;
			case 0x210: print(driver.processTranReqRspFromTranmgr(env, msg)); break;
			case 0x220: print(driver.processTranAdvFromTranmgr(env, msg)); break;
			case 0x230: print(driver.processTranAdvRspFromTranmgr(env, msg)); break;
			case 0x420: print(driver.processAcquirerRevAdvFromTranmgr(env, msg)); break;
			case 0x430: print(driver.processAcquirerRevAdvRspFromTranmgr(env, msg)); break;
			case 0x520: print(driver.processAcquirerReconAdvFromTranmgr(env, msg)); break;
			case 0x522: print(driver.processCardIssuerReconAdvFromTranmgr(env, msg)); break;
			case 0x600: print(driver.processAdminReqFromTranmgr(env, msg)); break;
			case 0x610: print(driver.processAdminReqRspFromTranmgr(env, msg)); break;
			default: out.println(String.format("no handler for message type %04X from the transaction manager", msg.getMsgType()));
		}
	}

	/**
	 * Prints what the action asks for and carries it out: the message to the transaction manager
	 * is kept for TranExtract, and the timers are started or stopped.
	 */
	private void print(Action action) throws Exception
	{
		if (action == null)
		{
			out.println("no action");
			return;
		}

		for (Iso8583 msg : action.getMsgsToRemote())
		{
			out.println("to remote: " + Transform.getString(msg.toMsg()));
			out.print(msg);
		}

		Iso8583Post msg_to_tranmgr = action.getMsgToTranmgr();
		if (msg_to_tranmgr != null)
		{
			out.println("to tranmgr: " + Transform.getString(msg_to_tranmgr.toMsg()));
			out.print(msg_to_tranmgr);
			if (msg_to_tranmgr.getPrivField(2) != null)
				TranExtract.putTran(env.getSourceNodeName(), msg_to_tranmgr.getPrivField(2), msg_to_tranmgr);
		}

		for (Action.Timer timer : action.getTimers())
		{
			if (timer.getPeriod() == Action.Timer.STOP)
			{
				timers.remove(timer.getUserRef());
				out.println("timer stopped: " + timer.getUserRef());
			}
			else
			{
				timers.put(timer.getUserRef(), timer.getData());
				out.println("timer started: " + timer.getUserRef() + " " + timer.getPeriod() + " ms");
			}
		}
	}

	/**
	 * The interchange as the driver sees it. Its node is both source and sink, and its node keys
	 * are made under one parent key made at start.
	 */
	private static class Environment extends AInterchangeDriverEnvironment
	{
		private final String name;
		private final String user_parameter;
		private final String source_node_name;
		private final String sink_node_name;
		private final SecretKey parent_key;
		private DesKwp source_node_kwp = null;
		private DesKwp sink_node_kwp = null;

		Environment(String name, String user_parameter, String source_node_name, String sink_node_name) throws Exception
		{
			this.name = name;
			this.user_parameter = user_parameter;
			this.source_node_name = source_node_name;
			this.sink_node_name = sink_node_name;
			parent_key = KeyGenerator.getInstance("DES").generateKey();
		}

		public String getName()
		{
			return name;
		}

		public String getUserParameter()
		{
			return user_parameter;
		}

		public String getSourceNodeName()
		{
			return source_node_name;
		}

		public String getSinkNodeName()
		{
			return sink_node_name;
		}

		public boolean isSourceNode()
		{
			return true;
		}

		public boolean isSinkNode()
		{
			return true;
		}

		public void generateSourceNodeKwp() throws Exception
		{
			source_node_kwp = new DesKwp(parent_key);
		}

		public DesKwp getSourceNodeKwp()
		{
			return source_node_kwp;
		}

		public void generateSinkNodeKwp() throws Exception
		{
			sink_node_kwp = new DesKwp(parent_key);
		}

		public DesKwp getSinkNodeKwp()
		{
			return sink_node_kwp;
		}
	}
}
