/*
 * Lists organization members with avatar, name, phone and an online-status icon, and switches rows
 * between plain clicks and selection through selectMode. setMembers replaces all rows and redraws
 * them. selectMode and the listeners are read during bind and at tap time. In select mode a tap
 * only reports the wanted new state with the member. Updating member.isSelected and rebinding is
 * left to the listener.
 */
package app.contacts.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R
import app.avatar.AvatarLoader

/**
 * 组织选择
 */
class MemberListAdapter(val context: Context?): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    @JvmField var onItemClickListener:((OrgInfo)->Unit)?=null
    @JvmField var onItemSelectListener:((Boolean,OrgInfo)->Unit)?=null

    /**
     * This flag sets checkbox visibility during bind and routes taps at click time. Flipping it
     * does not refresh rows already on screen until they are bound again.
     */
    @JvmField var selectMode=false

    val members = mutableListOf<OrgInfo>()

    /**
     * The entries of list are copied into members, so later changes to the caller's list do not
     * reach the rows.
     */
    fun setMembers(list:List<OrgInfo>){
        members.clear()
        members.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_member, parent, false)
        return MemberViewHolder(view)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val memberViewHolder = holder as MemberViewHolder
        val member = members[position]
        memberViewHolder.chooseBox?.visibility=if (selectMode) View.VISIBLE else View.GONE
        // The box uses the isSelected view state taken from the model rather than isChecked. After
        // each bind it mirrors member.isSelected.
        memberViewHolder.chooseBox?.isSelected=member.isSelected
        memberViewHolder.nameText?.text = member.memberInfo?.name
        memberViewHolder.phoneText?.text = member.memberInfo?.phone
        //加载头像
        AvatarLoader.load(context,
            memberViewHolder.headImage,
            member.memberInfo?.name,
            member.memberInfo?.accountType?:0)

        memberViewHolder.itemView.setOnClickListener {
            if (selectMode){
                // Example: a row bound with member.isSelected false sends true on tap. The box
                // itself is not changed here, so it only updates when the listener changes the
                // model and the row is rebound.
                onItemSelectListener?.invoke(!memberViewHolder.chooseBox!!.isSelected,member)
            }else{
                onItemClickListener?.invoke(member)
            }
        }
        // Any other status, or null, clears the image on this view.
        when(member.memberInfo?.status){
            0-> memberViewHolder.statusImage?.setImageResource(R.drawable.bg_shape_adress_book_offline)//离线
            1-> memberViewHolder.statusImage?.setImageResource(R.drawable.bg_shape_adress_book_online)//在线
            2-> memberViewHolder.statusImage?.setImageResource(R.drawable.bg_shape_adress_book_meeting)//会议中
            else-> memberViewHolder.statusImage?.setImageDrawable(null)
        }
    }

    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headImage: CircleTextImageView? = itemView.findViewById(R.id.iv_head)
        var nameText: TextView? = itemView.findViewById(R.id.tv_name)
        var phoneText: TextView? = itemView.findViewById(R.id.tv_phone)
        @JvmField var chooseBox: CheckBox? = itemView.findViewById(R.id.iv_choose)
        var statusImage: ImageView? = itemView.findViewById(R.id.iv_user_status)
    }
}
