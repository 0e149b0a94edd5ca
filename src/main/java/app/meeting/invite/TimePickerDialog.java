/*
 * Shows a date-time picker anchored to the bottom of the screen, whose range runs from now to two
 * years ahead. On submit it passes the picked date to a DateSelectListener. onCreate sets the
 * no-title style, onStart stretches the window to full width, wraps its height, pins it to the
 * bottom and dims the screen by half, and initView wires the picker and both buttons. The picker's
 * change callback keeps selectedDate current, so submit reports the last date the user moved to,
 * or the creation time if the picker was never moved.
 */
package app.meeting.invite;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralterio.meeting.base.view.DateTimePickerView;
import com.ralterio.meeting.meeting.R;

import app.dialog2.BaseDialogFragment;
import app.ui.popup.DateSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog extends BaseDialogFragment {

    public DateTimePickerView timePicker;
    public TextView cancelView;
    public TextView submitView;
    /**
     * Set by the caller before submit; when it is null, submit only closes the dialog.
     */
    public DateSelectListener selectListener;
    /**
     * Defaults to the moment this object was created, which is slightly before the start date that
     * initView later sets on the picker.
     */
    public Date selectedDate = Calendar.getInstance().getTime();

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Without a window the size and position are left as they are.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;//dialog背景透明度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void initView() {
        cancelView = (TextView) findView(R.id.btnCancel);
        submitView = (TextView) findView(R.id.btnSubmit);
        timePicker = (DateTimePickerView) findView(R.id.timepicker);
        timePicker.setStartDate(Calendar.getInstance());
        timePicker.setSelectedDate(Calendar.getInstance());
        timePicker.setType(1);
        Calendar end = Calendar.getInstance();
        // The end of the range is the current moment moved two calendar years ahead.
        end.add(Calendar.YEAR, 2);
        timePicker.setEndDate(end);
        timePicker.setOnSelectedDateChangedListener(calendar -> selectedDate = calendar.getTime());
        cancelView.setOnClickListener(view -> dismiss());
        submitView.setOnClickListener(view -> {
            // The dialog is dismissed before the listener is notified, so the listener runs while
            // the dialog is already closing.
            dismiss();
            if (selectListener != null) {
                selectListener.onDateSelected(selectedDate);
            }
        });
    }

    @Override
    public void prepareWindow() {
        // Only outside-touch cancellation is turned off here; back-press behaviour is not changed
        // in this method.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pickerview_time;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no-title style with the bottom dialog theme
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }
}
