/*
 * A Robolectric test in which a logged-in session gets a log request from MeetingServer. It must
 * upload exactly one log, recorded as the account, a space and the path of an existing file.
 * Opening the main route must then show the log label on its icon.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralterio.meeting.MainActivity;
import com.ralterio.meeting.base.LoggedIn;
import com.ralterio.meeting.base.R;

import host.Screen;
import host.sdk.MeetingServer;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service asks for the app's logs and gets them; the debug entry shows the floating log view. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private final Screen screen = new Screen(new PrintStream(OutputStream.nullOutputStream()));

    @After
    public void finish() throws ReflectiveOperationException {
        LoggedIn.finish();
    }

    @Test
    public void requestedLogsAreUploadedAndTheDebugEntryShowsTheLogView() throws ReflectiveOperationException {
        MeetingServer server = LoggedIn.start(screen);
        server.requestLogs();
        // awaitIdle and then settle let the upload finish and the screen catch up before the list
        // is read.
        server.awaitIdle();
        screen.settle(0);
        List<String> uploads = server.uploadedLogs();
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).startsWith("zhangwei "));
        // Strips the account prefix to get the path, then checks that the path names a real file.
        assertTrue(new File(uploads.get(0).substring("zhangwei ".length())).isFile());

        screen.open("/app/main");
        screen.settle(0);
        MainActivity debug = (MainActivity) screen.current();
        assertEquals("日志", ((TextView) debug.findViewById(R.id.icon)).getText().toString());
    }
}
