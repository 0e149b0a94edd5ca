/*
 * An empty presenter typed to ReservationDetailView; all of its behaviour is inherited from
 * BasePresenter.
 */
package app.meeting.reservation.detail;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class ReservationDetailPresenter extends BasePresenter<ReservationDetailView> {

}
