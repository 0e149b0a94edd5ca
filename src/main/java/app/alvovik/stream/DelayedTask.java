/*
 * Runnable that asks the wrapped SudiConnection for a fresh stats report each time it is run.
 */
package app.alvovik.stream;

public final class DelayedTask implements Runnable {

    private final SudiConnection session;
    private final long delayMs;

    @Override
    public final void run() {
        session.requestStats();
    }

    public DelayedTask(SudiConnection session, long delay) {
        this.session = session;
        delayMs = delay;
    }

}
