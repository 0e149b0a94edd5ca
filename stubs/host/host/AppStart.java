/*
 * Host side (not the app): the start command's entry point. Runs AppSession, which boots the app under
 * Robolectric from its manifest and reads typed commands from standard input.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class AppStart {
    private AppStart() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
