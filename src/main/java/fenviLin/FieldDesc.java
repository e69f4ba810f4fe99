/*
 * Holds one layout row's values for a packet field: start offset, byte length, a default value,
 * the array flag column and a description, plus type, loop-count and space settings. FileBody and
 * FileHeader create one per accepted row and set only what their layout columns carry, so the rest
 * keep the constructor's values: zero numbers, null strings and false flags.
 */
package fenviLin;

/**
 * Layout entry for one field, filled from tab-separated layout rows. The constructor is
 * package-private, so only fenviLin classes create instances.
 */
public class FieldDesc {

	private int  m_start;
	private int  m_length;
	private int  m_totalLength;
	private int  m_type;
	private boolean m_loopCount;
	private String  m_default;
	private String  m_stTypeEx;
	private boolean m_bUseSpace;
	private String  m_desc;
	private String m_isArray;
	private String m_isGridCount;

	

	public String getM_isGridCount() {
		return m_isGridCount;
	}

	public void setisGridCount(String m_isGridCount) {
		this.m_isGridCount = m_isGridCount;
	}

	public String getisArray() {
		return m_isArray;
	}

	public void setisArray(String m_isArray) {
		this.m_isArray = m_isArray;
	}

	FieldDesc() {
		m_type = 0;
		m_length = 0;
		m_start = 0;
		m_stTypeEx = null;
		m_default = null;

		m_loopCount = false;

	}

	public boolean getSpace() {
		return m_bUseSpace;
	}

	public int getM_totalLength() {
		return m_totalLength;
	}

	public void setM_totalLength(int m_totalLength) {
		this.m_totalLength = m_totalLength;
	}

	/**
	 * Only an exact "Y" or "N" changes the flag; any other value leaves the previous setting, and
	 * a null val throws because equals is called on it.
	 */
	public void setSpace(String val) {
		if (val.equals("Y"))
			m_bUseSpace = true;
		else if (val.equals("N"))
			m_bUseSpace = false;
	}

	public void setDesc(String val) {
		m_desc = val;
	}

	public String getDesc() {
		return m_desc;
	}

	/**
	 * True whenever a default was set, even an empty one; FileHeader sets it only when its default
	 * column is not "|".
	 */
	public boolean hasDefault() {
		if (m_default != null) {
			return true;
		} else {
			return false;
		}
	}

	public int getStart() {
		return m_start;
	}

	public int getLength() {

		return m_length;
	}

	public int getType() {
		return m_type;
	}

	public boolean isLoopCount() {
		return m_loopCount;
	}

	public String getDefault() {
		return m_default;
	}

	public String getTypeEx() {
		return m_stTypeEx;
	}

	public void setStart(int start) {
		m_start = start;
	}

	public void setLength(int length) {
		m_length = length;
	}

	public void setType(int type) {
		m_type = type;
	}

	public void setDefault(String val) {
		m_default = val;
	}

	public void setLoopCount(boolean val) {
		m_loopCount = val;
	}

	public void setTypeEx(String val) {
		m_stTypeEx = val;
	}

}
