/*
 * Contract receiving an organization's member array, which may be null.
 */
package app.org;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import org.jetbrains.annotations.Nullable;

import app.ui.BaseView;

public interface OrgMemberView extends BaseView {
    void showOrgMembers(@Nullable JNIOrgMemberInfo[] info);

}
