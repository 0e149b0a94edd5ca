/*
 * Click handler for one organisation row that acts by the adapter's mode. In edit mode it toggles
 * the entry's isSelected flag and restyles the row's check box, name colour and leading icon to
 * match. It then reports the new state through onSelectChanged. Otherwise it passes the department
 * id and name to onDepartClick, or the member account to onMemberClick, as isDepart chooses.
 */
package com.sellavo.video.home.page.addressbook.fragment

import android.view.View
import app.video.module.home.page.addressbook.fragment.OrgFragmentAdapter
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.home.R

class OrgItemClickListener(
    private val adapter: OrgFragmentAdapter,
    private val info: OrgInfo, private val holder: OrgFragmentAdapter.OrgViewHolder, private val isDepart: Boolean
) : (View?) -> Unit{
    override fun invoke(p1: View?) {
        if (adapter.isEditMode){
            info.isSelected = !info.isSelected
            holder.checkBox?.isSelected = info.isSelected
            holder.nameView?.setTextColor(if (info.isSelected){
                // A missing context or resources throws here rather than leaving the colour
                // unchanged.
                adapter.context?.resources?.getColor(R.color.color_9595A7)?:throw NullPointerException()
            }else{
                adapter.context?.resources?.getColor(R.color.color_3B5BEA)?: throw java.lang.NullPointerException()
            })
            holder.nameView?.setCompoundDrawablesWithIntrinsicBounds(if (info.isSelected){
                adapter.context?.resources?.getDrawable(R.drawable.list_icon_next_name_unuse)
            }else{
                adapter.context?.resources?.getDrawable(R.drawable.list_icon_next_name)
            },null,null,null)
            adapter.onSelectChanged?.invoke(info.isSelected,info)
        }else{
            if (isDepart){
                // Calling toString on a null id or name passes the text "null", not a null value.
                adapter.onDepartClick?.invoke(info.departInfo?.orgId.toString(),info.departInfo?.orgName.toString())
            }else{
                adapter.onMemberClick?.invoke(info.memberInfo?.account.toString())
            }
        }
    }
}
