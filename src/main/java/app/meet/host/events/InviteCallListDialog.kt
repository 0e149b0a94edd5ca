/*
 * Shows a bottom DialogFragment that lists organisation members to call into a room, with
 * hang-up-all and call-all actions. onCreate sets the style, and onCreateView inflates the layout
 * and finds the three views. onViewCreated pads for a notch, wires the actions and builds the
 * adapter from the context, member list and room id kept at construction. onStart sizes the
 * window. updateMembers replaces the adapter's data in place, but does nothing until onViewCreated
 * has made an adapter.
 */
package app.meet.host.events

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.NotchUtils
import app.common.ScreenUtil
import app.dialog2.DividerItemDecoration
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.meeting.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 会议界面 邀请呼叫成员列表弹框
 *
 * The defaults give the no-argument constructor that the system uses to restore the dialog.
 */
class InviteCallListDialog(context: Context? = null, orgInfos:CopyOnWriteArrayList<SudiOrgMemberInfo> = CopyOnWriteArrayList(), roomId: String = "") : DialogFragment() {
    private var hangUpAllView: TextView? = null
    private var callAllView:TextView? = null
    private var inviteListView: RecyclerView? = null
    var roomId: String = ""
    /**
     * Created on first lookup and cleared in onDestroyView, so it holds no views from a destroyed
     * layout.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private var membersAdapter:InviteCallAdapter? = null
    private var orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null
    private var appContext: Context? = null

    var onHangUpAll: (() -> Unit)? = null
    var onCallAll: (() -> Unit)? = null

    /**
     * The arguments are kept in fields because the adapter is only built later, in onViewCreated.
     */
    init {
        orgMembers = orgInfos
        appContext = context
        this.roomId = roomId
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window?.run {
            val windowParams = attributes
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            // Integer math gives three quarters of the screen height: for 2000 px, 2000*3/4 = 1500
            // px.
            windowParams.height = ScreenUtil.getScreenHeight(context)*3/4
            windowParams.gravity = Gravity.BOTTOM

            setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            decorView.setPadding(0, 0, 0, 0)
            decorView.setBackgroundColor(Color.WHITE)
            // On Android P and later the window may draw into the short-edge cutout and lay out
            // behind the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            attributes = windowParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On a notched screen the root's left padding becomes the system status bar height, or 0
        // if that dimension is not found; top, right and bottom padding keep their current values.
        if (NotchUtils.hasNotch(requireActivity() as AppCompatActivity)){
            val activity = requireActivity() as AppCompatActivity
            val resourceId = activity.resources.getIdentifier("status_bar_height","dimen", "android")
            var statusbarHeight = 0
            if (resourceId > 0){
                statusbarHeight = activity.resources.getDimensionPixelSize(resourceId)
            }
            if ((findCachedView(R.id.pop_invite_list_root) as RelativeLayout?) != null){
                (findCachedView(R.id.pop_invite_list_root) as RelativeLayout).setPadding(statusbarHeight, (findCachedView(R.id.pop_invite_list_root)as RelativeLayout).paddingTop, (findCachedView(R.id.pop_invite_list_root) as RelativeLayout).paddingRight,(findCachedView(R.id.pop_invite_list_root)as RelativeLayout).paddingBottom)
            }
        }
        hangUpAllView?.setOnClickListener {
            onHangUpAll?.invoke()
            dismiss()
        }
        // Unlike hang-up-all, call-all leaves the dialog open.
        callAllView?.setOnClickListener {
            onCallAll?.invoke()
        }
        this.dialog?.setCanceledOnTouchOutside(true)
        // Without a construction-time context, no divider, layout manager or adapter is set, so
        // the list stays empty and updateMembers has nothing to fill.
        var ctx = appContext
        if (ctx != null){
            inviteListView?.addItemDecoration(DividerItemDecoration(ctx, 0, 1, Color.LTGRAY))
            inviteListView?.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            membersAdapter = orgMembers?.let {
                InviteCallAdapter(ctx, it, roomId)
            }
            inviteListView?.adapter = membersAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    /**
     * Returns null when there is no view. Otherwise the lookup result is cached, and a null result is
     * looked up again on the next call.
     */
    private fun findCachedView(resId: Int): View? {
        if (null == viewCache){
            viewCache = HashMap()
        }
        var view:View? = viewCache!!.get(resId)
        if (view == null){
            val root = this.view ?: return null
            view = root.findViewById(resId)
            viewCache!!.put(resId, view)
        }
        return view
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The feature is requested here, before the content view is set, since Android rejects
        // requestFeature once content has been added.
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val attributes = dialog?.window?.attributes
            attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            dialog?.window?.attributes = attributes
        }
        // This is turned back on in onViewCreated, so the dialog ends up cancelable by an outside
        // touch.
        this.dialog!!.setCanceledOnTouchOutside(false)
        val view  = inflater.inflate(R.layout.popup_meeting_invite_call_list, container, false)
        hangUpAllView = view.findViewById(R.id.tv_hang_up_all)
        callAllView = view.findViewById(R.id.tv_call_all)
        inviteListView =view.findViewById(R.id.rl_invite_call_list)
        return view
    }

    /**
     * Null input is ignored. Otherwise the adapter's own list is cleared, refilled with the given
     * members' elements, and the whole list is redrawn.
     */
    fun updateMembers(orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>?){
        if (orgMembers == null){
            return
        }

        membersAdapter?.let {
            it.data.clear()
            it.data.addAll(orgMembers)
            it.notifyDataSetChanged()
        }
    }
}
