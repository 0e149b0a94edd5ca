/*
 * Presenter for an H5PageView; H5PageListConsumer reads its view field to display pages.
 */
package app.meeting.h5;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class H5PagePresenter extends BasePresenter<H5PageView> {
}
