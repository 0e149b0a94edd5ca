/*
 * Shows the stored meeting history as a list, or an empty-state view when there is none, and joins
 * the room of a tapped entry. initListeners reads the history through MeetingHistory, builds the
 * adapter with type 300 and sets its click listener. That listener checks camera and audio
 * permissions and then builds a JNiJoinRoomParam. It shows the presenter's dialog and starts
 * JoinRoomManager with a PasswordJoinCallback that wraps the presenter and the room.
 */
package app.meeting.history

import pub.devrel.easypermissions.EasyPermissions
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.KeyValueStore
import app.common.isIdInRoom
import app.history.MeetingHistory
import app.ui.BaseFragment
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.ralterio.meeting.base.model.MeetHistoryModel
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.ralterio.meeting.meeting.R

/**
 * Shows the meeting history.
 */
class MeetHistoryFragment : BaseFragment<PasswordJoinView, PasswordJoinPresenter>(), PasswordJoinView {
    private var history: List<MeetHistoryModel> = java.util.ArrayList()
    private var adapter: MeetHistoryAdapter? = null
    override fun createPresenter(): PasswordJoinPresenter {
        return PasswordJoinPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_near_meeting
    }

    override fun initViews() {
        KeyValueStore.instance.getString("login_account", "")
    }

    override fun initData() {
    }

    override fun initListeners() {
        history = MeetingHistory.getHistory();
        // With no history, the method returns before any adapter is created, so adapter stays null
        // and onResume does nothing.
        if (history.size == 0) {
            view?.findViewById<ConstraintLayout>(R.id.iv_state_empty)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rcv_history)?.visibility = View.GONE
            return
        } else {
            view?.findViewById<ConstraintLayout>(R.id.iv_state_empty)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.rcv_history)?.visibility = View.VISIBLE
        }
        adapter = MeetHistoryAdapter(history, 300)
        adapter!!.listener = object : MeetHistoryAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                activity?.let {
                    // Missing permissions are requested and this tap is dropped, so the user has
                    // to tap again after granting them; if activity is null the check is skipped
                    // and the join goes ahead.
                    if (!EasyPermissions.hasPermissions(it, *permissions)) {
                        val tips = resources?.getString(R.string.str_camera_audio_tips)
                        EasyPermissions.requestPermissions(this@MeetHistoryFragment, tips, requestCode, *permissions)
                        return
                    }
                }
                val room = JNiJoinRoomParam()
                // The room id is the entry's account, joined with an empty password and stream
                // type 0.
                room.roomId = history[position].account
                room.password = ""
                room.streamType = 0
                room.useIdInRoom = isIdInRoom(history[position].account)
                // Video and audio default to on when no preference is stored.
                room.videoStatus = KeyValueStore.instance.getBoolean("video_status", true)
                room.audioStatus = KeyValueStore.instance.getBoolean("audio_status", true)
                presenter?.apply {
                    // The dialog is shown before the join starts, and the callback gets both the
                    // presenter and the room parameters.
                    this.view?.showDialogOnUi()
                    val callback = PasswordJoinCallback(this, room)
                    val manager =
                        JoinRoomManager(
                            callback
                        )
                    manager.joinRoomEx(room,"")
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.rcv_history)?.layoutManager = LinearLayoutManager(requireContext())
        view?.findViewById<RecyclerView>(R.id.rcv_history)?.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the same history list without reading it again, so the refresh mainly updates
        // date labels, such as today's times becoming month and day after midnight.
        adapter?.notifyDataSetChanged()
    }
}
