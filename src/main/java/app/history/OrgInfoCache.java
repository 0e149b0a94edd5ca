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

    /** The cached orgs directly under parentId, in the tree's order. */
    public static List<JNIOrgInfo> getOrgs(int parentId) {
        List<JNIOrgInfo> children = new ArrayList<>();
        for (JNIOrgInfo org : orgInfos) {
            if (org.parentId == parentId) {
                children.add(org);
            }
        }
        return children;
    }
}
