/*
 * Runs one of two periodic jobs for the meeting room, picked by the index given at construction.
 * Index 1 calls the activity's handleLiveEvents with false. Index 0 samples this app's received
 * and sent byte counts from TrafficStats and keeps its state on the presenter: baselines taken on
 * the first sample, a snapshot from the last run for per-run rates, and a sample counter. Nothing
 * happens when the presenter or its bound context is missing.
 */
package com.ralterio.meeting.meeting.room.mode

import android.net.TrafficStats
import app.common.ScreenUtil
import app.meeting.room.callbacks.MeetingRoomParticipantView

class TrafficStatsTask(
    private val index: Int,
    private val activity: MeetingRoomModeActivity
) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                val meetingRoomModePresenter = activity.presenter as MeetingRoomModePresenter?
                if (meetingRoomModePresenter != null) {
                    val view: MeetingRoomParticipantView? = meetingRoomModePresenter.getBaseView()
                    val context = view?.getBindContext()
                    if (context != null) {
                        // A baseline of zero counts as unset, so it is captured on the first
                        // sample and again on any later sample where it still reads zero.
                        if (meetingRoomModePresenter.initialRxBytes == 0L) {
                            val uid = ScreenUtil.getUid(context)
                            meetingRoomModePresenter.initialRxBytes = TrafficStats.getUidRxBytes(uid.toInt())
                        }
                        val uid2 = ScreenUtil.getUid(context)
                        var xBytes = (TrafficStats.getUidRxBytes(uid2.toInt()) - meetingRoomModePresenter.initialRxBytes).toFloat()
                        // The total since the baseline is scaled by 2^30, 2^20 or 2^10 into a GB,
                        // MB or KB figure, and the unit is not kept; for example, 5,242,880 bytes
                        // becomes 5.0.
                        if (xBytes > 1073741824) {
                            xBytes /= 1073741824f
                        } else if (xBytes > 1048576) {
                            xBytes /= 1048576f
                        } else if (xBytes > 1024) {
                            xBytes /= 1024f
                        }
                        if (meetingRoomModePresenter.initialTxBytes == 0L) {
                            val uid3 = ScreenUtil.getUid(context)
                            meetingRoomModePresenter.initialTxBytes = TrafficStats.getUidTxBytes(uid3.toInt())
                        }
                        val uid4 = ScreenUtil.getUid(context)
                        var txAmount = (TrafficStats.getUidTxBytes(uid4.toInt()) - meetingRoomModePresenter.initialTxBytes).toFloat()

                        if (txAmount > 1073741824) {
                            txAmount /= 1073741824f
                        } else if (txAmount > 1048576) {
                            txAmount /= 1048576f
                        } else if (txAmount > 1024) {
                            txAmount /= 1024f
                        }
                        val uid5 = ScreenUtil.getUid(context)
                        // These deltas are measured from the snapshot taken on the previous run,
                        // not from the baseline.
                        val xByte = TrafficStats.getUidRxBytes(uid5.toInt()) - meetingRoomModePresenter.lastRxBytes

                        val uid6 = ScreenUtil.getUid(context)
                        val txBytes = TrafficStats.getUidTxBytes(uid6.toInt()) - meetingRoomModePresenter.lastTxBytes
                        // Bytes since the last run are turned into kilobits: 12,800 bytes gives
                        // 12.5 × 8 = 100 before decimalFormat is applied. The figure reads as a
                        // per-second rate only when the task runs once a second.
                        meetingRoomModePresenter.upstreamRate =
                            meetingRoomModePresenter.decimalFormat.format(
                                (txBytes / 1024f) * 8
                            ) + " kbps"
                        meetingRoomModePresenter.downstreamRate =
                            meetingRoomModePresenter.decimalFormat.format(
                                (xByte / 1024f) * 8
                            ) + " kbps"
                        meetingRoomModePresenter.decimalFormat.format(xBytes)
                        meetingRoomModePresenter.decimalFormat.format(txAmount)
                        val uid7 = ScreenUtil.getUid(context)
                        // The snapshot is re-read after the rates are set, so the next run
                        // measures its deltas from this point.
                        meetingRoomModePresenter.lastRxBytes = TrafficStats.getUidRxBytes(uid7.toInt())
                        val uid8 = ScreenUtil.getUid(context)
                        meetingRoomModePresenter.lastTxBytes = TrafficStats.getUidTxBytes(uid8.toInt())
                        meetingRoomModePresenter.sampleCount++
                    }
                }
            }

            1 -> {
                activity.handleLiveEvents(false)
            }

        }
    }
}
