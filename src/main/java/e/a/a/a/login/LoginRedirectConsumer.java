/*
 * After logout, a non-blank stored login token is replaced with an empty string, every activity on
 * the stack is finished and the first page opens through ARouter. A blank or missing token leaves
 * everything as it is, and the received value is ignored.
 */
package e.a.a.a.login;

import com.alibaba.android.arouter.launcher.ARouter;
import app.common.KeyValueStore;
import app.common.ActivityStack;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.text.StringsKt;

public final class LoginRedirectConsumer<T> implements Consumer<T> {
    public static final LoginRedirectConsumer INSTANCE = new LoginRedirectConsumer();

    @Override
    public void accept(Object obj) {
        String token = KeyValueStore.instance.getString("login_token", "");
        // A stored token is cleared and the app returns to the first page.
        if (token != null && !StringsKt.isBlank(token)) {
            KeyValueStore.instance.putString("login_token", "");
            ActivityStack.InstanceHolder.INSTANCE.finishAll();
            ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation();
        }
    }
}
