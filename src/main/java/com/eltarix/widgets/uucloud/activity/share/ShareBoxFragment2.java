/*
 * Shows the folders shared with the user in a pull-to-refresh list whose rows offer quick-menu
 * actions for downloading and for opening share settings. reset clears the paging state and calls
 * loadNextPage, which sends a shared-folder-list request. NetworkCallback passes the reply to
 * onSharedListLoaded, which fills the adapter and toggles the footer and empty view. The
 * requesting flag, requestId and totalCount are shared by these methods. bindViews must run before
 * reset because reset uses listView and footerView; onCreateView runs before onActivityCreated,
 * which keeps that order.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerAdapter;
import com.eltarix.widgets.uucloud.activity.filemanager.OnItemActionListener;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.SharedListRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class ShareBoxFragment2 extends ShareFragment implements OnItemActionListener, QuickMenuListener {

    private PullToRefreshListView listView;
    private View emptyView;
    View footerView;
    FileManagerAdapter adapter;
    /**
     * CloudPaths.pendingCount marks that no list has arrived since the last reset; loadNextPage
     * and onSharedListLoaded both test for it.
     */
    private int totalCount = CloudPaths.pendingCount;
    boolean requesting = false;
    /**
     * Holds the id returned by networkManager for the request in flight, so reset can cancel it.
     */
    int requestId = CloudPaths.pendingCount;
    final int startPage = 1;

    private void bindViews(View layout) {
        listView = (PullToRefreshListView) layout.findViewById(R.id.share_box_lv);
        emptyView = layout.findViewById(R.id.share_box_empty);
        ((TextView) layout.findViewById(R.id.empty_tv)).setText(R.string.SHARE_BOX_EMPTY_INFO);
        adapter = new FileManagerAdapter(context, this);
        adapter.setQuickMenuFlags(66);

        listView.setAdapter(adapter);
        listView.setQuickMenuListener(this);
        listView.setDrawerLayout(getDrawerLayout());
        listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
        listView.setOnItemClickListener(new InvitedSharesItemClickListener(ShareBoxFragment2.this));
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer has no parent here; onSharedListLoaded attaches it to the list with
        // addFooter.
        footerView = (inflater.inflate(R.layout.item_file_manager_row_footer, null));
    }

    private void setListeners() {
        listView.setOnRefreshListener(new InvitedSharesRefreshListener(ShareBoxFragment2.this));
        listView.setOnScrollListener(scrollListener);
    }
    AbsListView.OnScrollListener scrollListener = new InvitedSharesScrollListener(ShareBoxFragment2.this);

    /**
     * Sends nothing while a request is in flight, or once the adapter holds at least totalCount
     * items; for example, with totalCount 20 and 20 items shown, no request is sent.
     */
    final void loadNextPage() {
        if (!requesting)
            if (totalCount == CloudPaths.pendingCount || totalCount > adapter.getItemCount()) {
                requestId = networkManager.getSharedFolderList(null);
                requesting = true;
                // The loading indicator appears only on the first load after a reset; later loads
                // show only the footer row.
                if (totalCount == CloudPaths.pendingCount) {
                    showLoading(true);
                }
            }
    }

    @Override
    public boolean NetworkCallback(Object cookie, ApiEndpoint apiEndpoint,
                                   BaseRes baseRes) {
        // Runs for every endpoint, before the switch, so the pull-to-refresh indicator stops even
        // for unrelated replies.
        listView.onRefreshComplete();
        switch (apiEndpoint) {
            case PT_GET_SHARED_FOLDER_LIST:
                showLoading(false);
                onSharedListLoaded((SharedListRes) baseRes.parse(SharedListRes.class));
                break;
            default:
                break;
        }

        // Every callback still reaches the parent class, and its result is returned.
        return super.NetworkCallback(cookie, apiEndpoint, baseRes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_share_box, container, false);
        bindViews(rootView);
        setListeners();


        return rootView;

    }

    @Override
    public void onQuickOpen(int pos) {
        // Subtracts one to turn the list position into an adapter index; onQuickClose uses the
        // same offset.
        adapter.setFocusPosition(pos - 1);
    }

    @Override
    public void onQuickClose(int pos) {
        adapter.resetFocus(pos - 1);
    }

    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getTopBarController() != null)
            getTopBarController().onListScroll(view, scrollState);
    }

    /**
     * @param action   action code reported by the adapter
     * @param dataInfo
     */
    @Override
    public void onItemAction(int action, ADataInfo dataInfo) {
        ArrayList<ADataInfo> dataInfos;
        switch (action) {
            // A single item is wrapped in a one-element list for DownloadHelper; any swiped-open
            // rows are closed first.
            case 2:
                listView.closeOpenedItems();
                dataInfos = new ArrayList<ADataInfo>();
                dataInfos.add(dataInfo);
                new DownloadHelper().downloadList(getActivity(), this, dataInfos);
                break;
            case 10:
                listView.closeOpenedItems();
                openShareSettings(dataInfo);
                break;
            default:
                break;
        }
    }

    public void onSharedListLoaded(SharedListRes info) {
        if (info.isSuccess()) {
            Logger2.log("invitedList = " + info);
            requesting = false;
            requestId = CloudPaths.pendingCount;
            // On the first reply after a reset, the old items are cleared so a refresh replaces
            // the list instead of appending to it.
            if (totalCount == CloudPaths.pendingCount) {
                listView.addFooter(footerView);
                adapter.clearItems();
            }
            // totalCount becomes the size of this reply; for example, a first reply of 12 gives 12
            // items against a total of 12, so the footer is removed and loadNextPage sends nothing
            // more.
            totalCount = info.arList.size();
            Logger2.log("mTotalCount = " + totalCount);
            adapter.addItems(info.arList);
            Logger2.log("m_adapter.getItemCount() = " + adapter.getItemCount());
            // The empty view shows only when the adapter holds no items.
            emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            if (totalCount <= adapter.getItemCount())
                listView.removeFooter(footerView);
            adapter.notifyDataSetChanged();
        } else {
            // On failure only the refresh indicator is stopped; requesting, requestId and
            // totalCount keep their values.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void openPermissionActivity() {
        // The reset cancels any pending request and starts a fresh first-page load before the
        // permission screen opens.
        reset();
        super.openPermissionActivity();
    }

    @Override
    public void onDeclined() {
        // Puts back the adapter's default quick menu in place of the 66 set in bindViews.
        adapter.setQuickMenuFlags(CloudPaths.pendingCount);
        adapter.notifyDataSetChanged();
    }

    public void reset() {
        // Only a positive id is passed to cancelTask.
        if (requestId > 0)
            networkManager.cancelTask(requestId);
        requestId = CloudPaths.pendingCount;
        listView.removeFooter(footerView);
        requesting = false;
        totalCount = CloudPaths.pendingCount;
        // With every field back at its initial value, both guards in loadNextPage pass, so a
        // first-page request goes out with the loading indicator.
        loadNextPage();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onCreateView has bound the views.
        reset();
    }
}
