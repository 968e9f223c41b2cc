/*
 * Turns a pool entry's identifier and raw data into a model object.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

public interface IPoolFactory {
	Object createObject(long primaryIdentifier, Object pooledData);
}
