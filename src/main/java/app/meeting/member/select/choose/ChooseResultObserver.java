package app.meeting.member.select.choose;

import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;
import com.ralterio.meeting.home.page.addressbook.fragment.OrgFragment;

import e.a.a.d.a.a.events.PageNavigateEvent;

import r.m.t_2;

import v.h.b.g;

public final class ChooseResultObserver<T> implements t_2 {
    public final ChooseMemberActivity activity;
    public ChooseResultObserver(ChooseMemberActivity activity) { this.activity = activity; }

    @Override public void a(Object t) {
        // The cast requires every observed value to be a PageNavigateEvent. Any other type throws
        // ClassCastException.
        PageNavigateEvent page = (PageNavigateEvent) t;
        // fragmentName stays null until the activity's orgFragment is set.
        String fragmentName = activity.orgFragment != null ? OrgFragment.class.getSimpleName() : null;
        // pages coming from the org fragment are keyed by name and argument
        String key = g.a((Object) page.fromName, (Object) fragmentName) ? page.fromName + "_" + page.arg : page.fromName;
        ChooseMemberActivity.addBreadCrumb(activity, key, page.showName);
    }
}
