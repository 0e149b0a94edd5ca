/*
 * Applies a date picked for a reservation. The presenter receives it as startTime in the form
 * yyyy-MM-dd HH:mm, while the screen label shows the shorter MM-dd HH:mm. A null date is ignored
 * entirely.
 */
package app.meeting.invite;

import android.widget.TextView;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.reservation.ReservationActivity;

import app.common.DateUtils;
import app.ui.popup.DateSelectListener;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public final class ReservationDateListener implements DateSelectListener {
    public final ReservationActivity activity;

    public ReservationDateListener(ReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(@Nullable Date selectedDate) {
        if (selectedDate != null) {
            String startTime = DateUtils.formatDate(selectedDate, "yyyy-MM-dd HH:mm");
            ReservationPresenter presenter = activity.getPresenter();
            if (presenter != null) {
                // The presenter keeps the formatted string, not the Date; the label is updated
                // even when there is no presenter.
                presenter.startTime = startTime;
            }
            TextView tv_room_time = (TextView) activity.findViewById(R.id.tv_room_time);
            if (tv_room_time != null) {
                tv_room_time.setText(DateUtils.formatDate(selectedDate, "MM-dd HH:mm"));
            }
        }
    }
}
