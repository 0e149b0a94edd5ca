/*
 * Runnable that calls setPullStreamStatus on the RtcEngine singleton with the stored raw list and
 * the fixed arguments 1 and 0.
 */
package app.meeting.room.callbacks;

import app.rtc.RtcEngine;

import java.util.ArrayList;

/**
 * 设置列表拉流状态任务。
 *
 * @param list 视频项列表
 */
public final class ListSortTask implements Runnable {
    public final ArrayList list;

    public ListSortTask(ArrayList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        RtcEngine.getInstance().setPullStreamStatus(list, 1, 0);
    }
}
