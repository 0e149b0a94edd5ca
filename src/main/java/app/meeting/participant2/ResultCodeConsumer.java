/*
 * Handles an integer result code. Code 0 tells the presenter's view that participants were
 * refreshed; any other code shows MeetingProtocol's message for it as a toast.
 */
package app.meeting.participant2;

import app.common.ToastUtil;
import io.reactivex.rxjava3.functions.Consumer;
import app.meeting.MeetingProtocol;

import kotlin.jvm.internal.Intrinsics;

public final class ResultCodeConsumer<T> implements Consumer {
    public final ParticipantPresenter presenter;

    public ResultCodeConsumer(ParticipantPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        Integer num = (Integer) o;
        if (num == null || num.intValue() != 0) {
            MeetingProtocol instance = MeetingProtocol.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(num, "it");
            ToastUtil.showToast(instance.codeToMsg(num.intValue()));
        } else {
            // When the presenter has no view, a success has no effect.
            ParticipantView participantView = this.presenter.view;
            if (participantView != null) {
                participantView.onParticipantsRefreshed();
            }
        }
    }
}
