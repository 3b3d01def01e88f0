/*
 * Screen for one album's contents, opened with the parent album, its MINE or SHARE type and an
 * album id in the intent extras. It hosts one of three tab fragments in the ll_fragment container,
 * rebuilt by showTab on each tab change. Top and bottom bar clicks are handled here (back, tab
 * switches, add list, album detail) or passed on to the current fragment as a ContentListener.
 * Back first leaves the content manager's selection mode before leaving the screen, and results
 * other than request 30003 go to the tab fragment.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.gallery.GalleryFolderActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class TVAlbumListActivity extends BaseActivity2 implements ContentMarker {

    /**
     * The fragment last built by createTabFragment; onActivityResult and top bar action 19 use it.
     */
    BaseAlbumActivity tabFragment;
    /**
     * Index of the shown tab, 0 to 2; the tab actions compare against it so that choosing the
     * current tab does not rebuild it.
     */
    int currentTab;
    private AlbumListInfo albumInfo;
    AlbumType albumType = AlbumType.MINE;

    /**
     * Top bar mode passed to initHomeLayout in onCreate.
     */
    int topBarMode = 36;

    public boolean selectMode = false;
    public boolean editMode = false;
    public final boolean readOnly = false;

    /**
     * Passed to the content manager on Back when the album type is SHARE.
     */
    public boolean showSelectAll = true;
    public String albumId = "";

    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must supply ALBUM_PARENT, ALBUM_TYPE and ALBUM_ID; the parent album's title
        // becomes the top bar title.
        albumInfo = (AlbumListInfo) getIntent().getExtras().get("ALBUM_PARENT");
        albumType = (AlbumType) getIntent().getExtras().get("ALBUM_TYPE");

        albumId = getIntent().getExtras().getString("ALBUM_ID");

        initHomeLayout(R.layout.activity_ucloud_photo, 16, topBarMode, albumInfo.albumTitle);

        currentTab = 0;

        // The entries of the ALBUM_SUB_TAB string array go to removeSelectedItems before the first
        // tab is shown.
        String[] tabHideItem = getResources().getStringArray(R.array.ALBUM_SUB_TAB);
        removeSelectedItems(tabHideItem);

        showTab(currentTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 30003 is the album detail screen opened by top bar action 20; when it returns OK
        // with INVITE_CANCEL true, this screen closes too.
        switch (requestCode) {
            case 30003:
                if (resultCode == Activity.RESULT_OK) {
                    boolean backFlag = data.getBooleanExtra("INVITE_CANCEL", false);
                    if (backFlag) {
                        finish();
                    }
                }
                break;
            // Every other request code goes to the current tab fragment.
            default:
                tabFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Starts GalleryFolderActivity; top bar action 3 calls it.
     */
    private void unregisterReceivers() {
        Intent intent = new Intent(this, GalleryFolderActivity.class);
        startActivity(intent);
    }

    public void showFragment(AppListFragment fragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        // The fragment now in ll_fragment is removed and the new one added in one transaction;
        // addToBackStack lets Back restore the previous fragment.
        trans.remove(this.onUploadStarted());

        trans.add(R.id.ll_fragment, fragment);
        trans.addToBackStack(null);
        trans.commit();

        sendTestBroadcast();
    }

    private BaseAlbumActivity createTabFragment(int tabCode) {
        BaseAlbumActivity fragment = null;
        // Tabs 0 and 1 both use TvAlbumPhotoAllFragment and differ only by folder name; tab 2 uses
        // TvAlbumPhotoFragment. Any other code returns null and leaves tabFragment as it was.
        switch (tabCode) {
            case 0:
                fragment = new TvAlbumPhotoAllFragment();
                fragment.setViewMode(albumType);
                fragment.setFolderName("All");

                tabFragment = fragment;
                break;
            case 1:
                fragment = new TvAlbumPhotoAllFragment();
                fragment.setViewMode(albumType);
                fragment.setFolderName("Image");

                tabFragment = fragment;
                break;
            case 2:
                fragment = new TvAlbumPhotoFragment();
                fragment.setViewMode(albumType);
                fragment.setFolderName("Video");

                tabFragment = fragment;
                break;
            default:
                Logger2.log("Unhandle case");
        }
        return fragment;
    }

    public void showTab(int tabCode) {
        // Select and edit flags reset on each tab change, and the new fragment replaces the old
        // one with no back stack entry, so Back does not return to a previous tab.
        setSelectMode(false);
        setEditMode(false);

        BaseAlbumActivity fragment = createTabFragment(tabCode);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        trans.replace(R.id.ll_fragment, fragment);

        trans.commit();

        // Set Viewmode
        setViewMode(tabCode);

        sendTestBroadcast();
    }

    /**
     * Returns the parent album read from the intent in onCreate.
     */
    public AlbumListInfo checkSimpleLoginApp() {
        return albumInfo;
    }

    @Override
    public void onBackPressed() {
        // For SHARE albums the showSelectAll flag is pushed to the content manager before the back
        // handling below.
        switch (albumType) {
            case SHARE:
                if (contentManager != null) {
                    contentManager.setShowSelectAll(showSelectAll);
                }
                break;
            case MINE:
                break;
        }

        Logger2.log();

        // Page type 6 skips this step. Otherwise, while selection mode is on, Back only tells the
        // current fragment that checks are cleared and leaves selection mode, staying on this
        // screen; the cast needs the fragment to implement ContentListener.
        if (contentManager != null && getContentManager().getPageType() != 6) {
            if (contentManager.isSelectionMode()) {
                ((ContentListener) onUploadStarted()).onCheckedChanged(false);
                contentManager.setSelectionMode(false);
                Logger2.log();
                return;
            }
        }

        Logger2.log();
        super.onBackPressed();
    }

    public boolean checkDeveloperNotice() {
        return selectMode;
    }

    @Override
    public void onTopBarClick(int currInfo, int btnId) {
        Fragment fm = onUploadStarted();

        Logger2.log("jdoe fm:" + fm);

        // Codes 0 and 8 act as Back, 21 to 23 pick tabs 0 to 2, and any code not handled here goes
        // to the current fragment's onRangeChanged with the button id.
        switch (currInfo) {
            case 0:
            case 8:
                onBackPressed();
                break;

            case 3:
                unregisterReceivers();
                break;

            case 19:
                if (tabFragment != null) {
                    tabFragment.showAddList();
                }
                break;

            // Opens the detail screen that matches the album type with request 30003, whose result
            // onActivityResult checks for INVITE_CANCEL.
            case 20:
                Intent intent = null;
                switch (albumType) {
                    case MINE:
                        intent = new Intent(this, TVAlbumDetailActivity.class);

                        intent.putExtra("ALBUM_PARENT", albumInfo);
                        intent.putExtra("ALBUM_TYPE", albumType);

                        startActivityForResult(intent, 30003);
                        break;
                    case SHARE:
                        intent = new Intent(this, TVAlbumDetailShareActivity.class);

                        intent.putExtra("ALBUM_PARENT", albumInfo);
                        intent.putExtra("ALBUM_TYPE", albumType);

                        startActivityForResult(intent, 30003);
                        break;
                }
                break;

            case 21:
                if (currentTab != 0) {
                    currentTab = 0;
                    showTab(currentTab);
                }
                break;

            case 22:
                if (currentTab != 1) {
                    currentTab = 1;
                    showTab(currentTab);
                }
                break;

            case 23:
                if (currentTab != 2) {
                    currentTab = 2;
                    showTab(currentTab);
                }
                break;
            default:
                ((ContentListener) fm).onRangeChanged(currInfo, btnId);
        }
    }

    /**
     * Every bottom bar click goes to the current fragment's onItemChanged, so that fragment must
     * implement ContentListener.
     */
    @Override
    public void onBottomBarClick(int btnId) {
        ((ContentListener) onUploadStarted()).onItemChanged(btnId);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Returns the fragment now in ll_fragment, which after showTab is the current tab fragment.
     */
    public Fragment onUploadStarted() {
        return getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
    }

    /**
     * Turns off the content manager's selection mode if it is on; showTab and showFragment call
     * this after each fragment change.
     */
    public void sendTestBroadcast() {
        if (contentManager != null && contentManager.isSelectionMode()) {
            contentManager.setSelectionMode(false);
            Logger2.log("jdoe initTopSelector: ");
        }
    }
}
