/*
 * Gives each in-room item a video slot by walking the items in order. The window holds six slots
 * and grows by one for each SHARE item, so shares take no slot.
 */
package com.ralterio.meeting.meeting.room.mode

import com.alvovik.rtcengine.constants.SudiStreamType

fun MeetingRoomModePresenter.updateAllItemViews() {
    var index = 0
    // For example, with items A, S (a share) and B, A gets slot 0, S gets -1 and grows step to 7,
    // and B at index 2 gets 2 - (7 - 6) = 1.
    var step = 6
    var firstOnShareScreenIndex = -1
    run stopping@{
        inRoomItems.forEach {
            if (index < step) {
                if (it?.participantInfo?.streamType == SudiStreamType.SHARE) {
                    step++
                    if (firstOnShareScreenIndex == -1) firstOnShareScreenIndex = index
                }
                if (it?.participantInfo?.streamType == SudiStreamType.SHARE) {
                    view?.updateVideoMode(it, -1)
                } else {
                    // Non-share items after a share stream shift down one slot per share before them,
                    // filling the gaps the shares left.
                    if (firstOnShareScreenIndex != -1 && index > firstOnShareScreenIndex) {
                        view?.updateVideoMode(it, index - (step - 6))
                    } else {
                        view?.updateVideoMode(it, index)
                        if (!isShareActive && index == 0) {
                            view?.updateVideoMode(it, -1)
                        }
                    }
                }
            } else {
                // The walk stops at the first item past the window, and share items are hidden
                // only when no share widened the window while a share is active.
                if (step == 6) {//满了
                    if (isShareActive) {
                        hideShareItems(this)
                    }
                }
                return@stopping
            }
            index++
        }
    }
}
