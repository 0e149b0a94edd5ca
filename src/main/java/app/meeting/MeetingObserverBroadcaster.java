/*
 * Relays three SDK callbacks to every observer in its list, each time after the superclass handler
 * has run: a change of online state, a login elsewhere, and an invalid token.
 */
package app.meeting;

import cn.meldenia.netprotocol.JNISudiObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播器
 */
public class MeetingObserverBroadcaster extends JNISudiObserver {

    /**
     * The list is copy-on-write, so observers can be added or removed while a callback loop is
     * running. Each loop works on the snapshot taken when it started.
     */
    public List<JNISudiObserver> observers = new CopyOnWriteArrayList<>();

    @Override
    public void onOnlineStateChange(boolean bOnline) {
        super.onOnlineStateChange(bOnline);
        for (JNISudiObserver observer : observers) {
            observer.onOnlineStateChange(bOnline);
        }
    }

    @Override
    public void onOthersLogin() {
        super.onOthersLogin();
        for (JNISudiObserver observer : observers) {
            observer.onOthersLogin();
        }
    }

    @Override
    public void onTokenBecameInvalid() {
        super.onTokenBecameInvalid();
        for (JNISudiObserver observer : observers) {
            observer.onTokenBecameInvalid();
        }
    }
}
