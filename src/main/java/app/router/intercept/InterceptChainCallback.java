/*
 * ARouter callback given to the interceptor at position index. On continue it counts the latch
 * down once and passes index + 1, the latch and the returned postcard to InterceptorServiceImpl.a.
 * On interrupt it stores the cause on the original postcard and drains the latch.
 */
package app.router.intercept;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

import java.util.concurrent.CountDownLatch;

public final class InterceptChainCallback implements InterceptorCallback {
    public final e.b.a.a.c.a latch;
    public final int index;
    public final Postcard postcard;

    @Override
    public void onContinue(Postcard resultPostcard) {
        this.latch.countDown();
        InterceptorServiceImpl.a(this.index + 1, this.latch, resultPostcard);
    }

    @Override
    public void onInterrupt(Throwable exception) {
        Object tag;
        if (exception == null) {
            // With no exception the tag is a HandlerException object; otherwise it is only the
            // message String, so readers of the tag must handle both types.
            tag = new HandlerException("No message.");
        } else {
            tag = exception.getMessage();
        }

        this.postcard.setTag(tag);
        // Release every remaining waiter on the latch
        CountDownLatch counter = this.latch;
        // Counting down to zero releases any thread waiting on the latch; for example, a count of
        // 3 takes three countDown calls.
        while (counter.getCount() > 0L) {
            counter.countDown();
        }
    }

    public InterceptChainCallback(e.b.a.a.c.a latch, int index, Postcard postcard) {
        this.latch = latch;
        this.index = index;
        this.postcard = postcard;
    }
}
