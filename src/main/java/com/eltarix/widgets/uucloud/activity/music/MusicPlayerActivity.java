/*
 * Drives the music player screen: it lays out the controls for the current playlist mode, connects
 * to MusicService through a ServiceConnector, and forwards button presses and seek positions to
 * that service as numeric commands. Track data comes from PlaylistManager's static state, which
 * updatePlayInfo, updateControlVisibility and the favorite and file-info paths all read. Network
 * results arrive through NetworkCallback and are split into file-info dialogs and favorite
 * toggles. Favorite changes are collected in changedList and handed back to the caller as the
 * activity result. onCreate must run setupView, initViews, updateControlVisibility and initService
 * in that order, because each step uses views or state set up by the one before.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.browse.model.TimestampFormatter;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.activity.music.widget.VerticalSeekBar;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.common.UploadStartedListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 음악 재생 화면
 */
public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, UploadStartedListener
{
	/**
	 * Request code for PlayListActivity; onActivityResult does not handle it here and passes it on
	 * to the superclass.
	 */
	public final int playlistRequestCode = 20000;
	/**
	 * Request code for SelectFolderActivity, matched in onActivityResult to start the upload of
	 * selectedFiles.
	 */
	public final int folderRequestCode = 30000;
	
	/**
	 * Files whose favorite flag was changed on this screen, with at most one entry per file; sent
	 * back to the caller in the result Intent.
	 */
	private ArrayList<FileInfo> changedList = new ArrayList<FileInfo>();
	
	private Button		backButton;
	private Button		playlistButton;
	private ImageView	albumBgView;
	private LinearLayout	seekBarLayout;
	LinearLayout	volumeLayer;
	
	private ImageButton		sendButton;
	private ImageButton		downloadButton;
	
	ImageButton		favoriteButton;
	
	private ImageButton		fileInfoButton;
	private ImageButton		speakerButton;
	private ImageButton		prevButton;
	ImageButton				playButton;
	private ImageButton		nextButton;
	ImageButton				repeatButton;
	private TextView		titleView;
	private ImageButton		volumeCloseButton;
	TextView	currentTimeView;
	TextView	endTimeView;
	SeekBar	playSeekBar = null;

	private ImageLoader albumArtLoader;

	private ServiceConnector musicServiceHelper;

	boolean fromHome = false;
	
	// {repeat off, repeat one, repeat all, random}
	final int[] repeatIcons = new int[] {R.drawable.music_repeat_off, R.drawable.music_repeat_one, R.drawable.music_repeat_on,
			R.drawable.music_random_on };

	@Override
	protected void onCreate(Bundle savedInstanceState){
		Logger2.debug("onCreate");
		super.onCreate(savedInstanceState);
		// Setup runs only when the storage permission check returns null; otherwise no views,
		// observer, service or receiver are created, and onResume then stops the service and
		// finishes.
		if(AppUtils.getStoragePermissions(this) == null) {
			m_bEnablePermissionCheck = false;
			
			/* Volume Setting Change listener Start */
			settingsObserver = new VolumeObserver(this, this, new Handler());
			// The observer watches Settings.System and its descendants (notifyForDescendants is
			// true); onDestroy unregisters it through the application context it was registered
			// on.
			getApplicationContext().getContentResolver().registerContentObserver(
			Settings.System.CONTENT_URI,
			true,
			settingsObserver);
			/* Volume Setting Change listener End */
			
			setupView(getIntent().getExtras());
			// initViews must run after setupView, because findViewById only finds the buttons once
			// setupView has inflated the layout.
			initViews();
			// Runs after initViews because it changes the visibility of the buttons that initViews
			// looks up.
			updateControlVisibility();
			initService();
			
			registerCloseReceiver();
		}
	}

	private void setupView(Bundle extras) {
		if (extras != null && extras.containsKey("EXTRA_PLAYER_FROM_HOME")) {
			fromHome = extras.getBoolean("EXTRA_PLAYER_FROM_HOME");
		} else {
			// Without the launch extra, the layout and back-button mode follow the flag stored by
			// the previous onDestroy().
			fromHome = CloudPaths.musicPlayerFromHome;
		}
		Logger2.debug("m_bFromMenu = " + fromHome);
		// The home variant is wrapped by setMainView and hides the play info; the plain variant
		// inflates the same layout directly and shows it.
		if (fromHome) {
			setMainView(R.layout.activity_musicplayer, 2, 0, "", true);
			setVisivlePlayInfo(false);
		} else {
			setContentView(R.layout.activity_musicplayer);
			setVisivlePlayInfo(true);
		}
	}
	
	private void NetworkCallbackResFileInfo(ADataInfo item, BaseRes res) {
		// A failed response is dropped without a dialog; NetworkCallback has already hidden the
		// loading indicator.
		if (res.isSuccess()) {
			FileInfoRes fileInfoRes = (FileInfoRes) res.parse(FileInfoRes.class);
			FileBaseInfo fileBase = fileInfoRes.base;
			
			// An empty tag is shown as the "no info" string, but FILEBOX and SDCARD modes then
			// blank it again, so those modes always show an empty tag.
			if(TextUtils.isEmpty(fileBase.tag))
				fileBase.tag = getString(R.string.FILE_INFO_TAG_NOINFO);
			
			switch (PlaylistManager.playMode) {
			case DEFAULT:
			case FILEMANAGER:
			case UPLOAD_AUTO_LIST:
			case ULOUD:
			case TVALBUM:
			case TVALBUM_SHARE:
			case SHARE:
				break;

			case FILEBOX:
			case SDCARD:
				fileBase.tag = "";
				break;
			}
			
			// Show Music File Information
			DialogUtils.showCustomDialogDefault(this, true, fileBase.name, FormatUtil.formatSize(fileBase.size),
					PlaylistManager.sourceTag, 1, FormatUtil.formatDate(fileBase.modifyDate, "yyyy.MM.dd a hh:mm"), null, fileBase.tag);
		}
	}
	
	/**
	 * The local favorite flag is flipped only after the server accepts the change, so a failed
	 * request leaves the icon and changedList as they were.
	 */
	private void NetworkCallbackResFavoriteFile(FileInfo param, BaseRes res){
		if (!res.isSuccess()) {
			return;
		}
		
		param.setFavorite(!param.isFavorite());
		// The button state is read back from PlaylistManager rather than from param, so it
		// reflects whichever track is current now.
		favoriteButton.setSelected(PlaylistManager.isCurrentFavorite());
		
		updateChangedList(param);
	}
	
	/**
	 * Removing and then adding keeps one entry per file (as judged by FileInfo.equals) and moves
	 * it to the end; toggling the same file twice leaves a single entry that holds its latest
	 * state.
	 */
	private void updateChangedList(FileInfo item){
		changedList.remove(item);
		changedList.add(item);
		
		Intent data = new Intent();
		data.putExtra("EXTRA_CHANGED_LIST", changedList);
		// The result is reset on every change, so the caller receives the full accumulated list
		// under result code 100, whenever the activity ends.
		setResult(100, data);
	}

	/**
	 * 재생 컨트롤 버튼 활성화 상태 변경
	 * @param isEnabled
	 */
	void setControlsEnabled(boolean isEnabled) {
		// Disabling the controls also shows the loading indicator, and enabling them hides it, so
		// the two states always change together.
		showLoading(!isEnabled);
		
		prevButton.setEnabled(isEnabled);
		nextButton.setEnabled(isEnabled);
		playButton.setEnabled(isEnabled);
	}
	
	PlayerCloseReceiver closeReceiver;
	
	private void registerCloseReceiver(){
		// The null check makes repeated calls register only one receiver; unregisterCloseReceiver
		// clears the field so a later call can register again.
		if(closeReceiver == null) {
			closeReceiver = new PlayerCloseReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.eltarix.widgets.uucloud.service.MusicService.ACTION_CLOSE");
			registerReceiver(closeReceiver, filter);
		}
	}
	
	private void unregisterCloseReceiver(){
		// Unregister Close Receiver
		if(closeReceiver != null) unregisterReceiver(closeReceiver);
		closeReceiver = null;
	}

	private void initService() {
		// The loading shown while the service connects can be cancelled by the user.
		setCancelableLoading(true);
		// 음악 서비스 연결
		musicServiceHelper = new ServiceConnector(this, MusicService.class,
				new PlayerHandler(this));
		// The connector is given this activity and a PlayerHandler built on it; sendCommand and
		// sendServiceMessage do nothing until this field is set.
		musicServiceHelper.restart();
		
		// 앨범아트 로더 초기화
		albumArtLoader = new ImageLoader(this);
	}

	/**
	 * Puts the bar and both time labels back to their empty state: "00:00" elapsed and "--:--" for
	 * the end time.
	 */
	final void resetProgress() {
		playSeekBar.setProgress(0);
		playSeekBar.setSecondaryProgress(0);
		currentTimeView.setText("00:00");
		endTimeView.setText("--:--");
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.player_btn_back);
		titleView = (TextView) findViewById(R.id.player_tv_title);
		backButton.setOnClickListener(this);
		
		sendButton = (ImageButton) findViewById(R.id.send);
		downloadButton = (ImageButton) findViewById(R.id.download);
		
		favoriteButton = (ImageButton) findViewById(R.id.favorite);
		
		fileInfoButton = (ImageButton) findViewById(R.id.file_info);
		playlistButton = (Button) findViewById(R.id.player_btn_playlist);
		
		albumBgView = (ImageView) findViewById(R.id.album_bg);
		
		seekBarLayout = (LinearLayout) findViewById(R.id.playseekbarLayout);
		
		volumeLayer = (LinearLayout) findViewById(R.id.vertical_volumebar_layer);
		
		speakerButton = (ImageButton) findViewById(R.id.speaker);
		
		prevButton = (ImageButton) findViewById(R.id.prev);
		playButton = (ImageButton) findViewById(R.id.play);
		nextButton = (ImageButton) findViewById(R.id.next);
		repeatButton = (ImageButton) findViewById(R.id.repeat);
		currentTimeView = (TextView) findViewById(R.id.currentTimeText);
		endTimeView = (TextView) findViewById(R.id.endTimeText);
		volumeCloseButton = (ImageButton) findViewById(R.id.volumebar_close);
		
		sendButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		fileInfoButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);
		albumBgView.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		volumeCloseButton.setOnClickListener(this);
		
		// Play starts out disabled, so it cannot be pressed before the player has responded.
		playButton.setEnabled(false);
		
		fileInfoButton.setOnClickListener(this);
		
		favoriteButton.setOnClickListener(this);
		
		playSeekBar = (SeekBar) findViewById(R.id.seekPlaybar);
		playSeekBar.setOnSeekBarChangeListener(this);
		// Progress runs from 0 to 100; progressToPosition divides by this max to turn a bar value
		// into a playback position.
		playSeekBar.setMax(100);
		
		// 볼륨바 세팅
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int streamMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int streamValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumebar);
		volumeSeekBar.setOnSeekBarChangeListener(this);
		// The bar max is the music stream's max volume, so a bar value is used directly as a
		// stream volume index in onProgressChanged.
		volumeSeekBar.setMax(streamMax);
		volumeSeekBar.setProgress(streamValue);
	}
	
	private void updateControlVisibility(){
		Logger2.debug("MusicInfo.playerType = " + PlaylistManager.playMode);
		// Each mode sets which of download, favorite, send and file-info are visible; in FILEBOX
		// mode send is shown only while a login cookie is stored.
		switch (PlaylistManager.playMode) {
		case DEFAULT:
			downloadButton.setVisibility(View.GONE);
			
			favoriteButton.setVisibility(View.GONE);
			
			sendButton.setVisibility(View.GONE);
			fileInfoButton.setVisibility(View.GONE);
			break;
		case ULOUD:
		case SHARE:
		case TVALBUM:
		case TVALBUM_SHARE:
		case FILEMANAGER:
			downloadButton.setVisibility(View.VISIBLE);
			
			favoriteButton.setVisibility(View.VISIBLE);
			
			sendButton.setVisibility(View.GONE);
			fileInfoButton.setVisibility(View.VISIBLE);
			break;
		case SDCARD:
			downloadButton.setVisibility(View.GONE);
			
			favoriteButton.setVisibility(View.GONE);
			
			sendButton.setVisibility(View.VISIBLE);
			fileInfoButton.setVisibility(View.GONE);
			break;
		case FILEBOX:
			downloadButton.setVisibility(View.GONE);
			
			favoriteButton.setVisibility(View.GONE);
			
			if(TextUtils.isEmpty(UCloudPreferences.getLoginCookie())) {
				sendButton.setVisibility(View.GONE);
			} else {
				sendButton.setVisibility(View.VISIBLE);
			}
			fileInfoButton.setVisibility(View.VISIBLE);
			break;
		case UPLOAD_AUTO_LIST:
			downloadButton.setVisibility(View.VISIBLE);
			
			favoriteButton.setVisibility(View.GONE);
			
			sendButton.setVisibility(View.GONE);
			fileInfoButton.setVisibility(View.VISIBLE);
			break;
		}
		
		// back 버튼 설정하기
		if ( fromHome ) {
			backButton.setBackgroundResource(R.drawable.title_btn_home);
		}
		else {
			backButton.setBackgroundResource(R.drawable.title_btn_back);
		}
		
		// This block runs after the switch and overrides its favorite setting: favorite is hidden
		// for local files and UPLOAD_AUTO_LIST, and shown in every other case, including DEFAULT
		// and SDCARD when useFilePath is false.
		if ((PlaylistManager.useFilePath)
			|| (PlaylistManager.playMode == PlayerFileInfoType.UPLOAD_AUTO_LIST) ) {
			favoriteButton.setVisibility(View.GONE);
		} else {
			favoriteButton.setVisibility(View.VISIBLE);
			favoriteButton.setSelected(PlaylistManager.isCurrentFavorite());
		}
	}

	public void showTime(int max, int current) {
		// Example: if the current item's kind is 200000 and progress is 50, the position is
		// 100000, which becomes 100 after dividing by 1000 and is shown as "01:40".
		int position = progressToPosition(current);
		position = position / 1000;
		currentTimeView.setText(String.format("%02d:%02d", position / 60, position % 60));
	}

	public int progressToPosition(int progressPercent) {
		// The current item's kind value is taken as the total and scaled by progress over the bar
		// max; the multiply is done in long so large totals do not overflow int before the
		// division.
		long nTotal = PlaylistManager.getCurrentItem().kind;
		long duration = nTotal * progressPercent;
		long position = duration / playSeekBar.getMax();
		return (int) position;
	}

	final void refreshUi() {
		// Posting to the UI thread lets this be called from threads other than the main one.
		runOnUiThread(new ProgressUpdater(this));
	}

	// 현재 곡의 제목, 앨범아트, 반복 모드 아이콘 갱신
	final void updatePlayInfo() {
		try {
			// Clearing the image first keeps the previous track's art from staying on screen while
			// the new art loads or when loading fails.
			albumBgView.setImageDrawable(null);
			// Local files take their title and art from the file path; remote items use the item's
			// file name and thumbnail URL.
			if (PlaylistManager.useFilePath) {
				titleView.setText(PlaylistManager.getCurrentFile().getName());
				if (albumArtLoader != null) {
					albumArtLoader.displayByPath(PlaylistManager.getCurrentFile().getName(),
							PlaylistManager.getCurrentFile().getPath(),
							FileUtils.getFileType(PlaylistManager.getCurrentFile().getName()), 172, albumBgView);
				}
			} else {
				titleView.setText(PlaylistManager.getCurrentItem().fileName);
				if (albumArtLoader != null) {
					albumArtLoader.displayByPath(PlaylistManager.getCurrentItem().thumbnailUrl,
							FileUtils.getFileType(PlaylistManager.getCurrentItem().fileName), 500, albumBgView);
				}
				updateStreamInfo();
			}
			// The repeat mode is used as an index into repeatIcons, so it must lie between 0 and
			// 3.
			repeatButton.setBackgroundResource(repeatIcons[PlaylistManager.getRepeatMode()]);
		} catch (Exception e) {
			// Any exception, such as there being no current item, is logged so a refresh can never
			// crash the screen.
			Logger2.error(e);
		}
	}

	private void updateStreamInfo() {
	}

	@Override
	public boolean NetworkCallback(Object param, ApiEndpoint type, BaseRes res) {
		// Only the file-info and favorite responses are handled here; every response, these two
		// included, is still passed on to the superclass.
		switch (type) {
		case PT_GET_FOLDER_INFO:
		case PT_GET_FILE_INFO:
			showLoading(false);
			NetworkCallbackResFileInfo((ADataInfo) param, res);
			break;
		case PT_SET_FAVORITE_FILE:
			showLoading(false);
			NetworkCallbackResFavoriteFile((FileInfo) param, res);
			break;
		default:
			break;
		}
		return super.NetworkCallback(param, type, res);
	}

	@Override
	public void onProgressChanged(SeekBar view, int progress, boolean fromUser) {
		
		// Every change to the volume bar, whether from the user or from setProgress in code, is
		// written to the music stream with flags 0 and then starts the hide animation.
		if(view == volumeSeekBar) {
			int value = volumeSeekBar.getProgress();
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
			// YP-GP1 단말에서는 RingerMode를 일반으로 변경해 준다.
			if(DeviceInfo2.getDeviceModel().equalsIgnoreCase("YP-GP1")) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			speakerButton.setSelected((value > 0) ? true : false);
			volumeCloseButton.setSelected((value > 0) ? true : false);
			hideVolumeBar();
		} else {
			// While the user drags the play bar only the elapsed-time label changes; the seek
			// itself is sent in onStopTrackingTouch.
			if (fromUser) {
				showTime(view.getMax(), progress);
			}
		}
	}

	public void sendServiceMessage(int what, Serializable data) {
		// Both this method and the sendCommand overloads do nothing when the service was never
		// connected, such as when the permission check in onCreate failed.
		if (musicServiceHelper != null) {
			musicServiceHelper.sendData(what, data);
		}
	}

	public void sendCommand(int command) {
		if (musicServiceHelper != null) {
			musicServiceHelper.sendMessage(command);
		}
	}
	
	public void sendCommand(final int command, final int data) {
		if (musicServiceHelper != null) {
			musicServiceHelper.sendMessage(command, data);
		}
	}
	
	
	
	//
	//
	// Download related Methods
	//
	private void downloadCurrent() {
		// The current file is wrapped in a one-item list because DownloadHelper takes a list.
		if(PlaylistManager.getCurrentFile() != null) {
			ArrayList<FileInfo> arr = new ArrayList<FileInfo>();
			arr.add(PlaylistManager.getCurrentFile());
			new DownloadHelper().downloadList(this, this, arr);
		}
	}
	
	//
	// Favorite Methods
	//
	private void toggleFavorite() {
		FileInfo item = PlaylistManager.getCurrentFile();
		// The request asks for the opposite of the current flag; the local flag is only flipped in
		// NetworkCallbackResFavoriteFile after success.
		if(!item.isFavorite()) {
			SamMenuManager.openMenu(216);
		}
		m_netManager.setFavoriteFile(item, item.getId(), !item.isFavorite());

	}
	//
	//
	// Copy Folder Related Methods
	//
	ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Only the folder picker's result is handled here; every other request code goes straight
		// to the superclass.
		if (requestCode == folderRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				boolean isCancel = resultData.getBooleanExtra("EXTRA_CANCEL_SELECT", false);
				ADataInfo selectedFolder = (ADataInfo) resultData.getSerializableExtra("EXTRA_SELECTED_FOLDER");
				if (!isCancel) {
					ArrayList<UploadItem> uploadList = new ArrayList<UploadItem>();
					// Each pending file becomes an upload item aimed at the chosen folder, and the
					// whole list goes to UploadManager in a single call.
					for (FileInfo each : selectedFiles) {
						uploadList.add(buildPlaylistItem(each, selectedFolder));
					}

					UploadManager networkManager = new UploadManager();
					networkManager.upload(MusicPlayerActivity.this, MusicPlayerActivity.this, this, uploadList);
				}
			}
			// The pending selection is cleared whatever the result, so the next pickCopyFolder()
			// starts from an empty list.
			selectedFiles.clear();
		}

		super.onActivityResult(requestCode, resultCode, resultData);
	}
	
	@Override
	public void onUploadStarted() {

	}
	
	/**
	 * Copies the file's name, path, size, play time and local id into a new upload item; paused is
	 * false only for FileCategory.FILE, and contentHash holds the id of the target folder.
	 */
	public UploadItem buildPlaylistItem(FileInfo fileItem, ADataInfo item) {
		UploadItem newItem = new UploadItem();
		newItem.fileName = fileItem.getName();
		newItem.folderPath = fileItem.getPath();
		newItem.paused = (fileItem.getType() == FileCategory.FILE) ? false : true;

		newItem.encodedTime = TimestampFormatter.now();
		newItem.label = TimestampFormatter.now();
		newItem.createdTime = fileItem.getPlaytime();
		newItem.modifiedTime = fileItem.getLocalId();
		newItem.fileSize = fileItem.getSize();
		
		newItem.contentHash = item.getId();
		return newItem;
	}

	public void pickCopyFolder() {
		if(PlaylistManager.getCurrentFile() != null) {
			// The file is queued before the picker opens; onActivityResult uploads it and then
			// clears the queue.
			selectedFiles.add(PlaylistManager.getCurrentFile());
			
			Intent picker = new Intent(this, SelectFolderActivity.class);
			picker.putExtra("EXTRA_MODE", 5);
			startActivityForResult(picker, folderRequestCode);
		}
		
	}
	
	//
	//
	// File Information Methods
	//
	protected void showFileActions(ADataInfo item) {
		if(item != null) {
			// Remote modes fetch file info over the network and show it later in
			// NetworkCallbackResFileInfo; SDCARD and FILEBOX build the dialog at once from the
			// item's own fields.
			switch (PlaylistManager.playMode) {
			case UPLOAD_AUTO_LIST:
			case DEFAULT:
			case FILEMANAGER:
			case TVALBUM:
			case TVALBUM_SHARE:
			case ULOUD:
			case SHARE:
				showLoading(true);
				m_netManager.getFileInfo(item, item.getId());
				break;

			case SDCARD:
				DialogUtils.showCustomDialogDefault(this, true, item.getName(), FormatUtil.formatSize((double) item.getSize()), "", 0, "", "", "");
				break;

			case FILEBOX:
				DialogUtils.showCustomDialogDefault(this, true, item.getName(), FormatUtil.formatSize((double) item.getSize()), "", 2, FormatUtil.formatModifyDate(item.getModifyDate(), "yyyy.MM.dd a hh:mm"), "", "");
				break;
			}
		}
	}
	
	
	VolumeObserver settingsObserver;

	private AudioManager audioManager = null;

	/**
	 * Stops showVolumeBar from replaying the slide-in animation while the bar is already open.
	 */
	boolean volumeBarShown = false;
	VerticalSeekBar volumeSeekBar;
	final boolean defaultEnabled = true;
	/**
	 * Set on any back action; onDestroy stores its negation so that a later launch without the
	 * extra reopens in home mode only if this screen was not left by back.
	 */
	private boolean backPressed = false;
	
	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//1.close
			case R.id.player_btn_back: {
				backPressed = true;
				// In home mode the back button brings UCloudHomeActivity to the front with
				// CLEAR_TOP and SINGLE_TOP instead of finishing, so onDestroy still sees
				// backPressed as true.
				if ( fromHome ) {
					// 음악앱 실행상태에서 음악 Home버튼 선택시 처리
					final Intent intent = new Intent(getApplicationContext(), UCloudHomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				else {
					finish();
				}
				break;
			}
			case R.id.player_btn_playlist: {
				startActivityForResult(new Intent(MusicPlayerActivity.this, PlayListActivity.class), playlistRequestCode);
				break;
			}

			//3.전송
			case R.id.send: {
				if(checkNetwork()) {
					this.pickCopyFolder();
				}
				break;
			}
			// Download
			case R.id.download:
				if(checkNetwork()) {
					this.downloadCurrent();
				}
				break;
			//5.즐겨찾기
			case R.id.favorite: {
				if(checkNetwork()) {
					this.toggleFavorite();
				}
				break;
			}
			//6.파일정보
			case R.id.file_info: {
				if(checkNetwork()) {
					this.showFileActions((ADataInfo)PlaylistManager.getCurrentFile());
				}
				break;
			}
			//7.스피커
			case R.id.speaker: {
				final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) volumeLayer.getLayoutParams();
				volumeLayer.setVisibility(View.VISIBLE);
				showVolumeBar();
				break;
			}
			case R.id.prev: {
				if(checkNetwork()) {
					// Controls are disabled and the loading indicator shown before the command is
					// sent, so repeated taps cannot queue more commands.
					setControlsEnabled(false);
					sendCommand(10098);
				}
				break;
			}
			case R.id.play: {
				if(checkNetwork()) {
					setControlsEnabled(false);
					// The play button's selected state decides which of the two commands is sent.
					if (playButton.isSelected()) {
						sendCommand(10100);
					} else {
						sendCommand(10097);
					}
				}
				break;
			}
			case R.id.next: {
				if(checkNetwork()) {
					setControlsEnabled(false);
					sendCommand(10099);
				}
				break;
			}
			case R.id.repeat: {
				// Repeat mode changes need no network check and do not disable the controls.
				sendCommand(10199);
				break;
			}
			//15.볼륨
			case R.id.volumebar_close: {
				// Setting the bar to 0 goes through onProgressChanged, which mutes the music
				// stream and hides the bar.
				volumeSeekBar.setProgress(0);
				break;
			}
		}
	}

	//
	//     Animation   --------------------
	//
	
	
	final void showVolumeBar() {
		// The bar is synced to the actual stream volume each time, since the volume may have
		// changed outside this screen.
		volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		if (volumeBarShown == false) {
			volumeLayer.setVisibility(View.VISIBLE);
			final Animation anim = AnimationUtils.loadAnimation(MusicPlayerActivity.this, R.anim.volumn_in);
			volumeBarShown = true;
			anim.setAnimationListener(new ControlsAnimationListener(this));
			volumeLayer.getChildAt(0).startAnimation(anim);
		}
	}
	final void hideVolumeBar() {
		// The slide-out animation runs on every call, whether the bar is showing or not.
		final Animation anim = AnimationUtils.loadAnimation(MusicPlayerActivity.this, R.anim.volumn_out);

		anim.setAnimationListener(new HideAnimationListener(this));
		volumeLayer.getChildAt(0).startAnimation(anim);
	}
	
		//
	//     KEY EVENT  --------------------
	//
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		boolean result = false;
		
		switch (keyCode) {
		// Volume keys always adjust the music stream and return true, so the system does not
		// handle the key; syncing the bar then runs onProgressChanged, which writes the same
		// volume again and starts the hide animation.
		case KeyEvent.KEYCODE_VOLUME_UP:
			AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			result = true;
			break;
			
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
			volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			result = true;
			break;
			
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}
	
	//
	//    
	//  LIFE CYCLE TOOLS ---------------------------
	//    
	// 

	@Override
	protected void onResume() {
		// When the permission check returns non-null, the music service is stopped and the screen
		// closes; super.onResume is still called afterwards, as the framework requires.
		if(AppUtils.getStoragePermissions(this) == null) {
			
		} else {
			ServiceConnector.stopService(this, MusicService.class);
			finish();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stored before cleanup so that setupView of the next instance can use it when no launch
		// extra is given.
		CloudPaths.musicPlayerFromHome = !backPressed;
		
		// Each resource is released only if it was created, since onCreate skips all setup when
		// the permission check fails.
		if(settingsObserver != null) getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
		if (musicServiceHelper != null) {
			musicServiceHelper.disconnect();
		}
		unregisterCloseReceiver();
		super.onDestroy();
	}
	
	//
	//    
	//  Network and SeekBar methods ---------------------------
	//    
	// 

	public boolean checkNetwork() {
		//로컬 파일은 네트워크와 관련이 없음
		if(PlaylistManager.useFilePath || DeviceInfo2.isAnyNetworkConnected(this)) return true;
		// Only reached when the track is remote and no network is connected; the toast tells the
		// user and the caller skips the action.
		showToast(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
		return false;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == playSeekBar) {
			// The seek is sent once, on release; example: with kind 240000 and the bar released at
			// 25, position 60000 is sent with the seek command.
			musicServiceHelper.sendMessage(10197, progressToPosition(playSeekBar.getProgress()));
		}
	}

}
