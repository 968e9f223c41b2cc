/*
 * Splits a recording stream into chunks on one thread and hands each chunk's bytes to an executor
 * for parsing. Each pass borrows a buffer from the loader context and reads the fixed-size header.
 * It then reads the metadata length at the offset the header gives and reads the rest of the
 * chunk. Finally it passes buffer and header to a ChunkLoader, which then owns the buffer. A clean
 * end of stream reports the chunk count, and any failure returns the buffer and reports the error.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * Reads recording chunks one by one, delegating the actual processing work of
 * each chunk to a {@link ChunkLoader}.
 */
public class StreamReader implements Runnable {
	private final LoaderContext recordingLoader;
	private final InputStream stream;
	private Executor executor;

	public StreamReader(InputStream stream, LoaderContext recordingLoader,
			Executor executor) {
		this.recordingLoader = recordingLoader;
		this.stream = stream;
		this.executor = executor;
	}

	/**
	 * Main loop to read recording.
	 */
	@Override
	public void run() {
		int chunkCount = 0;
		int chunkPos = 0;
		while (true) {
			BufferFiller buffer = new BufferFiller(
					recordingLoader.takeBuffer());
			try {
				// A null buffer from the context ends the loop without reporting completion or
				// failure.
				if (buffer.data == null) {
					return;
				}
				// Returns false only when the stream ends before any byte of a new chunk, which is
				// the normal end of the recording.
				if (!buffer.fillUpTo(ChunkHeader.CHUNK_HEAD_SIZE)) {
					recordingLoader.allChunksLoaded(chunkCount);
					recordingLoader.returnBuffer(buffer.data);
					return;
				}
				ChunkHeader ch = new ChunkHeader(buffer.data, chunkCount++,
						chunkPos);
				buffer.fillUpTo(ch.getMetaDataOffset() + IntegerParser.SIZE);
				int metaDataLength = IntegerParser.readInt(buffer.data,
						ch.getMetaDataOffset());
				// Summed as long so a huge metadata length cannot wrap around to a small or
				// negative int size.
				long fullChunkSize = (long) ch.getMetaDataOffset()
						+ metaDataLength;
				if (metaDataLength < 0 || fullChunkSize > Integer.MAX_VALUE) {
					throw new InvalidFlrFileException();
				}
				int chunkSize = (int) fullChunkSize;
				buffer.fillUpTo(chunkSize);
				// The chunk ends where its metadata section ends, so the next chunk starts right
				// after it.
				chunkPos += chunkSize;
				executor.execute(new ChunkLoader(ch, buffer.data,
						recordingLoader));
			} catch (Throwable e) {
				// On any failure the buffer goes back to the loader before the failure is
				// reported, and the reader stops.
				recordingLoader.returnBuffer(buffer.data);
				recordingLoader.setFailed(e);
				return;
			}
		}
	}

	private class BufferFiller {
		byte[] data;
		/**
		 * Count of valid bytes at the front of data, so reads resume where the previous fill
		 * stopped.
		 */
		int bufferFilledTo;

		BufferFiller(byte[] buffer) {
			this.data = buffer;
		}

		boolean fillUpTo(int fillUpto) throws IOException,
				InvalidFlrFileException {
			if (fillUpto < 0) {
				throw new InvalidFlrFileException();
			}
			while (bufferFilledTo < fillUpto) {
				// The buffer grows only once the current array is full, so reaching a large target
				// can take several growth steps.
				if (bufferFilledTo >= data.length) {
					growBuffer(fillUpto);
				}
				int fillLength = Math.min(fillUpto, data.length)
						- bufferFilledTo;
				int read = stream.read(data, bufferFilledTo, fillLength);
				if (read < 0) {
					// End of stream with no bytes read is a clean end; ending partway through a
					// chunk means an invalid file.
					if (bufferFilledTo == 0) {
						return false;
					} else {
						throw new InvalidFlrFileException();
					}
				}
				bufferFilledTo += read;
			}
			return true;
		}

		private void growBuffer(int fillUpto) {
			// The new size is the smaller of about 1.2 times the needed size and double the
			// current size, which is at least the header size. With 1000 bytes and 5000 needed,
			// the buffer grows to 2000, then 4000, then 6000.
			long target = Math.max(fillUpto,
					Math.min((long) (fillUpto * 1.2), Integer.MAX_VALUE));
			long grown = Math.max(data.length * 2L,
					ChunkHeader.CHUNK_HEAD_SIZE);
			data = Arrays.copyOf(data, (int) Math.min(target, grown));
		}
	}

}
