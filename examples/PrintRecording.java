/*
 * Loads the recording named by the first argument and prints its time range, then each event type
 * with the number of its events, then the thread names found under the root's group named
 * "Threads". Events are counted by walking a view limited to one type at a time.
 */
import java.io.File;
import java.util.List;

import shadow.jrockit.mc.flightrecorder.FlightRecording;
import shadow.jrockit.mc.flightrecorder.FlightRecordingLoader;
import shadow.jrockit.mc.flightrecorder.spi.IEvent;
import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.ITrackGroup;
import shadow.jrockit.mc.flightrecorder.spi.IView;
import shadow.jrockit.mc.flightrecorder.util.TimeRangeToolkit;

/**
 * Prints a recording's time range, its event types with their paths and numbers of events, and
 * its threads by thread group.
 */
public class PrintRecording {
	public static void main(String[] args) {
		// With no argument, the array access throws before anything is printed.
		FlightRecording recording = FlightRecordingLoader.loadFile(new File(args[0]));
		System.out.println("Time range: " + TimeRangeToolkit.formatRange(recording.getTimeRange()));
		System.out.println("Event types:");
		for (IEventType type : recording.getEventTypes()) {
			// A fresh view per type keeps each count to that type's events alone.
			IView view = recording.createView();
			view.setEventTypes(List.of(type));
			int count = 0;
			for (IEvent event : view) {
				count++;
			}
			System.out.println("  " + type.getName() + " (" + type.getPath() + "): " + count + " events");
		}
		System.out.println("Threads:");
		// Only a root child named exactly "Threads" is walked: its children are printed as thread
		// groups and their children as threads, so deeper nesting is not shown.
		for (ITrackGroup group : recording.getRootGroup().getGroups()) {
			if (group.getName().equals("Threads")) {
				for (ITrackGroup threadGroup : group.getGroups()) {
					System.out.println("  group " + threadGroup.getName() + ":");
					for (ITrackGroup thread : threadGroup.getGroups()) {
						System.out.println("    " + thread.getName());
					}
				}
			}
		}
	}
}
