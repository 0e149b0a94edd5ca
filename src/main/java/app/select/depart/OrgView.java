/*
 * View contract for the organisation screen: showing members, departments and search results, the
 * empty state, refresh, end of loading and end of paging.
 */
package app.select.depart;

import app.ui.BaseView;

import com.ralterio.meeting.base.entity.OrgInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OrgView extends BaseView {
    public void showMembers(@NotNull List<OrgInfo> members);
    public void showDepartments(@NotNull List<OrgInfo> departments);
    public void showSearchResults(@NotNull List<OrgInfo> results);
    public void showEmptyView();
    public void refreshView();
    public void hideLoading();
    public void showNoMoreData();
}
