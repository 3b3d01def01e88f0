/*
 * Lets the user pick or create a TV album, then copies the files passed in the intent into it.
 * onCreate reads the file list, builds the album list and requests the albums, and NetworkCallback
 * routes each server reply to a handler. Pressing send first fetches the chosen album's image and
 * video folder ids. handleAlbumFolderResponse then starts a loop in which onFileSent and
 * sendNextFile alternate, sending one copy request per reply and sharing index, failCount and
 * fileList. The loop runs until the list is used up or a reply carries 24419.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.AlbumFolder;
import com.eltarix.widgets.uucloud.network.response.AlbumFolderCreate;
import com.eltarix.widgets.uucloud.network.response.AlbumListAllRes;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class SendTVAlbumActivity extends BaseActivity implements View.OnClickListener
{
	ArrayList<AlbumListInfo> albumList = new ArrayList<AlbumListInfo>();; //앨범 리스트
	AlbumListAdapter adapter;
	ListView listView;
	Button cancelButton;
	Button sendButton;
	ImageLoader helper;
	/**
	 * sendSelectedAlbum stops with a message while this is null, and onAlbumCreated replaces it
	 * with the newly created album.
	 */
	AlbumListInfo selectedAlbum = null;
	AlbumFolder albumFolder;
	AlbumFolderCreate createdFolder;
	private ArrayList<ADataInfo> dataList = null;
	ArrayList<FileInfo> fileList;

	int currentType;
	/**
	 * Position in fileList of the file being copied; onFileSent advances it before each send.
	 */
	int index;
	int failCount;
	String title = "";
	
	/**
	 * Copy replies return true without reaching the superclass handler; every other code, listed
	 * or not, is passed on to super after its own handling.
	 */
	@Override
	public boolean NetworkCallback(Object handle, ApiEndpoint code, BaseRes responseMessage) 
	{
		switch (code)
		{
		case PT_GET_MY_TV_ALBUM_LIST://앨범리스트 얻기 응답
			if (responseMessage.getResult() == 0)
			{
				updateAlbumList((AlbumListAllRes) BaseRes.parse(AlbumListAllRes.class, responseMessage));
			}

			// Loading is hidden whether or not the request succeeded, so a failed reply leaves the
			// previous list on screen.
			showLoading(false);
			break;
		case PT_CREATE_TV_ALBUM://앨범생성 응답
			onAlbumCreated(responseMessage);
			break;
		case PT_COPY_FILE:
		case PT_COPY_MOVIE_FILE_TO_TV_ALBUM:
			onFileSent(responseMessage);
			return true;
		case PT_GET_TV_ALBUM_FOLDER_ID:
			handleAlbumFolderResponse(responseMessage);
			break;
		}
		return super.NetworkCallback(handle, code, responseMessage);
	}

	/**
	 * 이미지 로더 생성
	 */
	public void createHelper()
	{
		helper = new ImageLoader(this);
	}

	/**
	 * 앨범 리스트 업데이트
	 */	
	public void updateAlbumList(AlbumListAllRes dataInfo) 
	{
		albumList.clear();
		albumList.addAll(dataInfo.arAlbumInfos);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 앨범이 생성되면 리스트를 새로고침 한다.
	 */
	public void onAlbumCreated(BaseRes res) {
		if (res.getResult() == 0) {
			// On success the new album becomes the selection before the reload, which is all
			// sendSelectedAlbum checks before sending.
			this.createdFolder = (AlbumFolderCreate) BaseRes.parse(AlbumFolderCreate.class, res);
			AlbumListInfo albumInfo = new AlbumListInfo();
			albumInfo.albumTitle = this.createdFolder.albumTitle;
			albumInfo.albumId = this.createdFolder.albumId;
			selectedAlbum = albumInfo;
			loadAlbums();
		} else { 
			loadAlbums();//새로고침
		}
	}

	/**
	 * 뷰들을 셋업한다
	 */
	public void initViews()
	{
		setMainView(R.layout.activity_send_tvalbum, 22, 0, Integer.valueOf(R.string.ALBUM_SEND_TITLE));
		listView = (ListView) findViewById(R.id.list_tvalbum);
		adapter = new AlbumListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AlbumItemClickListener(this));
		cancelButton = (Button) findViewById(R.id.item_bottom_btn_cancel);
		sendButton = (Button) findViewById(R.id.item_bottom_btn_send);

		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		// A transparent selector hides the default highlight on tapped rows.
		listView.setSelector(new ColorDrawable(0));

		loadAlbums();
	}

	/**
	 * 앨범 리스트를 로딩한다.
	 */
	private void loadAlbums()
	{
		showLoading(true);
		// Loading stays visible until the PT_GET_MY_TV_ALBUM_LIST reply reaches NetworkCallback.
		m_netManager.getMyTvAlbumList("", 0, 100, "NA", "All");
	}

	/**
	 * 앨범 생성을 위한 다이얼로그 Display
	 */
	public void showCreateAlbumDialog(){
		EditNameDialog dialog = new EditNameDialog(SendTVAlbumActivity.this);
		dialog.setTitle(R.string.ALBUM_NEW);
		dialog.setHintText(getResources().getString(R.string.ALBUM_NEW_HINT));
		dialog.setCallback(new AlbumNameCallback(SendTVAlbumActivity.this));
		dialog.show();
	}

	private void loadIntentData() {
		dataList = (ArrayList<ADataInfo>) getIntent().getSerializableExtra(
				"EXTRA_DATA_LIST");
		if (dataList == null) {
			Logger2.a("finish");
			finish();
			return;
		}
		// Reading entry 0 expects the list to hold at least one item; sendNextFile recomputes the
		// type for each file anyway.
		currentType = FileUtils.getFileType(dataList.get(0).getName());
	}

	/**
	 * 온클릭 리스너
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.item_bottom_btn_cancel:
			finish();
			break;
		case R.id.item_bottom_btn_send:
			sendSelectedAlbum();
			break;
		}
	}

	/**
	 * 선택된 앨범을 전송한다.
	 */
	private void sendSelectedAlbum() {
		if (selectedAlbum == null) {
			DialogUtils.showOkMessage(this, "앨범을 선택해 주세요");
			return;
		}
		// Sending continues only when the PT_GET_TV_ALBUM_FOLDER_ID reply reaches
		// handleAlbumFolderResponse.
		m_netManager.getTvAlbumFolderId(null, selectedAlbum.getId());
	}

	private void handleAlbumFolderResponse(BaseRes res) {
		showLoading(false);
		if (res.getResult() == 0) {
			this.albumFolder = (AlbumFolder) BaseRes.parse(AlbumFolder.class, res);
			// index starts at CloudPaths.pendingCount, and onFileSent(null) increments it before
			// the first send, so the first file copied is at pendingCount + 1.
			index = CloudPaths.pendingCount;
			failCount = 0;
			// The cloned list gives the loop its own list object, so later changes to dataList
			// don't shift the positions being walked.
			fileList = (ArrayList<FileInfo>)(ArrayList<?>)dataList.clone();
			// A null reply counts no failure and only advances index, which starts the loop.
			onFileSent(null);  
		} else {
			DialogUtils.showOkMessage(this, "앨범 정보를 읽어 오는데 실패했습니다. 다시 시도 주세요");
		}
	}

	private void onFileSent(final BaseRes res) {
		// A failed reply is counted, but the loop carries on with the next file.
		if(res != null && !res.isSuccess()){
			failCount++;
		}
		index++;
		// Result 24419 ends the loop at once, leaving the remaining files unsent and the activity
		// open.
		if(res!=null && res.getResult()==24419){
			showLoading(false);
			DialogUtils.showMessageRes(this, R.string.FILE_LIMIT_ERROR);
			return;
		}else if (index < fileList.size()) {
			sendNextFile();
		} else{
			// Any failure keeps the activity open and reports the count through the FOLDER_FAIL
			// format; only a run with no failures sets RESULT_OK and finishes.
			if(failCount>0){
				showLoading(false);
				String msg = String.format(getString(R.string.FOLDER_FAIL), failCount);
				DialogUtils.showTitledMessageOnly(SendTVAlbumActivity.this, msg);
			}else{
				showLoading(true, fileList.size(), fileList.size());
				showToast(R.string.UCLOUD_CONTENT_TVALBUM_COMPLETE);
				SendTVAlbumActivity.this.setResult(RESULT_OK);
				finish();
			}
		}
	}


	/**
	 * 다음 파일을 전송한다.
	 */
	private void sendNextFile() {
		FileInfo nextData = fileList.get(index);
		Logger2.a(new Object[]{"nextData = " + nextData});
		currentType = FileUtils.getFileType(nextData.getName());
		// Type 1 goes to the image folder through copyFile; any other type goes to the video
		// folder, and both replies return to onFileSent.
		if (currentType == 1) {//photo
			m_netManager.copyFile(nextData, nextData.getId(), nextData.getName(), albumFolder.imageFolderId, nextData.getDeviceId(), 1);
		} else { //video
			m_netManager.copyMovieFileToTvAlbum(null, nextData.getId(), albumFolder.videoFolderId);
		}
		// Progress shows index out of fileList.size(); on full success onFileSent sets both values
		// to the size.
		showLoading(true, fileList.size(), index);//진행율 표시
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		loadIntentData(); //인텐트로 받은 데이터
		createHelper(); //이미지 로더 생성
		initViews();//레이아웃의 컴포넌트를 초기화 한다.		
	}

	/**
	 * 온탑바 클릭 리스너
	 */
	@Override
	public void onTopBarClick(int btn, int position) 
	{
		switch (btn)
		{
		case 18://생성버튼
			// Creation is refused once the adapter holds 20 or more albums.
			if (adapter.getCount() >= 20) {
				DialogUtils.showMessageRes(this, R.string.MAX_TV_ALBUM_COUNT_WARNING);
			} else {
				showCreateAlbumDialog(); //팝업 등장
			}
			break;
		}
		// super is called for every button, including 18.
		super.onTopBarClick(btn, position);
	}

}
