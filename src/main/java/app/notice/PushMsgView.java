package app.notice;

import app.ui.BaseView;

public interface PushMsgView extends BaseView {

    void refreshServerResource();

    /**
     * true shows the unread red dot and false hides it.
     */
    void setUnreadDotVisible(boolean visible);

}
