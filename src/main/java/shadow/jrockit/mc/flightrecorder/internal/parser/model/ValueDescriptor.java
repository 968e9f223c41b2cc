/*
 * Immutable description of one value: its data type, its content type in both string and numeric
 * form, and, for structured values, a link to a child structure. The link is an index into the
 * shared array of all data structures, not a direct reference. Descriptors can therefore be made
 * before their child structure exists.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.model;

/**
 * Describes one value of an event or constant pool entry.
 */
public final class ValueDescriptor {
	/**
	 * Shared empty result for values without a child structure, so getChildren allocates nothing
	 * for them.
	 */
	private static final ValueDescriptor[] NO_CHILDREN = new ValueDescriptor[0];

	private final String m_identifier;
	private final String m_name;
	private final String m_description;
	private final Transition m_transition;
	private final DataType m_dataType;
	private final String m_contentTypeString;
	private final String m_relationalKey;
	/**
	 * Numeric form of the content type, stored beside m_contentTypeString; the two are kept as
	 * given and not checked against each other.
	 */
	private final int m_contentType;
	/**
	 * Held by reference, so slots filled in later are seen by getChildren.
	 */
	private final DataStructure[] m_dataStructures;
	private final int m_dataStructureIndex;

	/**
	 * @param dataStructures
	 *            all data structures of the producer, which may still be filling when this is
	 *            made
	 * @param dataStructureIndex
	 *            the index of the child structure in dataStructures, -1 for none
	 */
	public ValueDescriptor(String identifier, String name, String description, Transition transition,
			DataType dataType, String contentTypeString, String relationalKey, int contentType,
			DataStructure[] dataStructures, int dataStructureIndex) {
		m_identifier = identifier;
		m_name = name;
		m_description = description;
		m_transition = transition;
		m_dataType = dataType;
		m_contentTypeString = contentTypeString;
		m_relationalKey = relationalKey;
		m_contentType = contentType;
		m_dataStructures = dataStructures;
		m_dataStructureIndex = dataStructureIndex;
	}

	public String getIdentifier() {
		return m_identifier;
	}

	public String getName() {
		return m_name;
	}

	public String getDescription() {
		return m_description;
	}

	public Transition getTransition() {
		return m_transition;
	}

	public DataType getDataType() {
		return m_dataType;
	}

	public String getContentTypeString() {
		return m_contentTypeString;
	}

	public String getRelationalKey() {
		return m_relationalKey;
	}

	/**
	 * @return the content type id
	 */
	public int getContentType() {
		return m_contentType;
	}

	/**
	 * The child structure is looked up on each call, so one that was read after this descriptor
	 * is found too.
	 * 
	 * @return the descriptors of the child structure, empty for none
	 */
	public ValueDescriptor[] getChildren() {
		// Only -1 means no child; any other index is read directly, so a slot that is still null
		// makes the next line throw NullPointerException.
		if (m_dataStructureIndex == -1) {
			return NO_CHILDREN;
		}
		return m_dataStructures[m_dataStructureIndex].getValueDescriptors();
	}
}
