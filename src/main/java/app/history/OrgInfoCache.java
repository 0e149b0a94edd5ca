package app.history;

import cn.meldenia.netprotocol.JNIOrgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The org tree last fetched, kept for the screens that browse it; OrgTreeConsumer replaces it
 * whole.
 */
public final class OrgInfoCache {

    public static List<JNIOrgInfo> orgInfos = new ArrayList<>();

    public static List<JNIOrgInfo> getOrgInfos() {
        return orgInfos;
    }
}
