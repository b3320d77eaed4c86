/*
 * Cuts a fixed-width token value into twelve subfields and can write a new last column back into
 * it. splitToSubfields fills the fields from the value. setCavvPassedValidationValue and
 * setCavvFailedValidationValue replace the last subfield and rebuild the value by joining all
 * twelve in column order. The plain setters change only the held subfields.
 */
package belvidor.realtime.base24ath.token;

public class FieldTokenC0 extends FieldToken {

	/**
	 * Written into column 25 by setCavvFailedValidationValue and setCavvPassedValidationValue.
	 */
	private static final String	CAVV_FAILED_VALIDATION_VALUE =  "1";
	private static final String	CAVV_PASSED_VALIDATION_VALUE = "2";
	
	private String cvv2;
	private String resubStat;
	private String resubCntr;
	private String termPostCode;
	private String eComFlg;
	private String cmrCrdTyp;
	private String adnlDataInd;
	private String cvdFldPrst;
	private String safOrForceP;
	private String authCollInd;
	private String frdPrnFlg;
	private String CavvRsltCode;
	
	
	public void splitToSubfields() {
		
		// substring takes begin and end indexes, so the widths are 4, 1, 3 and 10 (columns 0-17),
		// then eight single characters in columns 18-25; the value needs at least 26 characters or
		// substring throws StringIndexOutOfBoundsException.
		String sValue = this.getValue();
		
		//          1         2         3         4
		//01234567890123456789012345678901234567890
		
		this.cvv2			= sValue.substring( 0, 4);
		this.resubStat		= sValue.substring(4, 5);
		this.resubCntr		= sValue.substring(5, 8);
		this.termPostCode	= sValue.substring(8, 18);
		this.eComFlg		= sValue.substring(18, 19);
		this.cmrCrdTyp		= sValue.substring(19, 20);
		this.adnlDataInd	= sValue.substring(20, 21);
		this.cvdFldPrst		= sValue.substring(21, 22);
		this.safOrForceP	= sValue.substring(22, 23);
		this.authCollInd	= sValue.substring(23, 24);
		this.frdPrnFlg		= sValue.substring(24, 25);
		this.CavvRsltCode	= sValue.substring(25, 26);
	}
	

	public String getCvv2() {
		return cvv2;
	}


	public String getResubStat() {
		return resubStat;
	}


	public String getResubCntr() {
		return resubCntr;
	}


	public String getTermPostCode() {
		return termPostCode;
	}


	public String geteComFlg() {
		return eComFlg;
	}


	public String getCmrCrdTyp() {
		return cmrCrdTyp;
	}


	public String getAdnlDataInd() {
		return adnlDataInd;
	}


	public String getCvdFldPrst() {
		return cvdFldPrst;
	}


	public String getSafOrForceP() {
		return safOrForceP;
	}


	public String getAuthCollInd() {
		return authCollInd;
	}


	public String getFrdPrnFlg() {
		return frdPrnFlg;
	}


	public String getCavvRsltCode() {
		return CavvRsltCode;
	}


	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}


	public void setResubStat(String resubStat) {
		this.resubStat = resubStat;
	}


	public void setResubCntr(String resubCntr) {
		this.resubCntr = resubCntr;
	}


	public void setTermPostCode(String termPostCode) {
		this.termPostCode = termPostCode;
	}


	public void seteComFlg(String eComFlg) {
		this.eComFlg = eComFlg;
	}


	public void setCmrCrdTyp(String cmrCrdTyp) {
		this.cmrCrdTyp = cmrCrdTyp;
	}


	public void setAdnlDataInd(String adnlDataInd) {
		this.adnlDataInd = adnlDataInd;
	}


	public void setCvdFldPrst(String cvdFldPrst) {
		this.cvdFldPrst = cvdFldPrst;
	}


	public void setSafOrForceP(String safOrForceP) {
		this.safOrForceP = safOrForceP;
	}


	public void setAuthCollInd(String authCollInd) {
		this.authCollInd = authCollInd;
	}


	public void setFrdPrnFlg(String frdPrnFlg) {
		this.frdPrnFlg = frdPrnFlg;
	}


	public void setCavvRsltCode(String CavvRsltCode) {
		this.CavvRsltCode = CavvRsltCode;
	}
	
	

	public void setCavvPassedValidationValue() {
		
		this.CavvRsltCode = CAVV_PASSED_VALIDATION_VALUE ;
		
		// Rebuilds the token value at once, so the new code is kept in the value and not only in
		// the field.
		updateValue();
	}
	
	

	public void setCavvFailedValidationValue() {
		
		this.CavvRsltCode = CAVV_FAILED_VALIDATION_VALUE ;
		
		updateValue();
	}

	
	
	
	/**
	 * Joins the subfields in the order splitToSubfields cut them. If each subfield keeps its
	 * width, the value comes back 26 characters long with only the changed column different, and
	 * characters past column 25 of the earlier value are dropped. splitToSubfields must run first,
	 * or each unset subfield is joined as the text null.
	 */
	private final void updateValue() {
		
		String dValue 	= getCvv2()
				+ getResubStat()
				+ getResubCntr()
				+ getTermPostCode()
				+ geteComFlg()
				+ getCmrCrdTyp()
				+ getAdnlDataInd()
				+ getCvdFldPrst()
				+ getSafOrForceP()
				+ getAuthCollInd()
				+ getFrdPrnFlg()
				+ getCavvRsltCode();
		
		setValue(dValue);
		
	}	


}
