/*
 * Advances the offset over the length prefix and the bytes, then decodes just that slice with
 * DataInputStream.readUTF.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Parser for strings stored as an unsigned two-byte byte count followed by that many bytes of
 * modified UTF-8, as {@link java.io.DataInput#readUTF()} reads them. It keeps no state, so one
 * instance can serve all threads.
 */
final class UTFStringParser implements IParser {
	public static final UTFStringParser INSTANCE = new UTFStringParser();

	@Override
	public String read(byte[] data, Offset offset) throws InvalidFlrFileException {
		int index = offset.get();
		// The offset check fails first when the string runs past the end of the struct.
		offset.increase(ShortParser.SIZE);
		// The mask reads the length as unsigned, so a prefix of 0xFFFF means 65535 bytes, not -1.
		int byteCount = ShortParser.readShort(data, index) & 0xffff;
		offset.increase(byteCount);
		try {
			// The slice includes the prefix because readUTF reads the length itself. Malformed
			// modified UTF-8 becomes an InvalidFlrFileException.
			return new DataInputStream(new ByteArrayInputStream(data, index, ShortParser.SIZE + byteCount)).readUTF();
		} catch (IOException e) {
			throw new InvalidFlrFileException();
		}
	}
}
