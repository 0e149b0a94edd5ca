/*
 * Filters the dialog's member list as the user types. Only afterTextChanged does any work; the
 * other two callbacks are empty implementations the interface requires.
 */
package app.meeting.chat.choose;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ralterio.meeting.meeting.R;
import com.alvovik.rtcengine.entity.SudiParticipant;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class SearchTextWatcher implements TextWatcher {

    public final ChooseMemberDialogFragment fragment;

    public SearchTextWatcher(ChooseMemberDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(@Nullable Editable s) {
        ArrayList result = new ArrayList();
        // The filter scans fragment.members, not the adapter rows, so each edit starts again from
        // the full list.
        for (SudiParticipant p : this.fragment.members) {
            String str = p.username;
            // The match is a case-sensitive substring match on username. For example, "Li" keeps
            // "Lily" but drops "lily", and empty text matches every name.
            if (StringsKt.contains(str, String.valueOf(
                    s), false)) {
                result.add(p);
            }
        }
        ChooseMemberAdapter adapter = this.fragment.adapter;
        if (adapter != null) {
            adapter.getMembers().clear();
            adapter.getMembers().addAll(result);
            adapter.notifyDataSetChanged();
        }
        ((TextView) this.fragment.findViewById(R.id.tv_empty)).setVisibility(result.isEmpty() ?
                View.VISIBLE : View.GONE);
    }
}
