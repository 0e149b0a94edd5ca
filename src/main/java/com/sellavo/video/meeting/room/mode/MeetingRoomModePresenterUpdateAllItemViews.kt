/*
 * Shows in-room items in the view's slots: share streams at -1, others from 0 onward shifted down
 * one after a share item, and item 0 also at -1 when not sharing.
 */
package com.sellavo.video.meeting.room.mode

import com.alvovik.rtcengine.constants.SudiStreamType

/**
 * 更新所有的item数据 共享流只展示一个
 *
 */
fun getAllItemView(presenter: MeetingRoomModePresenter) {
    var specialPosition = -1
    // Each share item raises the limit, keeping six regular slots; when not sharing, items cam,
    // share, cam go to slots 0 and -1, then -1, then 1.
    var total = 6
    for ((i, itemInfo) in presenter.getInRoomItems().withIndex()) {
        if (i < total) {
            if (itemInfo.streamType == SudiStreamType.SHARE) {
                specialPosition = i
                total++
            }
            if (itemInfo.streamType == SudiStreamType.SHARE) {
                // 该流为共享流
                presenter.view?.showItem(itemInfo, -1)
            } else if (specialPosition != -1 && i > specialPosition) {
                presenter.view?.showItem(itemInfo, i - 1)
            } else {
                presenter.view?.showItem(itemInfo, i)
                if (!presenter.isSharing && i == 0) {
                    // 不在共享时，第一个数据同时显示到 -1 位置
                    presenter.view?.showItem(itemInfo, -1)
                }
            }
        } else {
            // Reached only for lists past the limit with no share item among the first six.
            if (total == 6) {
                if (presenter.isSharing) {
                    presenter.refreshShareItems()
                }
            }
            break
        }
    }
}
