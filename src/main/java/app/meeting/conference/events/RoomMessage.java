/*
 * Mutable holder pairing nullable text content with a boolean flag. Both are set in the
 * constructor and stay publicly writable afterwards.
 */
package app.meeting.conference.events;

import org.jetbrains.annotations.Nullable;

public final class RoomMessage
{
    public RoomMessage(@Nullable final String content, final boolean flag)
    {
        this.content = content;
        this.flag = flag;
    }

    @Nullable
    public String content;
    public boolean flag;
}
