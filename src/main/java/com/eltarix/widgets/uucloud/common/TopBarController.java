/*
 * Drives a screen's top bar: a title toggle with a drop-down history list, a row of function
 * buttons, a main and a sub row of up to five tabs each, and the ucloud and phone tab icons, all
 * found under one root view. The constructor finds every view, tags each clickable one with an
 * integer id and routes clicks to onClick, which forwards the id to a TopBarClickListener and
 * handles upload, select and cancel itself. Display state lives in pageType, selectionMode, the
 * history item list and the selection counts. Each setter that changes these calls refresh, which
 * runs updateTopBar for the title and title buttons and then applyPageType for the function row,
 * so the second pass wins where both touch a view. A scroll handler slides the function row away
 * and back using the animations built by initAnimations, which must be called first.
 */
package com.eltarix.widgets.uucloud.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

/**
 * Listens both for view clicks and for history list item clicks; one instance is the click
 * listener for every tagged button and tab.
 */
@SuppressLint("ResourceAsColor")
public class TopBarController implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * All views are looked up under this root, and its context supplies strings and drawables; it
     * is fixed for the controller's life.
     */
    private final View rootView;

    /**
     * First visible list position from the previous onListScroll call, or the
     * CloudPaths.pendingCount sentinel after resetScroll.
     */
    private int lastFirstVisibleItem = 0;
    /**
     * Top pixel of the first visible list child as last recorded; it is only replaced when a new
     * top differs by more than five pixels, so slow drift accumulates until it crosses that
     * threshold.
     */
    private int lastTopOffset = 0;

    // 상태 변수
    protected int pageType = 3;
    /**
     * Explicit title set by setTitle; when empty or null, updateTopBar falls back to the last
     * history entry's name.
     */
    String title;
    /**
     * Last sort key passed to setSortText, kept as the raw key rather than the display name shown
     * on the button.
     */
    String sortText = "NA";
    /**
     * True while items are being picked; the constructor and setPageType force it on for page
     * types 6, 13 and 23. It changes the title, which buttons show, and which clicks are
     * forwarded.
     */
    boolean selectionMode;
    /**
     * Feed the select-all label and the selection title; setCounts writes both and refreshes, and
     * setSelectionMode resets both to zero.
     */
    protected int totalCount;
    protected int selectedCount;
    /**
     * Mirrors whether the history drop-down is open; setHistoryVisible keeps it in step with the
     * layout's visibility and the toggle's checked state.
     */
    boolean historyShowing = false;

    /**
     * Image of the left title button, remembered so setPageType can restore it after page type 4
     * swaps in the menu image, and so onClick can send id 40 instead of 0 when it is the home
     * image.
     */
    private int titleBackgroundResId = R.drawable.title_btn_back;

    /**
     * Used only by showUploadMenu to host dialogs; while it is null the upload menu does nothing.
     */
    private Activity activity;

    // 인터페이스
    TopBarClickListener mTopBarClickListener;
    /**
     * Bottom bar that is shown when selection mode ends and hidden when it starts; it is null
     * until setSelectionListener, and setSelectionMode checks for that.
     */
    BottomBar selectionListener;

    // 어댑터 및 아이템 관리
    public FolderListAdapter historyAdapter;
    /**
     * History entries for the title drop-down, whose last entry supplies the default title;
     * setItems may point this at the caller's own list, so clearing it here empties that list too.
     */
    ArrayList<ADataInfo> items = new ArrayList<ADataInfo>();

    // 애니메이션 & UI 상태
    Animation slideOutAnimation;
    /**
     * Both stay null until initAnimations; animateTopBar checks slideOutAnimation and does nothing
     * while it is null.
     */
    Animation slideInAnimation;

    /**
     * Gates only the controller's own handling of upload, select and cancel in onClick; forwarding
     * to the listener happens regardless.
     */
    boolean clickEnabled = true;

    // 레이아웃 요소들
    private final LinearLayout baseBgLayout;
    private final LinearLayout titleLayout;
    /**
     * Row of function buttons; this is the view that animateTopBar slides and setTopBarHidden
     * shows or hides.
     */
    final LinearLayout functionLayout;
    private final RelativeLayout selectRelativeLayout;
    private final RelativeLayout sortRelativeLayout;
    /**
     * Overlay holding the history list; a click on it goes to TopBarCloseListener rather than
     * onClick.
     */
    final LinearLayout historyLayout; // 히스토리 레이아웃
    private final ListView historyListView; // 히스토리 리스트뷰

    // 버튼 요소들
    private final View backButton;
    private final View uploadTitleButton;
    private final View infoButton;
    private final View shareButton;
    private final View functionUploadButton;
    private final View makeFolderButton;
    private final View makeTagButton;
    private final View makeAlbumButton;
    private final View selectButton;
    private final View cancelButton;
    private final View searchView;
    private final View saveButton;
    private final View ucloudTabIcon;
    private final View phoneTabIcon;

    private final Button selectAllButton;
    private final Button sortButton;

    /**
     * Title shown as a toggle whose checked state tracks whether the history drop-down is open;
     * its clicks go to TopBarToggleListener rather than onClick, even though it also carries a
     * tag.
     */
    final ToggleButton titleToggle;

    // 탭 요소들
    private final LinearLayout mainTabLayout;
    private final LinearLayout tabFunctionLayout;
    private final LinearLayout tab1Layout;
    private final LinearLayout tab2Layout;
    private final LinearLayout tab3Layout;
    private final LinearLayout tab4Layout;
    private final LinearLayout tab5Layout;

    // 서브 탭 요소들
    private final LinearLayout tabSubFunctionLayout;
    private final LinearLayout subTab1Layout;
    private final LinearLayout subTab2Layout;
    private final LinearLayout subTab3Layout;
    private final LinearLayout subTab4Layout;
    private final LinearLayout subTab5Layout;

    /**
     * Every view is looked up before any listener or tag is set, and setItems runs only after the
     * adapter exists so its notify call has a target. inItems may be a list, a String, a string
     * resource id, or anything else, which leaves the history empty. setItems already refreshes
     * once, and the final refresh applies pageType and selectionMode again after all tags are in
     * place.
     */
    public TopBarController(View rootView, int pageType, Object inItems,
                            TopBarClickListener inTopBarClickListener) {
        this.rootView = rootView;
        this.pageType = pageType;
        this.mTopBarClickListener = inTopBarClickListener;

        // 기본 레이아웃 초기화
        baseBgLayout = (LinearLayout) findView(R.id.base_ll_bg);
        titleLayout = (LinearLayout) findView(R.id.base_topbar_title);
        functionLayout = (LinearLayout) findView(R.id.top_bar_function_ll_function);
        selectRelativeLayout = (RelativeLayout) findView(R.id.top_bar_function_rl_select);
        sortRelativeLayout = (RelativeLayout) findView(R.id.top_bar_function_rl_sort);

        // 제목 관련 컨트롤 초기화
        backButton = findView(R.id.top_bar_title_btn_back);
        titleToggle = (ToggleButton) findView(R.id.top_bar_title_tbtn_title);
        uploadTitleButton = findView(R.id.top_bar_title_btn_upload);

        // Under the hidden-upload preference the title upload button starts gone; applyPageType
        // reapplies this on every refresh.
        if (UCloudPreferences.isHiddenUpload()) {
            uploadTitleButton.setVisibility(View.GONE);
        }

        infoButton = findView(R.id.top_bar_title_btn_info);
        shareButton = findView(R.id.top_bar_title_btn_share);

        // 기능 버튼 초기화
        functionUploadButton = findView(R.id.top_bar_function_btn_upload);
        makeFolderButton = findView(R.id.top_bar_function_btn_make_folder);
        makeTagButton = findView(R.id.top_bar_function_btn_make_tag);
        makeAlbumButton = findView(R.id.top_bar_function_btn_make_album);
        selectButton = findView(R.id.top_bar_function_btn_select);
        selectAllButton = (Button) findView(R.id.top_bar_function_btn_select_all);
        cancelButton = findView(R.id.top_bar_function_btn_cancel);
        sortButton = (Button) findView(R.id.top_bar_function_btn_sort);

        // 히스토리 관련 요소
        historyListView = (ListView) findView(R.id.top_bar_function_lv_history);
        historyLayout = (LinearLayout) findView(R.id.top_bar_function_ll_history);

        // 기타 UI 요소
        searchView = findView(R.id.top_bar_search);
        saveButton = findView(R.id.top_bar_function_btn_make_save);
        mainTabLayout = (LinearLayout) findView(R.id.base_ll_main_tab);
        ucloudTabIcon = findView(R.id.tab_icon_ucloud);
        phoneTabIcon = findView(R.id.tab_icon_phone);

        // 어댑터 및 이벤트 핸들러 설정
        historyAdapter = new FolderListAdapter(this);
        historyListView.setAdapter(historyAdapter);
        // Item clicks come back to onItemClick, which closes the drop-down and forwards the picked
        // position.
        historyListView.setOnItemClickListener(this);

        // 클릭 이벤트 핸들러 설정
        backButton.setOnClickListener(this);
        titleToggle.setOnClickListener(new TopBarToggleListener(this));
        historyLayout.setOnClickListener(new TopBarCloseListener(this));
        // Starts closed, so the toggle is unchecked and historyShowing is false before the first
        // refresh.
        setHistoryVisible(false);

        uploadTitleButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        functionUploadButton.setOnClickListener(this);
        makeFolderButton.setOnClickListener(this);
        makeTagButton.setOnClickListener(this);
        makeAlbumButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        ucloudTabIcon.setOnClickListener(this);
        phoneTabIcon.setOnClickListener(this);
        // These two layouts get this listener but no tag here, so onClick ignores their clicks
        // unless a tag is present on them.
        sortRelativeLayout.setOnClickListener(this);
        selectRelativeLayout.setOnClickListener(this);

        // 탭 요소 초기화
        tabFunctionLayout = (LinearLayout) findView(R.id.top_bar_function_rl_tab);
        // Both tab rows start gone; applyPageType shows the main row for page types 7, 8, 11, 12,
        // 20, 21 and 23, and only page type 16 shows the sub row.
        tabFunctionLayout.setVisibility(View.GONE);
        tab1Layout = (LinearLayout) findView(R.id.top_bar_function_tab1_lay);
        tab2Layout = (LinearLayout) findView(R.id.top_bar_function_tab2_lay);
        tab3Layout = (LinearLayout) findView(R.id.top_bar_function_tab3_lay);
        tab4Layout = (LinearLayout) findView(R.id.top_bar_function_tab4_lay);
        tab5Layout = (LinearLayout) findView(R.id.top_bar_function_tab5_lay);

        // 탭 클릭 이벤트 설정
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
        tab4Layout.setOnClickListener(this);
        tab5Layout.setOnClickListener(this);

        // 각 탭에 ID 설정
        tab1Layout.setTag(TOPBAR_TAB1);
        tab2Layout.setTag(TOPBAR_TAB2);
        tab3Layout.setTag(TOPBAR_TAB3);
        tab4Layout.setTag(TOPBAR_TAB4);
        tab5Layout.setTag(TOPBAR_TAB5);

        // 서브 탭 초기화
        tabSubFunctionLayout = (LinearLayout) findView(R.id.top_bar_function_rl_tab_sub);
        tabSubFunctionLayout.setVisibility(View.GONE);
        subTab1Layout = (LinearLayout) findView(R.id.top_bar_function_tab1_lay_sub);
        subTab2Layout = (LinearLayout) findView(R.id.top_bar_function_tab2_lay_sub);
        subTab3Layout = (LinearLayout) findView(R.id.top_bar_function_tab3_lay_sub);
        subTab4Layout = (LinearLayout) findView(R.id.top_bar_function_tab4_lay_sub);
        subTab5Layout = (LinearLayout) findView(R.id.top_bar_function_tab5_lay_sub);

        // 서브 탭 클릭 이벤트 설정
        subTab1Layout.setOnClickListener(this);
        subTab2Layout.setOnClickListener(this);
        subTab3Layout.setOnClickListener(this);
        subTab4Layout.setOnClickListener(this);
        subTab5Layout.setOnClickListener(this);

        // 서브 탭 ID 설정
        subTab1Layout.setTag(TOPBAR_SUB_TAB1);
        subTab2Layout.setTag(TOPBAR_SUB_TAB2);
        subTab3Layout.setTag(TOPBAR_SUB_TAB3);
        subTab4Layout.setTag(TOPBAR_SUB_TAB4);
        subTab5Layout.setTag(TOPBAR_SUB_TAB5);

        // 페이지 타입에 따른 초기 설정
        if (pageType == 4) {
            // Page type 4 turns the left button into a menu button with its own id and image;
            // other types keep the layout's image and report the back id.
            backButton.setTag(TOPBAR_MENU);
            backButton.setBackgroundResource(R.drawable.title_btn_menu);
        } else {
            backButton.setTag(TOPBAR_BACK);
        }

        // 버튼에 태그 설정
        titleToggle.setTag(TOPBAR_TITLE);
        uploadTitleButton.setTag(TOPBAR_UPLOAD);
        infoButton.setTag(TOPBAR_INFO);
        shareButton.setTag(TOPBAR_SHARE);
        functionUploadButton.setTag(TOPBAR_FUNC_UPLOAD);
        makeFolderButton.setTag(TOPBAR_MAKE_FODLER);
        makeTagButton.setTag(TOPBAR_MAKE_TAG);
        makeAlbumButton.setTag(TOPBAR_MAKE_ALBUM);
        selectButton.setTag(TOPBAR_SELECT);
        selectAllButton.setTag(TOPBAR_SELECT_ALL);
        cancelButton.setTag(TOPBAR_CANCEL);
        sortButton.setTag(TOPBAR_SORT);
        searchView.setTag(TOPBAR_SEARCH);
        saveButton.setTag(TOPBAR_SAVE);
        ucloudTabIcon.setTag(TOPBAR_TAB_UCLOUD);
        phoneTabIcon.setTag(TOPBAR_TAB_PHONE);

        // 선택 모드 페이지 타입에 따른 설정
        if (pageType == 6 || pageType == 13 ||
                pageType == 23) {
            // Page types 6, 13 and 23 always open in selection mode; setPageType applies the same
            // rule.
            selectionMode = true;
        }

        // Loads the history before the first refresh so the title can come from its last entry.
        setItems(inItems);

        // 모든 변경 사항을 반영하여 UI 업데이트
        refresh();
    }

    // 히스토리 항목 관련 유틸리티 메서드
    private void addItem(String name) {
        // 어댑터가 보여주는 목록에 항목을 직접 추가
        FolderInfo item = new FolderInfo();
        // Wraps a plain name in a FolderInfo so a single title can sit in the same list the
        // adapter shows.
        item.setName(name);
        items.add(item);
    }

    private String getItemName(int pos) {
        // Returns null for a position at or past the end instead of throwing; updateTopBar only
        // asks for size minus one after checking the list is non-empty.
        return items.size() <= pos ? null : items.get(pos).getName();
    }

    private boolean isHistoryShown() {
        // Reads the layout's visibility; handleBack uses this to decide whether back should close
        // the drop-down.
        return historyLayout.getVisibility() == View.VISIBLE;
    }

    // 공통 유틸리티 메서드
    final Context getContext() {
        return rootView.getContext();
    }

    /**
     * Resolves a string resource through the root view's context.
     */
    String getString2(int strId) {
        return getContext().getString(strId);
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void showUploadMenu() {
        // Does nothing until setActivity has supplied a host for the dialogs.
        if (activity != null) {
            // When UCloudPreferences.isNet3g() is false and a mobile or WiMAX link is up, a
            // warning with settings and confirm buttons appears instead of the menu; with no
            // network at all a failure message appears; only otherwise does the upload type list
            // open.
            if (!UCloudPreferences.isNet3g()
                    && (DeviceInfo2.isMobileConnected(getContext()) || DeviceInfo2
                    .isWimaxConnected(getContext()))) {
                DialogUtils.showThreeButtonDialog(activity,
                        R.string.download_3g_warning, R.string.SETTING, R.string.CONFIRM,
                        new OpenSettingsAction(this), new NoOpAction(this));
            } else if (!DeviceInfo2.isAnyNetworkConnected(getContext())) {
                DialogUtils.showMessageRes(activity,
                        R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
            } else {
                // Options come from the UPLOAD_POPUP array resource, and the choice goes to
                // UploadTypeSelectListener.
                ListDialog listDialog = new ListDialog(getContext(), R.array.UPLOAD_POPUP);
                listDialog.setListener(new UploadTypeSelectListener(this));
                listDialog.show();
            }
        }
    }

    // 모드별 타이틀 텍스트 가져오기
    private String getTitleForMode(int mode) {
        // Modes other than 0, 1, 10, 14 and 15 yield an empty string, which blanks the title when
        // passed to setTitleText.
        String title = "";
        switch (mode) {
            case 0:
                title = getString2(R.string.base_title_copy);
                break;
            case 1:
                title = getString2(R.string.base_title_move);
                break;
            case 10:
                title = getString2(R.string.base_title_upload);
                break;
            case 14:
                title = getString2(R.string.base_title_select_file);
                break;
            case 15:
                title = getString2(R.string.base_title_upload_change);
                break;
        }
        return title;
    }

    // 히스토리 표시 설정
    private void setHistoryVisible(boolean visible) {
        // The toggle, the layout and the flag are always set together; setChecked on a
        // ToggleButton swaps its text to textOn or textOff, which setTitleText keeps equal to the
        // title.
        titleToggle.setChecked(visible);
        historyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        historyShowing = visible;
    }

    public int getPageType() {
        return this.pageType;
    }

    // 페이지 타입에 따른 UI 설정
    public void applyPageType(int pageType) {
        // The common buttons are reset to visible first, so switching from a type that hid them
        // brings them back; the switch then hides what each type does not use. Page type 7 keeps
        // the sort button's current visibility. Views not reset here, such as the tab rows and the
        // back, info, share and album buttons, keep whatever an earlier call left.
        if (pageType != 7) {
            sortButton.setVisibility(View.VISIBLE);
        }
        makeFolderButton.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        // Each case is a page type; for example type 3 shows the sort area and hides the select
        // area, while types 2, 4 and 5 hide the whole function row.
        switch (pageType) {
            case 0:
            case 1:
            case 10:
            case 15:
                // Types 0, 1, 10 and 15 keep the sort area visible but hide both its sort button
                // and the select button.
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                sortButton.setVisibility(View.GONE);
                selectButton.setVisibility(View.GONE);
                break;

            case 2:
            case 5:
                functionLayout.setVisibility(View.GONE);
                break;

            case 3:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                break;

            case 4:
                functionLayout.setVisibility(View.GONE);
                break;

            case 6:
                cancelButton.setVisibility(View.GONE);
                tabFunctionLayout.setVisibility(View.GONE);
                break;

            case 7:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                tabFunctionLayout.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                break;

            case 8:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                tabFunctionLayout.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the back button's space in the title row.
                if (selectionMode) {
                    backButton.setVisibility(View.INVISIBLE);
                }
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            case 9:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                tabFunctionLayout.setVisibility(View.GONE);
                makeFolderButton.setVisibility(View.GONE);
                break;

            case 11:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.GONE);
                tabFunctionLayout.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                break;

            case 12:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                tabFunctionLayout.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                makeAlbumButton.setVisibility(View.VISIBLE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            case 13:
                cancelButton.setVisibility(View.GONE);
                tabFunctionLayout.setVisibility(View.GONE);
                sortButton.setVisibility(View.GONE);
                break;

            case 14:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.GONE);
                break;

            case 16:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                tabSubFunctionLayout.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                makeAlbumButton.setVisibility(View.GONE);
                uploadTitleButton.setVisibility(View.GONE);
                break;

            case 17:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                break;

            case 18:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.GONE);
                tabFunctionLayout.setVisibility(View.GONE);
                makeFolderButton.setVisibility(View.GONE);
                makeAlbumButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                infoButton.setVisibility(View.GONE);
                break;

            case 19:
                shareButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                if (selectionMode) {
                    backButton.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                }
                // setSortVisible(false) leaves the sort button invisible but still taking space.
                setSortVisible(false);
                break;

            case 20:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                tabFunctionLayout.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                makeAlbumButton.setVisibility(View.VISIBLE);
                if (selectionMode) {
                    backButton.setVisibility(View.INVISIBLE);
                }
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            case 21:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                tabFunctionLayout.setVisibility(View.VISIBLE);
                makeFolderButton.setVisibility(View.GONE);
                makeAlbumButton.setVisibility(View.GONE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                selectButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                break;

            case 22:
                selectRelativeLayout.setVisibility(View.GONE);
                sortRelativeLayout.setVisibility(View.VISIBLE);
                tabFunctionLayout.setVisibility(View.GONE);
                makeFolderButton.setVisibility(View.GONE);
                makeAlbumButton.setVisibility(View.VISIBLE);
                sortButton.setVisibility(View.GONE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                selectButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                break;

            case 23:
                cancelButton.setVisibility(View.GONE);
                tabFunctionLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // 선택 모드와 관련한 공통 UI 설정
        if (selectionMode) {
            // Selection mode overrides every case: the select area replaces the sort area. The
            // label reads unselect-all only when there is at least one item and all are selected;
            // for example 4 of 4 gives unselect-all, while 0 of 0 and 3 of 4 give select-all.
            if (totalCount > 0 && totalCount == selectedCount) {
                selectAllButton.setText(R.string.base_function_unselect_all);
            } else {
                selectAllButton.setText(R.string.base_function_select_all);
            }
            selectRelativeLayout.setVisibility(View.VISIBLE);
            sortRelativeLayout.setVisibility(View.GONE);
        }
        // Runs last so the hidden-upload preference wins over any case that showed these buttons.
        if (UCloudPreferences.isHiddenUpload()) {
            makeFolderButton.setVisibility(View.GONE);
            uploadTitleButton.setVisibility(View.GONE);
        }

    }

    // 외부에서 호출 가능한 메서드들
    public void setCounts(int totalCount, int selectedCount) {
        // Stores both counts and refreshes, so the select-all label and the selection title follow
        // at once.
        this.totalCount = totalCount;
        this.selectedCount = selectedCount;
        refresh();
    }

    /**
     * TopBar에 액티비티 설정 (업로드 메뉴 호출용)
     *
     * @param activity 현재 액티비티
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the function row when the list content moves up and brings it back when it moves down.
     * Direction comes from the first visible position when that changes, otherwise from the first
     * child's top edge if it moved more than five pixels. For example, with the same first item
     * and a stored top of 0, a new top of -12 differs by 12, lies above the old one, and hides the
     * bar.
     */
    public void onListScroll(AbsListView view, int firstVisibleItem) {
        // 히스토리가 표시 중이면 아무 작업도 하지 않음
        if (historyShowing || historyLayout.getVisibility() == View.VISIBLE) {
            // While the drop-down is open the bar stays put and no scroll state is recorded.
            return;
        }

        // Reached only with the drop-down closed, so this just keeps the toggle and flag in their
        // closed state.
        setHistoryVisible(false);

        // 첫 번째 아이템 확인
        View firstListItem = view.getChildAt(0);
        // An empty list has no child and counts as top 0. When either stored value still equals
        // the CloudPaths.pendingCount sentinel from resetScroll, the direction check below is
        // skipped; animation resumes once neither stored value is the sentinel.
        int top = firstListItem == null ? 0 : firstListItem.getTop();

        // 스크롤 방향 감지 및 애니메이션
        if (lastTopOffset != CloudPaths.pendingCount
                && lastFirstVisibleItem != CloudPaths.pendingCount) {
            // Same first item: the top edge decides, and a move of five pixels or less is ignored.
            // Different first item: a larger index hides the bar and a smaller one shows it.
            if (firstVisibleItem == lastFirstVisibleItem
                    && Math.abs(lastTopOffset - top) > 5) {
                if (top < lastTopOffset) {
                    animateTopBar(true);
                } else if (top > lastTopOffset) {
                    animateTopBar(false);
                }
            } else if (firstVisibleItem > lastFirstVisibleItem) {
                animateTopBar(true);
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                animateTopBar(false);
            }
        }

        // Because the offset is replaced only past the threshold, moves of 3 pixels from 0 to -3
        // change nothing, and the next move to -6 is compared with 0, hides the bar, and stores
        // -6.
        if (Math.abs(lastTopOffset - top) > 5) {
            lastTopOffset = top;
        }
        // The position is always recorded, even when the offset is not.
        lastFirstVisibleItem = firstVisibleItem;
    }

    public void setSelectionListener(BottomBar l) {
        selectionListener = l;
        // Page types 6 and 13 leave the bottom bar as it is; for the rest it is shown at once, and
        // the argument is used without a null check.
        if (pageType != 6 && pageType != 13) {
            selectionListener.setVisible(true);
        }
    }

    // 목록, 문자열 또는 문자열 리소스 ID를 받아 히스토리 항목으로 설정
    public void setItems(Object inItems) {
        // A list is adopted by reference and the adapter told to redraw; a String or a string
        // resource id replaces the contents with one entry; any other value, null included, leaves
        // the list alone. Every path ends in refresh.
        if (inItems instanceof ArrayList) {
            items = (ArrayList<ADataInfo>) inItems;
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
        } else if (inItems instanceof String) {
            // Clearing empties whatever list items refers to, including one handed in earlier
            // through this method.
            items.clear();
            addItem((String) inItems);
        } else if (inItems instanceof Integer) {
            items.clear();
            addItem(getString2((Integer) inItems));
        }

        refresh();
    }


    public void setSortText(String sortKey) {
        // The raw key is kept; the button shows the display name SortKeys maps it to.
        sortText = sortKey;
        // 정렬 버튼 텍스트 업데이트
        sortButton.setText(SortKeys.toDisplayName(getContext(), sortKey));
    }

    public void setTopBarHidden(boolean hide) {
        // Clearing the animation first makes isTopBarShown fall back to plain visibility, so a
        // slide in progress no longer counts.
        functionLayout.clearAnimation();
        Logger2.info("hideTopBarNoAnimation hide:" + hide);
        functionLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setTagButtonText(boolean isTagView, String inTitle) {
        // The hidden-upload preference hides the tag button whatever the arguments. Otherwise a
        // non-tag view makes it INVISIBLE, keeping its place, and a tag view casts it to Button to
        // set the label, so the layout must use a Button there.
        if (UCloudPreferences.isHiddenUpload()) {
            makeTagButton.setVisibility(View.GONE);
        } else {
            if (isTagView) {
                makeTagButton.setVisibility(View.VISIBLE);
                ((Button) makeTagButton).setText(inTitle);
            } else {
                makeTagButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setTabVisible(boolean vilisible, boolean isUcloud) {
        // The two icons are selected as a pair, exactly one of them at a time.
        mainTabLayout.setVisibility(vilisible ? View.VISIBLE : View.GONE);
        ucloudTabIcon.setSelected(isUcloud);
        phoneTabIcon.setSelected(!isUcloud);
    }

    public void setTabTexts(String[] labels) {
        // Shows one tab per label in order and labels its first child, which must be a Button; at
        // most five labels fit the array, and tabs past the label count keep their previous
        // visibility.
        int size = labels.length;
        LinearLayout[] tabs = new LinearLayout[]{
                (LinearLayout) findView(R.id.top_bar_function_tab1_lay),
                (LinearLayout) findView(R.id.top_bar_function_tab2_lay),
                (LinearLayout) findView(R.id.top_bar_function_tab3_lay),
                (LinearLayout) findView(R.id.top_bar_function_tab4_lay),
                (LinearLayout) findView(R.id.top_bar_function_tab5_lay)
        };

        for (int i = 0; i < size; i++) {
            tabs[i].setVisibility(View.VISIBLE);
            Button btn = (Button) tabs[i].getChildAt(0);
            btn.setText(labels[i]);
        }
    }

    public void setTitleBackground(int resId) {
        // Remembered so setPageType can restore it and onClick can compare it against the home
        // image.
        titleBackgroundResId = resId;
        backButton.setBackgroundResource(titleBackgroundResId);
    }

    /** The image of the title bar's left button (home or back); the name many screens call. */
    public void setButtonImage(int resId) {
        // Delegates to setTitleBackground, so the remembered image changes too.
        setTitleBackground(resId);
    }

    public void setTitle(String title) {
        // Stored so later refreshes keep using it in place of the last history name; an empty or
        // null title brings that fallback back.
        this.title = title;
        Logger2.debug("m_strTitle = " + this.title);
        setTitleText(this.title);
    }

    /**
     * Ids carried in view tags and passed to TopBarClickListener.onTopBarClick. They are not all
     * distinct: TOPBAR_SEARCH and TOPBAR_TAB1 are both 11, so in selection mode a search click
     * takes the tab branch in onClick. onClick also sends 40 for the back button when it shows the
     * home image.
     */
    protected static final int TOPBAR_BACK = 0;
    protected static final int TOPBAR_TITLE = 1;
    protected static final int TOPBAR_HISTORY_ITEM = 2;
    private static final int TOPBAR_UPLOAD = 3;
    protected static final int TOPBAR_MAKE_FODLER = 4;
    protected static final int TOPBAR_MAKE_TAG = 5;
    protected static final int TOPBAR_SELECT = 6;
    protected static final int TOPBAR_SELECT_ALL = 7;
    protected static final int TOPBAR_CANCEL = 8;
    protected static final int TOPBAR_SORT = 9;
    protected static final int TOPBAR_MENU = 10;
    protected static final int TOPBAR_SEARCH = 11;
    protected static final int TOPBAR_MAKE_ALBUM = 18;
    protected static final int TOPBAR_SAVE = 19;
    protected static final int TOPBAR_SHARE = 26;
    protected static final int TOPBAR_FUNC_UPLOAD = 27;
    /**
     * Main tabs use 11 to 15 and sub tabs 21 to 25; onClick groups them by these values when
     * filtering clicks in selection mode.
     */
    protected static final int TOPBAR_TAB1 = 11;
    protected static final int TOPBAR_TAB2 = 12;
    protected static final int TOPBAR_TAB3 = 13;
    protected static final int TOPBAR_TAB4 = 14;
    protected static final int TOPBAR_TAB5 = 15;
    protected static final int TOPBAR_TAB_UCLOUD = 16;
    protected static final int TOPBAR_TAB_PHONE = 17;
    private static final int TOPBAR_INFO = 20;
    public static final int TOPBAR_SUB_TAB1 = 21;
    protected static final int TOPBAR_SUB_TAB2 = 22;
    protected static final int TOPBAR_SUB_TAB3 = 23;
    protected static final int TOPBAR_SUB_TAB4 = 24;
    protected static final int TOPBAR_SUB_TAB5 = 25;

    public void animateTopBar(boolean hide) {
        // Slides the function row away when hide is true and back when false, but only when that
        // changes its state, so repeated calls in the same direction do nothing.
        Animation aniTopBar = null;

        // 히스토리 표시 중이면 애니메이션 실행하지 않음
        if (historyShowing || historyLayout.getVisibility() == View.VISIBLE) {
            // The bar never moves while the history drop-down is open.
            return;
        }

        // 애니메이션 객체 확인
        if (slideOutAnimation == null) {
            // Does nothing until initAnimations has built the animations.
            return;
        }

        // 선택 모드 또는 특정 페이지 타입에서는 애니메이션 실행하지 않음
        if (selectionMode
                || pageType == 1
                || pageType == 0
                || pageType == 10
                || pageType == 14
                || pageType == 15
                || pageType == 4) {
            // Selection mode and page types 0, 1, 4, 10, 14 and 15 keep the bar fixed.
            return;
        }

        // 애니메이션 방향 설정
        if (hide && isTopBarShown()) {
            // Despite the names, slideInAnimation moves the row up by its own height and is used
            // to hide it, while slideOutAnimation brings it back down from that offset;
            // isTopBarShown treats an attached slideOutAnimation as showing.
            aniTopBar = slideInAnimation;
            aniTopBar.setAnimationListener(new TopBarHideAnimationListener(this));
        } else if (!hide && !isTopBarShown()) {
            aniTopBar = slideOutAnimation;
            aniTopBar.setAnimationListener(new TopBarShowAnimationListener(this));
        }

        // 애니메이션 실행
        if (aniTopBar != null) {
            // The drawing cache is built before the slide starts so the animation can draw from
            // cached content.
            functionLayout.setAlwaysDrawnWithCacheEnabled(true);
            functionLayout.setAnimationCacheEnabled(true);
            functionLayout.buildDrawingCache();
            functionLayout.startAnimation(aniTopBar);
        }
    }

    public void setSubTabTexts(String[] labels) {
        // Same rule as setTabTexts for the sub row: up to five labels, one per tab in order, with
        // each tab's first child a Button.
        int size = labels.length;
        LinearLayout[] subTabs = new LinearLayout[]{
                (LinearLayout) findView(R.id.top_bar_function_tab1_lay_sub),
                (LinearLayout) findView(R.id.top_bar_function_tab2_lay_sub),
                (LinearLayout) findView(R.id.top_bar_function_tab3_lay_sub),
                (LinearLayout) findView(R.id.top_bar_function_tab4_lay_sub),
                (LinearLayout) findView(R.id.top_bar_function_tab5_lay_sub)
        };

        for (int i = 0; i < size; i++) {
            subTabs[i].setVisibility(View.VISIBLE);
            Button btn = (Button) subTabs[i].getChildAt(0);
            btn.setText(labels[i]);
        }

    }

    public boolean isTopBarShown() {
        // true if the top bar is animating in, or
        // false if the top bar is animating off/off screen
        Animation a = functionLayout.getAnimation();
        if (a != null) {
            return a == slideOutAnimation;
        }
        // With no animation attached, the answer is simply the row's visibility.
        return functionLayout.getVisibility() == View.VISIBLE;
    }

    public void initAnimations() {
        Logger2.debug("m_llFunction.getHeight() = " + functionLayout.getHeight());

        // Both translations are relative to the row's own height, so they do not depend on its
        // measured size; -1 means one full height above its place.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        // Each slide takes 400 milliseconds.
        slideInAnimation.setDuration(400);
        slideOutAnimation.setDuration(400);
    }

    // 모드에 따른 타이틀 및 버튼 표시 갱신
    public void updateTopBar(int mode) {
        // 히스토리 관련 처리
        setHistoryVisible(false);
        // refresh passes pageType as mode. The drop-down is closed first, then the toggle is
        // enabled only with more than one history entry, outside selection mode and not on page
        // type 14.
        if (items.size() > 1 && !selectionMode
                && pageType != 14) {
            titleToggle.setEnabled(true);
        } else {
            titleToggle.setEnabled(false);
        }

        // 타이틀 설정
        if (items.size() > 0
                && mode != 8
                && mode != 4) {
            // Modes 4 and 8 keep whatever title is already shown; otherwise an explicit title wins
            // over the last history name, so entries root, Docs and Photos with no title give
            // Photos.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            } else {
                setTitleText(getItemName(items.size() - 1));
            }
        }

        // 모드별 UI 설정
        switch (mode) {
            case 0:
            case 1:
            case 10:
            case 15:
                // With more than one entry the back button shows; with one or none the mode's
                // fixed title replaces the name and both title buttons are removed.
                if (items.size() > 1) {
                    backButton.setVisibility(View.VISIBLE);
                    uploadTitleButton.setVisibility(View.INVISIBLE);
                } else {
                    setTitleText(getTitleForMode(mode));
                    backButton.setVisibility(View.GONE);
                    uploadTitleButton.setVisibility(View.GONE);
                }
                break;

            case 2:
                // Mode 2 hides the whole base background layout.
                baseBgLayout.setVisibility(View.GONE);
                break;

            case 3:
            case 4:
            case 7:
            case 9:
            case 11:
                backButton.setVisibility(View.VISIBLE);
                // Under the hidden-upload preference upload becomes INVISIBLE here, but
                // applyPageType then sets it GONE on the same refresh.
                if (UCloudPreferences.isHiddenUpload()) {
                    uploadTitleButton.setVisibility(View.INVISIBLE);
                } else {
                    uploadTitleButton.setVisibility(View.VISIBLE);
                }
                // Modes 4 and 7 get their own title icon, mode 9 clears it with the sentinel, and
                // modes 3 and 11 leave the icon unchanged.
                if (mode == 4) {
                    setTitleIcon(R.drawable.office_title_icon_logo);
                } else if (mode == 7) {
                    setTitleIcon(R.drawable.selector_title_btn_log);
                } else if (mode == 9) {
                    setTitleIcon(CloudPaths.pendingCount);
                }
                break;

            case 5:
                titleLayout.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.GONE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            case 12:
            case 13:
                backButton.setVisibility(View.VISIBLE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            case 14:
                // Mode 14 shows the selected count once anything is picked, so 2 selected fills
                // the base_title_selecte format with 2; with none it shows its fixed title.
                if (selectedCount > 0) {
                    setTitleText(String.format(getString2(R.string.base_title_selecte), selectedCount));
                } else {
                    setTitleText(getTitleForMode(mode));
                }
                if (items.size() > 1) {
                    backButton.setVisibility(View.VISIBLE);
                    uploadTitleButton.setVisibility(View.INVISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                    uploadTitleButton.setVisibility(View.GONE);
                }
                break;

            case 16:
                backButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.VISIBLE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            case 17:
                backButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            case 18:
                backButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            case 20:
            case 21:
            case 22:
                backButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
                uploadTitleButton.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }

        // 선택 모드 타이틀 텍스트 설정
        if (selectionMode) {
            // In selection mode this overrides the titles above: page type 13 uses its own count
            // string, others the general one, zero selected gives the default selection title, and
            // the icon and all three title buttons are cleared.
            if (selectedCount > 0) {
                if (pageType == 13) {
                    setTitleText(String.format(
                            getString2(R.string.base_title_selecte_person), selectedCount));
                } else {
                    setTitleText(String.format(
                            getString2(R.string.base_title_selecte), selectedCount));
                }
                setTitleIcon(CloudPaths.pendingCount);
            } else {
                setTitleText(getString2(R.string.base_title_selecte_default));
                setTitleIcon(CloudPaths.pendingCount);
            }

            backButton.setVisibility(View.GONE);
            uploadTitleButton.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String titleText) {
        // Text, textOn and textOff are all set so the label survives setChecked, which on a
        // ToggleButton replaces the text with one of the latter two.
        titleToggle.setText(titleText);
        // 버튼 상태 업데이트
        titleToggle.setTextOff(titleText);
        titleToggle.setTextOn(titleText);

    }

    public void setSearchVisible(boolean visible) {
        searchView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTabsWithDrawables(String[] labels) {
        // Like setTabTexts, but each labelled button also gets the phone tab background and 10 dp
        // of side padding, converted to pixels by ScreenUtil.
        int size = labels.length;
        LinearLayout[] tabs = new LinearLayout[]{
                (LinearLayout) findView(R.id.top_bar_function_tab1_lay),
                (LinearLayout) findView(R.id.top_bar_function_tab2_lay),
                (LinearLayout) findView(R.id.top_bar_function_tab3_lay),
                (LinearLayout) findView(R.id.top_bar_function_tab4_lay),
                (LinearLayout) findView(R.id.top_bar_function_tab5_lay)
        };

        for (int i = 0; i < size; i++) {
            tabs[i].setVisibility(View.VISIBLE);
            Button btn = (Button) tabs[i].getChildAt(0);

            btn.setBackgroundDrawable(btn.getResources().getDrawable(R.drawable.selector_topbar_tab_phone_bg));
            int padding = ScreenUtil.dpToPx(10);
            btn.setPadding(padding, 0, padding, 0);
            btn.setText(labels[i]);
        }
    }

    public void setTitleIcon(int resId) {
        // CloudPaths.pendingCount acts as a no-icon sentinel here; any other value must be a
        // drawable resource and is placed left of the text with no gap.
        if (resId == CloudPaths.pendingCount) {
            titleToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable icon = getContext().getResources().getDrawable(resId);
            titleToggle.setCompoundDrawablesWithIntrinsicBounds(
                    icon, null, null, null);
            titleToggle.setCompoundDrawablePadding(0);
        }
    }

    public void setSaveVisible(boolean visible) {
        saveButton.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public void setShareMenuVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShowSelectAll(boolean show) {
        selectAllButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setTitleColor(int color) {
        titleToggle.setTextColor(color);
    }

    public void setSortVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the button keeps its space, whereas applyPageType uses GONE
        // for some types.
        if (visible) {
            sortButton.setVisibility(View.VISIBLE);
        } else {
            sortButton.setVisibility(View.INVISIBLE);
        }
    }

    public boolean handleBack() {

        // Page type 6 never consumes back, so the caller handles it.
        if (pageType == 6) {
            return false;
        }

        boolean backProcessed = false;

        // Selection mode is left first, then the listener hears a cancel with position 0. On page
        // types 13 and 23 setSelectionMode returns early, so selection stays on, yet back is still
        // reported as handled.
        if (selectionMode) {
            // 선택 모드 종료
            setSelectionMode(false);
            if (mTopBarClickListener != null) {
                mTopBarClickListener.onTopBarClick(TOPBAR_CANCEL, 0);
            }
            backProcessed = true;
        } else if (isHistoryShown()) {
            // 히스토리 표시 상태 처리
            setHistoryVisible(false);
            backProcessed = true;
        }

        // True means the top bar used up the back press; false means neither selection mode nor
        // the drop-down was open.
        return backProcessed;
    }

    /**
     * 현재 페이지 타입으로 타이틀과 기능 영역을 다시 갱신
     */
    public void refresh() {
        // Order matters: applyPageType runs second and so has the last word on views both passes
        // touch, such as the upload title button.
        updateTopBar(pageType);
        applyPageType(pageType);

    }

    public void setPageType(int pageType) {
        // selectionMode is only switched on here, never off, so moving from type 6, 13 or 23 to
        // another type keeps it on.
        this.pageType = pageType;
        // 선택 모드 페이지 타입에 따른 설정
        if (this.pageType == 6 || this.pageType == 13 ||
                this.pageType == 23) {
            selectionMode = true;
        }

        if (this.pageType == 4) {
            backButton.setTag(TOPBAR_MENU);
            backButton.setBackgroundResource(R.drawable.title_btn_menu);
        } else {
            // Restores the remembered image, undoing the menu image a previous type 4 set.
            backButton.setBackgroundResource(titleBackgroundResId);
            backButton.setTag(TOPBAR_BACK);
        }
        // 모든 변경 사항을 반영하여 UI 업데이트
        refresh();
    }

    public void setTagVisible(boolean visible) {
        if (UCloudPreferences.isHiddenUpload()) {
            makeTagButton.setVisibility(View.GONE);
        } else {
            if (visible) {
                makeTagButton.setVisibility(View.VISIBLE);
            } else {
                makeTagButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    public void resetScroll() {
        // Both fields take the CloudPaths.pendingCount sentinel, so onListScroll skips the
        // direction check until fresh values replace them.
        lastTopOffset = CloudPaths.pendingCount;
        lastFirstVisibleItem = CloudPaths.pendingCount;
    }

    public void setClickEnabled(boolean flag) {
        // Affects only onClick's own upload, select and cancel handling.
        clickEnabled = flag;

    }

    public void setAlbumVisible(boolean vilisible) {
        // Hiding uses INVISIBLE, so the album button keeps its space in the row.
        if (vilisible) {
            makeAlbumButton.setVisibility(View.VISIBLE);
        } else {
            makeAlbumButton.setVisibility(View.INVISIBLE);
        }

    }

    public void selectTab(int tabIndex) {
        // tabIndex is zero-based; only visible tabs are updated, and an index outside 0 to 4
        // deselects every visible tab.
        LinearLayout tab1 = (LinearLayout) findView(R.id.top_bar_function_tab1_lay);
        LinearLayout tab2 = (LinearLayout) findView(R.id.top_bar_function_tab2_lay);
        LinearLayout tab3 = (LinearLayout) findView(R.id.top_bar_function_tab3_lay);
        LinearLayout tab4 = (LinearLayout) findView(R.id.top_bar_function_tab4_lay);
        LinearLayout tab5 = (LinearLayout) findView(R.id.top_bar_function_tab5_lay);
        LinearLayout[] tabs = new LinearLayout[]{tab1, tab2, tab3, tab4,
                tab5};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getVisibility() == View.VISIBLE) {
                Button btn = (Button) tabs[i].getChildAt(0);
                if (i == tabIndex) {
                    btn.setSelected(true);
                } else {
                    btn.setSelected(false);
                }
            }
        }

    }

    public void clearItems() {
        // Clears the shared list, including one handed in through setItems, and redraws the
        // drop-down; the title is not refreshed here.
        items.clear();
        historyAdapter.notifyDataSetChanged();
    }

    public void selectSubTab(int tabIndex) {
        // Same rule as selectTab for the sub row.
        LinearLayout tab1 = (LinearLayout) findView(R.id.top_bar_function_tab1_lay_sub);
        LinearLayout tab2 = (LinearLayout) findView(R.id.top_bar_function_tab2_lay_sub);
        LinearLayout tab3 = (LinearLayout) findView(R.id.top_bar_function_tab3_lay_sub);
        LinearLayout tab4 = (LinearLayout) findView(R.id.top_bar_function_tab4_lay_sub);
        LinearLayout tab5 = (LinearLayout) findView(R.id.top_bar_function_tab5_lay_sub);
        LinearLayout[] subTabs = new LinearLayout[]{tab1, tab2, tab3, tab4,
                tab5};
        for (int i = 0; i < subTabs.length; i++) {
            if (subTabs[i].getVisibility() == View.VISIBLE) {
                Button btn = (Button) subTabs[i].getChildAt(0);
                if (i == tabIndex) {
                    btn.setSelected(true);
                } else {
                    btn.setSelected(false);
                }
            }
        }

    }

    public void setSortRelativeVisible(boolean visible) {
        sortRelativeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the back button keeps its space.
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setUploadVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the upload title button keeps its space.
        uploadTitleButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFunctionUploadVisible(boolean visible) {
        functionUploadButton.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public void setSelectionMode(boolean isSelectionMode) {
        Logger2.info("setSelectionMode " + isSelectionMode);
        // Page types 6, 13 and 23 stay in selection mode and ignore this call.
        if (pageType == 6 || pageType == 13
                || pageType == 23) {
            return;
        }
        // The bottom bar shows outside selection mode and hides inside it.
        if (selectionListener != null) {
            selectionListener.setVisible(!isSelectionMode);
        }
        // The bar is brought back before selectionMode is set, since animateTopBar does nothing
        // once selectionMode is true.
        if (isSelectionMode) {
            animateTopBar(false);
        }
        setTabsClickable(!isSelectionMode);
        // Counts restart at zero on every switch, so the select-all label starts as select-all.
        totalCount = 0;
        selectedCount = 0;
        selectionMode = isSelectionMode;

        // 변경 사항을 반영하여 UI 업데이트
        refresh();
    }

    public void setTabsClickable(boolean clickable) {
        // Only visible tabs change; hidden ones keep their previous clickable state.
        LinearLayout tab1 = (LinearLayout) findView(R.id.top_bar_function_tab1_lay);
        LinearLayout tab2 = (LinearLayout) findView(R.id.top_bar_function_tab2_lay);
        LinearLayout tab3 = (LinearLayout) findView(R.id.top_bar_function_tab3_lay);
        LinearLayout tab4 = (LinearLayout) findView(R.id.top_bar_function_tab4_lay);
        LinearLayout tab5 = (LinearLayout) findView(R.id.top_bar_function_tab5_lay);
        LinearLayout[] tabs = new LinearLayout[]{tab1, tab2, tab3, tab4,
                tab5};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getVisibility() == View.VISIBLE) {
                tabs[i].setClickable(clickable);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, and any tag present must be an Integer.
        if (v.getTag() != null) {
            int id = ((Integer) v.getTag()).intValue();
            // The back id 0 is sent as 40 when the left button shows the home image; page type 4's
            // menu id 10 is not affected.
            if (id == 0) {
                if (titleBackgroundResId == R.drawable.title_btn_home) {
                    id = 40;
                }
            }
            if (mTopBarClickListener != null) {
                // In selection mode tab clicks reach the listener only on page type 23, sub-tab
                // clicks are dropped, and every other id passes; outside it every id passes. The
                // second argument is always CloudPaths.pendingCount.
                if (selectionMode) {
                    switch (id) {
                        case TOPBAR_TAB1:
                        case TOPBAR_TAB2:
                        case TOPBAR_TAB3:
                        case TOPBAR_TAB4:
                        case TOPBAR_TAB5:
                            if (pageType == 23) {
                                mTopBarClickListener.onTopBarClick(id,
                                        CloudPaths.pendingCount);
                            }
                            break;
                        case TOPBAR_SUB_TAB1:
                        case TOPBAR_SUB_TAB2:
                        case TOPBAR_SUB_TAB3:
                        case TOPBAR_SUB_TAB4:
                        case TOPBAR_SUB_TAB5:
                            break;
                        default:
                            mTopBarClickListener.onTopBarClick(id,
                                    CloudPaths.pendingCount);
                    }
                } else {
                    mTopBarClickListener.onTopBarClick(id, CloudPaths.pendingCount);
                }
            }

            // Local actions run after the listener has been told, and only while clickEnabled is
            // true: upload opens the menu, while select and cancel switch selection mode.
            if (clickEnabled) {
                switch (id) {
                    case TOPBAR_UPLOAD:
                        showUploadMenu();
                        break;
                    case TOPBAR_SELECT:
                        setSelectionMode(true);
                        break;
                    case TOPBAR_CANCEL:
                        setSelectionMode(false);
                        break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Closes the drop-down before telling the listener which history position was picked, for
        // example position 0 for the first entry.
        setHistoryVisible(false);
        if (mTopBarClickListener != null) {
            mTopBarClickListener.onTopBarClick(TOPBAR_HISTORY_ITEM, position);
        }
    }

}
