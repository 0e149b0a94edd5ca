/*
 * Runnable with two jobs chosen by type: type 0 computes this app's network traffic from
 * TrafficStats and pushes it to the presenter's view through updateStats, while any other type
 * hides the activity's voice layer. The presenter keeps the byte counters between runs.
 * lastJoinTime and lastLeaveTime are set once as baselines for total received and sent bytes,
 * while lastPublishTime and lastPullTime are refreshed on every run so the next run shows only the
 * change.
 */
package com.sellavo.video.meeting.room.mode

import android.net.TrafficStats
import b.a.a.c.a.ScreenUtils

class TrafficStatsRunnable(private val type: Int, private val target: Any) : Runnable {
    override fun run() {
        if (type == 0) {
            ((target as MeetingRoomModeActivity).presenter as MeetingRoomModePresenter?)?.run {
                // Without a bound context nothing is measured or shown, and no counter changes.
                if (baseView?.getBindContext() != null) {
                    // Zero means no baseline yet, so the first run records the current received
                    // bytes and shows a total of 0 B.
                    if (lastJoinTime == 0L) {
                        // ScreenUtils.getUid must return a decimal integer string or parseInt
                        // throws.
                        lastJoinTime =
                            TrafficStats.getUidRxBytes(Integer.parseInt(ScreenUtils.getUid(baseView?.getBindContext())))
                    }

                    var download =
                        (TrafficStats.getUidRxBytes(Integer.parseInt(ScreenUtils.getUid(baseView?.getBindContext()))) - lastJoinTime).toFloat()
                    // Scales in steps of 1024: 3,145,728 bytes exceeds 1,048,576, so it becomes 3
                    // with unit M.
                    val downSizeText =
                        if (download > 1024 * 1024 * 1024) {//大于1G
                            download /= 1024 * 1024 * 1024
                            "G"
                        } else if (download > 1024 * 1024) {//大于1M
                            download /= 1024 * 1024
                            "M"
                        } else if (download > 1024) {//大于1K
                            download /= 1024
                            "KB"
                        } else {
                            "B"
                        }

                    // Same one-time baseline, for bytes sent.
                    if (lastLeaveTime == 0L) {
                        lastLeaveTime =
                            TrafficStats.getUidTxBytes(Integer.parseInt(ScreenUtils.getUid(baseView?.getBindContext())))
                    }
                    var upLoad =
                        (TrafficStats.getUidTxBytes(Integer.parseInt(ScreenUtils.getUid(baseView?.getBindContext()))) - lastLeaveTime).toFloat()

                    val upSizeText =
                        if (upLoad > 1024 * 1024 * 1024) {//大于1G
                            upLoad /= 1024 * 1024 * 1024
                            "G"
                        } else if (upLoad > 1024 * 1024) {//大于1M
                            upLoad /= 1024 * 1024
                            "M"
                        } else if (upLoad > 1024) {//大于1K
                            upLoad /= 1024
                            "KB"
                        } else {
                            "B"
                        }

                    // Received bytes since the previous run, shown with a /s suffix; on later runs
                    // this is the per-interval change because lastPublishTime is updated at the
                    // end.
                    var publish =
                        (TrafficStats.getUidRxBytes(Integer.parseInt(ScreenUtils.getUid(baseView?.getBindContext()))) - lastPublishTime).toFloat()
                    val publishText =
                        if (publish > 1024 * 1024) {//大于1M
                            publish /= 1024 * 1024
                            "M/s"
                        } else if (publish > 1024) {//大于1K
                            publish /= 1024
                            "KB/s"
                        } else {
                            "B/s"
                        }

                    // Same delta for bytes sent, measured from lastPullTime.
                    var pull =
                        (TrafficStats.getUidTxBytes(Integer.parseInt(ScreenUtils.getUid(baseView?.getBindContext()))) - lastPullTime).toFloat()
                    val pullText =
                        if (pull > 1024 * 1024) {//大于1M
                            pull /= 1024 * 1024
                            "M/s"
                        } else if (pull > 1024) {//大于1K
                            pull /= 1024
                            "KB/s"
                        } else {
                            "B/s"
                        }
                    // decimalFormat decides the digits shown; the upload string carries a leading
                    // space.
                    baseView?.updateStats(
                        "${decimalFormat.format(publish)} $publishText",
                        "${decimalFormat.format(pull)} $pullText",
                        "${decimalFormat.format(download)} $downSizeText",
                        " ${decimalFormat.format(upLoad)} $upSizeText",
                        statsCount
                    )
                    // The snapshot is taken after display, so the next run measures only new
                    // traffic.
                    lastPublishTime =
                        TrafficStats.getUidRxBytes(Integer.parseInt(ScreenUtils.getUid(baseView?.getBindContext())))
                    lastPullTime =
                        TrafficStats.getUidTxBytes(Integer.parseInt(ScreenUtils.getUid(baseView?.getBindContext())))
                    // updateStats received statsCount before this increment.
                    statsCount += 1
                }
            }
        } else {
            (target as MeetingRoomModeActivity).setVoiceLayerVisible(false)
        }
    }
}
