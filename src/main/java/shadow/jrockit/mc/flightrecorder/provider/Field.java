/*
 * Base class for event fields. It stores an identifier plus mutable metadata: path, name,
 * description, content type, relational key, type, visibility, synthetic flag and a property set.
 * Subclasses supply getValue to pull a value out of an event. Equality and hashing rest on the
 * identifier alone.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.util.HashSet;
import java.util.Set;

import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;

public abstract class Field implements IField {

	private final Set<String> m_properties = new HashSet<>();
	private final String m_identifier;
	private String m_path;
	private String m_name;
	private String m_description;
	private String m_contentType;
	private String m_relationalKey;
	/**
	 * The defaults make a field an OBJECT that is visible and not synthetic until subclasses or
	 * factories change this.
	 */
	private FieldType m_fieldType = FieldType.OBJECT;
	private boolean m_synthetic = false;
	private boolean m_visible = true;

	public Field(IEventType type, String identifier) {
		// Copies the type's path at this moment, so a path set on the type later does not reach
		// this field.
		this(type.getPath(), identifier);
	}

	public Field(String path, String identifier) {
		m_path = path;
		m_identifier = identifier;
	}

	@Override
	public abstract Object getValue(IEvent event);

	@Override
	public boolean hasProperty(String property) {
		return m_properties.contains(property);
	}

	@Override
	public final boolean isVisible() {
		return m_visible;
	}

	public final void setSynthetic(boolean synthetic) {
		m_synthetic = synthetic;
	}

	public final void setVisible(boolean visible) {
		m_visible = visible;
	}

	public final void setFieldType(FieldType fieldType) {
		m_fieldType = fieldType;
	}

	@Override
	public final FieldType getType() {
		return m_fieldType;
	}

	@Override
	public final String getName() {
		return m_name;
	}

	@Override
	public final String getDescription() {
		return m_description;
	}

	@Override
	public final String getIdentifier() {
		return m_identifier;
	}

	@Override
	public final String getContentType() {
		return m_contentType;
	}

	@Override
	public final String getEventTypePath() {
		return m_path;
	}

	public final void setName(String name) {
		m_name = name;
	}

	public final void setDescription(String description) {
		m_description = description;
	}

	public final void setContentType(String contentType) {
		m_contentType = contentType;
	}

	@Override
	public final boolean isRelational() {
		// A field counts as relational exactly when a relational key has been set. Any non-null
		// key, even an empty one, qualifies.
		if (m_relationalKey != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean isSynthetic() {
		return m_synthetic;
	}

	@Override
	public final String getRelationalKey() {
		return m_relationalKey;
	}

	public void setRelationalKey(String relationalKey) {
		m_relationalKey = relationalKey;
	}

	/**
	 * Path and metadata are ignored, so two fields with the same identifier on different event
	 * types compare equal.
	 */
	@Override
	public final boolean equals(Object object) {
		if (object instanceof IField) {
			// Requires a non-null identifier on the other field; hashCode below likewise requires
			// it on this one.
			return ((IField) object).getIdentifier().equals(getIdentifier());
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return m_identifier.hashCode();
	}

	public void setPath(String path) {
		m_path = path;
	}

	public void addProperty(String property) {
		// Properties are held in a set, so adding one twice has no extra effect.
		m_properties.add(property);
	}
}
