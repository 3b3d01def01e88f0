/*
 * List adapter that shows the shared PlaylistManager playlist, one row per file. The row for the
 * current item is marked with a progress bar and an animation bar. Each row's ViewHolder is stored
 * as the view's tag and also kept in items, so onPlayInfoChanged can update the matching row
 * without redrawing the list. A row matches the current item by full path for local files, or by
 * remote id for other files.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter {
    /**
     * Grows by one holder each time a row view is inflated, while recycled views reuse their
     * holder. It therefore has one entry per inflated view, not one per playlist item.
     */
    ArrayList<ViewHolder> items = new ArrayList<>();
    private final Context context;
    private final ImageLoader imageLoader;

    public PlayListAdapter(Context paramContext) {
        this.context = paramContext;
        this.imageLoader = new ImageLoader(this.context);
    }

    private void showProgress(ViewHolder paramViewHolder) {
        MusicInfo playInfo = PlaylistManager.getCurrentItem();
        paramViewHolder.progressBar.setVisibility(View.VISIBLE);
        if (playInfo.totalSize < playInfo.completedSize) {
            paramViewHolder.progressBar.setProgress(0);
            // When totalSize is below completedSize, playback progress is zeroed and the secondary
            // bar shows their ratio. For example, totalSize 30 and completedSize 120 give
            // 100*30/120 = 25. The long multiplier keeps large byte counts from overflowing int.
            paramViewHolder.progressBar.setSecondaryProgress((int) (100L * playInfo.totalSize / playInfo.completedSize));
        } else if ((playInfo.totalSize > 0L) && (playInfo.totalSize == playInfo.completedSize) && (playInfo.kind > 0)) {
            // Reached only when both sizes are equal and positive and kind is positive, so the
            // divisor is never zero. For example, position 45000 with kind 180000 gives 25. In any
            // other case the progress keeps its previous value.
            paramViewHolder.progressBar.setProgress(100 * playInfo.position / playInfo.kind);
        }
        paramViewHolder.animationBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(ViewHolder paramViewHolder) {
        // Zeroing progress before hiding it means a recycled row does not briefly show an old
        // value when it is marked again.
        paramViewHolder.progressBar.setProgress(0);
        paramViewHolder.progressBar.setVisibility(View.GONE);
        paramViewHolder.animationBar.setVisibility(View.GONE);
    }

    private void updateItemState(ViewHolder paramViewHolder, FileInfo paramFileInfo) {
        MusicInfo playInfo = PlaylistManager.getCurrentItem();
        // Local files match by full path. Other files match only when the current item's remoteId
        // is non-empty and equal to the row's id, so an item without a remote id never marks a
        // remote row.
        if (paramFileInfo.isLocal()) {
            if (paramFileInfo.getFullPath().equals(playInfo.getFullPath()))
                showProgress(paramViewHolder);
            else
                hideProgress(paramViewHolder);
        } else if ((!TextUtils.isEmpty(playInfo.remoteId)) && (paramFileInfo.getId().equals(playInfo.remoteId))) {
            showProgress(paramViewHolder);
        } else
            hideProgress(paramViewHolder);
    }

    public FileInfo getFileInfo(int position) {
        // Reads straight from the shared playlist, so position must be below its current size.
        return (FileInfo) PlaylistManager.getPlaylist().get(position);
    }

    @Override
    public int getCount() {
        return PlaylistManager.getPlaylist().size();
    }

    @Override
    public Object getItem(int position) {
        return getFileInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View currentView;
        if (convertView == null) {
            // Inflating with a null parent means the root element's layout parameters are not
            // taken from the list.
            currentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_play_list, null);

            holder = new ViewHolder(this);
            holder.thumbnail = ((ImageView) currentView.findViewById(R.id.item_play_list_iv_thumb));
            holder.animationBar = ((ProgressBar) currentView.findViewById(R.id.item_play_list_pb_ani));
            holder.progressBar = ((ProgressBar) currentView.findViewById(R.id.item_play_list_pb_progress));
            holder.nameView = ((TextView) currentView.findViewById(R.id.item_play_list_tv_name));
            currentView.setTag(holder);
            this.items.add(holder);
        } else {
            currentView = convertView;
            holder = (ViewHolder) currentView.getTag();
        }
        // Binding runs for new and recycled views alike. Every field a row shows must therefore be
        // set in bindItem, or a recycled row keeps the previous file's content.
        bindItem(holder, getFileInfo(position));
        return currentView;
    }

    public void bindItem(ViewHolder paramViewHolder, FileInfo paramFileInfo) {
        // With an empty playlist the holder is left untouched, including its fileInfo.
        if (getCount() > 0) {
            paramViewHolder.fileInfo = paramFileInfo;
            paramViewHolder.nameView.setText(paramFileInfo.getName());
            // The default icon is set before the loader is asked for the real thumbnail, so a
            // recycled row does not keep the previous file's image.
            paramViewHolder.thumbnail.setImageResource(R.drawable.selector_list_icon_music_default);
            // Local files are looked up by name and path, other files by id alone.
            if (paramFileInfo.isLocal())
                this.imageLoader.displayByPath(paramFileInfo.getName(), paramFileInfo.getPath(), 2, 172, paramViewHolder.thumbnail);
            else
                this.imageLoader.displayByPath(paramFileInfo.getId(), 2, 172, paramViewHolder.thumbnail);
            updateItemState(paramViewHolder, paramFileInfo);
        }
    }

    public void onPlayInfoChanged(MusicInfo paramPlayInfo) {
        // Refresh only the first visible row that matches the current track.
        for (ViewHolder localViewHolder : this.items) {
            // Non-matching holders are skipped rather than hidden. A row that showed progress for
            // the previous track keeps that look until the next full redraw.
            FileInfo fileInfo = localViewHolder.fileInfo;
            if (fileInfo.isLocal()) {
                if (!fileInfo.getFullPath().equals(paramPlayInfo.getFullPath()))
                    continue;
                updateItemState(localViewHolder, fileInfo);
            } else {
                // A remote row is refreshed only when the new play info has a non-empty remoteId
                // equal to that row's id.
                if ((TextUtils.isEmpty(paramPlayInfo.remoteId)) || (!fileInfo.getId().equals(paramPlayInfo.remoteId)))
                    continue;
                updateItemState(localViewHolder, fileInfo);
            }
            break;
        }
    }
}
