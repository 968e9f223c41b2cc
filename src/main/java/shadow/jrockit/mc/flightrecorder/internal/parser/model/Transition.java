/*
 * Three transition kinds, each carrying a fixed integer code returned by value().
 */
package shadow.jrockit.mc.flightrecorder.internal.parser.model;

public enum Transition {
    None(0), From(1), To(2);

    private final int value;

    private Transition(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
