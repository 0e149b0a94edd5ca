package app.meeting.room.apply.click;

import android.view.View;

import app.common.KeyValueStore;
import app.rtc.RtcEngine;

import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiParticipant;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ApplyLongClickListener implements View.OnLongClickListener {

    // Dependencies
    public final ApplyListAdapter list;
    public final RoomApplyMessgae msg;

    public ApplyLongClickListener(ApplyListAdapter adapter, RoomApplyMessgae applyMsg) {
        this.list = adapter;
        this.msg  = applyMsg;
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    @Override
    public boolean onLongClick(View view) {
        KeyValueStore ks = KeyValueStore.instance;
        // These keys are written before the callback runs, so anything it opens can already read
        // them. The sender's terminal type comes from the room's members; -1 when they aren't in it.
        SudiParticipant sender = RtcEngine.getInstance().getParticipant(null, msg.getAccout(), SudiStreamType.MAIN);
        int terminalType = sender != null ? sender.terminalType.ordinal() : -1;
        ks.putString("chat_target_account",  msg.getAccout());
        ks.putString("chat_target_name",     msg.getNickname());
        ks.putInt  ("chat_target_target_terminal_type", terminalType);
        Function1<RoomApplyMessgae, Unit> callback = list.getApplyCallback();
        // With no callback set, only the keys are stored.
        if (callback != null) {
            callback.invoke(msg);
        }
        return true;
    }
}
