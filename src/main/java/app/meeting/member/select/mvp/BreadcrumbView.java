package app.meeting.member.select.mvp;

import app.ui.BaseView;
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom;

import java.util.List;

/**
 * MemberBreadcrumbPresenter's view type: the cloud room list.
 */
public interface BreadcrumbView extends BaseView {
    void showCloudRooms(List<JNIMeetingRoom> rooms);
}
