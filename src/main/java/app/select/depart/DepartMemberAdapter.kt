/*
 * Shows the sub-departments and members of one department in a single row layout, toggling view
 * groups by item type and by selectable mode. Type 0 rows show the department name and next-level
 * link; all others show a member's name, phone and avatar. Click handling goes through
 * OrgItemClickListener and DepartClickListener, which receive this adapter and the bound item. The
 * callbacks declared here are public hooks for those listeners or callers to use.
 */
package app.select.depart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarLoader
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R

/**
 * 部门的子部门和成员列表
 */
class DepartMemberAdapter(@JvmField val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Switches rows between selection mode (checkbox and select group shown) and browse mode
     * (department arrow shown). Callers must rebind after changing it.
     */
    @JvmField var selectable: Boolean = false
    val items: MutableList<OrgInfo> = ArrayList()
    @JvmField var onPairSelected: ((orgId: String, orgName: String) -> Unit)? = null
    @JvmField var onMemberClick: ((account: String) -> Unit)? = null
    @JvmField var onCheckChanged: ((isSelected: Boolean, orgInfo: OrgInfo) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as DepartMemberHolder

        val org = items.get(position)
        // Logs every bind at debug level.
        AppLogger.getInstance().log("OrgFragmentAdapter position:$position", AppLogger.LogLevel.DEBUG)
        // Any type other than 0, including null, is treated as a member.
        val isDepart = org.type == 0

        holder.checkBox?.visibility = if (selectable) View.VISIBLE else View.GONE
        holder.departGroup?.visibility = (if (isDepart) View.VISIBLE else View.GONE)
        holder.memberGroup?.visibility = (if (isDepart) View.GONE else View.VISIBLE)
        // With selectable true, a department row shows the select group and hides the arrow; with
        // selectable false, it shows the arrow and no select group. Member rows show neither.
        holder.selectGroup?.visibility = (if (isDepart && selectable) View.VISIBLE else View.GONE)
        holder.arrowIcon?.visibility = (if (isDepart && !selectable) View.VISIBLE else View.GONE)
        // This sets the view's selected state, not its checked state.
        holder.checkBox?.isSelected = org.isSelected

        if (isDepart) {
            //部门列表的显示
            holder.departNameText?.text = org.departInfo?.orgName

            //更新进入子列表箭头
            holder.nextText?.setTextColor(context?.resources?.getColor(if (org.isSelected) R.color.color_9595A7 else R.color.color_3B5BEA)!!);
            // A selected department gets the alternate text color and the unuse icon beside its
            // next-level link; an unselected one gets the regular pair.
            holder.nextText?.setCompoundDrawablesWithIntrinsicBounds(context?.resources?.getDrawable(if (org.isSelected) R.drawable.list_icon_next_name_unuse else R.drawable.list_icon_next_name), null, null, null)

        } else {
            //会议成员的显示
            holder.nameText?.text = org.memberInfo?.name
            holder.phoneText?.text = org.memberInfo?.phone

            AvatarLoader.load(context,
                holder.avatar, org.memberInfo?.name,
                org.memberInfo?.accountType ?: 0)
        }

        //事件的处理: 点击选择或者进入子列表
        holder.itemView.setOnClickListener(OrgItemClickListener(this,org,holder,isDepart))
        // Both listeners are created on every bind with the current item, so recycled holders
        // never keep the previous row's target.
        holder.nextText?.setOnClickListener(DepartClickListener(this,org))

        //显示状态图标 : 0 - 离线， 1 - 在线， 2 - 开会中
        when (org.memberInfo?.status) {
            // Department rows usually have no memberInfo, so their status is null and they fall to
            // the clearing branch.
            0 -> {
                holder.statusIcon?.setImageResource(R.drawable.bg_shape_adress_book_offline)
            }

            1 -> {
                holder.statusIcon?.setImageResource(R.drawable.bg_shape_adress_book_online)
            }
            2 -> {
                holder.statusIcon?.setImageResource(R.drawable.bg_shape_adress_book_meeting)
            }
            else -> {
                // Clearing is needed because holders are recycled; otherwise a previous member's
                // status icon would stay on this row.
                holder.statusIcon?.setImageDrawable(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return DepartMemberHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout_depart_member, parent, false))

    }

    /**
     * A single holder type serves both departments and members; onBindViewHolder decides which
     * groups are visible.
     */
    class DepartMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField var checkBox = itemView.findViewById<CheckBox>(R.id.iv_choose)
        var avatar = itemView.findViewById<CircleTextImageView>(R.id.iv_head)
        var nameText = itemView.findViewById<TextView>(R.id.tv_name)
        var phoneText = itemView.findViewById<TextView>(R.id.tv_phone)

        var departNameText = itemView.findViewById<TextView>(R.id.tv_depart_name)
        var arrowIcon = itemView.findViewById<ImageView>(R.id.iv_depart_rigth_arrow)
        var departGroup = itemView.findViewById<Group>(R.id.group_depart)
        var memberGroup = itemView.findViewById<Group>(R.id.group_member)
        var selectGroup = itemView.findViewById<Group>(R.id.group_select)
        val departHead = itemView.findViewById<ImageView>(R.id.iv_depart_head)
        //进入下一级列表的箭头
        @JvmField var nextText = itemView.findViewById<TextView>(R.id.tv_next)
        //显示的状态图标 : 离线 在线 开会中
        var statusIcon = itemView.findViewById<ImageView>(R.id.iv_user_status)
    }
}
