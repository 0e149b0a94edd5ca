/*
 * Callbacks a member-list screen implements: show a first page, append further pages, end a
 * load-more with a has-more flag, toggle the empty state, signal completion, and take a filtered
 * list; list arguments may be null.
 */
package group.members;

import app.ui.BaseView;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import java.util.ArrayList;
import org.jetbrains.annotations.Nullable;

public interface GroupMemberView extends BaseView {

    void showMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

    void finishLoadMore(final boolean hasMore);

    void appendMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

    void showEmptyState(final boolean visible);

    void onLoadComplete();

    void showFilteredMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

}
