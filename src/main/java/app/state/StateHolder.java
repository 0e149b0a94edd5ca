/*
 * Holds a mutable on/off flag and an integer index, with no behavior of its own.
 */
package app.state;

public class StateHolder {
    public boolean enabled;
    public int index;
}
