package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

public class ChunkLoader implements Runnable {
	private final LoaderContext context;
	private final byte[] data;
	private final ChunkHeader header;

	public ChunkLoader(ChunkHeader header, byte[] data, LoaderContext context) {
		this.data = data;
		this.context = context;
		this.header = header;
	}

	@Override
	public void run() {
		try {
			ChunkMetadata metaData = new ChunkMetadata(data, header.getMetaDataOffset());
			EventParserManager eventParser = new EventParserManager(metaData, data, context.getGlobalObjects());

			int nextEventIndex = ChunkHeader.CHUNK_HEAD_SIZE;
			int dataLength = header.getMetaDataOffset();
			// Events fill the space between the 16-byte head and the metadata.
			while (nextEventIndex < dataLength) {
				Offset offset = new Offset(data, nextEventIndex);
				// The next index is taken before the body is read, so skipped metadata and checkpoint
				// records still advance the loop.
				nextEventIndex = offset.getEnd();
				int eventTypeId = IntegerParser.readInt(data, offset);
				// Metadata and checkpoint records are not loaded as events
				if (eventTypeId != Synthetics.METADATA_EVENT_TYPE_INDEX
						&& eventTypeId != Synthetics.CHECK_POINT_EVENT_TYPE_INDEX) {
					eventParser.loadEvent(data, offset, eventTypeId);
				}
			}

			Chunk chunk = new Chunk(header, metaData, eventParser.getEvents(), //
					eventParser.getStartTime(), eventParser.getEndTime());
			context.chunkLoaded(chunk);
		} catch (Throwable e) {
			context.setFailed(e);
		} finally {
			// The buffer goes back on success and on failure alike. Do not use data after this
			// point.
			context.returnBuffer(data);
		}
	}

}
