/*
 * A click handler for the dialog's close icon: it hands the search field to
 * AvatarLoader.hideKeyboard and then dismisses the fragment.
 */
package app.meeting.chat.choose;

import android.view.View;

import com.ralterio.meeting.base.view.EmojiEditText;
import com.ralterio.meeting.meeting.R;

import app.avatar.AvatarLoader;

public final class ClearClickListener implements View.OnClickListener {

    public final ChooseMemberDialogFragment fragment;

    public ClearClickListener(ChooseMemberDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // This runs before dismiss, while the fragment can still resolve the edit view through
        // findViewById.
        AvatarLoader.hideKeyboard((EmojiEditText)this.fragment
                .findViewById(R.id.edit), this.fragment.getContext());
        this.fragment.dismiss();
    }
}
