/*
 * List adapter that shows files as a three-column thumbnail grid grouped under date section
 * headers. addFiles flattens incoming files into GridRow entries. It inserts a section row
 * whenever the section computed from a file's modify date changes, and packs files three to a
 * content row. getView inflates one of two layouts depending on whether the row is a section, and
 * loads content cells through the activity's image helper. The row list, not the file list, backs
 * the count and positions.
 */
package com.eltarix.widgets.uucloud;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

class GridAdapter extends BaseAdapter
{
    final TestActivity activity;
    ArrayList<FileInfo> files = new ArrayList<FileInfo>();
    ArrayList<GridRow>  rows  = new ArrayList<GridRow>();
    /**
     * Title of the last section row added; it is kept across addFiles calls, so a batch that
     * continues the same date section adds no second header.
     */
    String lastSection;

    public GridAdapter(final TestActivity _activity) {
        activity = _activity;
        // Cell edge in pixels, stored on the activity and applied to every thumbnail in getView;
        // for example a 1080-pixel-wide screen gives (1080 - 8 - 4) / 3 = 356.
        activity.unusedCount = (ScreenUtil.getScreenWidth() - 8 - 4) / 3;
    }

    private String getSectionName(final FileInfo info) {
        final long time = FormatUtil.parseTime(info.getModifyDate());
        final int period = FormatUtil.getDatePeriod(time);
        return FormatUtil.getDateSectionTitle(activity.getResources().getStringArray(R.array.UCLOUD_CONTENT_DATESECTION),
                period);
    }

    public GridRow getRow(final int position) { return rows.get(position); }

    /**
     * Example: files A to D in section S1, then E in S2, give rows [S1], [A,B,C], [D,-,-], [S2],
     * [E,-,-]. nChildIndex starts at 0 on every call, so a later batch in the same section opens a
     * new content row instead of filling a partly empty one.
     */
    public void addFiles(final ArrayList<FileInfo> _files) {
        files.addAll(_files);

        int nChildIndex = 0;
        GridRow currentRow = null;
        for (int i = 0; i < _files.size(); ++i) {
            FileInfo item = _files.get(i);

            String section = getSectionName(item);
            // A header is due for the first file ever added, when lastSection is still null, and
            // whenever the section name changes; resetting nChildIndex makes the next file open a
            // new content row.
            if (TextUtils.isEmpty(lastSection) || !lastSection.equals(section)) {
                GridRow row = new GridRow(activity);
                row.isSection = true;
                row.sectionTitle = section;
                currentRow = null;

                lastSection = section;
                rows.add(row);
                nChildIndex = 0;
            }

            if (nChildIndex == 0) {
                Logger2.debug("add nChildIndex = " + nChildIndex);
                currentRow = new GridRow(activity);
                rows.add(currentRow);
            }
            currentRow.items[nChildIndex] = item;

            // The index wraps 0, 1, 2, 0; at 0 the next file starts a new row, and a row that ends
            // early keeps null in its unused slots.
            nChildIndex = (nChildIndex + 1) % 3;
            Logger2.debug("nChildIndex = " + nChildIndex);
        }
    }

    @Override
    public int getCount() { return rows.size(); }

    @Override
    public Object getItem(final int position) { return getRow(position); }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(final int position) { return 0; }

    @Override
    public int getItemViewType(final int position) {
        // Type 0 is a section header and 1 a content row, matching the two types from
        // getViewTypeCount, so a recycled view always has the layout its row type needs.
        return getRow(position).isSection ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() { return 2; }

    @Override
    public View getView(final int position, final View views, final ViewGroup root) {
        GridViewHolder holder = null;
        View view = views;

        // A holder is built only for a newly inflated view; a recycled view keeps the holder
        // stored in its tag, which is read back below in both cases.
        if (view == null) {
            holder = new GridViewHolder(activity);

            if (getItemViewType(position) == 0) {
                view = activity.getLayoutInflater().inflate(R.layout.item_grid_section, null);
                holder.sectionView = (TextView) view.findViewById(R.id.item_grid_section_tv_section);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.item_grid_content_row, null);

                for (int i = 0; i < 3; ++i) {
                    final ImageViewHolder cell = holder.cells[i];
                    cell.itemView = view.findViewById(activity.gridItemIds[i]);
                    cell.playIcon = (ImageView) cell.itemView.findViewById(R.id.data_item_video_playicon);
                    cell.importantIcon = (ImageView)cell.itemView.findViewById(R.id.iv_important);
                    cell.thumbnail = (ImageView) cell.itemView.findViewById(R.id.data_item_image);
                    cell.checkIcon = (ImageView) cell.itemView.findViewById(R.id.photo_check_image);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cell.thumbnail.getLayoutParams();
                    param = (RelativeLayout.LayoutParams) cell.thumbnail.getLayoutParams();
                    // Thumbnails are made square, using the cell edge computed in the constructor.
                    param.height = activity.unusedCount;
                    param.width = activity.unusedCount;
                    cell.thumbnail.setLayoutParams(param);
                }
            }
            view.setTag(holder);
        }

        holder = (GridViewHolder)view.getTag();
        final GridRow row = getRow(position);

        if (getItemViewType(position) == 0) {
            holder.sectionView.setText(row.sectionTitle);
        } else {
            for (int i = 0; i < 3; ++i) {
                FileInfo item = row.items[i];
                if (item != null) {
                    holder.cells[i].itemView.setVisibility(View.VISIBLE);
                    // Set to the default thumbnail first, so a recycled cell does not keep the
                    // image of the row it showed before.
                    holder.cells[i].thumbnail.setImageResource(R.drawable.thumbnail_default_n);
                    activity.helper.displayByPath(item.getId(), 1, 172, holder.cells[i].thumbnail);
                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells
                    // of a short row stay in their columns.
                    holder.cells[i].itemView.setVisibility(View.INVISIBLE);
                }
            }
        }

        return view;
    }
}
