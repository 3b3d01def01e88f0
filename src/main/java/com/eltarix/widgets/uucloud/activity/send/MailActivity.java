/*
 * Composes and sends an email in one of three modes, chosen by the EXTRA_DATA_TYPE intent extra:
 * files as attachments, a shared-folder link, or a TV album invite. onCreate reads the extras,
 * wires the views and listeners, then loadData fills the attachment list or, in the link modes,
 * asks m_netManager for a share link. That link comes back through NetworkCallback and is written
 * into the mail body. Pressing send runs sendMail, which validates the input and calls the network
 * method for the current mode; its answer also returns through NetworkCallback and closes the
 * screen on success. Picking contacts goes through a permission check, the address book activity
 * and onActivityResult, which also merges newly chosen files into the adapter.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.PermissionActivity;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.send.data.Contact;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.StringUtils;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on BaseActivity for m_topBar, m_netManager, showLoading and showToast, and receives every
 * server answer through its overridden NetworkCallback.
 */
public class MailActivity extends BaseActivity{

    private  LinearLayout senderLayout;
    private EditText senderInput;
    private EditText receiverInput;
    private EditText titleInput;
    private EditText contentInput;
    private ImageButton addPersonButton;
    private LinearLayout receiverLayout;

    private TextView fileCountText;
    private LinearLayout attachLayout;
    private ImageButton addFileButton;

    ListView fileListView;
    /**
     * The adapter is the one list of attachments: getFileIds, hasOversizedFile and
     * adjustListViewHeight all read its items, and the remove listener and onActivityResult change
     * it.
     */
    FileAttachAdapter fileAdapter ;

    /**
     * 取消(Close) ，确定(Send)按钮
     */
    private View bottomBarView;
    private Button cancelButton;
    private Button sendButton;

    /**
     * Files handed in by the caller; mode 0 needs it, and readIntentExtras calls finish when it is
     * missing there.
     */
    private ArrayList<ADataInfo> dataList = null;
    /**
     * Contacts returned by the address book the last time; replaced on each REQUEST_ADDRESS
     * result.
     */
    private ArrayList<Contact> addressList = null;
    private int dckCount = 0;
    /**
     * Account email from UCloudPreferences; sendMail uses it when the sender field is left blank.
     */
    private String defaultSender;

    /**
     * Request codes that onActivityResult matches against; 1000 is the address book started by
     * openAddressBook.
     */
    public final  int REQUEST_ADDRESS = 1000;
    public final  int REQUEST_SELECT_FILE = 1001;


    // 0: mail with attached files, 1: shared folder link mail, 2: TV album invite mail
    private int mailType = 0;
    /**
     * Set to false on the first focus gain so the mode-0 notice toast shows only once per screen.
     */
    private boolean firstFocus = true;
    private FileRemoveListener fileListener = new MailFileRemoveListener(this);
    /**
     * Read only in modes 1 and 2, whose link and invite calls send its id and name, so those modes
     * need the EXTRA_DATA_SHARE_FOLDER extra.
     */
    private ADataInfo shareFolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_mail, 5, 0, getString(R.string.MENU_SENDMAIL_TITLE), false);
        m_topBar.setTitleBackground(R.drawable.title_btn_close);
        // Extras must be read before initViews and loadData, because both branch on mailType and
        // loadData uses dataList and shareFolder.
        readIntentExtras();
        initViews();
        loadData();
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        dataList = (ArrayList<ADataInfo>)i.getSerializableExtra("EXTRA_DATA_LIST");
        shareFolder = (ADataInfo)i.getSerializableExtra("EXTRA_DATA_SHARE_FOLDER");
        mailType = i.getIntExtra("EXTRA_DATA_TYPE", 0);
        // Only mode 0 needs a file list; the link modes may come without one.
        if(mailType == 0 ){
            if (dataList == null) {
                Logger2.log("finish");
                finish();
            }else
                dckCount = dataList.size();
        }

    }
    /**
     * Binds the views and attaches the click listeners, then adapts the form to mailType. Mode 2
     * hides both the sender row and the attachment row and pre-fills the invite title. Mode 1
     * hides the sender row and pre-fills a fixed title that the user cannot edit.
     */
    private void initViews(){
        senderLayout = (LinearLayout) findViewById(R.id.laysender);
        senderInput = (EditText)findViewById(R.id.txtsender);
        titleInput = (EditText)findViewById(R.id.txtcontenttitle);
        contentInput = (EditText)findViewById(R.id.txtcontent);
        receiverLayout = (LinearLayout)findViewById(R.id.layreceivere);

        receiverInput = (EditText)findViewById(R.id.txtreceiver);
        addPersonButton = (ImageButton)findViewById(R.id.btnaddperson);

        fileCountText = (TextView) findViewById(R.id.txtfilecnt);
        attachLayout = (LinearLayout)findViewById(R.id.layfileattach);
        addFileButton = (ImageButton)findViewById(R.id.btnaddfile);
        fileListView =  (ListView) findViewById(R.id.filelist);
        fileAdapter = new FileAttachAdapter(this, this,fileListener);
        fileListView.setAdapter(fileAdapter);

        addPersonButton.setOnClickListener(new AddPersonClickListener(this));
        addFileButton.setOnClickListener(new AttachFileClickListener(this));

        bottomBarView = findViewById(R.id.ucloudsendmail_btn_lay);
        cancelButton = (Button)bottomBarView.findViewById(R.id.item_bottom_btn_cancel);
        sendButton = (Button)bottomBarView.findViewById(R.id.item_bottom_btn_send);
        cancelButton.setOnClickListener(new MailCancelClickListener(this));
        sendButton.setOnClickListener(new SendMailClickListener(this));
        if(mailType != 0)
            m_topBar.setTitle(getString(R.string.MAIL_MAIN_TITLE_TVINVITE));
        // Default hint for mode 0; the branches below override it for the link modes.
        titleInput.setHint(String.format(getString(R.string.MENU_SENDMAIL_CONTENT_TITLE_HINT), UCloudPreferences.getName()));
        if(mailType == 2)
        {
            senderLayout.setVisibility(View.GONE);
            titleInput.setHint(getString(R.string.TV_ALBUM_INVITE_MAIL));
            titleInput.setText(getString(R.string.TV_ALBUM_INVITE_MAIL));
            attachLayout.setVisibility(View.GONE);
        }else if(mailType == 1)
        {
            senderLayout.setVisibility(View.GONE);
            titleInput.setHint(getString(R.string.MENU_SHARE_MAIL_TITLE_HINT));
            titleInput.setText(getString(R.string.MENU_SHARE_MAIL_TITLE_HINT));
            titleInput.setEnabled(false);
        }
    }
    /**
     * The sender field always starts with the account email. Passed files are added to the adapter
     * before the list is resized, so the measured height counts them. In modes 1 and 2 a loading
     * indicator stays up until NetworkCallback receives the share link.
     */
    private void loadData() {
        defaultSender = UCloudPreferences.getEmail();
        senderInput.setText(defaultSender);
        if (dataList != null && dataList.size() > 0) {
            attachLayout.setVisibility(View.VISIBLE);
            fileAdapter.addItems(dataList);
            Logger2.log("list cnt:"+dataList.size());
            adjustListViewHeight(fileListView);
            fileAdapter.notifyDataSetChanged();
        }
        if(mailType == 1)
        {
            showLoading(true);
            m_netManager.makeShareLink(null,shareFolder.getId(),shareFolder.getName());
        }else if(mailType ==2)
        {
            showLoading(true);
            m_netManager.requestTvAlbumShareLink(null, shareFolder.getId());
        }
    }
    /**
     * Turns the receiver box into Contacts, one per line, with an empty name and the raw line as
     * number; these are passed to the address book. Returns null rather than an empty list when
     * the box is empty.
     */
    private ArrayList<Contact> collectReceivers() {

        ArrayList<Contact> receiverList = new ArrayList<Contact>();
        String receiverData  = receiverInput.getText().toString();
        if(TextUtils.isEmpty(receiverData))
            return null;
        String[] s = receiverData.split("\\n");
        for (int i = 0; i < s.length; i++) {
            Contact receiver = new Contact();
            receiver.setName("");
            receiver.setNumber(s[i]);
            receiverList.add(receiver);
        }
        return receiverList;
    }
    /**
     * Writes the picked addresses one per line, with no trailing newline, then puts the cursor at
     * the end of the text. An empty list leaves the box unchanged.
     */
    private void showAddresses(ArrayList<Contact> buddies) {
        int cnt = buddies.size();
        if (cnt == 1) {
            receiverInput.setText(buddies.get(0).getNumber());
        }else if(cnt > 1){
            StringBuffer sbuf = new StringBuffer();
            for (int i = 0; i < buddies.size(); i++) {
                if(i == buddies.size()-1)
                    sbuf.append(buddies.get(i).getNumber());
                else
                    sbuf.append(buddies.get(i).getNumber() + "\n");
            }
            receiverInput.setText(sbuf.toString());

        }
        receiverInput.setSelection(receiverInput.length());
    }

    /**
     * Checks run in order, and each failure shows a dialog and stops. The checks are: attachment
     * size (mode 0 only), then the sender (mode 0 only, with a blank field replaced by
     * defaultSender), then a non-empty receiver box, then a valid address on every line. An empty
     * title falls back to a default for each mode. Mode 1 does not send the title; it uses the
     * fixed one shown in the form.
     */
    final void sendMail() {
        if ((mailType == 0 )&&hasOversizedFile())
            DialogUtils.showMessageRes(this, R.string.WARNING_LIMIT_MAIL_FILESIZE);
        else {
            String sender = this.senderInput.getText().toString().trim();
            if (TextUtils.isEmpty(sender))
                sender = defaultSender;
            if(mailType == 0) {
                if (sender == null || sender.length() <= 0) {
                    DialogUtils.showOkMessage(this, String.format(getString(R.string.MAIL_EMPTY_SENDER_EMAIL), sender));
                    return;
                }
                if (!isValidEmail(sender)) {
                    DialogUtils.showOkMessage(this, String.format(getString(R.string.MAIL_FORMAT_NOT_VALIDATE), sender));
                    return;
                }
            }
            String receiverData = this.receiverInput.getText().toString().trim();
            if (TextUtils.isEmpty(receiverData))
                DialogUtils.showOkMessage(this, getString(R.string.MAIL_EMPTY_EMAIL));
            else {
                String receiver = findInvalidReceiver();
                if (TextUtils.isEmpty(receiver)) {
                    String title = this.titleInput.getText().toString().trim();
                    String content = contentInput.getText().toString();
                    if (TextUtils.isEmpty(title)) {
                        if(mailType == 2)
                            title = String.format(getString(R.string.TV_ALBUM_INVITE_MAIL), UCloudPreferences.getName());
                        else if(mailType == 1)
                        {
                            title = getString(R.string.MENU_SHARE_MAIL_TITLE_HINT);
                        }else
                            title = String.format(getString(R.string.MENU_SENDMAIL_CONTENT_TITLE_HINT), UCloudPreferences.getName());
                    }
                    showLoading(true);
                    String[] s = receiverData.split("\\n".trim());
                    int ecount = s.length;
                    String receiveData = "";
                    if (ecount > 0) {
                        for (int i = 0; i < ecount; i++) {
                            s[i] = s[i].trim().toLowerCase();
                            receiveData = TextUtils.join(",", s);
                        }
                    }
                    Logger2.log("receiveData : " + receiveData);
                    if(mailType == 2) m_netManager.inviteTvAlbumByMail("", shareFolder.getId(), receiveData, title, content);
                    else if(mailType == 1)
                    {
                        m_netManager.sendShareLinkMail(null, shareFolder.getId(),shareFolder.getName(),receiveData,content);
                    }else {
                        // Attachments travel as ids only, in adapter order.
                        String[] fileIds = getFileIds();
                        m_netManager.sendMail("", receiveData, title, content, fileIds, sender);
                    }
                    StringUtils.hideKeyboard(getApplicationContext(), contentInput);
                    StringUtils.hideKeyboard(getApplicationContext(), this.receiverInput);
                    StringUtils.hideKeyboard(getApplicationContext(), this.titleInput);
                } else {
                    DialogUtils.showOkMessage(this, String.format(getString(R.string.MAIL_FORMAT_RECEIVER_NOT_VALIDATE), receiver));
                }
            }
        }
    }
    /**
     * Returns an empty string when every line passes isValidEmail. Otherwise it returns all the
     * lines, trimmed, lowercased and comma-joined, not just the failing one; sendMail shows that
     * string in its error dialog.
     */
    private String findInvalidReceiver() {
        String[] s = receiverInput.getText().toString().split("\\n".trim());
        int ecount = s.length;
        String invalidAddress = "";
        if(ecount > 0){
            for (int i = 0; i < ecount; i++) {
                s[i] = s[i].trim().toLowerCase();
                if(!isValidEmail(s[i])) {
                    invalidAddress = TextUtils.join(",", s);
                }
            }
        }
        return invalidAddress.trim();
    }
    /**
     * Builds an id array the same length as the adapter's items, index for index.
     */
    private String[] getFileIds()
    {
        String[] fileIds = new String[fileAdapter.getItems().size()];
        for(int i = 0;i<fileAdapter.getItems().size();i++)
        {
            ADataInfo item = (ADataInfo)fileAdapter.getItem(i);
            fileIds[i] = item.getId();
        }
        return fileIds;
    }

    @Override
    public boolean NetworkCallback(Object object, ApiEndpoint ptCode, BaseRes resResult) {
        // Send and invite results fall through to hide the loader and call the superclass.
        // Share-link results hide the loader themselves and return false without reaching the
        // superclass.
        switch (ptCode) {
            case PT_SEND_MAIL:
            case PT_INVITE_SEND_MAIL_TV_ALBUM:
                handleSendResult(resResult);
                break;
            case PT_MAKE_SHARE_LINK:
            case PT_REQUEST_TV_ALBUM_SHARE_LINK:
                handleShareLinkResult(resResult, ptCode);
                showLoading(false);

                return false;
            case PT_SEND_SHARE_LINK_MAIL:
               showInviteResult(resResult);

                break;
        }
        showLoading(false);
        return super.NetworkCallback(object, ptCode, resResult);
    }
    /**
     * On success, shows the server's "data" value and the folder name in a toast, then closes. A
     * failed result is not handled here.
     */
    private void showInviteResult(BaseRes resResult)
    {
        if(resResult.isSuccess()){
            showToast(String.format(getString(R.string.MAIL_MAIN_TITLE_TVINVITE_COMPLETE), resResult.getString("data"),shareFolder.getName()));
            finish();
        }
    }
    /**
     * A result of 0 means success. The code formats an intro text for the endpoint (folder or TV
     * album), appends the URL from "data" as red, underlined HTML after two line breaks, and
     * renders it into the body via Html.fromHtml. On failure, code 9999 shows the server's own
     * message and any other code is mapped through ErrorMessages. The dialog is given a
     * MailCancelCallback.
     */
    private void handleShareLinkResult(BaseRes resResult, ApiEndpoint ptCode)
    {
        if(resResult.getResult()==0)
        {
            String linkStr = "";
            if (ApiEndpoint.PT_MAKE_SHARE_LINK == ptCode) {
                linkStr = String.format(getString(R.string.MENU_SHARE_MAIL_FOLDER), UCloudPreferences.getName(), UCloudPreferences.getUserId(), shareFolder.getName());
            }else if(ApiEndpoint.PT_REQUEST_TV_ALBUM_SHARE_LINK==ptCode)
            {
                linkStr = String.format(getString(R.string.MENU_SHARE_MAIL_TVALBUM), UCloudPreferences.getName(), UCloudPreferences.getUserId(), shareFolder.getName());
            }
            String  shareurl  = resResult.getString("data");
            linkStr = linkStr + "<br><br><font color=\"#f65f56\"><u> "+shareurl+"</></font>";
            contentInput.setText(Html.fromHtml(linkStr));
        }else
        {
            int result = resResult.getResult();
            DialogUtils.showMessageWithCallback(this, result == 9999 ? resResult.getMessage() : ErrorMessages.getErrorMessage(UCloudApplication.getAppContext(), resResult.getResult()),
                    new MailCancelCallback(this));
          }
    }

    /**
     * Both branches close the screen after a toast. Among failures, only 403 gets its own dialog;
     * other codes show nothing here.
     */
    private void handleSendResult(BaseRes res) {
        if (res.isSuccess()) {
            if(mailType == 2)
            {
                showToast(R.string.MAIL_MAIN_TITLE_TVINVITE_COMPLETE);
                finish();
            }else
            {
                showToast(R.string.MAIL_SEND_SUCCESS);
                finish();
            }
        } else if (res.getResult() == 403)
            DialogUtils.showMessageRes(this,R.string.MAIL_FORBIDDEN);
    }

    /**
     * Passes the current receivers so the address book can start from them; the answer arrives in
     * onActivityResult under REQUEST_ADDRESS.
     */
    private boolean openAddressBook() {
        Intent contact = new Intent(this, AddressBookActivity.class);
        contact.putExtra("EXTRA_DATA_ADDRESS_LIST", collectReceivers());
        contact.putExtra("addressbookactivity.entrymode", 100);
        startActivityForResult(contact, REQUEST_ADDRESS);
        return true;
    }
    /**
     * Returns true only when the address book was opened. It returns false in two cases: when the
     * app-level contact setting is off, which offers the settings page through
     * PermissionPageCallback, and when the READ_CONTACTS runtime permission is still missing,
     * which requests it with code 10009.
     */
    final boolean checkContactPermission() {
        boolean bReturn = true;
        if (!AppPreferences.isPermissionContact()) {
            DialogUtils.showTwoButtonDialog(this, getString(R.string.alert), getString(R.string.PERMISSION_NEED_CONTACT_CONTENT),
                    R.string.SETTING, R.string.CONFIRM,new PermissionPageCallback(this), null);
            bReturn = false;
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 10009);
                bReturn = false;
            } else {
                openAddressBook();
            }
        }
        return bReturn;
    }

    /**
     * Uses request code 10009, so the return from PermissionActivity is handled in the 10009 case
     * of onActivityResult.
     */
    final void openPermissionPage() {
        Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra("EXTRA_LAUNCHERACTIVITY", true);
        startActivityForResult(intent, 10009);
    }

    /**
     * Sizes the list to its full content so every row shows without the list scrolling by itself.
     * Each row is measured at most the list's width with an unspecified height, the heights are
     * added, and one divider is added between each pair of rows. Example: three rows of 60 px with
     * 2 px dividers give 180 + 2 × 2 = 184 px. It also refreshes the file count label when there
     * is at least one file.
     */
    public void adjustListViewHeight(ListView listView) {
        FileAttachAdapter listAdapter = fileAdapter;
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        final int targetWidth = listView.getWidth();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(widthMeasureSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        if(fileAdapter != null && fileAdapter.getCount() > 0)
            fileCountText.setText( String.format(getString(R.string.MENU_SENDMAIL_CONTENT_FILE_TILE), fileAdapter.getCount()));
    }
    /**
     * Stops at the first file at or over the limit; an empty list returns false.
     */
    public boolean  hasOversizedFile()
    {
        boolean isLimited = false;
        List<ADataInfo>  files = fileAdapter.getItems();
        Iterator<ADataInfo> iterator = files.iterator();
        while (iterator.hasNext()) {
            ADataInfo item = iterator.next();
            // attachments of 2 GB or more cannot be mailed
            if(item.getSize() >= 2147483648L)
            {
                isLimited = true;
                break;
            }
        }
        return  isLimited;
    }
    public boolean isValidEmail(String email) {
        String check = "^[0-9a-zA-Z_-]+(\\.[0-9a-zA-Z_-]+)*@([0-9a-zA-Z_-]+)(\\.[0-9a-zA-Z_-]+){1,2}$";
        Pattern p = Pattern.compile(check);
        Matcher matcher = p.matcher(email);
        return matcher.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Return from PermissionActivity: the address book opens only if
            // AppPreferences.isPermissionSms() is set and READ_CONTACTS is now granted.
            case 10009:
                if (resultCode == RESULT_OK) {
                    if (AppPreferences.isPermissionSms() &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        openAddressBook();
                    }
                }
                break;
            default:
                // Results for request code 10004 and cancelled results are ignored.
                if (requestCode != 10004&&(resultCode == RESULT_OK)) {
                    switch (requestCode) {
                        case REQUEST_ADDRESS:
                            // Clears the previous list before replacing it with the one returned
                            // by the address book; a returned empty list leaves the receiver box
                            // as it was.
                            if (addressList != null) addressList.clear();
                            addressList = (ArrayList<Contact>) data.getSerializableExtra("EXTRA_DATA_ADDRESS_LIST");
                            if (addressList.size() > 0) showAddresses(addressList);
                            break;
                        case REQUEST_SELECT_FILE:
                            ArrayList<ADataInfo> selectedList = (ArrayList<ADataInfo>)data.getSerializableExtra("EXTRA_SELECTED_LIST");
                            if(selectedList != null && selectedList.size() > 0) {
                                for (ADataInfo data1 : selectedList) {
                                   // Files already attached are skipped, using List.contains and
                                   // therefore ADataInfo's equality, so choosing the same file
                                   // twice does not duplicate it.
                                   if(!fileAdapter.getItems().contains(data1))
                                       fileAdapter.addItem(data1);
                                }
                                // Resizes the list before notifying, so the new rows are counted
                                // in the height and in the count label.
                                adjustListViewHeight(fileListView);
                                fileAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 10010:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    openAddressBook();
                }
                break;
        }
  }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus can be gained many times; the flag limits the notice to the first gain, and
        // only in attachment mode.
        if(firstFocus&&hasFocus)
        {
            firstFocus = false;
            if(mailType == 0)
                showToast(R.string.MAIL_NOTICE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10009:
                // Acts only when no rationale is to be shown. If the permission is granted, the
                // address book opens; otherwise a dialog offers the settings page through
                // PermissionPageCallback.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        openAddressBook();
                    } else {
                        DialogUtils.showMessageWithConfirm(this, R.string.PERMISSION_NEED_TITLE,
                                R.string.PERMISSION_NEED_SETTING_CONTACT_CONTENT,new PermissionPageCallback(this));
                    }
                }
                break;
        }
    }
    @Override
    public void onTopBarClick(int id, int resId) {
        // Top bar id 0 hides the keyboard for all three text fields before the superclass handles
        // the click.
        switch (id) {
            case 0:
                StringUtils.hideKeyboard(getApplicationContext(), contentInput);
                StringUtils.hideKeyboard(getApplicationContext(), this.receiverInput);
                StringUtils.hideKeyboard(getApplicationContext(), this.titleInput);
                break;
            default:
                break;
        }
        super.onTopBarClick(id, resId);
    }
}
