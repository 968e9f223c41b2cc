/*
 * Sets up everything needed to read one chunk's events and then accumulates them. The constructor
 * runs in a fixed order. First it creates one constant pool per content type of every producer.
 * The checkpoint chain then fills those pools, and each pool is marked done. Only after that are
 * event parsers built, sharing the same pool map through the parser factory. loadEvent is then
 * called per event record. It publishes the event's end timestamp through the pool user, so pool
 * lookups made while parsing see it, and it widens the chunk's time range.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories.GlobalObjectPool;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ContentType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ProducerDescriptor;
import shadow.jrockit.mc.flightrecorder.provider.FastAccessNumberMap;
import shadow.jrockit.mc.flightrecorder.provider.Producer;

/**
 * Contains all relevant data to parse all events in a chunk regardless of
 * event type.
 */
class EventParserManager {
	
	/** Event parsers by event id. */
	private final FastAccessNumberMap<EventParser> eventParsers;
	
	/** Constant pools by content type id. */
	private final Map<Integer, ConstantPool> constantPools;
	
	private final ChunkMetadata metadata;
	
	private final ConstantPool.IPoolUser poolUser;
	
	/**
	 * Starts at Long.MAX_VALUE and rangeEnd at 0, so with no loaded events getStartTime returns
	 * Long.MAX_VALUE and getEndTime returns 0.
	 */
	private long rangeStart;
	
	private long rangeEnd;
	
	private long currentEventTimestamp;

	public EventParserManager(ChunkMetadata metadata, byte[] chunkData, GlobalObjectPool globalObjects) throws InvalidFlrFileException {
		this.eventParsers = new FastAccessNumberMap<>(100);
		this.constantPools = new HashMap<>();
		this.rangeStart = Long.MAX_VALUE;
		this.rangeEnd = 0;
		this.poolUser = new ConstantPool.IPoolUser() {
			
			public long getCurrentEventTimestamp() {
				return currentEventTimestamp;
			}
		};
		this.metadata = metadata;
		ParserFactory parserFactory = new ParserFactory(constantPools, metadata.getTicsPerNano());
		for (ProducerDescriptor pd : metadata.getProducers()) {
			
			// Create constant pools for the content types
			for (ContentType ct : pd.getContentTypes()) {
				ConstantPool pool = new ConstantPool(parserFactory, globalObjects.getFactory(ct), poolUser, ct);
				// A later content type with the same id replaces the earlier pool in the map.
				constantPools.put(ct.getContentTypeId(), pool);
			}
		
		}
		
		parseCheckPoints(chunkData, metadata.getPreviousCheckPoint());
		
		for (ConstantPool pool : constantPools.values()) {
			pool.setLoadDone();
		}
		
		// Create event parsers
		for (ProducerDescriptor pd : metadata.getProducers()) {
			Producer producer = globalObjects.createProducer(pd);
			EventTypeDescriptor[] eventTypeDescriptors = pd.getEventTypeDescriptors();
			for (EventTypeDescriptor etd : eventTypeDescriptors) {
				EventParser eventParser = EventParserBuilder.createEventParser(etd, producer, parserFactory);
				eventParsers.put(eventParser.getEventType().getId(), eventParser);
			}
			// The synthetic buffer-lost type is added only to the HOTSPOT_PRODUCER_ID producer.
			if (producer.getId() == Synthetics.HOTSPOT_PRODUCER_ID) {
				EventTypeDescriptor bufferLost = Synthetics.getBufferLostEventType();
				EventParser eventParser = EventParserBuilder.createEventParser(bufferLost, producer, parserFactory);
				eventParsers.put(eventParser.getEventType().getId(), eventParser);
			}
		}
		// Only done when the chunk declares a Java thread id content type.
		ConstantPool threadPool = constantPools.get(Synthetics.CONTENT_TYPE_JAVATHREADID);
		if (threadPool != null) {
			threadPool.touchAll();
		}
	}

	public void loadEvent(byte[] data, Offset offset, int eventTypeId) throws InvalidFlrFileException {
		EventParser ep = eventParsers.get(eventTypeId);
		if (ep == null) {
			throw new IllegalArgumentException("Event type " + eventTypeId + " is not described in the file");
		}
		// The end timestamp is read first, then a start timestamp only if the type has one;
		// otherwise start equals end.
		currentEventTimestamp = metadata.asNanoTimestamp(LongParser.readLong(data, offset));
		long startTime;
		if (ep.getEventType().hasStartTime()) {
			startTime = metadata.asNanoTimestamp(LongParser.readLong(data, offset));
		}
		else {
			startTime = currentEventTimestamp;
		}
		ep.loadEvent(data, offset, startTime, currentEventTimestamp);
		rangeStart = Math.min(rangeStart, startTime);
		rangeEnd = Math.max(rangeEnd, currentEventTimestamp);
	}
	
	public Iterable<Chunk.EventEntry> getEvents() {
		List<Chunk.EventEntry> allEvents = new ArrayList<>();
		// Slots with no parser are skipped; each parser contributes one entry per thread
		// collection it loaded.
		for (EventParser ep : eventParsers) {
			if (ep == null) {
				continue;
			}
			for (Map.Entry<FLRThread, EventCollection> entry : ep.getLoadedEvents()) {
				allEvents.add(new Chunk.EventEntry(entry.getKey(), ep.getEventType(), entry.getValue()));
			}
		}
		return allEvents;
	}

	private void parseCheckPoints(byte[] data, int prevCpOffset) throws InvalidFlrFileException {
		// Walks checkpoints backwards from the given offset, following each stored previous
		// offset, read as a long and narrowed to int, until it is 0. Each checkpoint holds a size,
		// a timestamp and the previous offset, then groups of content type id, entry count and
		// entries, all inserted with that checkpoint's timestamp.
		while (prevCpOffset != 0) {
			Offset offset = new Offset(data, prevCpOffset);
			offset.increase(IntegerParser.SIZE); // Checkpoint size
			long timestamp = metadata.asNanoTimestamp(LongParser.readLong(data, offset));
			prevCpOffset = (int) LongParser.readLong(data, offset);
			while (offset.get() < offset.getEnd()) {
				int contentTypeId = IntegerParser.readInt(data, offset);
				ConstantPool pool = constantPools.get(contentTypeId);
				// Every content type named in a checkpoint must have a pool created from the
				// metadata.
				if (pool == null) {
					throw new InvalidFlrFileException();
				}
				int entries = IntegerParser.readInt(data, offset);
				// Rejects negative counts and counts above the bytes left, such as 50 entries with
				// 20 bytes remaining.
				if (entries < 0 || entries > offset.getEnd() - offset.get()) {
					throw new InvalidFlrFileException();
				}
				for (int n = 0; n < entries; n++) {
					pool.insertValue(data, offset, timestamp);
				}
			}
		}
	}

	public long getStartTime() {
		return rangeStart;
	}
	
	public long getEndTime() {
		return rangeEnd;
	}
}
