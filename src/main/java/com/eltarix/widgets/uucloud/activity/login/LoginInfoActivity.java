/*
 * Shows the signed-in account's ID and storage quota, and offers logout, payment, policy and
 * trash-emptying actions. onCreate binds the views and then requests the quota. The reply arrives
 * through NetworkCallback, which sends quota replies to loadQuota and clear-trash replies to
 * handleTrashResult. loadQuota stores the byte counts in fields and preferences, shows them, and
 * decides whether the trash button can be used. The trash button opens a confirmation dialog, and
 * a successful clear-trash reply turns the button off again.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.activity.UCloudHomeMenuWebActivity;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.QuataRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.StringUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

public class LoginInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView ucloudIdText;
    private TextView userSpaceText;
    private TextView trashSpaceText;
    private Button logoutButton;
    private RelativeLayout productLayout;
    Button trashButton;
    /**
     * Byte counts from the last successful quota reply; they stay zero until one arrives.
     */
    private long limitBytes;
    private long usedBytes;
    private long trashBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_ucloud_logininfo, 5, 0, getString(R.string.UCLOUD_LOGIN_INFO), false);
        m_topBar.setButtonImage(R.drawable.title_btn_home);

        // Views must be bound before the quota request, because the reply handler writes into
        // them.
        initViews();
        requestQuota();
    }

    private void initViews() {
        ucloudIdText = (TextView) findViewById(R.id.txt_ucloud_id);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        productLayout = (RelativeLayout) findViewById(R.id.product_layout);
        if(AppUtils.isFeatureEnabled(this)) productLayout.setVisibility(View.VISIBLE);
        productLayout.setVisibility(View.GONE);
        userSpaceText = (TextView) findViewById(R.id.txt_userspace_info);
        trashSpaceText  = (TextView)findViewById(R.id.txt_trash_space);
        trashButton = (Button) findViewById(R.id.btn_trash);
        ucloudIdText.setText(StringUtils.formatId(UCloudPreferences.getUserId()));
        // Stays disabled until a quota reply reports a nonzero trash size, so an unknown trash
        // cannot be emptied.
        trashButton.setEnabled(false);

        logoutButton.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        findViewById(R.id.login_info_rl_edit_policy).setOnClickListener(this);
    }

    private void requestQuota() {
        // The call is asynchronous, and its result comes back to NetworkCallback under PT_QUOTA.
        m_netManager.getQuota("");
    }

    /**
     * A failed reply is ignored, and the labels and cached preferences keep their previous values.
     */
    private void loadQuota(BaseRes res) {
        if(res.isSuccess()) {
            QuataRes quotaRes = (QuataRes) res.parse(QuataRes.class);
            limitBytes = quotaRes.limit;
            usedBytes = quotaRes.usage;
            trashBytes = quotaRes.trash;
            UCloudPreferences.setQuotaLimit(limitBytes);
            UCloudPreferences.setQuotaUsage(usedBytes);
            UCloudPreferences.setQuotaTrash(trashBytes);

            String sUsed = FormatUtil.formatSize((double)usedBytes);
            // The limit goes through formatCapacity, while usage and trash go through formatSize;
            // the label reads used, then " / ", then limit.
            String sLimit = FormatUtil.formatCapacity((double)limitBytes);
            String sTrash = FormatUtil.formatSize((double)trashBytes);
            String sUserSpaceInfo = sUsed + " / " + sLimit;

            userSpaceText.setText(sUserSpaceInfo);
            trashSpaceText.setText(""+sTrash);

            // For example, a reply with trash 0 keeps the button disabled, and any other value
            // enables it.
            if(trashBytes == 0){
                trashButton.setEnabled(false);
            }else{
                trashButton.setEnabled(true);
            }
        }
    }

    @Override
    public boolean NetworkCallback(Object obj, ApiEndpoint api_id, BaseRes _res) {
        switch(api_id) {
            case PT_QUOTA:
                loadQuota(_res);
                break;
            case PT_CLEAR_TRASH:
                handleTrashResult(_res);
                break;
            default:
                Logger2.log("NetWork Not support PROTOCOL");
        }
        // Runs after every endpoint, unsupported ones included, so the loading indicator is
        // cleared whatever the reply.
        showLoading(false);
        return super.NetworkCallback(obj, api_id, _res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout: {
                Intent allInfoIntent = new Intent(this, ProcessLoginActivity.class);
                allInfoIntent.putExtra("EXTRA_LOG_OUT", true);
                startActivity(allInfoIntent);
            }
            break;
            case R.id.product_layout: {
                Intent intent = new Intent(this, PaymentActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_trash: {
                // The dialog takes a title, a message, confirm and cancel labels, a
                // LoginInfoRefreshCallback holding this activity for confirm, and null for cancel.
                DialogUtils.showDialogOnUi(this, 3, getString(R.string.UCLOUD_TRASH_NOTI),
                        getString(R.string.UCLOUD_TRASH_NOTI_MSG), getString(R.string.UCLOUD_TRASH_BTN_TRASH), getString(R.string.UCLOUD_TRASH_BTN_CANCEL), new LoginInfoRefreshCallback(this), null);
            }
            break;

            case R.id.login_info_rl_edit_policy: {
                Intent intent = new Intent(this, UCloudHomeMenuWebActivity.class);
                intent.putExtra("extra.support.webtype", 105);
                startActivity(intent);
            }
            break;
        }
    }

    private void handleTrashResult(BaseRes res) {
        if (res.isSuccess()) {
            showToast(R.string.UCLOUD_LOGIN_TRASH_COMPLETE);
            // The trash is now treated as empty, but trashBytes and the trash label are left
            // unchanged until the next quota reply.
            trashButton.setEnabled(false);
        }
    }

    /**
     * Not called within this class; it sends the clear-trash request, whose reply reaches
     * handleTrashResult through PT_CLEAR_TRASH.
     */
    final void clearTrash() {
        m_netManager.clearTrash("");
    }
}
