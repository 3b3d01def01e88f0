/*
 * Vertical index strip drawn beside a ListView: it paints a fixed column of letters and, on touch
 * or drag, maps the y position to a letter and scrolls the list to that letter's section.
 * setListView must be called before any touch arrives, since touch handling reads the list and its
 * adapter, which must implement SectionIndexer, as ContactAdapter does. Both drawing and touch
 * split the height, minus a 10px margin at top and bottom, into equal slots, one per letter.
 */
package com.eltarix.widgets.uucloud.activity.send.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.ScreenUtil;

public class IndexBar extends View {

    private char[] indexLetters;
    private ListView listView;
    private SectionIndexer sectionIndexer = null;
    private Context context;

    public IndexBar(Context context) {
        super(context);
        this.context = context;
        initLetters();
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLetters();
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLetters();
    }

    private void initLetters() {
        indexLetters = new char[]{
                '\u3131', '\u3134',  '\u3137', '\u3139','\u3141',
                '\u3142', '\u3145', '\u3147', '\u3148',
                '\u314A', '\u314B', '\u314C', '\u314D', '\u314E', 'A', '\u25CF', 'B', '\u25CF', 'K', '\u25CF', 'U', '\u25CF', 'Z', '\u25CF', '#'};
        // Semi-transparent white background, set from every constructor.
        setBackgroundColor(0x44ffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int letterTextSize = ScreenUtil.dpToPx(16);
        int letterMaxTextSize = ScreenUtil.dpToPx(16);
        Paint paint = new Paint();

        paint.setColor(0xffffffff);
        paint.setTextSize(letterTextSize);
        paint.setTextAlign(Paint.Align.CENTER);

        float widthCenter = getMeasuredWidth() / 2;
        int margin = 10;
        // The slot height comes from integer division of the inner height by the letter count;
        // 520px tall with 25 letters gives (520 - 20) / 25 = 20px.
        float height = (getMeasuredHeight() - margin - margin)
                / indexLetters.length;

        Drawable bgDrawable = getResources().getDrawable(
                R.drawable.index_bg);
        // The background drawable spans its own intrinsic width and the full view height, anchored
        // at the left edge.
        bgDrawable.setBounds(0, 0, bgDrawable.getIntrinsicWidth(),
                getMeasuredHeight());
        bgDrawable.draw(canvas);

        for (int i = 0; i < indexLetters.length; ++i) {
            if(indexLetters[i]=='\u25CF') {
                letterTextSize = ScreenUtil.dpToPx(10);
                paint.setTextSize(letterTextSize);
            } else {
                letterTextSize = (int) height > letterMaxTextSize ? letterMaxTextSize : (int)height;
                paint.setTextSize(letterTextSize);
            }
            // Each letter is centered horizontally, with its baseline at the bottom of its slot:
            // margin + height * (i + 1).
            canvas.drawText(String.valueOf(indexLetters[i]), widthCenter,
                    height + margin + height * i, paint);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int i = (int) event.getY();
        // Slots here match the margin-based slots used for drawing; the result is clamped to a
        // valid index.
        int margin = 10;
        float height = (getMeasuredHeight() - margin - margin) / indexLetters.length;
        // With 20px slots, y = 75 gives floor(65 / 20) = 3, the fourth letter.
        int idx = (int) Math.floor((i - margin) / height);
        if (idx >= indexLetters.length) {
            idx = indexLetters.length - 1;
        } else if (idx < 0) {
            idx = 0;
        }
        // Only down and move events scroll the list, so dragging along the strip follows the
        // finger; every event is still consumed by returning true.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (sectionIndexer == null) {
                // The indexer is fetched from the list adapter if setListView found none; the
                // letter's char value is what getPositionForSection receives.
                sectionIndexer = (SectionIndexer) listView.getAdapter();
            }
            int pos = sectionIndexer.getPositionForSection(indexLetters[idx]);

            // -1 means no section starts with that letter, so the list stays where it is.
            if (pos != -1) {
                listView.setSelection(pos);
            }
        }

        return true;
    }

    public void setListView(ListView list) {
        listView = list;
        // Read once here; a later adapter change on the list is not picked up unless the adapter
        // was null at this call.
        sectionIndexer = (SectionIndexer) list.getAdapter();
    }
}
