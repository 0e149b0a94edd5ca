package toast;

import android.content.Context;
import android.view.View;

/**
 * A toast that ToastManager shows and takes down after its duration.
 */
public abstract class QueuedToast implements ToastBuilder {
    public static final long DURATION_MILLIS = 2000L;

    public final Context context;
    public View view;
    public int gravity;

    protected QueuedToast(Context context) {
        this.context = context;
    }

    @Override
    public ToastBuilder setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public ToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public void show() {
        ToastManager.getInstance().add(this);
    }

    /** Puts the view on screen. */
    public abstract void display();

    /** Takes the view off the screen; nothing happens when it is not shown. */
    public abstract void hide();
}
