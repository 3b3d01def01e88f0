/*
 * Turns share, send, open-with and print requests, each chosen by a numeric action code, into
 * activity launches, dialogs or network requests, and receives the network replies through
 * NetworkCallback. dispatchAction stores the code in actionType, and the callback,
 * showShareResult, onPublicLinkAdded and openUploadScreen read it later to pick text and the next
 * screen. Because of this, one action at a time owns actionType, dataInfo, filePath and the print
 * fields. File-based actions go through downloadAndOpen, which uses a cached preview copy or
 * starts a download that completes as PT_DOWN_FILE. Print actions request one public link per item
 * in turn until the list is done.
 */
package com.eltarix.widgets.uucloud.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.send.FbUploadActivity;
import com.eltarix.widgets.uucloud.activity.send.JoynUploadActivity;
import com.eltarix.widgets.uucloud.activity.send.LinkMakeActivity;
import com.eltarix.widgets.uucloud.activity.send.MailActivity;
import com.eltarix.widgets.uucloud.activity.send.SendTVAlbumActivity;
import com.eltarix.widgets.uucloud.activity.send.SmsSender;
import com.eltarix.widgets.uucloud.activity.send.TwitterUploadActivity;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.PublicLinkAddRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ShareActionController implements NetworkListener {

	/**
	 * This object is passed as the listener, so every reply to requests made here arrives in
	 * NetworkCallback.
	 */
	protected ApiClient networkClient;

	final Activity activity;

	/**
	 * Created on the first showProgress(true) and reused after that; both showProgress(false) and
	 * showLoading(false) dismiss it.
	 */
	protected DoughnutDialog progressDialog;

	protected LoadingDialog loadingDialog;

	/**
	 * Local path handed to the next screen. It is set by downloadAndOpen, by the download reply,
	 * or from the item's own full path in the fromJoyn open case, and it is null when the name is
	 * rejected.
	 */
	private String filePath;

	private boolean fileReady; // 파일 준비 완료

	/**
	 * Last code given to dispatchAction; a second dispatch before a reply arrives changes what
	 * that reply does.
	 */
	private int actionType;

	private String message;

	/**
	 * Items of the current print run; index points at the item whose link is pending.
	 */
	ArrayList<ADataInfo> dataList; // 인쇄에 이용

	int sentCount = 0;

	/**
	 * Items whose public link request failed in the current print run.
	 */
	ArrayList<ADataInfo> failedList = new ArrayList<>();

	int index = 0;

	/**
	 * Name and public link pairs collected during a print run; openPrintViewer reads and then
	 * clears it.
	 */
	ArrayList<SelectedItem> linkList = new ArrayList<SelectedItem>();

	/**
	 * Item read by the download reply for its name and passed to the upload screens, so it must be
	 * set before downloadAndOpen runs.
	 */
	private ADataInfo dataInfo;

	public ShareActionController(Activity activity) {
		this.activity = activity;
		// The client gets the application context and this controller as its listener; the
		// activity itself is kept for dialogs and launches.
		networkClient = new ApiClient(this.activity.getApplicationContext(),
				this);
	}

	/**
	 * Handles the download, public link and share link replies, and returns false in every case.
	 */
	@Override
	public boolean NetworkCallback(Object caller, ApiEndpoint apiEndpoint,
			BaseRes res) {

		switch (apiEndpoint) {
		case PT_DOWN_FILE: // 파일 다운로드 및 업로드 화면 실행
			showLoading(false, "");
			// On success the path is rebuilt from dataInfo's name, for example "a.jpg" becomes
			// previewDir/a.jpg. On failure filePath keeps the value downloadAndOpen set, so the
			// existence check below makes the final decision.
			if (res.getResult() == 0) {
				filePath = isPlainFileName(dataInfo.getName())
						? CloudPaths.getPreviewDir() + File.separator
								+ dataInfo.getName()
						: null;
			}

			if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
				fileReady = true;
				openUploadScreen();
			} else {
				fileReady = false;
				DialogUtils.showMessageOnUi(
						this.activity,
						this.activity
								.getString(R.string.FILE_DOWNFAIL),
						Toast.LENGTH_SHORT);
			}
			break;
		// Each reply moves the print chain forward by one item.
		case PT_ADD_PUBLIC_LINK:
			onPublicLinkAdded((PublicLinkAddRes) res.parse(PublicLinkAddRes.class));
			break;
		// Both share link endpoints end the same way: the result is shown first, then the loading
		// dialog is hidden.
		case PT_REQUEST_TV_ALBUM_SHARE_LINK:
		case PT_MAKE_SHARE_LINK:
			showShareResult(res);
			showLoading(false, "");
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * On result 0 the "data" field is put after a localized prefix chosen by actionType (9 or 12)
	 * and handed to SmsSender. Code 9999 shows the server's own message, and any other code is
	 * mapped to text through ErrorMessages.
	 */
	private void showShareResult(BaseRes res) {
		String errMessage;

		if (res.getResult() == 0) {
			String url = res.getString("data");

			if (actionType == 9) {
				message = this.activity.getString(R.string.MENU_SHARE_MAIL_TITLE_HINT)
						+ "\n" + url;

			} else if (actionType == 12) {
				message = this.activity.getString(R.string.TV_ALBUM_INVITE_MAIL)
						+ "\n" + url;
			}

			SmsSender smsSender = new SmsSender(this.activity);
			smsSender.sendSms(message);

		} else if (res.getResult() == 9999) {
			errMessage = res.getMessage();
			DialogUtils.showOkMessage(this.activity, errMessage);
		} else {
			errMessage = ErrorMessages.getErrorMessage(
					UCloudApplication.getAppContext(), res.getResult());

			DialogUtils.showOkMessage(this.activity, errMessage);
		}
	}

	/**
	 * The list feeds multi-item codes and the item feeds single-item codes; callers pass null for
	 * the one they don't use. actionType is stored before the switch, so it changes even when a
	 * case stops early on a warning. Code 0 reads list.get(0), so it needs a non-empty list.
	 */
	public void dispatchAction(int action, ArrayList<? extends ADataInfo> list,
			ADataInfo item, String msg, boolean fromJoyn) {
		actionType = action;
		switch (action) {
		case 0: // 링크 만들기

			// Only the first item's extension is checked here; a null extension passes.
			String extension = FileUtils.getExtension(list.get(0).getName());

			if (extension != null) {
				boolean checkExtension = false;

				checkExtension = extension.equals("apk");
				checkExtension |= extension.equals("dll");
				checkExtension |= extension.equals("exe");

				if (checkExtension) {
					DialogUtils.showMessageRes(this.activity,
							R.string.WARNING_LIMIT_PUBLICLINK_FILETYPE);
					break;
				}
			}

			Intent intent = new Intent(this.activity, LinkMakeActivity.class);
			intent.putExtra("EXTRA_DATA_LIST", list);
			intent.putExtra("EXTRA_DATA_FROM_JOYN", fromJoyn);
			// Entry mode 100 marks file links; code 7 uses 101 and code 10 uses 102 for folders.
			intent.putExtra("EXTRA_DATA_ENTRY_MODE", 100);
			this.activity.startActivity(intent);

			break;
		case 1: // 메일 보내기

			Intent intent2 = new Intent(this.activity, MailActivity.class);
			intent2.putExtra("EXTRA_DATA_LIST", list);
			intent2.putExtra("EXTRA_DATA_MSG", msg);
			this.activity.startActivity(intent2);

			break;
		case 2: // TV 앨범으로 보내기

			boolean includeUnsupportedFiles = false;
			int type = 0;

			// Only file types 1 and 3 pass, and the first other type ends the scan. An empty list
			// passes and launches with no items.
			for (ADataInfo listItem : list) {
				type = FileUtils.getFileType(listItem.getName());
				if ((type != 1)
						&& (type != 3)) {
					includeUnsupportedFiles = true;
					break;
				}
			}

			if (includeUnsupportedFiles) {
				DialogUtils.showMessageRes(this.activity,
						R.string.ALBUM_SEND_FILETYPE_ERROR);
			} else {
				Intent intent3 = new Intent(this.activity,
						SendTVAlbumActivity.class);
				intent3.putExtra("EXTRA_DATA_LIST", list);
				intent3.putExtra("EXTRA_DATA_MSG", msg);
				this.activity.startActivity(intent3);
			}

			break;

		case 3: // joyn 업로드
			Intent intent4 = new Intent(this.activity, JoynUploadActivity.class);
			intent4.putExtra("EXTRA_DATA_LIST", list);
			intent4.putExtra("EXTRA_DATA_FROM_JOYN", fromJoyn);
			this.activity.startActivity(intent4);
			break;

		case 4: // 트위터 업로드
			// The size is passed as a string; a file judged too large stops before any download.
			if (FileUtils.isLargeFile(String.valueOf(item.getSize()))) {
				DialogUtils.showMessageRes(this.activity,
						R.string.WARNING_LIMIT_PUBLICLINK_FILESIZE);
				break;
			}
			downloadAndOpen(item);
			break;
		case 5: // 페이스북 업로드
			downloadAndOpen(item);
			break;
		case 6: // 다른 앱으로 열기

			// Joyn items are opened from their local full path without a download.
			if (fromJoyn) {
				filePath = item.getFullPath();
				if (!TextUtils.isEmpty(filePath)
						&& new File(filePath).exists()) {
					Logger2.log(new Object[]{
							"filepath FileExite :"});
					fileReady = true;
					openUploadScreen();
				} else {
					// A missing local file ends the action with no message and leaves fileReady
					// unchanged.
					return;
				}
			} else {
				downloadAndOpen(item);
			}
			break;

		case 7:
			Logger2.log(new Object[]{"datainfo = " + item});
			Intent intent5 = new Intent(this.activity, LinkMakeActivity.class);
			intent5.putExtra("EXTRA_DATA_SHARE_FOLDER", item);
			intent5.putExtra("EXTRA_DATA_ENTRY_MODE", 101);
			this.activity.startActivity(intent5);
			break;

		case 8:
			Intent intent6 = new Intent(this.activity, MailActivity.class);
			intent6.putExtra("EXTRA_DATA_SHARE_FOLDER", item);
			intent6.putExtra("EXTRA_DATA_TYPE", 1);
			this.activity.startActivity(intent6);
			break;

		case 10:
			Intent intent7 = new Intent(this.activity, LinkMakeActivity.class);
			intent7.putExtra("EXTRA_DATA_SHARE_FOLDER", item);
			intent7.putExtra("EXTRA_DATA_ENTRY_MODE", 102);
			this.activity.startActivity(intent7);
			break;

		case 11:
			Intent intent8 = new Intent(this.activity, MailActivity.class);
			intent8.putExtra("EXTRA_DATA_SHARE_FOLDER", item);
			intent8.putExtra("EXTRA_DATA_TYPE", 2);
			this.activity.startActivity(intent8);
			break;

		case 9: // 공유 폴더 링크를 SMS로 전송
		case 12: // TV 앨범 초대 링크를 SMS로 전송
			ArrayList<String> requestPerms = AppUtils.getSmsPermissions(activity);

			// A non-null list means SMS permissions are missing; they are requested with code
			// 10007 and nothing else happens in this call.
			if (requestPerms != null) {
				AppUtils.requestPermissions(activity, requestPerms,
						10007);
			} else {

				TelephonyManager tpManager = (TelephonyManager) activity
						.getSystemService(Context.TELEPHONY_SERVICE);

				// With no SIM present no link is requested.
				if (tpManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
					DialogUtils
							.showMessageOnUi(
									activity,
									activity.getString(R.string.ADDRESSBOOK_SMS_NOT_AVAILABLE),
									Toast.LENGTH_SHORT);
				} else {
					showLoading(true,
							activity.getString(R.string.loading_default));

					// Cleared so that an earlier SMS text isn't reused if the reply's action code
					// matches neither 9 nor 12.
					message = "";

					if (actionType == 9)
						networkClient.makeShareLink(null, item.getId(),
								item.getName());
					else if (actionType == 12)
						networkClient.requestTvAlbumShareLink(null, item.getId());
				}
			}
			break;
		case 13: // 사진 인쇄
			// index and failedList are reset before the limit check, and only this photo case
			// clears linkList. For example 101 photos shows the warning and 100 proceeds.
			dataList = (ArrayList<ADataInfo>) list;
			index = 0;
			failedList.clear();
			if (dataList != null && dataList.size() > 100) {
				DialogUtils.showMessageRes(this.activity,
						R.string.PRINT_WARNING_LIMIT_PHOTO);
				break;
			}
			linkList.clear();
			requestNextPublicLink();
			break;
		case 14: // 문서 인쇄
			dataList = (ArrayList<ADataInfo>) list;
			index = 0;
			failedList.clear();
			// Documents are limited to 30; 31 shows the warning and starts no request.
			if (dataList != null && dataList.size() > 30) {
				DialogUtils.showMessageRes(this.activity,
						R.string.PRINT_WARNING_LIMIT_DOC);
				break;
			}
			requestNextPublicLink();
			break;
		default:
			break;
		}
	}




	/**
	 * Opens the shared-folder link screen through code 7, with no list.
	 */
	public void openShareFolderLink(ADataInfo item) {
		dispatchAction(7, null, item, null,
				false);
	}

	/**
	 * The menu code depends on the file type (1, 3 or 4); other types skip it. The code then opens
	 * the file through action 6.
	 */
	public void handleFileOpen(ADataInfo item, boolean isJoyn) {

		if (FileUtils.getFileType(item.getName()) == 1) {
			SamMenuManager.openMenu(65);

		} else if (FileUtils.getFileType(item.getName()) == 3) {
			SamMenuManager.openMenu(115);

		} else if (FileUtils.getFileType(item.getName()) == 4) {
			SamMenuManager.openMenu(165);
		}
		dataInfo = item;
		dispatchAction(6, null, item, null, isJoyn);
	}

	/**
	 * Records dataList[index] as a link or a failure, then advances. With 3 items where the second
	 * fails, the third reply makes index 3 equal to the size, failedList holds 1 item, and the
	 * retry dialog appears instead of the print screen.
	 */
	public void onPublicLinkAdded(PublicLinkAddRes res) {

		if (res.getResult() == 0) {
			SelectedItem selectedItem = new SelectedItem(this);
			selectedItem.fileName = dataList.get(index).getName();
			selectedItem.filePath = res.publicLink;
			linkList.add(selectedItem);
		} else {
			failedList.add(dataList.get(index));
		}

		index++;

		// The equality test relies on exactly one reply for each request.
		if (index == dataList.size()) { // 모두 완료

			fileReady = true;

			showLoading(false, "");
			// failedList is cleared when a print run starts, so only failures from this run
			// count here.
			if (failedList.size() > 0) {
				String message;
				if (actionType == 13) {
					message = this.activity.getString(R.string.IMAGE_PRINTING_ERROR);
				} else {
					message = this.activity.getString(R.string.DOC_PRINTING_ERROR);
				}
				DialogUtils.showOneButtonDialog(this.activity, "", message, R.string.retry,
						new ListRefreshCallback(this));

			} else { // 인쇄 실행으로 이동
				openUploadScreen();
			}
		} else {
			requestNextPublicLink();
		}
	}

	/**
	 * Empties the previous run's list, then starts a photo print run with code 13.
	 */
	public void printImages(ArrayList<? extends ADataInfo> items) {

		if(dataList != null) {
			dataList.clear();
		}

		dispatchAction(13, items, null,
				null, false);

	}

	/**
	 * Validated with type 1, so only the apk and music rules of checkFileLimit apply; the type 0
	 * and type 8 branches do not.
	 */
	public void sendMail(ArrayList<? extends ADataInfo> items, String msg, boolean isJoyn) {
		if(checkFileLimit(items, 1)) {
			if(FileUtils.containsType(items, 1)) {
				SamMenuManager.openMenu(60);
			}
			if(FileUtils.containsType(items, 3)) {
				SamMenuManager.openMenu(110);
			}
			if(FileUtils.containsType(items, 4)) {
				SamMenuManager.openMenu(160);
			}
			dispatchAction(1, items, null, msg, isJoyn);
		}
	}
	/**
	 * Type 0 turns on the link size rules: 2 GiB for a single item and a 300 MB count for several.
	 */
	public void makeLinks(ArrayList<? extends ADataInfo> items, boolean isJoyn) {
		if(checkFileLimit(items, 0)) {
			if(FileUtils.containsType(items, 1)) {
				SamMenuManager.openMenu(59);
			}
			if(FileUtils.containsType(items, 3)) {
				SamMenuManager.openMenu(109);
			}
			if(FileUtils.containsType(items, 4)) {
				SamMenuManager.openMenu(159);
			}
			dispatchAction(0, items, null, null,
					isJoyn);
		}
	}

	/**
	 * The dialog is created on first use, updated with max and progress, and shown only if it is
	 * not already visible.
	 */
	public void showProgress(boolean show, int max, int progress) {

		if(show) {
			if(progressDialog == null) {
				progressDialog = new DoughnutDialog(activity);
			}
			progressDialog.setProgress(max, progress);
			if (!progressDialog.isShowing())
				progressDialog.show();
		} else {
			if(progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * Hiding also dismisses the progress dialog, which is how the print progress display ends.
	 */
	public void showLoading(boolean show, String message) {
		if(show) {
			if(loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.setMessage(message);
			if (!loadingDialog.isShowing())
				loadingDialog.show();
		} else {
			if(loadingDialog != null)
				loadingDialog.dismiss();

			if(progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * Returns true when items pass the rules for the given type, and shows a message for the first
	 * failure it finds. An empty list returns true. For type 0 with two items, one of 400 MB
	 * (419430400 > 314572800), files becomes 1 and the call fails with that count; a single 400 MB
	 * item passes.
	 */
	public boolean checkFileLimit(ArrayList<? extends ADataInfo> items, int type) {
		boolean isSuccess = true;
		int files = 0;
		// Only type 8 caps the count, rejecting 20 or more items.
		if (items.size() >= 20 && type == 8) {
			DialogUtils.showOkMessage(activity,
					activity.getString(R.string.FILE_MAILATTACH_MAX_NOTI));
			return false;
		}
		if (type == 0 && items.size() == 1 && items.get(0).getSize() > 2147483648l) {
			DialogUtils.showOkMessage(activity,
					activity.getString(R.string.WARNING_LIMIT_PUBLICLINK_FILESIZE));
			return false;
		}

		for (ADataInfo fileItem : items) {
			if (type == 8 && fileItem.getSize() > 2147483648l) { // 2GB 사이즈 제한
				isSuccess = false;
				DialogUtils.showOkMessage(
						activity,
						activity.getString(R.string.WARNING_LIMIT_MAIL_FILESIZE));
				break;
			}
			if (type == 0 && fileItem.getSize() > 314572800l) { // >300mb
				++files;
			}
			// apk 첨부 제한
			if (FileUtils.getExtension(fileItem.getFullPath()).equals("apk")) {
				if (type != 8) {
					DialogUtils.showOkMessage(
							activity,
							activity.getString(R.string.WARNING_LIMIT_PUBLICLINK_FILETYPE));
					isSuccess = false;
					break;
				} else if (fileItem.getSize() > 10485760) { // 10mb
					DialogUtils.showOkMessage(
							activity,
							activity.getString(R.string.FILE_MAILATTACH_NOT_SUPPORT_NOTI));
					isSuccess = false;
					break;
				}
			}
			// 음악 파일 전송 불가
			if (FileUtils.getFileType(fileItem.getName()) == 2) {
				DialogUtils
						.showOkMessage(activity,
								this.activity.getString(R.string.FILE_MANGER_MUSIC_NO_SEND));
				isSuccess = false;
				break;
			}
		}

		// The 300 MB count only matters when there are several items and no earlier rule failed.
		if(isSuccess && items.size() > 1 && files > 0) {
			isSuccess = false;
			DialogUtils
					.showOkMessage(
							activity,
							String.format(activity.getString(R.string.LINK_MAKE_LIMIT_MAX_SIZE), files));

		}

		return isSuccess;
	}

	/**
	 * Needs index to be below dataList.size(); progress shows index out of the total.
	 */
	public void requestNextPublicLink() {
		showProgress(true, dataList.size(), index);
		networkClient.addPublicLink("", dataList.get(index).getId());
	}

	/**
	 * Opens the folder link screen through code 10.
	 */
	public void openFolderLinkMaker(ADataInfo item) {
		SamMenuManager.openMenu(14);
		dispatchAction(10, null, item, null, false);

	}

	/**
	 * Empties the previous list, then starts a document print run with code 14.
	 */
	public void replaceDataList(ArrayList<? extends ADataInfo> items) {

		if(dataList != null) {
			dataList.clear();
		}

		dispatchAction(14, items, null,
				null, false);

	}

	/**
	 * No checkFileLimit call here; code 3 launches the upload screen for the whole list.
	 */
	public void uploadToJoyn(ArrayList<? extends ADataInfo> items, boolean isJoyn) {
		if(FileUtils.containsType(items, 1)) {
			SamMenuManager.openMenu(62);
		}
		if(FileUtils.containsType(items, 3)) {
			SamMenuManager.openMenu(112);
		}
		if(FileUtils.containsType(items, 4)) {
			SamMenuManager.openMenu(162);
		}
		dispatchAction(3, items, null, null, isJoyn);
	}

	/**
	 * Code 8 opens the mail screen for the folder with data type 1.
	 */
	public void sendFolderByMail(ADataInfo item) {
		dispatchAction(8, null, item, null, false);
	}

	/**
	 * Code 11 opens the mail screen for the folder with data type 2.
	 */
	public void sendFolderAttachment(ADataInfo item) {
		SamMenuManager.openMenu(15);
		dispatchAction(11, null, item, null, false);
	}

	/**
	 * Code 9 requests a folder share link and sends it by SMS.
	 */
	public void shareFolderByMail(ADataInfo item) {
		dispatchAction(9, null, item, null, false);
	}

	/**
	 * Code 12 requests an album share link and sends it by SMS.
	 */
	public void inviteToTvAlbum(ADataInfo item) {
		SamMenuManager.openMenu(16);
		dispatchAction(12, null, item, null, false);
	}

	public void openFacebookUpload(ADataInfo item) {
		if(FileUtils.getFileType(item.getName()) == 1) {
			SamMenuManager.openMenu(64);
		} else if(FileUtils.getFileType(item.getName()) == 3) {
			SamMenuManager.openMenu(114);
		}
		// Set before dispatching because the download reply and the upload screen both read it.
		dataInfo = item;
		dispatchAction(5, null, item, null, false);
	}

	public void openTwitterUpload(ADataInfo item) {
		if(FileUtils.getFileType(item.getName()) == 1) {
			SamMenuManager.openMenu(63);
		} else if(FileUtils.getFileType(item.getName()) == 3) {
			SamMenuManager.openMenu(113);
		}
		dataInfo = item;
		dispatchAction(4, null, item, null, false);
	}

	/**
	 * Sets dataInfo, then takes the non-Joyn open path.
	 */
	public void openFile(ADataInfo item) {
		dataInfo = item;
		handleFileOpen(item, false);
	}

	/**
	 * Rejected names end the action with a toast. A cached copy in the preview directory is reused
	 * as is; otherwise the file is downloaded to that same path under a loading dialog, and the
	 * rest continues in NetworkCallback.
	 */
	public void downloadAndOpen(ADataInfo item) {

		if (!isPlainFileName(item.getName())) {
			filePath = null;
			DialogUtils.showMessageOnUi(
					activity,
					activity.getString(R.string.FILE_DOWNFAIL),
					Toast.LENGTH_SHORT);
			return;
		}

		filePath = CloudPaths.getPreviewDir() + File.separator + item.getName();
		Logger2.log(new Object[]{"m_strImagePath:" + filePath});
		if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
			Logger2.log(new Object[]{"m_strImagePath2:" + filePath});
			openUploadScreen();
		} else {
			File tempFile = new File(CloudPaths.getPreviewDir() + File.separator + item.getName());

			UploadItem uploadItem = new UploadItem();
			uploadItem.fileId = item.getId();
			uploadItem.fileSize = item.getSize();

			showLoading(true, activity.getString(R.string.loading_default));
			networkClient.downloadFileAsync("", tempFile, uploadItem, 0);
		}
	}

	/**
	 * Launches the next step for actionType: upload screens for 4 and 5, the open-with chooser for
	 * 6, the print viewer for 13 and the success dialog for 14; any other code does nothing.
	 */
	public void openUploadScreen() {

		if (actionType == 4) {
			Intent intent = new Intent(activity, TwitterUploadActivity.class);
			intent.putExtra("EXTRA_DATA_INFO", dataInfo);
			intent.putExtra("EXTRA_DATA_FILEPATH", filePath);
			activity.startActivity(intent);
		} else if (actionType == 5) {
			Intent intent = new Intent(activity, FbUploadActivity.class);
			intent.putExtra("EXTRA_DATA_INFO", dataInfo);
			intent.putExtra("EXTRA_DATA_FILEPATH", filePath);
			activity.startActivity(intent);
		} else if (actionType == 6) {
			OpenWithDialog dialog = new OpenWithDialog(this.activity);
			Logger2.log(new Object[]{"m_strImagePath3:" + filePath});
			// The chooser is shown only if some handler accepts the path; otherwise a toast says
			// the file is not supported.
			if (!dialog.loadHandlersFor(filePath)) {
				DialogUtils.showMessageOnUi(
						activity,
						activity.getString(R.string.SEND_APP_NOSUPPORT),
						Toast.LENGTH_SHORT);
			} else {
				dialog.show();
			}
		} else if (actionType == 13) {
			launchPrintViewer();
		} else if (actionType == 14) {
			showPrintSuccess();
		}
	}

	/**
	 * Rejects empty names, names with '/' or the platform separator, and "." or "..". For example
	 * "../x" fails on '/', so a joined path stays a direct child of the preview directory.
	 */
	private static boolean isPlainFileName(String name) {
		return !TextUtils.isEmpty(name)
				&& name.indexOf('/') < 0
				&& name.indexOf(File.separatorChar) < 0
				&& !".".equals(name)
				&& !"..".equals(name);
	}

	private void launchPrintViewer() {
		openPrintViewer();
	}
	/**
	 * Builds a view request that carries the link count c and p0 to pN-1 from linkList; two links
	 * give "c=2&p0=<link0>&p1=<link1>". linkList is cleared before the launch, and the preference
	 * flag is set after it.
	 */
	private void openPrintViewer() {


		StringBuilder url = new StringBuilder();

		url.append("http://img10.zzixx.com/ucloud/imageUpload.php?");

		url.append("d=a");
		url.append("&");
		url.append("&");

		url.append("c=");
		url.append(linkList.size());

		int index = 0;

		for (SelectedItem item : linkList) {
			url.append("&p").append(index).append("=");
			url.append(item.filePath);
			index++;
		}

		url.append("&").append("r=ucloudcall://");

		linkList.clear();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
		intent.putExtra("EXTRA_PLAY_VIEW", true);
		activity.startActivity(intent);

		UCloudPreferences.setPressHomeKey(true);
	}

	/**
	 * The count in the message is the size of linkList.
	 */
	private void showPrintSuccess() {
		DialogUtils.showOneButtonDialog(activity,
				"",
				String.format(activity.getString(R.string.DOC_PRINTING_SUCCESS), linkList.size()),
				R.string.CONFIRM, new ShareUrlCallback(this));
	}


}
