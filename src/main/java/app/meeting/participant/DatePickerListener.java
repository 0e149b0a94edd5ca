/*
 * Handles a date chosen in a picker on the room-modify screen. It stores the date's epoch
 * milliseconds in the presenter's room info as createTimeMs and shows the date in the room time
 * label. A null date changes nothing.
 */
package app.meeting.participant;

import android.widget.TextView;

import app.common.DateUtils;
import app.ui.popup.DateSelectListener;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.detail.modify.ModifyDetailActivity;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public final class DatePickerListener implements DateSelectListener {
    public final ModifyDetailActivity activity;

    public DatePickerListener(ModifyDetailActivity modifyDetailActivity) {
        this.activity = modifyDetailActivity;
    }

    @Override
    public void onDateSelected(@Nullable Date date) {
        if (date != null) {
            // The pattern keeps month, day, hour and minute but drops the year, so a pick at 14:30
            // on 7 March shows as 03-07 14:30.
            String formatDate = DateUtils.formatDate(date, "MM-dd HH:mm");
            ParticipantPresenter participantPresenter = this.activity.getPresenter();
            // Any null link among presenter, room info and inner room info skips the store, but
            // the label is still updated.
            if (participantPresenter != null) {
                long from = date.getTime();
                JNIAppointRoomInfo appointRoomInfo = participantPresenter.roomInfo;
                if (appointRoomInfo != null) {
                    JNIRoomInfo roomInfo = appointRoomInfo.roomInfo;
                    if (roomInfo != null) {
                        roomInfo.createTimeMs = from;
                    }
                }
            }
            TextView textView = (TextView) this.activity.findViewById(R.id.tv_room_time);
            if (textView != null) {
                textView.setText(formatDate);
            }
        }
    }
}
