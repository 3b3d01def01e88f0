/*
 * Shows the sharing settings of one folder and lets the user change its write permission, cancel
 * the share, remove a member or send an invitation by link, mail or SMS. onCreate reads the folder
 * from the launching intent, builds the views, then asks the network manager for the member list
 * (shared folders) or the inviter (any other type). Every reply returns through NetworkCallback,
 * which switches on the endpoint and passes the response to one on* handler that updates
 * sharedUsers, the adapter and the views. Buttons open confirmation dialogs first, and the
 * handlers change state only when a reply reports success.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.InviterInfoRes;
import com.eltarix.widgets.uucloud.network.response.SharedFolderInfoRes;
import com.eltarix.widgets.uucloud.network.response.info.SharedUserInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class ShareSettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set from the launching intent in onCreate; every view update and request reads it, so it
     * must be non-null once loadFolderInfo has run.
     */
    ADataInfo                  folderInfo;
    SharedMemberAdapter        userListAdapter;
    ArrayList<SharedUserInfo>  sharedUsers;
    TextView                   memberCountView;
    TextView                   folderNameView;
    Button                     writableButton;
    Button                     readableButton;
    Button                     removeButton;
    Button					   inviteButton;
    ImageView                  thumbView;
    ImageView                  permissionIconView;
    ListView                   userListView;
    View                       inviterLayout;
    View                       sharedCountLayout;

    /**
     * Flips the local flag only after the server reports success, so the screen and the value
     * handed to ShareFragment follow the confirmed state; on failure nothing changes.
     */
    private void onWritableToggled(BaseRes res) {
        if (res.isSuccess()) {
            Logger2.log("res = " + res);
            folderInfo.setWritable(!folderInfo.isWritable());

            updateViewState();
            ShareFragment.setSharedInfo(folderInfo);
        }
    }

    /**
     * Uses the same result code as a successful removal from an invited folder, so both ways of
     * ending the share report 101 to the caller.
     */
    private void onShareCancelResult(BaseRes res) {
        if (res.isSuccess()) {
            setResult(101);
            finish();
        }
    }

    private void onSharedFolderLoaded(SharedFolderInfoRes res) {
        if (res.isSuccess()) {
            // Replaces the list reference; the adapter reads it anew once notified.
            sharedUsers = res.sharedInfo.sharedUserListInfo.arList;
            userListAdapter.notifyDataSetChanged();
            updateMemberCount();
        }
    }

    /**
     * The list gains one entry built from the reply's name and id; the member count is not
     * refreshed here because updateViewState hides the count layout for invited folders.
     */
    private void onInviterLoaded(BaseRes res) {
        if (res.isSuccess()) {
            Logger2.log("res = " + res);
            InviterInfoRes invRes = (InviterInfoRes) res.parse(InviterInfoRes.class);
            SharedUserInfo user = new SharedUserInfo();
            user.username = invRes.userName;
            user.userId = invRes.userId;
            sharedUsers.add(user);
            userListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For an invited folder a successful removal closes the screen with 101 instead of editing the
     * list; otherwise the entry is dropped with ArrayList.remove, which matches by equals, and the
     * count is refreshed.
     */
    private void onRemoveUserResult(SharedUserInfo info, BaseRes res) {
        if (res.isSuccess()) {
            if (folderInfo.getType() == FileCategory.INVITED) {
                setResult(101);
                finish();
            } else {
                sharedUsers.remove(info);
                userListAdapter.notifyDataSetChanged();
                updateMemberCount();
            }
        }
    }

    /**
     * Adapter and list exist before onCreate, so initViews can attach the adapter and network
     * replies can add to the list.
     */
    public ShareSettingActivity() {
        userListAdapter = new SharedMemberAdapter(this);
        sharedUsers = new ArrayList<SharedUserInfo>();
    }

    /**
     * The username is passed a second time as the text to highlight in red inside the formatted
     * message.
     */
    void confirmRemoveUser(final SharedUserInfo user) {
        DialogUtils.showHighlightedDialog(this,
                String.format(getString(R.string.SHARE_BOX_DELETE_USER), user.username),
                user.username,
                Color.RED,
                R.string.SHARE_BOX_CANCEL_SHARE,
                new RemoveSharedUserAction(this, user));
    }

    private void confirmCancelShare() {
        DialogUtils.showHighlightedDialog(this,
                String.format(getString(R.string.SHARE_BOX_SHARE_CANCEL), folderInfo.getName()),
                folderInfo.getName(),
                Color.RED,
                R.string.SHARE_BOX_CANCEL_SHARE,
                new RemoveShareAction(this));
    }

    /**
     * The message names the permission the folder would switch to: a writable folder offers
     * readable and vice versa, matching the single button updateViewState leaves visible;
     * cancelling runs NoOpAction.
     */
    private void showPermissionDialog2() {
        String message = getString(folderInfo.isWritable() ? R.string.SHARE_BOX_READABLE :
            R.string.SHARE_BOX_WRITABLE);
        message += getString(R.string.SHARE_BOX_MODIFY_FOLDER);
        DialogUtils.showTwoButtonDialog(this,
                getString(R.string.CHANGE_TITLE),
                message,
                R.string.CHANGE,
                R.string.CANCEL,
                new ToggleWritePermissionAction(this),
                new NoOpAction(this));
    }


    /**
     * Both permission buttons are hidden first so at most one is visible afterwards, and
     * permissionIconView shows only while the folder is read-only. For invited folders neither
     * button appears, the count layout gives way to the inviter layout, and the invite button
     * keeps its layout visibility.
     */
    private void updateViewState() {
        permissionIconView.setVisibility(folderInfo.isWritable() ? View.GONE : View.VISIBLE);
        writableButton.setVisibility(View.GONE);
        readableButton.setVisibility(View.GONE);

        if (folderInfo.getType() == FileCategory.INVITED) {
            sharedCountLayout.setVisibility(View.GONE);
            inviterLayout.setVisibility(View.VISIBLE);
        } else {
        	inviteButton.setVisibility(View.GONE);
            inviterLayout.setVisibility(View.GONE);
            // The owner is offered the other permission.
            if (folderInfo.isWritable()) {
                readableButton.setVisibility(View.VISIBLE);
            } else {
                writableButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateMemberCount() {
        // Concatenating with "" makes a string; passing the int itself would select
        // TextView.setText(int), which treats it as a resource id. With three members this shows
        // "3".
        memberCountView.setText("" + sharedUsers.size());
    }

    /**
     * Override BaseActivity#NetworkCallback in order to handle data returned by callbacks here.
     */
    @Override
    public boolean NetworkCallback(Object requestData, ApiEndpoint endPoint, BaseRes res) {
        // Loading is cleared for every endpoint, including ones this switch ignores; the base
        // class still receives each call and its return value is passed back.
        showLoading(false);
        switch (endPoint) {
        case PT_GET_SHARED_USER_LIST:
            onSharedFolderLoaded((SharedFolderInfoRes) res.parse(SharedFolderInfoRes.class));
            break;

        case PT_GET_INVITER_INFO:
            onInviterLoaded(res);
            break;

        case PT_MODIFY_SHARE_FOLDER:
            onWritableToggled(res);
            break;

        case PT_DELETE_SHARE_USER:
            // The cast requires the removal request to carry the removed user as its request data.
            onRemoveUserResult((SharedUserInfo)requestData, res);
            break;

        case PT_DELETE_SHARE_FOLDER:
            onShareCancelResult(res);
            break;
        }

        return super.NetworkCallback(requestData, endPoint, res);
    }

    private void loadFolderInfo() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, and initViews would then
        // fail on folderInfo.getName().
        folderInfo = (ADataInfo) intent.getSerializableExtra("EXTRA_FOLDER_INFO");
    }

    /**
     * Must run after loadFolderInfo, since it reads folderInfo for the name, icon and button
     * states.
     */
    private void initViews() {
        sharedCountLayout = findViewById(R.id.share_setting_ll_shared_count);
        inviterLayout = findViewById(R.id.share_setting_ll_inviter);
        folderNameView = (TextView) findViewById(R.id.share_setting_tv_folder_name);
        memberCountView = (TextView) findViewById(R.id.share_setting_tv_member_count);
        writableButton = (Button) findViewById(R.id.share_setting_btn_writable);
        readableButton = (Button) findViewById(R.id.share_setting_btn_readable);
        removeButton = (Button) findViewById(R.id.share_setting_btn_remove);
        inviteButton = (Button) findViewById(R.id.share_setting_btn_invite);
        thumbView = (ImageView) findViewById(R.id.share_setting_iv_thumb);
        userListView = (ListView) findViewById(R.id.share_setting_lv);
        permissionIconView = (ImageView) findViewById(R.id.share_setting_iv_readable);

        // Shows 0 until the member-list reply arrives.
        memberCountView.setText("0");
        folderNameView.setText(folderInfo.getName());
        userListView.setAdapter(userListAdapter);

        removeButton.setOnClickListener(this);
        writableButton.setOnClickListener(this);
        readableButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);

        thumbView.setImageResource(FileIcons.getFolderIcon(folderInfo.getType()));
        updateViewState();
    }

    /**
     * Chooses the channel by comparing the picked label with the same localized strings
     * showShareMenu offered, and acts on the first item only; a name matching none does nothing,
     * and an empty list throws IndexOutOfBoundsException in a matching branch.
     */
    public void shareViaChannel(String name, ArrayList<? extends ADataInfo> list) {
        if (name.equals(this.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))) {
            new ShareActionController(this).openShareFolderLink(list.get(0));
        } else if (name.equals(this.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL))) {
            new ShareActionController(this).sendFolderByMail(list.get(0));
        } else if (name.equals(this.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS))) {
            new ShareActionController(this).shareFolderByMail(list.get(0));
        }
    }

    protected void showShareOptions(ArrayList<String> shareTargets,
            ArrayList<? extends ADataInfo> list) {
        ListDialog dialog = new ListDialog(this, shareTargets);
        dialog.setListener(new ShareTargetCallback(this, list));
        dialog.show();
    }

    /**
     * Wraps the single folder in a list because showShareOptions and ShareTargetCallback take
     * lists; the labels are added in the order link, mail, SMS.
     */
    private void showShareMenu(ADataInfo fileObj) {

        ArrayList<ADataInfo> list = new ArrayList<ADataInfo>();
        list.add(fileObj);

        ArrayList<String> shareTargets = new ArrayList<String>();
        shareTargets.add(this.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK));
        shareTargets.add(this.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL));
        shareTargets.add(this.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS));

        showShareOptions(shareTargets, list);


    }

    @Override
    public void onClick(View v) {
        // The writable and readable buttons share one handler because the dialog text already
        // depends on the current permission.
        switch (v.getId()) {
        case R.id.share_setting_btn_writable:
        case R.id.share_setting_btn_readable:
            showPermissionDialog2();
            break;

        case R.id.share_setting_btn_remove:
            confirmCancelShare();
            break;
        case R.id.share_setting_btn_invite:
        	showShareMenu(folderInfo);
        	break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_share_setting, 5, 0, R.string.SHARE_BOX_SETTING_TITLE);
        loadFolderInfo();
        initViews();

        // Only SHARED folders fetch the member list; every other type, INVITED included, fetches
        // the sharer as inviter, whose reply adds a single entry. Both requests pass null as
        // request data.
        if (folderInfo.getType() == FileCategory.SHARED) {
            showLoading(true);
            m_netManager.getSharedUserList(null, folderInfo.getId());
        } else {
            showLoading(true);
            m_netManager.getInviterInfo(null, folderInfo.getSharer());
        }
    }
}
