/*
 * Adapter that supplies a grid of ShareItem cells, each an icon over a label, from a list the
 * caller hands in with setItems. getView inflates a cell only when no recycled view is offered,
 * caches its icon and label views in a GridItemHolder stored as the view tag, and then fills them
 * from the item at that position. The layout mode passed to the constructor fixes how the icon is
 * sized: mode 0 hides the label and makes the icon a square as tall as the inflated cell measures,
 * and any other mode makes it a 34dp square.
 */
package com.eltarix.widgets.uucloud.activity.send.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.share.ShareItem;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;

import java.util.ArrayList;

/**
 * GridView 아이템 아답터
 */
public class AppGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShareItem> items = new ArrayList<ShareItem>();

    private final int columnCount = 4;
    private final int spacingDp = 18;
    private final int smallSize = 40;
    private final int largeSize = 80;
    private final int mediumSize = 54;
    private int mode = 0;
    /**
     * Icon edge in pixels for non-zero modes; mode 0 leaves it at 0 and sizes the icon from the
     * measured cell instead.
     */
    private int itemSize;

    public AppGridAdapter(Context context, int layoutMode) {
        super();
        this.context = context;
        mode = layoutMode;

        if(mode==0) {
            itemSize = 0;
        } else {
            itemSize = ScreenUtil.dpToPx(34);
        }

    }

    public ShareItem getItemAt(int pos) {
        return items.get(pos);
    }

    public void setItems(ArrayList<ShareItem> apps) {
        // Keeps the caller's list object itself rather than a copy, so later changes to that list
        // are seen by getCount and getView; the adapter does not notify its view of the change.
        this.items = apps;
    }

    public int getCount() {
        return items.size();
    } // 아이템 수 반환

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        final GridItemHolder holder;
        // Layout and sizing run only on first inflation; a recycled view keeps the holder and icon
        // size it got then, so the mode cannot vary between cells.
        if (view == null) {
            holder = new GridItemHolder(this);
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.item_grid_appchooser_dataitem, null);
            holder.iconView = (ImageView) view.findViewById(R.id.data_item_image);
            holder.labelView = (TextView) view.findViewById(R.id.data_item_txt);

            if(mode == 0) {
                // measure(0, 0) passes unspecified specs, so the measured height is the cell's
                // natural content height, which then becomes both the width and the height of the
                // icon.
                view.measure(0, 0);
                Logger2.log(new Object[]{"View width:" + view.getMeasuredWidth()});
                Logger2.log(new Object[]{"View height:" + view.getMeasuredHeight()});

                holder.labelView.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();

                // Changes the height and width to the specified *pixels*
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
                params.width = params.height = view.getMeasuredHeight();
                holder.iconView.setLayoutParams(params);

            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();

                // Changes the height and width to the specified *pixels*
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
                params.height = itemSize;
                params.width = itemSize;
                holder.iconView.setLayoutParams(params);
            }
            view.setTag(holder);
        } else {
            holder = (GridItemHolder) view.getTag();
        }

        // Content is bound on every call, for new and recycled views alike; the icon is set as the
        // ImageView background rather than its image source.
        ShareItem dataItem = items.get(position);
        holder.iconView.setBackgroundDrawable(dataItem.icon);
        holder.labelView.setText(dataItem.label);

        return view;
    }

}
