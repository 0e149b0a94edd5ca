package e.a.a.d.a.a.events;

/**
 * Payload-free event type, used as the member event's LiveDataEvent parameter.
 */
public final class EmptyEvent {
}
