/*
 * Shares producers and constant-pool factories across a parse. Producers are keyed by producer
 * identifier and factories by content type name. Each lookup locks its map, creates the object on
 * first request and returns the stored one on later requests, so repeated descriptors with the
 * same key reuse the first instance. Factories exist only for a fixed set of content type names;
 * any other type yields null, and nothing is cached for it.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

import java.util.Collection;
import java.util.HashMap;

import shadow.jrockit.mc.flightrecorder.internal.parser.model.ContentType;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ProducerDescriptor;
import shadow.jrockit.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import shadow.jrockit.mc.flightrecorder.provider.Producer;

/**
 * Class that handles the global pool.
 */
public final class GlobalObjectPool {

	private final HashMap<String, IPoolFactory> m_factories = new HashMap<String, IPoolFactory>();
	private final HashMap<Integer, Producer> producers = new HashMap<Integer, Producer>();
	/**
	 * Used only when building a StackTraceFactory.
	 */
	private final boolean showHiddenMethods;

	public GlobalObjectPool(boolean showHiddenMethods) {
		this.showHiddenMethods = showHiddenMethods;
	}

	public Producer createProducer(int identifier, String name, String description, String uri) {

		synchronized (producers) {
			Producer producer = producers.get(identifier);
			// The first call for an identifier fixes the name, description and URI; later calls
			// with the same identifier return that producer and ignore their other arguments.
			if (producer == null) {
				producer = new Producer(identifier, name, description, uri);
				producers.put(identifier, producer);
			}
			return producer;
		}
	}

	public Producer createProducer(ProducerDescriptor producerEvent) {
		return createProducer(producerEvent.getIdentifier(), producerEvent.getName(),
				producerEvent.getDescription(), producerEvent.getURIString());
	}

	public Collection<Producer> getAllProducers() {
		return producers.values();
	}

	public IPoolFactory getFactory(ContentType contentType) {
		synchronized (m_factories) {
			String name = contentType.getName();
			IPoolFactory factory = m_factories.get(name);
			if (factory == null) {
				factory = createFactory(contentType);
				// A null result is not cached, so an unsupported type goes through createFactory
				// again on every request.
				if (factory != null) {
					m_factories.put(name, factory);
				}
			}
			return factory;
		}
	}

	private IPoolFactory createFactory(ContentType contentType) {
		String name = contentType.getName();
		ValueDescriptor[] dataStructure = contentType.getDataStructure();

		// Big ugly if clause with lots of hard-coding
		if ("Method".equals(name)) {
			return new MethodFactory(dataStructure);
		} else if ("StackTrace".equals(name)) {
			return new StackTraceFactory(dataStructure, showHiddenMethods);
		} else if ("JavaThread".equals(name)) {
			return new JavaThreadFactory(dataStructure);
		} else if ("Thread".equals(name)) {
			return new OSThreadFactory();
		} else if ("Class".equals(name)) {
			return new TypeFactory(dataStructure);
		} else if ("ThreadGroup".equals(name)) {
			return new ThreadGroupFactory(dataStructure);
		}
		return null;
	}

}
