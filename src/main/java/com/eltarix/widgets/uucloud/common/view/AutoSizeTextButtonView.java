/*
 * Button that scales its text to the screen width: every size passed to setTextSize is treated as
 * pixels for a 480-pixel-wide screen and multiplied by the real width over 480.
 */
package com.eltarix.widgets.uucloud.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

public class AutoSizeTextButtonView extends Button {
    float scale = 0;

    Context context;

    public AutoSizeTextButtonView(Context context) {
        super(context);
        this.context = context;
    }

    public AutoSizeTextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Re-applies the size read from the attributes so that it goes through the scaling
        // override; the other two constructors do not rescale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    public AutoSizeTextButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public float getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // A missing or zero width falls back to 480, which makes the scale factor exactly 1.
        if (display != null && display.getWidth() > 0) {
            return display.getWidth();
        } else {
            return 480;
        }
    }

    // Scales the size relative to a 480px wide screen.
    @Override
    public void setTextSize(int unit, float size) {
        // The unit argument is ignored. For example, size 20 on a 1080-pixel-wide display becomes
        // 1080 / 480 * 20 = 45 px.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenWidth(context) / 480.0f
                * size);
    }
}
