package app.room.adapter;

import com.ralterio.meeting.home.page.me.UseInstructionActivity;
import androidx.lifecycle.Observer;

public final class LanguageChangeListener implements Observer<String> {

    public final UseInstructionActivity activity;

    // Rebuilds the activity whenever a new value arrives.
    @Override
    public void onChanged(String t) {
        String it = t;
        // The received string is not used; any arriving value triggers a full recreate.
        this.activity.recreate();
    }

    public LanguageChangeListener(UseInstructionActivity activity) {
        super();
        this.activity = activity;
    }
}
