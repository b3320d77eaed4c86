/*
 * Cuts a fixed-width token value into four short subfields by column; splitToSubfields must run
 * before the getters return non-null values, and the setters change only the held subfields.
 */
package belvidor.realtime.base24ath.token;

public class FieldTokenQX extends FieldToken {

	private String dataSetID;
	private String busApplD;
	private String srcOfFound;
	private String usrFldACI;
	
	
	public void splitToSubfields() {

		// With an offset and a count, the slices are columns 0-1, 2-3, 4 and 5; the value needs at
		// least 6 characters or String.valueOf throws, and anything after column 5 is ignored.
		char[] dValue = getValue().toCharArray();
		
		//          1         2         3         4         5         6         7
		//01234567890123456789012345678901234567890123456789012345678901234567890123456789
		this.dataSetID	= String.valueOf(dValue,  0, 2);
		this.busApplD	= String.valueOf(dValue,  2, 2);
		this.srcOfFound	= String.valueOf(dValue,  4, 1);
		this.usrFldACI	= String.valueOf(dValue,  5, 1);

	}


	public String getDataSetID() {
		return dataSetID;
	}
	
	
	
	public String getBusApplD() {
		return busApplD;
	}


	public String getSrcOfFound() {
		return srcOfFound;
	}


	public String getUsrFldACI() {
		return usrFldACI;
	}


	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;
	}
	
	
	public void setBusApplD(String busApplD) {
		this.busApplD = busApplD;
	}
	
	
	public void setSrcOfFound(String srcOfFound) {
		this.srcOfFound = srcOfFound;
	}
	
	
	public void setUsrFldACI(String usrFldACI) {
		this.usrFldACI = usrFldACI;
	}
	
}
