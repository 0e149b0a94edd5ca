/*
 * Fragment that inflates fragment_folder and creates a FolderPresenter; its view, listener, data,
 * release and resume hooks add nothing beyond what the base class does.
 */
package company.folder;

import app.ui.BaseFragment;
import com.ralterio.meeting.base.mvp.BasePresenter;
import com.ralterio.meeting.home.R;

public final class FolderFragment extends BaseFragment {

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    @Override
    public BasePresenter createPresenter() {
        return new FolderPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_folder;
    }

    @Override
    public void onReleaseResources() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
