/*
 * Generic one-method callback that hands a single result value back to its caller.
 */
package app.common;

public interface Callback<T> {
   void onResult(T data);
}
