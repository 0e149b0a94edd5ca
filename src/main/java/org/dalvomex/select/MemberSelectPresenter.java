/*
 * Presenter typed to MemberSelectView that adds no behavior of its own.
 */
package org.dalvomex.select;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class MemberSelectPresenter extends BasePresenter<MemberSelectView> {

}
