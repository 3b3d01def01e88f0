package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/***
 * Cell Item Holder
 * section 셀이 재활용될 경우 view 들을 넘겨준다.
 */
public class DocTypeCell {

	ImageView thumbnail;
	ImageView checkBox;
	TextView nameText;
	TextView countText;
	
	int position;
	View itemView;			//all item views
}
