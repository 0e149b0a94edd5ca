/*
 * Pairs a mutable value with an int index, and neither field is checked.
 */
package app.alvovik.model;

public final class IndexedValue<T> {
	public T value;
	public int index;

	public IndexedValue(T value, int index) {
		this.value = value;
		this.index = index;
	}
}
