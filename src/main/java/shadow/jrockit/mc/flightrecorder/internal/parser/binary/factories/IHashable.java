/*
 * Lets a type supply its own hash and equality for EqualityProxy.
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.binary.factories;

public interface IHashable<T> {

	int calculateHashCode();

	boolean isEqual(T otherObject);

}
