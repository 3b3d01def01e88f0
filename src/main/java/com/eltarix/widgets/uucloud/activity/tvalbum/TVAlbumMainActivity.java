/*
 * Shows TV albums in two tabs, the user's own and those shared by others, each in a newly created
 * TVAlbumFragment. onCreate builds the layout and calls switchTab, which resets the path, swaps
 * the fragment, sets up the bottom bar and requests the list; showPath and onUploadStarted also
 * send requests. A reply reaches NetworkCallback, which empties the adapter and passes a
 * successful result to onAlbumListLoaded to fill the list and toggle the empty message. Many
 * handlers forward to the shared fragment field, so switchTab must have set it first.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.login.CoachMarkActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.AlbumListAllRes;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;

public class TVAlbumMainActivity extends BaseActivity2 {
    /**
     * Tab whose list is requested and shown; starts on MINE and is changed only by switchTab.
     */
    AlbumType currentTab = AlbumType.MINE;
    TVAlbumFragment fragment;
    /**
     * Hold the same values that switchTab passes literally to setBottomBarMode for MINE and SHARE.
     */
    final int mineBottomBarMode;
    final int shareBottomBarMode;

    public TVAlbumMainActivity() {
        mineBottomBarMode = 12290;
        shareBottomBarMode = 0;
    }

    @Override
    public boolean NetworkCallback(Object tag, ApiEndpoint request, BaseRes response) {
        // Loading is hidden on entry, in each list branch and again on exit, so every reply ends
        // with the indicator off.
        showLoading(false);
        fragment.openPermissionActivity();

        switch (request) {
            case PT_GET_MY_TV_ALBUM_LIST:
                showLoading(false);
                // Resets the count sentinel and empties the adapter first, so onAlbumListLoaded
                // replaces rather than appends, and a failed result leaves the list empty.
                sendTestBroadcast();
                handleUpdateResponse(response);
                break;
            case PT_GET_INVITED_TV_ALBUM_LIST:
                showLoading(false);
                sendTestBroadcast();
                handleUpdateResponse(response);
                break;
            default:
                break;
        }
        showLoading(false);
        return super.NetworkCallback(tag, request, response);
    }

    private void switchTab(AlbumType type) {
        currentTab = type;
        // Reset so no path from the previous tab survives; showPath below sets it again from the
        // tab's value.
        currentPath = "NA";
        showPath(String.valueOf(currentTab.getValue()));
        showLoading(true);
        switch (currentTab) {
            case SHARE:
                // Each switch builds a new fragment; showFragment stores it in the field before
                // anything reads it.
                showFragment(new TVAlbumFragment());
                getContentManager().setPageType(21);
                setBottomBarMode(0);
                getBottomBar().setVisible(true);
                getBottomBar().setDataText("공유해제");
                break;
            case MINE:
            default:
                showFragment(new TVAlbumFragment());
                getContentManager().setAlbumVisible(true);
                setBottomBarMode(12290);
                getBottomBar().setVisible(true);
                getBottomBar().setDataText("공유");
                getContentManager().setPageType(20);
                break;
        }
        // This call and the showPath after it each send a list request for the current tab and
        // path.
        onUploadStarted();
        showPath(String.valueOf(currentTab.getValue()));
    }

    private void handleUpdateResponse(BaseRes response) {
        // Only a zero result is parsed; otherwise the already cleared list stays and only the
        // loading indicator changes.
        if (response.getResult() == 0) {
            AlbumListAllRes albumList = (AlbumListAllRes) BaseRes.parse(AlbumListAllRes.class, response);
            onAlbumListLoaded(albumList);
        }
        showLoading(false);
    }

    private void unregisterReceivers() {
        // Runs once from onCreate to build the screen; unregisterNetworkReceiver must run before
        // switchTab so onAlbumListLoaded finds emptyLayout and emptyText set.
        initHomeLayout(R.layout.activity_album, 20, 12290, Integer.valueOf(R.string.FOLDER_TVALBUM));
        contentManager.setTitleBackground(R.drawable.title_btn_home);
        this.unregisterNetworkReceiver();
        this.setSelectedItems(this.getResources().getStringArray(R.array.ALBUM_TAB));
        showPath(String.valueOf(currentTab.getValue()));
        switchTab(currentTab);
    }

    LinearLayout emptyLayout;
    TextView emptyText;

    private void unregisterNetworkReceiver() {
        // Finds the empty-state views and hides them until a loaded list turns out empty.
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_album_empty);
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    public void showFragment(TVAlbumFragment fragment) {
        this.fragment = fragment;
        // 프래그먼트를 교체할 작업을 시작합니다.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        // 프래그먼트를 교체합니다.
        fragmentTransaction.replace(R.id.fl_fragment, this.fragment);
        // The tab mode is set before the commit, so the fragment already has it when the replace
        // runs.
        this.fragment.setAlbumMode(currentTab);
        fragmentTransaction.commit();
        // The list request may already be answered; its reply goes to this fragment's list view.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Grows by 100 per loaded page, the same limit the list requests use.
     */
    private int offset = 0;
    /**
     * CloudPaths.pendingCount serves as a sentinel meaning no page has loaded since the last
     * reset; sendTestBroadcast restores it.
     */
    private int totalAlbumCount = CloudPaths.pendingCount;
    boolean loadingMore = false;
    int pendingTotalCount = CloudPaths.pendingCount;

    public void onAlbumListLoaded(AlbumListAllRes res) {
        loadingMore = false;
        pendingTotalCount = CloudPaths.pendingCount;
        // a fresh list replaces the adapter contents, later pages are appended
        if (totalAlbumCount == CloudPaths.pendingCount)
            fragment.albumAdapter.setAlbums(res.arAlbumInfos);
        else
            fragment.albumAdapter.addAlbums(res.arAlbumInfos);
        // Example: after a reset the first reply replaces the adapter, then this field holds
        // res.totalCount, so a later call without a reset appends.
        totalAlbumCount = res.totalCount;
        offset += 100;

        // The empty state depends on the adapter's whole count, not on this reply alone; the tab
        // picks the message, and any other tab keeps the old text.
        if (fragment.albumAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            switch (currentTab) {
                case MINE:
                    emptyText.setText(getString(R.string.ALBUM_MINE_EMPTY));
                    break;
                case SHARE:
                    emptyText.setText(getString(R.string.ALBUM_SHARE_EMPTY));
                    break;
                default:
                    break;
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        fragment.albumAdapter.notifyDataSetChanged();
    }

    public void setTopBarTitle(String title) {
        getContentManager().setSortText(title);
    }

    String currentPath = "NA";

    public void showPath(String path) {
        // A null key falls back to "NA" for both the label and the stored path.
        String path2 = SortKeys.toSortKey(getApplicationContext(), path);
        if (path2 == null) {
            getContentManager().setSortText("NA");
            currentPath = "NA";
        } else {
            getContentManager().setSortText(path2);
            currentPath = path2;
        }

        // Every call sends a fresh list request with the resolved path.
        showLoading(true);
        onUploadStarted();
    }

    public void showMessageDialog(int command) {
        ListDialog dialog = new ListDialog(this, SortKeys.getSortDisplayNames(this, command));
        dialog.setListener(new TVAlbumMainTextListener(this));
        dialog.show();
    }

    public void onUploadStarted() {
        showLoading(true);
        switch (currentTab) {
            case SHARE:
                // Both tabs ask from offset 0 with limit 100 and "All", and differ only in the
                // endpoint.
                networkManager.getInvitedTvAlbumList("", 0, 100, currentPath, "All");
                setTopBarTitle(currentPath);
                break;
            case MINE:
            default:
                networkManager.getMyTvAlbumList("", 0, 100, currentPath, "All");
                setTopBarTitle(currentPath);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets the result after the base class, then the list is reloaded for the
        // current path.
        fragment.onActivityResult(requestCode, resultCode, data);
        checkDeveloperNotice();
    }

    @Override
    public void onBackPressed() {
        // While selection mode is on, outside page type 6, back clears the fragment's checks and
        // leaves selection mode instead of closing the screen.
        if (contentManager != null
                && (getContentManager()).getPageType() != 6
                && (contentManager).isSelectionMode()) {
            if (fragment != null) {
                fragment.onCheckedChanged(false);
            }
            (contentManager).setSelectionMode(false);
            Logger2.a();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBottomBarClick(int cmd) {
        if (fragment != null) {
            // Bottom bar commands are handled by the fragment; a click before one exists is
            // dropped.
            fragment.onItemChanged(cmd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unregisterReceivers();

        // The coach mark opens only while this preference reports it not suppressed, with data
        // type 1005 and the clear-top flag.
        if (!AppPreferences.isCoachmarkTvAlbumNoView()) {
            Intent intent = new Intent(this, CoachMarkActivity.class);
            intent.putExtra("EXTRA_DATA_TYPE", 1005);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        SamMenuManager.openMenu(13);
    }

    @Override
    public void onTopBarClick(int cmd, int param) {
        switch (cmd) {
            case 0:
                this.finish();
                break;
            case 11:
                // Choosing the tab already shown is ignored, so no fragment is rebuilt and no
                // request is sent.
                if (this.currentTab != AlbumType.MINE) {
                    this.switchTab(AlbumType.MINE);
                }
                break;
            case 12:
                if (this.currentTab != AlbumType.SHARE) {
                    this.switchTab(AlbumType.SHARE);
                }
                break;
            case 9:
                showMessageDialog(1201);
                break;
            case 18:
                Logger2.a("m_oCurFragment.getAlbumCount() = " + fragment.getSelectedCount());
                // At 20 or more by the fragment's getSelectedCount a warning replaces the create
                // dialog: 19 opens the dialog, 20 warns.
                if (fragment.getSelectedCount() >= 20) {
                    DialogUtils.showMessageRes(this, R.string.MAX_TV_ALBUM_COUNT_WARNING);
                } else {
                    fragment.showCreateAlbumDialog();
                }
                break;
            case 40:
                super.onTopBarClick(cmd, param);
                break;
            default:
                // Unlisted commands go to the fragment's onRangeChanged together with their
                // parameter.
                if (fragment != null) {
                    fragment.onRangeChanged(cmd, param);
                }
                break;

        }
    }

    public void sendTestBroadcast() {
        // Restoring the sentinel makes the next onAlbumListLoaded call replace the adapter
        // contents.
        totalAlbumCount = CloudPaths.pendingCount;
        fragment.albumAdapter.clearAlbums();
    }

    public void checkDeveloperNotice() {
        // Runs showPath again on the stored path, which refreshes the label and requests the list
        // again.
        showPath(currentPath);
    }
}
