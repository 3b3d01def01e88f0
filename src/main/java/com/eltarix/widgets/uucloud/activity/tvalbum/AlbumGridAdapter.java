/*
 * Lays out a flat list of albums as a grid of three per row inside a list adapter: each adapter
 * row is one inflated three-slot view, and bindItem maps a row and column back to an album index.
 * A separate list holds the selected albums; click listeners change it directly when select mode
 * is 3, and check marks show only in that mode. Each filled slot gets fresh click and long-click
 * listeners that forward to the registered AlbumItemActionListener. Thumbnails are requested
 * through an ImageLoader built from the context, with this adapter as its load listener.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoadListener;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter implements View.OnClickListener, ImageLoadListener {

    /**
     * Size handed to the image loader for each thumbnail; the on-screen cell size is computed
     * separately from the parent width in initRowHolder.
     */
    private final int thumbnailSize = 172;

    /**
     * Slots per row. AlbumRowHolder's arrays and the three group ids in initRowHolder are all
     * sized for exactly three, so this value cannot change on its own.
     */
    private final int columnCount = 3;

    Context context;
    ImageLoader thumbnailLoader;
    protected ArrayList<AlbumListInfo> albumList = new ArrayList<>();

    /**
     * Selected albums, matched by equals through contains and remove. AlbumItemClickListener edits
     * this list directly, so it is the one selection store for both the adapter's methods and the
     * tap path.
     */
    final ArrayList<ADataInfo> selectedItems = new ArrayList<>();

    AlbumItemActionListener itemListener;

    /**
     * 3 shows check marks and makes taps toggle the selection; any other value hides the marks,
     * and taps only report the album.
     */
    int selectMode = 2;

    public AlbumGridAdapter(Context context) {
        this.context = context;

        thumbnailLoader = new ImageLoader(context);
        thumbnailLoader.setLoadListener(this);
    }

    public void setItemListener(AlbumItemActionListener listener) {
        itemListener = listener;
    }

    public void setSelectMode(int mode) {
        selectMode = mode;
    }

    /**
     * Returns a shallow copy: callers may change the list without touching the adapter's
     * selection, but the album objects are shared.
     */
    public ArrayList<ADataInfo> getSelectedItems() {
        return (ArrayList<ADataInfo>) selectedItems.clone();
    }

    public boolean isSelected(AlbumListInfo albumInfo) {
        return selectedItems.contains(albumInfo);
    }

    /**
     * Appends and redraws; duplicates are not filtered, so an album added twice fills two slots.
     */
    public void addAlbums(ArrayList<AlbumListInfo> items) {
        albumList.addAll(items);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts rows, not albums, rounding up: 7 albums give 7 / 3 = 2 full rows plus 1 for the
        // remainder, so 3 rows; 0 albums give 0.
        int cnt = albumList.size() / columnCount;
        return cnt + (albumList.size() % columnCount == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, since a row holds up to three albums rather than one
        // object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLoadComplete(ImageView imageView, int itemId) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumRowHolder holder;
        int i;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_album_row, null);
            holder = new AlbumRowHolder(this);
            initRowHolder(holder, convertView, parent);
            convertView.setTag(holder);
        } else {
            holder = (AlbumRowHolder) convertView.getTag();
        }

        // All three slots are hidden first, so a recycled row that held three albums shows no
        // leftovers when it now holds fewer.
        for (i = 0; i < columnCount; i++) {
            holder.itemGroups[i].setVisibility(View.INVISIBLE);
            holder.thumbnails[i].setVisibility(View.INVISIBLE);
            holder.checkImages[i].setVisibility(View.GONE);
        }

        // Only the last row can be partial: with 7 albums the last row (position 2) gets 7 % 3 = 1
        // slot; with 6 albums the remainder is 0, which means a full row of 3.
        int cnt = columnCount;
        if (position == getCount() - 1) {
            cnt = albumList.size() % columnCount;
            cnt = cnt == 0 ? columnCount : cnt;
        }

        for (i = 0; i < cnt; i++) {
            bindItem(position, i, holder);
        }

        return convertView;

    }

    public void clearAlbums() {
        albumList.clear();
        super.notifyDataSetChanged();
    }

    public void setAlbums(ArrayList<AlbumListInfo> items) {
        albumList.clear();
        addAlbums(items);
    }

    public int getAlbumCount() {
        return albumList.size();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void clearSelection() {
        selectedItems.clear();
    }

    /**
     * The selection is always cleared first; when isCancel is true every album is then added, and
     * when it is false the selection stays empty. No notify is sent, so check marks change only
     * when the views are next bound.
     */
    public void selectAll(boolean isCancel) {
        selectedItems.clear();

        if (isCancel) {
            for (AlbumListInfo info : albumList) {
                selectedItems.add(info);
            }
        }
    }

    public void toggleSelection(AlbumListInfo albumInfo) {
        if (selectedItems.contains(albumInfo)) {
            selectedItems.remove(albumInfo);
        } else {
            selectedItems.add(albumInfo);
        }
    }

    private void bindItem(int row, int column, AlbumRowHolder holder) {
        // Flat index from row and column: row 2, column 1 gives 2 * 3 + 1 = 7. The size check
        // guards the empty tail of the last row.
        int position = (row * columnCount) + column;
        if (albumList.size() > position) {
            AlbumListInfo albumInfo = albumList.get(position);
            holder.itemGroups[column].setVisibility(View.VISIBLE);

            // Check state is read from selectedItems on every bind, so a recycled view shows the
            // right mark for the album it now holds.
            if (selectMode == 3) {
                holder.checkImages[column].setVisibility(View.VISIBLE);
                holder.checkImages[column].setSelected(isSelected(albumInfo));
            } else {
                holder.checkImages[column].setVisibility(View.GONE);
            }

            holder.thumbnails[column].setBackgroundResource(R.drawable.thumbnail_default_n);
            holder.thumbnails[column].setVisibility(View.VISIBLE);

            holder.titleViews[column].setText(albumInfo.albumTitle);
            holder.countViews[column].setText(String.valueOf(albumInfo.albumFileCnt));

            // A non-shared album shows 0 whatever shareTargetCnt holds, and its share icon row is
            // hidden below.
            if (albumInfo.isShare) {
                holder.shareCountViews[column].setText(String.valueOf(albumInfo.shareTargetCnt));
            } else {
                holder.shareCountViews[column].setText(String.valueOf(0));
            }

            holder.shareIconLayouts[column].setVisibility(albumInfo.isShare ? View.VISIBLE : View.GONE);

            // A thumbnail type of "video" goes to the loader as 3; every other type goes as 1.
            int thumbType;
            if (albumInfo.thumbnailFileType.equals("video")) {
                thumbType = 3;
            } else {
                thumbType = 1;
            }

            // The default image is set before the load request, so a recycled slot does not keep
            // the previous album's picture while the new one loads.
            holder.thumbnails[column].setImageResource(R.drawable.thumbnail_default_n);

            thumbnailLoader.displayByPath(albumInfo.thumbnailFileId, thumbType, thumbnailSize,
                                        holder.thumbnails[column]);

            // New listeners are made on every bind so that they capture the album and flat
            // position now in this slot.
            holder.thumbnails[column].setOnClickListener(new AlbumItemClickListener(this, albumInfo, holder, column,
                                                                                    position));
            holder.thumbnails[column].setOnLongClickListener(new AlbumItemLongClickListener(this, position, albumInfo));
        }
    }

    private void initRowHolder(AlbumRowHolder holder, View convertView, ViewGroup parent) {
        int i = 0;

        holder.itemGroups[0] = (LinearLayout) convertView.findViewById(R.id.item_grid_group_item_1);
        holder.itemGroups[1] = (LinearLayout) convertView.findViewById(R.id.item_grid_group_item_2);
        holder.itemGroups[2] = (LinearLayout) convertView.findViewById(R.id.item_grid_group_item_3);

        // Cell edge is 90% of a third of the parent width: a 1080-pixel parent gives 360, then
        // 324. It is set once when the row is inflated, and recycled rows keep that size.
        int size = parent.getWidth() / columnCount;
        size = size * 9 / 10;

        for (LinearLayout v : holder.itemGroups) {
            holder.itemLayouts[i] = (RelativeLayout) v.findViewById(R.id.row_item_relative);
            holder.checkImages[i] = (ImageView) v.findViewById(R.id.data_check_image);
            holder.thumbnails[i] = (ImageView) v.findViewById(R.id.data_item_image);
            holder.titleViews[i] = (TextView) v.findViewById(R.id.data_item_data);
            holder.countViews[i] = (TextView) v.findViewById(R.id.data_item_count);

            holder.shareIconLayouts[i] = (LinearLayout) v.findViewById(R.id.ll_share_icon);
            holder.shareCountViews[i] = (TextView) holder.shareIconLayouts[i].findViewById(R.id.data_share_count);

            // The post-increment moves i to the next slot only after the layout params are
            // applied, keeping i in step with the loop over itemGroups.
            holder.itemLayouts[i++].setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
    }
}
