/*
 * Builds the meeting room's "more" popup on top of BasePopup and holds the state its entries show:
 * raised hand, voice mode, loudspeaker and recording. initContentView keeps the inflated root,
 * wires each entry's click handler and shows host-only or participant-only entries by isHost. The
 * loudspeaker and recording entries are handled by LoudspeakerClickListener and
 * RecordClickListener, which read and write this popup's public fields. Callers push outside state
 * in through the set and update methods and receive user choices through the nullable callback
 * properties. setHandUp, setVoiceMode, setLoudspeakerStatus and setSpeakState still store their
 * flags while rootView is null, but updateRecordingState does nothing then.
 */
package app.meeting.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.common.ScreenUtil
import app.common.KeyValueStore
import app.common.NotchUtils
import app.meeting.MeetingProtocol
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNISudiNetProtocol

import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnStopConferenceRecordMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.enum_.SpeakState

class MeetingRoomMorePopup(context: Context, layoutId: Int, val isHost: Boolean) :
    BasePopup(context, layoutId) {
    /**
     * Receives the new hand-raised flag after a tap, before the raiseHand or putDownHand call is
     * made.
     */
    var handUpCallback: ((Boolean) -> Unit)? = null
    var voiceModeCallback: ((Boolean) -> Unit)? = null
    var inviteCallback: (() -> Unit)? = null
    var settingCallback: (() -> Unit)? = null
    var loudspeakerCallback: ((Boolean) -> Unit)? = null
    /**
     * RecordClickListener calls this with true and the start code after a successful start, or
     * with false and the stop code after a successful stop.
     */
    var recordingStateCallback: ((Boolean, Int?) -> Unit)? = null
    var imCallback: (() -> Unit)? = null
    val tag = MeetingRoomMorePopup::class.java.simpleName
    /**
     * Set by initContentView; every view lookup outside that method goes through it and is skipped
     * while it is null.
     */
    var rootView: View? = null
    var handUpEnabled = false
    var voiceModeEnabled = false

    /**
     * Passed to getRoomInfo when the host view is built and used by RecordClickListener to start
     * and stop recording; when it is null, the start path shows a toast instead of calling
     * startRecord.
     */
    var roomId: String? = null
    /**
     * Second argument to the first startRecord call in RecordClickListener; the retry after the
     * low-storage dialog always passes true instead.
     */
    var recordAudio = false
    /**
     * Chooses between the start and stop paths in RecordClickListener; it is set there on success
     * and by updateRecordingState.
     */
    var isRecording = false
    /**
     * While SPEAKING, a tap on the hand-up entry only dismisses the popup.
     */
    var speakState: SpeakState? = null
    /**
     * Read once at construction with an empty default; it is the single account passed when
     * lowering the hand.
     */
    var loginAccount = KeyValueStore.instance.getString("login_account", "")

    /**
     * initContentView sets the setting entry's visibility from isHost again; here the lookup only
     * takes effect if rootView is already set.
     */
    init {
        if (isHost) {
            rootView?.findViewById<TextView>(R.id.tv_setting)?.visibility = View.VISIBLE
        } else {
            rootView?.findViewById<TextView>(R.id.tv_setting)?.visibility = View.GONE
        }
        // The observer is bound to the activity's lifecycle, so only an AppCompatActivity context
        // registers for stop-record events; each event is cast to OnStopConferenceRecordMessage.
        if (context is AppCompatActivity) {
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onStopConferenceRecord().observe(context) {
                    val onStopConferenceRecordMessage = it as OnStopConferenceRecordMessage
                    val isStoped = onStopConferenceRecordMessage.stoped
                    val reason = onStopConferenceRecordMessage.reason
                }
        }
    }

    /**
     * Keeps the inflated layout in rootView so the state setters can reach the same views after
     * this call.
     */
    override fun initContentView(root: View?) {
        this.rootView = root
        val handUpSpeak = root?.findViewById<LinearLayout>(R.id.ll_hand_up_speak)
        val voiceMode = root?.findViewById<LinearLayout>(R.id.ll_voice_mode)
        val tvInvite = root?.findViewById<TextView>(R.id.tv_invite)
        val tvMore = root?.findViewById<TextView>(R.id.tv_more)
        // 如果是刘海屏，需要设置左边距
        if (context is AppCompatActivity) {
            val hasOffset =
                NotchUtils.hasNotch(context as AppCompatActivity)
            if (hasOffset) {
                val resId =
                    context.resources.getIdentifier("status_bar_height", "dimen", "android")
                // tv_more's left margin becomes the status bar height plus 30 dp, e.g. 24 px and a
                // dpToPx(30f) of 90 px give 114 px; if the status_bar_height dimen is missing,
                // resId is 0 and only the 30 dp is used.
                var statusBarHeight = 0
                if (resId > 0) {
                    statusBarHeight =
                        context.resources.getDimensionPixelSize(resId)
                }
                val lp = tvMore?.layoutParams as ViewGroup.MarginLayoutParams
                lp.leftMargin = statusBarHeight + ScreenUtil.dpToPx(30f)
            }
        }

        if (root != null) {
            root.findViewById<LinearLayout>(R.id.ll_hand_up_speak).setOnClickListener {
                // Outside SPEAKING the flag flips and the UI and handUpCallback follow. The
                // protocol call then matches the new state: raiseHand when raising, putDownHand
                // for loginAccount when lowering.
                if (speakState == SpeakState.SPEAKING) {
                    dismiss()
                } else {
                    handUpEnabled = !handUpEnabled
                    setHandUp(handUpEnabled)
                    handUpCallback?.invoke(handUpEnabled)
                    val successText = "成功"
                    if (handUpEnabled) {
                        var nRet = MeetingProtocol.getInstance().raiseHand()
                        // A return code of 0 is logged as success; any other code is appended to
                        // the failure text.
                        AppLogger.getInstance().log(
                            tag + "  " + "举手发言 " + if (nRet == 0) successText else {
                                " 失败 " + nRet
                            }, AppLogger.LogLevel.DEBUG)
                    } else {
                        var nRet = MeetingProtocol.getInstance().putDownHand(arrayOf(loginAccount))
                        AppLogger.getInstance().log(
                            tag + "  " + "取消举手发言 " + if (nRet == 0) successText else {
                                " 失败 " + nRet
                            }, AppLogger.LogLevel.DEBUG)
                    }
                    dismiss()
                }
            }
            root.findViewById<LinearLayout>(R.id.ll_voice_mode).setOnClickListener {
                // 调用 setVoiceMode 方法，更新 UI
                voiceModeEnabled = !voiceModeEnabled
                setVoiceMode(voiceModeEnabled)
                // The callback receives the value after the flip.
                voiceModeCallback?.invoke(voiceModeEnabled)
                dismiss()
            }
            root.findViewById<TextView>(R.id.tv_invite).setOnClickListener {
                inviteCallback?.invoke()
                dismiss()
            }
            root.findViewById<TextView>(R.id.tv_setting).setOnClickListener {
                settingCallback?.invoke()
                dismiss()
            }

            // Both listeners change this popup's fields directly, so isRecording, roomId,
            // loudspeakerOn and recordingEnabled are state shared with them.
            root.findViewById<TextView>(R.id.tv_recording).setOnClickListener(RecordClickListener(root, this))
            root.findViewById<TextView>(R.id.tv_loudspeaker)
                .setOnClickListener(LoudspeakerClickListener(root, this))
            root.findViewById<TextView>(R.id.tv_im).setOnClickListener {
                imCallback?.invoke()
                dismiss()
            }
            // Hosts get invite, setting and, when the room allows it, recording, but not hand-up;
            // everyone else gets only hand-up of these four.
            if (isHost) {
                root.findViewById<TextView>(R.id.tv_invite).visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.tv_setting).visibility = View.VISIBLE
                handUpSpeak?.visibility = View.GONE
                // roomId is read here only when the view is built; setting it later does not
                // re-check whether recording is shown.
                val mediaStats = RtcEngine.getInstance().getRoomInfo(roomId)
                if (!mediaStats.allowRecordMeeting) {
                    root.findViewById<TextView>(R.id.tv_recording).visibility = View.GONE
                } else {
                    root.findViewById<TextView>(R.id.tv_recording).visibility = View.VISIBLE
                }
            } else {
                root.findViewById<TextView>(R.id.tv_invite).visibility = View.GONE
                root.findViewById<TextView>(R.id.tv_setting).visibility = View.GONE
                handUpSpeak?.visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.tv_recording).visibility = View.GONE
            }
        }
    }

    /**
     * Applies the label and icon that RecordClickListener applies on success, e.g. true shows the
     * stop-recording text with the recording-end icon. While rootView is null, even isRecording is
     * left unchanged.
     */
    fun updateRecordingState(isRecording: Boolean) {
        val rootView = rootView
        if (rootView != null) {
            this.isRecording = isRecording
            val drawable = if (isRecording) {
                rootView.resources.getDrawable(R.drawable.meeting_icon_more_recording_end)
            } else {
                rootView.resources.getDrawable(R.drawable.meeting_icon_more_recording)
            }
            if (isRecording) {
                rootView.findViewById<TextView>(R.id.tv_recording).setText(R.string.str_stop_recording)
            } else {
                rootView.findViewById<TextView>(R.id.tv_recording).setText(R.string.str_start_recording)
            }
            // setCompoundDrawables uses the drawable's existing bounds, so without this the icon
            // would have no size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            rootView.findViewById<TextView>(R.id.tv_recording)
                .setCompoundDrawables(null, drawable, null, null)
        }
    }

    // 设置举手状态
    fun setHandUp(handUp: Boolean) {
        handUpEnabled = handUp
        // true shows the close icon and the cancel text; false restores the raise-hand icon and
        // text.
        if (handUp) {
            rootView?.findViewById<ImageView>(R.id.iv_hand_up)
                ?.setImageResource(R.drawable.meeting_icon_more_handup_close)
            rootView?.findViewById<TextView>(R.id.tv_raise_hand_speak)
                ?.text = context.resources.getString(R.string.meeting_bottom_more_speaker_cancel)

        } else {
            rootView?.findViewById<ImageView>(R.id.iv_hand_up)
                ?.setImageResource(R.drawable.meeting_icon_more_handup)
            rootView?.findViewById<TextView>(R.id.tv_raise_hand_speak)
                ?.text = context.resources.getString(R.string.meeting_bottom_more_speaker)

        }
    }


    /**
     * Starts true; setLoudspeakerStatus writes it and LoudspeakerClickListener flips it after
     * reporting it.
     */
    var loudspeakerOn = true
    /**
     * Starts true and is not written in this class; LoudspeakerClickListener reads it to decide
     * whether a tap flips loudspeakerOn.
     */
    var recordingEnabled = true

    // 设置扬声器状态
    fun setLoudspeakerStatus(isLoudSpeaker: Boolean) {
        AppLogger.getInstance()
            .log(" MeetingRoomModeMorePop setSpeakerStatus  loudSpeaker：$isLoudSpeaker", AppLogger.LogLevel.DEBUG)
        // Stored even while rootView is null, so a later tap in LoudspeakerClickListener starts
        // from this value.
        loudspeakerOn = isLoudSpeaker
        val rootView = rootView
        if (rootView != null) {
            val drawable = if (isLoudSpeaker) {
                rootView.resources?.getDrawable(R.drawable.meeting_icon_more_speaker)!!
            } else {
                rootView.resources?.getDrawable(R.drawable.meeting_icon_more_speaker_close)!!
            }
            if (isLoudSpeaker) {
                rootView.findViewById<TextView>(R.id.tv_loudspeaker)?.setText(R.string.str_speaker_on)
            } else {
                rootView.findViewById<TextView>(R.id.tv_loudspeaker)?.setText(R.string.str_speaker_off)
            }
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            rootView.findViewById<TextView>(R.id.tv_loudspeaker)
                ?.setCompoundDrawables(null, drawable, null, null)
        }
    }


    /**
     * Returns the native result code unchanged; RecordClickListener compares it with SudiErrorCode
     * values such as SUCCESS and the two storage codes.
     */
    fun startRecord(roomId: String, record: Boolean): Int {
        return JNISudiNetProtocol.startConferenceRecord(roomId, record)
    }


    /**
     * true shows the close icon and the exit-speech-mode text; false restores the audio-mode icon
     * and text.
     */
    fun setVoiceMode(voiceMode: Boolean) {
        voiceModeEnabled = voiceMode
        if (voiceMode) {
            rootView?.findViewById<ImageView>(R.id.iv_voice_mode)
                ?.setImageResource(R.drawable.meeting_icon_more_voicemode_close)
            rootView?.findViewById<TextView>(R.id.tv_audio_mode)
                ?.text = context.resources.getString(R.string.meeting_exit_speech_mode)
        } else {
            rootView?.findViewById<ImageView>(R.id.iv_voice_mode)
                ?.setImageResource(R.drawable.meeting_icon_more_voicemode)
            rootView?.findViewById<TextView>(R.id.tv_audio_mode)
                ?.text = context.resources.getString(R.string.meeting_bottom_more_audio_mode)
        }
    }

    /**
     * Clears handUpEnabled and resets the hand icon for every state, so the next tap raises the
     * hand again. Only SPEAKING and SPEAKEND change the label; any other state keeps the previous
     * text.
     */
    fun setSpeakState(context: Context, speakState: SpeakState) {
        handUpEnabled = false
        this.speakState = speakState
        rootView?.findViewById<ImageView>(R.id.iv_hand_up)
            ?.setImageResource(R.drawable.meeting_icon_more_handup)
        if (speakState == SpeakState.SPEAKING) {
            rootView?.findViewById<TextView>(R.id.tv_raise_hand_speak)
                ?.text = context.resources.getString(R.string.meeting_bottom_more_speaking)
        } else if (speakState == SpeakState.SPEAKEND) {
            rootView?.findViewById<TextView>(R.id.tv_raise_hand_speak)
                ?.text = context.resources.getString(R.string.meeting_bottom_more_speaker)
        }
    }

    /**
     * Notified only by RecordClickListener's retry path, after a start confirmed in the
     * low-storage dialog succeeds.
     */
    var recordingStartListener: RecordingStartListener? = null

    interface RecordingStartListener {
        fun onRecordStarted()
    }

}
