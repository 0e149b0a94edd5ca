/*
 * Routes clicks on the zoom screen's buttons by the index fixed at construction: 0 leaves through
 * onEvicted, 1 runs an AudioSwitchSource for the shown participant, 2 calls turnoffVideo and 3
 * calls checkSpeakStatus. Any other index throws when clicked.
 */
package com.ralterio.meeting.meeting.room.zoom

import android.view.View
import app.meeting.video.presenter.AudioSwitchSource
import app.meeting.video.presenter.VideoItemPresenter
import app.meeting.video.presenter.NoopConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ZoomClickListener(
    private val index: Int,
    private val activity: MeetingZoomModeActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                activity.onEvicted()
            }
            1 -> {
                val presenter = activity.presenter
                presenter?.run {
                    // The list holds the participant's account, or stays empty when the account is
                    // unknown; the source runs on the IO scheduler and NoopConsumer takes its
                    // result on the main thread.
                    val account = mutableListOf<String>()
                    videoItemInfo?.participantInfo?.account?.run {
                        account.add(this)
                    }
                    Observable.create(AudioSwitchSource<Any>(this, account))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(NoopConsumer.INSTANCE)
                }
            }
            2 -> {
                activity.presenter?.turnoffVideo()

            }
            3 -> {
                activity.presenter?.checkSpeakStatus()
            }
            else -> throw NullPointerException()
        }
    }
}
