package app.select.depart;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralterio.meeting.home.R;
import com.ralterio.meeting.home.page.addressbook.fragment.OrgFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posted as a Runnable, so the visibility change happens whenever the queue runs it, not at
 * construction.
 */
public final class EmptyLayoutUpdater implements Runnable {
    public final OrgFragment fragment;
    public final boolean visible;

    public EmptyLayoutUpdater(OrgFragment orgFragment, boolean z) {
        this.fragment = orgFragment;
        this.visible = z;
    }

    @Override
    public final void run() {
        ConstraintLayout constraintLayout;
        int i;
        constraintLayout = (ConstraintLayout) this.fragment.requireView().findViewById(R.id.layout_empty);
        // Throws if layout_empty is not in the fragment's view cache.
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "layout_empty");
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden layout takes no space.
        if (this.visible) {
            i = 0;
        } else {
            i = 8;
        }
        constraintLayout.setVisibility(i);
    }
}
