package belvidor.realtime.base24ath.token;

import java.math.BigDecimal;
import java.math.RoundingMode;

import belvidor.realtime.sdk.util.convert.Pack;

public class FieldTokenQT extends FieldToken {

	private String processCode;
	private String referenceNr;
	private String ammount;
	private String state;
	private String separator;
	
	
	/**
	 * The value must hold at least 32 characters: 6 process code, 12 reference, 12 amount, 1 state
	 * and 1 separator.
	 */
	public void splitToSubfields() {
		
		String sValue = this.getValue();
		
		this.processCode	= sValue.substring(0, 6);
		this.referenceNr	= sValue.substring(6, 18);
		this.ammount		= sValue.substring(18, 30);
		this.state			= sValue.substring(30, 31);
		this.separator		= sValue.substring(31, 32);
	}
	
	
	
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	
	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	
	public void setReferenceNr(String referenceNr) {
		this.referenceNr = referenceNr;
	}

	
	public void setState(String state) {
		this.state = state;
	}

	
	public void setAmmount(String ammount) {
		this.ammount = ammount;
	}

	
	public String getProcessCode() {
		return processCode;
	}

	
	public String getReferenceNr() {
		return referenceNr;
	}

	
	public String getAmmount() {
		return ammount;
	}

	
	public String getState() {
		return state;
	}
	
	public String getSeparator() {
		return separator;
	}
	
	/**
	 * Sets the amount without decimal point, zero-padded to 12 digits, and rebuilds the value.
	 *
	 * @param cost
	 */
	public void setAmmount(Double cost) {
		
		// The cost is rounded half up to two fraction digits and written without the decimal
		// point. For example 12.5 gives "1250", 12.0 gives "1200", 12.345 gives "1235" and
		// 1.0E7 gives "1000000000".
		String ammount = BigDecimal.valueOf(cost).setScale(2, RoundingMode.HALF_UP).unscaledValue().toString();
		
		this.ammount = Pack.resize(ammount, 12, '0', false);
		
		
		// This rebuilds from the stored subfields, so splitToSubfields must have run first. The
		// plain setters do not rebuild the value.
		String dValue = this.getProcessCode() +
					this.getReferenceNr()  +
					this.ammount  +
					this.getState()  +
					this.getSeparator();
		
		this.setValue(dValue);
	}

}
