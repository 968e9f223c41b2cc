/*
 * Tests the model that is built over the sample recording: track groups per thread, and views that
 * narrow events by type, track, time range, filter, order and expansion. It also tests values per
 * field, built-in fields, TimeRangeToolkit arithmetic, CompilerPhase equality and a store of
 * overlapping events. JUnit makes a new instance for each test method, so the field loads a fresh
 * recording each time and view changes never carry over between tests.
 */
package shadow.jrockit.mc.flightrecorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.GLOBAL;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.MS;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.T0;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.WORK;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.buffer;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.event;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.events;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.load;
import static shadow.jrockit.mc.flightrecorder.RecordingWriter.type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import shadow.jrockit.mc.flightrecorder.internal.model.CompilerPhase;
import shadow.jrockit.mc.flightrecorder.spi.EventOrder;
import shadow.jrockit.mc.flightrecorder.spi.Expansion;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.spi.ITrack;
import shadow.jrockit.mc.flightrecorder.spi.ITrackGroup;
import shadow.jrockit.mc.flightrecorder.spi.IValues;
import shadow.jrockit.mc.flightrecorder.spi.IView;
import shadow.jrockit.mc.flightrecorder.util.TimeRange;
import shadow.jrockit.mc.flightrecorder.util.TimeRangeToolkit;

class RecordingModelTest {
	private final FlightRecording m_recording = load(RecordingWriter.sample());

	/**
	 * Reads the "count" field of each event in the view's order.
	 */
	private static List<Object> counts(Iterable<IEvent> view) {
		return events(view).stream().map(e -> e.getValue("count")).collect(Collectors.toList());
	}

	/**
	 * Collects the name of each track or group into a TreeSet, so comparisons don't depend on
	 * iteration order; anything that is not an ITrack is cast to ITrackGroup.
	 */
	private static Set<String> names(Iterable<? extends Object> tracksOrGroups) {
		Set<String> names = new TreeSet<>();
		for (Object o : tracksOrGroups) {
			names.add(o instanceof ITrack ? ((ITrack) o).getName() : ((ITrackGroup) o).getName());
		}
		return names;
	}

	/**
	 * Finds a track by name under the thread group "main" and the given OS thread id; Optional.get
	 * throws NoSuchElementException when none matches.
	 */
	private ITrack track(String threadId, String name) {
		ITrackGroup thread = m_recording.getRootGroup().getGroup("threadEvents").getGroup("main").getGroup(threadId);
		return thread.getTracks().stream().filter(t -> t.getName().equals(name)).findFirst().get();
	}

	/**
	 * Each id with no event type fails with the AssertionError from RecordingWriter.type.
	 */
	private List<IEventType> types(int ... ids) {
		List<IEventType> types = new ArrayList<>();
		for (int id : ids) {
			types.add(type(m_recording, id));
		}
		return types;
	}

	@Test
	void trackGroupsHoldGlobalEventsAndThreads() {
		ITrackGroup root = m_recording.getRootGroup();
		// Group names differ from the ids that getGroup takes: "Global Events" is found as
		// "globalEvents" and "Threads" as "threadEvents".
		assertEquals(new TreeSet<>(Arrays.asList("Global Events", "Threads")), names(root.getGroups()));
		assertEquals(Collections.singleton("test/global"), names(root.getGroup("globalEvents").getTracks()));

		ITrackGroup threadGroup = root.getGroup("threadEvents").getGroup("main");
		assertEquals(new TreeSet<>(Arrays.asList("main", "worker")), names(threadGroup.getGroups()));
		ITrackGroup worker = threadGroup.getGroup("102");
		assertEquals("worker", worker.getName());
		assertEquals("worker", worker.getProperty("thread").toString());
		// The worker's test track holds Work 3, vm/prof holds the Execution Sample and java holds
		// Thread Start and End; main has java/statistics for the Thread Allocation instead of a
		// vm/prof track.
		assertEquals(new TreeSet<>(Arrays.asList("test", "vm/prof", "java")), names(worker.getTracks()));
		assertEquals(new TreeSet<>(Arrays.asList("test", "java", "java/statistics")), names(threadGroup.getGroup(
				"101").getTracks()));

		// One global track plus three per thread gives 7; the groups are the two top ones, the
		// "main" thread group and the two threads, which makes 5.
		assertEquals(7, root.getAllTracks().size());
		assertEquals(5, root.getAllGroups().size());
		assertTrue(worker.getPath().endsWith("/threadEvents/main/102"), worker.getPath());
		assertSame(threadGroup, worker.getParent());
	}

	@Test
	void viewsNarrowByTypeTrackRangeAndFilterAndOrderEvents() {
		assertEquals(12, events(m_recording.createView()).size());

		IView view = m_recording.createView();
		view.setEventTypes(types(WORK));
		// Sorted because these checks don't rely on the view's default order.
		assertEquals(Arrays.asList(1, 2, 3, 4), sorted(counts(view)));
		view.setTracks(Collections.singletonList(track("101", "test")));
		// Only the storages of both: the Values event shares the track but not the type.
		assertEquals(Arrays.asList(1, 2, 4), sorted(counts(view)));
		IView trackOnly = m_recording.createView();
		trackOnly.setTracks(Collections.singletonList(track("102", "test")));
		assertEquals(Arrays.asList(3), counts(trackOnly));

		// Work 1 (10 to 20 ms) and Work 2 (15 to 30 ms) touch the window from 19 to 21 ms, while
		// Work 4 lies a second later.
		view.setRange(new TimeRange(T0 + 19 * MS, T0 + 21 * MS));
		assertEquals(Arrays.asList(1, 2), sorted(counts(view)));
		// The filter applies on top of type, track and range, and the copy below keeps all four
		// settings.
		view.setFilter(e -> !Integer.valueOf(1).equals(e.getValue("count")));
		assertEquals(Arrays.asList(2), counts(view));
		IView copy = view.copy();
		assertEquals(Arrays.asList(2), counts(copy));

		IView ordered = m_recording.createView();
		ordered.setEventTypes(types(GLOBAL, WORK));
		ordered.setOrder(EventOrder.ANY);
		// Under ANY the test relies only on the two Global events coming first.
		assertEquals(Arrays.asList(10, 20), counts(ordered).subList(0, 2));
		ordered.setOrder(EventOrder.ASCENDING);
		// Ascending start times: Global 10 at 5 ms, Work 1 at 10 ms, Work 3 at 12 ms, Work 2 at 15
		// ms, then Global 20 at 1001 ms and Work 4 at 1010 ms, both in the second chunk.
		assertEquals(Arrays.asList(10, 1, 3, 2, 20, 4), counts(ordered));

		IView expanded = m_recording.createView();
		expanded.setEventTypes(types(GLOBAL));
		expanded.setRange(new TimeRange(T0 + 100 * MS, T0 + 200 * MS));
		assertEquals(Collections.emptyList(), counts(expanded));
		// No Global event lies between 100 and 200 ms; with the expansion the view also returns
		// the event just before the range and the one just after it.
		expanded.setExpansion(new Expansion(-1, 1));
		assertEquals(Arrays.asList(10, 20), counts(expanded));
	}

	/**
	 * Copies before sorting so the list from counts stays as it was read; sort(null) uses natural
	 * order, so all values must be mutually comparable.
	 */
	private static List<Object> sorted(List<Object> values) {
		List<Object> sorted = new ArrayList<>(values);
		sorted.sort(null);
		return sorted;
	}

	@Test
	void valuesGiveTheNamedFieldOfEachEvent() {
		IView view = m_recording.createView();
		// The values read through the view, so narrowing the view's event types later changes what
		// they yield.
		IValues<Object> values = view.getValues();
		values.setAttribute(Collections.singletonList("count"));
		values.setFieldTypes(Collections.singletonList(FieldType.NUMERIC));
		List<Object> all = new ArrayList<>();
		values.forEach(all::add);
		// Only Work and Global events have a numeric "count" field.
		assertEquals(Arrays.asList(1, 2, 3, 4, 10, 20), sorted(all));

		view.setEventTypes(types(GLOBAL));
		List<Object> global = new ArrayList<>();
		values.forEach(global::add);
		assertEquals(Arrays.asList(10, 20), global);

		values.setFieldTypes(Collections.singletonList(FieldType.STRING));
		// "count" is numeric, so asking for STRING fields yields nothing.
		assertTrue(!values.iterator().hasNext());
	}

	@Test
	void builtInFieldsAndTimeRangeToolkit() {
		for (IEventType type : m_recording.getEventTypes()) {
			assertTrue(type.getFieldIdentifiers().containsAll(Arrays.asList("(startTime)", "(endTime)", "(duration)",
					"(producer)", "(producerURI)", "(eventType)", "(eventTypePath)")), type.getPath());
		}
		IEvent event = event(m_recording, WORK, 1);
		assertEquals(T0 + 10 * MS, event.getValue("(startTime)"));
		assertEquals(T0 + 20 * MS, event.getValue("(endTime)"));
		assertEquals(10 * MS, event.getValue("(duration)"));
		assertSame(event.getEventType().getProducer(), event.getValue("(producer)"));
		assertEquals("http://example.com/test", event.getValue("(producerURI)"));
		assertSame(event.getEventType(), event.getValue("(eventType)"));
		assertEquals("test/work", event.getValue("(eventTypePath)"));

		// Work 1 runs from 10 to 20 ms; cropped to a range that starts at 15 ms it lasts 5 ms, and
		// cropped to one that starts at 30 ms it lasts nothing.
		assertEquals(5 * MS, event.getDuration(new TimeRange(T0 + 15 * MS, T0 + 100 * MS)));
		assertEquals(0, event.getDuration(new TimeRange(T0 + 30 * MS, T0 + 100 * MS)));
		assertEquals(10 * MS, event.getDuration(ITimeRange.INFINITE_RANGE));
		// A duration against an infinite bound saturates at Long.MAX_VALUE, while an end before
		// the start gives a negative duration and no error.
		assertEquals(Long.MAX_VALUE, TimeRangeToolkit.cropRange(new TimeRange(0, 10), ITimeRange.INFINITE_RANGE));
		assertEquals(Long.MAX_VALUE, TimeRangeToolkit.calculateDuration(0, 4611686018427387903L));
		assertEquals(-5, TimeRangeToolkit.calculateDuration(10, 5));
		assertEquals("[-Infinity, +Infinity]", TimeRangeToolkit.formatRange(ITimeRange.INFINITE_RANGE));
		assertTrue(TimeRangeToolkit.formatRange(new TimeRange(123456789L, 0)).contains(" 456.789 ms, "));
	}

	@Test
	void compilerPhasesThatAreEqualHaveEqualHashes() {
		CompilerPhase phase = new CompilerPhase("parse", "Parsing");
		// Equal phases must hash alike or the set would miss the equal one; a different second
		// name makes the phases unequal.
		assertTrue(new HashSet<>(Arrays.asList(phase)).contains(new CompilerPhase("parse", "Parsing")));
		assertNotEquals(phase, new CompilerPhase("parse", "Inlining"));
	}

	@Test
	void overlappingEventsOfOneTypeAndThreadAllComeBackOnce() {
		// Events that overlap, also at one instant, and that come in any order.
		long[][] ranges = { { 5, 5 }, { 3, 5 }, { 5, 5 }, { 5, 8 }, { 1, 9 }, { 6, 7 } };
		RecordingWriter writer = new RecordingWriter().startChunk(0);
		for (int i = 0; i < ranges.length; i++) {
			// Global bodies hold the end tick before the start tick, so each pair goes in
			// reversed; the count is the index in ranges.
			writer.record(GLOBAL, buffer().putLong(ranges[i][1] * MS).putLong(ranges[i][0] * MS).putInt(i));
		}
		// Start tick 0 at 1000000000 ticks a second makes every tick one nanosecond after T0.
		writer.endChunk(RecordingWriter.T0_MILLIS, RecordingWriter.T0_MILLIS + 1000, 0, 1000000000L);
		FlightRecording recording = load(writer.toBytes());
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), sorted(counts(recording.createView())));

		IView view = recording.createView();
		view.setRange(new TimeRange(T0 + 5 * MS, T0 + 5 * MS));
		// At the instant 5 ms every event whose range holds 5 matches, zero-length ones included;
		// only event 5 (6 to 7 ms) does not.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), sorted(counts(view)));
		view.setRange(new TimeRange(T0 + 6 * MS, T0 + 6 * MS));
		// At 6 ms only events 3 (5 to 8 ms), 4 (1 to 9 ms) and 5 (6 to 7 ms) cover the instant.
		assertEquals(Arrays.asList(3, 4, 5), sorted(counts(view)));
	}
}
