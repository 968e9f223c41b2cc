package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.concurrent.Executor;

/**
 * Reads a chunk of data from a file and hands it to a ChunkLoader run by the executor, which
 * parses the data to a Chunk. ChunkLoaders convert the data buffer into actual events and
 * descriptions of a Chunk.<br>
 * <br>
 * Calls recordingLoader.allChunksLoaded(int) once all Chunks have been read.
 */
public class FileReader implements Runnable {
	private final Collection<ChunkStructure> loadChunks;
	private final LoaderContext recordingLoader;
	private final RandomAccessFile raf;
	private final Executor executor;

	public FileReader(Collection<ChunkStructure> chunks, RandomAccessFile raf, LoaderContext recordingLoader, Executor executor) {
		this.loadChunks = chunks;
		this.raf = raf;
		this.recordingLoader = recordingLoader;
		this.executor = executor;
	}

	/**
	 * Chunks are read one after another on this thread; each parse runs on the executor.
	 * takeBuffer blocks until a buffer is free. A null buffer means the load already failed, so
	 * allChunksLoaded is never called.
	 */
	public void run() {
		for (ChunkStructure chunk : loadChunks) {
			byte[] buffer = recordingLoader.takeBuffer();
			try {
				if (buffer != null) {
					buffer = fillBuffer(chunk, buffer);
					executor.execute(new ChunkLoader(chunk.getHeader(), buffer, recordingLoader));
				}
				else {
					return; // Our load has failed
				}
			}
			catch (Throwable e) {
				// The failure is recorded first, then the buffer goes back to the pool.
				recordingLoader.setFailed(e);
				recordingLoader.returnBuffer(buffer);
				return;
			}
		}
		// The count is reported only after every chunk has been handed to the executor.
		recordingLoader.allChunksLoaded(loadChunks.size());
	}

	private byte[] fillBuffer(ChunkStructure chunk, byte[] buffer) throws IOException {
		if (chunk.getChunkSize() > buffer.length) {
			// A chunk larger than the buffer gets a new array, which replaces the taken one from
			// here on. Only the first getChunkSize bytes hold data.
			buffer = new byte[chunk.getChunkSize()];
		}
		raf.seek(chunk.getHeader().getChunkPosition());
		raf.readFully(buffer, 0, chunk.getChunkSize());
		return buffer;
	}
}
