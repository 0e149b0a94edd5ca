/*
 * A Runnable that shows a Toast naming the unmatched path and group. For example, path /a/b and
 * group a give "...Path = [/a/b]\n Group = [a]".
 */
package app.router.navigate;

import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;

import app.router.navigate.d;

public class NoRouteToast implements Runnable {
    public final Postcard postcard;

    @Override
    public void run() {
        StringBuilder message = (new StringBuilder()).append("There's no route matched!\n Path = [");
        message.append(this.postcard.getPath());
        message.append("]\n Group = [");
        message.append(this.postcard.getGroup());
        message.append("]");
        // d.g_3 is passed as the Toast's Context. A Toast needs a thread with a Looper, so this
        // must run on such a thread.
        Toast.makeText(d.g_3, message.toString(), 1).show();
    }

    public NoRouteToast(d router, Postcard postcard) {
        this.postcard = postcard;
    }
}
