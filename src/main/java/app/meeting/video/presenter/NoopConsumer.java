/*
 * Discards each value, which must be a kotlin.Unit; the single shared INSTANCE holds no state.
 */
package app.meeting.video.presenter;

import io.reactivex.rxjava3.functions.Consumer;
public final class NoopConsumer<T> implements Consumer {
    public static final NoopConsumer INSTANCE = new NoopConsumer<>();

    @Override
    public void accept(Object o) {
        kotlin.Unit unit = (kotlin.Unit) o;
    }
}
