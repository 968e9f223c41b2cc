/*
 * Holds one constant pool's metadata exactly as passed to the constructor. The description
 * argument is dropped, so no getter can return it.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.model;

/**
 * Describes a constant pool: its content type id, the data type of its keys and the layout of its
 * values.
 */
public final class ContentType {
	private final int m_contentTypeId;
	private final String m_name;
	private final DataType m_dataType;
	/**
	 * Descriptors of one pool entry's values in record order; the array is stored and returned as
	 * is, so changes to it show through.
	 */
	private final ValueDescriptor[] m_dataStructure;

	/**
	 * @param description
	 *            a description of the content type; not used by the parser
	 */
	public ContentType(int contentTypeId, String name, String description, DataType dataType,
			ValueDescriptor[] dataStructure) {
		m_contentTypeId = contentTypeId;
		m_name = name;
		m_dataType = dataType;
		m_dataStructure = dataStructure;
	}

	public int getContentTypeId() {
		return m_contentTypeId;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * @return the data type of the pool keys
	 */
	public DataType getDataType() {
		return m_dataType;
	}

	public ValueDescriptor[] getDataStructure() {
		return m_dataStructure;
	}
}
