/*
 * Lifecycle observer that acts only on service-expired messages whose isExpired() is true. It sets
 * the view's hand-up state to that true value, if a view exists, and then calls onRoomClosed on
 * the presenter.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.eventmsg.room.webrtc.ServiceExpiredMessage;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

public final class AsPartServiceExpiredObserver<T> implements Observer<ServiceExpiredMessage> {

    public final MeetingRoomAsPartPresenter presenter;

    public AsPartServiceExpiredObserver(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(ServiceExpiredMessage it) {
        ServiceExpiredMessage expiredMessage = it;
        if (expiredMessage.isExpired()) {
            if (presenter.view != null) {
                presenter.view.setHandUpState(expiredMessage.isExpired());
            }
            // onRoomClosed runs even when no view is attached; messages with isExpired() false do
            // nothing at all.
            presenter.onRoomClosed();
        }
    }
}
