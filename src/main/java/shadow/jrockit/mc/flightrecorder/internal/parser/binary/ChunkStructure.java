/*
 * Pairs a chunk header with the length of the chunk's metadata so that the whole chunk size can be
 * derived.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

public class ChunkStructure {

	private final ChunkHeader header;
	private final int metaDataLength;

	/**
	 * @param metaDataLength
	 *            the length of the metadata
	 * @param header
	 *            {@link #getHeader()}
	 */
	public ChunkStructure(ChunkHeader header, int metaDataLength) {
		this.header = header;
		this.metaDataLength = metaDataLength;
	}

	public ChunkHeader getHeader() {
		return header;
	}

	public int getMetaDataSize() {
		return metaDataLength;
	}

	/**
	 * The metadata sits at the end of the chunk, so for example offset 4096 plus length 512 gives
	 * 4608.
	 */
	public int getChunkSize() {
		return header.getMetaDataOffset() + metaDataLength;
	}
}
