/*
 * Handles a click on a member row. It compares the clicked participant's account with the
 * adapter's current selection, and when they differ it moves the selection, reports the
 * participant to the adapter's item listener and redraws the list.
 */
package app.meeting.chat.choose;

import android.view.View;

import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiUser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MemberClickListener implements View.OnClickListener {

    public final ChooseMemberAdapter adapter;
    public final SudiParticipant participant;

    public MemberClickListener(ChooseMemberAdapter adapter, SudiParticipant participant) {
        this.adapter = adapter;
        this.participant = participant;
    }

    @Override
    public final void onClick(View v) {
        SudiUser selectedUser = adapter.getSelectedUser();
        String account = selectedUser != null ? selectedUser.account : null;
        // Intrinsics.areEqual is null-safe. For example, if the selected account is "a", clicking
        // "a" returns with no callback and no redraw, while clicking "b" selects b.
        if (Intrinsics.areEqual(account, participant.account)) {
            return;
        }
        adapter.setSelectedUser(participant);
        if (participant != null) {
            Function1<? super SudiParticipant, Unit> onItemClickListener =
                    adapter.getOnItemClickListener();
            if (onItemClickListener != null)
                onItemClickListener.invoke(participant);
        }
        // The whole list is redrawn so that both the old and the new selected rows update their
        // selection state.
        adapter.notifyDataSetChanged();
    }
}
