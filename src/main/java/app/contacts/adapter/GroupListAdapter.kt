/*
 * Shows a list of groups, each row giving the group name and a people count built from a formatted
 * string resource. Callers fill the public groups list directly. Nothing here calls notify, so
 * whoever changes groups must also notify the adapter. A tap on a row passes that row's group to
 * onGroupClickListener.
 */
package app.contacts.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo
import com.ralterio.meeting.home.R

/**
 * 群组适配器
 */
class GroupListAdapter(val context: Context?): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * getItemCount and onBindViewHolder both read this list, so every change to it needs a
     * matching notify call before the next layout.
     */
    val groups = mutableListOf<JNIGroupInfo>()

    @JvmField var onGroupClickListener:((group:JNIGroupInfo)->Unit)?=null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates GroupViewHolder.
        val groupViewHolder = holder as GroupViewHolder
        val group = groups[position]
        groupViewHolder.groupNameText?.text=group.groupName
        // With a null context the whole chain yields null, so the count view is given null text
        // and shows nothing.
        groupViewHolder.countText?.text=context?.resources?.getString(R.string.home_str_xxx_people,group.numOfPeople)

        // onGroupClickListener is read when the tap happens, so a listener assigned after binding
        // still receives it.
        groupViewHolder.itemView.setOnClickListener {
            onGroupClickListener?.invoke(group)
        }
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_list, parent, false)
        return GroupViewHolder(view)
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var groupNameText: TextView? = itemView.findViewById(R.id.tv_group_name)
        var countText: TextView? = itemView.findViewById(R.id.tv_group_count)
    }


}
