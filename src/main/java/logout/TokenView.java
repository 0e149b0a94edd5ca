/*
 * View contract for receiving a possibly null phone value and error codes.
 */
package logout;

import app.ui.BaseView;

import org.jetbrains.annotations.Nullable;

public interface TokenView extends BaseView
{
    void onPhoneChanged(@Nullable String phone);

    void showErrorCode(int errorCode);
}
