/*
 * Runnable that shows or hides an OrgFragment's empty-state layout, with the target visibility
 * fixed at construction.
 */
package app.select.depart;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralterio.meeting.home.R;
import com.ralterio.meeting.home.page.addressbook.fragment.OrgFragment;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyLayoutUpdater implements Runnable {
    public final OrgFragment fragment;
    public final boolean visible;

    public EmptyLayoutUpdater(OrgFragment orgFragment, boolean visible) {
        this.fragment = orgFragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // requireView throws IllegalStateException if the fragment has no view when this runs, so
        // it must run while the view exists.
        ConstraintLayout constraintLayout = this.fragment.requireView().findViewById(R.id.layout_empty);
        // Kotlin null check on the lookup; it throws if layout_empty is not found in the view.
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "layout_empty");
        // Hidden means GONE, so a hidden layout takes no space.
        constraintLayout.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
