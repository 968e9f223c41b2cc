/*
 * Holds the metadata for one event type of a producer: an id, a path, display data, an
 * insertion-ordered map of fields keyed by identifier, and the storages holding its events. Every
 * instance starts with seven synthetic fields covering times, duration, producer and type. Further
 * fields and storages are added by callers after construction.
 */
package shadow.jrockit.mc.flightrecorder.provider;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IField;
import shadow.jrockit.mc.flightrecorder.spi.IProducer;

/**
 * A representation of an event type.
 */

public final class EventType implements IEventType {

	private final Integer m_identifier;
	private String m_path;
	private final IProducer m_producer;
	/**
	 * Insertion order is kept, so getFields lists the built-in fields first. Re-adding an
	 * identifier replaces the field but keeps its original position.
	 */
	private final LinkedHashMap<String, IField> m_fields;
	private String m_name;
	private String m_description;
	private Color m_color;
	private int m_bitField;
	private final ArrayList<EventStorage> m_storages;
	/**
	 * Stays null until setThreadValueIndex is called, so getThreadValueIndex can return null.
	 */
	private Integer threadValueIndex;
	private boolean hasStartTime;

	/**
	 * The producer is assigned before the built-in fields are added because ProducerField and
	 * ProducerURIField read getProducer() in their constructors. m_path is still null here, so
	 * each built-in field copies a null event type path.
	 */
	EventType(IProducer producer, int id) {
		m_fields = new LinkedHashMap<>();
		m_storages = new ArrayList<>();
		m_name = ""; //$NON-NLS-1$
		m_description = ""; //$NON-NLS-1$
		m_color = Color.RED;
		m_bitField = 0;
		m_identifier = id;
		m_producer = producer;

		addField(new StartTimeField(this));
		addField(new EndTimeField(this));
		addField(new DurationField(this));
		addField(new ProducerField(this));
		addField(new ProducerURIField(this));
		addField(new EventTypeField(this));
		addField(new EventTypePathField(this));
	}

	/**
	 * Returns the live list, so callers see and can change the stored storages.
	 */
	public List<EventStorage> getStorages() {
		return m_storages;
	}

	public void addField(IField field) {
		m_fields.put(field.getIdentifier(), field);
	}

	@Override
	public Color getColor() {
		return m_color;
	}

	@Override
	public String getDescription() {
		return m_description;
	}

	@Override
	public Integer getId() {
		return m_identifier;
	}

	@Override
	public String getName() {
		return m_name;
	}

	@Override
	public String getPath() {
		return m_path;
	}

	@Override
	public IProducer getProducer() {
		return m_producer;
	}

	@Override
	public IField getField(String key) {
		return m_fields.get(key);
	}

	@Override
	public int getBitField() {
		return m_bitField;
	}

	@Override
	public void setBitField(int bitSet) {
		m_bitField = bitSet;
	}

	/**
	 * The returned collection is a live view of the map, reflecting later addField calls.
	 */
	@Override
	public Collection<IField> getFields() {
		return m_fields.values();
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public void setColor(Color color) {
		m_color = color;
	}

	public void addEventStorage(EventStorage storage) {
		m_storages.add(storage);
	}

	public void setPath(String path) {
		m_path = path;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public Collection<String> getFieldIdentifiers() {
		return m_fields.keySet();
	}

	public Integer getThreadValueIndex() {
		return threadValueIndex;
	}

	/**
	 * The int is boxed, so once set the index is never null again.
	 */
	public void setThreadValueIndex(int threadValueIndex) {
		this.threadValueIndex = threadValueIndex;
	}

	public boolean hasStartTime() {
		return hasStartTime;
	}

	public void setHasStartTime(boolean hasStartTime) {
		this.hasStartTime = hasStartTime;
	}
}
