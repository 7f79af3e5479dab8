/*
 * A generic callback whose one method receives a single value of type T.
 */
package app.callbacks;

public interface ValueCallback<T> {
    public void accept(T value);
}
