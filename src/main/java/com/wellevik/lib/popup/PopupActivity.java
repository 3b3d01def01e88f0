/*
 * Shows a push notice popup: onCreate inflates the layout, findView binds the widgets, and
 * initView fills them from the intent's NOTI_CONTENT extra. That extra is split on ampersands, and
 * Utils.getNoticeValue reads its parts by key. The title goes into a TextView, and the icon is
 * either a bundled drawable or fetched by NoticeIconLoader. The content is rendered in a WebView
 * with JavaScript off. The back key is swallowed and the OK button finishes the activity, so the
 * icon fields must be bound before initView or the loader uses them.
 */
package com.wellevik.lib.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevik.lib.R;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Utils;

import java.lang.reflect.InvocationTargetException;

public class PopupActivity extends Activity implements View.OnClickListener{
	/**
	 * Package-visible so NoticeIconLoader can set the fetched bitmap and show both views.
	 */
	ImageView mNoticeIconView;
	ImageView mNoticeIconBlankView;
	private TextView mNoticeTitleView;
	private WebView mWebView;
	private Button mOkButton;

	private void findView() {
		mNoticeIconView = (ImageView)findViewById(R.id.notice_logo);
		mNoticeIconBlankView = (ImageView)findViewById(R.id.notice_logo_blank);
		mNoticeTitleView = (TextView)findViewById(R.id.notice_title);
		mWebView = (WebView)findViewById(R.id.notice_content);
		mOkButton = (Button)findViewById(R.id.ok_button);
	}

	private void drawNoticeIcon(final String iconUrl) {
		NoticeIconLoader iconLoader = new NoticeIconLoader(this, iconUrl);
		iconLoader.execute();
	}

	private void initView(final Intent intent) {
		mOkButton.setOnClickListener(this);
		String noticeContent = intent.getStringExtra("NOTI_CONTENT");
		String[] values = noticeContent.split("&");
		String title = Utils.getNoticeValue(values, "data.title");
		String iconUrl = Utils.getNoticeValue(values, "data.icon");
		String dataType = Utils.getNoticeValue(values, "data.type");
		String dataContent = Utils.getNoticeValue(values, "data.content");

		if (title != null) {
			mNoticeTitleView.setText(title);
		}

		// A missing or empty icon value leaves the icon views as the layout defines them.
		if (iconUrl != null && !"".equals(iconUrl)) {
			// The value "local" selects the bundled kpns_default_notice_symbol drawable through an
			// android.resource URI, with no network load.
			if (iconUrl.equals("local")) {
				Uri uri = Uri.parse(
						"android.resource://" + this.getPackageName() +
								"/drawable/kpns_default_notice_symbol");
				if (uri != null) {
					mNoticeIconView.setImageURI(uri);
					mNoticeIconView.setVisibility(View.VISIBLE);
					mNoticeIconBlankView.setVisibility(View.VISIBLE);
				}
			} else if (iconUrl != null){
				this.drawNoticeIcon(iconUrl);
			}
		}

		mWebView.getSettings().setJavaScriptEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new NoticeWebViewClient(this));

		// With no type, nothing is loaded. Type "text/html" loads the content as markup; any other
		// type HTML-escapes the content and wraps it in a bare page so it shows as text, e.g.
		// "a<b" becomes "a&lt;b".
		if (dataType != null) {

			if (dataType.equals("text/html")) {
				if (dataContent != null) {
					mWebView.loadData(dataContent,
							"text/html; charset=utf-8", "utf-8");
				}
			} else {
				mWebView.loadData("<html><body>" + TextUtils.htmlEncode(String.valueOf(dataContent)) + "</body></html>",
						"text/html; charset=utf-8", "utf-8");
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok_button) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kpns_r200_popup_activity);

		final Intent intent = this.getIntent();
		// Without an intent, the views stay unbound and the popup shows only the inflated layout.
		if (intent != null) {
			this.findView();
			this.initView(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for KEYCODE_BACK marks the event handled, so the back key cannot close
		// the popup; all other keys get default handling.
		boolean bReturn = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				bReturn = true;
				break;
			default :
				bReturn = super.onKeyDown(keyCode, event);
				break;
		}

		return bReturn;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Zero for both animation resources turns off the transition animation as the popup
		// leaves.
		this.overridePendingTransition(0, 0);
		// WebView.onPause is invoked by reflection, and each of the four reflection failures is
		// logged rather than thrown, so pausing the activity carries on.
		try {
			if (mWebView != null) {
				Class.forName(
						"android.webkit.WebView").getMethod("onPause", null)
						.invoke(mWebView, null);
			}
		} catch (ClassNotFoundException e) {
			Logger.e(this.getClass(), e);
		} catch (NoSuchMethodException e) {
			Logger.e(this.getClass(), e);
		} catch (InvocationTargetException e) {
			Logger.e(this.getClass(), e);
		} catch (IllegalAccessException e) {
			Logger.e(this.getClass(), e);
		}
	}
}
