/*
 * Callbacks a group-list screen implements: show a first page, append further pages, end a
 * load-more with a has-more flag, toggle the empty state, and signal completion; list arguments
 * may be null.
 */
package group.members;

import app.ui.BaseView;
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo;
import java.util.ArrayList;
import org.jetbrains.annotations.Nullable;

public interface GroupListView extends BaseView {

    void showGroupList(@Nullable final ArrayList<JNIGroupInfo> groupArray);

    void finishLoadMore(final boolean hasMore);

    void appendGroupList(@Nullable final ArrayList<JNIGroupInfo> groupArray);

    void showEmptyState(final boolean visible);

    void onLoadComplete();

}
