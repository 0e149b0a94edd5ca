/*
 * Callbacks a member-picking screen implements: show a first page, append further pages, end a
 * load-more with a has-more flag, toggle the empty state, signal completion, and take a selectable
 * list; list arguments may be null.
 */
package org.dalvomex.pick;

import app.ui.BaseView;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import java.util.ArrayList;
import org.jetbrains.annotations.Nullable;

public interface OrgMemberPickView extends BaseView {

    void showMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

    void finishLoadMore(final boolean hasMore);

    void appendMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

    void showEmptyState(final boolean visible);

    void onLoadComplete();

    void showSelectableMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

}
