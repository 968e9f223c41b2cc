/*
 * Validates and decodes the fixed head of a chunk: four magic bytes, major and minor version
 * shorts and an eight-byte metadata offset, plus the chunk index and file position supplied by the
 * caller. Construction fails with InvalidFlrFileException if the magic differs or the offset
 * points inside the head, and with VersionNotSupportedException for any major version other than
 * zero.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.CouldNotLoadRecordingException;
import shadow.jrockit.mc.flightrecorder.VersionNotSupportedException;

public class ChunkHeader {

	private static final short SUPPORTED_MAJOR_VERSION = 0;
	private static final byte[] FLIGHT_RECORDER_MAGIC = new byte[] { 0x46, 0x4C, 0x52, 0x00 };
	/**
	 * Sixteen bytes in total: four magic, four for the two version shorts and eight for the
	 * offset; event records begin right after it.
	 */
	public static final int CHUNK_HEAD_SIZE = FLIGHT_RECORDER_MAGIC.length + //
			Integer.BYTES + // version
			Long.BYTES; // metadata offset

	private final long chunkPosition;
	private final int chunkIndex;
	private final short majorVersion;
	private final short minorVersion;
	private final int metaDataOffset;

	public ChunkHeader(byte[] chunkHeader, int chunkIndex, long chunkPosition) throws CouldNotLoadRecordingException {
		for (int i = 0; i < FLIGHT_RECORDER_MAGIC.length; i++) {
			if (FLIGHT_RECORDER_MAGIC[i] != chunkHeader[i]) {
				throw new InvalidFlrFileException();
			}
		}

		this.majorVersion = ShortParser.readShort(chunkHeader, 4);
		this.minorVersion = ShortParser.readShort(chunkHeader, 6);
		this.metaDataOffset = (int) LongParser.readLong(chunkHeader, 8);
		this.chunkIndex = chunkIndex;
		this.chunkPosition = chunkPosition;

		// This check comes before the version check, so a corrupt head reports as invalid rather
		// than as unsupported.
		if (metaDataOffset < CHUNK_HEAD_SIZE) {
			throw new InvalidFlrFileException();
		}

		if (majorVersion != SUPPORTED_MAJOR_VERSION) {
			throw new VersionNotSupportedException();
		}
	}

	public long getChunkPosition() {
		return chunkPosition;
	}

	public int getChunkIndex() {
		return chunkIndex;
	}

	public int getMetaDataOffset() {
		return metaDataOffset;
	}

	public short getMajorVersion() {
		return majorVersion;
	}

	public short getMinorVersion() {
		return minorVersion;
	}

}
