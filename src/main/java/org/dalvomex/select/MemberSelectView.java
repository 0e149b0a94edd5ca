/*
 * View contract with one callback, showSelectedMember, which takes a single member that may be
 * null.
 */
package org.dalvomex.select;

import app.ui.BaseView;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import org.jetbrains.annotations.Nullable;

public interface MemberSelectView extends BaseView {

    void showSelectedMember(@Nullable final JNIOrgMemberInfo data);

}
