/*
 * Cuts a fixed-width token value into four subfields by column. splitToSubfields must run before
 * the getters return non-null values, and the setters change only the held subfields, not the
 * token value.
 */
package belvidor.realtime.base24ath.token;

public class FieldTokenBM extends FieldToken {

	private String txSubtype;
	private String acqProcCode;
	private String issProcCode;
	private String userField;
	
	
	public void splitToSubfields() {

		// String.valueOf takes an offset and a count, so the slices are columns 0-3, 4-9, 10-15
		// and 16-35; a value shorter than 36 characters throws IndexOutOfBoundsException.
		char[] dValue = getValue().toCharArray();
		
		//          1         2         3
		//01234567890123456789012345678901234567
		this.txSubtype	   = String.valueOf(dValue,  0, 4);
		this.acqProcCode   = String.valueOf(dValue,  4, 6);
		this.issProcCode   = String.valueOf(dValue, 10, 6);
		this.userField     = String.valueOf(dValue, 16, 20);

	}


	public String getTxSubtype() {
		return txSubtype;
	}


	public String getAcqProcCode() {
		return acqProcCode;
	}


	public String getIssProcCode() {
		return issProcCode;
	}


	public String getUserField() {
		return userField;
	}


	public void setTxSubtype(String txSubtype) {
		this.txSubtype = txSubtype;
	}


	public void setAcqProcCode(String acqProcCode) {
		this.acqProcCode = acqProcCode;
	}


	public void setIssProcCode(String issProcCode) {
		this.issProcCode = issProcCode;
	}


	public void setUserField(String userField) {
		this.userField = userField;
	}

	
}
