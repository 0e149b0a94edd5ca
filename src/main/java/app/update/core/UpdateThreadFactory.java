/*
 * A thread factory that gives every thread the same name. Other settings, such as daemon status
 * and priority, are inherited from the thread that calls newThread.
 */
package app.update.core;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class UpdateThreadFactory implements ThreadFactory {
    public UpdateThreadFactory(UpdateManager manager) {}

    @Override
    public Thread newThread(@NonNull Runnable r) {
        final Thread thread = new Thread(r);
        thread.setName("app update thread");
        return thread;
    }
}
