/*
 * Holds one loaded chunk: its header, its parsed metadata, its time span and its events grouped
 * into entries, each pairing a thread and an event type with the collection of events recorded for
 * them.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

public class Chunk {
	public static class EventEntry {
		private final FLRThread thread;
		private final IEventType eventType;
		private final EventCollection events;

		public EventEntry(FLRThread thread, IEventType eventType, EventCollection events) {
			this.thread = thread;
			this.eventType = eventType;
			this.events = events;
		}

		public FLRThread getThread() {
			return thread;
		}

		public IEventType getEventType() {
			return eventType;
		}

		public EventCollection getEvents() {
			return events;
		}
	}

	private final ChunkHeader header;
	private final ChunkMetadata metaData;
	private final Iterable<EventEntry> events;
	/**
	 * ChunkLoader fills these bounds from the event parser manager's start and end times once
	 * every event in the chunk has been read.
	 */
	private final long startTime;
	private final long endTime;

	public Chunk(ChunkHeader header, ChunkMetadata metaData, Iterable<EventEntry> events, long startTime, long endTime) {
		this.header = header;
		this.metaData = metaData;
		this.events = events;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public ChunkHeader getHeader() {
		return header;
	}

	public ChunkMetadata getMetaData() {
		return metaData;
	}

	public Iterable<EventEntry> getEvents() {
		return events;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
