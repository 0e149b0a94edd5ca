/*
 * Base class for the address book screen tests. Before each test it resets the in-memory
 * MeetingServer, initialises the room protocol with fresh observers, logs in, and writes the login
 * account and company name to KeyValueStore for the screens to read. Subclasses drive screens
 * through one shared host.Screen with open, tap and texts. Each action ends with settle(0), so
 * pending work runs before the next assertion.
 */
package com.ralterio.meeting.home.page.addressbook;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIRoomObserver;
import cn.meldenia.netprotocol.JNISudiObserver;
import host.Screen;
import host.sdk.MeetingServer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The address book's screens as zhangwei (seed data) sees them, driven as a person does. */
public abstract class AddressBookScreens {
    /**
     * The Screen writes its trace to a null stream, so the tests print nothing.
     */
    protected final Screen screen = new Screen(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void logIn() {
        // The reset comes first so that data added by an earlier test, such as a saved group or a
        // frequent contact, cannot reach this one.
        MeetingServer.reset();
        MeetingProtocol.roomProtocolApi.init(new JNISudiObserver(), new JNIRoomObserver());
        MeetingProtocol.roomProtocolApi.loginByPwd("zhangwei", "Zw123456", new JNILoginInfo());
        KeyValueStore.instance.putString("login_account", "zhangwei");
        KeyValueStore.instance.putString("login_company_name", "云启科技有限公司");
    }

    protected void open(Class<?> screenClass, Intent extras) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        RuntimeEnvironment.getApplication().startActivity(extras.setClass(RuntimeEnvironment.getApplication(), screenClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle(0);
    }

    protected void tap(String key) {
        screen.tap(key, 1);
        screen.settle(0);
    }

    /** The shown texts of the views with this id name, top window first. */
    protected List<String> texts(String idName) {
        List<String> out = new ArrayList<>();
        // Views are found by their 1-based occurrence n until find returns null, so find runs
        // twice for each match. A view that is not a TextView is skipped but still advances n.
        for (int n = 1; screen.find(idName, n) != null; n++) {
            View view = screen.find(idName, n);
            if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        }
        return out;
    }
}
