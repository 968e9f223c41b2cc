/*
 * Tests FlightRecordingLoader against recordings that RecordingWriter builds byte by byte. The
 * tests cover event types and values, the conversion of ticks to time across chunks, loading by
 * time range, and constant pools turned into threads, stack traces and methods. They also cover
 * synthetic thread ranges and events, and the errors raised on bad input. Files go to a fresh
 * JUnit temporary directory through write, while stream cases read bytes from memory. Most
 * expected numbers are traced from RecordingWriter.sample, which has two chunks of nine and three
 * events.
 */
package shadow.jrockit.mc.flightrecorder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.MS;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.T0;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.event;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.events;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.load;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.type;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import jdk.jfr.Recording;
import shadow.jrockit.mc.common.IMCFrame;
import shadow.jrockit.mc.common.IMCStackTrace.TruncationState;
import shadow.jrockit.mc.common.IMCType;
import shadow.jrockit.mc.common.util.ColorToolkit;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRStackTrace;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRThread;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.InvalidFlrFileException;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.LoaderContext;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.ITrackGroup;
import shadow.jrockit.mc.flightrecorder.util.TimeRange;

class FlightRecordingLoaderTest {
	/**
	 * Ignores progress, for the overloads that demand a monitor.
	 */
	private static final FlightRecordingLoader.ILoadingMonitor MONITOR = new FlightRecordingLoader.ILoadingMonitor() {
		@Override
		public void setWorkSize(int totalWork) {
		}

		@Override
		public void doWork(int work) {
		}
	};

	@TempDir
	Path m_dir;

	/**
	 * Always writes the same file name, so a later write replaces the earlier file's content.
	 */
	private File write(byte[] bytes) throws IOException {
		return Files.write(m_dir.resolve("recording.jfr"), bytes).toFile();
	}

	/**
	 * Turns each event into one string of type path, start, end, thread and count and sorts them,
	 * so two recordings compare equal whatever order their views give.
	 */
	private static List<String> describe(FlightRecording recording) {
		return events(recording.createView()).stream().map(e -> e.getEventType().getPath() + " "
				+ e.getStartTimestamp() + " " + e.getEndTimestamp() + " " + e.getValue("(thread)") + " "
				+ e.getValue("count")).sorted().collect(Collectors.toList());
	}

	@Test
	void loadFileReadsEventTypesEventsValuesAndTimeRanges() throws Exception {
		File file = write(RecordingWriter.sample());
		FlightRecording recording = FlightRecordingLoader.loadFile(file);

		IEventType type = type(recording, RecordingWriter.VALUES);
		assertEquals("Values", type.getName());
		assertEquals("The Values event", type.getDescription());
		assertEquals("test/values", type.getPath());
		assertEquals("Test Producer", type.getProducer().getName());
		assertEquals("http://example.com/test", type.getProducer().getURIString());
		assertEquals(ColorToolkit.getDistinguishableColor("http://example.com/test"), type.getProducer().getColor());
		// Nine events in the first chunk and three in the second.
		assertEquals(12, events(recording.createView()).size());

		IEvent values = events(recording.createView()).stream().filter(e -> e.getEventType() == type).findFirst()
				.get();
		// In the first chunk one tick is one nanosecond from tick 0, so the record's ticks 40 * MS
		// and 50 * MS map straight onto T0 + 40 ms and T0 + 50 ms.
		assertEquals(T0 + 40 * MS, values.getStartTimestamp());
		assertEquals(T0 + 50 * MS, values.getEndTimestamp());
		// Index by index these match the identifiers below; "millis" holds 3 in the record and
		// comes back as 3 * MS nanoseconds, while "ticks" holds 4000 and, at one tick a
		// nanosecond, stays 4000.
		Object[] expected = { true, (byte) -2, (short) 300, 70000, 1L << 40, 1.5f, 2.25, "Grüße", "text", 5, "five",
				3 * MS, 4000L };
		String[] ids = { "flag", "byte", "short", "int", "long", "float", "double", "utf", "string", "s:a", "s:b",
				"millis", "ticks" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], values.getValue(ids[i]), ids[i]);
		}
		assertArrayEquals(new Object[] { 7, 8 }, (Object[]) values.getValue("array"));
		// The structure "s" is spread into the fields "s:a" and "s:b", while the structure array
		// stays one value: an array with one Object[] per element.
		assertArrayEquals(new Object[] { new Object[] { 6, "six" } }, (Object[]) values.getValue("structs"));
		// The name joins the upper-case names that RecordingWriter gives the structure and its
		// field.
		assertEquals("S : B", type.getField("s:b").getName());

		// The second chunk starts at tick 1000 and counts two ticks a nanosecond.
		IEvent late = event(recording, RecordingWriter.WORK, 4);
		// Tick 1000 + 20 * MS is 20 * MS ticks past the chunk's start tick, which at two ticks a
		// nanosecond is 10 ms after the chunk's start of T0 + 1000 ms.
		assertEquals(T0 + 1010 * MS, late.getStartTimestamp());
		assertEquals(T0 + 1020 * MS, late.getEndTimestamp());

		// The recording's range runs from the earliest event, main's Thread Start at tick 1 * MS,
		// to the latest, the worker's Thread End at tick 1000 + 100 * MS, which is T0 + 1050 ms.
		assertEquals(T0 + 1 * MS, recording.getTimeRange().getStartTimestamp());
		assertEquals(T0 + 1050 * MS, recording.getTimeRange().getEndTimestamp());
		FlightRecordingLoader loader = new FlightRecordingLoader(file);
		// The loader's range comes from the chunks' start and end milliseconds instead: from the
		// first chunk's start to the second chunk's end.
		assertEquals(T0, loader.getRecordingRange().getStartTimestamp());
		assertEquals(T0 + 2000 * MS, loader.getRecordingRange().getEndTimestamp());
	}

	@Test
	void loadOfARangeReadsOnlyTheChunksThatOverlapIt() throws Exception {
		List<String> calls = new ArrayList<>();
		FlightRecordingLoader.ILoadingMonitor monitor = new FlightRecordingLoader.ILoadingMonitor() {
			@Override
			public void setWorkSize(int totalWork) {
				calls.add("size " + totalWork);
			}

			@Override
			public void doWork(int work) {
				calls.add("work " + work);
			}
		};
		FlightRecordingLoader loader = new FlightRecordingLoader(write(RecordingWriter.sample()));

		// The chunks cover T0 to T0 + 1 s and T0 + 1 s to T0 + 2 s, so this range touches only the
		// second, and the monitor sees a size of 1 and one unit of work.
		FlightRecording second = loader.load(new TimeRange(T0 + 1500 * MS, T0 + 1600 * MS), false, monitor);
		assertEquals(Arrays.asList("size 1", "work 1"), calls);
		// The second chunk's Work, Global and Thread End events.
		assertEquals(3, events(second.createView()).size());

		calls.clear();
		// A range around the one-second mark overlaps both chunks: a work size of 2, one unit per
		// chunk, and all twelve events.
		FlightRecording both = loader.load(new TimeRange(T0 + 999 * MS, T0 + 1001 * MS), false, monitor);
		assertEquals(Arrays.asList("size 2", "work 1", "work 1"), calls);
		assertEquals(12, events(both.createView()).size());
	}

	@Test
	void loadStreamGivesTheSameRecordingAsLoadFile() throws Exception {
		byte[] sample = RecordingWriter.sample();
		FlightRecording fromStream = FlightRecordingLoader.loadStream(new ByteArrayInputStream(sample));
		assertEquals(describe(FlightRecordingLoader.loadFile(write(sample))), describe(fromStream));
	}

	@Test
	void constantPoolsGiveThreadsStackTracesMethodsAndClasses() throws Exception {
		FlightRecording recording = load(RecordingWriter.sample());
		IEvent first = event(recording, RecordingWriter.WORK, 1);
		// Key 101 of the Thread pool gives the name; JavaThread entry 1, which points at thread
		// 101 and group 2, gives the Java id and the group "main".
		FLRThread thread = (FLRThread) first.getValue("(thread)");
		assertEquals("main", thread.getThreadName());
		assertEquals(101, thread.getPlatformId());
		assertEquals(1L, thread.getJavaId());
		assertEquals("main", thread.getThreadGroup());
		assertEquals(1L, first.getValue("(thread):javaThreadId"));
		assertEquals(101, first.getValue("(thread):osThreadId"));

		// The hidden frame and the frame of the recorder's own package are left out.
		FLRStackTrace trace = (FLRStackTrace) first.getValue("(stackTrace)");
		assertEquals(TruncationState.NOT_TRUNCATED, trace.getTruncationState());
		List<? extends IMCFrame> frames = trace.getFrames();
		// Frame type bytes 1, 2 and 0 come out as JIT_COMPILED, INLINED and INTERPRETED.
		assertEquals(Arrays.asList("Worker.run 5 10 JIT_COMPILED", "Thread.run 0 20 INLINED",
				"Worker.run 7 30 INTERPRETED"), frames.stream().map(f -> f.getMethod().getClassName() + "."
				+ f.getMethod().getMethodName() + " " + f.getBCI() + " " + f.getFrameLineNumber() + " " + f.getType())
				.collect(Collectors.toList()));
		assertEquals("com.example", frames.get(0).getMethod().getPackageName());
		assertEquals("()V", frames.get(0).getMethod().getFormalDescriptor());
		// Trace 2 and method 5 equal trace 1 and method 1.
		assertSame(trace, event(recording, RecordingWriter.WORK, 2).getValue("(stackTrace)"));
		assertSame(frames.get(0).getMethod(), first.getValue("method"));
		assertSame(frames.get(0).getMethod(), frames.get(2).getMethod());

		// Derived fields resolve to those same objects: the top frame is the first kept frame and
		// the almost-root frame the last, here frames 0 and 2.
		assertSame(frames.get(0), first.getValue("(stackTrace):topFrame"));
		assertSame(frames.get(2), first.getValue("(stackTrace):almostThreadRootFrame"));
		assertSame(frames.get(0).getMethod(), first.getValue("(stackTrace):topFrameMethod"));
		assertEquals("com.example", first.getValue("(stackTrace):topFramePackage"));
		assertEquals("Worker", ((IMCType) first.getValue("(stackTrace):topFrameClass")).getTypeName());
		assertEquals("Worker", ((IMCType) first.getValue("method:class")).getTypeName());
		assertEquals("com.example", first.getValue("method:package"));
		assertEquals("Worker", ((IMCType) first.getValue("class")).getTypeName());
		assertEquals("com.example", first.getValue("class:package"));

		// Trace 3 has its truncated flag set and one frame whose type byte 9 gives a null type; a
		// truncated trace also has no almost-root frame.
		FLRStackTrace truncated = (FLRStackTrace) event(recording, RecordingWriter.WORK, 3).getValue("(stackTrace)");
		assertEquals(TruncationState.TRUNCATED, truncated.getTruncationState());
		assertNull(truncated.getFrames().get(0).getType());
		assertNull(truncated.getAlmostThreadRootFrame());

		// The true argument keeps hidden frames, so method 3's invoke frame comes back; the
		// recorder class's frame is still left out, which leaves four frames.
		FlightRecording withHidden = FlightRecordingLoader.loadStream(new ByteArrayInputStream(
				RecordingWriter.sample()), true, MONITOR);
		FLRStackTrace full = (FLRStackTrace) event(withHidden, RecordingWriter.WORK, 1).getValue("(stackTrace)");
		assertEquals(Arrays.asList("invoke", "run", "run", "run"), full.getFrames().stream().map(
				f -> f.getMethod().getMethodName()).collect(Collectors.toList()));
	}

	@Test
	void syntheticsSetThreadRangesEventThreadsAndLostEvents() {
		FlightRecording recording = load(RecordingWriter.sample());
		// Threads sit under "threadEvents", then their thread group's name, then their OS thread
		// id.
		ITrackGroup threads = recording.getRootGroup().getGroup("threadEvents").getGroup("main");
		ITrackGroup main = threads.getGroup("101");
		ITrackGroup worker = threads.getGroup("102");
		assertEquals(T0 + 1 * MS, main.getRange().getStartTimestamp());
		// No Thread End event is recorded for main, so its range does not end at an event time.
		assertEquals(4611686018427387903L, main.getRange().getEndTimestamp());
		// The worker starts at tick 2 * MS in the first chunk and ends at tick 1000 + 100 * MS in
		// the second, 50 ms after that chunk's start.
		assertEquals(T0 + 2 * MS, worker.getRange().getStartTimestamp());
		assertEquals(T0 + 1050 * MS, worker.getRange().getEndTimestamp());

		IEvent sample = events(recording.createView()).stream().filter(
				e -> e.getEventType().getId() == RecordingWriter.EXECUTION_SAMPLE).findFirst().get();
		// The Execution Sample type has no thread of its own: its sampledThread and stackTrace
		// fields become the event's thread and stack trace, and the worker gets a vm/prof track
		// for it.
		assertSame(worker.getProperty("thread"), sample.getValue("(thread)"));
		assertSame(event(recording, RecordingWriter.WORK, 1).getValue("(stackTrace)"), sample.getValue("(stackTrace)"));
		assertNull(sample.getEventType().getField("sampledThread"));
		assertEquals(1, worker.getTracks().stream().filter(t -> t.getName().equals("vm/prof")).count());
		IEvent allocation = events(recording.createView()).stream().filter(
				e -> e.getEventType().getId() == RecordingWriter.THREAD_ALLOCATION).findFirst().get();
		// The Thread Allocation record names thread 101 in its own "thread" field, so the event is
		// tied to main.
		assertSame(main.getProperty("thread"), allocation.getValue("(thread)"));

		// Type id 2 is not in the writer's metadata, so the loader adds it by itself.
		IEventType lost = type(recording, 2);
		assertEquals("Lost Events", lost.getName());
		assertEquals("recordings/buffer_lost", lost.getPath());
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void badInputFailsAsTheCodeSays() throws Exception {
		File empty = write(new byte[0]);
		// The constructor throws InvalidFlrFileException as it is, while loadFile wraps it in a
		// RuntimeException.
		assertThrows(InvalidFlrFileException.class, () -> new FlightRecordingLoader(empty));
		RuntimeException wrapped = assertThrows(RuntimeException.class, () -> FlightRecordingLoader.loadFile(empty));
		assertInstanceOf(InvalidFlrFileException.class, wrapped.getCause());

		byte[] sample = RecordingWriter.sample();
		byte[] wrongMagic = sample.clone();
		// Overwrites the 'L' of the magic bytes.
		wrongMagic[1] = 'X';
		assertThrows(InvalidFlrFileException.class, () -> new FlightRecordingLoader(write(wrongMagic)));
		// A stream of a header alone often fails before the loader waits for chunks, which then must
		// not wait for a notice that never comes.
		byte[] wrongHeader = Arrays.copyOf(wrongMagic, 16);
		// Sixteen bytes is the header that startChunk writes. The load repeats because whether it
		// fails before the wait varies between runs, and the test's timeout turns a hang into a
		// failure.
		for (int i = 0; i < 50; i++) {
			assertThrows(InvalidFlrFileException.class, () -> FlightRecordingLoader.loadStream(
					new ByteArrayInputStream(wrongHeader), false, MONITOR));
		}
		// Without the monitor arguments, loadStream wraps the failure in a RuntimeException, as
		// loadFile does.
		wrapped = assertThrows(RuntimeException.class, () -> FlightRecordingLoader.loadStream(
				new ByteArrayInputStream(wrongHeader)));
		assertInstanceOf(InvalidFlrFileException.class, wrapped.getCause());

		// Dropping the last ten bytes cuts into the second chunk's metadata record; a stream
		// reports InvalidFlrFileException, while the file constructor is only required to throw
		// some IOException.
		byte[] cut = Arrays.copyOf(sample, sample.length - 10);
		assertThrows(InvalidFlrFileException.class, () -> FlightRecordingLoader.loadStream(new ByteArrayInputStream(
				cut), false, MONITOR));
		assertThrows(IOException.class, () -> new FlightRecordingLoader(write(cut)));

		// A chunk of major version 1 that holds only its metadata record is refused by version and
		// not as corrupt.
		byte[] versionOne = new RecordingWriter().startChunk(1).endChunk(1000, 2000, 0, 1000000000L).toBytes();
		assertThrows(VersionNotSupportedException.class, () -> new FlightRecordingLoader(write(versionOne)));

		Path jdkRecording = m_dir.resolve("jdk.jfr");
		// A recording made by the running JDK's own jdk.jfr recorder, started and stopped at once,
		// is refused the same way.
		try (Recording r = new Recording()) {
			r.start();
			r.stop();
			r.dump(jdkRecording);
		}
		assertThrows(VersionNotSupportedException.class, () -> new FlightRecordingLoader(jdkRecording.toFile()));
	}

	@Test
	void aRefusedStreamStopsItsReader() throws Exception {
		// Zeros without end: the first chunk has a wrong magic, and the stream never ends by itself.
		Thread[] reader = new Thread[1];
		// read stores the thread that calls it so the test can wait for that thread later, and
		// after close every read fails.
		InputStream endless = new InputStream() {
			// volatile because close runs on the test thread while read may run on another.
			private volatile boolean m_closed;

			@Override
			public int read() throws IOException {
				reader[0] = Thread.currentThread();
				if (m_closed) {
					throw new IOException("closed");
				}
				return 0;
			}

			@Override
			public void close() {
				m_closed = true;
			}
		};
		// Closing the stream after the assertion makes the reader's next read throw, which must
		// end that thread.
		try (endless) {
			assertThrows(InvalidFlrFileException.class, () -> FlightRecordingLoader.loadStream(endless, false,
					MONITOR));
		}
		// Waits at most ten seconds, then requires the thread that last read to have ended.
		reader[0].join(10000);
		assertFalse(reader[0].isAlive());

		// A reader that asks for a buffer after the load failed, with none free, gets none at once.
		LoaderContext failed = new LoaderContext(MONITOR, false, 0, 16);
		failed.setFailed(new IOException("failed"));
		// assertTimeoutPreemptively runs takeBuffer on another thread, so a takeBuffer that blocks
		// fails the test after ten seconds instead of hanging it.
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), failed::takeBuffer));
	}

	@Test
	void theExampleSampleIsTheWritersSampleAndLoads() throws Exception {
		// The example file must hold exactly the bytes that sample() writes; after sample changes,
		// rewrite the file with RecordingWriter.main.
		File file = Paths.get("examples", "sample.jfr").toFile();
		assertArrayEquals(RecordingWriter.sample(), Files.readAllBytes(file.toPath()));
		assertEquals(12, events(FlightRecordingLoader.loadFile(file).createView()).size());
	}
}
