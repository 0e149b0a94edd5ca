/*
 * Advances the presenter's page number, then asks RtcEngine for that page of 20 pushed messages. A
 * fresh message list and reply page info are passed both to the request and, with the presenter,
 * to PushMsgPresenter.NextPageCallback, which handles the result.
 */
package app.notice;

import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg;

import app.rtc.RtcEngine;

import com.ralterio.meeting.home.page.meeting.PushMsgActivity;
import com.ralterio.meeting.home.page.meeting.PushMsgPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class PushMsgLoadMoreListener implements OnLoadMoreListener {
    public final PushMsgActivity activity;

    // Load more: request the next page of pushed messages, 20 per page
    @Override
    public final void onLoadMore(@NotNull RefreshLayout refreshLayout) {
        PushMsgPresenter pushMsgPresenter = this.activity.getPresenter();
        // Without a presenter nothing happens, not even the page increment.
        if (pushMsgPresenter != null) {
            // The page advances before the request, so from page 1 the request asks for page 2.
            // Nothing here rolls it back if the request fails.
            pushMsgPresenter.setPageNum(pushMsgPresenter.getPageNum() + 1);
            final ArrayList<JNIPushedMsg> msgs = new ArrayList<>();
            JNIDataPageInfo requestPageInfo = new JNIDataPageInfo();
            requestPageInfo.pageSize = 20;
            requestPageInfo.pageNum = pushMsgPresenter.getPageNum();
            JNIDataPageInfo replyPageInfo = new JNIDataPageInfo();
            RtcEngine.getInstance().getPushedMessages(requestPageInfo, msgs, replyPageInfo, new PushMsgPresenter.NextPageCallback(pushMsgPresenter, msgs, replyPageInfo));
        }
    }

    public PushMsgLoadMoreListener(PushMsgActivity activity) {
        this.activity = activity;
    }
}
