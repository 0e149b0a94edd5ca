/*
 * ARouter interceptor callback for one navigation request. On continue it passes the stored
 * context, requestCode and callback, together with the returned postcard, to router.a. On
 * interrupt it notifies the optional NavigationCallback with the original postcard and logs the
 * cause through d.a_4.
 */
package app.router.navigate;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

import app.router.navigate.d;

public class NavigationInterceptCallback implements InterceptorCallback {
    public final NavigationCallback callback;
    public final Context context;
    public final Postcard postcard;
    public final d router;
    public final int requestCode;

    @Override
    public void onContinue(Postcard resultPostcard) {
        // Uses resultPostcard rather than the stored postcard, so changes made by interceptors
        // carry into the navigation.
        this.router.a(this.context, resultPostcard, this.requestCode, this.callback);
    }

    @Override
    public void onInterrupt(Throwable exception) {
        NavigationCallback callback = this.callback;
        // The callback may be null; in that case the interruption is only logged.
        if (callback != null) {
            callback.onInterrupt(this.postcard);
        }

        StringBuilder message = (new StringBuilder()).append("Navigation failed, termination by interceptor : ");
        message.append(exception.getMessage());
        d.a_4.info("ARouter::", message.toString());
    }

    public NavigationInterceptCallback(d router, Context context, int requestCode, NavigationCallback callback,
            Postcard postcard) {
        this.router = router;
        this.context = context;
        this.requestCode = requestCode;
        this.callback = callback;
        this.postcard = postcard;
    }
}
