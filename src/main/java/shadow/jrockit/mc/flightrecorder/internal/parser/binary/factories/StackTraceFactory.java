/*
 * Turns a pooled stack trace record into an FLRStackTrace and hands back the earlier object when
 * an equal trace was already made. The constructor finds, once, where "truncated" and "frames" sit
 * in a record and where "method", "bci", "line" and "type" sit in each frame's child structure.
 * createObject then reads every record by those positions. The intern map lives as long as the
 * factory and is only touched under the instance lock.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

import java.util.HashMap;

import shadow.jrockit.mc.common.IMCFrame;
import shadow.jrockit.mc.common.IMCMethod;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRFrame;
import shadow.jrockit.mc.flightrecorder.internal.model.FLRStackTrace;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

/**
 * Makes stack traces from the pooled "truncated" flag and "frames" array, each frame holding
 * "method", "bci", "line" and "type". Equal traces share one object.
 */
final class StackTraceFactory implements IPoolFactory {
	/**
	 * Cached once because values() copies the array on every call; it is indexed by the recorded
	 * frame type byte.
	 */
	private static final IMCFrame.Type[] FRAME_TYPES = IMCFrame.Type.values();

	private final boolean m_showHiddenMethods;
	private final int m_truncatedIndex;
	private final int m_framesIndex;
	private final int m_methodIndex;
	private final int m_bciIndex;
	private final int m_lineIndex;
	private final int m_typeIndex;
	/**
	 * Key and value are the same proxy, so a lookup with a fresh proxy returns the stored one;
	 * nothing ever removes entries.
	 */
	private final HashMap<EqualityProxy<FLRStackTrace>, EqualityProxy<FLRStackTrace>> m_map = new HashMap<EqualityProxy<FLRStackTrace>, EqualityProxy<FLRStackTrace>>();

	public StackTraceFactory(ValueDescriptor[] descriptors, boolean showHiddenMethods) {
		m_showHiddenMethods = showHiddenMethods;
		m_truncatedIndex = ValueDescriptorToolkit.getIndex(descriptors, "truncated");
		m_framesIndex = ValueDescriptorToolkit.getIndex(descriptors, "frames");
		// Frame positions come from the children of the "frames" descriptor; with no "frames"
		// value getIndex gives -1 and this line throws.
		ValueDescriptor[] frameDescriptors = descriptors[m_framesIndex].getChildren();
		m_methodIndex = ValueDescriptorToolkit.getIndex(frameDescriptors, "method");
		m_bciIndex = ValueDescriptorToolkit.getIndex(frameDescriptors, "bci");
		m_lineIndex = ValueDescriptorToolkit.getIndex(frameDescriptors, "line");
		m_typeIndex = ValueDescriptorToolkit.getIndex(frameDescriptors, "type");
	}

	/**
	 * Null pooled data gives null; otherwise one FLRFrame is built per frame record in array
	 * order. Synchronized because the intern map is a plain HashMap.
	 */
	public synchronized Object createObject(long primaryIdentifier, Object pooledData) {
		Object[] values = (Object[]) pooledData;
		if (values == null) {
			return null;
		}
		Object[] frameValues = (Object[]) values[m_framesIndex];
		FLRFrame[] frames = new FLRFrame[frameValues.length];
		for (int i = 0; i < frames.length; i++) {
			Object[] frame = (Object[]) frameValues[i];
			Byte type = (Byte) frame[m_typeIndex];
			frames[i] = new FLRFrame((IMCMethod) frame[m_methodIndex], (Integer) frame[m_bciIndex],
					(Integer) frame[m_lineIndex], (type >= 0 && type < FRAME_TYPES.length) ? FRAME_TYPES[type] : null);
		}
		FLRStackTrace trace = new FLRStackTrace(frames, (Boolean) values[m_truncatedIndex], m_showHiddenMethods);
		EqualityProxy<FLRStackTrace> newTrace = new EqualityProxy<FLRStackTrace>(trace);
		// putIfAbsent returns the stored proxy for an equal trace, or null after storing this one,
		// so the first trace made wins and later duplicates are dropped.
		EqualityProxy<FLRStackTrace> oldTrace = m_map.putIfAbsent(newTrace, newTrace);
		return oldTrace == null ? trace : oldTrace.getObject();
	}
}
