/*
 * Shows the details of one TV shared album and lets its owner change the share mode, cancel shares
 * and invite others. onCreate reads the parent album from the intent, builds the views and calls
 * loadAlbum; each server reply comes back through NetworkCallback, which dispatches on the
 * endpoint tag. Cancelling shares works on a pendingUsers queue: each delete reply calls
 * onCancelShareDone, which either sends the next delete through requestNextCancel or reloads the
 * album or reports failures. Sharing by mail or SMS first checks the app's own consent flags and
 * then runtime permissions. Request codes 10007 and 10009 carry the flow through onActivityResult
 * and onRequestPermissionsResult.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.PermissionActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.AlbumInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.network.response.info.AlbumUserInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

/**
 * <pre>
 * 설 명 : TV 앨범 상세 화면 class
 * </pre>
 */
public class TVAlbumDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView 					titleView;

    TextView 					permissionView;
    TextView 					createDateView;
    TextView 					modifyDateView;

    TextView 					photoCountView;
    TextView 					videoCountView;
    TextView 					fileTitleView;

    TextView 					shareCountView;
    TextView 					inviteView;
    TextView 					selectAllView;

    LinearLayout 				inviteUsersLayout;
    /**
     * Album passed in the intent; its id is used to load details and to build the FolderInfo used
     * for sharing.
     */
    AlbumListInfo 				parentAlbum;
    /**
     * Last album details parsed in onAlbumLoaded; null until the first successful load, yet
     * cancelShare and the cancel-all dialog read it.
     */
    AlbumInfo 					albumInfo;
    /**
     * Queue of users whose share is being cancelled, walked in order using cancelIndex.
     */
    ArrayList<AlbumUserInfo>	pendingUsers;
    /**
     * Mirrors the displayed share mode; onShareModeChanged flips it, so it must match the label
     * before a mode change is sent.
     */
    boolean 					readOnly 		= 	false;
    /**
     * Gate for the share-mode label; while false, onAlbumLoaded always hides it.
     */
    boolean 					showPermission 	= 	false;
    /**
     * Built anew on each share-menu choice and reused when a permission result resumes the mail or
     * SMS share.
     */
    private FolderInfo folderInfo 				= 	null;
    /**
     * Position in pendingUsers of the delete that is in flight; failCount counts failed delete
     * replies in the same run.
     */
    int 						cancelIndex 	= 	0;
    int 						failCount 		= 	0;

    private String text							=	"";
    

    /**
     * <pre>
     *  설 명 : 권한 설정 화면을 연다
     * </pre>
     * @param requestCode
     */
    void openPermissionActivity(int requestCode){

        // The extra is passed to the permission screen, which returns its result under requestCode
        // to onActivityResult.
        Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra("EXTRA_LAUNCHERACTIVITY", true);
        startActivityForResult(intent, requestCode);

    }

    /**
     * <pre>
     * 설 명 : 공유타입(읽기전용, 쓰기전용)이 변경
     * </pre>
     * @param res
     * @return void
     */
    private void onShareModeChanged(BaseRes res){
        // Toggles readOnly rather than reading a mode from the reply, e.g. writable before,
        // success leaves readOnly true and shows the read-only label; on failure nothing changes.
        if(res.isSuccess()){
            readOnly = !readOnly;
            if(readOnly){
                permissionView.setText(R.string.ALBUM_SHARE_READONLY);
            }else{
                permissionView.setText(R.string.ALBUM_SHARE_WRITABLE);
            }
        }
    }

    /**
     * <pre>
     * 설 명 : 공유 해제 다이얼로그 출력 (user가 null이면 전체 해제)
     * </pre>
     * @return void
     */
    private void showCancelShareDialog(AlbumUserInfo user){
        // Resets the run counters and refills the queue before confirming, so a new run never
        // mixes with an earlier one.
        cancelIndex = CloudPaths.pendingCount;
        failCount 	= 0;
        if(pendingUsers == null){
            pendingUsers = new ArrayList<AlbumUserInfo>();
        }
        pendingUsers.clear();

        String 			msg;
        SpannableString spanMsg;
        if(user != null){
            pendingUsers.add(user);
            // Both quoted names are the same string; the message format holds two placeholders and
            // each gets one copy.
            String userId1 = "\""+user.targetUserName+"\"";
            String userId2 = "\""+user.targetUserName+"\"";
            msg = String.format(getString(R.string.ALBUM_SHARE_CANCEL_MINE_MESSAGE), userId1, userId2);
            spanMsg = new SpannableString(msg);
            // Colours each quoted name. The second search starts after the first match, e.g. name
            // Kim gives a 5-char token, found at 10 it is coloured 10 to 15 and the search resumes
            // at 15.
            int i = msg.indexOf(userId1);
            if(i >= 0){
                spanMsg.setSpan(new ForegroundColorSpan(0xFFF14949), i, i+userId1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = msg.indexOf(userId2, i+userId1.length());
            if(i >= 0){
                spanMsg.setSpan(new ForegroundColorSpan(0xFFF14949), i, i+userId2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else{
            // With no user given, every current sharer is queued from a cloned list, so reloading
            // albumInfo later does not change the queue.
            pendingUsers = (ArrayList<AlbumUserInfo>)albumInfo.arUsers.clone();
            msg = String.format(getString(R.string.ALBUM_SHARE_CANCEL_MINE_ALL_MESSAGE));
            spanMsg = new SpannableString(msg);
        }
        // Confirms with a release/cancel pair; the delete run is started by the listener, not
        // here.
        DialogUtils.showTwoButtonDialog(this, getString(R.string.NOTI_LIST_TITLE), spanMsg, R.string.UCLOUD_CONTENT_TAG_REALEASE, R.string.CANCEL, new AlbumDetailReloadListener(TVAlbumDetailActivity.this), null);
    }

    /**
     * <pre>
     * 설 명 : 앨범 공유 상태 카운트 변경
     * </pre>
     * @param res
     * @return void
     */
    final void onCancelShareDone(BaseRes res){
        // A null reply is not counted as a failure; only a reply that reports no success is.
        if(res != null && !res.isSuccess()){
            failCount++;
        }
        // Advances past the finished user whether or not it failed, so one failure never stops the
        // rest of the run.
        cancelIndex++;
        if(cancelIndex < pendingUsers.size()){
            requestNextCancel();
        }else{
            // Shows full progress first. With no failures the album is reloaded to show the new
            // sharer list; otherwise loading is hidden and the failure count shown, e.g. 3 users
            // with 1 failure shows the message with 1.
            showLoading(true, pendingUsers.size(), pendingUsers.size());
            if(failCount <= 0){
                loadAlbum();
            }else{
                String msg = String.format(getString(R.string.FOLDER_FAIL), failCount);
                showLoading(false);
                DialogUtils.showOkMessage(TVAlbumDetailActivity.this, msg);
            }
        }
    }

    /**
     * <pre>
     * 설 명 : 다음 항목을 삭제
     * </pre>
     * @return void
     */
    private void requestNextCancel(){
        // Requires cancelIndex < pendingUsers.size(); onCancelShareDone checks this before
        // calling.
        AlbumUserInfo nextData = pendingUsers.get(cancelIndex);
        Logger2.log("nextData = "+nextData);
        cancelShare(nextData);

        // Progress is shown as total and current index, e.g. 3 users at index 1 shows 1 of 3.
        showLoading(true, pendingUsers.size(), cancelIndex);
    }

    @Override
    public boolean NetworkCallback(Object param1, ApiEndpoint tag, BaseRes result) {

        switch (tag) {
        // The reply to loadAlbum; loading is hidden first so it is also cleared when the result is
        // not 0.
        case PT_GET_TV_ALBUM_INFO:	//TV 공유앨범 상세보기
            showLoading(false);
            onAlbumLoaded(result);
            break;
        case PT_DELETE_TV_ALBUM_SHARED_USER:
            // Every delete response reaches onCancelShareDone, which counts a failure and moves on
            // to the next user.
            onCancelShareDone(result);
            break;
        // The reply to a share-mode change; onShareModeChanged decides from its success flag.
        case PT_MODIFY_SHARE_FOLDER:
            showLoading(false);
            onShareModeChanged(result);
            break;
        default:
            break;
        }
        // After handling the tag, the base class always also receives the reply, and its return
        // value is passed back.
        return super.NetworkCallback(param1, tag, result);
    }

    /**
     * <pre>
     * 설 명 : 화면 참조 정의
     * </pre>
     * @return void
     */
    public void initViews() {
        setMainView(R.layout.activity_album_detail, 18, 0);
        titleView 			= (TextView)	findViewById(R.id.tv_album_name);
        permissionView 		= (TextView)	findViewById(R.id.tv_album_permission);
        createDateView 		= (TextView)	findViewById(R.id.tv_album_createdate);
        modifyDateView 		= (TextView)	findViewById(R.id.tv_album_modifydate);
        photoCountView 		= (TextView)	findViewById(R.id.tv_album_photo_count);
        videoCountView 		= (TextView)	findViewById(R.id.tv_album_video_count);
        fileTitleView 		= (TextView)	findViewById(R.id.tv_album_file_title);
        shareCountView 		= (TextView)	findViewById(R.id.tv_album_share_count);
        inviteView 			= (TextView)	findViewById(R.id.tv_album_invate);
        selectAllView 		= (TextView)	findViewById(R.id.tv_album_selectall);
        // Hidden until onAlbumLoaded finds at least one sharer.
        selectAllView.setVisibility(View.GONE);
        inviteUsersLayout 	= (LinearLayout)findViewById(R.id.ll_invate_users);

        // All three views share this activity's onClick, which tells them apart by view id.
        inviteView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        permissionView.setOnClickListener(this);

        m_topBar.setTitle(getString(R.string.ALBUM_INFO_TITLE));
    }

    /**
     * The albumInfo argument is ignored; only the chosen user goes to the single-user cancel
     * dialog.
     */
    public void onUserClick(AlbumInfo albumInfo, AlbumUserInfo user){
        showCancelShareDialog(user);
    }

    public void onAlbumLoaded(BaseRes result){
        // A result of 0 is treated as success; any other value leaves the screen as it was.
        if(result.getResult() == 0){
            albumInfo = (AlbumInfo) BaseRes.parse(AlbumInfo.class, result);
            titleView.setText(albumInfo.albumTitle);
            createDateView.setText(albumInfo.createDay);
            modifyDateView.setText(albumInfo.modifyDay);
            photoCountView.setText(albumInfo.imageFileCnt+"개");
            videoCountView.setText(albumInfo.videoFileCnt+"개");
            // The file-count title uses the sum of images and videos, e.g. 12 photos and 3 videos
            // give 15.
            fileTitleView.setText(String.format(getString(R.string.ALBUM_INFO_FILE_COUNT), albumInfo.imageFileCnt+albumInfo.videoFileCnt));
            // Reads as the share label followed by used and maximum sharer counts, e.g. (2/5).
            shareCountView.setText(getString(R.string.ALBUM_INFO_SHARE)+" ("+albumInfo.shareTargetCnt+"/"+albumInfo.shareTargetMaxCnt+")");

            // Child count is read before removal; removing index 0 that many times empties the
            // list.
            int cnt = inviteUsersLayout.getChildCount();
            if(showPermission){
                if(albumInfo.isShare){
                    permissionView.setVisibility(View.VISIBLE);
                    // An empty or "W" access value means writable; any other value means
                    // read-only.
                    if(TextUtils.isEmpty(albumInfo.accessAuth) || albumInfo.accessAuth.equals("W")){
                        readOnly = false;
                        permissionView.setText(R.string.ALBUM_SHARE_WRITABLE);
                    }else{
                        readOnly = true;
                        permissionView.setText(R.string.ALBUM_SHARE_READONLY);
                    }
                }else{
                    permissionView.setVisibility(View.GONE);
                }
            }else{
                permissionView.setVisibility(View.GONE);
            }
            for(int i = 0; i < cnt; i++){
                inviteUsersLayout.removeViewAt(0);
            }
            // Shows the cancel-all control only when there is someone to cancel.
            if(albumInfo.arUsers.size() > 0){
                selectAllView.setVisibility(View.VISIBLE);
            }
            for(AlbumUserInfo user : albumInfo.arUsers){
                LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_album_sharer, null);
                TextView nameView = (TextView)layout.findViewById(R.id.tv_album_sharer_name);
                Button cancelBtn = (Button)layout.findViewById(R.id.tv_album_share_cancel);
                nameView.setText(user.targetUserName+" ("+user.targetUserId+")");
                inviteUsersLayout.addView(layout);

                // Each row's button is bound to its own user, so a tap cancels only that sharer.
                cancelBtn.setOnClickListener(new TVAlbumDetailUserClickListener(TVAlbumDetailActivity.this, user));
            }
        }
    }

    /**
     * 앨범 공유 대상자 해제
     * @param user 사용자
     */
    public void cancelShare(AlbumUserInfo user){
        // Sends one delete for the album and the user's number; the reply arrives with the
        // PT_DELETE_TV_ALBUM_SHARED_USER tag.
        m_netManager.deleteTvAlbumSharedUser(null, albumInfo.albumId, user.targetUserNo);
    }

    /**
     * <pre>
     * 설 명 : 메뉴 선택 시 이벤트 처리 (링크, 메일, 문자로 공유하기)
     * </pre>
     * @param tag
     * @return void
     */
    public void onMenuSelected(String tag){

        //앨범 정보로 폴더 객체를 만들어 공유에 사용함.
        folderInfo = new FolderInfo();
        // Only the id and name are copied from parentAlbum into the FolderInfo.
        folderInfo.setId(parentAlbum.getId());
        folderInfo.setName(parentAlbum.getName());

        Logger2.log("ucloud photo : " + tag);
        // The tag is matched against the same localized strings that onClick puts in the menu, so
        // both must use the same resources.
        if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))) {	//링크 공유
            new ShareActionController(this).openFolderLinkMaker(folderInfo);
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL))) {	//전화번호부
            // The contact consent is the app's own flag (set on the permission page), separate from the system permission.
            // Until it is set, the user is sent to the settings dialog instead.
            if(!AppPreferences.isPermissionContact()){	//비동의 항목
                DialogUtils.showTwoButtonDialog(TVAlbumDetailActivity.this
                        , getString(R.string.alert)
                        , getString(R.string.PERMISSION_NEED_CONTACT_CONTENT)
                        , R.string.SETTING
                        , R.string.CONFIRM
                        , new AlbumDetailFirstActionListener(TVAlbumDetailActivity.this), null);
            } else{	//동의 항목이면 바로 전화번호부 접근함.
                // A non-null list means runtime permissions are still missing; the share then
                // waits for onRequestPermissionsResult under code 10009.
                ArrayList<String> needed = AppUtils.getSmsPermissions(this);
                if(needed != null){
                    AppUtils.requestPermissions(this, needed, 10009);
                }else{
                    new ShareActionController(this).sendFolderAttachment(folderInfo);
                }
            }
        } else if (tag.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS))) {	//문자로 공유
            // Same gate as the mail path, using the SMS consent flag and request code 10007.
            if(!AppPreferences.isPermissionSms()){	//비동의 항목
                DialogUtils.showTwoButtonDialog(this
                        , getString(R.string.alert)
                        , getString(R.string.PERMISSION_NEED_SMS_CONTENT)
                        , R.string.SETTING
                        , R.string.CONFIRM
                        , new AlbumDetailSecondActionListener(TVAlbumDetailActivity.this), null);
            }else{	//동의 항목이면 바로 친구목록으로 이동함.
                ArrayList<String> needed = AppUtils.getSmsPermissions(this);
                if(needed != null){
                    AppUtils.requestPermissions(this, needed, 10007);
                }else{
                    new ShareActionController(this).inviteToTvAlbum(folderInfo);
                }
            }
        }
    }

    /**
     * <pre>
     * 설 명 : 공유 메뉴띄우기
     * </pre>
     * @param datas
     * @return void
     */
    protected void showShareMenu(ArrayList<String> datas){
        // Shows the given labels as a list; the choice goes to the AlbumDetailTextListener bound
        // to this activity.
        ListDialog dialog = new ListDialog(TVAlbumDetailActivity.this, datas);
        dialog.setListener(new AlbumDetailTextListener(TVAlbumDetailActivity.this));
        dialog.show();
    }

    /**
     * 공유앨범 로드
     */
    public void loadAlbum(){
        // Loading stays visible until the PT_GET_TV_ALBUM_INFO reply reaches NetworkCallback.
        showLoading(true);

        m_netManager.getTvAlbumInfo(null, parentAlbum.getId());
    }

    /**
     * <pre>
     * 설 명 : 쓰기, 읽기 모드 변경 다이얼로그
     * </pre>
     * @return void
     */
    public void showPermissionDialog(){

        String msg = "";
        // The message describes the mode the user would switch to, e.g. read-only now shows the
        // writable message.
        if(readOnly){
            msg = getString(R.string.ALBUM_SHARE_WRITABLE_MESSAGE);
        }else{
            msg = getString(R.string.ALBUM_SHARE_READONLY_MESSAGE);
        }

        // Confirming goes to AlbumDetailPermissionListener, whose request reply returns under
        // PT_MODIFY_SHARE_FOLDER.
        DialogUtils.showOkCancelStrings(this
                , getString(R.string.ALBUM_SHARE_TITLE)
                , msg
                , new AlbumDetailPermissionListener(this), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10007:
                // The share resumes only on an OK result and when the consent flag is now set;
                // after that, runtime permissions are checked again as in onMenuSelected.
                if (resultCode == RESULT_OK) {
                    if(AppPreferences.isPermissionSms()){
                        ArrayList<String> needed = AppUtils.getSmsPermissions(this);
                        if(needed != null){
                            AppUtils.requestPermissions(this, needed, 10007);
                        }else{
                            new ShareActionController(this).inviteToTvAlbum(folderInfo);
                        }
                    }
                }
                break;
            case 10009:
                // The mail path mirrors 10007 but checks the contact consent flag and ends in
                // sendFolderAttachment.
                if (resultCode == RESULT_OK) {
                    if(AppPreferences.isPermissionContact()){
                        ArrayList<String> needed = AppUtils.getSmsPermissions(this);
                        if(needed != null){
                            AppUtils.requestPermissions(this, needed, 10009);
                        }else{
                            new ShareActionController(this).sendFolderAttachment(folderInfo);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_album_permission:
                showPermissionDialog();
                break;
            case R.id.tv_album_invate:
                // These labels must match the strings that onMenuSelected compares against.
                ArrayList<String> datas = new ArrayList();
                datas.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK));
                datas.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL));
                datas.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS));
                showShareMenu(datas);
                break;
            case R.id.tv_album_selectall:
                // A null user makes the dialog queue every current sharer.
                showCancelShareDialog(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Requires an ALBUM_PARENT extra; getExtras returning null here would throw before any
        // view exists.
        parentAlbum = ((AlbumListInfo) bundle.get("ALBUM_PARENT"));
        // Views must exist before loadAlbum, because the reply writes straight into them.
        initViews();
        loadAlbum();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10007: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ShareActionController(this).inviteToTvAlbum(folderInfo);
                }
                break;
            }
            case 10009:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the folderInfo built by onMenuSelected before the permission request
                    // was made.
                    new ShareActionController(this).sendFolderAttachment(folderInfo);
                }
                break;
            }
            default:
                break;
        }
    }
}
