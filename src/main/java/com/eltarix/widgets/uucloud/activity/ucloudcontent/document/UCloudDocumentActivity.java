/*
 * Hosts the document screens. Four tab fragments take turns in the R.id.ll_fragment container, and
 * drill-down fragments are stacked above the current one. selectTab replaces the container content
 * and sets the content mode, while addFragment hides the current fragment and pushes the new one
 * onto the back stack. Top and bottom bar clicks either switch tabs, jump to the photo, movie or
 * music activity, or are forwarded to the fragment currently in the container, which must
 * implement ContentListener. Selection mode sits in the shared contentManager and is cleared
 * whenever selectTab or addFragment runs.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.movie.UCloudMovieActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.music.UCloudMusicActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.photo.UCloudPhotoActivity;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class UCloudDocumentActivity extends BaseActivity2 implements ContentMarker {
    /**
     * Index of the shown tab, from 0 to 3; onTopBarClick compares it to skip reselecting the tab
     * already shown.
     */
    int tabIndex;
    /**
     * Top bar type passed to initHomeLayout in onCreate.
     */
    int topBarType = 38;
    /**
     * Set by a fragment after a tagging operation; read back through checkSimpleLoginApp.
     */
    public boolean tagUpdated = false;
    /**
     * Set together with tagUpdated; read back through logout.
     */
    public boolean needReload = false;

    /**
     * Maps tab index 0 to 3 onto a new fragment instance, so each tab switch builds a fresh
     * fragment.
     */
    private FileContentBase createTabFragment(int ind) {
        FileContentBase fragment = null;
        switch (ind) {
            case 0:
                fragment = new DocumentAllFragment();
                break;

            case 1:
                fragment = new DocumentListFragment();
                break;

            case 2:
                fragment = new DocumentAllFragment2();
                break;

            case 3:
                fragment = new TagDocumentFragment();
                break;

            // Any index outside 0 to 3 is logged and yields null.
            default:
                Logger2.log("Unhandle case");
                break;
        }

        return fragment;
    }

    /**
     * Stacks a fragment above the current one in the container instead of replacing it.
     */
    public void addFragment(AppListFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The current fragment is hidden, not removed, so it keeps its state and reappears when
        // this entry is popped.
        transaction.hide(onUploadStarted());
        transaction.add(R.id.ll_fragment, fragment);
        // Recording the transaction lets the back key undo it: the added fragment is removed and
        // the hidden one shown again.
        transaction.addToBackStack((String)null);

        transaction.commit();

        // Leaving selection mode after the switch means the new fragment does not start in a
        // selection left over from the previous one.
        sendTestBroadcast();
    }

    /**
     * Replaces the container's content with a freshly built tab fragment; the replacement is not
     * added to the back stack.
     */
    public void selectTab(final int ind) {
        FileContentBase fragment = createTabFragment(ind);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_fragment, fragment);
        transaction.commit();

        // The content mode follows the tab index, so it has to be set here alongside the fragment
        // swap.
        setContentMode(ind);
        sendTestBroadcast();
    }

    public void setTagUpdated(boolean updated) {
        this.tagUpdated = updated;
    }

    public void setNeedReload(boolean updated) {
        this.needReload = updated;
    }

    /**
     * Returns whatever fragment currently sits in R.id.ll_fragment, cast to FileContentBase; most
     * methods here route bar clicks through it.
     */
    public FileContentBase onUploadStarted() {
        return (FileContentBase) getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 carries a changed list that is handed to the fragment in the container;
        // data must then be non-null and contain EXTRA_CHANGED_LIST.
        if(resultCode == 100) {
            Logger2.log("resultCode == Constant.RESULT_LIST_CHANGED");
            ArrayList changedList = (ArrayList) data.getSerializableExtra("EXTRA_CHANGED_LIST");
            onUploadStarted().onListChanged(changedList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Logger2.log();
        // While the shared manager is in selection mode, and the page type is not 6, back first
        // leaves selection mode instead of navigating.
        if(contentManager != null && getContentManager().getPageType() != 6 &&
                contentManager.isSelectionMode()) {
            ((ContentListener)onUploadStarted()).onCheckedChanged(false);
            // The fragment is told the check state is cleared before the manager's own selection
            // mode is turned off.
            contentManager.setSelectionMode(false);

            Logger2.log();
        } else {
            Logger2.log();
            // Otherwise the default back handling runs, which pops a stacked fragment if
            // addFragment pushed one.
            super.onBackPressed();
        }
    }

    /**
     * Bottom bar clicks go straight to the fragment in the container, which must implement
     * ContentListener.
     */
    @Override
    public void onBottomBarClick(int order) {
        (((ContentListener)onUploadStarted())).onItemChanged(order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the layout, top bar type and title before any fragment is placed, since
        // selectTab needs the container and the content manager.
        initHomeLayout(R.layout.activity_ucloud_photo, 7, topBarType,
                getString(R.string.UCLOUD_CONTENT_DOC));

        tabIndex = 0;
        // Tab labels come from a resource array and are installed before the first tab is
        // selected.
        setSelectedItems(getResources().getStringArray(R.array.UCLOUD_TAB_TAG_CONTENT_DOCUMENT));
        selectTab(tabIndex);

        // Menu 154 is the one also opened when tab 0 is selected again from the top bar.
        SamMenuManager.openMenu(154);
    }

    @Override
    public void onTopBarClick(int menuId, int order) {
        // The current fragment is looked up once; only the default branch uses it.
        FileContentBase fm = onUploadStarted();
        Logger2.log("jdoe fm:" + fm);
        switch (menuId) {
            case 0:
                onBackPressed();
                break;

            // switch to another content category
            case 2:
                Logger2.log("Click position:" + order);
                // The activity finishes before starting the next one, so the chosen category
                // replaces this screen. Order 0 opens photo, order 1 opens movie, and any other
                // order opens music.
                finish();

                if (order == 0) {
                    startActivity(new Intent(this, UCloudPhotoActivity.class));
                } else if (order == 1) {
                    startActivity(new Intent(this, UCloudMovieActivity.class));
                } else {
                    startActivity(new Intent(this, UCloudMusicActivity.class));
                }
                break;

            // tab buttons 11 to 14 select tabs 0 to 3
            case 11:
                // Reselecting the tab already shown does nothing. A real switch first clears
                // stacked fragments, then builds the new tab and opens its menu.
                if (tabIndex != 0) {
                    checkDeveloperNotice();
                    tabIndex = 0;
                    selectTab(tabIndex);

                    SamMenuManager.openMenu(154);
                }
                break;

            case 12:
                if (tabIndex != 1) {
                    checkDeveloperNotice();
                    tabIndex = 1;
                    selectTab(tabIndex);

                    SamMenuManager.openMenu(167);
                }
                break;

            case 13:
                if (tabIndex != 2) {
                    checkDeveloperNotice();
                    tabIndex = 2;
                    selectTab(tabIndex);

                    SamMenuManager.openMenu(155);
                }
                break;

            case 14:
                if (tabIndex != 3) {
                    checkDeveloperNotice();
                    tabIndex = 3;
                    selectTab(tabIndex);

                    SamMenuManager.openMenu(156);
                }
                break;

            // Menu id 40 falls through to the base activity's own handling.
            case 40:
                super.onTopBarClick(menuId, order);
                break;

            // Any other menu id is forwarded with its order to the current fragment, which must
            // implement ContentListener.
            default:
                ((ContentListener) fm).onRangeChanged(menuId, order);
                break;
        }
    }

    /**
     * Clears selection mode on the shared content manager if it exists and is active; nothing
     * happens when it is null or already off.
     */
    public void sendTestBroadcast() {
        if (contentManager != null && contentManager.isSelectionMode()) {
            contentManager.setSelectionMode(false);
            Logger2.log("jdoe initTopSelector: ");
        }
    }

    public void checkDeveloperNotice() {
        // pops the entries of the back stack
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count stays fixed during the loop and one pop
        // is queued per entry, e.g. 3 entries queue 3 pops.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    /**
     * Returns the tagUpdated flag set through setTagUpdated.
     */
    public boolean checkSimpleLoginApp() {
        return tagUpdated;
    }

    /**
     * Returns the needReload flag set through setNeedReload.
     */
    public boolean logout() {
        return needReload;
    }
}
