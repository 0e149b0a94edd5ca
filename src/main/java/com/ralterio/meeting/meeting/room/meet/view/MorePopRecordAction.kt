/*
 * Forwards a record toggle. Stopping updates the status with the raw type, while starting maps a
 * null type to -1. startRecord receives the flag and the type every time.
 */
package com.ralterio.meeting.meeting.room.meet.view

/**
 * "Start / stop recording" action for the more popup.
 */
internal class MorePopRecordAction(
    private val controller: RoomController,
) : (Boolean, Int?) -> Unit {

    override fun invoke(isRecord: Boolean, recordType: Int?) {
        if (!isRecord) {
            controller.handleRecordingStatus(recordType)
        } else {
            controller.handleRecordingResult(recordType ?: -1)
        }
        controller.startRecord?.invoke(isRecord, recordType ?: -1)
    }
}
