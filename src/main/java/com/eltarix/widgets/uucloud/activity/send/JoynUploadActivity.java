/*
 * Turns a selection of cloud files into a shared link and sends it. It either shows a compose
 * screen where the user adds a message, or, when fromJoyn is set, hands the link straight back
 * through a joyncustom URI. Start-up reads the file list and mode from the intent and requests the
 * link policy. The policy response checks the count limits and then requests the link itself. The
 * link response stores the URL and, in fromJoyn mode, forwards it at once. The type of the first
 * file, held in fileType, drives the limits, the labels and the type key sent to the server.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.SuperLinkPolicyRes;
import com.eltarix.widgets.uucloud.network.response.SuperLinkRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.StringUtils;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.share.AppUtils;

import java.util.ArrayList;

public class JoynUploadActivity extends BaseActivity {

    
    EditText contentEditText;
    TextView lengthTextView;
    private ImageView linkImageView;

    private View bottomBar;
    private Button cancelButton;
    private Button sendButton;

    /**
     * Set from the EXTRA_DATA_FROM_JOYN extra; when true there is no compose screen and the link
     * is sent through shareViaJoyn as soon as it arrives.
     */
    private boolean fromJoyn = false;
    /**
     * File type of the first selected item as given by FileUtils.getFileType; only 1, 3 and 4 are
     * told apart below, and labels and keys treat any other value as a document.
     */
    private int fileType;
    private int selectedCount = 0;

    /**
     * Selected files from the EXTRA_DATA_LIST extra; the code expects at least one, since the
     * first item is read without a size check.
     */
    private ArrayList<ADataInfo> dataList = null;

    private String linkUrl;
    /**
     * Send intent built by checkJoynInstalled; shareLink reuses it on the compose path, so it must
     * be non-null there.
     */
    private Intent joynIntent;

    ImageLoader thumbnailLoader = new ImageLoader();


    /**
     * Korean word for the type used in message text: 1 gives the photo label, 3 the video label,
     * and 4 or any other value the document label.
     */
    private String getTypeLabel(int type) {
        switch (type) {
        case 1:
            return "사진";
        case 3:
            return "동영상";
        case 4:
        default:
            return "문서";
        }
    }

    /**
     * Type key passed to getSuperlink, with the same mapping as getTypeLabel, so a type of 2
     * yields "doc".
     */
    private String getTypeKey(int type) {
        switch (type) {
        case 1:
            return "image";
        case 3:
            return "video";
        case 4:
        default:
            return "doc";
        }
    }

    /**
     * Handles the two chained requests: a successful policy response gates and triggers the link
     * request, and a successful link response stores the URL.
     */
    @Override
    public boolean NetworkCallback(Object o, ApiEndpoint e, BaseRes res) {

        switch (e) {
        case PT_GET_SUPERLINK_POLICY:
            if (res.isSuccess()) {
                SuperLinkPolicyRes data = (SuperLinkPolicyRes) BaseRes.parse(SuperLinkPolicyRes.class, res);

                // The selection's type (that of its first file) picks the limit its size is
                // compared with. An exceeded limit shows its message, hides the spinner and skips
                // the link request.
                if (fileType == 1 && dataList.size() > data.getImageMaxCnt()) {
                    DialogUtils.showTitledMessageOnly(this, String.format(getString(R.string.LINK_MAKE_LIMIT_IMAGE_MAXCNT), data.getImageMaxCnt()));
                    showLoading(false);
                    break;
                }

                if (fileType == 3 && dataList.size() > data.getVideoMaxCnt()) {
                    DialogUtils.showTitledMessageOnly(this, String.format(getString(R.string.LINK_MAKE_LIMIT_VIDOE_MAXCNT), data.getVideoMaxCnt()));
                    showLoading(false);
                    break;
                }

                if (fileType == 4 && dataList.size() > data.getDocMaxCnt()) {
                    DialogUtils.showTitledMessageOnly(this, String.format(getString(R.string.LINK_MAKE_LIMIT_DOC_MAXCNT), data.getDocMaxCnt()));
                    showLoading(false);
                    break;
                }

                // A maximum of -1 means unlimited; otherwise the remaining allowance must be
                // positive, e.g. max 10 with 10 already made leaves 0 and blocks, while 10 with 9
                // leaves 1 and proceeds.
                if (data.getMaxLinkCnt() != -1 && data.getMaxLinkCnt() - data.getNowLinkCnt() <= 0) {
                    DialogUtils.showTitledMessageOnly(this, getString(R.string.JOYN_LIMIT_MSG));
                    showLoading(false);
                    break;
                }

                // A type other than 1, 3 or 4 passed none of the count checks above and opens no
                // menu here, yet still requests the link.
                if (fileType == 1) {
                    SamMenuManager.openMenu(18);
                } else if (fileType == 3) {
                    SamMenuManager.openMenu(18);
                } else if (fileType == 4) {
                    SamMenuManager.openMenu(18);
                }

                String linkName = "";

                m_netManager.getSuperlink(linkName, fromJoyn, getTypeKey(fileType), dataList);
            }
            break;
        case PT_GET_SUPERLINK:

            if (res.isSuccess()) {
                SuperLinkRes data = (SuperLinkRes) BaseRes.parse(SuperLinkRes.class, res);
                linkUrl = data.getUrllink();
                // An empty URL only adds the failure dialog; the steps after it still run.
                if (TextUtils.isEmpty(linkUrl)) {
                    DialogUtils.showTitledMessage(this, R.string.LINK_MAKE_FAIL);
                }

                if (fromJoyn) {
                    shareViaJoyn();
                }

                showLoading(false);
            }
            break;

        }
        // A failed response from either request shows the message that ErrorMessages maps to the
        // server's result code.
        if (!res.isSuccess()) {

            DialogUtils.showTitledMessageOnly(this, ErrorMessages.getErrorMessage(this, res.getResult()));
        }
        return false;
    }



    /**
     * Builds and sends a plain-text share whose header names the type. On the compose path it
     * reuses joynIntent, so checkJoynInstalled must have succeeded first. The body is then the
     * user's text or, if blank, a default line with the stored user name. Otherwise a fresh intent
     * is pinned to the package the install fallback points the market at. The link is always
     * appended last, and the activity finishes after starting the intent.
     */
    final void shareLink() {

        StringBuilder content = new StringBuilder();
        content.append(String.format("[ucloud 공유 %s]\n\n", getTypeLabel(fileType)));

        Intent intent = new Intent();

        if (!fromJoyn) {
            intent = joynIntent;

            if (!TextUtils.isEmpty(contentEditText.getText().toString())) {
            	content.append(contentEditText.getText().toString() + "\n\n");
            } else {
                content.append(UCloudPreferences.getName() + String.format("님이 공유한 %s 입니다. ", getTypeLabel(fileType)));
                content.append("아래 링크에서 확인해주세요.\n\n");
            }

        } else {
            intent.setPackage("com.kt.rcs");
        }


        content.append(linkUrl);

        // These overwrite any action, type or text the reused joynIntent already carried.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        startActivity(intent);


        finish();
    }

    
	/**
	 * Sends the link back through a joyncustom URI, echoing the caller values left in the
	 * application cache under "ucloudfromjoyn.data".
	 */
	private void shareViaJoyn() {
		String title = String.format("ucloud 공유 %s",getTypeLabel(fileType));
		String from = (String) UCloudApplication.getCache("ucloudfromjoyn.data");

		StringBuilder content = new StringBuilder();
		content.append(UCloudPreferences.getName()
				+ String.format("님이 공유한 %s 입니다. ", getTypeLabel(fileType)));
		content.append("아래 링크에서 확인해주세요.\n\n");

		// Caller parameters handed over by joyn, stored as key:value pairs joined by '&'
		String[] fromSplit = from.split("&");
		String link_C_ID = "";
		String link_Caller = "";
		String link_P_Info = "";
		for (String s : fromSplit) {
			// A limit of -1 keeps an empty value, so "link_Caller:" yields ["link_Caller", ""];
			// keys other than the three below are ignored, and a repeated key keeps its last
			// value.
			String[] splits = s.split(":", -1);
			if (splits[0].equals("link_C_ID"))
				link_C_ID = splits[1];
			else if (splits[0].equals("link_Caller"))
				link_Caller = splits[1];
			else if (splits[0].equals("link_P_Info"))
				link_P_Info = splits[1];
		}

		// Pairs use key:value joined by '&', the same format parsed above; type, title, message
		// and URL go through FormatUtil.encode, while the three caller values are inserted as
		// read.
		String uri = "joyncustom://tojoyn?";
		uri += "link_type:" + FormatUtil.encode("url_run") + "&";
		uri += "link_title:" + FormatUtil.encode(title) + "&";
		uri += "link_msg:" + FormatUtil.encode(content.toString()) + "&";
		uri += "link_C_ID:" + link_C_ID + "&";
		uri += "link_url:" + FormatUtil.encode(linkUrl) + "&";
		uri += "link_Caller:" + link_Caller + "&";
		uri += "link_P_Info:" + link_P_Info + "&";
		uri += "3rd_install: ";

		Logger2.log("uri :" + uri);

		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(uri));
		startActivity(intent);
		// Both cache entries are removed once the intent is started, so a later launch cannot read
		// this caller's data.
		UCloudApplication.removeCache("ucloudfromjoyn");
		UCloudApplication.removeCache("ucloudfromjoyn.data");
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // readIntentData calls finish() when the list extra is missing, but finish does not end
        // onCreate, so the return below keeps the rest from running on a null list.
        readIntentData();
        if (dataList == null) {
            return;
        }


        // Compose mode: the screen is built first, and if no send intent can be made the install
        // dialog is shown and the policy request is never sent.
        if (!fromJoyn) {
            setMainView(R.layout.joyn_upload, 5, 0, getString(R.string.MENU_SEND_JOYN_TITLE), false);
            bindViews();

            joynIntent = null;

            if (!checkJoynInstalled()) {
                return;
            }

        } else {
            // The fromJoyn mode needs no input, so an empty layout is shown while the requests
            // run.
            setMainView(R.layout.layout_empty, 2, 0, null, false);
        }


        // Starts the chain handled in NetworkCallback, policy first and then link; the spinner is
        // hidden by the limit branches or the link response.
        showLoading(true);
        m_netManager.getSuperlinkPolicy("");
    }

    /**
     * Returns true when createSendIntent(this, 2) gives an intent, kept in joynIntent. Otherwise
     * it offers an install dialog whose choice callback gets a market URI and a store link. The
     * store link is picked by whether a storefront app is installed, and JoynFinishListener is the
     * dialog's other listener.
     */
    private boolean checkJoynInstalled() {


        joynIntent = new SmsSender(this).createSendIntent(this, 2);

        if (joynIntent == null) {
            String.format(getString(R.string.LINK_SEND_NOWINSATLL), getString(R.string.LINK_SEND_APP_JOYN));
            String storeUrl = AppUtils.isStorefrontInstalled(this) ? "http://store.example/rd" : "http://store.example/s";

            DialogUtils.showListDialogWithListener(this, getString(R.string.INSTALL_CHOICE_TITLE), R.array.CHOICE_INSTALL_PATH, 0,
                    new JoynInstallChoiceCallback(this, storeUrl, "market://details?id=com.kt.rcs"), new JoynFinishListener(this));

            return false;
        }

        return true;

    }

    private void bindViews() {
        linkImageView = (ImageView) findViewById(R.id.imglinkfile);
        lengthTextView = (TextView) findViewById(R.id.txtlength);
        contentEditText = (EditText) findViewById(R.id.txtcontents);

        contentEditText.setOnTouchListener(new JoynTouchListener(this));
        contentEditText.setHint(getString(R.string.MENU_SENDMAIL_CONTENT_HINT));
        // The watcher is attached before setText("") so that clearing the field passes through it
        // once.
        contentEditText.addTextChangedListener(new LengthWatcher(lengthTextView));
        contentEditText.setOnKeyListener(new JoynBackKeyListener(this));

        contentEditText.setText("");

        bottomBar = findViewById(R.id.ucloudsend_btn_lay);
        cancelButton = (Button) bottomBar.findViewById(R.id.item_bottom_btn_cancel);
        sendButton = (Button) bottomBar.findViewById(R.id.item_bottom_btn_send);

        cancelButton.setOnClickListener(new JoynCancelListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));


        // Only the first file is pictured: its name-based icon is set, then thumbnailLoader is
        // asked to fill the same view from its id and fileType.
        linkImageView.setImageResource(FileIcons.getFileIcon(dataList.get(0).getName()));

        thumbnailLoader.displayByPath(dataList.get(0).getId(), fileType, linkImageView);

    }

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		// The message field is bound only in compose mode, by bindViews.
		StringUtils.refreshInput(this.getApplicationContext(), contentEditText);
    }

    private void readIntentData() {
        Intent intent = getIntent();

        dataList = (ArrayList<ADataInfo>) intent.getSerializableExtra("EXTRA_DATA_LIST");
        if (dataList == null) {
        	Logger2.log("finish");
            finish();
            return;
        }

        // The whole selection is typed by its first item's name, so a mixed selection is judged by
        // that item alone.
        fileType = FileUtils.getFileType(dataList.get(0).getName());

        fromJoyn = intent.getBooleanExtra("EXTRA_DATA_FROM_JOYN", false);

    }

}
