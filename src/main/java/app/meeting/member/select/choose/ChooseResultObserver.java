package app.meeting.member.select.choose;

import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;
import com.ralterio.meeting.home.page.addressbook.fragment.OrgFragment;

import e.a.a.d.a.a.events.PageNavigateEvent;

import androidx.lifecycle.Observer;

import java.util.Objects;

public final class ChooseResultObserver implements Observer<PageNavigateEvent> {
    public final ChooseMemberActivity activity;
    public ChooseResultObserver(ChooseMemberActivity activity) { this.activity = activity; }

    @Override public void onChanged(PageNavigateEvent page) {
        // The cast requires every observed value to be a PageNavigateEvent. Any other type throws
        // ClassCastException.
        // fragmentName stays null until the activity's orgFragment is set.
        String fragmentName = activity.orgFragment != null ? OrgFragment.class.getSimpleName() : null;
        // pages coming from the org fragment are keyed by name and department id
        String key = Objects.equals(page.fromName, fragmentName) ? page.fromName + "_" + page.orgId : page.fromName;
        ChooseMemberActivity.addBreadCrumb(activity, key, page.showName);
    }
}
