/*
 * Presenter on plain BaseView that adds no behavior of its own.
 */
package company.folder;

import app.ui.BaseView;
import com.ralterio.meeting.base.mvp.BasePresenter;

public final class FolderPresenter extends BasePresenter<BaseView> {

}
