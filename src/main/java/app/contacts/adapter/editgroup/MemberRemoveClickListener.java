/*
 * Click handler for one member row: it hands the member to the adapter's delete callback, then
 * removes that member from the adapter's list and redraws the whole list.
 */
package app.contacts.adapter.editgroup;

import android.view.View;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import kotlin.jvm.functions.Function1;

public final class MemberRemoveClickListener implements View.OnClickListener {

    public final JNIOrgMemberInfo member;

    public final SaveModifyGroupAdapter adapter;

    // Notifies the delete listener, then drops the member from the adapter's list.
    @Override
    public final void onClick(View view) {
        Function1 listener = adapter.onDeleteListener;
        if(listener != null) {

            listener.invoke(this.member);
        }

        // Removal runs after the callback, so the callback still finds the member in the list; if
        // the member is absent, nothing is removed but the list is still redrawn.
        adapter.members.remove(this.member);
        adapter.notifyDataSetChanged();
    }

    public MemberRemoveClickListener(SaveModifyGroupAdapter adapter, JNIOrgMemberInfo member) {
        super();
        this.adapter = adapter;
        this.member = member;
    }
}
