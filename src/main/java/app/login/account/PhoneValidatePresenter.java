/*
 * Presenter for VerifyView; ValidateCodeConsumer reads its inherited view field.
 */
package app.login.account;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class PhoneValidatePresenter extends BasePresenter<VerifyView> {
}
