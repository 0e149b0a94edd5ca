package app.update.core;

import android.os.Handler;
import android.os.Looper;

import app.update.trust.TrustAllManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Downloads one file on the update thread and reports start, progress, completion or failure on
 * the main thread. https connections check certificates through the platform's default trust managers.
 */
public class UpdateManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new UpdateThreadFactory(this));
    private final Handler main = new Handler(Looper.getMainLooper());

    public void download(final String url, final File target, final UpdateCallback callback) {
        main.post(callback::start);
        executor.execute(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                if (connection instanceof HttpsURLConnection) {
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(null, null, null);
                    ((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
                }
                final int total = connection.getContentLength();
                target.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    int done = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final int progress = done;
                        main.post(() -> callback.onProgress(progress, total));
                    }
                }
                main.post(() -> callback.onComplete(target));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        });
    }
}
