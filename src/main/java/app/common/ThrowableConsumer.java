/*
 * RxJava error consumer that turns a Throwable into a code and message. An SDThrowable with code
 * 4000 shows its message as a toast and starts a token login. Any other SDThrowable is logged and
 * reported with its own code, and any other Throwable is logged and reported with -1.
 */
package app.common;

import meeting.session.NetLogin;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.base.util.SDThrowable;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.Nullable;

public final class ThrowableConsumer implements Consumer {
    @Override
    public void accept(Object error) {
        Throwable it = (Throwable)error;
        if (it instanceof SDThrowable) {
            SDThrowable sdException = (SDThrowable)it;
            // Code 4000 skips the callback altogether, so the caller never hears about this error.
            if (sdException.getCode() == 4000) {
                ToastUtil.showToast(sdException.getMsg());
                NetLogin.loginByToken();
            } else {
                AppLogger.getInstance().log(sdException.getMsg(), AppLogger.LogLevel.ERROR);
                if (callback!= null) {

                   callback.invoke(sdException.getCode(), sdException.getMsg());
                }
            }
        } else {
            AppLogger.getInstance().log(String.valueOf(it), AppLogger.LogLevel.ERROR);
            if (callback != null) {
                // String.valueOf turns a null message into the text "null" instead of passing
                // null.
                callback.invoke(-1, String.valueOf(it.getMessage()));
            }
        }

    }

    public ThrowableConsumer(@Nullable Function2<? super Integer, ? super String, Unit> callback) {
        this.callback = (Function2<Integer, String, Unit>) callback;
    }

    @Nullable
    public final Function2<Integer, String, Unit> callback;
}
