/*
 * Reads one byte at the current offset, maps it to a Transition, and advances the offset by SIZE.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.Transition;

final class TransitionParser implements IParser {
	public final static int SIZE = 1;

	@Override
	public Transition read(byte[] bytes, Offset offset) throws InvalidFlrFileException {
		int index = offset.get();
		offset.increase(SIZE);
		int transitionType = bytes[index];
		if (transitionType == 0) {
			return Transition.None;
		} else if (transitionType == 1) {
			return Transition.From;
		} else {
			return Transition.To;
		}
	}
}
