/*
 * Access point for two member event channels: one carrying MemberSelectConstants values, the other
 * carrying payload-free EmptyEvent signals.
 */
package e.a.a.d.a.a.events;

import app.meeting.member.select.choose.util.MemberSelectConstants;

import com.ralterio.meeting.base.livadatabus.LiveDataEvent;

import org.jetbrains.annotations.NotNull;

public interface MemberEvents {
    @NotNull
    LiveDataEvent<MemberSelectConstants> getSelectEvent();
    @NotNull
    LiveDataEvent<EmptyEvent> getMemberEvent();
}
