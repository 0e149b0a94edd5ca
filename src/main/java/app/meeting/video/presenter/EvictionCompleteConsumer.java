/*
 * Consumer for the eviction result. Whatever integer arrives, it tells the presenter's view that
 * the participant was evicted, and it skips this only when the view is null.
 */
package app.meeting.video.presenter;

import io.reactivex.rxjava3.functions.Consumer;
public final class EvictionCompleteConsumer<T> implements Consumer {
    public final VideoItemPresenter presenter;

    public EvictionCompleteConsumer(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void accept(Object value) {
        Integer result = (Integer) value;
        ParticipantViewCallback participantViewCallback = this.presenter.view;
        if (participantViewCallback != null) {
            participantViewCallback.onEvicted();
        }
    }
}
