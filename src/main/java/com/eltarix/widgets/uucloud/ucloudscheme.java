/*
 * Routes an incoming intent to the next screen: parseEntryIntent turns the EXTRA_MODE extra, the
 * data URI and any share action into the static entryMode, caching shared file paths or link query
 * data in UCloudApplication. onCreate then picks a target from entryMode and from which of this
 * class, UCloudHomeActivity and LoginActivity TaskUtil reports as running. File shares go through
 * SelectFolderActivity, and onActivityResult reads the cached paths back, filters them and hands
 * UploadItems to UploadManager. Links carrying sts and authKey either show the TV album invite
 * dialog here or store the key before LauncherActivity starts, and NetworkCallback handles the
 * reply to the accept-invite endpoint.
 */
package com.eltarix.widgets.uucloud;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;

import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.browse.model.TimestampFormatter;
import com.eltarix.widgets.uucloud.activity.filebox.FileBoxActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.activity.login.LoginActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.rcs.UCloudRCSActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.common.UploadStartedListener;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.TaskUtil;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry activity for ucloud scheme links and share intents.
 * Decides from the incoming intent which screen to open next.
 */

public class ucloudscheme extends BaseActivity implements UploadStartedListener {
    /**
     * getQueryParameter returns null for an absent parameter, so detail can become null despite
     * its empty default.
     */
    String detail = "";
    /**
     * status (sts) and authKey both non-null select mode 1; onCreate later stores authKey with
     * setTvAlbumKey when another screen must take over.
     */
    String status;
    String authKey;

    /**
     * Static, so one value is shared by every instance in the process. Values: 1 from a URI with
     * sts and authKey, 2 from a SEND whose data scheme is ucloud, 3 from shared files, 4 to 6
     * copied from EXTRA_MODE, 0 for a plain VIEW.
     */
    static int entryMode = 0;

    /**
     * final with a constant initializer makes this a compile-time constant, which lets
     * onActivityResult use it as a case label.
     */
    final int selectFolderRequest = 100;

    /**
     * A file counts as private when its canonical path equals the app data directory or lies under
     * it; for a dataDir of /d/app, /d/app/files/x matches while /d/app2/x does not, because the
     * separator is appended before the prefix test.
     */
    private boolean isAppPrivateFile(File file) {
        try {
            String path = file.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved the file is counted as private, so
            // onActivityResult leaves it out of the upload.
            return true;
        }
    }

    /**
     * Fills a new UploadItem from fi's fields as assigned below and sets contentHash to the
     * selected folder's id; encodedTime and label both take the current time as formatted by
     * FormatUtil.
     */
    private UploadItem buildUploadItem(FileInfo fi, ADataInfo selectedFolder) {
        UploadItem uploadItem = new UploadItem();

        uploadItem.fileName = fi.getName();
        uploadItem.folderPath = fi.getPath();
        uploadItem.encodedTime = FormatUtil.format(System.currentTimeMillis());
        uploadItem.label = FormatUtil.format(System.currentTimeMillis());
        uploadItem.createdTime = fi.getPlaytime();
        uploadItem.modifiedTime = fi.getLocalId();
        uploadItem.fileSize = fi.getSize();
        uploadItem.contentHash = selectedFolder.getId();

        // set for every item that is not a plain file
        uploadItem.paused = fi.getType() != FileCategory.FILE;

        return uploadItem;
    }

    /**
     * Shows the TV album share invitation with "Accept" and "Cancel" buttons,
     * or a notice that it cannot be accepted for this login type.
     */
    private void showTvAlbumInvite() {
        int type = UCloudPreferences.getLoginType();
        // For login type 5 the stored TV album key is cleared and only a notice is shown, with no
        // accept option.
        if (type == 5) {
            UCloudPreferences.setTvAlbumKey(null);
            DialogUtils.showTitledMessageOnly(this,
                    getResources().getString(R.string.TV_ALBUM_NOT_ACCEPT));
        } else {
            Logger2.log("Running MainActivity");
            // SchemeLoadCallback and SchemeInviteCancelCallback are bound to this activity, which
            // stays open while the dialog is shown.
            DialogUtils.showThreeButtonDialog(this, R.string.TV_ALBUMSHARE_MESSAGE,
                    R.string.INVITE_ACCEPT, R.string.CANCEL,
                    new SchemeLoadCallback(this),
                    new SchemeInviteCancelCallback(this));
        }

    }

    /**
     * Analyses entrance intent to decide ucloud running mode.
     *
     * @return Returns true if the ucloud entrance running mode is valid.
     */
    private boolean parseEntryIntent() {

        // -1 when the extra is missing, which leads to the default branch that inspects the data
        // URI and action.
        int nEntryMode = getIntent().getIntExtra("EXTRA_MODE", -1);
        Logger2.log("nEntryMode = " + nEntryMode);
        switch (nEntryMode) {
            // Modes 4 to 6 are taken as given and skip all URI and share parsing.
            case 4: {
                entryMode = nEntryMode;
                break;
            }
            case 5: {
                entryMode = nEntryMode;
                break;
            }
            case 6: {
                entryMode = nEntryMode;
                break;
            }
            default:

            List<String> files = new ArrayList<String>();
            Logger2.log("UCLOUD getAction: " + getIntent().getAction());
            Uri uridata = getIntent().getData();
            Logger2.log("uridata = " + uridata);
            if (uridata != null) {
                detail = uridata.getQueryParameter("detail");
                status = uridata.getQueryParameter("sts");
                authKey = uridata.getQueryParameter("authKey");

                Logger2.log("detail = " + detail);
                Logger2.log("m_strStatus = " + status);
                // Only whether the key is present is logged, never the key itself.
                Logger2.log("m_strKey = " + (authKey != null ? "<hidden>" : null));

                // Both sts and authKey must be present; break leaves the switch, so the action
                // checks below are skipped.
                if (status != null && authKey != null) {
                    entryMode = 1;
                    break;
                }
            }
            // A VIEW intent without invite parameters resets to mode 0 and still returns
            // true.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                entryMode = 0;
                break;
            }
            // For SEND, a data URI with scheme ucloud takes precedence over any attached stream: a
            // marker flag and the raw query string are cached and the mode becomes 2.
            if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                // From Joyn
                if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getScheme())
                        && "ucloud".equals(getIntent().getData().getScheme())) {
                    Logger2.log("UCLOUD Action From: 1 JoyN Scheme : "
                            + getIntent().getData().getScheme());

                    UCloudApplication.putCache("ucloudfromjoyn", true);
                    String strQueryParams = getIntent().getData().getQuery();
                    UCloudApplication.putCache("ucloudfromjoyn.data", strQueryParams);

                    entryMode = 2;

                    break;
                } else {
                    // getType() may be null on a SEND intent. Plain-text
                    // shares are rejected.
                    if (getIntent().getType() != null && (getIntent().getType().contains("text/plain")
                            || getIntent().getType().contains("plain/text"))) {
                        return false;
                    }
                    // A SEND without EXTRA_STREAM is rejected, as is a stream from the contacts
                    // provider.
                    if (getIntent().getParcelableExtra(Intent.EXTRA_STREAM) == null) {
                        return false;
                    }
                    Uri uri = Uri.parse(getIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString());
                    if (getIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.android.contacts")) {
                        return false;
                    }
                    Logger2.log("UCLOUD getType(): " + getIntent().getType() + " / URI:" + uri);
                    if (uri.toString().startsWith("content://")) {
                        files.add(getRealPath(uri));
                    } else {
                        files.add(uri.getPath());
                    }
                }
            }
            // SEND_MULTIPLE applies the same plain-text rejection, then needs a non-empty stream
            // list, and skips entries whose resolved path is null or empty.
            if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
                if (getIntent().getType() != null && (getIntent().getType().contains("text/plain")
                        || getIntent().getType().contains("plain/text"))) {
                    return false;
                }
                ArrayList<Parcelable> list = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (list == null) {
                    return false;
                }
                if (list.size() <= 0) {
                    return false;
                }

                if (getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size() > 0) {
                    for (Parcelable parcel : list) {
                        Uri uri = Uri.parse(parcel.toString());
                        if (uri.toString().startsWith("content://")) {
                            String strPath = getRealPath(uri);
                            if (strPath != null && !strPath.equals("")) {
                                files.add(getRealPath(uri));
                            }
                        } else {
                            String strPath = uri.getPath();
                            if (strPath != null && !strPath.equals("")) {
                                files.add(uri.getPath());
                            }
                        }

                    }
                }

            }

            // Only a non-empty list is cached under upload_storage_key and switches to mode 3;
            // otherwise entryMode keeps its earlier value and true is still returned.
            if (Intent.ACTION_SEND.equals(getIntent().getAction())
                    || Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
                if (files != null && !files.isEmpty()) {
                    UCloudApplication.putCache("upload_storage_key", files);
                    entryMode = 3;

                }
                // List.remove(Object) drops only the first null entry, if there is one.
                files.remove(null);
            }

            break;
        }//switch(nEntryMode)

        // Only the SEND and SEND_MULTIPLE checks return false; every other path ends here.
        return true;
    }

    @Override
    public boolean NetworkCallback(Object objTag, ApiEndpoint ePtId, BaseRes res) {
        // Only the accept-invite endpoint is handled; other responses are ignored, and false is
        // returned in every case.
        if (ePtId == ApiEndpoint.PT_ACCEPT_TV_ALBUM_INVITE) {
            if (res.isSuccess()) {
                showLoading(false);
                showToast(R.string.TV_ALBUMSHARE_SUCCESS);
                finish();
            } else {
                // failed
                String message = res.getMessage();
                // The server message is preferred; when it is null or empty the text comes from
                // ErrorMessages for the result code, and the activity stays open.
                DialogUtils.showTitledMessageOnly(this, TextUtils.isEmpty(message) ? ErrorMessages.getErrorMessage(this, res.getResult()) : message);
            }

        }
        return false;
    }

    public String getRealPath(Uri uri) {
        String realPath;
        if (uri.toString().startsWith("file://")) {
            realPath = uri.toString().replace("file://", "");
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Returns null when the provider gives no cursor, has no DATA column or returns no
            // rows.
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            realPath = cursor.getString(column_index);
            Logger2.log("RealPath:" + realPath);
        }
        return realPath;
    }

    @Override
    public void onUploadStarted() {

        // new Handler() binds to the calling thread's Looper, so this must run on a thread with
        // one; 2000 / 4 gives a 500 ms delay.
        Handler handler = new Handler();
        handler.postDelayed(new SchemeUpDownRunnable(this), 2000 / 4);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled SelectFolderActivity, finishes
        // this activity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case selectFolderRequest: {
                    // A cancel can also arrive inside an OK result; the cached paths are then
                    // dropped and the activity finishes.
                    boolean isCancel = data.getBooleanExtra("EXTRA_CANCEL_SELECT", false);
                    if (isCancel) {
                        UCloudApplication.clearCache();
                        finish();
                        break;
                    }
                    ADataInfo selectedFolder = (ADataInfo) data.getSerializableExtra("EXTRA_SELECTED_FOLDER");

                    ArrayList<UploadItem> uploadItems = new ArrayList<UploadItem>();
                    // new file upload
                    ArrayList<String> files = (ArrayList<String>) UCloudApplication.getCache("upload_storage_key");
                    ArrayList<FileInfo> items = new ArrayList<FileInfo>(files.size());
                    String strName;
                    for (int i = 0; i < files.size(); i++) {
                        strName = files.get(i);

                        File file = new File(strName);
                        // Missing files and files inside the app's own data directory are skipped
                        // without notice; for each kept path the parent directory serves as both
                        // parent id and path.
                        if (file.exists() && !isAppPrivateFile(file)) {
                            FileInfo info = new FileInfo();
                            info.setParentId(FileUtils.getParentPath(strName));
                            info.setLocal(true);
                            info.setPath(FileUtils.getParentPath(strName));
                            info.setModifyDate(TimestampFormatter.format(file.lastModified()));
                            info.setName(FileUtils.getFileName(strName));
                            info.setSize(file.length());
                            items.add(info);
                        }
                    }

                    for (FileInfo fi : items) {
                        UploadItem item = buildUploadItem(fi, selectedFolder);
                        uploadItems.add(item);
                    }

                    UploadManager manager = new UploadManager();
                    // This activity is passed for all three arguments; it implements
                    // UploadStartedListener, whose onUploadStarted schedules SchemeUpDownRunnable.
                    manager.upload(this, this, this, uploadItems);
                }
                default: {

                }
            }
        } else {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.log("onCreate");
        // Requested before any content is set, since the platform rejects window features once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Without an intent the method returns without finishing the activity.
        if (getIntent() == null) {
            return;
        }

        // Data cached by an earlier launch is cleared before parseEntryIntent stores new share
        // data.
        UCloudApplication.clearCache();

        if (!parseEntryIntent()) {
            finish();
            return;
        }

        ArrayList<Class<?>> classList = new ArrayList<Class<?>>();
        classList.add(ucloudscheme.class);
        classList.add(UCloudHomeActivity.class);
        classList.add(LoginActivity.class);

        // The listed classes TaskUtil reports as running; when this class is the only one found,
        // no other screen of the app is open.
        ArrayList<Class<?>> classChecked = TaskUtil.findRunningActivities(this, classList);
        Logger2.log("MainActivity1 : class Count: " + classChecked.size());
        if (entryMode > 0) {
            Logger2.log();
            // With only this activity running, the launcher starts with CLEAR_TOP and SINGLE_TOP;
            // for mode 1 the auth key is saved first so it outlives this activity.
            if (classChecked.contains(ucloudscheme.class) && classChecked.size() == 1) {
                // If UCloud Not running
                Logger2.log("UCloud NOT Running");

                if (entryMode == 1) {
                    UCloudPreferences.setTvAlbumKey(authKey);
                }
                Intent intent3 = new Intent(this,
                        LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent3);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();

            } else {
                // Running UCloud
                // Running MainActivity ?
                if (classChecked.contains(UCloudHomeActivity.class)) {
                    // Mode 1 shows the invite dialog and mode 3 waits for a folder choice, so
                    // neither finishes here; modes 2 and 5 open their screens and finish, mode 4
                    // just finishes, and mode 6 matches no branch and leaves this activity open.
                    if (entryMode == 1) {
                        showTvAlbumInvite();
                    } else if (entryMode == 2) {
                        Intent iData = new Intent(this, UCloudRCSActivity.class);
                        startActivity(iData);
                        finish();
                    } else if (entryMode == 3) {
                        Intent sfi = new Intent(this, SelectFolderActivity.class);
                        sfi.putExtra("EXTRA_MODE", 5);
                        startActivityForResult(sfi, selectFolderRequest);
                    } else if (entryMode == 4) {
                        finish();
                    } else if (entryMode == 5) {
                        Intent intent = new Intent(this, FileBoxActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {

                    // The first reported class is brought forward with CLEAR_TOP and SINGLE_TOP,
                    // and this activity finishes whether or not anything was found.
                    if (classChecked.size() > 0) {
                        Logger2.log("Not Running MainActivity : class Count: "
                                + classChecked.size() + "/classChecked.get(0):" + classChecked.get(0).getCanonicalName());
                        if (entryMode == 1) {
                            UCloudPreferences.setTvAlbumKey(authKey);
                        }
                        Intent intent = new Intent(this, classChecked.get(0));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        } else {
            // Mode 0 starts the launcher only when nothing else is running and finishes in both
            // cases.
            if (classChecked.contains(ucloudscheme.class) && classChecked.size() == 1) {
                Intent intent = new Intent(this, LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            } else {
                finish();
            }
        }


    }


}
