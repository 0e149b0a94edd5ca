/*
 * Click handler for PushMsgActivity: mode 1 calls ActivityUtil.openSettings; mode 0 hides the
 * push-permission prompt group and records through the companion that it was dismissed; other
 * modes throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import com.ralterio.meeting.home.R;
import com.ralterio.meeting.home.page.meeting.PushMsgActivity;

import app.common.ActivityUtil;

public final class PushPermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;

    public PushPermissionClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                throw null;
            }
            case 1: {
                ActivityUtil.openSettings((PushMsgActivity)this.activity);
                return;
            }
            case 0: 
        }
        // Setting a ConstraintLayout Group's visibility applies it to every view the group
        // references; findViewById returns null if the layout lacks this id, and setVisibility
        // would then throw.
        Group group = (Group)((PushMsgActivity)this.activity).findViewById(R.id.group_open_push_permission_prompt);
        // The prompt takes no layout space.
        group.setVisibility(View.GONE);
        PushMsgActivity.Companion.setPermissionPromptDismissed(true);
    }
}
