/*
 * List adapter over the share setting activity's sharedUsers list. It reads that list on every
 * call, so the count and rows always follow the activity's current list. Each row shows the user's
 * name with the id in parentheses, plus a remove button whose click asks the activity to confirm
 * removing that user.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.info.SharedUserInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

class SharedMemberAdapter extends BaseAdapter {

    final ShareSettingActivity activity;

    SharedMemberAdapter(ShareSettingActivity activity) {
        this.activity = activity;
    }

    public SharedUserInfo getMember(int position) {
        return activity.sharedUsers.get(position);
    }

    @Override
    public int getCount() {
        return activity.sharedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger2.debug("position = " + position);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.item_share_member, null);
        SharedUserInfo info = getMember(position);
        TextView nameTxt = (TextView) rowView.findViewById(R.id.item_share_settimg_tv_name);

        Button removeBtn = (Button) rowView.findViewById(R.id.item_share_settimg_btn_remove);
        // Only the owner of a shared folder removes members.
        removeBtn.setOnClickListener(new RemoveMemberClickListener(this, info));
        // The button is visible only for folders of type SHARED; for any other type GONE hides it,
        // so it takes no space in the row.
        removeBtn.setVisibility(activity.folderInfo.getType() == FileCategory.SHARED ? View.VISIBLE : View.GONE);
        // Every "pro!" occurrence is removed from the displayed id, so username A with id "pro!a1"
        // shows as A(a1).
        nameTxt.setText(info.username + "(" + info.userId.replace("pro!", "") + ")");

        return rowView;
    }
}
