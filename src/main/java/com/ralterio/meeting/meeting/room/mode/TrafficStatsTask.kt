/*
 * Runnable that picks its job by kind. Kind 0 reads this app's UID-wide received and sent byte
 * counters, keeps baselines and previous readings on the presenter, and pushes total traffic since
 * the baseline plus the per-run rate to the view. Kind 1 turns the activity's speaker state off.
 * Any other kind throws NullPointerException.
 */
package com.ralterio.meeting.meeting.room.mode

import android.net.TrafficStats
import app.common.ScreenUtil

class TrafficStatsTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as MeetingAsParticipantActivity
                // Returns without any update when there is no presenter or no activity context.
                val presenter = activity.presenter ?: return
                if (presenter.view?.getActivityContext() == null) {
                    return
                }
                // A zero baseline means none is taken yet, so the first run records the current
                // count and shows a total of 0 B.
                if (presenter.startRxBytes == 0L) {
                    presenter.startRxBytes = TrafficStats.getUidRxBytes(
                        ScreenUtil.getAppUid(presenter.view?.getActivityContext()).toInt()).toLong()
                }
                var netDown = (TrafficStats.getUidRxBytes(
                    ScreenUtil.getAppUid(presenter.view?.getActivityContext()).toInt()) - presenter.startRxBytes).toFloat()
                var unit = "B"
                // The largest unit is checked first: 3,500,000 bytes exceeds 1,048,576, so it
                // becomes about 3.34 with unit M, while exactly 1024 stays in B because each test
                // is strict.
                when {
                    netDown > 1024 * 1024 * 1024 -> {
                        netDown /= 1024 * 1024 * 1024
                        unit = "G"
                    }
                    netDown > 1024 * 1024 -> {
                        netDown /= 1024 * 1024
                        unit = "M"
                    }
                    netDown > 1024 -> {
                        netDown /= 1024f
                        unit = "KB"
                    }
                }
                // The sent baseline follows the same first-run rule as the received one.
                if (presenter.startTxBytes == 0L) {
                    presenter.startTxBytes = TrafficStats.getUidTxBytes(
                        ScreenUtil.getAppUid(presenter.view?.getActivityContext()).toInt()).toLong()
                }
                var netUp = (TrafficStats.getUidTxBytes(
                    ScreenUtil.getAppUid(presenter.view?.getActivityContext()).toInt()) - presenter.startTxBytes).toFloat()
                var unitUp = "B"
                when {
                    netUp > 1024 * 1024 * 1024 -> {
                        netUp /= 1024 * 1024 * 1024
                        unitUp = "G"
                    }
                    netUp > 1024 * 1024 -> {
                        netUp /= 1024 * 1024
                        unitUp = "M"
                    }
                    netUp > 1024 -> {
                        netUp /= 1024f
                        unitUp = "KB"
                    }
                }
                // Previous readings start at the baselines, so the first rate covers the span
                // since the baseline was taken.
                if (presenter.lastRxBytes == 0L) presenter.lastRxBytes = presenter.startRxBytes
                if (presenter.lastTxBytes == 0L) presenter.lastTxBytes = presenter.startTxBytes
                val downRate = (TrafficStats.getUidRxBytes(
                    ScreenUtil.getAppUid(presenter.view?.getActivityContext()).toInt()) - presenter.lastRxBytes).toFloat()
                val upRate = (TrafficStats.getUidTxBytes(
                    ScreenUtil.getAppUid(presenter.view?.getActivityContext()).toInt()) - presenter.lastTxBytes).toFloat()
                // Rates are bytes since the previous run converted to kilobits, so 12,800 bytes
                // gives 12,800 / 1024 * 8 = 100 kbps; the value is per run and is not divided by
                // elapsed time.
                val download = presenter.decimalFormat.format((downRate / 1024) * 8) + " kbps"
                val upload = presenter.decimalFormat.format((upRate / 1024) * 8) + " kbps"
                val rate = presenter.decimalFormat.format(netDown) + " " + unit
                val rateUp = " " + presenter.decimalFormat.format(netUp) + " " + unitUp
                presenter.view?.showRoomInfo(download, upload, rate, rateUp, presenter.statsCount)
                presenter.uploadRate = upload
                presenter.downloadRate = download
                // Last readings are refreshed after the view update with fresh counter reads, so
                // the next run's rate counts only bytes from this point on.
                presenter.lastRxBytes = TrafficStats.getUidRxBytes(
                    ScreenUtil.getAppUid(presenter.view?.getActivityContext()).toInt())
                presenter.lastTxBytes = TrafficStats.getUidTxBytes(
                    ScreenUtil.getAppUid(presenter.view?.getActivityContext()).toInt())
                // statsCount is handed to the view and grows by one on each kind-0 run.
                presenter.statsCount++
            }
            1 -> {
                val activity = target as MeetingAsParticipantActivity
                // Kind 1 only switches the speaker state off and touches no traffic fields.
                activity.setSpeakerState(false)
            }
            else -> throw NullPointerException()
        }
    }
}
