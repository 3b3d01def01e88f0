/*
 * Hosts the photo screens in one fragment container and routes top-bar, bottom-bar and back events
 * to them. Tabs 0, 1 and 2 are swapped in with replace, which adds no back-stack entry, while
 * showFragment stacks another screen over the current one. Two public flags, refreshPending and
 * deletePending, are set by the fragments' result callbacks and cleared whenever a tab is shown. A
 * back press first leaves selection mode if the content manager is in it, and navigates back only
 * when it is not.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.document.UCloudDocumentActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.movie.UCloudMovieActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.music.UCloudMusicActivity;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

/**
 * UCloud 照片容器 Activity
 */
public class UCloudPhotoActivity extends BaseActivity2
        implements ContentMarker {

    /**
     * Index of the shown tab, from 0 to 2. onTopBarClick compares against it, so tapping the
     * current tab does not rebuild it.
     */
    int tabIndex;
    int toolbarStyle = 0x24;

    /**
     * Public flags that the photo fragments' callbacks set and that showTab resets to false.
     */
    public boolean refreshPending = false;
    public boolean deletePending = false;

    /**
     * 根据 index 创建 Tab 所对应的 Fragment
     */
    private Fragment createTabFragment(int index) {
        // Index 0 gives PhotoAllFragment, 1 gives PhotoAllFragment2 and 2 gives PhotoTagFragment,
        // each a new instance. Any other index is logged and yields null.
        switch (index) {
            case 0:
                return new PhotoAllFragment();
            case 1:
                return new PhotoAllFragment2();
            case 2:
                return new PhotoTagFragment();
            default:
                Logger2.debug(new Object[]{"Unhandle case"});
                return null;
        }
    }

    /**
     * 显示指定 Fragment  添加到回退栈中
     */
    public void showFragment(AppListFragment content) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The current fragment is hidden rather than removed, so popping this back-stack entry
        // shows it again in its old state.
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.ll_fragment, content);
        transaction.addToBackStack((String) null);
        transaction.commit();
        closeSelectionMode();
    }

    /**
     * 根据 index 显示对应 Tab Fragment  替换不加入回退栈
     */
    public void showTab(int index) {
        // The flags are cleared before the new tab is created, so a new tab never sees flags left
        // by the previous screen.
        setRefreshPending(false);
        setDeletePending(false);
        Fragment tabFragment = createTabFragment(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_fragment, tabFragment);
        transaction.commit();
        setContentMode(index);
        closeSelectionMode();
    }

    /**
     * 设置列表是否重载
     */
    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    /**
     * 设置列表是否重新刷新
     */
    public void setDeletePending(boolean deletePending) {
        this.deletePending = deletePending;
    }

    public FileContentBase getCurrentFragment() {
        // Returns whatever fragment sits in the container, cast to FileContentBase. Several
        // callers cast it further to ContentListener.
        return (FileContentBase) getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 carries a changed list under EXTRA_CHANGED_LIST, which goes to the
        // current fragment. Every result is then passed on to the superclass.
        if (resultCode == 100) {
            Logger2.debug(new Object[]{"resultCode == Constant.RESULT_LIST_CHANGED"});
            ArrayList localArrayList = (ArrayList) data.getSerializableExtra("EXTRA_CHANGED_LIST");
            getCurrentFragment().onListChanged(localArrayList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Back stays on this screen only when a content manager exists, its page type is not 6,
        // and it is in selection mode. In that case the fragment gets onCheckedChanged(false)
        // before the manager leaves selection mode. In every other case the superclass handles
        // back.
        if ((contentManager != null) && (getContentManager().getPageType() != 6) && (contentManager.isSelectionMode()))
        {
            Logger2.debug(new Object[] { "delete 3 :" + getContentManager().isSelectionMode()});
            ((ContentListener)getCurrentFragment()).onCheckedChanged(false);

            contentManager.setSelectionMode(false);

            Logger2.debug(new Object[0]);
        }
        else
        {
            Logger2.debug(new Object[] { "delete 4 :" + getContentManager().isSelectionMode()});

            super.onBackPressed();
        }
    }

    /**
     * Bottom-bar clicks are forwarded by id to the current fragment's onItemChanged.
     */
    @Override
    public void onBottomBarClick(int id) {
        ((ContentListener)getCurrentFragment()).onItemChanged(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] arrayOfString = getResources().getStringArray(R.array.UCLOUD_TAB_TAG_CONTENT_PHOTO);

        initHomeLayout(R.layout.activity_ucloud_photo, 7, toolbarStyle, getString(R.string.UCLOUD_CONTENT_PHOTO));
        tabIndex = 0;

        setSelectedItems(arrayOfString);
        showTab(tabIndex);

        // Menu code 54 goes with tab 0, the same code used when tab 0 is picked again from the top
        // bar.
        SamMenuManager.openMenu(54);
    }

    @Override
    public void onTopBarClick(int type, int id) {
        FileContentBase localBaseContentFragment = getCurrentFragment();
        Logger2.debug(new Object[]{"bhkim fm:" + localBaseContentFragment});

        // Type 0 is back, 2 switches to another content activity, and 11 to 13 pick tabs 0 to 2
        // with menu codes 54 to 56. Type 40 goes to the superclass, and any other type is passed
        // with its id to the current fragment's onRangeChanged.
        switch(type) {
            case 0:
                onBackPressed();
                break;
            case 2:
                Logger2.debug(new Object[]{"Click position:" + id});
                // This activity is finished before the next one starts, so it is not kept below
                // it. Id 0 opens documents, 1 opens movies, and any other id opens music.
                finish();

                if(id == 0) {
                    startActivity(new Intent(this, UCloudDocumentActivity.class));
                }
                else if(id == 1) {
                    startActivity(new Intent(this, UCloudMovieActivity.class));
                }
                else {
                    startActivity(new Intent(this, UCloudMusicActivity.class));
                }
                break;
            case 11:
                // Tapping the tab already shown does nothing, so its fragment and the pending
                // flags are kept.
                if(tabIndex != 0) {
                    tabIndex = 0;
                    showTab(tabIndex);

                    SamMenuManager.openMenu(54);
                }
                break;
            case 12:
                if(tabIndex != 1) {
                    tabIndex = 1;

                    showTab(tabIndex);
                    SamMenuManager.openMenu(55);
                }
                break;
            case 13:
                if(tabIndex != 2) {
                    tabIndex = 2;
                    showTab(tabIndex);

                    SamMenuManager.openMenu(56);
                }
                break;
            case 40:
                super.onTopBarClick(type, id);
                break;
            default:
                ((ContentListener)localBaseContentFragment).onRangeChanged(type, id);
        }
    }

    public void closeSelectionMode() {
        if ((contentManager != null) && (contentManager.isSelectionMode()))
        {
            contentManager.setSelectionMode(false);

            Logger2.debug(new Object[]{"bhkim initTopSelector: "});
        }
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }
    public boolean isDeletePending() {
        return deletePending;
    }
}
