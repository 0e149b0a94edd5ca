/*
 * Starts or stops a conference recording when the popup's recording entry is tapped, choosing the
 * path by the popup's isRecording flag. A start goes through the popup's startRecord and branches
 * on the code it returns: low storage asks for confirmation in a dialog and retries, while
 * exhausted storage shows a tip. Other failures show a toast, and success updates the popup's
 * flag, callback and entry. A stop calls RtcEngine.stopConferenceRecord and, on success, resets
 * the entry and shows a stop tip. The listener keeps no state of its own; everything is read from
 * and written to the popup.
 */
package app.meeting.popup

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

import app.common.ConfirmClickListener
import app.common.DismissClickListener
import app.common.ToastUtil
import app.rtc.RtcEngine

import com.ralterio.meeting.base.R
import com.ralterio.meeting.meeting.R as MeetingR
import com.alvovik.rtcengine.constants.SudiErrorCode

class RecordClickListener(
    private val rootView: View,
    private val popupInstance: MeetingRoomMorePopup
) : View.OnClickListener {
    override fun onClick(v: View?) {

        if (!popupInstance.isRecording) {

            val roomId = popupInstance.roomId
            // With no roomId nothing is sent and the code is null, which passes every code check
            // until the final null branch.
            val startRecordCode = if (roomId==null) null else popupInstance.startRecord(roomId, popupInstance.recordAudio)
            val recordStorageLessThan100mb = SudiErrorCode.RECORD_STORAGE_LESS_THAN_100MB.value()
            if (startRecordCode == recordStorageLessThan100mb) {
                val context = rootView.context
                // Runs when the dialog is confirmed. It retries with true as the record argument
                // regardless of recordAudio. On success it notifies recordingStartListener and
                // redraws through updateRecordingState, which also sets isRecording;
                // recordingStateCallback is not called on this path.
                val listener = View.OnClickListener {
                    val roomId = popupInstance.roomId
                    if (roomId==null) null else {


                        val startRecordCode = popupInstance.startRecord(roomId, true)
                        if (startRecordCode == SudiErrorCode.SUCCESS.value()) {
                            popupInstance.recordingStartListener?.onRecordStarted()


                            popupInstance.updateRecordingState(true)

                        } else {
                            ToastUtil.showToast(
                                RtcEngine.getInstance().codeToMessage(
                                    startRecordCode
                                )
                            )
                        }

                    }
                }
                // Neither back nor a touch outside cancels this dialog, so it stays until one of
                // its buttons handles it.
                val dialog = AlertDialog.Builder(context, R.style.AppCompatDialogStyle)
                    .setCancelable(false)
                    .create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                val window = dialog.window
                // The layout is set after show(), because an AlertDialog installs its own content
                // when first shown and would replace a layout set earlier.
                window?.setContentView(R.layout.dialog_kickedout_meeting)
                val tvCancel = window?.findViewById<TextView>(R.id.tv_cancel)
                val tvMsg = window?.findViewById<TextView>(R.id.tv_title)
                val tvSure = window?.findViewById<TextView>(R.id.tv_sure)
                tvSure?.text =
                    context?.resources?.getString(R.string.str_continue_recording)
                tvMsg?.text =
                    context?.resources?.getString(R.string.str_capacity_less_than_100mb_tips)
                tvSure?.setOnClickListener(ConfirmClickListener(listener,tvSure, dialog))
                tvCancel?.setOnClickListener(DismissClickListener(dialog))

                // This path leaves the popup open and isRecording unchanged until the retry
                // succeeds.
                return
            }

            val recordStorageExhausted = SudiErrorCode.RECORD_STORAGE_EXHAUSTED.value()
            if (startRecordCode == recordStorageExhausted) {
                ToastUtil.showToast(rootView.context?.resources?.getString(MeetingR.string.str_capacity_is_full_cant_recording_tips))
                return

            }


            // Any other non-null failure code goes to showToastRes; the popup stays open and
            // isRecording is unchanged.
            if (startRecordCode != SudiErrorCode.SUCCESS.value() && startRecordCode != null) {
                ToastUtil.showToastRes(startRecordCode)

            }

            // On success, the flag and recordingStateCallback (true with the SUCCESS code) are
            // updated before the entry is redrawn and the popup closes.
            if (startRecordCode == SudiErrorCode.SUCCESS.value()) {
                popupInstance.isRecording = true
                popupInstance.recordingStateCallback?.invoke(true,startRecordCode)
                val drawable = rootView.resources.getDrawable(MeetingR.drawable.meeting_icon_more_recording_end)

                rootView.findViewById<TextView>(MeetingR.id.tv_recording)
                    .setText(MeetingR.string.str_stop_recording)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                rootView.findViewById<TextView>(MeetingR.id.tv_recording)
                    .setCompoundDrawables(null, drawable, null, null)
                popupInstance.dismiss()

            } else if (startRecordCode == null) {
                ToastUtil.showToast(
                    if (startRecordCode == null) null else RtcEngine.getInstance().codeToMessage(
                        startRecordCode
                    )
                )
            }


        } else {

            val roomId = popupInstance.roomId
            // Here roomId is passed as it is, even when null.
            val stopConferenceStateCode = RtcEngine.getInstance().stopConferenceRecord(roomId)

            // Unlike a start, a successful stop keeps the popup open; a failure shows
            // codeToMessage of the returned code.
            if (stopConferenceStateCode == SudiErrorCode.SUCCESS.value()) {
                popupInstance.isRecording = false

                popupInstance.recordingStateCallback?.invoke(false,stopConferenceStateCode)
                val drawable = rootView.resources.getDrawable(MeetingR.drawable.meeting_icon_more_recording)
                rootView.findViewById<TextView>(MeetingR.id.tv_recording).setText(MeetingR.string.str_start_recording)
                ToastUtil.showToast(rootView.context.getString(MeetingR.string.str_stop_recording_tips))
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                rootView.findViewById<TextView>(MeetingR.id.tv_recording)
                    .setCompoundDrawables(null, drawable, null, null)
            } else {
                ToastUtil.showToast(
                    RtcEngine.getInstance().codeToMessage(
                        stopConferenceStateCode
                    )
                )
            }


        }
    }
}
