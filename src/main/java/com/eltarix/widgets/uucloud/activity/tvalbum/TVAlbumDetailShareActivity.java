/*
 * Shows the sharing details of a TV album and lets the user cancel that share. onCreate reads the
 * album from the intent, builds the views and requests file info. NetworkCallback routes that
 * reply to bindShareInfo, which fills the text views and attaches a listener to the cancel button.
 * A click opens a confirmation dialog, and confirming sends a cancel request. Its reply hides the
 * sharer row and the button on success, then the screen returns an INVITE_CANCEL result and
 * closes.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.AlbumShareInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

public class TVAlbumDetailShareActivity extends BaseActivity {
	
	/**
	 * Read from the ALBUM_PARENT extra; only its id is used, to request the file info.
	 */
	AlbumListInfo albumInfo;
	int albumType;
	TextView albumNameText;
	TextView createDateText;
	TextView modifyDateText;
	TextView photoCountText;
	TextView videoCountText;
	TextView fileTitleText;
	TextView shareCountText;
	TextView sharerNameText;
	Button cancelButton;
	
	@Override
	public boolean NetworkCallback(Object sender, ApiEndpoint endpoint, BaseRes result) {
		// Each handled branch first turns off the loading indicator that the matching request
		// turned on; every endpoint is still passed on to super.
		switch (endpoint) {
			case PT_CANCEL_INVITED_TV_ALBUM:
				showLoading(false);
				onShareCancelled(result);
				{
					// Once the cancel reply has been handled, the caller receives RESULT_OK with
					// INVITE_CANCEL set to true, and this screen closes.
					Intent intent = new Intent();
					intent.putExtra("INVITE_CANCEL", true);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case PT_GET_TV_ALBUM_FILE_INFO:
				showLoading(false);
				bindShareInfo(result);
				break;
			default:
				break;
		}
		return super.NetworkCallback(sender, endpoint, result);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		albumInfo = (AlbumListInfo) getIntent().getExtras().get("ALBUM_PARENT");
		albumType = getIntent().getExtras().getInt("ALBUM_TYPE");
		initViews();
		// Runs after initViews, because the reply writes into the views found there.
		loadAlbumInfo();
	}
	
	public void initViews() {
		setMainView(R.layout.activity_album_detail_share, 18, 0);
		
		albumNameText = (TextView) findViewById(R.id.tv_album_name);
		createDateText = (TextView) findViewById(R.id.tv_album_createdate);
		modifyDateText = (TextView) findViewById(R.id.tv_album_modifydate);
		photoCountText = (TextView) findViewById(R.id.tv_album_photo_count);
		videoCountText = (TextView) findViewById(R.id.tv_album_video_count);
		fileTitleText = (TextView) findViewById(R.id.tv_album_file_title);
		shareCountText = (TextView) findViewById(R.id.tv_album_share_count);
		sharerNameText = (TextView) findViewById(R.id.tv_album_sharer_name);
		cancelButton = (Button) findViewById(R.id.btn_album_share_cancel);
		
		m_topBar.setTitle(getString(R.string.ALBUM_INFO_TITLE));
	}
	
	public void loadAlbumInfo() {
		showLoading(true);
		// The reply comes back through NetworkCallback as PT_GET_TV_ALBUM_FILE_INFO.
		m_netManager.getTvAlbumFileInfo(null, albumInfo.getId());
	}
	
	private void onShareCancelled(BaseRes result) {
		// On failure the sharer row and the button stay visible.
		if (result.isSuccess()) {
			showToast(R.string.ALBUM_INFO_SHARE_CANCEL_SUC);
			sharerNameText.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}
	
	public void showCancelDialog(AlbumShareInfo itemInfo) {
		
		// Both names are wrapped in quotes so that indexOf can find the exact quoted text in the
		// formatted message; for a one-letter name the quoted form has length 3, so the span
		// covers three characters.
		String sharerName = "\"" + itemInfo.sharerName + "\"";
		String myName = "\"" + UCloudPreferences.getName() + "\"";
		String message = String.format(getString(R.string.ALBUM_SHARE_CANCEL_MESSAGE), sharerName, myName);
		Spannable spanMessage = new SpannableString(message);
		// A missing placeholder gives -1 and skips that span. If both names are equal, both
		// lookups find the first occurrence.
		int spanIndex = message.indexOf(sharerName);
		if (spanIndex >= 0) {
			spanMessage.setSpan(new ForegroundColorSpan(0xFFF14949), 
					spanIndex, spanIndex + sharerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		spanIndex = message.indexOf(myName);
		if (spanIndex >= 0) {
			spanMessage.setSpan(new ForegroundColorSpan(0xFFF14949), 
					spanIndex, spanIndex + myName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// Only the first button gets a callback, which carries the item to cancel.
		DialogUtils.showTwoButtonDialog(this, getString(R.string.NOTI_LIST_TITLE), spanMessage, 
				R.string.UCLOUD_CONTENT_TAG_REALEASE, R.string.CANCEL,
				new ShareConfirmCallback(this, itemInfo),
				null);
	}
		
	public void bindShareInfo(BaseRes result) {
		// Views are bound only for result code 0; otherwise the cancel button is left with no
		// click listener.
		if (result.getResult() == 0) {
			AlbumShareInfo itemInfo = (AlbumShareInfo) BaseRes.parse(AlbumShareInfo.class, result);
			
			albumNameText.setText(itemInfo.sharerName + " \ub2d8\uc758 " + itemInfo.albumTitle);
			createDateText.setText(itemInfo.createDay);
			modifyDateText.setText(itemInfo.modifyDay);
			photoCountText.setText(itemInfo.imageFileCnt + "\uac1c");
			videoCountText.setText(itemInfo.videoFileCnt + "\uac1c");
			// The count shown is images plus videos; 3 images and 2 videos format as 5.
			fileTitleText.setText(String.format(getString(R.string.ALBUM_INFO_FILE_COUNT), itemInfo.imageFileCnt + itemInfo.videoFileCnt));
			sharerNameText.setText(itemInfo.sharerName + "(" +itemInfo.sharerId + ")");
			
			// The listener keeps the parsed item, so the dialog and the cancel request use the
			// same share data.
			cancelButton.setOnClickListener(new ShareItemClickListener(this, itemInfo));
		}
	}
	
	class ShareItemClickListener implements OnClickListener {
		
		TVAlbumDetailShareActivity mHostActivity;
		AlbumShareInfo mItem;
		
		public ShareItemClickListener(TVAlbumDetailShareActivity activity, AlbumShareInfo item) {
			mHostActivity = activity;
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			mHostActivity.showCancelDialog(mItem);
		}
	}
	
	/**
	 * Runs when the dialog's first button is confirmed.
	 */
	class ShareConfirmCallback implements ActionCallback {
		
		TVAlbumDetailShareActivity mHostActivity;
		AlbumShareInfo mItem;
		
		public ShareConfirmCallback(TVAlbumDetailShareActivity activity, AlbumShareInfo item) {
			mHostActivity = activity;
			mItem = item;
		}

		@Override
		public void invoke() {
			// NetworkCallback turns this indicator off when the PT_CANCEL_INVITED_TV_ALBUM reply
			// arrives.
			mHostActivity.showLoading(true);
			// Sends the item's id. The reply is handled as PT_CANCEL_INVITED_TV_ALBUM.
			m_netManager.cancelInvitedTvAlbum(null, mItem.albumId);
		}
		
	}
}
