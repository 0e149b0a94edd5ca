/*
 * Presenter on plain BaseView that adds no behavior of its own.
 */
package app.room.adapter;

import com.ralterio.meeting.base.mvp.BasePresenter;

import app.ui.BaseView;

public final class CompanyCloudPresenter extends BasePresenter<BaseView> {

}
