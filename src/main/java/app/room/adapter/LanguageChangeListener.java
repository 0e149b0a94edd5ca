/*
 * Observer that recreates the given activity on every emitted string; the string's value is never
 * read, so any change, even an equal value, triggers a rebuild.
 */
package app.room.adapter;

import android.app.Activity;
import androidx.lifecycle.Observer;

public final class LanguageChangeListener implements Observer<String> {

    public final Activity activity;

    // Rebuilds the activity whenever a new value arrives.
    @Override
    public void onChanged(String t) {
        this.activity.recreate();
    }

    public LanguageChangeListener(Activity activity) {
        super();
        this.activity = activity;
    }
}
