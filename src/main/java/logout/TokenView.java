package logout;

import app.ui.BaseView;

import org.jetbrains.annotations.Nullable;

public interface TokenView extends BaseView
{
    void showToken(@Nullable String token);

    void showErrorCode(int errorCode);
}
