/*
 * Renders appointments as a two-level list: an outer RecyclerView row per AppointmentDay with a
 * date heading, and inside each row a nested RecyclerView of that day's rooms. The outer bind
 * formats the heading from the day's yyyyMMdd string and then either creates the nested adapter or
 * refills the one already there. The nested adapter is an inner class, so it reads the outer
 * context and click listener. Tapping a room row hands its JNIAppointRoomInfo to
 * OnAppointmentClickListener.
 */
package app.meet.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;

import com.ralterio.meeting.meeting.R;

import app.common.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppointmentDayAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is stored as is, so later changes to it need a notify call on this
     * adapter.
     */
    public ArrayList<AppointmentDay> days;
    public Context context;
    /**
     * Must be set before a room row is tapped, because each row's click handler calls it without a
     * null check.
     */
    public OnAppointmentClickListener listener;

    public AppointmentDayAdapter(ArrayList<AppointmentDay> days, Context context) {
        this.days = days;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list shows no days instead of failing.
        return days == null ? 0 : days.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayViewHolder dayViewHolder = (DayViewHolder) holder;
        AppointmentDay day = days.get(position);
        dayViewHolder.dateView.setText(formatAppointmentDate(context, day.date));
        // Holders are recycled, so a holder may still carry the nested adapter from an earlier
        // day; reusing it keeps one adapter per holder and only swaps its list.
        AppointmentRoomAdapter adapter = (AppointmentRoomAdapter) dayViewHolder.roomsRecycler.getAdapter();
        if (adapter == null) {
            RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
            // Lets the nested list size itself to its rows inside the day item.
            manager.setAutoMeasureEnabled(true);
            dayViewHolder.roomsRecycler.setLayoutManager(manager);
            dayViewHolder.roomsRecycler.setAdapter(new AppointmentRoomAdapter(day.appointments, position));
        } else {
            // The list reference is replaced wholesale, so a full notifyDataSetChanged is needed.
            adapter.rooms = day.appointments;
            adapter.notifyDataSetChanged();
        }
    }

    // Today's meetings get a fixed title; other days show the date and the weekday.
    private static String formatAppointmentDate(Context context, String day) {
        Date date = DateUtils.parseDate(day, "yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        // Only year, month and day of month are compared, so any time on the current date counts
        // as today.
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            return "\u4eca\u65e5\u4f1a\u8bae";
        }
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTime(date);
        StringBuilder builder = new StringBuilder();
        // Dates in the current year leave the year out. Calendar.MONTH is zero-based, hence the
        // +1: a March date has MONTH 2 and is shown as 3.
        if (Calendar.getInstance().get(Calendar.YEAR) == dayCalendar.get(Calendar.YEAR)) {
            builder.append(context.getString(com.ralterio.meeting.base.R.string.reservation_date,
                    Integer.valueOf(dayCalendar.get(Calendar.MONTH) + 1),
                    Integer.valueOf(dayCalendar.get(Calendar.DAY_OF_MONTH))));
        } else {
            builder.append(context.getString(com.ralterio.meeting.base.R.string.reservation_date_year,
                    Integer.valueOf(dayCalendar.get(Calendar.YEAR)),
                    Integer.valueOf(dayCalendar.get(Calendar.MONTH) + 1),
                    Integer.valueOf(dayCalendar.get(Calendar.DAY_OF_MONTH))));
        }
        // Adds the short weekday name from pattern E in the default locale; trim drops the space
        // if that name is empty.
        return builder.append(" ").append(DateUtils.formatDate(date, "E")).toString().trim();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_meet_parent, parent, false);
        return new DayViewHolder(item);
    }

    /**
     * Non-static so rows can use the outer context and listener; one instance per day holder.
     */
    public class AppointmentRoomAdapter extends RecyclerView.Adapter {

        public List<JNIAppointRoomInfo> rooms;

        public AppointmentRoomAdapter(List<JNIAppointRoomInfo> rooms, int position) {
            this.rooms = rooms;
        }

        @Override
        public int getItemCount() {
            return rooms == null ? 0 : rooms.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RoomViewHolder roomViewHolder = (RoomViewHolder) holder;
            JNIAppointRoomInfo room = rooms.get(position);
            roomViewHolder.titleView.setText(room.roomInfo.subject);
            // The range runs from the room's creation time to its end time, both in milliseconds.
            roomViewHolder.timeView.setText(DateUtils.formatTimeRange(room.roomInfo.createTimeMs, room.roomInfo.endTimeMs));
            roomViewHolder.hostNameView.setText(context.getResources().getString(R.string.str_creator_name, room.createorUsername));
            // The lambda captures this row's room, so a recycled row clicks through to its new
            // item.
            roomViewHolder.itemView.setOnClickListener(view -> listener.onAppointmentClick(room));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_meet_child, parent, false);
            return new RoomViewHolder(item);
        }

        public class RoomViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView timeView;
            public TextView hostNameView;
            public View itemView;

            public RoomViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
                hostNameView = itemView.findViewById(R.id.tv_host_name);
                this.itemView = itemView.findViewById(R.id.item_room_title);
                // itemView ends up as the holder's root view, so the whole row takes the click.
                this.itemView = itemView;
            }
        }
    }

    /**
     * Holds the date heading and the nested rooms list for one day.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public RecyclerView roomsRecycler;

        public DayViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_parent_title);
            roomsRecycler = view.findViewById(R.id.parent_recyc);
        }
    }

    public interface OnAppointmentClickListener {
        void onAppointmentClick(JNIAppointRoomInfo data);
    }

}
