/*
 * Runs the home screen's menu panel: it binds the widgets under a given root view, opens the
 * content, file and notice screens on click, and fills in counts, new-item badges, storage quota,
 * auto-upload state and the latest notice. Network results reach it through onPacketResponse,
 * which hands quota and file-count responses to their handlers. The counts saved in
 * UCloudPreferences are the baseline: each file-count response is compared with them to size the
 * badges and then replaces them. The initialized flag is false while bindViews runs, and quota
 * handling and refresh are ignored until it is true.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.filebox.FileBoxActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerActivity;
import com.eltarix.widgets.uucloud.activity.setting.AutoUploadActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.document.UCloudDocumentActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.movie.UCloudMovieActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.music.UCloudMusicActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.photo.UCloudPhotoActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.HomeSlideMenu;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.database.NotiDatabase;
import com.eltarix.widgets.uucloud.database.NotiMessage;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.FileCountRes;
import com.eltarix.widgets.uucloud.network.response.QuataRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

public class HomeMenuController implements View.OnClickListener {
	/**
	 * Kept as a double so byte counts divide into fractional gigabytes, e.g. 1,610,612,736 bytes
	 * becomes 1.5.
	 */
	private static final double _1GB = 1024L * 1024L * 1024L;
	BaseActivity2 activity;

	LinearLayout photoLayout;
	TextView photoCountText;

	LinearLayout docLayout;
	TextView docCountText;

	LinearLayout movieLayout;
	TextView movieCountText;

	LinearLayout musicLayout;
	TextView musicCountText;

	LinearLayout fileManagerLayout;
	LinearLayout fileBoxLayout;
	ImageView fileManagerNewIcon;
	ImageView fileBoxNewIcon;

	TextView imageNewCountText;
	TextView movieNewCountText;
	TextView docNewCountText;
	TextView audioNewCountText;

	LinearLayout autoUploadLayout;
	LinearLayout autoUploadAreaLayout;
	ImageView autoUploadIcon;

	ImageView networkTypeIcon;
	TextView uploadStateText;

	LinearLayout notiLayout;
	LinearLayout notiTextLayout;
	TextView notiMsgText;
	TextView notiSubMsgText;
	NotiDatabase notiManager;
	ArrayList<String> nameList;

	ImageButton arrowButton;
	/**
	 * Set true only at the end of bindViews, and reset to false whenever bindViews starts again.
	 */
	private boolean initialized=false;	
	AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);
	/**
	 * Views are bound before the notice database exists; bindViews only refreshes the file box
	 * badge and auto-upload state, so it does not need notiManager, but refreshNotice must not run
	 * before this constructor returns.
	 */
	public HomeMenuController(BaseActivity2 hActivity, View view) {
		activity = hActivity;
		bindViews(view);
		notiManager = new NotiDatabase(activity.getApplicationContext());
	}

	/**
	 * Stores the figures in HomeSlideMenu's static storage info and then asks the activity to
	 * redraw the slide menu so they show.
	 */
	private void updateQuota(double quota, double limit, double per) {
		HomeSlideMenu.setStorageInfo(quota, limit, per);
		activity.refreshSlideMenu();
	}

	private void handleQuota(BaseRes baseRes) {
		// The response is dropped if bindViews has not finished or the request failed; the raw
		// limit and usage are saved before being converted to gigabytes.
		if(initialized && baseRes.isSuccess()) {
			QuataRes res = (QuataRes) baseRes.parse(QuataRes.class);
			UCloudPreferences.setQuotaLimit(res.limit);
			UCloudPreferences.setQuotaUsage(res.usage);

			double quota = res.usage / _1GB;
			double limit = res.limit / _1GB;
			// Percentage used, e.g. 5 GB used of a 20 GB limit gives 25; a zero limit makes the
			// double division give NaN or infinity rather than throw.
			updateQuota(quota, limit, quota / limit * 100);
		}
	}

	/**
	 * Unlike handleQuota, this runs whether or not bindViews has finished; the response is parsed
	 * before the success check, but its fields are only read on success.
	 */
	private void handleFileCount(BaseRes baseRes) {
		FileCountRes res = (FileCountRes) baseRes.parse(FileCountRes.class);
		if (baseRes.isSuccess()) {
			// All four badges are shown first, and each is hidden again below when its category
			// has not grown.
			docNewCountText.setVisibility(View.VISIBLE);
			movieNewCountText.setVisibility(View.VISIBLE);
			audioNewCountText.setVisibility(View.VISIBLE);
			imageNewCountText.setVisibility(View.VISIBLE);

			docCountText.setText("" + res.docCnt);
			movieCountText.setText("" + res.videoCnt);
			musicCountText.setText("" + res.audioCnt);
			photoCountText.setText("" + res.imageCnt);

			// Badge shows growth since the last saved count, e.g. saved 10 and received 13 shows
			// "3"; a count of 10 or less hides the badge.
			if (res.docCnt > UCloudPreferences.getDocCount()) {
				docNewCountText.setText(""
						+ (res.docCnt - UCloudPreferences.getDocCount()));
			} else {
				docNewCountText.setVisibility(View.GONE);
			}
			if (res.videoCnt > UCloudPreferences.getMovieCount()) {
				movieNewCountText.setText(""
						+ (res.videoCnt - UCloudPreferences.getMovieCount()));
			} else {
				movieNewCountText.setVisibility(View.GONE);
			}
			if (res.audioCnt > UCloudPreferences.getAudioCount()) {
				audioNewCountText.setText(""
						+ (res.audioCnt - UCloudPreferences.getAudioCount()));
			} else {
				audioNewCountText.setVisibility(View.GONE);
			}
			if (res.imageCnt > UCloudPreferences.getImageCount()) {
				imageNewCountText.setText(""
						+ (res.imageCnt - UCloudPreferences.getImageCount()));
			} else {
				imageNewCountText.setVisibility(View.GONE);
			}

			// The total also includes etcCnt, which has no badge of its own, so a new file of
			// another type only lights the file manager icon.
			final int totalFileCount= res.docCnt + res.videoCnt + res.audioCnt + res.imageCnt + res.etcCnt;
			fileManagerNewIcon.setVisibility(totalFileCount > UCloudPreferences.getTotalFileCount() ? View.VISIBLE : View.GONE);
			UCloudPreferences.setTotalFileCount(totalFileCount);
			
			// The category counts are saved only after all comparisons above, so the next response
			// is measured against this one.
			UCloudPreferences.setDocCount(res.docCnt);
			UCloudPreferences.setMovieCount(res.videoCnt);
			UCloudPreferences.setAudioCount(res.audioCnt);
			UCloudPreferences.setImageCount(res.imageCnt);

			Logger2.log("UCloudHome PhotoCnt:" + res.imageCnt + "/DocCnt:"+ res.docCnt + "/MovieCnt:" + res.videoCnt+ "/Music:" + res.audioCnt);
		}
	}

	/**
	 * Auto-upload settings open directly only when simple login or auto login is on; otherwise a
	 * warning dialog is shown, and its callback holds the same intent to launch.
	 */
	private void onAutoUploadClicked() {
		final Intent intent= new Intent(getActivity(), AutoUploadActivity.class);
		Logger2.log("PreferencesManager.isEnabledSimpleLogin() = "+UCloudPreferences.isSimpleLogin());
		Logger2.log("PreferencesManager.isEnabledAutoLogin() = "+UCloudPreferences.isAutoLogin());

		boolean isEnabled=false;
		if (UCloudPreferences.isSimpleLogin()==true || UCloudPreferences.isAutoLogin()==true) {
			isEnabled=true;
		}

		if(isEnabled) {
			SamMenuManager.openMenu(8);
			getActivity().startActivity(intent);
		} else {
			DialogUtils.showThreeButtonDialog(getActivity(),
					R.string.SETTING_AUTO_UPLOAD_WARNING, R.string.USE,
					R.string.CANCEL, new LaunchIntentCallback(this, intent), null);
		}
	}

	private void refreshIfEnabled() {
		if(initialized) {
			refreshAutoUploadState();
		}
	}

	/**
	 * The flag is cleared right after it is read, so the badge appears on one refresh and is
	 * hidden on the next unless the flag is set again elsewhere.
	 */
	public void refreshFileBoxBadge() {		
		UCloudPreferences.init(activity);
		Logger2.log("PreferencesManager.getFileBoxNew() = "+UCloudPreferences.isFileBoxNew());
		fileBoxNewIcon.setVisibility(UCloudPreferences.isFileBoxNew() ? View.VISIBLE : View.GONE);
		UCloudPreferences.setFileBoxNew(false);
	}

	public void onNotified(int notiId, int notiCount) {
		
	}

	/**
	 * Can be called again with a new root to rebind every field; clicks are wired for the content,
	 * file and auto-upload areas, while the notice area is wired separately by refreshNotice.
	 */
	public void bindViews(View view) {
		initialized=false;

		photoLayout = (LinearLayout) view.findViewById(R.id.lay_photo);
		docLayout = (LinearLayout) view.findViewById(R.id.lay_doc);
		movieLayout = (LinearLayout) view.findViewById(R.id.lay_movie);
		musicLayout = (LinearLayout) view.findViewById(R.id.lay_music);
		fileManagerLayout = ((LinearLayout) view.findViewById(R.id.home_ll_filemanager));
		fileBoxLayout = ((LinearLayout) view.findViewById(R.id.home_ll_filebox));

		autoUploadAreaLayout = ((LinearLayout) view.findViewById(R.id.layoutAutoUploadArea));

		docCountText = (TextView) view.findViewById(R.id.txt_doccount);
		musicCountText = (TextView) view.findViewById(R.id.txt_musiccount);
		photoCountText = (TextView) view.findViewById(R.id.txt_photocount);
		movieCountText = (TextView) view.findViewById(R.id.txt_moviecount);
		fileManagerNewIcon = ((ImageView) view.findViewById(R.id.home_iv_filemanager_new));
		audioNewCountText = ((TextView) view.findViewById(R.id.home_tv_new_count_audio));
		docNewCountText = ((TextView) view.findViewById(R.id.home_tv_new_count_doc));
		imageNewCountText = ((TextView) view.findViewById(R.id.home_tv_new_count_image));
		movieNewCountText = ((TextView) view.findViewById(R.id.home_tv_new_count_movie));
		fileBoxNewIcon = ((ImageView) view.findViewById(R.id.home_iv_file_box_new));

		networkTypeIcon = ((ImageView) view.findViewById(R.id.home_iv_network_type));
		autoUploadIcon = (ImageView) view.findViewById(R.id.home_iv_enable_auto_upload);

		notiLayout = (LinearLayout) view.findViewById(R.id.lay_noti);
		notiTextLayout = (LinearLayout) view.findViewById(R.id.lay_notitxt);
		autoUploadLayout = ((LinearLayout) view.findViewById(R.id.home_ll_auto_upload));
		notiMsgText = ((TextView) view.findViewById(R.id.txtnotimsg));
		notiSubMsgText = ((TextView) view.findViewById(R.id.txtnotisubmsg));
		arrowButton = ((ImageButton) view.findViewById(R.id.imgarrow));
		uploadStateText = ((TextView) view.findViewById(R.id.txtuploadstate));

		photoLayout.setOnClickListener(this);
		docLayout.setOnClickListener(this);
		movieLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		fileManagerLayout.setOnClickListener(this);
		fileBoxLayout.setOnClickListener(this);
		autoUploadLayout.setOnClickListener(this);

		refreshFileBoxBadge();
		refreshAutoUploadState();

		initialized = true;
	}

	/**
	 * Returns false after a file-count response and true for quota and for every other endpoint.
	 */
	public boolean onPacketResponse(Object userData, ApiEndpoint endpoint, BaseRes result) {
		switch (endpoint) {
		case PT_QUOTA:
			handleQuota(result);
			break;
		case PT_GET_FILE_COUNT:
			handleFileCount(result);
			return false;
		default:
			break;
		}
		
		return true;
	}

	/**
	 * Shows the newest stored notice: with none, the notice area stops taking clicks and shows a
	 * placeholder; the welcome message is shown alone without a time line; any other message is
	 * shown with its keyword highlighted and its time beside it.
	 */
	public void refreshNotice() {
		NotiMessage item = notiManager.getLatest();

		if (item == null) {
			notiLayout.setOnClickListener(null);

			notiMsgText.setText(activity.getString(R.string.UCLOUD_NO_DATA_MSG));
			notiSubMsgText.setVisibility(View.GONE);
			arrowButton.setVisibility(View.GONE);
		} else {
			notiLayout.setOnClickListener(this);

			arrowButton.setVisibility(View.VISIBLE);

			final String content = item.getMsg();

            if(content.equals(activity.getString(R.string.UCLOUD_WELCOM_DATA_MSG))) {
                notiMsgText.setText(activity.getString(R.string.UCLOUD_WELCOM_DATA_MSG));
                notiSubMsgText.setVisibility(View.GONE);
            } else {
                String keyWord = item.getKeyword();

                Spannable case1 = new SpannableString(content);
                int start = -1;
                // indexOf finds only the first occurrence, so only that one is coloured; a keyword
                // not in the message leaves the text plain.
                start = content.indexOf(keyWord);
                if(start >= 0) {
                    case1.setSpan(new ForegroundColorSpan(0xfff14949), start, start+keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                notiMsgText.setText(case1);
                notiSubMsgText.setText(item.getTime());

                // Widths are measured on the plain text with each view's own paint and compared
                // with the screen width less 50 dp.
                float width1 = notiMsgText.getPaint().measureText(case1.toString());
                float width2 = notiSubMsgText.getPaint().measureText(item.getTime());
                Logger2.log("width1:"+width1+"/width2:"+width2+"/width1+width2:"+(width1+width2));
                Logger2.log("getScreenWidth:"+ScreenUtil.getScreenWidth()+"/DisplayUtil.px2dp(50):"+ScreenUtil.pxToDp(50));

                // Stack message and time vertically when they don't fit on one line
                if(width1 + width2 >= ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(50)) {
                    // Nothing in this method sets the orientation back to horizontal, so once
                    // stacked the layout stays vertical for later notices.
                    notiTextLayout.setOrientation(LinearLayout.VERTICAL);
                }
            }
		}
	}

	/**
	 * Hides all six badges without touching the saved counts, so the next file-count response
	 * still compares against the old baseline.
	 */
	public void resetBadges() {
		docNewCountText.setVisibility(View.GONE);
		movieNewCountText.setVisibility(View.GONE);
		audioNewCountText.setVisibility(View.GONE);
		imageNewCountText.setVisibility(View.GONE);
		fileManagerNewIcon.setVisibility(View.GONE);
		fileBoxNewIcon.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing until bindViews has finished.
	 */
	public void refresh() {
		refreshIfEnabled();
	}

	public void onPause() {
	}

	/**
	 * Three states: hidden upload hides the whole area and leaves the other widgets as they were;
	 * auto-upload on shows a network icon picked by isNetCheck, mobile data when true and wifi
	 * otherwise; off hides that icon and disables the auto-upload icon.
	 */
	public void refreshAutoUploadState() {
		if(UCloudPreferences.isHiddenUpload())
		{
			autoUploadAreaLayout.setVisibility(View.GONE);
		} else if (UCloudPreferences.isAutoUploadCheck()) {
			uploadStateText
					.setText(R.string.HOME_UCLOUD_AUTO_UPLOAD_SETTING_ON);
			networkTypeIcon.setVisibility(View.VISIBLE);

			if(UCloudPreferences.isNetCheck())  {
				networkTypeIcon.setImageResource(R.drawable.home_menu_n_3glte);
			} else {
				networkTypeIcon.setImageResource(R.drawable.home_menu_n_wifi);
			}

			autoUploadIcon.setEnabled(true);
		} else {
			uploadStateText
					.setText(R.string.HOME_UCLOUD_AUTO_UPLOAD_SETTING_OFF);
			networkTypeIcon.setVisibility(View.GONE);
			autoUploadIcon.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		Logger2.log("onClickPostTouch v.getId() id:" + v.getId());
		switch (v.getId()) {
		case R.id.lay_photo:
			getActivity().startActivity(new Intent(getActivity(), UCloudPhotoActivity.class));
			break;
		case R.id.lay_doc:

			getActivity().startActivity(new Intent(getActivity(),UCloudDocumentActivity.class));
			break;

		case R.id.lay_movie:
			getActivity().startActivity(new Intent(getActivity(),UCloudMovieActivity.class));
			break;

		case R.id.lay_music:
			getActivity().startActivity(new Intent(getActivity(),UCloudMusicActivity.class));
			break;

		case R.id.home_ll_auto_upload:
			onAutoUploadClicked();
			break;
		case R.id.home_ll_filemanager:
			getActivity().startActivity(new Intent(getActivity(), FileManagerActivity.class));
			break;
		case R.id.home_ll_filebox:
			getActivity().startActivity(new Intent(getActivity(), FileBoxActivity.class));
			break;

		case R.id.lay_noti:
			getActivity().startActivity(new Intent(getActivity(), NotiListActivity.class));
			break;
		}

	}

	/**
	 * Returns the activity given to the constructor.
	 */
	public BaseActivity2 getActivity() {
		return (BaseActivity2)activity;
	}
}


/* EOF */
