/*
 * A Runnable holding a caller-supplied list. Each run hands that same list to the RtcEngine
 * singleton's setPullStreamStatus with the arguments 1 and 0.
 */
package app.meeting.room.callbacks;

import app.rtc.RtcEngine;

import java.util.ArrayList;

public final class ArrayListDispatchRunnable implements Runnable {

    public final ArrayList items;

    public ArrayListDispatchRunnable (ArrayList items) {
        this.items = items;
    }

    @Override
    public final void run() {
        RtcEngine.getInstance().setPullStreamStatus(items, 1, 0);
    }
}
