/*
 * Shows a toast with MeetingProtocol's message for an Integer result code. The value must be a
 * non-null Integer, or the cast or the unboxing throws.
 */
package e.a.a.a.register;

import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorMessageConsumer implements Consumer<Object> {
    public static final ErrorMessageConsumer INSTANCE = new ErrorMessageConsumer();

    @Override
    public void accept(Object obj) {
        Integer code = (Integer) obj;
        ToastUtil.showToast(MeetingProtocol.getInstance().codeToMsg(code.intValue()));
    }
}
