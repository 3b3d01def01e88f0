/*
 * Presents a non-cancelable, full-screen progress dialog in which setProgress shows the
 * DoughnutView with a count label. When that view reports completion through CompleteListener, the
 * dialog swaps in a check image and closes itself after one second via DismissHandler. Tapping the
 * check image closes it at once.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

public class DoughnutDialog extends Dialog implements CompleteListener {
	DoughnutView doughnutView;
	TextView messageView;
	Handler handler = new DismissHandler(this);
	ImageView completeView;

	public DoughnutDialog(Context context) {
		super(context, R.style.ThemeTransparent);
		setCancelable(false);
		setContentView(R.layout.dialog_doughnut_loading);
		initViews();
	}

	private void initViews() {
		doughnutView = (DoughnutView) findViewById(R.id.doughnut_dv_loading);
		messageView = (TextView) findViewById(R.id.doughnut_tv_msg);
		completeView = (ImageView) findViewById(R.id.doughnut_iv_complete);
		completeView.setOnClickListener(new DismissClickListener(this));
		doughnutView.setOnCompleteListener(this);
	}

	public void setFullScreen() {
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * The label truncates both floats, so setProgress(10f, 3.7f) shows "3 / 10". Each call also
	 * undoes an earlier showComplete by swapping the views back.
	 */
	public void setProgress(float thisTotal, float current) {
		doughnutView.setVisibility(View.VISIBLE);
		completeView.setVisibility(View.INVISIBLE);
		doughnutView.setProgress(thisTotal, current);
		messageView.setText((int) current + " / " + (int) thisTotal);
	}

	public void showComplete() {
		doughnutView.setVisibility(View.INVISIBLE);
		completeView.setVisibility(View.VISIBLE);
		messageView.setText("");
		// The message's what value does not matter, because DismissHandler dismisses on any
		// message.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onComplete() {
		showComplete();
	}

	@Override
	public void dismiss() {
		// Resets the doughnut before closing, so a reused dialog starts from reset progress.
		doughnutView.reset();
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
