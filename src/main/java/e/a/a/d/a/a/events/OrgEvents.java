/*
 * Access point for the organisation screen's three event channels: page navigation, breadcrumb
 * level changes and department events.
 */
package e.a.a.d.a.a.events;

import com.ralterio.meeting.base.livadatabus.LiveDataEvent;

import org.jetbrains.annotations.NotNull;

public interface OrgEvents {
    @NotNull
    LiveDataEvent<PageNavigateEvent> getNavigateEvent();
    @NotNull
    LiveDataEvent<BreadCrumbEvent> getBreadCrumbEvent();
    @NotNull
    LiveDataEvent<DepartEvent> getDepartEvent();
}
