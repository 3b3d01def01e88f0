/*
 * Hosts the cloud music screens in the R.id.ll_fragment container. Tab switches replace the
 * container's fragment through showFragment, while drill-down screens are pushed with addFragment
 * onto the back stack. onUploadStarted returns the fragment most recently placed in the container,
 * and top bar, bottom bar, back and activity results are forwarded to it. The back stack listener
 * refreshes the fragment that shows again after a pop. Selection mode on contentManager is cleared
 * on each fragment change and intercepted by back presses.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.document.UCloudDocumentActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.movie.UCloudMovieActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.photo.UCloudPhotoActivity;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UCloudMusicActivity extends BaseActivity2 implements FragmentManager.OnBackStackChangedListener, ContentMarker {

    /**
     * Index of the shown tab, 0 to 2, matching createFragment's cases and top bar ids 11 to 13.
     */
    int currentTab;
    /**
     * Flag bits handed to initHomeLayout in onCreate.
     */
    int topBarFlags=2052;

    /** The back stack's depth when it last changed. */
    int backStackDepth;

    @Override
    public void onBackStackChanged() {
        // getFragments may contain null slots left by popped fragments. A null last slot means the
        // visible fragment came back from the back stack and needs a refresh; the support library
        // in use leaves no slot, so a shallower back stack means the same.
        int count=getSupportFragmentManager().getFragments().size();
        int depth=getSupportFragmentManager().getBackStackEntryCount();
        // Example: a back press taking the depth from 2 to 1 sets popped; a push from 1 to 2 does
        // not, so newly added fragments are not refreshed here.
        boolean popped=depth < backStackDepth;
        // Saved for the next change. It starts at 0, so the first push never counts as a pop.
        backStackDepth=depth;
        if (count > 0) {
            List<Fragment> fragments=getSupportFragmentManager().getFragments();
            Fragment currentFragment=fragments.get(count - 1);
            if (currentFragment == null || popped) {
                // Refreshes the fragment now in the container, which after a pop is the one
                // addFragment had hidden.
                onUploadStarted().onRefresh();
            }
        } else {
            // Reached only when the fragment list is empty.
            Logger2.error(new Object[]{ "onBackStackChanged currentFragment is null"});
        }
    }


    /**
     * Maps a tab index to a new fragment: 0 is the music fragment, 1 the folder list and 2 the
     * folder fragment. Any other index is logged and yields null.
     */
    private Fragment createFragment(int tab) {
        FileContentBase fragment=null;
        switch (tab) {
            case 0:
                fragment=new UcloudMusicFragment();
                break;
            case 1:
                fragment=new MusicFolderListFragment();
                break;
            case 2:
                fragment=new MusicFolderFragment();
                break;
            default:
                Logger2.debug(new Object[]{ "Unhandle case"});
                break;
        }
        return fragment;
    }

    /**
     * Pushes a fragment over the current one. The current fragment is hidden rather than removed,
     * so it is kept, and the transaction goes on the back stack, so back returns to it and
     * onBackStackChanged sees the pop.
     */
    public void addFragment(AppListFragment fragment) {
        FragmentTransaction transactions=getSupportFragmentManager().beginTransaction();
        transactions.hide(onUploadStarted());
        transactions.add(R.id.ll_fragment, fragment);
        transactions.addToBackStack((String) null);
        transactions.commit();
        // commit is asynchronous, so selection mode is cleared before the new fragment is
        // attached.
        sendTestBroadcast();
    }

    /**
     * Replaces the container's fragment with a fresh one for the tab, without a back stack entry,
     * so back does not return to the previous tab.
     */
    public void showFragment(int index) {
        Fragment fragment=createFragment(index);
        FragmentTransaction transactions=getSupportFragmentManager().beginTransaction();
        transactions.replace(R.id.ll_fragment, fragment);
        transactions.commit();
        setContentMode(index);
        sendTestBroadcast();
    }


    /**
     * Returns the fragment held by R.id.ll_fragment. Callers cast it to FileContentBase or
     * ContentListener, so every fragment placed there must be both.
     */
    public FileContentBase onUploadStarted() {
        return ((FileContentBase) getSupportFragmentManager().findFragmentById(R.id.ll_fragment));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 carries a serializable changed list under EXTRA_CHANGED_LIST, which is
        // forwarded to the current fragment; every code still reaches the superclass.
        if (resultCode == 100) {
            ArrayList changedList=(ArrayList) data.getSerializableExtra("EXTRA_CHANGED_LIST");
            onUploadStarted().onListChanged(changedList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While selection mode is on and the page type is not 6, back unchecks the fragment and
        // leaves selection mode instead of navigating; with no contentManager, back behaves
        // normally.
        if ((!(contentManager == null)) && (!(getContentManager().getPageType() == 6)) && contentManager.isSelectionMode()) {
            ((ContentListener) onUploadStarted()).onCheckedChanged(false);
            contentManager.setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBottomBarClick(int position) {
        ((ContentListener) onUploadStarted()).onItemChanged(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers onBackStackChanged for pushes made by addFragment and pops from back or
        // checkDeveloperNotice.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Builds the layout and top bar before any fragment is put into R.id.ll_fragment.
        initHomeLayout(R.layout.activity_ucloud_photo, 7, topBarFlags, getString(R.string.UCLOUD_CONTENT_MUSIC));
        currentTab=0;
        setSelectedItems(getResources().getStringArray(R.array.UCLOUD_TAB_TAG_CONTENT_MUSIC));
        // Starts on tab 0 with menu 204, the same menu chosen when returning to tab 0.
        showFragment(currentTab);
        SamMenuManager.openMenu(204);
    }


    /**
     * Dispatches top bar clicks: 0 acts as back, 2 switches to another content activity, 11 to 13
     * select tabs 0 to 2, 40 goes to the superclass, and any other id reaches the current fragment
     * as onRangeChanged.
     */
    @Override
    public void onTopBarClick(int id, int subId) {
        FileContentBase baseFragment=onUploadStarted();
        switch (id) {
            case 0:
                onBackPressed();
                break;
            case 2:
                // switch to another content category: 0 photo, 1 document, otherwise movie
                finish();
                // This activity is finished rather than kept beneath the one started next.
                if (subId == 0) {
                    startActivity(new Intent(this, UCloudPhotoActivity.class));
                } else if (subId == 1) {
                    startActivity(new Intent(this, UCloudDocumentActivity.class));
                } else {
                    startActivity(new Intent(this, UCloudMovieActivity.class));
                }
                break;
            case 11:
                // Choosing the tab already shown does nothing. Otherwise pushed screens are popped
                // first, then the tab's fragment and its menu, 204, 205 or 206, are shown.
                if (currentTab != 0) {
                    checkDeveloperNotice();
                    currentTab=0;
                    showFragment(currentTab);
                    SamMenuManager.openMenu(204);
                }
                break;
            case 12:
                if (currentTab != 1) {
                    checkDeveloperNotice();
                    currentTab=1;
                    showFragment(currentTab);
                    SamMenuManager.openMenu(205);
                }
                break;
            case 13:
                if (currentTab != 2) {
                    checkDeveloperNotice();
                    currentTab=2;
                    showFragment(currentTab);
                    SamMenuManager.openMenu(206);
                }
                break;
            case 40:
                super.onTopBarClick(id, subId);
                break;
            default:
                ((ContentListener) baseFragment).onRangeChanged(id, subId);
                break;
        }
    }

    /**
     * Turns off selection mode on contentManager when it is on; both fragment-changing methods
     * call it, so a change does not carry selection mode over.
     */
    public void sendTestBroadcast() {
        if ((!(contentManager == null)) && contentManager.isSelectionMode()) {
            contentManager.setSelectionMode(false);
        }
    }

    /**
     * Pops every back stack entry. popBackStack is asynchronous, so the count does not change
     * during the loop and one pop is queued per entry, e.g. three pushed screens queue three pops.
     */
    public void checkDeveloperNotice() {
        FragmentManager manager=getSupportFragmentManager();
        for (int i=0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

}
