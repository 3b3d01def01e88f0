/*
 * Shows a full-window, non-cancellable loading dialog with an optional message, and closes it on
 * its own after a timeout. The timeout is a message with what 0, posted to a TimeoutHandler 150000
 * ms (150 s) ahead. show restarts that timeout, while dismiss and setTimeoutEnabled(false) remove
 * it, and the handler dismisses the dialog when the message fires.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

public class LoadingDialog extends Dialog {
    TimeoutHandler timeoutHandler = new TimeoutHandler(this);
    private boolean timeoutEnabled = true;

    public LoadingDialog(Context context) {
        super(context, R.style.ThemeTransparent);
        setCancelable(false);
        setContentView(R.layout.dialog_loading);
    }

    public void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setMessage(String msg) {
        TextView progressMsg = (TextView) findViewById(R.id.progress_msg);

        // Null or empty text hides the message view so it takes no space; any other text shows it.
        if (TextUtils.isEmpty(msg)) {
            progressMsg.setVisibility(View.GONE);
        } else {
            progressMsg.setVisibility(View.VISIBLE);
        }

        progressMsg.setText(msg);
    }

    public void setTimeoutEnabled(boolean enabled) {
        timeoutEnabled = enabled;
        // Removing first leaves at most one pending timeout. Enabling restarts the 150 s count
        // even if the dialog is not showing.
        timeoutHandler.removeMessages(0);

        if (enabled) {
            timeoutHandler.sendEmptyMessageDelayed(0, 150000);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        timeoutHandler.removeMessages(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        super.show();
        timeoutHandler.removeMessages(0);

        if (timeoutEnabled) {
            timeoutHandler.sendEmptyMessageDelayed(0, 150000);
        }
    }
}
