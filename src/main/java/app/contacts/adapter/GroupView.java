/*
 * Callbacks the group list logic drives to show groups, search results, the empty state and
 * refresh or load-more completion.
 */
package app.contacts.adapter;

import app.ui.BaseView;

import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface GroupView extends BaseView {
    public void finishRefresh();
    void showGroups(@Nullable ArrayList<JNIGroupInfo> groups);
    void setEmptyVisible(boolean visible);
    void showSearchGroups(@Nullable ArrayList<JNIGroupInfo> groups);
    void finishLoadMore(boolean hasMore);
}
