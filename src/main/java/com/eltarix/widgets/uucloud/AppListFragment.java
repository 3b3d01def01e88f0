/*
 * Base fragment whose helpers forward loading, toast, progress, bottom-bar and drawer requests to
 * the host activity, which the casts require to be a BaseActivity2. onCreate builds an ApiClient
 * with this fragment as listener so its responses reach NetworkCallback, and onDestroy cancels its
 * requests. checkAppListPermission opens a file at once when the app list permission flag is set;
 * otherwise it saves the item in pendingData and offers PermissionActivity, launched with request
 * code 10013, and the startActivityForResult override opens pendingData when the flag is then set.
 * Each intent started through startActivity gets its flags replaced by a fixed value.
 */
package com.eltarix.widgets.uucloud;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.entropy.slidingmenu2.layout.DrawerLayout;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.TopBarController;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;

public class AppListFragment extends android.support.v4.app.Fragment implements LoadingToastView, NetworkListener {
    /**
     * Application context taken in onCreate; null until then.
     */
    public Context context;
    /**
     * Created in onCreate with this fragment as listener and cancelled in onDestroy, so it is only
     * usable between those two calls.
     */
    public ApiClient networkManager;

    /**
     * Item held back while the app list permission is missing; read again by the request 10013
     * case of startActivityForResult.
     */
    public ADataInfo pendingData = null;


    /**
     * Navigates to 'PermissionActivity' with 'EXTRA_LAUNCHERACTIVITY' option.
     */
    private void openPermissionActivity() {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("EXTRA_LAUNCHERACTIVITY", true);
        // Request code 10013 is the value the startActivityForResult override matches to open
        // pendingData.
        startActivityForResult(intent, 10013);
    }

    @Override
    public boolean NetworkCallback(Object objTag, ApiEndpoint ePtId, BaseRes res) {

        // A non-zero result code is treated as failure: endpoint, tag and response are logged,
        // then an error mapped from the code and message is shown.
        if (res.getResult() != 0) {
            //show network error log
            Logger2.log("ePtId = " + ePtId);
            Logger2.log("objTag = " + objTag);
            Logger2.log("res = " + res);
            ErrorMessages.showError(getActivity(), res.getResult(), res.getMessage());
        }

        // Returns false for every response, successful or not.
        return false;
    }
    /**
     * Returns null when the fragment is not attached, so callers must handle a null cursor from
     * either this check or the resolver.
     */
    protected Cursor queryContent(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getActivity() == null) {
            return null;
        }
        return getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

    }

    /**
     * Null when detached; otherwise the host activity's content manager.
     */
    public TopBarController getTopBarController() {
        if (getActivity() == null) {
            return null;
        }
        return (((BaseActivity2) getActivity()).getContentManager());
    }

    /**
     * Has no attachment check, unlike its neighbours, so it must only be called while attached to
     * a BaseActivity2.
     */
    public void setTabState(int nTab, boolean visible) {
        ((BaseActivity2)getActivity()).setBottomBarEnabled(nTab, visible);
    }

    public void setStatus(boolean showLock, int iconres, int textres) {
        if (getActivity() != null) {
            ((BaseActivity2)getActivity()).showProgressDialog(showLock, iconres, textres);
        }
    }

    /**
     * Checks whether app list has been permitted in permission settings.
     * If the access is permitted, execute the file open action.
     * If the access is not permitted, show a message dialog whose settings button opens PermissionActivity.
     *
     * @param sfi Meta information of the file to be opened if user permitted to access.
     * @return Returns true if app list access is permitted and file open action is executed, false
     * otherwise.
     */
    public boolean checkAppListPermission(ADataInfo sfi) {

        // The permission state is read from AppPreferences on each call, not cached here.
        if (!AppPreferences.isPermissionAppList()) {
            // Saved before the dialog so the item is still available when the permission screen
            // returns.
            pendingData = sfi;
            // Only the Settings button has an action (openPermissionActivity); the Confirm button
            // gets a null callback.
            DialogUtils.showTwoButtonDialog(getActivity(),
                    getString(R.string.alert), getString(R.string.PERMISSION_NEED_APPLIST_CONTENT),
                    R.string.SETTING, R.string.CONFIRM, new ActionCallback() {
                        @Override
                        public void invoke() {
                            openPermissionActivity();
                        }
                    }, null);
            return false;
        } else {
            ShareActionController shareAc = new ShareActionController(getActivity());
            shareAc.openFile(sfi);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getActivity() must be non-null here; the application context is kept rather than the
        // activity itself.
        context = getActivity().getApplicationContext();
        //get network manager
        networkManager = new ApiClient(context, this);
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the fragment is torn down so no response arrives
        // for a destroyed fragment.
        networkManager.cancelAll();
        super.onDestroy();
    }

    public void selectPage(int nLayoutID) {
        if (getActivity() != null) {
            ((BaseActivity2)getActivity()).setBottomBarMode(nLayoutID);
        }
    }

    /**
     * No attachment check; callers must ensure the fragment is attached.
     */
    public DrawerLayout getDrawerLayout() {
        return ((BaseActivity2)getActivity()).getDrawerLayout();
    }

    /**
     * Shows the host's loading dialog and does nothing when detached.
     */
    public void toggleDrawer() {
        if (getActivity() != null) {
            ((BaseActivity2)getActivity()).showLoadingDialog();
        }
    }

    @Override
    public void showLoading(boolean showLock) {
        if (getActivity() != null) {
            ((BaseActivity2)getActivity()).showLoading(showLock);
        }
    }

    @Override
    public void showToast(int nStringResID) {
        if (getActivity() != null) {
            ((BaseActivity2)getActivity()).showToast(nStringResID);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // setFlags overwrites any flags the caller already set, rather than adding to them.
        intent.setFlags(0x00040000);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The activity is launched first; for 10013 the permission flag is then checked and
        // pendingData opened when it is set.
        super.startActivityForResult(intent, requestCode);

        switch (requestCode) {
            case 10013: {
                if (AppPreferences.isPermissionAppList()) {
                    ShareActionController shareAc = new ShareActionController(getActivity());
                    shareAc.openFile(pendingData);
                }
                break;
            }
            default: {
                intent.setFlags(0x00040000);
                break;
            }
        }
    }
}
