/*
 * Hosts one content-list fragment in R.id.ll_fragment, picked by the "EXTRA_DATA_MODE" integer of
 * the launching intent: 0 shows a PhotoAllFragment and 1 a DocumentAllFragment. onCreate and
 * onNewIntent both go through showContent, which clears the pending flags, swaps the fragment,
 * records the mode and leaves selection mode. Top-bar, bottom-bar and back-key events reach the
 * fragment through onUploadStarted. They cast it to ContentListener, so any fragment placed here
 * must implement that interface.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.print;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.document.DocumentAllFragment;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.photo.PhotoAllFragment;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class UCloudPrintActivity extends BaseActivity2 implements ContentMarker {

    /**
     * Passed to initHomeLayout in onCreate as its bar-height argument.
     */
    int barHeight = 36;
    /**
     * Reset to false by every showContent call, before the new fragment is attached.
     */
    public boolean pendingReload = false;
    public boolean pendingSelect = false;
    int mode;


    /**
     * Returns the fragment for a mode, already told onPageSelected(5) before it is attached. Any
     * mode other than 0 or 1 is only logged and yields null, which showContent hands straight to
     * replace.
     */
    private Fragment createFragment(int mode) {

        Fragment fragment = null;
        FileContentBase content = null;

        switch (mode) {
            case 0:
                content =  new PhotoAllFragment();
                fragment = content;
                ((PhotoAllFragment)content).onPageSelected(5);
                break;

            case 1:
                content = new DocumentAllFragment();
                fragment = content;
                ((DocumentAllFragment)content).onPageSelected(5);
                break;

            default:
                Logger2.log("Unhandle case");
                break;
        }

        return fragment;
    }

    /**
     * commit only schedules the transaction, so a findFragmentById call right after this method
     * may still return the previous fragment.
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
     * Returns whatever fragment currently sits in R.id.ll_fragment, cast to FileContentBase, or
     * null when none is attached yet.
     */
    public FileContentBase onUploadStarted() {
        FileContentBase listener;
        listener = (FileContentBase) getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
        return listener;
    }

    @Override
    public void onBackPressed() {
        Logger2.log();
        // Back behaves normally when there is no content manager or the page type is 6 or 23.
        // Otherwise a back press during selection mode clears the fragment's checks and leaves
        // selection mode instead of closing the screen.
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
     * Id 0 acts as the back key. Every other id is forwarded with its res value to the current
     * fragment's onRangeChanged.
     */
    @Override
    public void onTopBarClick(int id, int res) {
        FileContentBase fm = onUploadStarted();
        Logger2.log("jdoe fm:" + fm);
        switch (id) {
            case 0:
                onBackPressed();
                break;

            default:
                ((ContentListener) fm).onRangeChanged(id, res);
                break;
        }
    }

    /**
     * Forwards every bottom-bar id unchanged to the current fragment's onItemChanged.
     */
    @Override
    public void onBottomBarClick(int id) {
        ((ContentListener)onUploadStarted()).onItemChanged(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHomeLayout(R.layout.activity_ucloud_photo, 9, barHeight, getString(R.string.UCLOUD_CONTENT_PHOTO));

        Intent intent = getIntent();
        // With no extra the default is 0, so the photo list is shown.
        mode = intent.getIntExtra("EXTRA_DATA_MODE", 0);

        showContent(mode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the fragment on every new intent, even when the mode has not changed.
        mode = intent.getIntExtra("EXTRA_DATA_MODE", 0);
        showContent(mode);
    }

    /**
     * Only turns selection mode off, and only when a content manager exists and is currently in
     * selection mode.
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
