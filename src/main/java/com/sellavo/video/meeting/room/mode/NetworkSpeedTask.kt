/*
 * Runs one step of a task on a MeetingAsParticipantActivity, chosen by kind. For kind 0 it reads
 * this app's received and sent byte counters from TrafficStats and compares them with values
 * stored on the activity's MeetingRoomAsPartPresenter. It scales each figure to a readable unit
 * and passes four strings plus a counter to MeetingView.updateNetState. The presenter holds all
 * state between runs: endTime and lastUpdateTime are baselines set once, lastPollTime and
 * lastStatsTime are overwritten at the end of every run, and startTime counts completed updates.
 */
package com.sellavo.video.meeting.room.mode

import android.net.TrafficStats
import lib.app.meeting.common.util.ScreenUtils
import lib.app.meeting.room.ui.view.MeetingView

// Kind 0 reports this app's traffic totals and rates to the meeting view, kind 1 hides the toolbar.
class NetworkSpeedTask(private val kind: Int, private val owner: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Nothing happens when the presenter is null or its view has no bound context, so
                // the baselines stay unset until both exist.
                val p =
                    (owner as MeetingAsParticipantActivity).presenter as MeetingRoomAsPartPresenter?
                if (p != null) {
                    val view = p.getBaseView() as MeetingView?
                    if (view?.getBindContext() != null) {
                        // Zero marks an unset baseline, so the first run records the current
                        // received total and later totals count only bytes received since then.
                        if (p.endTime == 0L) {
                            p.endTime =
                                TrafficStats.getUidRxBytes(ScreenUtils.getUid(view.getBindContext()).toInt())
                        }
                        val totalRx = (TrafficStats.getUidRxBytes(ScreenUtils.getUid(view.getBindContext()).toInt()) -
                                p.endTime).toFloat()
                        var totalRxUnit = "KB"
                        var inTotal = totalRx
                        // 0x40000000 is 1 GiB and 0x100000 is 1 MiB, so 5,242,880 bytes divides by
                        // 1,048,576 to give 5 M; between 1025 bytes and 1 MiB the unit stays KB.
                        if (inTotal > 0x40000000) {
                            inTotal /= (1024.0 * 1024 * 1024).toFloat()
                            totalRxUnit = "G"
                        } else if (inTotal > 0x100000) {
                            inTotal /= (1024 * 1024).toFloat()
                            totalRxUnit = "M"
                        } else if (inTotal > 1024) {
                            inTotal /= 1024f
                        } else {
                            totalRxUnit = "B"
                        }
                        // Same baseline rule as for received bytes, kept in lastUpdateTime.
                        if (p.lastUpdateTime == 0L) {
                            p.lastUpdateTime =
                                TrafficStats.getUidTxBytes(ScreenUtils.getUid(view.getBindContext()).toInt())
                        }
                        val totalTx = (TrafficStats.getUidTxBytes(ScreenUtils.getUid(view.getBindContext()).toInt()) -
                                p.lastUpdateTime).toFloat()
                        var totalTxUnit = "KB"
                        var outTotal = totalTx
                        if (outTotal > 0x40000000) {
                            outTotal /= (1024.0 * 1024 * 1024).toFloat()
                            totalTxUnit = "G"
                        } else if (outTotal > 0x100000) {
                            outTotal /= (1024 * 1024).toFloat()
                            totalTxUnit = "M"
                        } else if (outTotal > 1024) {
                            outTotal /= 1024f
                        } else {
                            totalTxUnit = "B"
                        }
                        // Bytes received since the previous run's reading in lastPollTime, so the
                        // per-second label is accurate only if runs are one second apart.
                        val rx =
                            (TrafficStats.getUidRxBytes(ScreenUtils.getUid(view.getBindContext()).toInt()) - p.lastPollTime).toFloat()
                        var rxUnit = "KB/s"
                        var showRx = rx
                        if (showRx > 1024 * 1024) {
                            showRx /= (1024 * 1024f)
                            rxUnit = "M/s"
                        } else if (showRx > 1024) {
                            showRx /= 1024f
                            rxUnit = "KB/s"
                        } else {
                            rxUnit = "B/s"
                        }
                        val tx =
                            (TrafficStats.getUidTxBytes(ScreenUtils.getUid(view.getBindContext()).toInt()) - p.lastStatsTime).toFloat()
                        var txUnit = "KB/s"
                        var showTx = tx
                        if (showTx > 1024 * 1024) {
                            showTx /= (1024 * 1024f)
                            txUnit = "M/s"
                        } else if (showTx > 1024) {
                            // The unit keeps its initial KB/s in this branch.
                            showTx /= 1024f
                        } else {
                            txUnit = "B/s"
                        }
                        val showRate = p.decimalFormat.format(showRx.toDouble()) + " " + rxUnit
                        val showSpeed =
                            p.decimalFormat.format(showTx.toDouble()) + " " + txUnit
                        val showRxMB =
                            p.decimalFormat.format(inTotal.toDouble()) + " " + totalRxUnit
                        val showTxMB =
                            " " + p.decimalFormat.format(outTotal.toDouble()) + " " + totalTxUnit
                        // startTime is passed before it is incremented, so the first call receives
                        // its current value.
                        view.updateNetState(showRate,showSpeed,showRxMB,showTxMB,p.startTime)

                        // Saved after the update so the next run's rates are differences from this
                        // reading.
                        p.lastPollTime =
                            TrafficStats.getUidRxBytes(ScreenUtils.getUid(view.getBindContext()).toInt())
                        p.lastStatsTime =
                            TrafficStats.getUidTxBytes(ScreenUtils.getUid(view.getBindContext()).toInt())
                        p.startTime++
                    }
                }
            }
            1 -> {
                // Kind 1 only hides the toolbar and changes no presenter or traffic state.
                val activity = owner as MeetingAsParticipantActivity
                activity.setToolBarVisible(false)
            }
        }
    }
}
