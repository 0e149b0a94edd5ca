/*
 * Receives the organization tree and stores it as a list in the static OrgInfoCache.orgInfos. It
 * then builds a heading entry and shows it through showOrg. The heading is named from a string
 * resource when the view and its context exist, and otherwise its name stays null; it takes the
 * first cached organization's orgId, which is also saved as the presenter's nodeId.
 */
package app.meeting.member;

import android.content.Context;

import cn.meldenia.netprotocol.JNIOrgInfo;

import com.ralterio.meeting.meeting.R;

import kotlin.collections.ArraysKt;
import app.history.OrgInfoCache;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class OrgTreeConsumer<T> implements Consumer<JNIOrgInfo[]> {

    public final MemberPresenter presenter;

    public OrgTreeConsumer(MemberPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(JNIOrgInfo[] it) {
            List<JNIOrgInfo> orgInfos = ArraysKt.toMutableList(it);
            // The cache is filled before the reads below, which go through
            // OrgInfoCache.getOrgInfos().
            OrgInfoCache.orgInfos = orgInfos;

            JNIOrgInfo currentOrg = new JNIOrgInfo();

            OrgMemberView  view = presenter.view;
        String orgName = null;
        if (view!=null) {
            Context context = view.getActivityContext();
            if (context != null) {
                orgName = context.getString(R.string.str_organizational_structure);
            }
        }

            currentOrg.orgName = orgName;

            // When the array is empty, nodeId and the heading's orgId are left as they were.
            if (OrgInfoCache.getOrgInfos().size() > 0) {
                int nodeId = OrgInfoCache.getOrgInfos().get(0).orgId;
                presenter.nodeId = nodeId;
                currentOrg.orgId = nodeId;
            }
            if (view != null) {
                view.showOrg(currentOrg);
            }
        }
    }
