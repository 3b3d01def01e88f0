/*
 * Activity that runs Twitter's PIN-based OAuth sign-in in an embedded WebView. onCreate wires the
 * views and starts RequestTokenTask, which builds the client and request token before
 * LoadAuthUrlTask loads the authorization page. The PIN is then read by the JavaScript bridge or
 * typed into the filtered box and submitted with the run button. Either path runs AccessTokenTask,
 * and every outcome reaches the LoginMessageHandler as a code. The twitter, requestToken and
 * accessToken fields are written on worker threads and read by later tasks, so a request token
 * must exist before any PIN is exchanged.
 */
package com.eltarix.widgets.uucloud.common.twitter;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterOAuthLogin extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Built during field initialization on the thread that creates the activity. Messages sent
     * from worker threads are therefore handled on that thread.
     */
    Handler handler = new LoginMessageHandler(this);
    WebViewClient webViewClient = new OAuthWebViewClient(this);

    WebView webView;
    LinearLayout inputBox;
    EditText pinText;
    private InputFilter pinFilter = new PinCodeFilter(this);
    Twitter twitter;
    RequestToken requestToken;
    AccessToken accessToken;
    private Button runButton;

    /**
     * Each start method runs its task on a new thread that nothing keeps a reference to.
     */
    void startAccessTokenTask(AccessTokenTask task) {
        new Thread(task).start();
    }

    private void startSubmitPinTask(SubmitPinTask task) {
        new Thread(task).start();

    }

    private void startRequestTokenTask(RequestTokenTask task) {
        new Thread(task).start();
    }

    /**
     * Builds a fresh client from the consumer key and secret each time it is called and replaces
     * the twitter field. RequestTokenTask calls it before fetching the request token.
     */
    final void initTwitter() {

        ConfigurationBuilder confbuilder = new ConfigurationBuilder();
        Configuration conf = confbuilder
                .setOAuthConsumerKey("YOUR_CONSUMER_KEY")
                .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
                .build();

        TwitterFactory factory = new TwitterFactory(conf);
        twitter = factory.getInstance();
        Logger2.log(new Object[] {
            "getConfiguration = " + twitter.getConfiguration().toString()
        });
    }

    /**
     * Hides the loading indicator before finishing, so each finish call clears it. This covers the
     * calls from the handler and from the web client's error callback.
     */
    @Override
    public void finish() {

        showLoading(false);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back sets the result code to Integer.MIN_VALUE rather than RESULT_OK, so the caller can
        // tell it apart from a successful sign-in.
        setResult(Integer.MIN_VALUE);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the run button is handled here. It submits the typed PIN on a worker thread.
        switch (v.getId()) {
            case R.id.runbtn:
                startSubmitPinTask(new SubmitPinTask(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.twitter_auth, 5, 0, R.string.TWITTER_TITLE, false);

        webView = (WebView) findViewById(R.id.twitter_webview);
        inputBox = (LinearLayout) findViewById(R.id.twitter_inputbox);
        pinText = (EditText) findViewById(R.id.pin_text);
        runButton = (Button) findViewById(R.id.runbtn);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript must be enabled for both the PINCODE bridge and the javascript: URL that
        // OAuthWebViewClient loads to read the PIN.
        webView.getSettings().setJavaScriptEnabled(true);
        // No cache is used, so each authorization page is fetched fresh from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new TwitterOAuthLogin$TwitterOAuthJavaScriptInterface(this),
                "PINCODE");

        // setFilters replaces any filters already on the field, including a length limit set in
        // the layout.
        pinText.setFilters(new InputFilter[] {
            pinFilter
        });

        webView.setOnTouchListener(this);
        runButton.setOnClickListener(this);
        pinText.setOnTouchListener(this);

        // The indicator stays on until the authorization page finishes loading or a failure
        // finishes the activity.
        showLoading(true);
        startRequestTokenTask(new RequestTokenTask(this));
    }

    @Override
    protected void onDestroy() {
        // Clears stored form data, saved HTTP auth credentials and saved login credentials from
        // the WebView database when the activity is destroyed.
        WebViewDatabase.getInstance(this).clearFormData();
        WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
        WebViewDatabase.getInstance(this).clearUsernamePassword();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.twitter_webview:
                pinText.clearFocus();
                break;
            case R.id.pin_text:
                webView.clearFocus();
                break;
            default:
                break;
        }
        return false;
    }

}
