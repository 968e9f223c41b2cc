/*
 * Builds recordings byte by byte. startChunk opens a chunk, and record and checkpoint append
 * records to it. endChunk then writes the metadata record, points the header at it and copies the
 * chunk into the file, and toBytes returns all chunks so far. Calls must keep that order, since
 * record writes into the buffer that startChunk creates. Every multi-byte value uses ByteBuffer's
 * default big-endian order.
 */
package shadow.jrockit.mc.flightrecorder;

import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.ARRAY;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.BOOLEAN;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.BYTE;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.DOUBLE;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.FLOAT;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.INTEGER;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.LONG;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.SHORT;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.STRING;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.STRUCT;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.STRUCTARRAY;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.U4;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.U8;
import static shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType.UTF8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;

/**
 * Writes recordings in the layout of shared/FORMAT.md, for the tests. Every chunk has the same
 * metadata: one producer, id 1, with the event types and constant pools below. {@link #sample()}
 * is the recording most tests read, and examples/sample.jfr: run this class with a file name to
 * write it.
 */
final class RecordingWriter {
	// Event type ids
	static final int VALUES = 10;
	static final int THREAD_START = 11;
	static final int THREAD_END = 12;
	static final int EXECUTION_SAMPLE = 13;
	static final int THREAD_ALLOCATION = 14;
	static final int WORK = 15;
	static final int GLOBAL = 16;
	// Content type ids of the constant pools
	static final int THREAD = 7;
	static final int JAVA_THREAD = 8;
	static final int STACK_TRACE = 9;
	static final int CLASS = 10;
	static final int THREAD_GROUP = 31;
	static final int METHOD = 32;

	/** The start of the sample's first chunk: 2026-01-01 00:00 UTC. */
	static final long T0_MILLIS = 1767225600000L;
	/**
	 * Nanoseconds per millisecond; T0 is the first chunk's start in nanoseconds.
	 */
	static final long MS = 1000000L;
	static final long T0 = T0_MILLIS * MS;

	/**
	 * Holds the finished chunks; m_chunk is the chunk being written, and m_lastCheckpoint is the
	 * offset of its latest checkpoint record, or 0 before any.
	 */
	private final ByteArrayOutputStream m_file = new ByteArrayOutputStream();
	private ByteBuffer m_chunk;
	private long m_lastCheckpoint;

	/**
	 * Bodies are 64 KiB heap buffers whose position marks the written length; record and
	 * checkpoint copy up to that position, so the buffers are never flipped.
	 */
	static ByteBuffer buffer() {
		return ByteBuffer.allocate(1 << 16);
	}

	/**
	 * UTF8 layout: a two-byte length in UTF-8 bytes, then the bytes; "Grüße" is 5 chars but 7
	 * bytes.
	 */
	static ByteBuffer utf(ByteBuffer b, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		return b.putShort((short) bytes.length).put(bytes);
	}

	/**
	 * STRING layout: a four-byte count of chars, then each char as two UTF-16 bytes.
	 */
	static ByteBuffer string(ByteBuffer b, String s) {
		b.putInt(s.length());
		for (char c : s.toCharArray()) {
			b.putChar(c);
		}
		return b;
	}

	RecordingWriter startChunk(int majorVersion) {
		// A 16-byte header: the magic "FLR" plus a zero byte, the given major version, minor
		// version 3, and a long metadata offset that stays 0 until endChunk.
		m_chunk = ByteBuffer.allocate(1 << 20).put(new byte[] { 'F', 'L', 'R', 0 }).putShort((short) majorVersion)
				.putShort((short) 3).putLong(0);
		// Restarts the checkpoint chain, so the chunk's first checkpoint points back to 0.
		m_lastCheckpoint = 0;
		return this;
	}

	/** Adds a record: its size, the event type id and the body written so far. */
	RecordingWriter record(int typeId, ByteBuffer body) {
		// The size counts its own four bytes and those of the type id, so a 12-byte body gives 20.
		m_chunk.putInt(8 + body.position()).putInt(typeId).put(body.array(), 0, body.position());
		return this;
	}

	RecordingWriter checkpoint(long ticks, ByteBuffer pools) {
		// The record's offset before it is written becomes the back pointer of the next checkpoint
		// and of the metadata.
		int offset = m_chunk.position();
		// Body: the tick, the offset of the previous checkpoint in this chunk, then the pools.
		record(1, buffer().putLong(ticks).putLong(m_lastCheckpoint).put(pools.array(), 0, pools.position()));
		m_lastCheckpoint = offset;
		return this;
	}

	RecordingWriter endChunk(long startMillis, long endMillis, long startTicks, long ticksPerSecond) {
		int metadataOffset = m_chunk.position();
		// Sets header bytes 8 to 15 to the metadata record's offset; that record is always the
		// chunk's last.
		m_chunk.putLong(8, metadataOffset);
		// After the producers come the chunk's start and end in milliseconds, its start tick, the
		// ticks per second and the offset of the last checkpoint.
		record(0, producers().putLong(startMillis).putLong(endMillis).putLong(startTicks).putLong(ticksPerSecond)
				.putLong(m_lastCheckpoint));
		// Only the written part of the buffer goes out; the next startChunk replaces m_chunk.
		m_file.write(m_chunk.array(), 0, m_chunk.position());
		return this;
	}

	byte[] toBytes() {
		return m_file.toByteArray();
	}

	/**
	 * A data structure: the count, then for each value its identifier, data type, content type and
	 * index. Its name is the identifier in capitals.
	 */
	private static void structure(ByteBuffer b, Object ... values) {
		// Values come in fours, so the count is length / 4; the fourth value names the structure
		// that an ARRAY, STRUCT or STRUCTARRAY field holds.
		b.putInt(values.length / 4);
		for (int i = 0; i < values.length; i += 4) {
			String id = (String) values[i];
			// Data types are written as DataType ordinals, so reordering that enum changes these
			// bytes.
			utf(utf(utf(b, id), id.toUpperCase()), "About " + id).put((byte) 0)
					.put((byte) ((DataType) values[i + 1]).ordinal()).putInt((Integer) values[i + 2])
					.putInt((Integer) values[i + 3]).putInt(0);
		}
	}

	private static void eventType(ByteBuffer b, int id, String name, String path, boolean hasStartTime,
			boolean hasThread, boolean hasStackTrace, int structure) {
		// The three flags fix the head of each record's body: end tick, then the start tick if
		// hasStartTime, then a thread key and a stack trace key if flagged.
		utf(utf(utf(b.putInt(id), name), "The " + name + " event"), path).put((byte) (hasStartTime ? 1 : 0))
				.put((byte) (hasThread ? 1 : 0)).put((byte) (hasStackTrace ? 1 : 0)).put((byte) 1).putInt(structure)
				.putInt(0);
	}

	private static void contentType(ByteBuffer b, int id, String name, DataType keyType, int structure) {
		// The key type sets the width of each pool entry's key, and the structure sets the fields
		// after it.
		utf(utf(b.putInt(id), name), "The " + name + " pool").put((byte) keyType.ordinal()).putInt(structure);
	}

	/** The producers of the metadata: one, with id 1. */
	static ByteBuffer producers() {
		ByteBuffer b = buffer().putInt(1).putInt(1);
		utf(utf(utf(b, "Test Producer"), "Produces the test events"), "http://example.com/test").putInt(0);
		// The structures are numbered by position, as the trailing comments show; eventType,
		// contentType and nested fields refer to them by that number.
		b.putInt(14);
		structure(b, "parent", U4, THREAD_GROUP, 0, "name", UTF8, 0, 0); // 0
		structure(b, "name", UTF8, 0, 0); // 1
		structure(b, "thread", U4, THREAD, 0, "group", U4, THREAD_GROUP, 0); // 2
		structure(b, "loader", U8, CLASS, 0, "name", UTF8, 0, 0); // 3
		structure(b, "class", U8, CLASS, 0, "name", UTF8, 0, 0, "signature", UTF8, 0, 0, "hidden", BOOLEAN, 0, 0); // 4
		// A trace is a truncated flag and an array of frames, each of structure 6.
		structure(b, "truncated", BOOLEAN, 0, 0, "frames", STRUCTARRAY, 0, 6); // 5
		structure(b, "method", U8, METHOD, 0, "bci", INTEGER, 0, 0, "line", INTEGER, 0, 0, "type", BYTE, 0, 0); // 6
		// "millis" and "ticks" carry content types 3 and 5, under which the loader turns 3 into 3
		// * MS and leaves 4000 ticks at one per nanosecond as 4000.
		structure(b, "flag", BOOLEAN, 0, 0, "byte", BYTE, 0, 0, "short", SHORT, 0, 0, "int", INTEGER, 0, 0, "long", LONG,
				0, 0, "float", FLOAT, 0, 0, "double", DOUBLE, 0, 0, "utf", UTF8, 0, 0, "string", STRING, 0, 0, "array",
				ARRAY, 0, 8, "s", STRUCT, 0, 9, "structs", STRUCTARRAY, 0, 9, "millis", LONG, 3, 0, "ticks", LONG, 5, 0); // 7
		structure(b, "count", INTEGER, 0, 0); // 8
		structure(b, "a", INTEGER, 0, 0, "b", UTF8, 0, 0); // 9
		structure(b); // 10
		structure(b, "sampledThread", U4, THREAD, 0, "stackTrace", U8, STACK_TRACE, 0); // 11
		structure(b, "thread", U4, THREAD, 0, "allocated", LONG, 1, 0); // 12
		structure(b, "count", INTEGER, 0, 0, "class", U8, CLASS, 0, "method", U8, METHOD, 0); // 13
		// Thread Start, Thread End, Execution Sample and Thread Allocation have no start time, so
		// their records hold one tick; the last two have no header thread and name a thread in
		// their body instead.
		b.putInt(7);
		eventType(b, VALUES, "Values", "test/values", true, true, true, 7);
		eventType(b, THREAD_START, "Thread Start", "java/thread_start", false, true, false, 10);
		eventType(b, THREAD_END, "Thread End", "java/thread_end", false, true, false, 10);
		eventType(b, EXECUTION_SAMPLE, "Execution Sample", "vm/prof/execution_sample", false, false, false, 11);
		eventType(b, THREAD_ALLOCATION, "Thread Allocation", "java/statistics/thread_allocation", false, false, false,
				12);
		eventType(b, WORK, "Work", "test/work", true, true, true, 13);
		eventType(b, GLOBAL, "Global", "test/global", true, false, false, 8);
		// Each content type maps a pool to its key type and to structures 0 to 5.
		b.putInt(6);
		contentType(b, THREAD_GROUP, "ThreadGroup", U4, 0);
		contentType(b, THREAD, "Thread", U4, 1);
		contentType(b, JAVA_THREAD, "JavaThread", U8, 2);
		contentType(b, CLASS, "Class", U8, 3);
		contentType(b, METHOD, "Method", U8, 4);
		contentType(b, STACK_TRACE, "StackTrace", U8, 5);
		return b;
	}

	/**
	 * The constant pools: threads "main" (OS id 101, Java id 1) and "worker" (102, 2) in group
	 * "main"; stack trace 1 (and its equal 2) of a hidden frame, Worker.run, Thread.run,
	 * Worker.run and a frame that is always dropped; trace 3, truncated, of one frame with an
	 * unknown type.
	 */
	static ByteBuffer pools() {
		ByteBuffer b = buffer();
		// Each pool is its content type, its entry count, then per entry the key and the fields of
		// its structure; group 1 "system" has parent 0 and group 2 "main" has parent 1.
		utf(b.putInt(THREAD_GROUP).putInt(2).putInt(1).putInt(0), "system");
		utf(b.putInt(2).putInt(1), "main");
		utf(b.putInt(THREAD).putInt(2).putInt(101), "main");
		utf(b.putInt(102), "worker");
		// JavaThread keys 1 and 2 point at threads 101 and 102, both in group 2.
		b.putInt(JAVA_THREAD).putInt(2).putLong(1).putInt(101).putInt(2).putLong(2).putInt(102).putInt(2);
		b.putInt(CLASS).putInt(4);
		String[] classes = { "java.lang.Thread", "com.example.Worker", "java.lang.invoke.LambdaForm$Hidden",
				"oracle.jrockit.jfr.events.Recorder" };
		for (int i = 0; i < classes.length; i++) {
			// Class key i + 1 with loader key 0, so com.example.Worker is class 2.
			utf(b.putLong(i + 1).putLong(0), classes[i]);
		}
		b.putInt(METHOD).putInt(5);
		// The class key of each of methods 1 to 5: method 3 is "invoke" with the hidden flag set,
		// and method 5 repeats method 1.
		int[] methodClasses = { 2, 1, 3, 4, 2 };
		for (int i = 0; i < methodClasses.length; i++) {
			utf(utf(b.putLong(i + 1).putLong(methodClasses[i]), i == 2 ? "invoke" : "run"), "()V").put(
					(byte) (i == 2 ? 1 : 0));
		}
		b.putInt(STACK_TRACE).putInt(3);
		for (int trace = 1; trace <= 2; trace++) {
			// Each trace: its key, not truncated, then five frames of method key, bci, line and
			// type byte.
			b.putLong(trace).put((byte) 0).putInt(5);
			b.putLong(3).putInt(0).putInt(1).put((byte) 0);
			// Trace 2 differs only in using method 5, which equals method 1, so both traces load
			// as one object.
			b.putLong(trace == 1 ? 1 : 5).putInt(5).putInt(10).put((byte) 1);
			b.putLong(2).putInt(0).putInt(20).put((byte) 2);
			b.putLong(1).putInt(7).putInt(30).put((byte) 0);
			b.putLong(4).putInt(0).putInt(40).put((byte) 0);
		}
		b.putLong(3).put((byte) 1).putInt(1).putLong(1).putInt(9).putInt(11).put((byte) 9);
		return b;
	}

	/** A Work event: ticks, thread, stack trace, count, class and method keys. */
	static ByteBuffer work(long start, long end, int thread, long stackTrace, int count) {
		// The body in record order: end before start, then thread, trace, count, class key 2 and
		// method key 1.
		return buffer().putLong(end).putLong(start).putInt(thread).putLong(stackTrace).putInt(count).putLong(2).putLong(1);
	}

	/**
	 * Two chunks. The first, from T0 for a second, counts ticks in nanoseconds from tick 0; the
	 * second, from T0 + 1 s, counts two ticks a nanosecond from tick 1000.
	 */
	static byte[] sample() {
		RecordingWriter w = new RecordingWriter().startChunk(0);
		// Thread Start has no start time: one tick, then the thread key.
		w.record(THREAD_START, buffer().putLong(1 * MS).putInt(101));
		w.record(THREAD_START, buffer().putLong(2 * MS).putInt(102));
		w.record(WORK, work(10 * MS, 20 * MS, 101, 1, 1));
		w.record(WORK, work(15 * MS, 30 * MS, 101, 2, 2));
		w.record(WORK, work(12 * MS, 18 * MS, 102, 3, 3));
		w.record(GLOBAL, buffer().putLong(6 * MS).putLong(5 * MS).putInt(10));
		// End 50 ms, start 40 ms, thread 101, trace 1, then the fields of structure 7 in order.
		ByteBuffer values = buffer().putLong(50 * MS).putLong(40 * MS).putInt(101).putLong(1);
		values.put((byte) 1).put((byte) -2).putShort((short) 300).putInt(70000).putLong(1L << 40).putFloat(1.5f)
				.putDouble(2.25);
		// The "array" field: a count of 2, then the elements 7 and 8.
		string(utf(values, "Grüße"), "text").putInt(2).putInt(7).putInt(8);
		// The struct "s" is 5 and "five", then "structs" holds one element.
		utf(values.putInt(5), "five").putInt(1).putInt(6);
		// The last element's string, then "millis" 3 and "ticks" 4000.
		utf(values, "six").putLong(3).putLong(4000);
		w.record(VALUES, values);
		w.record(EXECUTION_SAMPLE, buffer().putLong(60 * MS).putInt(102).putLong(1));
		w.record(THREAD_ALLOCATION, buffer().putLong(70 * MS).putInt(101).putLong(4096));
		// The chunk covers T0_MILLIS to one second later, starting at tick 0 with 1000000000 ticks
		// a second.
		w.checkpoint(900 * MS, pools()).endChunk(T0_MILLIS, T0_MILLIS + 1000, 0, 1000000000L);
		w.startChunk(0);
		// Ticks in this chunk start at 1000 and run at 2000000000 a second, so 1000 + 20 * MS is
		// 10 ms after the chunk's start.
		w.record(WORK, work(1000 + 20 * MS, 1000 + 40 * MS, 101, 1, 4));
		w.record(GLOBAL, buffer().putLong(1000 + 4 * MS).putLong(1000 + 2 * MS).putInt(20));
		w.record(THREAD_END, buffer().putLong(1000 + 100 * MS).putInt(102));
		w.checkpoint(1000 + 900 * MS, pools());
		return w.endChunk(T0_MILLIS + 1000, T0_MILLIS + 2000, 1000, 2000000000L).toBytes();
	}

	/**
	 * The one-argument loadStream, which wraps a load failure in a RuntimeException.
	 */
	static FlightRecording load(byte[] recording) {
		return FlightRecordingLoader.loadStream(new ByteArrayInputStream(recording));
	}

	static IEventType type(FlightRecording recording, int id) {
		for (IEventType type : recording.getEventTypes()) {
			if (type.getId() == id) {
				return type;
			}
		}
		throw new AssertionError("No event type " + id);
	}

	static List<IEvent> events(Iterable<IEvent> view) {
		List<IEvent> events = new ArrayList<>();
		view.forEach(events::add);
		return events;
	}

	/** The event of the type whose "count" value is the given one. */
	static IEvent event(FlightRecording recording, int typeId, int count) {
		for (IEvent event : recording.createView()) {
			if (event.getEventType().getId() == typeId && Integer.valueOf(count).equals(event.getValue("count"))) {
				return event;
			}
		}
		throw new AssertionError("No event " + typeId + " with count " + count);
	}

	/**
	 * Writes the sample to the path given as the first argument, the way examples/sample.jfr is
	 * made.
	 */
	public static void main(String[] args) throws IOException {
		Files.write(Paths.get(args[0]), sample());
	}
}
