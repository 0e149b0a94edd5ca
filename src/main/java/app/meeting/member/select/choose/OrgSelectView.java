/*
 * View contract for an organization picker: its presenter shows departments as OrgInfo lists and
 * members as JNIOrgMemberInfo lists, and hides loading.
 */
package app.meeting.member.select.choose;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import com.ralterio.meeting.base.entity.OrgInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import app.ui.BaseView;

public interface OrgSelectView extends BaseView {
    void showOrgList(@Nullable ArrayList<OrgInfo> list);

    void showMemberList(@Nullable ArrayList<JNIOrgMemberInfo> list);

    void hideLoading();

}
