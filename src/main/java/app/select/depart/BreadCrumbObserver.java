/*
 * Observes breadcrumb events and selects a tab in an OrgFragment's breadcrumb view, but only for
 * events addressed to that fragment's simple class name.
 */
package app.select.depart;

import androidx.lifecycle.Observer;

import e.a.a.d.a.a.events.BreadCrumbEvent;

import com.ralterio.meeting.base.view.BreadCrumbsView;
import com.ralterio.meeting.home.R;
import com.ralterio.meeting.home.page.addressbook.fragment.OrgFragment;

import kotlin.jvm.internal.Intrinsics;

public final class BreadCrumbObserver implements Observer<BreadCrumbEvent> {
    public final OrgFragment fragment;

    public BreadCrumbObserver(OrgFragment orgFragment) {
        this.fragment = orgFragment;
    }

    @Override
    public void onChanged(BreadCrumbEvent breadCrumbEvent) {
        // The match is an exact string comparison with getSimpleName, and events naming other
        // fragments are ignored. For example, level 3 selects tab 3, while level 0 and level 1
        // both select tab 1.
        if (Intrinsics.areEqual(breadCrumbEvent.targetFragment, this.fragment.getClass().getSimpleName())) {
            // level 0 falls back to the first tab
            if (breadCrumbEvent.level != 0) {
                ((BreadCrumbsView) this.fragment.requireView().findViewById(R.id.view_bread)).selectTab(breadCrumbEvent.level);
            } else {
                ((BreadCrumbsView) this.fragment.requireView().findViewById(R.id.view_bread)).selectTab(1);
            }
        }
    }
}
