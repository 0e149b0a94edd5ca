package app.notice;

import app.ui.BaseView;

public interface PushMsgView extends BaseView {

    void showEmpty();

    /**
     * true shows the refreshing state and false clears it.
     */
    void setRefreshing(boolean refresh);

}
