package app.meeting.member.select.choose;

import android.view.View;

public final class MemberDialogCloseListener implements View.OnClickListener {
    public final MemberSelectedDialog fragment;
    public MemberDialogCloseListener(MemberSelectedDialog fragment) { this.fragment = fragment; }

    /**
     * Same sequence as the back key: the optional onDismiss callback first, then the fragment's
     * dismiss().
     */
    @Override public final void onClick(View view) {
        kotlin.jvm.functions.Function0<kotlin.Unit> onDismiss = this.fragment.onDismiss;
        if (onDismiss != null) { onDismiss.invoke(); }
        this.fragment.dismiss();
    }
}
