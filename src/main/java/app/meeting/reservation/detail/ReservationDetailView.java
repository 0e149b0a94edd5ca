/*
 * A reservation-detail view contract that adds nothing to BaseView.
 */
package app.meeting.reservation.detail;

import app.ui.BaseView;

public interface ReservationDetailView extends BaseView {

}
