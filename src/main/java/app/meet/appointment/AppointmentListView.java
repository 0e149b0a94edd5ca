/*
 * Screen contract for the appointment list: replace or append day groups, trigger a refresh, and
 * toggle the loading and refreshing indicators.
 */
package app.meet.appointment;

import app.ui.BaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface AppointmentListView extends BaseView {
    void setAppointments(@NotNull ArrayList<AppointmentDay> days);

    void refreshAppointments();

    void appendAppointments(@NotNull ArrayList<AppointmentDay> days);

    void setLoading(boolean isLoading);

    void setRefreshing(boolean isRefreshing);
}
