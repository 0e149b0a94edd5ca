package app.room.adapter;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ManualItemClickListener implements View.OnClickListener {

    /**
     * Fixed when the listener is built, so it reports the position at bind time, not at click
     * time.
     */
    public final int position;

    public final MeetingRoomAdapter.RoomViewHolder owner;

    // Passes the clicked position to the adapter's listener, if one is set.
    @Override
    public final void onClick(View view) {
        Function1 listener = ((MeetingRoomAdapter) owner.getBindingAdapter()).getOnRoomClickListener();
        // With no listener set on the adapter, the click does nothing.
        if(listener != null) {

            Unit result = (Unit)listener.invoke(this.position);
        }

    }

    public ManualItemClickListener(MeetingRoomAdapter.RoomViewHolder owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }
}
