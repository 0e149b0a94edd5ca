/*
 * Screen contract for meeting details, on top of BaseView, whose hideDialog MeetingDetailCallback
 * calls after a creation error. Members, their source type and room info may arrive null; the
 * cancellation message may not.
 */
package e.a.a.b.meetingdetail;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConferenceCanceledMsg;

import app.ui.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MeetingDetailView extends BaseView {
    void close();

    void onConferenceCanceled(@NotNull OnConferenceCanceledMsg onConferenceCanceledMsg);

    void setRoomStatus(int status);

    void showMembers(@Nullable List<JNIOrgMemberInfo> members, @Nullable String fromType);

    void showCallDurationRunOut();

    void showRoomInfo(@Nullable JNIAppointRoomInfo appointRoomInfo, boolean flag);
}
