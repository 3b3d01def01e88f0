/*
 * Hosts three up/down-list tabs in R.id.up_down_list_rl_main: tab 1 is UpDownListFragment2, tab 2
 * is AutoUploadFragment and tab 3 is UpDownListFragment. The starting tab comes from
 * "EXTRA_TAB_TYPE", and later switches come from top-bar ids 11 to 13 or from new intents. The
 * cancel-all and delete-complete buttons call the current fragment's ListRefreshListener methods.
 * When opened from a notification with a stored pin, no tab or button listener is set up in
 * onCreate.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.common.PasswordPattern;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class UpDownListActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * True when the launching intent carried "EXTRA_FROM_NOTIFICATION". It is read only in
     * onCreate.
     */
    boolean fromNotification = false;
    /**
     * Tab number from 1 to 3. It is compared with requests so the tab already shown is not
     * rebuilt.
     */
    int currentTab = 1;

	/**
	 * Tags outside 1 to 3 are only logged and return null.
	 */
	private Fragment createFragment(int tag) {
        Fragment fragment = null;

		switch (tag) {
			case 1:
                fragment = new UpDownListFragment2();
				break;

			case 2:
                fragment = new AutoUploadFragment();
				break;

			case 3:
                fragment = new UpDownListFragment();
				break;

			default:
				Logger2.log("Unhandle case");
				break;
		}

		return fragment;
	}

    public void showTab(int tag) {
        Fragment fragment = createFragment(tag);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.up_down_list_rl_main, fragment);
        transaction.commit();

        // Tab numbers start at 1 and content modes at 0, so tab 2 records mode 1.
        setContentMode(tag - 1);

        sendTestBroadcast();
    }

    /**
     * Returns the fragment in the tab container, or null before the first tab is committed.
     */
    public Fragment onUploadStarted() {
        return getSupportFragmentManager().findFragmentById(R.id.up_down_list_rl_main);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10004 && data != null) {
            data.getBooleanExtra("EXTRA_PATTERN_RESULT", false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onClick(View v) {
        // The current fragment is cast to ListRefreshListener, so every fragment shown in a tab
        // must implement it.
        ListRefreshListener listener = (ListRefreshListener) onUploadStarted();

        switch (v.getId()) {
            case R.id.up_down_list_btn_cancel_all:
                listener.onReloadRequested();
                break;

            case R.id.up_down_list_btn_delete_complete:
                listener.onRefreshRequested();
                break;
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Logger2.log("onCreate");

        initHomeLayout(R.layout.activity_updown_list, 11, 0, getString(R.string.UP_DOWN_LIST_TITLE));
        getContentManager().setClickEnabled(false);
        contentManager.setTitleBackground(R.drawable.title_btn_home);
        String[] array = getResources().getStringArray(R.array.UP_DOWN_TAB);
        setSelectedItems(array);

        // Defaults to tab 1 when the extra is absent.
        currentTab = getIntent().getIntExtra("EXTRA_TAB_TYPE", 1);
        fromNotification = getIntent().getBooleanExtra("EXTRA_FROM_NOTIFICATION", false);

        // 알림으로 들어왔고 pin이 설정되어 있으면 tab을 띄우지 않는다.
        if (!fromNotification || PasswordPattern.getStoredPin(this).equals("")) {
            showTab(currentTab);
            findViewById(R.id.up_down_list_btn_cancel_all).setOnClickListener(this);
            findViewById(R.id.up_down_list_btn_delete_complete).setOnClickListener(this);
        }
	}

    @Override
    protected void onDestroy() {
        Logger2.log("onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.log("onNewIntent()");
        // Only tab numbers above 1 that differ from the current tab cause a switch. A missing
        // extra gives -1, so a new intent can never bring back tab 1.
        int tabType = intent.getIntExtra("EXTRA_TAB_TYPE", -1);
        if (tabType > 1 && tabType != currentTab) {
            currentTab = tabType;
            showTab(currentTab);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Logger2.log("onResume()");
        super.onResume();
    }

    /**
     * Ids 11, 12 and 13 select tabs 1, 2 and 3, and a tab that is already shown is left alone. Id
     * 0 acts as back, and all other ids go to the base activity.
     */
    @Override
	public void onTopBarClick(int id, int res) {
		switch (id) {
            case 0:
                onBackPressed();
				break;

            case 11:
                if (currentTab != 1) {
                    currentTab = 1;
                    showTab(currentTab);
                }
                break;

            case 12:
                if (currentTab != 2) {
                    currentTab = 2;
                    showTab(currentTab);
                }
                break;

            case 13:
                if (currentTab != 3) {
                    currentTab = 3;
                    showTab(currentTab);
                }
                break;

            default:
                super.onTopBarClick(id, res);
                break;
		}
	}

    /**
     * Turns selection mode off when a content manager exists and is in it.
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
