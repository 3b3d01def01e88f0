/*
 * Holds the contents of the home screen's slide-out drawer. initViews inflates the layout, gives
 * each menu row or button an Integer tag, and sends all of their clicks to one onClick switch.
 * That switch closes the drawer and opens the matching activity, web page or store. The menu also
 * shows the user id, the app version, an update button when the app is outdated, a now-playing row
 * built from UCloudApplication's MusicInfo, and storage usage from static fields filled by
 * setStorageInfo. setSlideMenu must be called before the first click. refreshPlayInfo and
 * refreshStorageInfo can be called again to update the display.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.entropy.slidingmenu2.layout.DrawerLayout;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.UCloudHomeMenuWebActivity;
import com.eltarix.widgets.uucloud.activity.login.LoginInfoActivity;
import com.eltarix.widgets.uucloud.activity.music.MusicPlayerActivity;
import com.eltarix.widgets.uucloud.activity.setting.UCloudSettingActivity;
import com.eltarix.widgets.uucloud.activity.share.ShareBoxActivity;
import com.eltarix.widgets.uucloud.activity.tvalbum.TVAlbumMainActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.print.UCloudPrintActivity;
import com.eltarix.widgets.uucloud.activity.updownlist.UpDownListActivity;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.StringUtils;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.share.AppUtils;

public class HomeSlideMenu extends FrameLayout implements View.OnClickListener {
	/**
	 * Used to inflate the layout, read system services and start every target activity.
	 */
	private final Context context;
	
	/**
	 * Set only through setSlideMenu; it is null until then.
	 */
	protected DrawerLayout slideMenu;
	LinearLayout ucloudHomeItem;
	LinearLayout shareBoxItem;
	LinearLayout notiItem;
	LinearLayout faqItem;
	LinearLayout offerItem;
	LinearLayout clauseItem;
	LinearLayout policyItem; // 개인정보취급방침
	LinearLayout openSourceItem; // 오픈소스 라이센스
	LinearLayout sendListItem;
	LinearLayout settingItem;
	LinearLayout tvAlbumItem;
	LinearLayout photoPrintItem;
	LinearLayout docPrintItem;
	public LinearLayout playInfoItem;
	TextView ucloudIdText;
	Button loginInfoButton;
	TextView ucloudVersionText;
	Button updateButton;
	
	ProgressBar storageProgress;
	TextView storageUseText;
	TextView storageLimitText;
	TextView storageUnitText;
	ImageView storageWarningIcon;
	

	/**
	 * Static, so values stored by setStorageInfo before a menu exists are shown when initViews
	 * calls refreshStorageInfo; they are shared by all instances and read as 0 until set.
	 */
	static double storageUsed ;
	static double storagePercent ;
	static double storageLimit ;
	/**
	 * When false, refreshPlayInfo does nothing, so the play row stays hidden.
	 */
	private boolean playInfoVisible = true;

	/**
	 * Only stores the values; the views change the next time refreshStorageInfo runs.
	 */
	public static void setStorageInfo(double used, double limit, double percent ){
		HomeSlideMenu.storageUsed = used;
		HomeSlideMenu.storageLimit = limit;
		HomeSlideMenu.storagePercent = percent;
	}

	public HomeSlideMenu(Context context) {
		super(context);
		this.context = context;
		
		initViews();
	}

	public HomeSlideMenu(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		
		initViews();
	}

	/**
	 * olleh app store 설치 유도
	 * 
	 * @param context
	 */
	private void openStoreOrDownload(Context context) {
		// Three cases: the store app is installed and current, so a forced-download broadcast is
		// sent; it is installed but outdated, so its detail page opens with the update flag; it is
		// not installed, so its web page opens in a browser.
		if (AppUtils.isStorefrontInstalled(context)) {
			// olleh app store가 설치되어있을 때
			if (AppUtils.isStorefrontUpToDate(context)) {
				// 자동 다운로드
				Intent sendBroadcastIntent = new Intent(
						"com.kt.olleh.intent.action.FORCE_DOWNLOAD_RECEIVED");
				// Identifies this package as the download target; the same content id string is
				// also sent as P_ID in the other branch.
				sendBroadcastIntent.putExtra("download_type", "EXT_APP");
				sendBroadcastIntent.putExtra("contents_id", "51200018895630");
				sendBroadcastIntent.putExtra("package_name",
						context.getPackageName());
				sendBroadcastIntent.putExtra("p_mode", 0);
				// The permission argument limits delivery to receivers that hold that permission.
				context.sendBroadcast(sendBroadcastIntent,
						"com.kt.olleh.permission.DOWNLOAD");
			} else {
				// olleh store에서 호출
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
				i.putExtra("CONTENT_TYPE", "APPLICATION");
				i.putExtra("P_TYPE", "c");
				i.putExtra("P_ID", "51200018895630");
				i.putExtra("N_ID", "A003003");
				i.putExtra("IS_UPDATE", "1");
				context.startActivity(i);
			}
		} else {
			// olleh app store가 설치되어있지 않은 경우. 설치하도록 유도함..
			String url = "http://olleh.kr/m";
			Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(browse);
		}
	}
	private void initViews() {
		LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this FrameLayout attaches the children here, so every findViewById below
        // depends on this call coming first.
        inflater.inflate(R.layout.activity_home_slidemenu, this);
        
		// 각 메뉴의 tag 값으로 onClick에서 동작을 구분한다
		shareBoxItem = (LinearLayout) findViewById(R.id.item_sharebox);
		// Each tag is a case value in onClick; codes must stay unique, and a code without a case
		// only closes the drawer.
		shareBoxItem.setTag(10);

		notiItem = (LinearLayout) findViewById(R.id.item_noti);
		notiItem.setTag(0);
		
		faqItem = (LinearLayout) findViewById(R.id.item_faq);
		faqItem.setTag(1);
		
		offerItem = (LinearLayout) findViewById(R.id.item_offer);
		offerItem.setTag(2);
		
		clauseItem = (LinearLayout) findViewById(R.id.item_clause);
		clauseItem.setTag(3);
		
		policyItem = (LinearLayout) findViewById(R.id.item_policy);
		policyItem.setTag(14);
		
		openSourceItem = (LinearLayout) findViewById(R.id.item_opensource);
		openSourceItem.setTag(15);
		
		sendListItem = (LinearLayout) findViewById(R.id.item_sendlist);
		sendListItem.setTag(4);

		settingItem = (LinearLayout) findViewById(R.id.item_setting);
		settingItem.setTag(5);
		
		tvAlbumItem = (LinearLayout) findViewById(R.id.item_tvalbum);
		// Hidden from the start, but still tagged and wired, so showing it would make it work.
		tvAlbumItem.setVisibility(View.GONE);
		tvAlbumItem.setTag(6);
        
        photoPrintItem = (LinearLayout) findViewById(R.id.item_photoprint);
        photoPrintItem.setTag(11);
        
        docPrintItem = (LinearLayout) findViewById(R.id.item_docprint);
        docPrintItem.setTag(12);
		
		ucloudHomeItem = (LinearLayout)findViewById(R.id.item_ucloudhome);
		ucloudHomeItem.setTag(9);
		
		playInfoItem = (LinearLayout) findViewById(R.id.item_play_info);
		playInfoItem.setTag(13);
		
		// 우클라우드 스토리지 정보
		// 총 사용량 라벨
		storageLimitText = (TextView) findViewById(R.id.item_storage_tv_limite);
		// GB 라벨
		storageUnitText = (TextView) findViewById(R.id.item_storage_tv_limite_unit);
		// 경고 아이콘
		storageWarningIcon = (ImageView) findViewById(R.id.item_storage_iv_warning);
		// 사용량 라벨
		storageUseText = (TextView) findViewById(R.id.item_storage_tv_use);
		// 진행바
		storageProgress = (ProgressBar) findViewById(R.id.item_storage_barstorage);
		
		// version info
		ucloudIdText = (TextView) findViewById(R.id.txt_ucloudid);
		// Read once at construction; a later change of user id is not reflected here.
		ucloudIdText.setText(StringUtils.formatId(UCloudPreferences.getUserId()));
		
		loginInfoButton = (Button) findViewById(R.id.btn_loginfo);
		loginInfoButton.setTag(7);
		
		ucloudVersionText = (TextView) findViewById(R.id.txt_ucloudversion);
		updateButton = (Button) findViewById(R.id.btn_update);
		updateButton.setTag(8);
		
		ucloudHomeItem.setOnClickListener(this);
		shareBoxItem.setOnClickListener(this);
		notiItem.setOnClickListener(this);
		faqItem.setOnClickListener(this);
		offerItem.setOnClickListener(this);
		clauseItem.setOnClickListener(this);
		policyItem.setOnClickListener(this);
		openSourceItem.setOnClickListener(this);
		sendListItem.setOnClickListener(this);
		settingItem.setOnClickListener(this);
		tvAlbumItem.setOnClickListener(this);
		photoPrintItem.setOnClickListener(this);
		docPrintItem.setOnClickListener(this);
		playInfoItem.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		loginInfoButton.setOnClickListener(this);

		ucloudVersionText.setText(AppUtils.getCurrentVersionName());
		
		// The button is only ever made visible here; otherwise it keeps its visibility from the
		// layout.
		if (DeviceInfo2.isAppOutdated(context, UCloudPreferences.getUpdateVersion())) {
			updateButton.setVisibility(View.VISIBLE);
		}
		
		// Both refreshes run last because they use the view fields found above.
		refreshPlayInfo();
		refreshStorageInfo();
	}
	
	public void closeDrawer() {
		// Requires setSlideMenu to have been called; onClick calls this before every dispatch.
		slideMenu.closeDrawer();
	}
	

	public void refreshPlayInfo() {
		
		// While hidden by setVisiblePlayInfo, the row is left as it is, even if music info
		// changes.
		if (playInfoVisible) {
			MusicInfo info = UCloudApplication.getService();
			if (info != null) {
				// A new loader is created on each refresh.
				ImageLoader imgLoader = new ImageLoader();
				playInfoItem.setVisibility(View.VISIBLE);
				TextView tvTitle = (TextView) playInfoItem.findViewById(R.id.item_play_info_tv_title);
				tvTitle.setText(info.fileName);
				
				ImageView imgThumb = (ImageView) playInfoItem.findViewById(R.id.item_play_info_iv_thumb);
				View pbar = playInfoItem.findViewById(R.id.item_play_list_pb_ani);
				// The progress animation is shown only when the track is auto-playing.
				pbar.setVisibility(info.autoPlay ? View.VISIBLE : View.INVISIBLE);
				// The default music icon is set first, so it stays visible unless the loader
				// replaces it.
				imgThumb.setImageResource(R.drawable.selector_list_icon_music_default);
				
				// A non-empty remote id takes precedence; otherwise the thumbnail is looked up by
				// file name and directory.
				if (!TextUtils.isEmpty(info.remoteId)) {
					imgLoader.displayByPath(info.remoteId, 2, 172, imgThumb);
				} else {
					imgLoader.displayByPath(info.fileName, info.directory, 2, 172, imgThumb);
				}
				
				
				Button btnClose = (Button) playInfoItem.findViewById(R.id.item_play_info_btn_close);
				// A fresh listener replaces the previous one on every refresh; the close button
				// does not go through this class's onClick.
				btnClose.setOnClickListener(new MusicServiceClickListener(this));
			} else {
				playInfoItem.setVisibility(View.GONE);
			}
		}
	}

	public void refreshStorageInfo(){
		// 정보 세팅
		String strUsed = String.format("%.2f", storageUsed);
		String strLimit = String.format("%.0f", storageLimit);

		// The cast truncates rather than rounds, so 82.7 becomes 82.
		storageProgress.setProgress((int)storagePercent);
		storageUseText.setText(""+strUsed);
		storageLimitText.setText(""+strLimit);

		// 임계치 넘으면 글씨 붉은색으로 보이도록
		if (storagePercent > 80) {
			storageLimitText.setTextColor(Color.parseColor("#f36c6c"));
			storageUnitText.setTextColor(Color.parseColor("#f36c6c"));
			storageWarningIcon.setVisibility(View.VISIBLE);
		} else {
			storageLimitText.setTextColor(Color.parseColor("#bcbcbc"));
			storageUnitText.setTextColor(Color.parseColor("#bcbcbc"));
			storageWarningIcon.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		
		// The drawer closes for every tag, including unknown ones that reach default.
		closeDrawer();
		// 클릭 이벤트
		int type = ((Integer) v.getTag()).intValue();
		switch (type) {
		case 0:
			// 공지사항
			Intent intent = new Intent(context, UCloudHomeMenuWebActivity.class);
			// The webtype value (100, 102, 103, 104, 105 or 107) is the only thing that tells
			// UCloudHomeMenuWebActivity which page to show.
			intent.putExtra("extra.support.webtype",
					100);
			// CLEAR_TOP reuses an existing instance of the activity in the task and finishes
			// everything above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			break;
		case 1:
			// 자주 묻는 질문
			Intent intentFaq = new Intent(context, UCloudHomeMenuWebActivity.class);
			intentFaq.putExtra("extra.support.webtype",
					102);
			intentFaq.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentFaq);
			break;

		case 2:
			// 건의 하기
			Intent intentIfriend = new Intent(context, UCloudHomeMenuWebActivity.class);
			intentIfriend.putExtra("extra.support.webtype",
					103);
			intentIfriend.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentIfriend);
			break;
		case 3:
			// 이용 약관
			Intent intentClause = new Intent(context, UCloudHomeMenuWebActivity.class);
			intentClause.putExtra("extra.support.webtype",
					104);
			intentClause.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentClause);
			break;
		case 14:
			// 개인정보취급방침
			Intent intentPolicy = new Intent(context, UCloudHomeMenuWebActivity.class);
			intentPolicy.putExtra("extra.support.webtype",
					105);
			intentPolicy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentPolicy);
			break;
		case 15:
			// 오픈소스 라이센스
			Intent intentOpenLicense = new Intent(context, UCloudHomeMenuWebActivity.class);
			intentOpenLicense.putExtra("extra.support.webtype",
					107);
			intentOpenLicense.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentOpenLicense);
			break;
		case 9:
			Intent intentUCloudHome = new Intent(context, UCloudHomeActivity.class);
			intentUCloudHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentUCloudHome);
			break;
		case 8:
			// 업데이트
			if (AppUtils.isFeatureEnabled(context)) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=com.eltarix.widgets.uucloud.office"));
                context.startActivity(marketIntent);
            } else {
            	openStoreOrDownload(context);
            }
			break;
			
		case 10:
		    Intent shareBoxIntent = new Intent(context, ShareBoxActivity.class);
		    shareBoxIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    context.startActivity(shareBoxIntent);
		    break;
			
		case 4:
			// 보낸/받은 
			context.startActivity(new Intent(context,
					UpDownListActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		case 5:
			// 설정
			context.startActivity(new Intent(context,
					UCloudSettingActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case 6:
			// TV 앨범
			context.startActivity(new Intent(context,
					TVAlbumMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case 7:
			// 로그인 정보
			Intent login = new Intent(context, LoginInfoActivity.class);
			login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(login);
			break;
			
			
        case 11:
            // Both print rows open the same activity; EXTRA_DATA_MODE is 0 for the row with tag 11
            // and 1 for the row with tag 12.
            context.startActivity(new Intent(context, UCloudPrintActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("EXTRA_DATA_MODE", 0));
            break;
        case 12:
            context.startActivity(new Intent(context, UCloudPrintActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("EXTRA_DATA_MODE", 1));
            break;
		case 13:
			// No intent flags are set, unlike most entries; the extra marks that the player was
			// opened from this menu.
			Intent musicPlayer = new Intent(context, MusicPlayerActivity.class);
			musicPlayer.putExtra("EXTRA_PLAYER_FROM_HOME", true);
			context.startActivity(musicPlayer);
			break;
		default:
			break;
		}
	}

	/**
	 * Must be called before any menu click, since onClick closes this drawer first.
	 */
	public void setSlideMenu(DrawerLayout slideMenu) {
		this.slideMenu = slideMenu;
	}

	/**
	 * Hiding takes effect at once; setting it back to true changes nothing on screen until
	 * refreshPlayInfo is called.
	 */
	public void setVisiblePlayInfo(boolean visible) {
		playInfoVisible = visible;
		if (!playInfoVisible) {
			playInfoItem.setVisibility(View.GONE);
		}
	}

	
}
