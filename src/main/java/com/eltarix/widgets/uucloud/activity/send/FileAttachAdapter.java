/*
 * List adapter for the mail screen's attached files, backed by its own ArrayList of ADataInfo that
 * callers change through addItem, addItems and removeItem. getView reuses rows through
 * AttachViewHolder and colors and locks the first row. It gives every trash button a
 * RemoveClickListener that reports the row's position to the FileRemoveListener passed in. The
 * mutators do not refresh the list, so callers must call notifyDataSetChanged afterwards.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;

public class FileAttachAdapter extends BaseAdapter {
	FileRemoveListener removeListener;
    private Context context;
    private ArrayList<ADataInfo> items = new ArrayList<>();
    final MailActivity mailActivity;

   public FileAttachAdapter(MailActivity mailActivity, Context context,  FileRemoveListener removeListener) {
      this.mailActivity = mailActivity;
      this.context = context;
      this.removeListener = removeListener;
   }

   public ArrayList<ADataInfo> getItems() {
	 return items;
   }
   
   public void addItem(ADataInfo item) {
	   items.add(item);
   }
   
   public void addItems(ArrayList<ADataInfo> item) {
	   items.addAll(item);
   }
   
   /**
    * Removal uses equals and drops only the first matching entry.
    */
   public void removeItem(ADataInfo item) {
	   items.remove(item);
   }


   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are plain positions, so they shift when an earlier item is removed.
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      AttachViewHolder holder;
      if(convertView == null) {
         holder = new AttachViewHolder(this);
         LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
         view = inflater.inflate(R.layout.item_list_mailfileattach_dataitem, (ViewGroup)null);
         TextView nameText = (TextView)view.findViewById(R.id.txtfilename);
         holder.nameText = nameText;
         ImageButton trashButton = (ImageButton)view.findViewById(R.id.btntrash);
         holder.trashButton = trashButton;
         view.setTag(holder);
      } else {
         holder = (AttachViewHolder)convertView.getTag();
      }

      ADataInfo info = (ADataInfo)this.items.get(position);
      holder.nameText.setText(info.getName());
      // The first entry cannot be removed and is highlighted.
      if(position == 0) {
         holder.nameText.setTextColor(Color.parseColor("#f65f56"));
         holder.trashButton.setVisibility(View.INVISIBLE);
      } else {
         holder.nameText.setTextColor(Color.parseColor("#000000"));
         holder.trashButton.setVisibility(View.VISIBLE);
      }

      // A new listener is set on each bind, so a recycled row always reports its current position
      // rather than the one it was first built for.
      holder.trashButton.setOnClickListener(new RemoveClickListener(this, position));
      // The last row gets its own background. With a single item, row 0 is both first and last, so
      // it gets this background while staying red and locked.
      if(this.items.size() - 1 == position) {
         view.setBackgroundResource(R.drawable.selector_add_file_list_bg_02);
         
      } else {
         view.setBackgroundResource(R.drawable.selector_add_file_list_bg_01);
      }

      return view;
   }
}
