/*
 * Shows up to two term texts passed in through the launching intent, each in its own scrollable
 * block with a checkbox, and records the user's agreement with the server before moving on.
 * onCreate binds the views, reads the extras and calls showTermContents, and the visibility it
 * sets there is what isAgreeChecked checks later. Pressing OK sends the first agreement request.
 * NetworkCallback passes the response to onTermResult, which sends the termTypeP request next when
 * that text exists and otherwise calls goToNextScreen. Cancel and the back key only show a
 * warning, so neither one leaves the screen.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.rcs.UCloudRCSActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.info.TermSearchInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AccountState;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

/**
 * Acts as the click listener for both buttons, and gets agreement responses through the
 * NetworkCallback hook of its base class.
 */
public class AgreeClauseActivity extends BaseActivity  implements View.OnClickListener{

	private Button btnOk, btnCancel;
	private View agreeView, clauseView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree_clause);
		setMainView(R.layout.layout_event_page, 2, 0, null, false);
		bindViews();

		TextView textview = (TextView) findViewById(R.id.agree);
		// Scrolling movement lets long term text scroll inside the TextView instead of being cut
		// off.
		textview.setMovementMethod(ScrollingMovementMethod.getInstance());
		textview = (TextView) findViewById(R.id.clause);
		textview.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Both extras may be absent. A missing term_response_data leaves both term blocks hidden,
		// so OK only shows the warning.
		termInfo = (TermSearchInfo) getIntent().getSerializableExtra("term_response_data");
		registerResponse = getIntent().getStringExtra("register_response_data");

        showTermContents();
	}


    // requestCode 4861: agreement to termTypeC, 4862: agreement to termTypeP
    private void sendTermRequest(int requestCode) {
        // The loading indicator shown here is hidden in NetworkCallback when a response arrives.
        showLoading(true);
        // requestCode is passed as the request tag. NetworkCallback gets it back as object and
        // casts it to Integer to tell the two terms apart.
        if (requestCode == 4861) m_netManager.agreeTerms(requestCode, UCloudPreferences.getUserId(), requestCode);
        else m_netManager.agreeTerms(requestCode, UCloudPreferences.getUserId(), requestCode);
    }

    /**
     * Only a result of 0 moves the flow on; any other result leaves the user on this screen. For
     * example, if 4861 succeeds and termTypeP has contents, 4862 is sent next, and only the
     * success of 4862 opens the next screen.
     */
    private void onTermResult(int requestCode, BaseRes response) {
        if (response.getResult() == 0) {
            Logger2.log("TermAgree Success");
            if (requestCode == 4861) {
                if (termInfo.data.termTypeP != null && !TextUtils.isEmpty(termInfo.data.termTypeP.contents)) {
                    sendTermRequest(4862);
                }else {
                    goToNextScreen();
                }
            } else if (requestCode == 4862) {
                goToNextScreen();
            }
        }
    }

	/**
	 * Set once in onCreate and read again on each OK press and each result, so those checks use
	 * the same data that decided which blocks are shown.
	 */
	private TermSearchInfo termInfo;
	private String registerResponse;

	private void bindViews() {
		agreeView = findViewById(R.id.agree_view);
		clauseView = findViewById(R.id.clause_view);

		agreeText = (TextView)findViewById(R.id.agree);
		clauseText = (TextView)findViewById(R.id.clause);
		clauseText.setMovementMethod(ScrollingMovementMethod.getInstance());
		clauseText.setMovementMethod(ScrollingMovementMethod.getInstance());

		agreeCheck = (CheckBox)findViewById(R.id.agree_check);
		clauseCheck = (CheckBox)findViewById(R.id.clause_check);

		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}


    private TextView agreeText;
    private TextView clauseText;

    private CheckBox agreeCheck;
    private CheckBox clauseCheck;

    private void showTermContents() {
        // Both blocks start hidden, so a term with no contents keeps its block GONE. Contents are
        // HTML, rendered with Html.fromHtml.
        clauseView.setVisibility(View.GONE);
        agreeView.setVisibility(View.GONE);
        try {
            if (!(termInfo.data.termTypeC == null) && !TextUtils.isEmpty(termInfo.data.termTypeC.contents)) {
                agreeView.setVisibility(View.VISIBLE);
                agreeText.setText(Html.fromHtml(termInfo.data.termTypeC.contents));
            }
            if (!(termInfo.data.termTypeP == null) && !TextUtils.isEmpty(termInfo.data.termTypeP.contents)) {
                clauseView.setVisibility(View.VISIBLE);
                clauseText.setText(Html.fromHtml(termInfo.data.termTypeP.contents));
            }
        }catch (Exception e) {
            agreeView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Each visible block's box must be checked: with both blocks visible both boxes are needed,
     * with one visible only its own box. With no block visible it returns false.
     */
    private boolean isAgreeChecked() {
        if (agreeView.getVisibility() == View.VISIBLE && clauseView.getVisibility() == View.VISIBLE) {
            if (agreeCheck.isChecked() && clauseCheck.isChecked()) {
                return true;
            }
        }else if (agreeView.getVisibility() == View.VISIBLE && clauseView.getVisibility() == View.GONE) {
            if (agreeCheck.isChecked()) {
                return true;
            }
        }else if (agreeView.getVisibility() == View.GONE && clauseView.getVisibility() == View.VISIBLE) {
            if (clauseCheck.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private void goToNextScreen() {
        // isFromJoyn takes priority over registerResponse when choosing the next screen.
        if (AccountState.isFromJoyn()) {
            Intent intent = new Intent(this, UCloudRCSActivity.class);
            startActivity(intent);
        }else {
            if (TextUtils.isEmpty(registerResponse)) {
                // CLEAR_TOP together with SINGLE_TOP reuses an existing home instance and drops
                // the screens above it.
                startActivity(new Intent(getApplicationContext(), UCloudHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } else {
                startActivity(new Intent(getApplicationContext(), RegularProductWebActivity.class).putExtra("RegularProductWebActivity", registerResponse));
            }
        }
        // finish runs on every path, so this screen is not left on the back stack.
        finish();
    }


	@Override
	public boolean NetworkCallback(Object object, ApiEndpoint endpoint, BaseRes response) {
        // Loading is hidden for every endpoint before dispatch, and the base class still receives
        // the response afterwards.
        showLoading(false);
        switch (endpoint) {
            case PT_TERM_AGREE:
                onTermResult((Integer)object, response);
                break;
        }		
		return super.NetworkCallback(object, endpoint, response);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOk:
                // The order matches onTermResult: termTypeC is agreed to first when present, and
                // when only termTypeP is shown it is sent directly as 4862.
                if (isAgreeChecked()) {
                    if (termInfo.data.termTypeC != null && !TextUtils.isEmpty(termInfo.data.termTypeC.contents)) {
                        sendTermRequest(4861);
                    } else if (termInfo.data.termTypeP != null && !TextUtils.isEmpty(termInfo.data.termTypeP.contents)) {
                        sendTermRequest(4862);
                    } else {
                        // 동의할 약관이 없다
                        DialogUtils.showTitledMessage(this, R.string.RESULT_FAIL_UNKNOWN);
                    }
                } else {
                    DialogUtils.showOkMessage(this, getString(R.string.WARNING_AGREE));
                }
				break;
			case R.id.btnCancel:
                // Cancel does not close the screen; it only repeats the agreement warning.
                DialogUtils.showOkMessage(this, getString(R.string.WARNING_AGREE));
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity stays open. All other keys go to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtils.showOkMessage(this, getString(R.string.WARNING_AGREE));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
