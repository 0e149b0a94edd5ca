/*
 * Presenter on plain BaseView with no members or behavior of its own.
 */
package org.dalvomex.placeholder;

import app.ui.BaseView;
import com.ralterio.meeting.base.mvp.BasePresenter;

public final class EmptyPresenter extends BasePresenter<BaseView> {

}
