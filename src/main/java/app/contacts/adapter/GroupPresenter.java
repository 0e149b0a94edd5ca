/*
 * Presenter for the group list that fetches one page of groups through the native protocol and
 * returns the page together with the call's return code.
 */
package app.contacts.adapter;

import app.meeting.roomdata.PageResult;
import app.meeting.ResultHolder;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;

import com.ralterio.meeting.base.mvp.BasePresenter;

import java.util.ArrayList;

public final class GroupPresenter extends BasePresenter<GroupView> {
    public int pageNum = 1;

    /**
     * Builds the request page from pageNum and pageSize. A fresh PageResult supplies the items
     * list and pageInfo that getGroupList fills as outputs. These are returned with the int that
     * getGroupList returns.
     */
    public static final ResultHolder fetchGroupPage(GroupPresenter presenter, int pageNum, int pageSize) {
        JNIDataPageInfo pageInfo = new JNIDataPageInfo();
        pageInfo.pageNum = pageNum;
        pageInfo.pageSize = pageSize;
        PageResult result = new PageResult<>();
        result.items = new ArrayList<>();
        result.pageInfo = new JNIDataPageInfo();

        // getGroupList is static, but the protocol instance must still be present
        if (RtcEngine.getInstance().impl.roomController == null) {
            // Throwing null raises a NullPointerException, so no request is sent without a room
            // controller.
            throw null;
        }
        int i = JNISudiNetProtocol.getGroupList(1, pageInfo, result.items, result.pageInfo);
        return new ResultHolder<>(result, i);
    }
}
