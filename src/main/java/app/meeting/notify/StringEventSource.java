/*
 * Declares one LiveDataEvent stream of String messages, returned non-null.
 */
package app.meeting.notify;

import com.ralterio.meeting.base.livadatabus.LiveDataEvent;

import org.jetbrains.annotations.NotNull;

public interface StringEventSource
{
    @NotNull
    LiveDataEvent<String> getMessages();
}
