/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: the base of a driver for an ISO 8583
 * interchange, with the members the host calls.
 */
package belvidor.realtime.sdk.node;

import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;

public abstract class AInterchangeDriver8583
{
	public abstract void init(AInterchangeDriverEnvironment interchange) throws Exception;

	/**
	 * Reads a message as the remote sent it.
	 */
	public abstract IMessage newMsg(byte[] data) throws Exception;

	public abstract Action processInterchangeConnected(AInterchangeDriverEnvironment interchange) throws Exception;

	public abstract Action processInterchangeDisconnected(AInterchangeDriverEnvironment interchange) throws Exception;

	public abstract Action processOpenCommand(AInterchangeDriverEnvironment interchange) throws Exception;

	public abstract Action processCloseCommand(AInterchangeDriverEnvironment interchange) throws Exception;

	public abstract String processGetCommand(AInterchangeDriverEnvironment interchange, String param) throws Exception;

	public abstract Action processSetCommand(AInterchangeDriverEnvironment interchange, String param, String value) throws Exception;

	public abstract Action processTimeout(AInterchangeDriverEnvironment interchange, String user_ref, Object data) throws Exception;

	// Messages from the remote

	public abstract Action processAuthReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processAuthReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processAuthAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processAuthAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processTranReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processTranReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processTranAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processTranAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processAcquirerRevAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processAcquirerRevAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processAcquirerReconReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processCardIssuerReconReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processCardIssuerReconReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processAcquirerReconAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processCardIssuerReconAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processNwrkMngReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	public abstract Action processNwrkMngReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception;

	// Messages from the transaction manager

	public abstract Action processAuthReqFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processAuthReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processAuthAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processAuthAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processTranReqFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processTranReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processTranAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processTranAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processAcquirerRevAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processAcquirerRevAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processAcquirerReconAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processCardIssuerReconAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processAdminReqFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;

	public abstract Action processAdminReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception;
}
