package toast;

import android.view.View;

/**
 * A toast being set up: its view and gravity, then show().
 */
public interface ToastBuilder {
    ToastBuilder setView(View view);

    ToastBuilder setGravity(int gravity);

    void show();
}
