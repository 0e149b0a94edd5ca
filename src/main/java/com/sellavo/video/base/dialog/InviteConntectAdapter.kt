/*
 * Binds each list row to a member record. It shows the member's name, loads an avatar into the
 * row's image and wires up a cancel button. A tap on cancel first sends a cancel-invite request
 * through the protocol singleton and then notifies cancelListener with the same record.
 */
package com.sellavo.video.base.dialog

import android.widget.ImageView
import android.widget.TextView
import app.meeting.base.common.image.ImageConfig
import app.meeting.base.common.image.ImageLoader
import app.meeting.MeetingProtocol
import app.meeting.base.common.util.SafeClickListener
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sellavo.video.base.R

class InviteConntectAdapter protected constructor() : BaseQuickAdapter<Any?, BaseViewHolder>(0) {

    var cancelListener: OnCancelListener? = null

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // A null item gives a null name and a null account. An item of any other type throws
        // ClassCastException.
        val model = item as JNIOrgMemberInfo?
        holder.itemView.findViewById<TextView>(R.id.nickName).text = model?.name
        val config = ImageConfig.Builder(mContext)
            .url("")
            .imageView(holder.itemView.findViewById<ImageView>(R.id.avatar))
            .build()
        ImageLoader.loadImage(config)
        // The listener is set again on every bind, so a recycled row cancels the member it shows
        // now.
        holder.itemView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(
            SafeClickListener {
                MeetingProtocol.getInstance().cancelInvite(model?.account, arrayListOf(model?.account))
                cancelListener?.onCancel(model)
            }
        )
    }

    interface OnCancelListener {
        fun onCancel(model: JNIOrgMemberInfo?)
    }

}
