/*
 * Presenter for a group list that holds a page counter and a static helper; the helper fetches one
 * page of groups through JNISudiNetProtocol and returns the items, the page info and the result
 * code together.
 */
package group.members;

import app.meeting.ResultHolder;
import app.meeting.roomdata.PageResult;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo;
import com.ralterio.meeting.base.mvp.BasePresenter;
import java.util.ArrayList;

public final class GroupListPresenter extends BasePresenter<GroupListView> {

    /**
     * Page counter that starts at 1; nothing in this class changes it.
     */
    public int currentPage = 1;

    // Loads one page of groups and pairs it with the value returned by the protocol call.
    public static final ResultHolder<PageResult<JNIGroupInfo>> fetchGroupList(final GroupListPresenter presenter, final int pageNum, final int pageSize) {
        final JNIDataPageInfo pageInfo = new JNIDataPageInfo();
        pageInfo.pageNum=pageNum;
        pageInfo.pageSize=pageSize;
        PageResult<JNIGroupInfo> pageResult = new PageResult<>();
        pageResult.items=new ArrayList<>();
        pageResult.pageInfo=new JNIDataPageInfo();
        // The request carries only pageNum and pageSize. The empty items list and the fresh
        // page-info object are passed to the call, and whatever it stores there comes back with
        // its code, which is left unchecked here.
        int resultCode = JNISudiNetProtocol.getGroupList(2, pageInfo, pageResult.items, pageResult.pageInfo);
        return new ResultHolder<>(pageResult, resultCode);
    }

}
