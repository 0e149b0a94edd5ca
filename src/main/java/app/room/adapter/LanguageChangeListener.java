package app.room.adapter;

import com.ralterio.meeting.home.page.me.UseInstructionActivity;
import r.m.t_2;

public final class LanguageChangeListener<T> implements t_2 {

    public final UseInstructionActivity activity;

    // Rebuilds the activity whenever a new value arrives.
    @Override
    public void a(Object t) {
        String it = (String)t;
        // The received string is not used; any arriving value triggers a full recreate.
        this.activity.recreate();
    }

    public LanguageChangeListener(UseInstructionActivity activity) {
        super();
        this.activity = activity;
    }
}
