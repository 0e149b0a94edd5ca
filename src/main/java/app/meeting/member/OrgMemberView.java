/*
 * Callbacks a member screen implements so presenter-side consumers can hand it results.
 * OrgTreeConsumer calls showOrg, OrgMembersConsumer calls showOrgMembers and ParticipantsConsumer
 * calls showParticipants. Each of these calls is skipped when the presenter's view is null.
 */
package app.meeting.member;

import app.ui.BaseView;

import cn.meldenia.netprotocol.JNIOrgInfo;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import cn.meldenia.netprotocol.JNIParticipantInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OrgMemberView extends BaseView {

    /**
     * 展示组织。
     */
    void showOrg(@NotNull JNIOrgInfo org);

    /**
     * 展示组织成员。
     */
    void showOrgMemberList(@NotNull List<JNIOrgMemberInfo> orgMembers);

    /**
     * 展示参会人员。
     */
    void showParticipants(@Nullable List<? extends JNIParticipantInfo> participants);

    /**
     * 展示组织成员。
     */
    void showOrgMembers(@NotNull JNIOrgInfo org,
                        @NotNull List<JNIOrgMemberInfo> orgMembers);

    /**
     * 展示搜索到的人员列表。
     */
    void showSearchedMembers(@NotNull List<JNIOrgMemberInfo> orgMembers);
}
