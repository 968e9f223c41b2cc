/*
 * Reads a recording file as a run of back-to-back chunks. The constructor walks the chunk headers
 * once, keeping each chunk's structure, the largest chunk size and the overall time range. load
 * later reopens the file and hands all chunks, or only those overlapping a requested range, to a
 * FileReader on a thread pool, returning what LoaderContext.load produces. Streams skip the scan
 * and go to a StreamReader instead. The pool and file handle live for one load call only.
 */
package shadow.jrockit.mc.flightrecorder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import shadow.jrockit.mc.common.io.IOToolkit;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.ChunkHeader;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.ChunkMetadata;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.ChunkStructure;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.FileReader;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.IntegerParser;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.InvalidFlrFileException;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.LoaderContext;
import shadow.jrockit.mc.flightrecorder.internal.parser.binary.StreamReader;
import shadow.jrockit.mc.flightrecorder.spi.ITimeRange;
import shadow.jrockit.mc.flightrecorder.util.TimeRange;

/**
 * Loader for Java Flight Recorder files.
 */
public final class FlightRecordingLoader {
	private final File file;

	/**
	 * Chunk layouts in file order, filled by the constructor and reused by every load instead of
	 * rescanning headers.
	 */
	private final List<ChunkStructure> chunks = new ArrayList<ChunkStructure>();

	private final ITimeRange range;
	/**
	 * Largest chunk size seen; load uses it to estimate memory per thread and passes it to
	 * LoaderContext.
	 */
	private int maxChunkSize;

	/**
	 * Create a new instance of FlightRecordingLoader.
	 * 
	 * @param file
	 *            the file to load
	 * @throws CouldNotLoadRecordingException
	 *             if the file couldn't be loaded
	 * @throws IOException
	 *             if the file couldn't be opened or read
	 */
	public FlightRecordingLoader(File file) throws CouldNotLoadRecordingException, IOException {
		this.file = file;
		RandomAccessFile raf = new RandomAccessFile(file, "r"); //$NON-NLS-1$
		try {
			long nextChunkPos = 0;
			int chunkIndex = 0;
			long fileLen = raf.length();
			// Rejecting an empty file guarantees the loop below runs at least once, so
			// chunks.get(0) later has an element.
			if (fileLen == 0) {
				throw new InvalidFlrFileException();
			}

			// One reusable buffer serves all header, structure and metadata reads during the scan.
			ChunkBuffer buffer = new ChunkBuffer(raf);

			// Chunks lie end to end, so each chunk's size gives the next chunk's offset: sizes
			// 1000 and 1500 put headers at 0 and 1000, and the loop stops at 2500 when that
			// reaches the file length.
			while (nextChunkPos < fileLen) {
				ChunkHeader ch = buffer.readHeader(nextChunkPos, chunkIndex++);
				ChunkStructure structure = buffer.readStructure(ch);
				chunks.add(structure);
				nextChunkPos += structure.getChunkSize();
				maxChunkSize = Math.max(maxChunkSize, structure.getChunkSize());
			}

			// Only the first and last chunks' metadata are parsed; the recording range runs from
			// the first one's start to the last one's end.
			ChunkMetadata first = buffer.readMetadata(chunks.get(0));
			ChunkMetadata last = buffer.readMetadata(chunks.get(chunks.size() - 1));

			range = new TimeRange(first.getStartTimeNanos(), last.getEndTimeNanos());
		} finally {
			// The handle is closed even if parsing throws; afterwards the instance keeps only the
			// chunk list, maximum size and range.
			IOToolkit.closeSilently(raf);
		}
	}

	/**
	 * Retrieves the time range of the flight recording.
	 * 
	 * @return the time range
	 */
	public ITimeRange getRecordingRange() {
		return range;
	}

	/**
	 * Load the flight recording. This works just as
	 * {@link #load(ITimeRange, boolean, ILoadingMonitor)} with null as range.
	 * 
	 * @return a FlightRecording with the parsed data
	 * @throws CouldNotLoadRecordingException
	 * @throws IOException
	 */
	public FlightRecording load() throws CouldNotLoadRecordingException, IOException {
		return load(null, false, NOP_MONITOR);
	}

	/**
	 * Load the flight recording. If range is not null only chunks overlapping
	 * the range will be loaded.
	 * 
	 * @param range
	 *            the time range to read
	 * @param showHiddenMethods
	 *            set to true if hidden methods should be included in
	 *            stacktraces
	 * @param monitor
	 *            a loading monitor
	 * @return a FlightRecording with the parsed data
	 * @throws CouldNotLoadRecordingException
	 * @throws IOException
	 */
	public FlightRecording load(ITimeRange range, boolean showHiddenMethods, ILoadingMonitor monitor)
			throws CouldNotLoadRecordingException, IOException {
		// The pool is also passed to FileReader, so work it schedules shares this pool and
		// shutdownNow below reaches it.
		ExecutorService threadPool = Executors.newCachedThreadPool();

		RandomAccessFile raf = new RandomAccessFile(file, "r"); //$NON-NLS-1$

		try {
			Runtime rt = Runtime.getRuntime();
			// Heap still obtainable: headroom between the current heap and the maximum, plus what
			// is free in the current heap.
			long availableMemory = rt.maxMemory() - rt.totalMemory() + rt.freeMemory();
			// Threads = min(max(cores, 2), max(memory / (10 × maxChunkSize), 1)); with 8 cores,
			// 400 MB available and a 10 MB largest chunk this gives min(8, 4) = 4. The 10L keeps
			// the product in long.
			int threadCount = (int) Math.min(Math.max(rt.availableProcessors(), 2), Math.max(availableMemory
					/ (maxChunkSize * 10L), 1));
			LoaderContext context = new LoaderContext(monitor, showHiddenMethods, threadCount, maxChunkSize);

			// A chunk is kept only if its span overlaps the range; both comparisons are strict, so
			// for range 100–200 a chunk 150–250 is kept but 200–300 is dropped.
			if (range != null) {
				List<ChunkStructure> filtered = new ArrayList<ChunkStructure>();
				ChunkBuffer metaDataBuffer = new ChunkBuffer(raf);
				for (ChunkStructure c : chunks) {
					ChunkMetadata md = metaDataBuffer.readMetadata(c);
					if (md.getEndTimeNanos() > range.getStartTimestamp()
							&& md.getStartTimeNanos() < range.getEndTimestamp()) {
						filtered.add(c);
					}
				}
				// The work size is the number of chunks actually handed over, matching the
				// filtered list.
				monitor.setWorkSize(filtered.size());
				threadPool.execute(new FileReader(filtered, raf, context, threadPool));
			} else {
				monitor.setWorkSize(chunks.size());
				threadPool.execute(new FileReader(chunks, raf, context, threadPool));
			}

			return context.load();
		} finally {
			IOToolkit.closeSilently(raf);
			// Runs whether load returned or threw: closes the file and interrupts any pool tasks
			// still running.
			threadPool.shutdownNow();
		}
	}

	/**
	 * Loads the contents of the file into a flight recording.
	 * 
	 * @param file
	 *            the file to load
	 * @param showHiddenMethods
	 *            set to true if hidden methods should be included in
	 *            stacktraces
	 * @param monitor
	 *            a loading monitor
	 * @return a FlightRecording with the parsed data
	 * @throws CouldNotLoadRecordingException
	 * @throws IOException
	 */
	public static FlightRecording loadFile(File file, boolean showHiddenMethods, ILoadingMonitor monitor)
			throws CouldNotLoadRecordingException, IOException {
		// Scans the chunk headers first, then loads every chunk.
		return new FlightRecordingLoader(file).load(null, showHiddenMethods, monitor);
	}

	/**
	 * Loads the contents of an input stream into a flight recording.
	 * 
	 * @param stream
	 *            the stream to read
	 * @param showHiddenMethods
	 *            set to true if hidden methods should be included in
	 *            stacktraces
	 * @param monitor
	 *            a loading monitor
	 * @return a FlightRecording with the parsed data
	 * @throws CouldNotLoadRecordingException
	 */
	public static FlightRecording loadStream(InputStream stream, boolean showHiddenMethods, ILoadingMonitor monitor)
			throws CouldNotLoadRecordingException {
		ExecutorService threadPool = Executors.newCachedThreadPool();
		try {
			Runtime rt = Runtime.getRuntime();
			// No chunk sizes are known ahead of reading a stream, so the thread count depends only
			// on cores, at least 2, and LoaderContext gets the chunk header size where the file
			// path passes the largest chunk size.
			int threadCount = Math.max(rt.availableProcessors(), 2);
			LoaderContext context = new LoaderContext(monitor, showHiddenMethods, threadCount,
					ChunkHeader.CHUNK_HEAD_SIZE);
			threadPool.execute(new StreamReader(stream, context, threadPool));
			return context.load();
		} finally {
			threadPool.shutdownNow();
		}
	}

	/**
	 * Loads the contents of an input stream into a flight recording.
	 * 
	 * @param stream
	 *            the stream to load
	 * @return a FlightRecording with the parsed data
	 */
	public static FlightRecording loadStream(InputStream stream) {

		// Turns any checked failure into a RuntimeException so callers need no throws clause.
		try {
			return loadStream(stream, false, NOP_MONITOR);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads the contents of the file into a flight recording.
	 * 
	 * @param file
	 *            the file to load
	 * @return a FlightRecording with the parsed data
	 */
	public static FlightRecording loadFile(File file) {
		try {
			// Same unchecked wrapping as the stream overload.
			return loadFile(file, false, NOP_MONITOR);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Monitor that ignores all progress, used by the overloads that take none.
	 */
	private static final ILoadingMonitor NOP_MONITOR = new ILoadingMonitor() {
		@Override
		public void setWorkSize(int totalWork) {
		}

		@Override
		public void doWork(int work) {
		}
	};

	/**
	 * Progress callback; load calls setWorkSize with the number of chunks to be read before
	 * starting the reader.
	 */
	public interface ILoadingMonitor {

		void setWorkSize(int totalWork);

		void doWork(int work);
	}

	/**
	 * Reads byte ranges of the file into one array; each fill starts at index 0 and overwrites
	 * what the previous read left there.
	 */
	private static class ChunkBuffer {
		private final RandomAccessFile raf;
		private byte[] buffer;

		ChunkBuffer(RandomAccessFile raf) {
			this.raf = raf;
			// Starts at 2000 bytes, grows to the largest length requested and never shrinks.
			buffer = new byte[2000];
		}

		void fillBuffer(long position, int length) throws IOException {
			if (length > buffer.length) {
				buffer = new byte[length];
			}
			raf.seek(position);
			// readFully throws EOFException if the file ends before length bytes, such as in a
			// truncated final chunk.
			raf.readFully(buffer, 0, length);
		}

		ChunkHeader readHeader(long chunkPos, int chunkIndex) throws IOException, CouldNotLoadRecordingException {
			fillBuffer(chunkPos, ChunkHeader.CHUNK_HEAD_SIZE);
			return new ChunkHeader(buffer, chunkIndex, chunkPos);
		}

		ChunkStructure readStructure(ChunkHeader ch) throws IOException {
			// The metadata block starts with its length as an int at chunk position plus metadata
			// offset; only those IntegerParser.SIZE bytes are read here.
			fillBuffer(ch.getChunkPosition() + ch.getMetaDataOffset(), IntegerParser.SIZE);
			int metaDataLength = IntegerParser.readInt(buffer, 0);
			return new ChunkStructure(ch, metaDataLength);
		}

		ChunkMetadata readMetadata(ChunkStructure ch) throws IOException, InvalidFlrFileException {
			// Reads the whole metadata block, whose length readStructure found, and parses it from
			// offset 0.
			fillBuffer(ch.getHeader().getChunkPosition() + ch.getHeader().getMetaDataOffset(), ch.getMetaDataSize());
			return new ChunkMetadata(buffer, 0);
		}
	}
}
