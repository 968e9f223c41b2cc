package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Logger;

import shadow.jrockit.mc.flightrecorder.CouldNotLoadRecordingException;
import shadow.jrockit.mc.flightrecorder.FlightRecording;
import shadow.jrockit.mc.flightrecorder.FlightRecordingLoader;
import shadow.jrockit.mc.flightrecorder.NotEnoughMemoryException;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories.GlobalObjectPool;
import shadow.jrockit.mc.flightrecorder.spi.IRepository;

/**
 * Used to keep track of loaded chunks and parse the loaded chunks into a FlightRecording object.
 */
public class LoaderContext {

	private static final Logger LOGGER = Logger.getLogger(LoaderContext.class.getName());
	/**
	 * Loading fails when less than 10% of the maximum heap is available.
	 */
	private static final double MIN_AVAILABLE_MEMORY = 0.1;

	/**
	 * Both queues are guarded by this object's monitor; every mutator calls notifyAll to wake
	 * takeBuffer and getLoadedChunk.
	 */
	private final Queue<Chunk> chunks = new LinkedList<Chunk>();
	private final Queue<byte[]> dataBuffers = new LinkedList<byte[]>();

	private final GlobalObjectPool globalObjects;
	private final FlightRecordingLoader.ILoadingMonitor monitor;

	private Throwable error;
	/**
	 * Null until the reader reports the total, meaning more chunks may still arrive.
	 */
	private Integer chunkCount;

	public LoaderContext(FlightRecordingLoader.ILoadingMonitor monitor, boolean showHiddenMethods, int bufferCount, int bufferSize) {
		this.monitor = monitor;
		globalObjects = new GlobalObjectPool(showHiddenMethods);
		for (int i = 0; i < bufferCount; i++) {
			dataBuffers.add(new byte[bufferSize]);
		}
	}

	public GlobalObjectPool getGlobalObjects() {
		return globalObjects;
	}

	/**
	 * Loads the Flight Recording using builder methods and returns the FlightRecording once we have gotten
	 * all the chunks.
	 *
	 * @return A new FlightRecording object.
	 * @throws CouldNotLoadRecordingException When there is an issue while loading or building the recording
	 */
	public FlightRecording load() throws CouldNotLoadRecordingException {
		// Chunks are added in the order chunkLoaded queued them, which follows parse completion.
		RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
		int readChunks = 0;
		while (true) {
			Chunk chunk = getLoadedChunk(readChunks);
			if (chunk == null) {
				break;
			}
			readChunks++;
			repositoryBuilder.addChunk(chunk);
			try {
				monitor.doWork(1);
			} catch (RuntimeException e) {
				// Marks the load failed so a reader blocked in takeBuffer stops, then rethrows.
				setFailed(e);
				throw e;
			}
		}

		dataBuffers.clear();
		IRepository repo = repositoryBuilder.buildRepository(globalObjects.getAllProducers());
		LOGGER.fine("Loaded FlightRecording " + repo.getEventTypes().size() + " event types and " + globalObjects.getAllProducers().size()
				+ " producers");
		return new FlightRecording(repo);
	}

	/* These are exposed to the package local classes.
	 *
	 */

	public synchronized void returnBuffer(byte[] reusableBuffer) {
		dataBuffers.add(reusableBuffer);
		notifyAll();
	}

	public synchronized void chunkLoaded(Chunk chunk) {
		chunks.add(chunk);
		notifyAll();
	}

	public synchronized void allChunksLoaded(int readChunks) {
		chunkCount = readChunks;
		notifyAll();
	}

	/**
	 * Only the first error is kept; later ones only wake waiters.
	 */
	public synchronized void setFailed(Throwable ex) {
		if (error == null) {
			error = ex;
		}
		notifyAll();
	}

	/**
	 * Blocks until a buffer is free, or returns null once the load has failed. Memory is checked
	 * before every wait and can itself cause the failure.
	 */
	public synchronized byte[] takeBuffer() {
		while (true) {
			if (!dataBuffers.isEmpty()) {
				return dataBuffers.poll();
			} else {
				checkMemoryUsage();
				if (error != null) {
					return null;
				}
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private synchronized Chunk getLoadedChunk(int readChunks) throws CouldNotLoadRecordingException {
		while (true) {
			if (!chunks.isEmpty()) {
				return chunks.poll();
			} else if (chunkCount != null && chunkCount <= readChunks) {
				return null;
			}
			checkMemoryUsage();
			if (error != null) {
				// Errors of a type this method can throw are rethrown as they are; any other
				// Throwable is wrapped.
				if (error instanceof CouldNotLoadRecordingException) {
					throw (CouldNotLoadRecordingException) error;
				} else if (error instanceof RuntimeException) {
					throw (RuntimeException) error;
				} else if (error instanceof Error) {
					throw (Error) error;
				} else {
					throw new CouldNotLoadRecordingException(error);
				}
			}
			// The error is checked before waiting, as a reader that has failed may notify no more.
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	private void checkMemoryUsage() {
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		// Heap not yet reserved plus free space inside the reserved heap. With max 1000, total 800
		// and free 50, 250 is available, above the threshold of 100.
		long availableMemory = maxMemory - rt.totalMemory() + rt.freeMemory();
		if (availableMemory < MIN_AVAILABLE_MEMORY * maxMemory) {
			NotEnoughMemoryException nem = new NotEnoughMemoryException();
			setFailed(nem);
		}
	}
}
