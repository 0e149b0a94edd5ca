/*
 * Handles a two-column hours and minutes choice from an options picker on the room-modify screen.
 * The hours and minutes lists hold numeric strings, indexed by the first and second picker
 * columns; the third column is ignored. A valid choice is stored as total minutes in the
 * presenter's room info and shown as text in the duration label.
 */
package app.meeting.participant;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.common.ToastUtil;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.detail.modify.ModifyDetailActivity;

import java.util.ArrayList;

public final class HourMinutePickerListener implements OnOptionsSelectListener {
    public final ModifyDetailActivity activity;
    public final ArrayList hours;
    public final ArrayList minutes;

    public HourMinutePickerListener(ModifyDetailActivity modifyDetailActivity, ArrayList hours, ArrayList minutes) {
        this.activity = modifyDetailActivity;
        this.hours = hours;
        this.minutes = minutes;
    }

    @Override
    public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        // Choosing the first entry in both columns is refused with a toast, before anything is
        // stored or shown.
        if (options1 == 0 && options2 == 0) {
            ToastUtil.showToast(this.activity.getResources().getString(R.string.str_duration_error));
            return;
        }
        // The label joins the hour text, the hours word, the minute text and the minutes word.
        String durationText = ((String) this.hours.get(options1)) + this.activity.getResources().getString(R.string.str_hours) + ((String) this.minutes.get(options2)) + this.activity.getResources().getString(R.string.str_minutes);
        ParticipantPresenter participantPresenter = this.activity.getPresenter();
        if (participantPresenter != null) {
            String hourText = (String) this.hours.get(options1);
            // Both entries must parse as integers, or parseInt throws NumberFormatException. For
            // "1" and "30" the stored value is 30 + 1 * 60 = 90.
            int hour = Integer.parseInt(hourText);
            String minuteText = (String) this.minutes.get(options2);
            int minute = Integer.parseInt(minuteText);
            JNIAppointRoomInfo appointRoomInfo = participantPresenter.roomInfo;
            if (appointRoomInfo != null) {
                JNIRoomInfo roomInfo = appointRoomInfo.roomInfo;
                if (roomInfo != null) {
                    // Duration is stored in minutes.
                    roomInfo.duration = minute + (hour * 60);
                }
            }
        }
        TextView textView = (TextView) this.activity.findViewById(R.id.tv_room_all_time);
        if (textView != null) {
            textView.setText(durationText);
        }
    }
}
