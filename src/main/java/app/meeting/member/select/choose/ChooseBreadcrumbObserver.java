package app.meeting.member.select.choose;

import com.ralterio.meeting.base.view.BreadCrumbsView;
import com.ralterio.meeting.home.R;
import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;

import e.a.a.d.a.a.events.DepartEvent;

import androidx.lifecycle.Observer;

public final class ChooseBreadcrumbObserver implements Observer<DepartEvent> {
    public final ChooseMemberActivity activity;
    public ChooseBreadcrumbObserver(ChooseMemberActivity activity) { this.activity = activity; }

    @Override public void onChanged(DepartEvent event) {
        // The event's content is not read, so any DepartEvent moves back one tab. From the first
        // tab the requested index is -1.
        // step back to the previous breadcrumb
        ((BreadCrumbsView) this.activity.findViewById(R.id.breadView)).selectTab(((BreadCrumbsView) this.activity.findViewById(R.id.breadView)).getCurrentIndex() - 1);
    }
}
