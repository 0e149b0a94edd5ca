/*
 * View contract for a member-selection screen: its presenter pushes member lists, search results
 * and the selected set, toggles loading, or clears the list.
 */
package app.home.join.adapter;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import app.ui.BaseView;

public interface MemberSelectView extends BaseView {
    void showMembers(@Nullable ArrayList<JNIOrgMemberInfo> members);

    void setLoading(boolean loading);

    void showSearchResult(@Nullable ArrayList<JNIOrgMemberInfo> data);

    void clearMembers();

    void showSelectedMembers(@Nullable ArrayList<JNIOrgMemberInfo> list);
}
