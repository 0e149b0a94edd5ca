/*
 * Click handler for RoomController. Mode 1 asks the native protocol to open the speaker at most
 * once per 10 seconds, logs and toasts the result and dismisses the host ban dialog; mode 0 only
 * dismisses it; other modes throw a NullPointerException.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.meet.view.RoomController;

import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

public final class RoomApplySpeakerClickListener implements View.OnClickListener {
    public final int mode;
    public final Object controller;

    public RoomApplySpeakerClickListener(int mode, Object controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                throw null;
            }
            case 1: {
                // Requests are throttled to one per 10 seconds
                if (System.currentTimeMillis() - ((RoomController)this.controller).getLastShowApplyOpenSpeakerDialogTimes() < 10000L) {
                    // Example: last at 20000 ms, click at 29999 gives 9999 < 10000 and is refused
                    // with a toast, leaving the dialog open; a click at 30000 passes.
                    ToastUtil.showToast(((RoomController)this.controller).getContext(), "\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                ((RoomController)this.controller).setLastShowApplyOpenSpeakerDialogTimes(System.currentTimeMillis());
                RoomController roomController = (RoomController)this.controller;
                if (MeetingProtocol.getInstance() == null) {
                    // A null from getInstance() or a null static instance throws before the native
                    // call.
                    throw null;
                }
                if (MeetingProtocol.instance == null) {
                    throw null;
                }
                int result = JNISudiNetProtocol.applyOpenSpeaker();
                AppLogger.getInstance().log(roomController.getLogTag() + ": applyOpenSpeaker:   result " + result + " ", AppLogger.LogLevel.INFO);
                ToastUtil.showToast(JNISudiNetProtocol.codeToMsg(result));
                // Dismissed after every request that passes the throttle, whatever the result
                // code.
                Dialog dialog = ((RoomController)this.controller).getHostBanLoudSpeakerDialog();
                if (dialog == null) break;
                dialog.dismiss();
                break;
            }
            case 0: {
                Dialog dialog = ((RoomController)this.controller).getHostBanLoudSpeakerDialog();
                if (dialog == null) break;
                dialog.dismiss();
            }
        }
    }
}
