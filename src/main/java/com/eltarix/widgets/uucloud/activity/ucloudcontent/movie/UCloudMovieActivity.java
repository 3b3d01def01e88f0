package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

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
import com.eltarix.widgets.uucloud.activity.ucloudcontent.music.UCloudMusicActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.photo.UCloudPhotoActivity;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

/**
 * 클라우드에 있는 비디오 컨텐츠를 조회하는 액티비티 입니다.
 * <p>
 * 비디오 목록을 탭에 따라 다른 프래그먼트로 전환 할 수 있습니다.
 * </p>
 */
public class UCloudMovieActivity extends BaseActivity2 implements ContentMarker {
    /** 현재 선택된 탭의 인덱스를 저장합니다. */
    int currentTab;

    /**
     * This is passed to initLayout as the top bar height, in the layout's own units.
     */
    int topBarHeight = 36;

    public boolean topBarVisible = false;

    public boolean bottomBarVisible = false;

    /**
     * 선택된 인덱스에 따라 해당 파일 관련 프래그먼트를 생성하여 반환합니다.
     *
     * @param index 생성할 프래그먼트의 종류를 결정하는 인덱스 값입니다.
     * @return 생성된 FileContentBase를 상속받는 프래그먼트 객체를 반환합니다.
     */
    private Fragment createFragment(int index) {
        FileContentBase fragment = null;

        // An index outside 0 to 2 is only logged and returns null, so callers must pass a valid
        // tab.
        switch (index) {
            case 0:
                fragment = new MovieListFragment();
                break;
            case 1:
                fragment = new MovieListFragment2();
                break;
            case 2:
                fragment = new TagVideoFragment();
                break;
            default:
                Logger2.log("Unhandle case");
        }
        return fragment;
    }

    /**
     * 현재 프래그먼트를 처리한 뒤 새 프래그먼트를 추가하고 백 스택에 기록합니다.
     *
     * @param fragment 현재 액티비티에서 표시할 새 프래그먼트 객체입니다.
     */
    public void replaceFragment(AppListFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The current fragment is passed first, then the new one is placed in ll_fragment and the
        // change is recorded on the back stack under a null name, so Back returns to the previous
        // list.
        transaction.hide(onUploadStarted());
        transaction.add(R.id.ll_fragment, fragment);
        transaction.addToBackStack((String) null);
        transaction.commit();
        // Any open selector is closed, so the new fragment does not start with a selection left
        // over from the old one.
        sendTestBroadcast();
    }

    /**
     * 지정된 탭으로 전환하고 해당 프래그먼트를 생성하여 화면을 교체합니다.
     *
     * @param tab 전환할 탭의 인덱스입니다.
     */
    public void switchTab(int tab) {
        // Both bar flags are cleared on every tab switch; result handlers set them again before
        // going back.
        setTopBarVisible(false);
        setBottomBarVisible(false);
        Fragment frag = createFragment(tab);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // This replaces the container's content and does not add to the back stack, so switching
        // tabs never builds up Back history.
        transaction.replace(R.id.ll_fragment, frag);
        transaction.commit();

        setContentMode(tab);
        sendTestBroadcast();
    }

    /**
     * topBarVisible 플래그를 설정합니다.
     *
     * @param v 설정할 값(true/false).
     */
    public void setTopBarVisible(boolean v) {
        topBarVisible = v;
    }

    /**
     * bottomBarVisible 플래그를 설정합니다.
     *
     * @param v 설정할 값(true/false)입니다.
     */
    public void setBottomBarVisible(boolean v) {
        bottomBarVisible = v;
    }

    /**
     * 현재 컨테이너에 표시 중인 컨텐츠 프래그먼트를 반환합니다.
     *
     * @return 컨테이너의 FileContentBase 객체를 반환합니다.
     */
    public FileContentBase onUploadStarted() {
        // This returns whatever sits in ll_fragment, cast to FileContentBase; it is null before
        // the first transaction commits.
        FileContentBase fm = (FileContentBase) getSupportFragmentManager()
                .findFragmentById(R.id.ll_fragment);
        return fm;
    }

    /**
     * 하위 액티비티 결과 콜백입니다. 이 함수는 다른 액티비티에서 돌아올 때 변경된 파일 리스트를 처리합니다.
     *
     * @param requestCode 요청 코드입니다.
     * @param resultCode  결과 상태 코드 (예: Constant.RESULT_LIST_CHANGED)입니다.
     * @param i           리스트 등의 추가 정보를 포함하는 인텐트 객체입니다.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Only result code 100 carries EXTRA_CHANGED_LIST; the intent is read only in that case
        // and must then be non-null.
        if (resultCode == 100) {
            Logger2.log("resultCode == Constant.RESULT_LIST_CHANGED");
            ArrayList changedList = (ArrayList) i.getSerializableExtra("EXTRA_CHANGED_LIST");

            FileContentBase fm = onUploadStarted();
            fm.onListChanged(changedList);
        }
        super.onActivityResult(requestCode, resultCode, i);
    }

    /**
     * 하드웨어 뒤로가기 시 선택 모드가 열려 있으면 액티비티를 종료하지 않고 선택 모드만 닫습니다.
     */
    @Override
    public void onBackPressed() {
        Logger2.log();
        // 모드가 6이 아니고 선택 모드가 열려 있으면 선택 모드만 종료
        if (contentManager != null && getContentManager().getPageType() != 6) {
            if (contentManager.isSelectionMode()) {
                // The fragment is told that the selection was cleared before the selector closes,
                // so its check state matches the bar.
                ContentListener frag = (ContentListener) onUploadStarted();
                frag.onCheckedChanged(false);
                contentManager.setSelectionMode(false);
                Logger2.log();
                return;
            }
        }
        Logger2.log();
        super.onBackPressed();

    }

    /**
     * 하단 바의 클릭 이벤트를 현재 프래그먼트에 전달합니다.
     *
     * @param index 클릭된 버튼의 인덱스입니다.
     */
    @Override
    public void onBottomBarClick(int index) {
        FileContentBase fragment = onUploadStarted();

        ((ContentListener) fragment).onItemChanged(index);
    }

    /**
     * Activity의 생성 시점에 호출되어 레이아웃 초기화 및 기본 데이터를 설정합니다.
     *
     * @param savedInstanceState 액티비티 상태 복원을 위한 번들 객체입니다.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHomeLayout(R.layout.activity_ucloud_photo, 7, topBarHeight, getString(R.string.UCLOUD_CONTENT_VIDEO));

        // The first tab is built directly, without the tab-change check used in onTopBarClick.
        currentTab = 0;
        setSelectedItems(getResources().getStringArray(R.array.UCLOUD_TAB_TAG_CONTENT_PHOTO));
        switchTab(currentTab);
        SamMenuManager.openMenu(104);
    }

    /////////////////////////////////////////////
    // Top bar callbacks

    /**
     * 상단바의 버튼 클릭 이벤트를 처리합니다. 뒤로가기, 화면 전환, 탭 전환 등을 담당합니다.
     *
     * @param buttonType 클릭된 버튼의 종류 식별자입니다.
     * @param type 클릭 위치 등 추가 정보입니다.
     */
    @Override
    public void onTopBarClick(int buttonType, int type) {
        FileContentBase fragment = onUploadStarted();
        Logger2.log("jdoe fm:" + fragment);

        switch (buttonType) {
            case 0:
                onBackPressed();
                break;

            case 2:
                Logger2.log("Click position:" + type);
                // This activity finishes before the next content type starts, so those activities
                // do not pile up on the stack.
                this.finish();
                if (type == 0) {
                    Intent intent = new Intent(this, UCloudPhotoActivity.class);
                    startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(this, UCloudDocumentActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, UCloudMusicActivity.class);
                    startActivity(intent);
                }
                break;

            case 11:
                // Each tab button acts only when its tab is not already current, so pressing it
                // again does not rebuild the fragment or reopen the menu.
                if (currentTab != 0) {
                    currentTab = 0;
                    switchTab(currentTab);
                    SamMenuManager.openMenu(104);
                }
                break;

            case 12:
                if (currentTab != 1) {
                    currentTab = 1;
                    switchTab(currentTab);
                    SamMenuManager.openMenu(105);
                }
                break;

            case 13:
                if (currentTab != 2) {
                    currentTab = 2;
                    switchTab(currentTab);
                    SamMenuManager.openMenu(106);
                }
                break;
            default:
                // Button type 40 goes to the base activity; any other unknown type is passed to
                // the fragment as a range change.
                if (buttonType == 40) {
                    super.onTopBarClick(buttonType, type);
                    break;
                }
                ContentListener frag = (ContentListener) fragment;
                frag.onRangeChanged(buttonType, type);
        }
    }

    /**
     * 선택 모드가 열려 있으면 닫습니다.
     */
    public void sendTestBroadcast() {
        // This closes the selector if it is open; it is called after every fragment change.
        if (contentManager != null && contentManager.isSelectionMode()) {
            contentManager.setSelectionMode(false);
            Logger2.log("jdoe initTopSelector: ");
        }
    }

    /**
     * topBarVisible 플래그를 반환합니다.
     *
     * @return topBarVisible 값.
     */
    public boolean checkDeveloperNotice() {
        return topBarVisible;
    }

    /**
     * bottomBarVisible 플래그를 반환합니다.
     *
     * @return bottomBarVisible 값.
     */
    public boolean checkSimpleLoginApp() {
        return bottomBarVisible;
    }
}
