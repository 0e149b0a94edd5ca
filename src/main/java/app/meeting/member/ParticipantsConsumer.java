/*
 * Forwards an emitted participant list, which may be null, to showParticipants when the presenter
 * still has a view.
 */
package app.meeting.member;

import cn.meldenia.netprotocol.JNIParticipantInfo;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class ParticipantsConsumer<T> implements Consumer<List<? extends JNIParticipantInfo>> {

    public final MemberPresenter presenter;

    public ParticipantsConsumer(MemberPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(List<? extends JNIParticipantInfo> it) {
        OrgMemberView view = presenter.view;
        if (view != null) {
            view.showParticipants(it);
        }
    }
}
