/*
 * Runnable that, when run, passes the list it holds to RtcEngine.setPullStreamStatus with the
 * fixed arguments 1 and 0. It keeps the reference it was given, so changes made before run are
 * included.
 */
package app.meeting.conference;

import app.rtc.RtcEngine;

import java.util.ArrayList;

public final class SubmitListRunnable implements Runnable {

    public SubmitListRunnable(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override
    public final void run() {
        RtcEngine.getInstance().setPullStreamStatus(this.list, 1, 0);
    }

    public final ArrayList list;
}
