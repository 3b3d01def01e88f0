/*
 * Shows one of three content lists in R.id.ll_fragment: photos for mode 0, movies for mode 1 and
 * documents for mode 2. Mode always starts at 0 and changes only through top-bar ids 11, 12 and
 * 13. Each switch goes through showContent, which clears the pending flags, replaces the fragment,
 * records the mode and leaves selection mode. Events and activity results reach the current
 * fragment through onUploadStarted, cast to ContentListener or FileContentBase.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.rcs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.document.DocumentAllFragment;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.movie.MovieListFragment;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.photo.PhotoAllFragment;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class UCloudRCSActivity extends BaseActivity2 implements ContentMarker {

    /**
     * Passed to initHomeLayout in onCreate as its bar-height argument.
     */
    int barHeight = 36;
    /**
     * Reset to false by every showContent call.
     */
    public boolean pendingReload = false;
    public boolean pendingSelect = false;
    /**
     * Index of the list on screen (0 to 2). onTopBarClick compares it with the requested tab to
     * skip rebuilding the same list.
     */
    int mode;


    /**
     * Each fragment is told onPageSelected(4) before it is attached. Any other mode is only logged
     * and returns null.
     */
    private Fragment createFragment(int mode) {

        Fragment fragment = null;
        FileContentBase content = null;

        switch (mode) {
            case 0:
                content = new PhotoAllFragment();
                fragment = content;
                ((PhotoAllFragment) content).onPageSelected(4);
                break;

            case 1:
                content = new MovieListFragment();
                fragment = content;
                ((MovieListFragment) content).onPageSelected(4);
                break;

            case 2:
                content = new DocumentAllFragment();
                fragment = content;
                ((DocumentAllFragment)content).onPageSelected(4);
                break;

            default:
                Logger2.log("Unhandle case");
                break;
        }

        return fragment;
    }

    /**
     * commit is asynchronous, so the fragment it adds is not yet found by onUploadStarted while
     * this method is still running.
     */
    public void showContent(int mode) {
        setPendingReload(false);
        setPendingSelect(false);
        Fragment fm = createFragment(mode);
        FragmentTransaction fmLayout;
        int id;

        id = R.id.ll_fragment;

        fmLayout = getSupportFragmentManager().beginTransaction();
        fmLayout.replace(id, fm);
        fmLayout.commit();

        setContentMode(mode);
        sendTestBroadcast();
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    public void setPendingSelect(boolean pendingSelect) {
        this.pendingSelect = pendingSelect;
    }

    /**
     * Returns the fragment now in R.id.ll_fragment, or null if none is attached.
     */
    public FileContentBase onUploadStarted() {
        FileContentBase listener;
        listener = (FileContentBase) getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
        return listener;
    }

    /**
     * A result code of 100 means the launched screen sent back a changed list under
     * "EXTRA_CHANGED_LIST", which is passed to the current fragment's onListChanged. In that case
     * data must be non-null. super runs for every result, after this check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 100) {
            Logger2.log("resultCode == Constant.RESULT_LIST_CHANGED");
            ArrayList fileInfoList = (ArrayList) data.getSerializableExtra("EXTRA_CHANGED_LIST");
            onUploadStarted().onListChanged(fileInfoList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Logger2.log();
        // Same back rule as the content screens: selection mode is closed first, and only a later
        // back press leaves the screen. Page types 6 and 23 always leave at once.
        if(contentManager == null || getContentManager().getPageType() == 6 || getContentManager().getPageType() == 23) {
            Logger2.log();
            super.onBackPressed();
        } else {
            if(contentManager.isSelectionMode() == true) {
                ((ContentListener)onUploadStarted()).onCheckedChanged(false);
                contentManager.setSelectionMode(false);
                Logger2.log();
            } else {
                Logger2.log();
                super.onBackPressed();
            }
        }
    }

    /**
     * Ids 11, 12 and 13 map to modes 0, 1 and 2. For example, tapping 12 while mode is 0 sets mode
     * 1 and shows MovieListFragment. Tapping the tab already shown does nothing, so that fragment
     * and its scroll or selection state stay as they are.
     */
    @Override
    public void onTopBarClick(int id, int res) {
        FileContentBase fm = onUploadStarted();
        Logger2.log("jdoe fm:" + fm);
        switch (id) {
            case 0:
                onBackPressed();
                break;

            case 11:
                if(mode != 0) {
                    mode = 0;
                    showContent(mode);
                }
                break;

            case 12:
                if(mode != 1) {
                    mode = 1;
                    showContent(mode);
                }
                break;

            case 13:
                if(mode != 2) {
                    mode = 2;
                    showContent(mode);
                }
                break;

            // Any id not handled above goes to the current fragment along with res.
            default:
                ((ContentListener) fm).onRangeChanged(id, res);
                break;
        }
    }

    /**
     * Bottom-bar ids are passed untouched to the fragment's onItemChanged.
     */
    @Override
    public void onBottomBarClick(int id) {
        ((ContentListener)onUploadStarted()).onItemChanged(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHomeLayout(R.layout.activity_ucloud_photo, 7, barHeight, getString(R.string.UCLOUD_CONTENT_PHOTO));

        // The intent is not consulted, so this screen always opens on the photo list.
        mode = 0;

        // The tab labels come from a string array and are handed to setSelectedItems before the
        // first fragment is shown.
        String[] array = getResources().getStringArray(R.array.UCLOUD_TAB_TAG_CONTENT_RCS);
        setSelectedItems(array);
        showContent(mode);
    }

    /**
     * Turns selection mode off if a content manager exists and is in it. Otherwise it does
     * nothing.
     */
    public void sendTestBroadcast() {
        if(contentManager != null) {
            if(contentManager.isSelectionMode() == true) {
                contentManager.setSelectionMode(false);
                Logger2.log("jdoe initTopSelector: ");
            }
        }
    }
}
