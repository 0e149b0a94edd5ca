package org.dalvomex.pick;

import app.ui.BaseView;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import java.util.ArrayList;
import org.jetbrains.annotations.Nullable;

/**
 * Screen contract for picking organisation members. Every list callback, including
 * showSelectableMembers, may receive null per its annotation.
 */
public interface OrgMemberPickView extends BaseView {

    void showMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

    void setRefreshing(final boolean refreshing);

    void appendMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

    void setLoadingMore(final boolean loading);

    void onLoadComplete();

    void showSelectableMembers(@Nullable final ArrayList<JNIOrgMemberInfo> members);

}
