/*
 * Posts to a named bus channel before and after a plain observer and a sticky observer attach, and
 * again after the plain one detaches. The main looper is idled between steps so that queued posts
 * are dispatched.
 */
package com.ralterio.meeting.base.livadatabus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bus's channels: an event reaches only the observers there were when it was posted, unless they asked for the last one. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataBusTest {
    @Test
    public void anObserverHearsOnlyLaterEventsUnlessSticky() {
        LiveDataWrapper<String> channel = LiveDataBus.getInstance().getChannel("LiveDataBusTest");
        channel.postValue("before");
        List<String> heard = new ArrayList<>();
        List<String> sticky = new ArrayList<>();
        Observer<String> observer = heard::add;
        channel.observeForever(observer);
        channel.observeStickyForever(sticky::add);
        shadowOf(Looper.getMainLooper()).idle();
        channel.postValue("after");
        channel.removeObserver(observer);
        shadowOf(Looper.getMainLooper()).idle();
        channel.postValue("removed");
        // The plain observer missed "before" and was removed before "removed", so it holds only
        // "after". The sticky one replays the value posted before it attached and gets all three.
        assertEquals(List.of("after"), heard);
        assertEquals(List.of("before", "after", "removed"), sticky);
    }
}
