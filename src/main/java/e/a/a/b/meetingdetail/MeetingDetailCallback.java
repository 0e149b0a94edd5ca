/*
 * Receives the outcome of a room creation for MeetingDetailPresenter. Once the room is created, it
 * joins the stored appointment room through the presenter. On error, it hides the view's dialog if
 * a view is attached and shows the error message as a toast.
 */
package e.a.a.b.meetingdetail;

import app.common.ToastUtil;
import app.alvovik.netbridge.RoomCreateCallback;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;

import com.ralterio.meeting.meeting.detail.MeetingDetailPresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import org.jetbrains.annotations.Nullable;

public final class MeetingDetailCallback implements RoomCreateCallback {
    public final MeetingDetailPresenter presenter;
    public final JNIAppointRoomInfo roomInfo;

    public MeetingDetailCallback(MeetingDetailPresenter meetingDetailPresenter, JNIAppointRoomInfo appointRoomInfo) {
        this.presenter = meetingDetailPresenter;
        this.roomInfo = appointRoomInfo;
    }

    @Override
    public void onCreated(@Nullable JNICommType commType) {
        // The created room's JNICommType is ignored; the join uses the room info given at
        // construction.
        this.presenter.joinRoom(this.roomInfo);
    }

    @Override
    public void onError(@Nullable SudiErrorCode sudiErrorCode, @Nullable String msg) {
        MeetingDetailView meetingDetailView = this.presenter.view;
        if (meetingDetailView != null) {
            meetingDetailView.hideDialog();
        }
        // The message shows even when no view is attached; a null message reaches ToastUtil as it
        // is.
        ToastUtil.showToast(msg);
    }
}
