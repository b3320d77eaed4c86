/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: what a driver's handler asks the
 * host to do, namely messages to the remote and timers, each in order, and at most one message to
 * the transaction manager.
 */
package belvidor.realtime.sdk.node;

import java.util.ArrayList;
import java.util.List;

import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;

public class Action
{
	private final List<Iso8583> msgs_to_remote = new ArrayList<>();
	private final List<Action.Timer> timers = new ArrayList<>();
	private Iso8583Post msg_to_tranmgr = null;

	public Action()
	{
	}

	/**
	 * Null arguments are not added.
	 */
	public Action(Iso8583Post msg_to_tranmgr, Iso8583 msg_to_remote, Action.Timer timer, Action.Timer second_timer)
	{
		this.msg_to_tranmgr = msg_to_tranmgr;
		putMsgToRemote(msg_to_remote);
		if (timer != null)
			putTimerAction(timer);
		if (second_timer != null)
			putTimerAction(second_timer);
	}

	/**
	 * Adds a message to send to the remote after those already added; null is not added.
	 */
	public void putMsgToRemote(Iso8583 msg)
	{
		if (msg != null)
			msgs_to_remote.add(msg);
	}

	/**
	 * Adds a timer to start, or to stop when its period is Timer.STOP, after those already added.
	 */
	public void putTimerAction(Action.Timer timer)
	{
		timers.add(timer);
	}

	public List<Iso8583> getMsgsToRemote()
	{
		return msgs_to_remote;
	}

	/**
	 * Gives null when there is no message for the transaction manager.
	 */
	public Iso8583Post getMsgToTranmgr()
	{
		return msg_to_tranmgr;
	}

	public List<Action.Timer> getTimers()
	{
		return timers;
	}

	/**
	 * A timer that, once its period has passed, hands its data back to the driver's processTimeout
	 * under its user ref.
	 */
	public static class Timer
	{
		/**
		 * The period that stops the running timer of the same user ref.
		 */
		public static final long STOP = -1;

		private final String user_ref;
		private final long period_ms;
		private final Object data;

		public Timer(String user_ref, long period_ms, Object data)
		{
			this.user_ref = user_ref;
			this.period_ms = period_ms;
			this.data = data;
		}

		public String getUserRef()
		{
			return user_ref;
		}

		/**
		 * Gives the period in milliseconds, or STOP.
		 */
		public long getPeriod()
		{
			return period_ms;
		}

		public Object getData()
		{
			return data;
		}
	}
}
