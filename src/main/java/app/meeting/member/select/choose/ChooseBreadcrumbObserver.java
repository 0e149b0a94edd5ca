package app.meeting.member.select.choose;

import com.ralterio.meeting.base.view.BreadCrumbsView;
import com.ralterio.meeting.home.R$id;
import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;

import e.a.a.d.a.a.events.DepartEvent;

import r.m.t_2;

public final class ChooseBreadcrumbObserver<T> implements t_2 {
    public final ChooseMemberActivity activity;
    public ChooseBreadcrumbObserver(ChooseMemberActivity activity) { this.activity = activity; }

    @Override public void a(Object t) {
        // The event's content is not read, so any DepartEvent moves back one tab. From the first
        // tab the requested index is -1.
        DepartEvent event = (DepartEvent) t;
        // step back to the previous breadcrumb
        ((BreadCrumbsView) this.activity._$_findCachedViewById(R$id.breadView)).selectTab(((BreadCrumbsView) this.activity._$_findCachedViewById(R$id.breadView)).getCurrentIndex() - 1);
    }
}
