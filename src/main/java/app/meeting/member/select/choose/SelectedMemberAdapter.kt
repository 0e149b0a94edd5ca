/*
 * Shows the chosen departments and members as removable rows, with a department layout for type 0
 * and a member layout for every other type. Tapping a row's delete icon removes it from items,
 * rebinds the whole list and then reports the removed entry through onRemoveListener.
 */
package app.meeting.member.select.choose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarLoader
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R

class SelectedMemberAdapter(val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var lastType = -1
    @JvmField var onRemoveListener: ((entityData: OrgInfo) -> Unit)? = null
    @JvmField var items: MutableList<OrgInfo> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The type is force-unwrapped, so an item with a null type throws here; its value becomes the
     * viewType passed to onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val entityData = items.get(position)
        if (holder is DepartHolder) {
            holder.nameText?.text = entityData.departInfo?.orgName
            holder.deleteIcon?.setOnClickListener {
                // Removing the captured entity rather than the bound position keeps the tap
                // correct after earlier removals have shifted positions; notifyDataSetChanged then
                // recomputes every divider.
                items.remove(entityData)
                notifyDataSetChanged()
                onRemoveListener?.invoke(entityData)
            }
        } else {
            // Every non-zero type reaches this cast, matching onCreateViewHolder, which builds a
            // MemberHolder for any viewType other than 0. For types [0, 1, 1], the row at position
            // 1 shows the divider and the row at position 2 hides it.
            holder as MemberHolder
            AvatarLoader.load(
                context,
                holder.avatar, entityData.memberInfo?.name,
                entityData.memberInfo?.accountType ?: 0
            )

            // 与上一项类型相同或为第一项时隐藏分隔线
            holder.divider?.visibility =
                if (position == 0 || items[position - 1].type == entityData.type) View.GONE
                else View.VISIBLE
            holder.nameText?.text = entityData.memberInfo?.name
            holder.deleteIcon?.setOnClickListener {
                items.remove(entityData)
                notifyDataSetChanged()
                onRemoveListener?.invoke(entityData)
            }
        }
        // Records the type of the most recently bound item.
        lastType = entityData.type!!
    }

    /**
     * Only viewType 0 gets the department layout; every other value, including unknown types,
     * falls to the member layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            DepartHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_member_selected_depart, parent, false)
            )
        } else {
            MemberHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_member_selected_member, parent, false)
            )
        }
    }

    class MemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var divider = itemView.findViewById<View>(R.id.line)
        var avatar = itemView.findViewById<CircleTextImageView>(R.id.iv_head)
        var nameText = itemView.findViewById<TextView>(R.id.tv_name)
        var deleteIcon = itemView.findViewById<ImageView>(R.id.iv_delete)
    }

    class DepartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameText = itemView.findViewById<TextView>(R.id.tv_name)
        var deleteIcon = itemView.findViewById<ImageView>(R.id.iv_delete)
    }
}
