package app.history;

import java.util.ArrayList;
import java.util.List;

import cn.meldenia.netprotocol.JNIOrgInfo;

/**
 * The organisation tree last fetched (OrgTreeConsumer stores it); the org screens read the
 * departments under one department from it.
 */
public final class OrgInfoCache {
    public static List<JNIOrgInfo> orgInfos = new ArrayList<>();

    public static List<JNIOrgInfo> getOrgInfos() {
        return orgInfos;
    }

    /**
     * The departments whose parent is orgId, in the tree's order.
     */
    public static List<JNIOrgInfo> getOrgs(int orgId) {
        List<JNIOrgInfo> subOrgs = new ArrayList<>();
        for (JNIOrgInfo info : orgInfos) {
            if (info.parentId == orgId && info.orgId != orgId) {
                subOrgs.add(info);
            }
        }
        return subOrgs;
    }
}
