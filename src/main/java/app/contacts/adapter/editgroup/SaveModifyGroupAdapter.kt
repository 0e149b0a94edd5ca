package app.contacts.adapter.editgroup

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R
import app.avatar.AvatarLoader

/**
 * 保存修改分组的成员信息
 */
class SaveModifyGroupAdapter(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so the list shows no rows until filled.
     */
    private var members:MutableList<JNIOrgMemberInfo> = mutableListOf()
    /**
     * Gets the member whose delete button was tapped. This adapter does not remove it from members
     * itself.
     */
    var onDeleteListener:((JNIOrgMemberInfo)->Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SaveModifyViewHolder
        val memberInfo = members[position]
        //加载头像
        AvatarLoader.load(context,viewHolder.headImage,memberInfo.name,memberInfo.accountType)
        //名字
        viewHolder.nameText?.text = memberInfo.name
        //手机号
        viewHolder.phoneText?.text = memberInfo.phone
        // Set again on every bind, so a recycled row reports the member now bound to it, not an
        // earlier one.
        viewHolder.deleteButton?.setOnClickListener {
            onDeleteListener?.invoke(memberInfo)
        }
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_save_modify_group, parent, false)
        return SaveModifyViewHolder(view)
    }

    class SaveModifyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var headImage: CircleTextImageView? = itemView.findViewById(R.id.iv_head)
        var nameText: TextView? = itemView.findViewById(R.id.tv_name)
        var phoneText: TextView? = itemView.findViewById(R.id.tv_phone)
        var deleteButton: ImageView? = itemView.findViewById(R.id.iv_delete)
    }


}
