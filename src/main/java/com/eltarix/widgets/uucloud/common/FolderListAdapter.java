/*
 * Fills the top bar's dropdown list from TopBarController.items, rendering each entry with the
 * item_history layout and caching its views in a ViewHolder. Each row reads the controller's
 * shared list and pageType when it is bound, so changes there show on the next getView. When
 * pageType is 7, a row shows a category icon chosen by matching the item name against four
 * localized titles and is 150 dp wide. Otherwise a row shows a folder or home icon and sets the
 * gap view's visibility.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class FolderListAdapter extends BaseAdapter {
    final TopBarController topBar;

    FolderListAdapter(TopBarController controller) {
        this.topBar = controller;
    }

    /**
     * Compares the name with the localized photo, document, video and music titles; a name that
     * matches none of them yields 0.
     */
    private int iconForTitle(String value) {
        int iconRes = 0;
        if (value.equals(topBar.getString2(R.string.UCLOUD_CONTENT_PHOTO_TITLE))) {
            iconRes = R.drawable.title_dropdown_icon_picture;
        } else if (value.equals(topBar.getString2(R.string.UCLOUD_CONTENT_DOC_TITLE))) {
            iconRes = R.drawable.title_dropdown_icon_document;
        } else if (value.equals(topBar.getString2(R.string.UCLOUD_CONTENT_VIDEO_TITLE))) {
            iconRes = R.drawable.title_dropdown_icon_video;
        } else if (value.equals(topBar.getString2(R.string.UCLOUD_CONTENT_MUSIC_TITLE))) {
            iconRes = R.drawable.title_dropdown_icon_music;
        }
        return iconRes;
    }

    /**
     * Casts the controller's raw list entry; position is not range-checked here.
     */
    public ADataInfo getInfoAt(int position) {
        return (ADataInfo) topBar.items.get(position);
    }

    @Override
    public int getCount() {
        // One less than the list size, so the last entry is never shown: with 5 items, only
        // positions 0 to 3 are rendered.
        return topBar.items.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        return getInfoAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) topBar.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_history, null);
            holder = new ViewHolder(this);
            // The 150 dp width is set only when the view is first inflated, so a recycled view
            // keeps the width it was created with.
            if (topBar.pageType == 7) {
                LinearLayout lay = (LinearLayout) convertView.findViewById(R.id.lay_history);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lay.getLayoutParams();
                layoutParams.width = ScreenUtil.dpToPx(150);
                lay.setLayoutParams(layoutParams);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_history_iv_folder);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_history_tv_name);
                holder.gapView = convertView.findViewById(R.id.item_history_ll_gap);
            } else {
                holder.icon = (ImageView) convertView.findViewById(R.id.item_history_iv_folder);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_history_tv_name);
                holder.gapView = convertView.findViewById(R.id.item_history_ll_gap);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ADataInfo item = getInfoAt(position);
        if (topBar.pageType == 7) {
            holder.icon.setImageResource(iconForTitle(item.getName()));
            holder.nameText.setText(item.getName());
        } else {
            holder.nameText.setText(item.getName());
            // An entry whose id equals the stored web folder id gets the home icon and no gap; an
            // entry with a null id always takes the folder branch.
            if (item.getId() == null || !item.getId().equals(UCloudPreferences.getWebFolder())) {
                holder.icon.setImageResource(R.drawable.selector_title_dropdown_icon_folder);
                // For folder rows, the gap is removed only for local entries with localId 0. Other
                // local entries and all remote entries keep the gap's space but hide it.
                if (item.isLocal()) {
                    if (item.getLocalId() == 0) {
                        holder.gapView.setVisibility(View.GONE);
                    } else {
                        holder.gapView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.gapView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.icon.setImageResource(R.drawable.selector_title_dropdown_icon_home);
                holder.gapView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
