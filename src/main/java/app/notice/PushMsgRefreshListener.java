/*
 * Pull-to-refresh handler that re-enables load-more on the layout and then asks the presenter to
 * reload via getPagesOfPushedMsg(false).
 */
package app.notice;

import com.ralterio.meeting.home.page.meeting.PushMsgActivity;
import com.ralterio.meeting.home.page.meeting.PushMsgPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.jetbrains.annotations.NotNull;

public final class PushMsgRefreshListener implements OnRefreshListener {
    public final PushMsgActivity activity;

    // Pull-to-refresh: reload the first page of pushed messages
    @Override
    public final void onRefresh(@NotNull RefreshLayout refreshLayout) {
        // Runs on every refresh, even without a presenter, so load-more that was turned off
        // earlier is restored.
        refreshLayout.setEnableLoadMore(true);
        PushMsgPresenter presenter = this.activity.getPresenter();
        if (presenter != null) {
            presenter.getPagesOfPushedMsg(false);
        }
    }

    public PushMsgRefreshListener(PushMsgActivity activity) {
        this.activity = activity;
    }
}
