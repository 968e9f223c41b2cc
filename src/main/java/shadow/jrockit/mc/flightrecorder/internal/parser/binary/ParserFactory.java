/*
 * Maps each value descriptor from a recording's metadata to the IParser that decodes it. A content
 * type that has a constant pool in the supplied map wins first. Millisecond and tick content types
 * come next and get scaling parsers that yield nanoseconds. Otherwise the data type picks a shared
 * singleton parser or, for arrays and structs, a parser built recursively from the descriptor's
 * children. getFieldType classifies fields by the same pool-first rule.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary;

import java.util.Map;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.DataType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.spi.FieldType;

/**
 * Factory to create the correct {@link IParser} for a {@link ValueDescriptor}.
 */
public final class ParserFactory {
	private final Map<Integer, ConstantPool> constantPools;
	private final double nanosPerTic;

	public ParserFactory(Map<Integer, ConstantPool> constantPools,
			double ticsPerNano) {
		this.constantPools = constantPools;
		// Stored as a reciprocal so tick values can simply be multiplied; with ticsPerNano 2.0
		// this is 0.5, so 1000 ticks become 500 nanoseconds.
		this.nanosPerTic = 1 / ticsPerNano;
	}

	public IParser createParser(ValueDescriptor[] descriptors) {
		// A single descriptor yields its own parser unwrapped, and any other count, zero included,
		// is wrapped in a CompositeParser.
		if (descriptors.length == 1) {
			return createParser(descriptors[0]);
		} else {
			return new CompositeParser(createParsers(descriptors));
		}
	}

	/**
	 * Create an array of {@link IParser}s corresponding to the value descriptor
	 * array.
	 */
	public IParser[] createParsers(ValueDescriptor[] valueDescriptors) {
		IParser[] parsers = new IParser[valueDescriptors.length];
		for (int n = 0; n < valueDescriptors.length; n++) {
			parsers[n] = createParser(valueDescriptors[n]);
		}
		return parsers;
	}

	/**
	 * Create a {@link IParser} corresponding to the value descriptor.
	 */
	public IParser createParser(ValueDescriptor vd) {

		// Pool lookup comes first, so a pooled content type is never scaled or parsed by its data
		// type.
		ConstantPool pool = constantPools.get(vd.getContentType());

		if (pool != null) {
			// Only ARRAY wraps the pool; every other data type, STRUCTARRAY included, gets the
			// pool itself as its parser.
			if (vd.getDataType() == DataType.ARRAY) {
				return new ArrayParser(pool);
			}
			return pool;
		}
		switch (vd.getContentType()) {
		case Synthetics.CONTENT_TYPE_EPOCHMILLIS:
		case Synthetics.CONTENT_TYPE_MILLIS:
			// Multiplying by 1e6 turns milliseconds into nanoseconds, so 5 ms reads as 5,000,000.
			return new LongMultiplyParser(1e6); // nanos
		case Synthetics.CONTENT_TYPE_TICKS:
			return new LongMultiplyParser(nanosPerTic); // nanos
		default:
			return createSimpleParser(vd);
		}
	}

	public FieldType getFieldType(ValueDescriptor desc) {
		if (constantPools.containsKey(desc.getContentType())) {
			return FieldType.OBJECT;
		} else if (desc.getDataType().isNumeric()) {
			return FieldType.NUMERIC;
		} else if (desc.getDataType().isTextual()) {
			return FieldType.STRING;
		} else {
			return FieldType.OBJECT;
		}
	}

	private IParser createSimpleParser(ValueDescriptor vd) {
		DataType dataType = vd.getDataType();
		switch (dataType) {
		case BOOLEAN: {
			return BooleanParser.INSTANCE;
		}
		// Signed and unsigned types of the same width share one parser.
		case BYTE:
		case U1: {
			return ByteParser.INSTANCE;
		}
		case SHORT:
		case U2: {
			return ShortParser.INSTANCE;
		}
		case INTEGER:
		case U4: {
			return IntegerParser.INSTANCE;
		}
		case LONG:
		case U8: {
			return LongParser.INSTANCE;
		}
		case FLOAT: {
			return FloatParser.INSTANCE;
		}
		case DOUBLE: {
			return DoubleParser.INSTANCE;
		}
		case UTF8: {
			return UTFStringParser.INSTANCE;
		}
		case STRING: {
			return StringParser.INSTANCE;
		}
		case ARRAY:
		case STRUCTARRAY: {
			return new ArrayParser(createParser(vd.getChildren()));
		}
		// A struct with exactly one child gets that child's parser directly through
		// createParser(ValueDescriptor[]), not a composite.
		case STRUCT: {
			return createParser(vd.getChildren());
		}
		}
		// Reached for any data type without a case above.
		throw new IllegalStateException("Can't parse datatype " + dataType);
	}
}
