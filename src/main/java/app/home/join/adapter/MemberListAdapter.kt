/*
 * Fills a RecyclerView with an address-book list made of three fixed header rows (org entry, group
 * entry, a title row) followed by member rows, and each row's view type comes from
 * OrgInfo.itemType. onCreateViewHolder picks a layout for each type and onBindViewHolder fills it
 * in. Member rows and the title row both read the shared selectMode and allSelected flags. The
 * title holder publishes its check-all view into btnCheckAll, so that field is set only once a
 * title row has been created. Clicks go out through the nullable callback fields, which do nothing
 * while unset.
 */
package app.home.join.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarLoader
import app.common.ScreenUtil
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R

class MemberListAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; after setItems, indices 0 to 2 hold the header rows.
     */
    val items: MutableList<OrgInfo> = mutableListOf()
    var onMemberClick: ((String?) -> Unit)? = null
    var onOrgClick: ((OrgInfo, Int) -> Unit)? = null
    /**
     * When true, member rows show their checkbox and a click toggles selection instead of calling
     * onMemberClick; it is read only during binding, so a change shows after a rebind.
     */
    var selectMode = false
    var onSelectChanged: ((Boolean, OrgInfo) -> Unit)? = null
    var onSelectAllChanged: ((Boolean) -> Unit)? = null
    /**
     * Check-all state before the next click; the title row's click handler flips it after
     * reporting.
     */
    var allSelected = false
    /**
     * Set in TitleViewHolder's init to its check-all view; binding the title row hides it when
     * there are no members and shows it in select mode.
     */
    var btnCheckAll: TextView? = null

    /**
     * Replaces all rows: it clears items, inserts the org header (type 4), the group header (type
     * 5) and the title row (type 3), then appends the given list as is and redraws everything.
     * With 5 members, getItemCount becomes 8.
     */
    fun setItems(list: List<OrgInfo>) {
        items.clear()
        val titleDepart = OrgInfo()
        titleDepart.itemType = 4
        titleDepart.name = context.getString(R.string.home_str_org)
        val titleGroup = OrgInfo()
        titleGroup.itemType = 5
        titleGroup.name = context.getString(R.string.home_str_group)
        val title = OrgInfo()
        title.itemType = 3

        items.add(0, titleDepart)
        items.add(1, titleGroup)
        items.add(2, title)
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Dispatches on the holder's view type: 2 is a member, 3 is the title, and any other type
        // is bound as an org row.
        when (holder.itemViewType) {
            2 -> {
                val viewHolder = holder as MemberViewHolder
                if (selectMode) {
                    viewHolder.checkBox?.visibility = View.VISIBLE
                } else {
                    viewHolder.checkBox?.visibility = View.GONE
                }
                // The checkbox uses isSelected, not isChecked, and reads the flag stored on the
                // item, so recycled views show each member's own state.
                viewHolder.checkBox?.isSelected = item.isSelected
                viewHolder.nameText?.text = item.memberInfo?.name
                viewHolder.phoneText?.text = item.memberInfo?.phone
                val text = item.memberInfo?.name
                val type = item.memberInfo?.accountType ?: 0
                AvatarLoader.load(context, viewHolder.avatar, text, type)

                // The listener captures this item, so toggling updates the OrgInfo that later
                // binds read back.
                viewHolder.itemView.setOnClickListener {
                    if (selectMode) {
                        viewHolder.checkBox?.let {
                            it.isSelected = !viewHolder.checkBox!!.isSelected
                        }
                        item.isSelected = viewHolder.checkBox!!.isSelected
                        onSelectChanged?.invoke(viewHolder.checkBox!!.isSelected, item)
                    } else {
                        onMemberClick?.invoke(item.memberInfo?.account)
                    }
                }

                // Status 0, 1 and 2 pick the offline, online and in-meeting shapes; null or any
                // other value clears the icon, so a recycled view keeps no old status.
                when (item.memberInfo?.status) {
                    0 -> {
                        viewHolder.statusIcon?.setImageResource(R.drawable.bg_shape_adress_book_offline)
                    }

                    1 -> {
                        viewHolder.statusIcon?.setImageResource(R.drawable.bg_shape_adress_book_online)
                    }

                    2 -> {
                        viewHolder.statusIcon?.setImageResource(R.drawable.bg_shape_adress_book_meeting)
                    }

                    else -> viewHolder.statusIcon?.setImageDrawable(null)
                }
            }

            3 -> {
                val viewHolder = holder as TitleViewHolder
                // Each click swaps the drawable to match the new state, reports the state from
                // before the click, then flips allSelected. For example, from false the icon
                // becomes list_chose_all, the callback gets false and allSelected ends true.
                viewHolder.checkAllText?.setOnClickListener {

                    if (!allSelected) {
                        viewHolder.checkAllText?.setCompoundDrawablesWithIntrinsicBounds(
                            context.getDrawable(R.drawable.list_chose_all),
                            null, null, null
                        )
                    } else {
                        viewHolder.checkAllText?.setCompoundDrawablesWithIntrinsicBounds(
                            context.getDrawable(R.drawable.list_chose_all_em),
                            null, null, null
                        )
                    }
                    onSelectAllChanged?.invoke(allSelected)
                    allSelected = !allSelected
                }


                // Counts member rows (type 2) on every title bind to choose between the empty
                // state and the normal header.
                val memberList = items.filter {
                    it.itemType == 2
                }.toMutableList()

                // With no members the title row stretches to screen height minus 272dp to hold the
                // empty text; otherwise it is 38dp tall. Outside select mode, a non-empty list
                // leaves btnCheckAll's visibility as it was.
                if (memberList.size <= 0) {
                    viewHolder.emptyText?.visibility = View.VISIBLE
                    viewHolder.itemView.layoutParams.height =
                        ScreenUtil.getScreenHeight(context) - ScreenUtil.dpToPx(272f)
                    btnCheckAll?.visibility = View.GONE
                } else {
                    viewHolder.emptyText?.visibility = View.GONE
                    viewHolder.itemView.layoutParams.height = ScreenUtil.dpToPx(38f)
                    if (selectMode) {
                        btnCheckAll?.visibility = View.VISIBLE
                    }
                }
            }

            else -> {
                val viewHolder = holder as OrgViewHolder
                // Type 4 is the org header, and anything else that reaches here is shown as the
                // group header.
                if (holder.itemViewType == 4) {
                    viewHolder.icon?.setImageResource(R.drawable.icon_avater_org_tree)
                    viewHolder.nameText?.text = context.getString(R.string.home_str_org)
                } else {
                    viewHolder.icon?.setImageResource(R.drawable.maillist_icon_group)
                    viewHolder.nameText?.text = context.getString(R.string.home_str_group)
                }
                // Passes the position captured when this row was bound.
                viewHolder.itemView.setOnClickListener {
                    onOrgClick?.invoke(item, position)
                }
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Types 4 and 5 share the org layout, 3 gets the title layout, and every other type,
        // including 2, inflates the member layout.
        if (viewType == 4 || viewType == 5) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_item_address_book_org, parent, false)
            return OrgViewHolder(view)
        } else if (viewType == 3) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_item_contact_title, parent, false)
            return TitleViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_member, parent, false)
            return MemberViewHolder(view)
        }
    }

    class OrgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView? = null
        var nameText: TextView? = null

        init {
            icon = view.findViewById(R.id.icon_group)
            nameText = view.findViewById(R.id.tv_group)
        }
    }

    class MemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var avatar: CircleTextImageView? = null
        var nameText: TextView? = null
        var phoneText: TextView? = null
        var checkBox: CheckBox? = null
        var statusIcon: ImageView? = null


        init {
            checkBox = view.findViewById(R.id.iv_choose)
            avatar = view.findViewById(R.id.iv_head)
            nameText = view.findViewById(R.id.tv_name)
            phoneText = view.findViewById(R.id.tv_phone)
            statusIcon = view.findViewById(R.id.iv_user_status)
        }
    }

    /**
     * Inner, so that its init can assign the adapter's btnCheckAll.
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var emptyText: TextView? = null
        var checkAllText: TextView? = null

        init {
            val title = view.findViewById<TextView>(R.id.tv_contacts)
            checkAllText = view.findViewById(R.id.tv_check_all)
            emptyText = view.findViewById(R.id.tv_empty)
            btnCheckAll = checkAllText
        }
    }
}
