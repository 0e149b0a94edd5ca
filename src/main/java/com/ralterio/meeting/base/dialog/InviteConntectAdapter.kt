/*
 * Binds each row of an invite list to a member record. Each item is cast to JNIOrgMemberInfo, its
 * name is shown and an avatar load is started. The cancel view is wired to withdraw that member's
 * invite through MeetingProtocol, then report the member to cancelListener.
 */
package com.ralterio.meeting.base.dialog

import android.widget.ImageView
import android.widget.TextView
import app.common.DebouncedClickListener
import app.image.config.ImageConfig
import app.image.config.ImageLoader
import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralterio.meeting.base.R

class InviteConntectAdapter protected constructor() :
    BaseQuickAdapter<Any?, BaseViewHolder>(0) {

    var cancelListener: OnCancelListener? = null

    /**
     * Items must be JNIOrgMemberInfo or null; any other type throws ClassCastException at the
     * cast.
     */
    override fun convert(holder: BaseViewHolder, item: Any?) {
        val info = item as JNIOrgMemberInfo?
        holder.itemView.findViewById<TextView>(R.id.nickName).setText(info?.name)
        val imgConfig = ImageConfig.Builder(mContext)
            .url("")
            .targetView(holder.itemView.findViewById<ImageView>(R.id.avatar))
            .build()
        ImageLoader.load(imgConfig)
        holder.itemView.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener(DebouncedClickListener {
                //cancel call
                MeetingProtocol.getInstance().cancelInvite(info?.account, mutableListOf(info?.account))
                // cancelListener is called after the cancelInvite request is issued, with the same
                // member record, which may be null.
                cancelListener?.onCancel(info)
            })
    }

    interface OnCancelListener {
        fun onCancel(ac: JNIOrgMemberInfo?)
    }
}
