/*
 * Hosts the share box screen, switching one fragment container between two share lists chosen by
 * tab index. Tab 0 shows ShareBoxFragment and tab 1 shows ShareBoxFragment2. selectTab empties the
 * back stack, swaps the fragment, updates the content mode and leaves selection mode. Permission
 * results are forwarded to whichever ShareFragment currently fills the container, and each
 * creation may also open a coach mark screen.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.login.CoachMarkActivity;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;

public class ShareBoxActivity extends BaseActivity2 {

    /**
     * Starts from CloudPaths.pendingCount. If that value is 0, the selectTab(0) call in onCreate
     * sees no change and builds no fragment.
     */
    int selectedTab = CloudPaths.pendingCount;

    /**
     * Returns null for any index other than 0 or 1, after logging it.
     */
    private ShareFragment createFragment(int selectedTab) {
        ShareFragment result = null;

        switch (selectedTab) {
            case 0:
                result = new ShareBoxFragment();
                break;
            case 1:
                result = new ShareBoxFragment2();
                break;
            default:
                Logger2.debug("Unhandle case");
                break;
        }

        return result;
    }

    public void selectTab(int index) {
        // Reselecting the current tab returns at once, so no transaction or mode change runs
        // twice.
        if (selectedTab != index) {
            checkDeveloperNotice();
            selectedTab = index;
            ShareFragment fragment = createFragment(index);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.ll_fragment, fragment);
            fragmentTransaction.commit();

            setContentMode(index);

            // Only turns selection mode off here, so switching tabs drops any current selection.
            onUploadStarted();
        }
    }

    /**
     * Turns selection mode off when a content manager exists and is in that mode; otherwise it
     * does nothing.
     */
    public void onUploadStarted() {
        if (contentManager != null) {
            if (contentManager.isSelectionMode()) {
                contentManager.setSelectionMode(false);
                Logger2.debug("bhkim initTopSelector: ");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except request 10004 goes to the current fragment: result code 101 opens
        // its permission screen, and any other code calls onDeclined.
        if (requestCode != 10004) {
            if (resultCode == 101) {
                sendTestBroadcast().openPermissionActivity();
            } else {
                sendTestBroadcast().onDeclined();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set content layout here.
        initHomeLayout(R.layout.activity_ucloud_photo, 7, 0, R.string.SHARE_BOX_TITLE);

        getContentManager().setSortRelativeVisible(false);
        // The content manager's tab is set to the same starting value that selectedTab holds.
        getContentManager().selectTab(CloudPaths.pendingCount);
        getBottomBar().setVisible(true);
        contentManager.setTitleBackground(R.drawable.title_btn_home);
        setSelectedItems(getResources().getStringArray(R.array.SHARE_BOX));

        // Shows the first list; see selectedTab for the case where this call does nothing.
        selectTab(0);

        // The coach mark screen starts on every creation until the share-box no-view preference is
        // set.
        if (!AppPreferences.isCoachmarkShareboxNoView()) {
            Intent coachMark = new Intent(this, CoachMarkActivity.class);
            coachMark.putExtra("EXTRA_DATA_TYPE", 1003);
            coachMark.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(coachMark);
        }
    }

    @Override
    public void onTopBarClick(int resId, int resString) {
        // Top-bar id 0 goes back, ids 11 and 12 select tabs 0 and 1, and any other id goes to the
        // base handler.
        switch (resId) {
            case 0:
                onBackPressed();
                break;
            case 11:
                selectTab(0);
                break;
            case 12:
                selectTab(1);
                break;
            default:
                super.onTopBarClick(resId, resString);
                break;
        }
    }

    /**
     * Looks up the fragment in the container and casts it to ShareFragment; onActivityResult
     * reaches the visible list through it.
     */
    public ShareFragment sendTestBroadcast() {
        return (ShareFragment) getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
    }

    // Pops the fragment back stack, checking its size on every pass.
    public void checkDeveloperNotice() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }
}
