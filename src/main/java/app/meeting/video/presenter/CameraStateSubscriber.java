/*
 * Keeps one video tile in step with camera switches. The tile owner's camera status is forwarded
 * to the view, and a toast is shown when another account turns off the camera of the logged-in
 * user's tile. Updates for a participant in voice mode are ignored. The tile's account is read
 * again from the presenter for each comparison, and a missing tile or participant yields a null
 * account.
 */
package app.meeting.video.presenter;

import android.content.Context;
import androidx.lifecycle.Observer;
import android.content.res.Resources;

import app.ui.BaseView;
import app.common.KeyValueStore;
import app.common.ToastUtil;

import com.ralterio.meeting.base.eventmsg.room.webrtc.CameraStateUpdateMessage;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiUser;

import kotlin.jvm.internal.Intrinsics;

public final class CameraStateSubscriber<T> implements Observer<CameraStateUpdateMessage> {
    public final VideoItemPresenter presenter;

    public CameraStateSubscriber(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void onChanged(CameraStateUpdateMessage value) {
        CameraStateUpdateMessage message = value;
        VideoItemModeInfo videoItemInfo = this.presenter.videoItemInfo;
        if (videoItemInfo != null) {
            SudiParticipant sudiParticipant = videoItemInfo.getParticipantInfo();
            // Voice-mode tiles return before any account check, so neither the status callback nor
            // the toast fires for them.
            if (sudiParticipant != null && sudiParticipant.isVoiceMode) {
                return;
            }
        }
        VideoItemPresenter presenter = this.presenter;
        message.getRoomId();
        String accountTo = message.getAccountTo();
        String accountFrom = message.getAccountFrom();
        boolean status = message.getStatus();
        VideoItemModeInfo targetItem = presenter.videoItemInfo;
        String closedText = null;
        SudiUser targetParticipant;
        String targetAccount;
        if (targetItem != null && (targetParticipant = targetItem.getParticipantInfo()) != null) {
            targetAccount = targetParticipant.account;
        } else {
            targetAccount = null;
        }
        // Status goes to the view only when the target account is this tile's account;
        // Intrinsics.areEqual also matches when both are null.
        if (Intrinsics.areEqual(accountTo, targetAccount)) {
            ParticipantViewCallback view = presenter.view;
            if (view != null) {
                view.onCameraStatusChanged(status);
            }
        }
        VideoItemModeInfo senderItem = presenter.videoItemInfo;
        SudiUser senderParticipant;
        String senderAccount;
        if (senderItem != null && (senderParticipant = senderItem.getParticipantInfo()) != null) {
            senderAccount = senderParticipant.account;
        } else {
            senderAccount = null;
        }
        // The toast needs four things: a sender other than this tile's participant, a tile that
        // belongs to the account stored under login_account, a target equal to that same account,
        // and status false. For example, with from "x", to "u", tile "u", login "u" and status
        // false, the toast shows.
        if (!Intrinsics.areEqual(accountFrom, senderAccount)) {
            VideoItemModeInfo ownItem = presenter.videoItemInfo;
            SudiUser ownParticipant;
            String ownAccount;
            if (ownItem != null && (ownParticipant = ownItem.getParticipantInfo()) != null) {
                ownAccount = ownParticipant.account;
            } else {
                ownAccount = null;
            }
            // The camera of the logged-in user was switched by someone else
            if (Intrinsics.areEqual(ownAccount, KeyValueStore.instance.getString("login_account", ""))
                    && Intrinsics.areEqual(accountTo, ownAccount) && !status) {
                BaseView view = presenter.view;
                if (view != null) {
                    Context context = view.getActivityContext();
                    if (context != null) {
                        Resources resources = context.getResources();
                        if (resources != null) {
                            closedText = resources.getString(R.string.meeting_str_video_close_by_host);
                        }
                    }
                }
                // closedText is filled only when the view, its context and its resources are all
                // present; the toast call is made either way.
                ToastUtil.showToast(closedText);
            }
        }
    }
}
