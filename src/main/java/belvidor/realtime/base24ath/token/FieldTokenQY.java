/*
 * Cuts a 200-column token value into twelve string subfields by position. splitToSubfields stores
 * each slice through its setter. The setters and getters only hold the slices and never touch the
 * token value, so changes made here are not written back.
 */
package belvidor.realtime.base24ath.token;

public class FieldTokenQY extends FieldToken {

	private String dataSetID;
	private String sendRefNum;
	private String sendAcctNum;
	private String sendNam;
	private String sendAddr;
	private String sendCity;
	private String sendSt;
	private String sendCntry;
	private String fundSrc;
	private String recipName;
	private String claimCde;
	private String userFldAci;
	
	
	public void splitToSubfields() {

		// substring takes begin and end indexes, so the widths run 2, 16, 34, 30, 35, 25, 2, 3, 2,
		// 30, 20 and 1, adding to 200. A shorter value throws StringIndexOutOfBoundsException
		// partway through, after the earlier subfields are already set, and characters past index
		// 199 are ignored.
		String sValue = getValue();
		
		this.setDataSetID(sValue.substring(0, 2));			//vv
		this.setSendRefNum(sValue.substring(2, 18));
		// Columns 18-51, 34 characters; nothing is trimmed, so each slice keeps any padding it
		// has.
		this.setSendAcctNum(sValue.substring(18, 52));
		this.setSendNam(sValue.substring(52, 82));
		this.setSendAddr(sValue.substring(82, 117));
		this.setSendCity(sValue.substring(117, 142));
		this.setSendSt(sValue.substring(142, 144));			//bb
		this.setSendCntry(sValue.substring(144, 147));		//ccc
		this.setFundSrc(sValue.substring(147, 149));		//dd
		this.setRecipName(sValue.substring(149, 179));
		this.setClaimCde(sValue.substring(179, 199));
		// Single character at index 199, the last one the layout reads.
		this.setUserFldAci(sValue.substring(199, 200));		//g
	}

	
	
	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;
	}

	public void setSendRefNum(String sendRefNum) {
		this.sendRefNum = sendRefNum;
	}

	public void setSendAcctNum(String sendAcctNum) {
		this.sendAcctNum = sendAcctNum;
	}

	public void setSendNam(String sendNam) {
		this.sendNam = sendNam;
	}

	public void setSendAddr(String sendAddr) {
		this.sendAddr = sendAddr;
	}

	public void setSendCity(String sendCity) {
		this.sendCity = sendCity;
	}

	public void setSendSt(String sendSt) {
		this.sendSt = sendSt;
	}

	public void setSendCntry(String sendCntry) {
		this.sendCntry = sendCntry;
	}

	public void setFundSrc(String fundSrc) {
		this.fundSrc = fundSrc;
	}

	public void setRecipName(String recipName) {
		this.recipName = recipName;
	}

	public void setClaimCde(String claimCde) {
		this.claimCde = claimCde;
	}

	public void setUserFldAci(String userFldAci) {
		this.userFldAci = userFldAci;
	}

	public String getDataSetID() {
		return dataSetID;
	}

	public String getSendRefNum() {
		return sendRefNum;
	}

	public String getSendAcctNum() {
		return sendAcctNum;
	}

	public String getSendNam() {
		return sendNam;
	}

	public String getSendAddr() {
		return sendAddr;
	}

	public String getSendCity() {
		return sendCity;
	}

	public String getSendSt() {
		return sendSt;
	}

	public String getSendCntry() {
		return sendCntry;
	}

	public String getFundSrc() {
		return fundSrc;
	}

	public String getRecipName() {
		return recipName;
	}

	public String getClaimCde() {
		return claimCde;
	}

	public String getUserFldAci() {
		return userFldAci;
	}
	
}
