/*
 * Runs the phone page of the home screen: the user picks a file category, a matching list fragment
 * is shown, and device storage use is reported. The constructor gives the category labels to the
 * host and selects ALL. Each selection swaps the fragment in ll_fragment, sets the sort text and
 * content mode, and refreshes the storage figures. Top-bar and bottom-menu clicks arrive in
 * onTopBarClick as integer button types, which either go to the current fragment or change the
 * category.
 */
package com.eltarix.widgets.uucloud.activity;

import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.filelist.DocumentFragment;
import com.eltarix.widgets.uucloud.activity.filelist.MusicFragment;
import com.eltarix.widgets.uucloud.activity.filelist.PhoneFileFragment;
import com.eltarix.widgets.uucloud.activity.filelist.PhoneFragment;
import com.eltarix.widgets.uucloud.activity.filelist.PhotoListFragment;
import com.eltarix.widgets.uucloud.activity.filelist.VideoListFragment;
import com.eltarix.widgets.uucloud.activity.browse.model.FileCategory;
import com.eltarix.widgets.uucloud.activity.browse.model.NavigationStack;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StorageFilterPanel {
    /**
     * The activity that supplies the content manager, fragment manager and resources used in every
     * step.
     */
    BaseActivity2 host;
    protected ArrayList<ADataInfo> items = new ArrayList<ADataInfo>();
    /**
     * Current category; it starts at ALL and changes only through selectCategory.
     */
    protected FileCategory category = FileCategory.ALL;
    /**
     * Set by the constructor's first selectCategory call, and after that always the last fragment
     * set.
     */
    PhoneFileFragment contentFragment;
    View rootView;
    /**
     * True while this page is the selected pager page; while true, fragment swaps also update the
     * title.
     */
    boolean titleEnabled = false;

    public StorageFilterPanel(BaseActivity2 activity, View view) {
        host = activity;
        rootView = view;

        // Setup runs inside the constructor, so the host must already return a content manager
        // here.
        setup(view);
    }


    private void setup(View view) {

        getHost().addSelectedItems(getCategoryLabels());

        selectCategory(category);
    }

    private boolean isCategory(FileCategory f) {
        if (category == f)
            return true;
        else
            return false;
    }

    /**
     * Sets the sort text, replaces the fragment, reports the category index as the host's content
     * mode and refreshes storage. ALL, and any category not listed, gets the plain phone fragment.
     */
    private void selectCategory(FileCategory category) {
        this.category = category;

        switch (this.category) {
            case PHOTO:
                setTitle("CD");
                setContentFragment(new PhotoListFragment());

                break;

            case DOC:
                setTitle("NA");
                DocumentFragment documentFragment = new DocumentFragment();
                setContentFragment(documentFragment);
                break;
            case VIDEO:
                setTitle("CD");
                setContentFragment(new VideoListFragment());
                break;
            case MUSIC:
                setTitle("NA");
                MusicFragment musicFragment = new MusicFragment();
                setContentFragment(musicFragment);
                break;
            default:
                setTitle("NA");
                setContentFragment(new PhoneFragment());
                break;
        }
        getHost().setContentMode(this.category.getIndex());
        updateStorageInfo();
    }

    /**
     * Builds one label for each FileCategory value from its title resource, so label k matches
     * values()[k].
     */
    private String[] getCategoryLabels() {
        String[] labels = new String[FileCategory.values().length];

        int index = 0;
        for (FileCategory category : FileCategory.values()) {
            labels[index] = getHost().getResources().getString(category.getTitleRes());
            ++index;
        }

        return labels;
    }

    /**
     * Puts the top bar back in its idle state after a category change: it leaves selection mode,
     * disables bottom-bar buttons 8 and 2 and hides the sort control.
     */
    private void resetTopBar() {
        if (null != getHost()) {
            if (null != getHost().getContentManager()) {
                getHost().getContentManager().setSelectionMode(false);

                getHost().setBottomBarEnabled(8, false);
                getHost().setBottomBarEnabled(2, false);

                getHost().getContentManager().setSortRelativeVisible(false);
            }
        }
    }

    /**
     * Plays the slide animation on the bottom notice, then shows the total and used gigabytes of
     * external storage. Any exception is only logged, and the old text stays.
     */
    private void updateStorageInfo() {
        try {

            {
                // Animated
                Animation animation = AnimationUtils.loadAnimation(getHost(), R.anim.slide_in_out_to_bottom);
                rootView.findViewById(R.id.ll_bottom_noti).startAnimation(animation);
            }
            StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Doubles are used so that block size times block count cannot overflow int
            // arithmetic.
            double dBlocksize = localStatFs.getBlockSize();
            double dAvailableblocks = localStatFs.getAvailableBlocks();
            double dBlockTotal = localStatFs.getBlockCount();

            TextView totalview = (TextView) rootView.findViewById(R.id.tv_bottom_total);
            TextView freeview = (TextView) rootView.findViewById(R.id.tv_bottom_free);

            // Dividing the bytes by 1024 three times gives gigabytes; for example, 4096-byte
            // blocks times 7,812,500 blocks is 32,000,000,000 bytes, or about 29.8.
            double resutlTotal = ((dBlocksize * dBlockTotal) / 1024) / 1024 / 1024;
            double resutlFree = ((dBlocksize * dAvailableblocks) / 1024) / 1024 / 1024;
            double resutlUsed = resutlTotal - resutlFree;

            totalview.setText(new DecimalFormat("##.##").format(resutlTotal) + "GB");
            // freeview shows the used amount. The "##.##" pattern keeps at most two decimals, so
            // 29.8023 becomes 29.8.
            freeview.setText(new DecimalFormat("##.##").format(resutlUsed) + "GB");

            Logger2.b("resutlUsed " + resutlUsed + ", resutlTotal * 0.8" + resutlTotal * 0.8);

            // Used space above 80% of the total is shown in red
            if (resutlUsed > resutlTotal * 0.8) {
                freeview.setTextColor(Color.parseColor("#f36c6c"));
            } else {
                freeview.setTextColor(Color.parseColor("#bcbcbc"));
            }
        } catch (Exception ex) {
            Logger2.b(ex);
        }
    }

    public BaseActivity2 getHost() {
        return host;
    }

    /**
     * Type 2 (the delete button) deletes the checked files and type 8 (the upload button) uploads
     * them. These calls assume a content fragment is already set.
     */
    public void updateButtons(int nButtonType) {
        switch (nButtonType) {
            case 2:
                contentFragment.onFileListRefreshed();
                break;
            case 8:
                contentFragment.confirmSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches a button type. Types 0, 2, 6, 7 and 8 act on the content fragment and are skipped
     * when there is none, 9 opens the sort dialog, and 11 to 15 switch the category.
     */
    public void onTopBarClick(int nButtonType, int nPosition) {
        Logger2.b("onTopBarClick nButtonType " + nButtonType + ", nPosition : " + nPosition);
        switch (nButtonType) {
            case 0:
                if (contentFragment != null) {
                    contentFragment.openPermissionActivity();
                }
                break;
            case 2:
                Logger2.b("onTopBarClick BUTTON_HISTORY " + nPosition);
                if (contentFragment != null) {
                    // nPosition is shifted by one into the navigation stack snapshot, so position
                    // 0 opens the second entry.
                    contentFragment.onFolderSelected((ADataInfo) NavigationStack.getInstance().snapshot().get(nPosition + 1));
                }
                break;
            case 6:
                if (contentFragment != null) {
                    contentFragment.enterSelectMode();
                    getHost().getContentManager().setSortRelativeVisible(false);
                }
                break;
            case 7:
                if (contentFragment != null) {
                    contentFragment.hideCheckBoxes();
                }
                break;

            case 8:
                if (contentFragment != null) {
                    contentFragment.exitSelectMode();
                }
                break;
            case 9: {
                // The sort list is 1001 for PHOTO, 1004 for VIDEO and the default 1005 for every
                // other category.
                int sortTypeId = 1005;
                switch (category) {
                    case PHOTO:
                        sortTypeId = 1001;
                        break;
                    case VIDEO:
                        sortTypeId = 1004;
                        break;
                }
                ListDialog dlg = new ListDialog(getHost(), SortKeys.getSortDisplayNames(getHost(), sortTypeId));
                // The choice comes back through PathSelectCallback, which sets the sort text and
                // tells the fragment.
                dlg.setListener(new PathSelectCallback(this));
                dlg.show();
            }
            break;

            // Bottom Menu
            case 11: {
                // Tapping the current category again does nothing, which keeps its fragment; a
                // change rebuilds the fragment and then resets the top bar.
                if (!isCategory(FileCategory.ALL)) {
                    selectCategory(FileCategory.ALL);
                    resetTopBar();
                }
                break;
            }

            case 12: {
                if (!isCategory(FileCategory.PHOTO)) {
                    selectCategory(FileCategory.PHOTO);
                    resetTopBar();
                }
                break;
            }
            case 13: {
                if (!isCategory(FileCategory.DOC)) {
                    selectCategory(FileCategory.DOC);
                    resetTopBar();
                }
                break;
            }

            case 14: {
                if (!isCategory(FileCategory.VIDEO)) {
                    selectCategory(FileCategory.VIDEO);
                    resetTopBar();
                }
                break;
            }
            case 15: {
                if (!isCategory(FileCategory.MUSIC)) {
                    selectCategory(FileCategory.MUSIC);
                    resetTopBar();
                }
                break;
            }

        }
    }

    /**
     * Replaces the content of ll_fragment with f. While the title is enabled, a fragment at its
     * root gets the phone icon and empty text, and any other gets the CloudPaths.pendingCount icon
     * and its root name; back is hidden in both cases.
     */
    public void setContentFragment(PhoneFileFragment f) {
        contentFragment = f;
        FragmentTransaction t = getHost().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.ll_fragment, contentFragment);
        if (titleEnabled) {
            if (contentFragment.isPhoneRoot()) {
                getHost().getContentManager().setTitleText("");
                getHost().getContentManager().setTitleIcon(R.drawable.title_phone);
            } else {
                getHost().getContentManager().setTitleIcon(CloudPaths.pendingCount);
                getHost().getContentManager().setTitleText(contentFragment.getRootName());
            }
            getHost().getContentManager().setBackVisible(false);
        }
        // commit only schedules the replace, which then runs later on the main thread.
        t.commit();
    }

    public void setTitle(String title) {
        getHost().getContentManager().setSortText(title);
    }

    /**
     * Shows or clears this page's title. When shown, the title follows the same choice as in
     * setContentFragment, but back is visible whenever the fragment is not at its root;
     * contentFragment must be set. When hidden, only the text is cleared. Storage figures are
     * refreshed either way.
     */
    public void setTitleVisible(boolean titleVisible) {
        titleEnabled = titleVisible;
        if (titleEnabled) {
            if (contentFragment.isPhoneRoot()) {
                getHost().getContentManager().setTitleText("");
                getHost().getContentManager().setTitleIcon(R.drawable.title_phone);
            } else {
                getHost().getContentManager().setTitleIcon(CloudPaths.pendingCount);
                getHost().getContentManager().setTitleText(contentFragment.getRootName());
            }
            getHost().getContentManager().setBackVisible(!contentFragment.isPhoneRoot());
        } else {
            getHost().getContentManager().setTitleText("");
        }
        updateStorageInfo();
    }

    public void onBackPressed() {
        if (getHost().getContentManager().isSelectionMode()) {
            if (contentFragment != null) {
                contentFragment.exitSelectMode();
            }
        }
    }

    /**
     * Returns the fragment's handleBack result, so contentFragment must be non-null.
     */
    public boolean canHandleBack() {
        return contentFragment.handleBack();
    }
}
