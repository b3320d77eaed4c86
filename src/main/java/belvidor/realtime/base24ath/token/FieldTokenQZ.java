/*
 * Cuts a token value into a two-character prefix, a 99-character block and one trailing character;
 * splitToSubfields must run before the getters return non-null values.
 */
package belvidor.realtime.base24ath.token;

public class FieldTokenQZ extends FieldToken {

	private String dataSetId;
	private String freeFormData;
	private String reserved;
	
	
	public void splitToSubfields() {

		// Needs at least 102 characters or substring throws; anything past index 101 is ignored.
		String sValue = getValue();
		
		this.setDataSetId(sValue.substring(0, 2));			//vv
		this.setFreeFormData(sValue.substring(2, 101));
		this.setReserved(sValue.substring(101, 102));		//x

	}


	public void setDataSetId(String dataSetId) {
		this.dataSetId = dataSetId;
	}

	public void setFreeFormData(String freeFormData) {
		this.freeFormData = freeFormData;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getDataSetId() {
		return dataSetId;
	}

	public String getFreeFormData() {
		return freeFormData;
	}

	public String getReserved() {
		return reserved;
	}
	
}
