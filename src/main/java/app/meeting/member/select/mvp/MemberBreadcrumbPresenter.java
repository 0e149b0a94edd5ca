package app.meeting.member.select.mvp;

import com.ralterio.meeting.base.mvp.BasePresenter;

import app.common.ToastUtil;
import app.rtc.RtcEngine;
import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms;
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;

/**
 * Binds BasePresenter to BreadcrumbView and loads the cloud room list.
 */
public final class MemberBreadcrumbPresenter extends BasePresenter<BreadcrumbView> {

    public MemberBreadcrumbPresenter() { }

    /**
     * Hands the company's cloud (fixed) meeting rooms, all in one page, to the view; a failed
     * request shows its code's message and an empty list.
     */
    public void loadCloudRooms() {
        JNIDataPageInfo in = new JNIDataPageInfo();
        in.upToAll = true;
        JNIAllMeetingRooms out = new JNIAllMeetingRooms();
        int code = RtcEngine.getInstance().getAllMeetingRooms(in, true, out, new JNIDataPageInfo());
        if (code != 0) {
            ToastUtil.showToastRes(code);
            out.fixedMeetingRooms.clear();
        }
        if (view != null) {
            view.showCloudRooms(out.fixedMeetingRooms);
        }
    }
}
