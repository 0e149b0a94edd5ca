/*
 * Runs a countdown on a TextView. On each tick it shows the remaining whole seconds through a
 * format string and blocks clicks; when time runs out it shows the finish text and color and
 * allows clicks again. With withBorder set, the background moves from a gray stroke drawable while
 * counting to a blue one when done. Counting begins with start, which is inherited from
 * CountDownTimer.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ralterio.meeting.base.R;

public class CountDownTextTimer extends CountDownTimer{
    public TextView textView;
    public Context context;

    public int finishTextRes;
    public int tickTextRes;
    public int finishColorRes;
    public int tickColorRes;
    public boolean withBorder;

    public CountDownTextTimer(Context context, TextView textView, long millisInFuture, long countDownInterval, int finishTextRes, int tickTextRes, int finishColorRes, int tickColorRes, boolean withBorder) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
        this.finishTextRes = finishTextRes;
        this.tickTextRes = tickTextRes;
        this.finishColorRes = finishColorRes;
        this.tickColorRes = tickColorRes;
        this.withBorder = withBorder;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // tickTextRes needs one numeric format argument. The milliseconds are divided by 1000 and
        // truncated, so 4999 ms shows as 4.
        String msg = context.getResources().getString(tickTextRes, millisUntilFinished / 1000);
        textView.setText(msg);
        // Context.getColor(int) needs API 23, which is why both callbacks carry the RequiresApi
        // marker.
        textView.setTextColor(context.getColor(tickColorRes));
        if (withBorder) {
            textView.setBackground(context.getDrawable(R.drawable.bg_shape_r2_gray_storke));
        }
    }

    /**
     * 定时结束
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onFinish() {
        String msg = context.getResources().getString(finishTextRes);
        textView.setText(msg);
        // Clicks are only enabled again here, so a timer canceled before it ends leaves the view
        // unclickable.
        textView.setClickable(true);
        textView.setTextColor(context.getColor(finishColorRes));
        if (withBorder) {
            textView.setBackground(context.getDrawable(R.drawable.bg_shape_r2_blu_storke));
        }
    }
}
