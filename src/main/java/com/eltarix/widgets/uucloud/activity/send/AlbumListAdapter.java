/*
 * Feeds the album picker list. Each row shows an album from the activity's albumList with a radio
 * button, title, file count and thumbnail. The row whose id matches selectedAlbum is drawn checked
 * with the pressed background. Rows are reused through a holder kept in the view's tag, so every
 * bind resets all four views. Thumbnails come from the activity's helper, and the constructor
 * registers this adapter as that helper's load listener.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoadListener;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.office.R;

class AlbumListAdapter extends BaseAdapter implements ImageLoadListener {
        final SendTVAlbumActivity albumActivity;

        public AlbumListAdapter(SendTVAlbumActivity activity) {
                super();
                albumActivity = activity;
                // Registration makes this adapter the receiver of load completions. onLoadComplete
                // is empty, so a finished load needs no action here.
                albumActivity.helper.setLoadListener(this);
        }

        @Override
        public int getCount() {
            // The count reads albumList directly, so notifyDataSetChanged must follow any change
            // to that list.
            return albumActivity.albumList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the album; the album is looked up in
            // albumList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            // A new row is inflated and its views are found only once. A recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = albumActivity.getLayoutInflater().inflate(R.layout.item_send_tvalbum_info, null);
                holder = new AlbumViewHolder(this);
                bindViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }

            bindItem(holder, convertView, position);
            return convertView;
        }

        private void bindViews(AlbumViewHolder row, View convertView) {
            row.radioButton = (RadioButton) convertView.findViewById(R.id.item_file_manager_rd);
            row.thumbnailView = (ImageView) convertView.findViewById(R.id.item_file_manager_iv_thumb);
            row.nameView = (TextView) convertView.findViewById(R.id.item_file_manager_tv_name);
            row.timeView = (TextView) convertView.findViewById(R.id.item_file_manager_tv_time);
            // The radio button is display-only, so taps reach the list row instead of toggling the
            // button.
            row.radioButton.setClickable(false);
            row.radioButton.setFocusable(false);
        }

        private void bindItem(AlbumViewHolder row, View convertView, int position) {
            AlbumListInfo album = albumActivity.albumList.get(position);

            // With no selection every row is unchecked; otherwise only the row whose id equals the
            // selected id is checked. Every branch sets both the checked state and the background,
            // because a recycled row may still show the previous album's look.
            if (albumActivity.selectedAlbum == null) {
                row.radioButton.setChecked(false);
                convertView.setBackgroundResource(R.drawable.list_bg_n);
            } else {
                if (albumActivity.selectedAlbum.getId().equals(album.getId())) {
                    row.radioButton.setChecked(true);
                    convertView.setBackgroundResource(R.drawable.list_bg_p);
                } else {
                    row.radioButton.setChecked(false);
                    convertView.setBackgroundResource(R.drawable.list_bg_n);
                }
            }

            row.nameView.setText(album.albumTitle);
            row.timeView.setText(String.valueOf(album.albumFileCnt)+"개");
            // Sets the default image first so a recycled row does not show the old album's
            // thumbnail while the new one loads.
            row.thumbnailView.setImageResource(R.drawable.thumbnail_default_n);
            // Passes 3 when the thumbnail type is video and 1 otherwise, together with a fixed
            // 172.
            albumActivity.helper.displayByPath(album.thumbnailFileId, album.thumbnailFileType.equals("video") ? 3 : 1, 172, row.thumbnailView);
        }

        @Override
        public void onLoadComplete(ImageView view, int position) {
        }
    }
