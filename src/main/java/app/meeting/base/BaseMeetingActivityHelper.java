package app.meeting.base;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

/**
 * Implements RealmModel so Realm can subclass it; plain instances skip the context injection
 * below.
 */
public class BaseMeetingActivityHelper implements RealmModel {
    public BaseMeetingActivityHelper() {
        // Managed proxies get their Realm context injected on construction.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
