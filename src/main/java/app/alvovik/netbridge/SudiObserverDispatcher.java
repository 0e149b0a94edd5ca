/*
 * Relays account-level events from the native protocol to a shared list of observers, such as
 * online state, session loss, time sync, service status, upgrade notices and log pushes.
 * SudiNetClient passes one instance to JNISudiNetProtocol.init, so other code listens by adding to
 * observers rather than registering with the native layer. Every override follows the same order:
 * base handler first, then the same method on each listed observer in list order.
 */
package app.alvovik.netbridge;

import cn.meldenia.netprotocol.JNISudiObserver;
import cn.meldenia.netprotocol.basicDataStructure.JNIHardTerminalDeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件调度器：将 Native 回调转发给注册的 SudiObserver 列表。
 */

public class SudiObserverDispatcher extends JNISudiObserver {
    /**
     * Copy-on-write list: iteration runs over a snapshot, so observers may be added or removed
     * while an event is being delivered without ConcurrentModificationException.
     */
    public List<JNISudiObserver> observers = new CopyOnWriteArrayList<>();


    @Override
    public void onOnlineStateChange(boolean isUserOnline) {
        // The base handler runs before the listeners. An exception thrown by one observer leaves
        // the loop, so observers after it in the list miss that event.
        super.onOnlineStateChange(isUserOnline);
        for (JNISudiObserver observer : observers) {
            observer.onOnlineStateChange(isUserOnline);
        }
    }

    @Override
    public void onHardTerminalDeviceInfoChanged(JNIHardTerminalDeviceInfo model) {
        super.onHardTerminalDeviceInfoChanged(model);
        for (JNISudiObserver observer : observers) {
            observer.onHardTerminalDeviceInfoChanged(model);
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

    @Override
    public void onTimeSynchronization(double systTime) {
        super.onTimeSynchronization(systTime);
        for (JNISudiObserver observer : observers) {
            observer.onTimeSynchronization(systTime);
        }
    }

    @Override
    public void onServiceExpired(boolean isTrue, String url, int paid) {
        // The arguments reach each observer unchanged; this dispatcher does not interpret them.
        super.onServiceExpired(isTrue, url, paid);
        for (JNISudiObserver observer : observers) {
            observer.onServiceExpired(isTrue, url, paid);
        }
    }

    @Override
    public void onConversationDurationStatus(int oldStatus, int dayStatus, int monthStatus) {
        super.onConversationDurationStatus(oldStatus, dayStatus, monthStatus);
        for (JNISudiObserver observer : observers) {
            observer.onConversationDurationStatus(oldStatus,dayStatus,monthStatus);
        }
    }

    @Override
    public void onVersionUpgrade(String ver, boolean isForce, String desc, String url, String sign) {
        super.onVersionUpgrade(ver, isForce, desc, url, sign);
        for (JNISudiObserver observer : observers) {
            observer.onVersionUpgrade(ver, isForce, desc, url, sign);
        }
    }

    @Override
    public void onPushLog() {
        super.onPushLog();
        for (JNISudiObserver observer : observers) {
            observer.onPushLog();
        }
    }

    @Override
    public void onPushLogResult(boolean isSuccess) {
        super.onPushLogResult(isSuccess);
        for (JNISudiObserver observer : observers) {
            observer.onPushLogResult(isSuccess);
        }
    }

    /**
     * Same pattern as the other overrides: base handler, then each observer in list order.
     */
    @Override
    public void onEvictedByCorp() {
        super.onEvictedByCorp();
        for (JNISudiObserver observer : observers) {
            observer.onEvictedByCorp();
        }
    }

}
