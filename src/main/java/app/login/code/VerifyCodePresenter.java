/*
 * Presenter for CodeView; SendCodeConsumer and VerifyCodeConsumer read its inherited view field.
 */
package app.login.code;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class VerifyCodePresenter extends BasePresenter<CodeView> {
}
