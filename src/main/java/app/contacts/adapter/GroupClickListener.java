/*
 * Click handler for one group row that forwards that row's JNIGroupInfo to the adapter's
 * group-click callback.
 */
package app.contacts.adapter;

import android.view.View;

import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo;

import kotlin.jvm.functions.Function1;

public final class GroupClickListener implements View.OnClickListener {
    public final GroupListAdapter adapter;
    public final JNIGroupInfo groupInfo;

    public GroupClickListener(GroupListAdapter groupListAdapter, JNIGroupInfo groupInfo) {
        this.adapter = groupListAdapter;
        this.groupInfo = groupInfo;
    }

    @Override
    public final void onClick(View view) {
        // The callback is read from the adapter at click time, not at construction, so a callback
        // set later still fires; a null callback makes the click do nothing.
        Function1 onGroupClickListener = this.adapter.onGroupClickListener;
        if (onGroupClickListener != null) {
            onGroupClickListener.invoke(this.groupInfo);
        }
    }
}
