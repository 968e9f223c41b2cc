/*
 * Read-only facade over a parsed recording: every query is forwarded straight to the IRepository
 * given at construction, so results reflect that repository and nothing is cached here.
 */
package shadow.jrockit.mc.flightrecorder;

import java.util.Collection;

import shadow.jrockit.mc.flightrecorder.spi.IEventType;
import shadow.jrockit.mc.flightrecorder.spi.IProducer;
import shadow.jrockit.mc.flightrecorder.spi.IRepository;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.spi.ITrackGroup;
import shadow.jrockit.mc.flightrecorder.spi.IView;

/**
 * Properties for a flight recording.
 */
public final class FlightRecording {
	/**
	 * Set once in the constructor and read by every accessor; a null repository only shows up as a
	 * NullPointerException on the first call.
	 */
	private final IRepository m_repository;
	
	public FlightRecording(IRepository rep) {
		m_repository = rep;
	}
	
	/**
	 * @return time range for captured events.
	 */
	public ITimeRange getTimeRange() {
		return m_repository.getTimeRange();
	}

	// CHECKSTYLE:OFF
	/**
	 * @return interface to view recording.
	 */
	public IView createView() {
		// Each call goes to the repository; whether it returns a fresh view is up to the
		// repository.
		return m_repository.createView();
	}
	// CHECKSTYLE:ON

	/**
	 * @return a list of all event types recorded.
	 */
	public Collection<? extends IEventType> getEventTypes() {
		return m_repository.getEventTypes();
	}
	
	/**
	 * @return a list of all producers recorded.
	 */
	public Collection<? extends IProducer> getProducers() {
		return m_repository.getProducers();
	}
	
	/**
	 * @return the top level track group in the recording.
	 */
	public ITrackGroup getRootGroup() {
		return m_repository.getRootGroup();
	}
}
