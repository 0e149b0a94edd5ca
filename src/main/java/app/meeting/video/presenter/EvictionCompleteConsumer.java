package app.meeting.video.presenter;

public final class EvictionCompleteConsumer<T> implements t.a.a.d.c {
    public final VideoItemPresenter presenter;

    public EvictionCompleteConsumer(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void accept(Object value) {
        // The result code is not checked; the view gets onEvicted for any value.
        Integer result = (Integer) value;
        ParticipantViewCallback participantViewCallback = this.presenter.view;
        if (participantViewCallback != null) {
            participantViewCallback.onEvicted();
        }
    }
}
