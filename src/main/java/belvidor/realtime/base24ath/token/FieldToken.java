package belvidor.realtime.base24ath.token;

/**
 * One token of field 126: its id, length and value, its place in the field, and whether it is the
 * field's "& " header.
 */
public class FieldToken
{
	private String value;
	private String tokenId;
	private String length;
	private int index;
	private boolean isHeader;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
}
