/*
 * Animation listener that hides the activity's host panel once an animation ends. Start and repeat
 * are ignored, so the panel stays visible for the whole animation.
 */
package app.meeting.conference;

import android.view.View;
import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.meet.MeetingActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class HostLayoutHideListener implements Animation.AnimationListener {


    @Override
    public void onAnimationStart(@Nullable Animation animation) {
    }

    @Override
    public void onAnimationRepeat(@Nullable Animation animation) {
    }

    @Override
    public void onAnimationEnd(@Nullable Animation animation) {
        // The view is looked up each time an animation ends rather than held in a field, so it
        // always comes from the activity's current layout.
        ConstraintLayout constraintLayout = (ConstraintLayout) this.activity.findViewById(R.id.constraint_host);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "constraint_host");
        // GONE also stops the layout taking space. The check above throws if the cached view is
        // missing.
        constraintLayout.setVisibility(View.GONE);
    }

    public HostLayoutHideListener(MeetingActivity activity) {
        this.activity = activity;
    }

    public final MeetingActivity activity;
}
