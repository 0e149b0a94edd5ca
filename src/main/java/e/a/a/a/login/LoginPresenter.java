package e.a.a.a.login;

import com.ralterio.meeting.base.mvp.BasePresenter;

import cn.meldenia.netprotocol.JNIBasicInfo;
import cn.meldenia.netprotocol.JNIServerInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Server settings for LoginView screens: changes the SDK's server address and logs in again.
 */
public final class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Stores the address (read again by each later login) and hands it to the SDK's direct
     * (non-proxy) servers at once; proxy entries keep their values.
     */
    public void modifyServerConfig(String host, int httpPort, int httpsPort) {
        KeyValueStore.instance.putString("sp_host", host);
        KeyValueStore.instance.putInt("sp_http", httpPort);
        KeyValueStore.instance.putInt("sp_https", httpsPort);
        JNIBasicInfo info = MeetingProtocol.getInstance().getBasicInfo().data;
        for (JNIServerInfo serverInfo : info.serverInfos) {
            if (!serverInfo.isProxy) {
                serverInfo.host = host;
                serverInfo.httpPort = httpPort;
                serverInfo.httpsPort = httpsPort;
            }
        }
        JNISudiNetProtocol.setParams(info);
    }

    /**
     * Logs out of the old server on the io scheduler; LoginRedirectConsumer then clears the token
     * and opens the first page, where the user logs in against the new server.
     */
    public void relogin() {
        Observable.create(LoginTokenSource.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoginRedirectConsumer.INSTANCE);
    }
}
