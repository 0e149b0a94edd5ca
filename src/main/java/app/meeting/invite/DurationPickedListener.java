/*
 * Receives the hour and minute picked in a two-column options picker on the reservation screen. It
 * stores them on the activity's presenter and shows them as text in the duration field. The picked
 * strings are read from the hours and minutes lists by index; options3 and the view are not used.
 */
package app.meeting.invite;

import android.view.View;
import android.widget.TextView;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.reservation.ReservationActivity;

import app.common.ToastUtil;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class DurationPickedListener implements OnOptionsSelectListener {
    public final ReservationActivity activity;
    /**
     * The items must be numeric strings, because they are cast to String and parsed with
     * Integer.parseInt. A non-numeric entry throws NumberFormatException.
     */
    public final ArrayList hours;
    public final ArrayList minutes;

    public DurationPickedListener(ReservationActivity activity, ArrayList hours, ArrayList minutes) {
        this.activity = activity;
        this.hours = hours;
        this.minutes = minutes;
    }

    @Override
    public final void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Picking index 0 in both columns is rejected with a toast as a zero duration, and the
        // presenter and label stay unchanged. This relies on index 0 being the zero entry in each
        // list.
        if (options1 == 0 && options2 == 0) {
            ToastUtil.showToast(activity.getResources().getString(R.string.str_duration_error));
            return;
        }
        // Example: hours "1" and minutes "30", with unit strings "h" and "min", give "1h30min".
        String durationText = hours.get(options1) +
                activity.getResources().getString(R.string.str_hours) +
                minutes.get(options2) +
                activity.getResources().getString(R.string.str_minutes);
        // The numbers are stored only when the activity has a presenter, but the label below is
        // updated either way.
        ReservationPresenter presenter = activity.getPresenter();
        if (presenter != null) {
            Object hourText = hours.get(options1);
            Intrinsics.checkExpressionValueIsNotNull(hourText, "hours[options1]");
            int hour = Integer.parseInt((String) hourText);
            Object minuteText = minutes.get(options2);
            Intrinsics.checkExpressionValueIsNotNull(minuteText, "minutes[options2]");
            int minutes = Integer.parseInt((String) minuteText);
            presenter.durationHours = hour;
            presenter.durationMinutes = minutes;
        }
        TextView tv_room_all_time = (TextView) activity.findViewById(R.id.tv_room_all_time);
        if (tv_room_all_time != null) {
            tv_room_all_time.setText(durationText);
        }
    }
}
