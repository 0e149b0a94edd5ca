/*
 * Presenter for a group's members that holds a page counter and a static helper; the helper
 * fetches one page of one group's members through JNISudiNetProtocol and returns the items, the
 * page info and the result code together.
 */
package group.members;

import app.meeting.ResultHolder;
import app.meeting.roomdata.PageResult;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;
import com.ralterio.meeting.base.mvp.BasePresenter;
import java.util.ArrayList;

public final class GroupMemberPresenter extends BasePresenter<GroupMemberView> {

    /**
     * Page counter that starts at 1; nothing in this class changes it.
     */
    public int currentPage = 1;

    // Loads one page of a group's members and pairs it with the value returned by the protocol call.
    public static final ResultHolder<PageResult<JNIOrgMemberInfo>> fetchGroupMembers(final GroupMemberPresenter presenter, final int groupId, final int pageNum, final int pageSize, final boolean upToAll) {
        final JNIDataPageInfo pageInfo = new JNIDataPageInfo();
        pageInfo.pageNum = pageNum;
        pageInfo.pageSize = pageSize;
        pageInfo.upToAll = upToAll;
        PageResult<JNIOrgMemberInfo> pageResult = new PageResult<>();
        pageResult.pageInfo = new JNIDataPageInfo();
        pageResult.items = new ArrayList<>();
        // The request carries pageNum, pageSize and the upToAll flag, and groupId picks the group.
        // The empty items list and the fresh page-info object are filled by the call and returned
        // with its code, which is left unchecked here.
        int resultCode = JNISudiNetProtocol.getGroupMember(groupId, pageInfo, pageResult.items, pageResult.pageInfo);
        return new ResultHolder<>(pageResult, resultCode);
    }

}
