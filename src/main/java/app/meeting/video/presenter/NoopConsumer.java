package app.meeting.video.presenter;

/**
 * Shared stateless consumer; each value is cast and then discarded.
 */
public final class NoopConsumer<T> implements t.a.a.d.c {
    public static final NoopConsumer INSTANCE = new NoopConsumer<>();

    @Override
    public void accept(Object o) {
        v.d unit = (v.d) o;
    }
}
