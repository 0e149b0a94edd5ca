/*
 * Host side (not the app): one session of the app under Robolectric, Android's host here. The Application
 * comes from the manifest; the launcher activity from the package manager. Commands, one a line:
 * texts, tap ID [N], doubletap ID [N], drag ID TO, type ID TEXT, back, open ROUTE [KEY=VALUE ...], wait SECONDS, shot FILE.png, peer ACCOUNT ACTION,
 * network on|off, release VERSION, pushlog, notification [N], link URI, quit.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    @Test
    public void run() throws Exception {
        Screen screen = new Screen(System.out);
        screen.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (!screen.command(line)) {
                break;
            }
        }
        screen.stop();
    }
}
