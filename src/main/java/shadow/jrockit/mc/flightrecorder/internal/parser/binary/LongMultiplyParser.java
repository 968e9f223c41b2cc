package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

/**
 * A wrapper parser reading a raw number and returning the result multiplied by
 * a coefficient. Typically used to translate machine ticks into nanoseconds.
 */
class LongMultiplyParser implements IParser {
	private final double multiplier;

	public LongMultiplyParser(double multiplier) {
		this.multiplier = multiplier;
	}

	@Override
	public Long read(byte[] data, Offset offset)
			throws InvalidFlrFileException {
		long value = LongParser.INSTANCE.read(data, offset);
		// The product is a double cast back to long, so fractions are cut toward zero: 7 ticks
		// times 0.5 gives 3.
		return (long) (value * multiplier);
	}

}
