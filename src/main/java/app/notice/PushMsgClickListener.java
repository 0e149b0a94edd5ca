/*
 * Click listener bound to one pushed message and its list position that forwards both to the
 * adapter's item listener. The listener is read on each click, so one set later still gets it.
 * When no listener is set, the click does nothing.
 */
package app.notice;

import android.view.View;

import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg;

public final class PushMsgClickListener implements android.view.View.OnClickListener {
    public final JNIPushedMsg msg;
    public final int position;
    public final PushMsgAdapter adapter;

    @Override // android.view.View$OnClickListener
    public final void onClick(View view) {
        PushMsgAdapter.OnItemClickListener itemClickListener = this.adapter.getItemClickListener();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this.msg, this.position);
        }
    }

    public PushMsgClickListener(PushMsgAdapter adapter, JNIPushedMsg msg, int position) {
        this.adapter = adapter;
        this.msg = msg;
        this.position = position;
    }
}
